/*
 * Failure screen of the Wi-Fi check; its only action returns the user to the tip screen by popping
 * the back stack down to the entry WifiCheckActivity recorded under WifiCheckTipFragment's tag.
 */
package com.mm.android.deviceaddphone.p_wificheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.mm.android.deviceaddmoudle.R
import com.mm.android.mobilecommon.base.BaseFragment

class WifiCheckFailedFragment : BaseFragment(), View.OnClickListener {
    companion object {
        fun newInstance(): WifiCheckFailedFragment {
            val wifiCheckFailedFragment = WifiCheckFailedFragment()
            val bundle = Bundle()
            wifiCheckFailedFragment.arguments = bundle
            return wifiCheckFailedFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wifi_check_failed, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view: View) {
        val tryAgainLayout: LinearLayout = view.findViewById(R.id.btn_try_again_ll)
        tryAgainLayout.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_try_again_ll -> {
                // Flag 0 pops every entry above the tagged one but keeps the tagged entry, so the
                // tip fragment becomes visible again; if that tag is not on the stack, nothing is
                // popped.
                fragmentManager!!.popBackStackImmediate(WifiCheckTipFragment.getFragmentTag(), 0)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
