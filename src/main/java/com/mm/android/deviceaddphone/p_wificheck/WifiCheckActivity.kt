/*
 * Hosts the Wi-Fi check flow, whose fragments all swap in and out of R.id.content. On creation it
 * checks for an available Wi-Fi network: if there is one, the tip fragment is shown and recorded
 * on the back stack under its tag, which later screens pop back to; if not, the connect fragment
 * is shown with the activity's extras and no back-stack entry. Back presses pop the stack only
 * while it holds more than one entry and otherwise finish the activity.
 */
package com.mm.android.deviceaddphone.p_wificheck

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mm.android.deviceaddmoudle.R
import com.mm.android.mobilecommon.base.BaseFragmentActivity
import com.mm.android.mobilecommon.utils.NetWorkHelper
import com.mm.android.mobilecommon.utils.UIUtils

class WifiCheckActivity : BaseFragmentActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_check)
        initView()
        initData()
    }

    private fun initData() {
        checkWifiAndShowStep()
    }

    private fun initView() {

        run {
            val imageLeft = findViewById<View>(R.id.title_left_image) as ImageView?
            imageLeft!!.setBackgroundResource(R.drawable.title_btn_back)
            imageLeft.setOnClickListener(this)

            (findViewById<View>(R.id.title_center) as TextView).setText(R.string.mobile_common_wifi_check_tool)
            (findViewById<View>(R.id.title_right_text) as TextView).visibility = View.INVISIBLE
        }
    }

    override fun onBackPressed() {
        val fragment = UIUtils.getVisibleFragment(this)
        val stackCount = supportFragmentManager.backStackEntryCount
        // With one entry, popping would leave R.id.content empty, so the activity finishes
        // instead; the tip fragment alone counts as that one entry.
        if (fragment != null && stackCount > 1) {
            super.onBackPressed()
        } else {
            finish()
        }

    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.title_left_image -> onBackPressed()
        }
    }

    private fun checkWifiAndShowStep() {
        if (NetWorkHelper.isWifiNetworkAvailable(applicationContext)) {
            showTipFragment()
        } else {
            showConnectFragment()
        }
    }

    private fun showTipFragment() {
        val fragment = WifiCheckTipFragment.newInstance()
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.content, fragment)
            .addToBackStack(WifiCheckTipFragment.getFragmentTag())
            .commitAllowingStateLoss()
    }

    /**
     * Not added to the back stack, so stackCount stays 0 and a back press finishes the activity.
     */
    private fun showConnectFragment() {
        val fragment = WifiConnectFragment.newInstance(intent?.extras)
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.content, fragment)
            .commitAllowingStateLoss()
    }
}
