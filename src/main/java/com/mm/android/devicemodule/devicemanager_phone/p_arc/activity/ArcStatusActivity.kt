/*
 * Displays the live status of one gateway device: signal strengths, battery, tamper, power source,
 * link states, SIM slots and firmware version. initData reads a DeviceEntity from the bundle,
 * keeps it in deviceEntity and asks the presenter for status with that device's serial number and
 * credentials. The presenter answers through showDeviceStatus, showStatusEmpty or
 * showStatusRefreshing. Pull-to-refresh repeats the same request using the stored deviceEntity,
 * and finishRefresh stops the spinner when an answer arrives. Each update helper maps one field of
 * ArcDeviceInfo to an icon or text, and values outside a helper's cases either leave the view
 * unchanged or pick a fallback icon.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.view.View

import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcStatusConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcStatusPresenter
import com.mm.android.mobilecommon.entity.alarmbox.SimInfoBean
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.utils.LogUtil
import com.mm.android.mobilecommon.utils.StringUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_arc_status.*

/**
 * GateWay status activity
 */
class ArcStatusActivity<T : ArcStatusConstract.Presenter> : BaseMvpActivity<T>(),
    ArcStatusConstract.View, OnRefreshListener {

    // Assigned in initView. It stays null until then, and finishRefresh uses a safe call, so
    // stopping a refresh before setup does nothing.
    private var refreshLayout: SmartRefreshLayout? = null

    // Set only when the bundle carries AppConstant.DEVICE. While it is null, a pull-to-refresh
    // just stops the spinner and the battery row shows the offline icon.
    private var deviceEntity: DeviceEntity? = null

    private fun initTitle() {
        with(arc_status_title) {
            initView(R.drawable.mobile_common_title_back, 0, R.string.gate_state)
            // Id 0 is the back button; any other title id is ignored.
            setOnTitleClickListener { id ->
                when (id) {
                    // 0: back button
                    0 -> finish()
                }
            }
        }
    }

    /**
     * Finish refresh
     */
    private fun finishRefresh() {
        refreshLayout?.run {
            // The argument is the delay in milliseconds before the refresh header closes, here
            // 800.
            finishRefresh(REFRESH_TIME.toInt())
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // With no stored device there is nothing to query, so the spinner is stopped at once
        // instead of waiting for a presenter reply.
        deviceEntity?.let { requestArcInfo(it) } ?: finishRefresh()
    }

    override fun initData() {
        // bundle may be null, which makes containsKey yield null; comparing with true treats that
        // case as "no device".
        if (bundle?.containsKey(AppConstant.DEVICE) == true) {
            deviceEntity = bundle.getSerializable(AppConstant.DEVICE) as DeviceEntity
            LogUtil.i("device entity sn: ${deviceEntity!!.sn} device username: ${deviceEntity!!.userName}")
            //Show waiting dialog
            showProgressDialog(R.string.common_msg_wait, false)
            requestArcInfo(deviceEntity!!)
        }
    }

    /**
     * Request arc information
     */
    private fun requestArcInfo(entity: DeviceEntity) {
        // The request carries the device's serial number, user name and password, taken as they
        // are from the entity.
        val arcDeviceReq = ArcDeviceReq(entity.sn, entity.userName, entity.passWord)
        mPresenter.queryDeviceStatus(arcDeviceReq)
    }

    override fun initLayout() {
        setContentView(R.layout.activity_arc_status)
    }

    override fun initPresenter() {
        mPresenter = ArcStatusPresenter(this, this) as T
    }

    override fun initView() {
        initTitle()
        refreshLayout = findViewById<SmartRefreshLayout>(R.id.srl)
        refreshLayout!!.apply {
            setEnableRefresh(true)
            setEnableAutoLoadMore(false)
            setEnableLoadMore(false)
            // Only pull-to-refresh is enabled; load-more is off, and refresh events are routed to
            // onRefresh above.
            setOnRefreshListener(this@ArcStatusActivity)
        }
        srh_head.setBackgroundColor(resources.getColor(R.color.color_common_all_page_bg))
    }

    override fun showStatusRefreshing() {
        // The presenter's refreshing callback is shown to the user as a device-offline toast.
        showToastInfo(R.string.mobile_common_bec_device_offline)
    }

    override fun showDeviceStatus(arcDeviceInfo: ArcDeviceInfo) {
        // The pull-to-refresh animation is stopped first, then each indicator is redrawn on its
        // own from the matching field.
        finishRefresh()
        /* GSM intensity */
        updateGsmSignal(arcDeviceInfo.cellulIntensity)
        /* WIFI intensity */
        updateWifiSignal(arcDeviceInfo.wifiIntensity)
        /* Battery */
        updateBatteryIcon(arcDeviceInfo.batteryPercent, arcDeviceInfo.powerType)
        /* Arc tamper condition */
        updateTamperStatus(arcDeviceInfo.tamper)
        /* Power supply mode */
        updatePowerStatus(arcDeviceInfo.powerType)
        /* GSM link status */
        updateGsmLink(arcDeviceInfo.cellularState)
        /* WIFI link status */
        updateWifiLink(arcDeviceInfo.wifiState)
        /* ETH link status */
        updateEthStatus(arcDeviceInfo.ethState)
        /* SIM state */
        updateSimIcons(arcDeviceInfo.simInfo)
        /* Version */
        updateVersion(arcDeviceInfo.version)
    }

    /**
     * Power supply mode
     */
    private fun updatePowerStatus(powerType: Int) {
        // 1 shows the plug unpowered with the battery supplying; 2 shows both supplying; 0 shows
        // the plug supplying with the battery not. Any other value leaves both icons as they were.
        when (powerType) {
            1 -> {
                iv_arc_main_power_status_right2.setImageResource(R.drawable.alarmbox_body_plug_nosupply_n)
                iv_arc_main_power_status_right1.setImageResource(R.drawable.alarmbox_body_battery_supply_n)
            }
            2 -> {
                iv_arc_main_power_status_right2.setImageResource(R.drawable.alarmbox_body_plug_supply_n)
                iv_arc_main_power_status_right1.setImageResource(R.drawable.alarmbox_body_battery_supply_n)
            }
            0 -> {
                iv_arc_main_power_status_right2.setImageResource(R.drawable.alarmbox_body_plug_supply_n)
                iv_arc_main_power_status_right1.setImageResource(R.drawable.alarmbox_body_battery_nosupply_n)
            }
        }
    }

    /**
     * WIFI lInk status
     */
    private fun updateWifiLink(wifiState: String?) {
        // The match ignores case, so "connect" and "CONNECT" count as connected, while null or
        // "Disconnect" show the disconnected icon.
        if ("Connect".equals(wifiState, ignoreCase = true)) {
            dbtv_wifi_link_status.setRightIvViewIcon(R.drawable.alarmbox_body_connect_n)
        } else {
            dbtv_wifi_link_status.setRightIvViewIcon(R.drawable.alarmbox_body_disconnect_n)
        }
    }

    /**
     * GSM lInk status
     */
    private fun updateGsmLink(cellularState: String?) {
        // Uses the same case-insensitive "Connect" rule as the Wi-Fi link.
        if ("Connect".equals(cellularState, ignoreCase = true)) {
            dbtv_gsm_link_status.setRightIvViewIcon(R.drawable.alarmbox_body_connect_n)
        } else {
            dbtv_gsm_link_status.setRightIvViewIcon(R.drawable.alarmbox_body_disconnect_n)
        }
    }

    /**
     * Ethernet status
     */
    private fun updateEthStatus(ethStatus: String?) {
        // Same rule again; a null Ethernet state shows disconnected.
        if ("Connect".equals(ethStatus, ignoreCase = true)) {
            dbtv_eth_link_status.setRightIvViewIcon(R.drawable.alarmbox_body_connect_n)
        } else {
            dbtv_eth_link_status.setRightIvViewIcon(R.drawable.alarmbox_body_disconnect_n)
        }
    }

    /**
     * Arc tamper status
     */
    private fun updateTamperStatus(tamperStatus: Int) {
        // 0 is normal and 1 is abnormal; any other value keeps the previous icon.
        when (tamperStatus) {
            0 -> {
                dbtv_arc_tamper_status.setRightIvViewIcon(R.drawable.alarmbox_body_normal_n)
            }
            1 -> {
                dbtv_arc_tamper_status.setRightIvViewIcon(R.drawable.alarmbox_body_abnormal_n)
            }
        }
    }

    /**
     * Battery status
     */
    private fun updateBatteryIcon(batteryLevel: Int, powerType: Int) {
        // A powerType of 0, or no device, shows the offline battery icon whatever the level.
        // Otherwise the level picks one of five bars: 75 falls in 61..80 and gets bar 4, and 20,
        // 0, negatives and values above 100 all reach else and get bar 1.
        if (deviceEntity != null && powerType != 0) {
            when (batteryLevel) {
                in 81..100 -> {
                    dbtv_arc_battery_percent.setRightIvViewIcon(R.drawable.alarmbox_body_electricity_5_n)
                }
                in 61..80 -> {
                    dbtv_arc_battery_percent.setRightIvViewIcon(R.drawable.alarmbox_body_electricity_4_n)
                }
                in 41..60 -> {
                    dbtv_arc_battery_percent.setRightIvViewIcon(R.drawable.alarmbox_body_electricity_3_n)
                }
                in 21..40 -> {
                    dbtv_arc_battery_percent.setRightIvViewIcon(R.drawable.alarmbox_body_electricity_2_n)
                }
                else -> {
                    dbtv_arc_battery_percent.setRightIvViewIcon(R.drawable.alarmbox_body_electricity_1_n)
                }
            }
        } else {
            dbtv_arc_battery_percent.setRightIvViewIcon(R.drawable.alarmbox_body_electricity_offline)
        }
    }

    /**
     * WIFI signal
     */
    private fun updateWifiSignal(wifiSignal: Int) {
        // Levels 1 and 2 share the lowest icon, so five levels map to four icons. Zero, negatives
        // and anything above 5 show the failure icon.
        when (wifiSignal) {
            1, 2 -> {
                dbtv_arc_wifi_intensity.setRightIvViewIcon(R.drawable.alarmbox_body_wifi_1_n)
            }
            3 -> {
                dbtv_arc_wifi_intensity.setRightIvViewIcon(R.drawable.alarmbox_body_wifi_2_n)
            }
            4 -> {
                dbtv_arc_wifi_intensity.setRightIvViewIcon(R.drawable.alarmbox_body_wifi_3_n)
            }
            5 -> {
                dbtv_arc_wifi_intensity.setRightIvViewIcon(R.drawable.alarmbox_body_wifi_4_n)
            }
            else -> {
                dbtv_arc_wifi_intensity.setRightIvViewIcon(R.drawable.alarmbox_body_wifi_fail_n)
            }
        }
    }

    /**
     * GSM signal
     */
    private fun updateGsmSignal(gsmSignal: Int) {
        // Same mapping as the Wi-Fi signal: 1 and 2 both give one bar, and anything outside 1..5
        // gives the failure icon.
        when (gsmSignal) {
            1 -> {
                dbtv_arc_gsm_intensity.setRightIvViewIcon(R.drawable.alarmbox_body_signal_1_n)
            }
            2 -> {
                dbtv_arc_gsm_intensity.setRightIvViewIcon(R.drawable.alarmbox_body_signal_1_n)
            }
            3 -> {
                dbtv_arc_gsm_intensity.setRightIvViewIcon(R.drawable.alarmbox_body_signal_2_n)
            }
            4 -> {
                dbtv_arc_gsm_intensity.setRightIvViewIcon(R.drawable.alarmbox_body_signal_3_n)
            }
            5 -> {
                dbtv_arc_gsm_intensity.setRightIvViewIcon(R.drawable.alarmbox_body_signal_4_n)
            }
            else -> {
                dbtv_arc_gsm_intensity.setRightIvViewIcon(R.drawable.alarmbox_body_signal_fail_n)
            }
        }
    }

    /**
     * SIM card status
     */
    private fun updateSimIcons(simInfoList: List<SimInfoBean>?) {
        // At least two entries are required, and only the first two are read. The status must
        // equal "Online" exactly, including case, unlike the link checks. A null list or a list
        // with fewer than two entries is treated as no SIM.
        if (simInfoList != null && simInfoList.size > 1) {
            val sim1Exists = "Online" == simInfoList[0].status
            val sim2Exists = "Online" == simInfoList[1].status
            if (sim1Exists && sim2Exists) {
                iv_sim_right1.visibility = View.VISIBLE
                iv_sim_right1.setImageResource(R.drawable.alarmbox_body_sim1_n)
                iv_sim_right2.visibility = View.VISIBLE
                iv_sim_right2.setImageResource(R.drawable.alarmbox_body_sim2_n)
            } else if (sim1Exists) {
                iv_sim_right1.visibility = View.VISIBLE
                iv_sim_right1.setImageResource(R.drawable.alarmbox_body_sim1_n)
                iv_sim_right2.visibility = View.GONE
            } else if (sim2Exists) {
                iv_sim_right1.visibility = View.GONE
                iv_sim_right2.visibility = View.VISIBLE
                iv_sim_right2.setImageResource(R.drawable.alarmbox_body_sim2_n)
            } else {
                // With neither SIM online, slot 1 shows the no-SIM icon and slot 2 is hidden.
                iv_sim_right1.visibility = View.VISIBLE
                iv_sim_right1.setImageResource(R.drawable.alarmbox_body_nosim_n)
                iv_sim_right2.visibility = View.GONE
            }
        } else {
            iv_sim_right1.visibility = View.VISIBLE
            iv_sim_right1.setImageResource(R.drawable.alarmbox_body_nosim_n)
            iv_sim_right2.visibility = View.GONE
        }
    }

    /**
     * Version
     */
    private fun updateVersion(version: String?) {
        // A null or empty version keeps whatever text the row already shows.
        if (StringUtils.notNullNorEmpty(version)) {
            dbtv_arc_version.setRightTvViewText(version)
        }
    }

    override fun showStatusEmpty() {
        // The spinner is stopped before the failure toast, so a failed pull-to-refresh still
        // closes the header.
        finishRefresh()
        showToast(R.string.text_get_failed)
    }

    companion object {
        /**
         * Delay in milliseconds passed to finishRefresh.
         */
        private const val REFRESH_TIME = 800L
    }
}
