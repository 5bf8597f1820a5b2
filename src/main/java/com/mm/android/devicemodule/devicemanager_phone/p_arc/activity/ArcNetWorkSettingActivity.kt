/*
 * Offers the device's network settings menu and opens the wired, Wi-Fi or cellular sub-screen,
 * passing on the "deviceSN" extra it was started with and, for Wi-Fi only, the "device" extra as
 * well. initData adjusts the rows based on that device: the cellular row is hidden when the device
 * lacks the "SIMCA" ability, and the wired and cellular rows are dimmed and disabled when it
 * reports being offline. Only the Wi-Fi row stays usable in every case.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceWifiConfigListActivity
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.widget.CommonTitle
import kotlinx.android.synthetic.main.activity_arc_network_setting.*

class ArcNetWorkSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_arc_network_setting)
        initView()
        bindEvent()
        initData()
    }

    private fun bindEvent() {
        dbtv_arc_wired_network_setting.setOnClickListener{openWiredSettings(it)}
        dbtv_arc_network_setting_wifi.setOnClickListener{openWifiSettings(it)}
        dbtv_arc_network_setting_cellular.setOnClickListener{openCellularSettings(it)}
    }

    private fun openWiredSettings(view: View) {
        var intent = Intent()
        // The serial number is passed on exactly as received, so the next screen gets null if this
        // one had no "deviceSN".
        intent.putExtra("deviceSN", getIntent().getStringExtra("deviceSN"))
        intent.setClass(this, ArcWiredNetWorkSettingActivity::class.java)
        goToActivity(intent)
    }

    private fun openWifiSettings(view: View) {
        var intent = Intent()
        intent.putExtra("deviceSN", getIntent().getStringExtra("deviceSN"))
        intent.putExtra("device", getIntent().getSerializableExtra("device"))
        intent.setClass(this, ArcNetworkSettingWifiActivity::class.java)
        goToActivity(intent)
    }

    private fun openCellularSettings(view: View) {

        var intent = Intent()
        intent.putExtra("deviceSN", getIntent().getStringExtra("deviceSN"))
        intent.setClass(this, ArcNetworkSettingCellularActivity::class.java)
        goToActivity(intent)
    }

    private fun onTitleBarClick(clickPart: Int) {
        // 0：左侧返回
        when (clickPart) {
            0 -> {finish()}

        }

    }

    private fun initData() {
        // The non-null cast throws if the "device" extra is missing or of another type, so callers
        // must always supply it.
        var device = intent.getSerializableExtra("device") as Device

        if (!device.cloudDevice.hasAbility("SIMCA")) {
            dbtv_arc_network_setting_cellular.visibility = View.GONE
        }
        // The check ignores case and matches only the text "false"; any other value, including
        // null, leaves the rows enabled.
        if ("false".equals(device.cloudDevice.isOnline, true)) {
            dbtv_arc_wired_network_setting.isEnabled = false
            dbtv_arc_wired_network_setting.alpha = 0.5f
            dbtv_arc_network_setting_cellular.isEnabled = false
            dbtv_arc_network_setting_cellular.alpha = 0.5f

        }

    }

    private fun initView() {
        arc_network_setting_title.initView(
            R.drawable.mobile_common_title_back,
            0,
            R.string.text_network_setting,
        )
        // Only part 0, the back button, is handled; the title shows no right-hand text.
        arc_network_setting_title.setOnTitleClickListener(CommonTitle.OnTitleClickListener { onTitleBarClick(it) })
    }

}
