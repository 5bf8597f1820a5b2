/*
 * Hosts the alarm box's area and sensor views and drives arm, disarm and delayed-arm requests
 * through the presenter. Device data arrives in the launch bundle in initView. initData then reads
 * the stored all-defence flag, shows the area tab and asks the presenter to delete the mode for
 * the serial. Button taps build ArcDeviceAreaModeReq objects with "Delayed" timing, and the
 * presenter answers through the View callbacks: showAreaModeRequest runs a countdown that polls
 * with "Query" and submits "Immediate" at the end, while showModeUpdated and showSetModeResult
 * turn fault and zone reports into a dialog or a toast. Area lists are read from the area
 * fragment, so most paths assume switchTab(0) has already created it; event bus messages update
 * the all-defence buttons or the title, or close the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AlarmBoxArcHomeConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AlarmBoxArcHomePresenter
import com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment.DeviceArcAreaFragment
import com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment.DeviceArcSensorFragment
import com.mm.android.mobilecommon.dialog.CommonScrollDialog
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean
import com.mm.android.mobilecommon.entity.arc.mode.DetailElement
import com.mm.android.mobilecommon.entity.arc.mode.DeviceFaultElement
import com.mm.android.mobilecommon.entity.arc.mode.ZoneAbnormalElement
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.utils.LogHelper
import com.mm.android.mobilecommon.utils.StatusBarUtils
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CountDownDialog
import com.mm.android.mobilecommon.widget.NumberCountDown
import com.mm.android.unifiedapimodule.ProviderManager

import kotlinx.android.synthetic.main.activity_device_alarm_box_arc_home.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Generic over the presenter type so initPresenter can cast the concrete presenter to T; the
 * activity is both the presenter's View and the click listener for its own buttons.
 */
