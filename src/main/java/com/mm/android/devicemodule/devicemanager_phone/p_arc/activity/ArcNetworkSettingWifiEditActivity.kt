/*
 * Shows the name of a Wi-Fi network and collects a password for it on an arc device screen. The
 * layout, presenter and title bar are set up through the BaseMvpActivity hooks. initData passes
 * the launching intent to the presenter, which reports the network name back through showWifiName.
 * The confirm button sends the typed password to the presenter, so mPresenter must be assigned in
 * initPresenter before initData or any click runs.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.view.View

import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcNetworkSettingWifiEditConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcNetworkSettingWifiEditPresenter
import com.mm.android.mobilecommon.mvp.BaseMvpActivity

import kotlinx.android.synthetic.main.activity_arc_network_setting_wifi_edit.*

class ArcNetworkSettingWifiEditActivity<T : ArcNetworkSettingWifiEditConstract.Presenter> : BaseMvpActivity<T>(), ArcNetworkSettingWifiEditConstract.View, View.OnClickListener {
    override fun initLayout() {
        setContentView(R.layout.activity_arc_network_setting_wifi_edit)
    }

    override fun initPresenter() {
        mPresenter = ArcNetworkSettingWifiEditPresenter(this, this) as T
    }

    override fun initView() {
        title_center.text = getString(R.string.device_wifi_network)
        title_left_image.setBackgroundResource(R.drawable.title_btn_back)
        title_left_image.setOnClickListener(this)

        title_right_text.text = getString(R.string.common_confirm)
        title_right_text.visibility = View.VISIBLE
        title_right_text.setOnClickListener(this)
    }

    override fun initData() {
        // The presenter reads the network details from the intent; showWifiName is the View
        // callback that later fills arc_ssid.
        mPresenter.dispatchIntentData(intent)
    }

    override fun onClick(v: View?) {
        // Handles only the two title-bar views that initView registered; any other id falls
        // through and does nothing.
        when (v!!.id) {
            R.id.title_left_image -> {
                finish()
            }
            R.id.title_right_text -> {
                // Leading and trailing whitespace is stripped before the presenter sees it, so "
                // abc1 " is saved as "abc1".
                mPresenter.saveWifiPassword(wifi_pwd.text.trim().toString())
            }
        }
    }


    override fun showWifiName(wifiName: String?) {
        arc_ssid.text = wifiName
    }
}
