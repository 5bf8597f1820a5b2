/*
 * Lists the Wi-Fi networks the presenter loads from the intent data and opens the edit screen for
 * a tapped network. initData passes the intent to the presenter before loading, and the presenter
 * answers through showWifiList.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcNetworkSettingWifiConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcNetworkSettingWifiPresenter
import com.mm.android.mobilecommon.entity.arc.ArcWifiNetWorkBean
import com.mm.android.mobilecommon.mvp.BaseMvpActivity

/**
 * Wi-Fi settings screen. The presenter loads the settings from the intent data: the networks the
 * hub sees, the one it uses marked; a tap opens the network's password page.
 */
class ArcNetworkSettingWifiActivity<T : ArcNetworkSettingWifiConstract.Presenter> : BaseMvpActivity<T>(), ArcNetworkSettingWifiConstract.View, View.OnClickListener {
    override fun initLayout() {
        setContentView(R.layout.activity_arc_network_setting_wifi)
    }

    override fun initView() {
        findViewById<TextView>(R.id.title_center).setText(R.string.device_wifi_network)
        findViewById<ImageView>(R.id.title_left_image).setBackgroundResource(R.drawable.title_btn_back)
        findViewById<ImageView>(R.id.title_left_image).setOnClickListener {
            onBackClick(it)
        }
        // The refresh icon goes to onClick, which starts no reload.
        findViewById<ImageView>(R.id.refresh_wifi).setOnClickListener(this)
    }

    override fun initData() {
        mPresenter?.dispatchIntentData(intent)
        mPresenter?.loadWifiSettings()
    }

    override fun initPresenter() {
        // The presenter is always this concrete class, cast unchecked to T.
        mPresenter = ArcNetworkSettingWifiPresenter(this, this) as T
    }

    // Clicks only read the view id; no action is taken yet
    override fun onClick(v: View?) {
        v!!.id
    }

    override fun showWifiList(networks: List<ArcWifiNetWorkBean>) {
        val list = findViewById<ListView>(R.id.wifi_list)
        // Each row shows the SSID; the connected network shows the SSID inside the connected
        // format string.
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, networks.map {
            if (it.isConnected) getString(R.string.device_arc_wifi_connected, it.ssid) else it.ssid
        })
        // The list passed in stays captured, so row positions match networks. The edit screen gets
        // all of this screen's intent extras plus "ssid" for the tapped network.
        list.setOnItemClickListener { _, _, position, _ ->
            goToActivity(Intent(this, ArcNetworkSettingWifiEditActivity::class.java).putExtras(intent).putExtra("ssid", networks[position].ssid))
        }
    }

    /**
     * Back closes the screen without saving anything.
     */
    private fun onBackClick(v: View) {
        finish()
    }
}