class AlarmBoxArcHomeActivity<T : AlarmBoxArcHomeConstract.Presenter> : BaseMvpActivity<T>(),
    AlarmBoxArcHomeConstract.View, View.OnClickListener {
    /**
     * Set from the launch bundle in initView and replaced in onActivityResult; several paths
     * force-unwrap it, so a device must be in the bundle before initData runs.
     */
    private var deviceEntity: DeviceEntity? = null
    /**
     * Created lazily by switchTab(0) and reset to null when another device is picked; the getters
     * below force-unwrap it, so reading them before the first switchTab(0) throws.
     */
    private var areaFragment: Fragment? = null
    private var sensorFragment: Fragment? = null
    /**
     * The fragment now shown; switchFragment hides it before showing or adding the next one.
     */
    private var currentFragment: Fragment? = null
    /**
     * Built on the first error report and reused afterwards; its force-arm listener is replaced on
     * every report.
     */
    private var scrollDialog: CommonScrollDialog? = null
    /**
     * Built on the first delayed-arm request and kept; its callback builds requests from the
     * areaModeReq field rather than from its own captured request, so later requests still use
     * current values.
     */
    private var countDownDialog: CountDownDialog? = null
    /**
     * Last request the presenter asked to confirm with a countdown; the countdown, arm-now and
     * cancel paths each submit a copy of it with a different timing value.
     */
    private var areaModeReq: ArcDeviceAreaModeReq? = null
    /**
     * Message code shared by the handler, the poll in onTick and dismissCountDown, which removes
     * pending polls by this code.
     */
    private var countDownMsgWhat = 1
    /**
     * Chooses the title bar layout in initTitle; stays false unless the bundle carries
     * "from_home_page".
     */
    private var fromHomePage: Boolean? = false // 是否从首页进入
    
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread constructing the
     * activity; it forwards the "Query" requests queued by onTick to setAreaMode.
     */
    private val delayHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == countDownMsgWhat) {
                // Only an ArcDeviceAreaModeReq payload is forwarded; a message with this code and
                // any other payload is dropped.
                if (msg.obj != null && msg.obj is ArcDeviceAreaModeReq) {
                    mPresenter?.setAreaMode(msg.obj as ArcDeviceAreaModeReq)
                }
            }
        }
    }

    /**
     * Used after a device change, right before switchTab(0); when the switch is already on the
     * area side nothing is changed.
     */
    private fun resetAreaStatus() {
        if (!stv_switch.isAreaSelected()) {
            stv_switch.setAreaStatus(false)
        }
    }

    /**
     * Blocks adding a gate device while any enabled area is in mode "p1" or "T", showing the
     * disarm toast; otherwise passes the current device under "aboutGateDevice" with request code
     * 100. Example: enabled areas with modes "D" then "T" stop at the second and show the toast.
     */
    private fun openGateDeviceSettings() {
        var canStart = true
        // allAreas force-unwraps the area fragment, so this relies on switchTab(0) having run.
        for (bean in allAreas) {
            if (bean.isEnable && ("p1".equals(bean.mode, ignoreCase = true) || "T".equals(bean.mode,
                    ignoreCase = true))
            ) {
                canStart = false
                break
            }
        }
        if (canStart) {
            val bundle = Bundle()
            bundle.putSerializable("aboutGateDevice", deviceEntity)
            ProviderManager.getDeviceAddProvider()
                .startAddGateDevice(this, 100, bundle)
        } else {
            // 当前安防设置中，请先撤防
            showToastInfo(R.string.defence_is_setting_please_dis)
        }
    }

    private fun openDeviceSettings() {
        // Throws if no device came in the launch bundle.
        ProviderManager.getDMSSMainProvider().openWebPage(this, deviceEntity!!.id, "arc")
    }

    /**
     * Applies the same enabled "p1"/"T" check as openGateDeviceSettings, then opens
     * EditArcAreaActivity in create mode while the area fragment reports fewer than 32 areas.
     */
    private fun addArea() {
        for (bean in allAreas) {
            if (bean.isEnable && ("p1".equals(bean.mode, ignoreCase = true) || "T".equals(bean.mode,
                    ignoreCase = true))
            ) {
                showToastInfo(R.string.defence_is_setting_please_dis)
                return
            }
        }
        areaFragment?.let {
            // Example: 31 areas opens the editor and returns; 32 areas, or no area fragment, falls
            // through to the "area is max" toast.
            if ((it as DeviceArcAreaFragment<*>).getAreaCount() < 32) {
                //添加专区
                val bundle = Bundle()
                bundle.putBoolean("create_new_area", true)
                bundle.putSerializable(AppConstant.DEVICE, deviceEntity)
                goToActivity(EditArcAreaActivity::class.java, bundle)
                return
            }
        }
        showToast(R.string.area_is_max)
    }

    /**
     * Index 0 shows the area fragment and 1 the sensor fragment, each built with the current
     * device on first use and reused afterwards; any other index does nothing.
     */
    private fun switchTab(index: Int) {
        when (index) {
            0 -> { //防区
                // The elvis runs the block only when the field is null, so each fragment is built
                // once per device until onActivityResult clears it.
                areaFragment ?: let {
                    areaFragment = DeviceArcAreaFragment.newInstance(deviceEntity)
                }
                switchFragment(areaFragment!!)

            }
            1 -> { //传感器
                sensorFragment ?: let {
                    sensorFragment = DeviceArcSensorFragment.newInstance(deviceEntity)
                }
                switchFragment(sensorFragment!!)
            }
        }
    }

    /**
     * Resubmits the failed mode with profile "Force" and "Delayed" timing for the areas picked in
     * edit mode; wired to the error dialog's force-arm button and skipped when no device is set.
     */
    private fun forceArm(activity: AlarmBoxArcHomeActivity<*>, mode: String) {//强制布防
        activity.deviceEntity?.let {
            mPresenter?.submitAreaMode(
                ArcDeviceAreaModeReq(
                    it.sn,
                    it.userName,
                    it.realPwd,
                    "Force",
                    mode,
                    "Delayed",
                    activity.selectedRoomIds
                )
            )
        }
    }

    /**
     * Looks up the device by serial in the local device table for the current account and enables
     * the three all-defence buttons only when its allDefence value is 0.
     */
    private fun refreshDefenceState() {
        val devicedatabase = DeviceDao.getInstance(
            this,
            ProviderManager.getApiAccountCustomProvider().getUsername(3)
        )
        devicedatabase?.let {
            deviceEntity?.let {
                val device = devicedatabase.getDeviceBySN(it.sn)
                // Example: allDefence 0 enables the buttons; 1, or no stored row, disables them.
                if (device != null && device.allDefence == 0) {
                    setAllDefenceEnabled(true)
                } else {
                    setAllDefenceEnabled(false)
                }
            }
        }
    }

    /**
     * Also driven by the "update_arc_all_defence_show_status" event in onMessageEvent.
     */
    fun setAllDefenceEnabled(enable: Boolean) {
        rtv_home_all.isEnabled = enable
        rtv_away_all.isEnabled = enable
        rtv_disarm_all.isEnabled = enable
    }

    /**
     * In edit mode it closes the area panel and, unless armOperate is "Cancel", writes the mode
     * onto areas whose id is in roomIds; outside edit mode it writes the mode onto every area.
     * Example: roomIds [2, 5] with mode "T" changes only areas 2 and 5. The list is refreshed in
     * every case, "Cancel" included.
     */
    override fun showAreaModeChanged(mode: String, roomIds: List<Int>, armOperate: String) {
        if (isAreaFragmentReady) {
            (areaFragment as DeviceArcAreaFragment<*>?)!!.hideAreaPanel()
            if (!armOperate.equals("Cancel", ignoreCase = true)) {
                val areas: ArrayList<AreaRoomBean> = (areaFragment as DeviceArcAreaFragment<*>?)!!.allAreas
                if (roomIds.isNotEmpty()) {
                    for (roomId in roomIds) {
                        for (bean in areas) {
                            if (bean.id == roomId) {
                                bean.mode = mode
                                // Stops at the first area with a matching id, so only one area per
                                // id is updated.
                                break
                            }
                        }
                    }
                }
            }
        } else if (!armOperate.equals("Cancel", ignoreCase = true)) {
            // 非多选模式下更新全部专区的模式
            val areas: List<AreaRoomBean?> = (areaFragment as DeviceArcAreaFragment<*>?)!!.allAreas
            if (areas != null && areas.isNotEmpty()) {
                for (bean in areas) {
                    if (bean != null) {
                        bean.mode = mode
                    }
                }
            }
        }
        (areaFragment as DeviceArcAreaFragment<*>?)!!.refreshAreaList()
    }

    /**
     * Collects device faults as "deviceName reason" and zone problems formatted with zone name,
     * reason and area name; with any entries it toasts a mode-based header and one line per entry,
     * otherwise it falls back to showDefaultMode. The countdown is closed on every path.
     */
    override fun showSetModeResult(mode: String?, setModeBean: ArcSetModeBean?) {
        setModeBean?.let { it ->
            val resultList: MutableList<String> = mutableListOf()
            val deviceFaultList: List<DeviceFaultElement>? = it.deviceFault
            if (deviceFaultList != null && deviceFaultList.isNotEmpty()) {
                for (element in deviceFaultList) {
                    resultList.add(deviceEntity!!.deviceName + " " + element.reason)
                }
            }
            val disableZoneList: List<DetailElement>? = it.detail
            if (disableZoneList != null && disableZoneList.isNotEmpty()) {
                for (element in disableZoneList) {
                    val zoneAbnormalList: List<ZoneAbnormalElement>? = element.zoneAbnormal
                    if (zoneAbnormalList != null && zoneAbnormalList.isNotEmpty()) {
                        for (zoneAbnormalElement in zoneAbnormalList) {
                            // The report's area number is lowered by one before the lookup by id;
                            // example: area 3 looks up the area with id 2.
                            val message = String.format(
                                getString(R.string.text_arc_set_mode_detail_error),
                                zoneAbnormalElement.name, zoneAbnormalElement.reason,
                                getAreaName(element.area - 1)
                            )
                            resultList.add(message)
                        }
                    }

                }
            }
            if (resultList.isNotEmpty()) {
                // Mode "p1", "T" and "D" pick their own failure string and anything else, null
                // included, picks the arm-failed one. Example: "T" with one fault gives that
                // header, a newline, "<deviceName> <reason>" and a trailing newline.
                var result = when (mode) {
                    "p1" -> getString(R.string.alarmbox_state_indoor_failed)
                    "T" -> getString(R.string.alarmbox_state_outdoor_failed)
                    "D" -> getString(R.string.alarmbox_state_disarm_failed)
                    else -> getString(R.string.alarmbox_state_arm_failed)
                }
                val stringBuilder = StringBuilder(result)
                stringBuilder.append("\n")
                for (str in resultList) {
                    stringBuilder.append(str)
                    stringBuilder.append("\n")
                }
                showToast(stringBuilder.toString())
            } else {
                showDefaultMode()
            }
        } ?: showDefaultMode()
        // dismissCountDown also drops any queued "Query" polls.
        dismissCountDown()
    }

    /**
     * Shows the "get failed" toast only when the presenter reports the mode as supported; with no
     * presenter nothing is shown.
     */
    override fun showDefaultMode() {
        if (mPresenter?.isModeSupported() == true) {
            showToast(R.string.text_get_failed)
        }
    }

    /**
     * "-1" shows the permanent-permission text; any other value is appended to the deposit-time
     * hint, and a null value appears as the text "null".
     */
    override fun showModeStatus(modeStatus: String?, modeVisibility: Int) {
        auth_tips.visibility = modeVisibility
        if ("-1" == modeStatus) {
            auth_left_time.setText(R.string.permission_forever)
        } else {
            auth_left_time.text = (getString(R.string.deposit_time_hint) + modeStatus)
        }
    }

    /**
     * Stores the request and starts the countdown; finishing submits an "Immediate" copy, every
     * tenth count value above zero queues a "Query" copy, arm-now submits "Immediate" and cancel
     * submits "Cancel".
     */
    override fun showAreaModeRequest(countDownSeconds: Int, request: ArcDeviceAreaModeReq) {
        areaModeReq = request
        val countDownCallback: NumberCountDown.countDownCallback =
            object : NumberCountDown.countDownCallback {
                override fun onFinish() {
                    if (request != null) {
                        // Copies fields from the areaModeReq field, not from the captured request,
                        // so the most recently stored request is submitted.
                        val tempReq = ArcDeviceAreaModeReq(
                            areaModeReq?.deviceId, areaModeReq?.devUser, areaModeReq?.devPassword,
                            areaModeReq?.profile, areaModeReq?.mode, "Immediate", areaModeReq?.roomIds
                        )
                        mPresenter?.submitAreaMode(tempReq)
                        dismissCountDown()
                    }
                }

                override fun onTick(millisUntilFinished: Long, countValue: Int) {
                    LogHelper.d("blue", "countValue = $countValue", null)
                    if (request != null) {
                        // Example: count values 30, 20 and 10 poll; 25 and 0 do not.
                        if (countValue > 0 && countValue % 10 == 0) {    //设置延时布防时，每10s去查下布防模式状态，更新UI
                            val tempReq = ArcDeviceAreaModeReq(
                                areaModeReq?.deviceId,
                                areaModeReq?.devUser,
                                areaModeReq?.devPassword,
                                areaModeReq?.profile,
                                areaModeReq?.mode,
                                "Query",
                                areaModeReq?.roomIds
                            )
                            // The poll goes through the handler queue, so dismissCountDown can
                            // still remove it by its message code before it runs.
                            delayHandler?.let {
                                delayHandler.sendMessage(
                                    delayHandler.obtainMessage(
                                        countDownMsgWhat,
                                        tempReq
                                    )
                                )
                            }
                        }
                    }
                }
            }
        // Reusing the dialog keeps the callback passed on the first call; content and both buttons
        // are set again below on every call.
        if (countDownDialog == null) {
            countDownDialog = CountDownDialog(this, countDownCallback)
        }
        countDownDialog?.setContent(getString(R.string.countdown_tip))
        // The button lambdas are replaced on each call, so they carry the latest request.
        countDownDialog?.setPositiveButton(
            getString(R.string.arm_arming)
        ) { dialog, which -> confirmArmNow(request, this, dialog, which) }
        countDownDialog?.setNegativeButton(
            getString(R.string.common_cancel)
        ) { dialog, which -> confirmCancelArm(request, this, dialog, which) }
        countDownDialog?.show(countDownSeconds, 1000, countDownSeconds)
    }

    /**
     * Submits an "Immediate" copy of the stored request; the dialog is not dismissed here, which
     * is left to dismissCountDown in the result callbacks.
     */
    private fun confirmArmNow(
        request: ArcDeviceAreaModeReq,
        activity: AlarmBoxArcHomeActivity<*>,
        dialog: DialogInterface?,
        which: Int
    ) {
        var tempReq = ArcDeviceAreaModeReq(
            activity.areaModeReq?.deviceId,
            activity.areaModeReq?.devUser,
            activity.areaModeReq?.devPassword,
            activity.areaModeReq?.profile,
            activity.areaModeReq?.mode,
            "Immediate",
            activity.areaModeReq?.roomIds
        )
        (activity.mPresenter as AlarmBoxArcHomeConstract.Presenter).submitAreaMode(tempReq)
    }

    /**
     * Submits a "Cancel" copy of the stored request; showAreaModeChanged leaves area modes
     * untouched for "Cancel".
     */
    private fun confirmCancelArm(
        request: ArcDeviceAreaModeReq,
        activity: AlarmBoxArcHomeActivity<*>,
        dialog: DialogInterface?,
        which: Int
    ) {
        var tempReq = ArcDeviceAreaModeReq(
            activity.areaModeReq?.deviceId, activity.areaModeReq?.devUser,
            activity.areaModeReq?.devPassword, activity.areaModeReq?.profile, activity.areaModeReq?.mode,
            "Cancel", activity.areaModeReq?.roomIds
        )
        (activity.mPresenter as AlarmBoxArcHomeConstract.Presenter).submitAreaMode(tempReq)
    }

    /**
     * armResult 1 closes the countdown before the report and 3 after it; other values leave it
     * running. Faults and zone problems are gathered as in showSetModeResult but shown in the
     * scroll dialog, whose force-arm button calls forceArm with this mode; an empty report falls
     * back to showDefaultMode.
     */
    override fun showModeUpdated(mode: String, setModeBean: ArcSetModeBean) {
        if (setModeBean.armResult == 1) {
            dismissCountDown()
        }
        val resultList = ArrayList<String>()
        val deviceFaultList: List<DeviceFaultElement>? = setModeBean.deviceFault
        if (deviceFaultList != null && deviceFaultList.isNotEmpty()) {
            for (element in deviceFaultList) {
                resultList.add(deviceEntity!!.deviceName + " " + element.reason)
            }
        }
        val disableZoneList: List<DetailElement>? = setModeBean.detail
        if (disableZoneList != null && disableZoneList.isNotEmpty()) {
            for (element in disableZoneList) {
                val zoneAbnormalList: List<ZoneAbnormalElement>? = element.zoneAbnormal
                if (zoneAbnormalList != null && zoneAbnormalList.isNotEmpty()) {
                    for (zoneAbnormalElement in zoneAbnormalList) {
                        val message = String.format(
                            getString(R.string.text_arc_set_mode_detail_error),
                            zoneAbnormalElement.name, zoneAbnormalElement.reason,
                            getAreaName(element.area - 1)
                        )
                        resultList.add(message)
                    }
                }

            }
        }
        if (resultList.isNotEmpty()) {
            if (scrollDialog == null) {
                scrollDialog = CommonScrollDialog(
                    this, getString(R.string.text_arc_set_mode_error_dialog_title),
                    getString(R.string.text_arc_set_mode_error_dialog_check),
                    getString(R.string.text_arc_set_mode_error_dialog_arm)
                )
            }
            scrollDialog?.setCanceledOnTouchOutside(false)
            // Set on every report so a reused dialog force-arms with the newest mode.
            scrollDialog?.setOnForceArmListener { forceArm(this, mode) }
            scrollDialog?.show()
            scrollDialog?.setMgs(resultList)
        } else {
            showDefaultMode()
        }
        if (setModeBean.armResult == 3) {
            dismissCountDown()
        }
    }

    /**
     * Unchecked cast: T must accept AlarmBoxArcHomePresenter or later uses of mPresenter fail.
     */
    override fun initPresenter() {
        mPresenter = AlarmBoxArcHomePresenter(this, this) as T
    }

    /**
     * A shared device (isShared == 1) gets a dimmed, disabled add button with no click listener;
     * all other cases get the listener.
     */
    override fun bindEvent() {
        if (deviceEntity != null && deviceEntity!!.isShared == 1) {
            ll_add_operation.isEnabled = false
            ll_add_operation.alpha = 0.5f
        } else {
            ll_add_operation.isEnabled = true
            ll_add_operation.alpha = 1f
            ll_add_operation.setOnClickListener(this@AlarmBoxArcHomeActivity)
        }

        stv_switch.setOnSelectedStatusListener {
            // isAreaFragmentReady force-unwraps areaFragment, so the switch must not fire before
            // switchTab(0).
            if (isAreaFragmentReady) {
                (areaFragment as DeviceArcAreaFragment<*>?)!!.hideAreaPanel()
            }
            // true shows the area tab and false the sensor tab.
            if (it) {
                switchTab(0)
            } else {
                switchTab(1)
            }
        }

        rtv_home_all.setOnClickListener(this@AlarmBoxArcHomeActivity)
        rtv_away_all.setOnClickListener(this@AlarmBoxArcHomeActivity)
        rtv_disarm_all.setOnClickListener(this@AlarmBoxArcHomeActivity)
        auth_cancel.setOnClickListener(this@AlarmBoxArcHomeActivity)
    }

    override fun showRefreshing() {
        showToastInfo(R.string.mobile_common_bec_device_offline)
    }

    /**
     * Missing bundle keys leave deviceEntity null and fromHomePage false.
     */
    override fun initView() {
        bundle?.let {
            if (it.containsKey(AppConstant.DEVICE)) {
                deviceEntity = it.getSerializable(AppConstant.DEVICE) as DeviceEntity
            }
            if (it.containsKey("from_home_page")) {
                fromHomePage = it.getBoolean("from_home_page")
            }
        }
        // Runs after the bundle is read because initTitle uses both the flag and the device name.
        initTitle(fromHomePage)
    }

    /**
     * The activity is made translucent, so the header is padded by the status bar height to keep
     * its content below the bar.
     */
    override fun initLayout() {
        setContentView(R.layout.activity_device_alarm_box_arc_home)
        StatusBarUtils.setActivityTranslucent(this)
        cl_device_alarm_box_arc_head.setPadding(
            0, StatusBarUtils.getStatusBarHeight(this), 0, 0
        )
    }

    /**
     * From the home page the bar has a home icon and two right icons, where index 0 finishes, 2
     * opens the device web page and 3 opens the function combine screen; otherwise index 0
     * finishes and 2 opens the function combine screen. Other indexes are ignored, and a non-empty
     * device name becomes the title.
     */
    private fun initTitle(fromHomePage: Boolean?) {
        if (fromHomePage!!) {
            ct_device_bar_title.initView(
                R.drawable.common_nav_home_white_selector,
                R.drawable.title_dev_list_btn_white,
                R.string.text_wired_network_setting_gateway
            )
            ct_device_bar_title.setIconRight2(R.drawable.title_setting_btn_white_selector)
            ct_device_bar_title.setOnTitleClickListener { index ->
                when (index) {
                    0 -> finish()
                    2 -> openDeviceSettings()
                    3 -> openFunctionCombine()
                    else -> {
                    }
                }
            }
        } else {
            ct_device_bar_title.initView(
                R.drawable.title_btn_back_white,
                R.drawable.title_setting_btn_white_selector,
                R.string.text_wired_network_setting_gateway
            )
            ct_device_bar_title.setOnTitleClickListener { direction ->
                when (direction) {
                    0 -> finish()
                    2 -> openFunctionCombine()
                    else -> {
                    }
                }
            }
        }
        ct_device_bar_title.setTextColorCenter(R.color.color_common_button_text)
        deviceEntity?.let {
            if (StringUtils.notNullNorEmpty(it.deviceName)) {
                ct_device_bar_title.setTitleTextCenter(it.deviceName)
            }
        }
    }

    /**
     * Order matters: switchTab(0) builds the area fragment that later paths force-unwrap;
     * deleteMode throws if no device was given.
     */
    override fun initData() {
        refreshDefenceState()
        switchTab(0)
        mPresenter?.deleteMode(deviceEntity!!.sn)
    }

    /**
     * Closes the area panel in edit mode, then routes with the full area list and the device
     * converted by toDevice; both unwraps throw without an area fragment or a device.
     */
    private fun openFunctionCombine() {
        if (isAreaFragmentReady) {
            (areaFragment as DeviceArcAreaFragment<*>?)!!.hideAreaPanel()
        }
        val router =
            ARouter.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity")
        router.withSerializable("allAreaDatas", (areaFragment as DeviceArcAreaFragment<*>?)!!.allAreas)
        router.withSerializable(
            AppConstant.DEVICE,
            deviceEntity!!.toDevice()
        )
        router.navigation()
    }

    /**
     * For request 120 with RESULT_OK, a different device replaces the current one: both fragments
     * are dropped so switchTab(0) rebuilds them for it, the switch is reset, the device IP is
     * updated and the title refreshed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 120) {
            if (resultCode == Activity.RESULT_OK) {
                // Throws if an OK result arrives without an intent.
                val device = data!!.getSerializableExtra("device") as Device
                if (device.cloudDevice != null) {
                    deviceEntity?.let {
                        if (StringUtils.notNullNorEmpty(it.sn)) {
                            // Example: the same serial returns without rebuilding; an empty
                            // current serial also ignores the result.
                            if (it.sn == device.cloudDevice.sn) {
                                return
                            }
                            deviceEntity = device.cloudDevice
                            // The dropped fragments stay attached but hidden, since switchFragment
                            // only hides currentFragment before adding the new one.
                            areaFragment = null
                            sensorFragment = null
                            resetAreaStatus()
                            switchTab(0)

                            ProviderManager.getDMSSLocalDataProvider().updateDeviceIp(device.ip)
                            deviceEntity?.let {
                                if (StringUtils.notNullNorEmpty(it.deviceName)) {
                                    ct_device_bar_title.setTitleTextCenter(deviceEntity?.deviceName)
                                }
                            }

                            deviceEntity?.let {
                                if (StringUtils.notNullNorEmpty(it.deviceName)) {
                                    ct_device_bar_title.setTitleTextCenter(deviceEntity?.deviceName)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 切换fragment
     */
    private fun switchFragment(fragment: Fragment) {
        // Skips the transaction when the same fragment class is already visible and the target has
        // no arguments.
        currentFragment?.let {
            if ((it::class.java.name).equals(fragment::class.java.name, ignoreCase = true)
                && it.isVisible && fragment.arguments == null
            ) {
                return
            }
        }
        // An added fragment is only shown, so it is never added twice; a new one is added into
        // fl_content. Both paths hide the current one first.
        if (fragment.isAdded) {
            val transaction = supportFragmentManager.beginTransaction()
            currentFragment?.let {
                transaction.hide(it)
            }
            // commitAllowingStateLoss lets the switch happen after state is saved, at the cost of
            // the change being lost if state is later restored.
            transaction.show(fragment).commitAllowingStateLoss()
            currentFragment = fragment
        } else {
            val transaction = supportFragmentManager.beginTransaction()
            currentFragment?.let {
                transaction.hide(it)
            }
            transaction.add(R.id.fl_content, fragment)
            transaction.commitAllowingStateLoss()
            currentFragment = fragment
        }
    }

    override fun initImmerse(): Boolean {
        return false
    }

    /**
     * Searches the area list for a matching id and returns its name; without a match it returns
     * "Area" plus the number. Example: no area with id 4 gives "Area4".
     */
    private fun getAreaName(area: Int): String {
        val areas: List<AreaRoomBean?> = (areaFragment as DeviceArcAreaFragment<*>?)!!.allAreas
        var areaName = "Area$area"
        if (areas != null && areas.isNotEmpty()) {
            for (areaRoomBean in areas) {
                if (areaRoomBean != null && areaRoomBean.id == area) {
                    areaName = areaRoomBean.name
                    break
                }
            }
        }
        return areaName
    }

    /**
     * Throws on a null view. The add button opens the area editor on the area side and gate device
     * settings on the sensor side.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_add_operation -> {
                if (stv_switch.isAreaSelected()) {
                    addArea()
                } else {
                    openGateDeviceSettings()
                }
            }
            R.id.rtv_home_all -> {
                // All three all-defence buttons send profile "Auto" with "Delayed" timing,
                // differing only in mode "p1", "T" or "D"; outside edit mode the room list is
                // empty.
                deviceEntity?.let {
                    mPresenter?.submitAreaMode(
                        ArcDeviceAreaModeReq(
                            it.sn,
                            it.userName,
                            it.realPwd,
                            "Auto",
                            "p1",
                            "Delayed",
                            selectedRoomIds
                        )
                    )
                }
            }
            R.id.rtv_away_all -> {
                deviceEntity?.let {
                    mPresenter?.submitAreaMode(
                        ArcDeviceAreaModeReq(
                            it.sn,
                            it.userName,
                            it.realPwd,
                            "Auto",
                            "T",
                            "Delayed",
                            selectedRoomIds
                        )
                    )
                }
            }
            R.id.rtv_disarm_all -> {
                deviceEntity?.let {
                    mPresenter?.submitAreaMode(
                        ArcDeviceAreaModeReq(
                            it.sn,
                            it.userName,
                            it.realPwd,
                            "Auto",
                            "D",
                            "Delayed",
                            selectedRoomIds
                        )
                    )
                }
            }
            // Asks the presenter for the mode status of this serial.
            R.id.auth_cancel -> {
                deviceEntity?.let {
                    mPresenter?.queryModeStatus(it.sn)
                }
            }

        }
    }

    /**
     * Read live from the area fragment on each access; throws if that fragment is null.
     */
    val allAreas: ArrayList<AreaRoomBean>
        get() {
            return (areaFragment as DeviceArcAreaFragment<*>?)!!.allAreas
        }

    /**
     * Builds a fresh list on each read. Example: in edit mode with areas 1 and 3 marked
     * isAllowanceSelect it returns [1, 3]; outside edit mode it returns an empty list.
     */
    private val selectedRoomIds: MutableList<Int>
        get() {
            var roomIds = mutableListOf<Int>()
            if (isAreaFragmentReady) {
                val datas: ArrayList<AreaRoomBean> = allAreas
                for (bean in datas) {
                    if (bean.isAllowanceSelect) {
                        roomIds.add(bean.id)
                    }
                }
            }
            return roomIds
        }

    /**
     * Returns the area fragment's adapter edit-mode flag; throws if the fragment is null.
     */
    private val isAreaFragmentReady: Boolean
        get() = (areaFragment as DeviceArcAreaFragment<*>?)!!.isAdapterEditMode()

    /**
     * Back is swallowed while the countdown shows, so the dialog's buttons or its finish must end
     * it.
     */
    override fun onBackPressed() {
        if (countDownDialog != null && countDownDialog!!.isShowing) {
        } else super.onBackPressed()
    }

    /**
     * Closing the countdown first keeps the dialog and queued polls from outliving the activity.
     */
    override fun onDestroy() {
        dismissCountDown()
        super.onDestroy()
    }

    /**
     * Dismisses only a showing dialog but always removes queued polls, so repeated calls are
     * harmless.
     */
    fun dismissCountDown() {
        if (countDownDialog != null && countDownDialog!!.isShowing) {
            countDownDialog?.dismiss()
        }
        delayHandler.removeMessages(countDownMsgWhat)
    }

    /**
     * Handled on the main thread, so the view updates below can run directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        if (event is DeviceManagerCommonEvent) {
            if ("update_arc_all_defence_show_status" == (event as DeviceManagerCommonEvent).code) {
                // Events without a bundle or without the key are ignored.
                if (event.bundle != null && event.bundle.containsKey("allDefenceShow")) {
                    val isShow = event.bundle.getBoolean("allDefenceShow")
                    if (isShow) {
                        setAllDefenceEnabled(true)
                    } else {
                        setAllDefenceEnabled(false)
                    }
                }
            } else if ("update_arc_device_name" == event.code) {//修改名字 更新
                // Renames the held device and the title; nothing happens without a current device.
                if (event.bundle != null && event.bundle.containsKey("deviceName")) {
                    val name = event.bundle.getString("deviceName")
                    deviceEntity?.let {
                        it.deviceName = name
                        ct_device_bar_title.setTitleTextCenter(it.deviceName)
                    }
                }
            }
        } else if (event is DMSSCommonEvent) {
            // Any DEVICE_DELETED event closes the screen, compared without case; the event's
            // bundle is not read.
            if (DMSSCommonEvent.DEVICE_DELETED.equals((event as DMSSCommonEvent).getCode(), ignoreCase = true)) {
                finish()
            }
        }
    }
}
