/*
 * Introductory screen of the Wi-Fi check, reached only when Wi-Fi was available at start. Its tag
 * is the back-stack name WifiCheckActivity records and WifiCheckFailedFragment pops back to.
 * Tapping next checks Wi-Fi again and either shows a toast or moves on to WifiCheckingFragment in
 * R.id.content.
 */
package com.mm.android.deviceaddphone.p_wificheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.mm.android.deviceaddmoudle.R
import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.utils.NetWorkHelper

class WifiCheckTipFragment : BaseFragment(), View.OnClickListener {
    companion object {
        /**
         * Used both as the back-stack name in WifiCheckActivity and as the pop target in
         * WifiCheckFailedFragment, so both depend on this value.
         */
        private var fragmentTag = "WifiCheckTipFragment"
        fun getFragmentTag(): String {
            return fragmentTag
        }

        fun newInstance(): WifiCheckTipFragment {
            val wifiCheckFragment = WifiCheckTipFragment()
            val bundle = Bundle()
            wifiCheckFragment.arguments = bundle
            return wifiCheckFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wifi_check_tip, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view: View) {
        val tryAgainLayout: LinearLayout = view.findViewById(R.id.btn_next_ll)
        tryAgainLayout.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_next_ll -> {
                // Wi-Fi can drop after this screen appears, so availability is checked again
                // before the test starts.
                if (!NetWorkHelper.isWifiNetworkAvailable(context)) {
                    toast(R.string.add_device_con_wifi)
                    return
                }

                val fragment = WifiCheckingFragment.newInstance()
                val transaction = fragmentManager!!.beginTransaction()
                transaction.replace(R.id.content, fragment)
                // The entry sits above the tip's tagged entry, so popping to that tag removes it
                // and a back press from the checking screen returns here.
                transaction.addToBackStack(null)
                transaction.commitAllowingStateLoss()
            }
        }
    }
}
