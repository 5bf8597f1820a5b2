/*
 * Waits for the phone to join a Wi-Fi network and offers a button that opens the system's Wi-Fi
 * settings. The check runs in onResume, so it fires both when the page first shows and each time
 * the user returns from the settings.
 */
package com.mm.android.deviceaddphone.p_wificheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mm.android.deviceaddbase.helper.WifiHelper
import com.mm.android.deviceaddmoudle.R
import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.utils.NetWorkHelper

/**
 * Shown when the phone has no Wi-Fi: opens the Wi-Fi settings; back on a Wi-Fi, the check's tip
 * page follows.
 */
class WifiConnectFragment : BaseFragment(), View.OnClickListener {
    companion object {
        fun newInstance(bundle: Bundle?): WifiConnectFragment {
            val fragment = WifiConnectFragment()
            // A null bundle becomes an empty one, so arguments are never null.
            fragment.arguments = bundle ?: Bundle()
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wifi_connect, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn_wifi_setting).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        if (NetWorkHelper.isWifiNetworkAvailable(context)) {
            // The tip page goes on the back stack under its tag, so back from it reverses this
            // replace. commitAllowingStateLoss tolerates a resume that happens after state was
            // saved.
            parentFragmentManager.beginTransaction()
                .replace(R.id.content, WifiCheckTipFragment.newInstance())
                .addToBackStack(WifiCheckTipFragment.getFragmentTag())
                .commitAllowingStateLoss()
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_wifi_setting) {
            WifiHelper.openWifiSettings(activity)
        }
    }
}
