/*
 * Runs a push-notification check for the device passed in the intent and shows its progress and
 * result. onCreate sets up the views, reads the device and calls startCheckThread. On a background
 * thread, that method logs in, stores the pusher capabilities in pusherCaps, and then either reads
 * the device's stored push-result records through INetSDK or subscribes push again through the
 * push config provider. If records are found, the screen goes to the reject state and shows
 * problem icons. A subscribe result arrives later through onMessageEvent and handlePushEvent. The
 * worker thread, the click handlers and the back key all read and write checkState, and
 * setCheckState posts every view change to the UI thread.
 */
package com.mm.android.phone.me.checkTool

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.company.NetSDK.FIND_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO_CONDITION
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_IN_FIND_NEXT_RECORD_PARAM
import com.company.NetSDK.NET_IN_FIND_RECORD_PARAM
import com.company.NetSDK.NET_IN_QUEYT_RECORD_COUNT_PARAM
import com.company.NetSDK.NET_OUT_FIND_NEXT_RECORD_PARAM
import com.company.NetSDK.NET_OUT_FIND_RECORD_PARAM
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS
import com.company.NetSDK.NET_OUT_QUEYT_RECORD_COUNT_PARAM
import com.company.NetSDK.NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO
import com.company.NetSDK.SDK_TSECT
import com.mm.android.direct.gdmssphone.R as AppR
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.cloud.db.DeviceManager
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.login.LoginModule
import com.mm.android.mobilecommon.mm.db.DoorDevice
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm
import com.mm.android.mobilecommon.utils.LogHelper
import com.mm.android.mobilecommon.utils.UIUtils
import com.mm.android.unifiedapimodule.ProviderManager
import com.mm.buss.commonmodule.push.PushConfigServer
import com.mm.logic.R
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject

class CheckToolPushActivity() : BaseActivity() {

    /**
     * Set by the check thread before queryPushResults runs. queryPushResults and subscribePush
     * dereference it with !!, so it must be filled first.
     */
    private var pusherCaps: NET_OUT_GET_MOBILE_PUSHER_CAPS? = null
    /**
     * Read from the intent extra in initData. The check only runs when it is a DoorDevice; any
     * other type leaves the screen in the checking state.
     */
    private var device: Device? = null
    /**
     * Holds one of the CHECK_STATE_* values. The literal 0 used in confirmExit and initData equals
     * CHECK_STATE_ING.
     */
    private var checkState = 0
    /**
     * Push schedule parsed by loadPushSchedule. The defaults 00:00:00 to 23:59:59 cover the whole
     * day. buildEventTimeSections uses only the hour and minute fields; it fixes the seconds at 0
     * and 59.
     */
    private var beginHour: Int = 0
    private var beginMinute: Int = 0
    private var beginSecond: Int = 0
    private var endHour: Int = 0
    private var endMinute: Int = 0
    private var endSecond: Int = 0
    /**
     * Set to true by loadPushSchedule when the schedule has two ranges, meaning it wraps past
     * midnight. In that case buildEventTimeSections splits each day into two sections.
     */
    private var twoRanges: Boolean = false
    /**
     * These three codes are only appended in parentheses to the failure toast text. They show the
     * user which step failed: push subscription, login, or the capability check.
     */
    private val pushFailedCode = 777
    private val loginFailedCode = 778
    private val notSupportCode = 500

    /**
     * setContentView must come first because initView and initData look up views. initData must
     * set device before startCheckThread, because the thread reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.AMCREST2.R.layout.activity_check_tool_push)
        initView()
        initData()
        startCheckThread()
    }

    /**
     * Sends the back key through the same confirmation as the title back button, so leaving while
     * a check runs asks first.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Asks for confirmation only while the check is running (state 0). Any finished state closes
     * the screen at once. The negative button has a null listener, so it just dismisses the
     * dialog.
     */
    private fun confirmExit() {
        if (checkState == 0) {
            CommonAlertDialog.Builder(this)
                .setMessage(R.string.check_exit_tips)
                .setCancelable(false)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_confirm) { _, _ -> finish() }
                .show()
        } else {
            finish()
        }
    }

    private fun initData() {
        // The cast allows null when the extra is missing. Later code uses device!! or checks its
        // type.
        device = intent.getSerializableExtra("device") as Device?
        adjustLayout()
        // Resets the views to the checking state before the worker thread starts.
        setCheckState(0, "-1")
    }

    /**
     * Sets up the title bar and the bottom button. The bottom button is hidden while checking, so
     * its click only matters in a finished state.
     */
    private fun initView() {
        val leftImage = findViewById(AppR.id.title_left_image) as ImageView
        leftImage.setBackgroundResource(R.drawable.title_btn_back)
        leftImage.setOnClickListener { confirmExit() }

        val title = findViewById(AppR.id.title_center) as TextView
        title.setText(R.string.push_check_tool)

        val completeLayout = findViewById(AppR.id.complete_layout) as RelativeLayout
        // After success, the button closes the screen; the checkState is not 0, so confirmExit
        // finishes without a dialog. After a failure or reject, it resets to checking and runs the
        // whole check again on a new thread.
        completeLayout.setOnClickListener {
            if (checkState == CHECK_STATE_SUCCESS) {
                confirmExit()
            }

            if (checkState == CHECK_STATE_FAILED || checkState == CHECK_STATE_REJECT) {
                setCheckState(CHECK_STATE_ING, "-1")
                startCheckThread()
            }
        }
    }

    /**
     * Splits the collected emPushResult codes into three groups and marks each group's icon and
     * text as failed or complete. One list can mark several groups. A code that is in no group
     * marks nothing. For example, [9, 3] marks the device and network rows as failed and leaves
     * the other row complete. Views are touched directly, so the caller must be on the UI thread.
     */
    private fun showProblemIcons(iOSPushResultTypeList: ArrayList<Int>) {
        var isNetProblem = false
        var isDeviceProblem = false
        var isOtherProblem = false

        if (iOSPushResultTypeList.contains(0) || iOSPushResultTypeList.contains(25)) {
            isOtherProblem = true
        }

        if (iOSPushResultTypeList.contains(9)
            || iOSPushResultTypeList.contains(10)
            || iOSPushResultTypeList.contains(11)
            || iOSPushResultTypeList.contains(19)
            || iOSPushResultTypeList.contains(20)
            || iOSPushResultTypeList.contains(22)
            || iOSPushResultTypeList.contains(23)
            || iOSPushResultTypeList.contains(24)
        ) {
            isDeviceProblem = true
        }

        if (iOSPushResultTypeList.contains(2)
            || iOSPushResultTypeList.contains(3)
            || iOSPushResultTypeList.contains(4)
            || iOSPushResultTypeList.contains(5)
            || iOSPushResultTypeList.contains(6)
            || iOSPushResultTypeList.contains(7)
            || iOSPushResultTypeList.contains(8)
            || iOSPushResultTypeList.contains(12)
            || iOSPushResultTypeList.contains(13)
            || iOSPushResultTypeList.contains(14)
            || iOSPushResultTypeList.contains(15)
            || iOSPushResultTypeList.contains(16)
            || iOSPushResultTypeList.contains(17)
            || iOSPushResultTypeList.contains(18)
            || iOSPushResultTypeList.contains(21)
        ) {
            isNetProblem = true
        }

        if (isDeviceProblem) {
            (findViewById(AppR.id.device_problem_iv) as ImageView).setImageResource(R.drawable.detection_push_failure)
            (findViewById(AppR.id.device_problem_tv) as TextView).setTextColor(resources.getColor(R.color.color_wifidetection_failure))
        } else {
            (findViewById(AppR.id.device_problem_iv) as ImageView).setImageResource(R.drawable.detection_push_complete)
            (findViewById(AppR.id.device_problem_tv) as TextView).setTextColor(resources.getColor(R.color.color_wifidetection_complete))
        }

        if (isNetProblem) {
            (findViewById(AppR.id.net_problem_iv) as ImageView).setImageResource(R.drawable.detection_push_failure)
            (findViewById(AppR.id.net_problem_tv) as TextView).setTextColor(resources.getColor(R.color.color_wifidetection_failure))
        } else {
            (findViewById(AppR.id.net_problem_iv) as ImageView).setImageResource(R.drawable.detection_push_complete)
            (findViewById(AppR.id.net_problem_tv) as TextView).setTextColor(resources.getColor(R.color.color_wifidetection_complete))
        }

        if (isOtherProblem) {
            (findViewById(AppR.id.other_problem_iv) as ImageView).setImageResource(R.drawable.detection_push_failure)
            (findViewById(AppR.id.other_problem_tv) as TextView).setTextColor(resources.getColor(R.color.color_wifidetection_failure))
        } else {
            (findViewById(AppR.id.other_problem_iv) as ImageView).setImageResource(R.drawable.detection_push_complete)
            (findViewById(AppR.id.other_problem_tv) as TextView).setTextColor(resources.getColor(R.color.color_wifidetection_complete))
        }
    }

    /**
     * Passes only the four subscribe and unsubscribe codes on to handlePushEvent. All other events
     * only reach the base class.
     */
    override fun onMessageEvent(e: BaseEvent) {
        super.onMessageEvent(e)
        if (e is MessageCenterEvent) {
            if ("message_subscribe_success" == e.code || "message_subscribe_failed" == e.code || "message_cancel_subscribe_failed" == e.code || "message_cancel_subscribe_success" == e.code) {
                handlePushEvent(e.code, e.bundle)
            }
        }
    }

    /**
     * Ignores events for other devices. A missing deviceId defaults to -1, which then does not
     * match the device id. A successful subscribe ends the check with success; a failed subscribe
     * ends it with the push-failed code. Both unsubscribe codes are accepted but change nothing.
     */
    private fun handlePushEvent(code: String, bd: Bundle) {
        val deviceId = bd.getInt("deviceId", -1)
        // Relies on device having been set from the intent, because of the !!.
        if (deviceId == device!!.id) {
            when(code) {
                "message_subscribe_success" -> {
                    setCheckState(CHECK_STATE_SUCCESS, "-1")
                }
                "message_subscribe_failed" -> {
                    val str = getString(R.string.push_push_failed)
                    setCheckState(CHECK_STATE_FAILED, str + "(" + pushFailedCode + ")")
                }
                "message_cancel_subscribe_success" -> {

                }
                "message_cancel_subscribe_failed" -> {

                }
            }
        }
    }

    /**
     * Fills the begin and end fields from the stored receive period, which is a JSON object. Only
     * the "sun" array is read. If the object has no "sun" key, the fields keep their earlier
     * values. An empty stored value or a JSONException resets them to the whole day.
     */
    private fun loadPushSchedule() {

        val beginTime: String
        val endTime: String
        val showTime: String
        var mtime: String?
        mtime = DeviceManager.instance().getPushReceivePeriod((device as DoorDevice).id)
        if (TextUtils.isEmpty(mtime)) {
            beginHour = 0
            beginMinute = 0
            beginSecond = 0
            endHour = 23
            endMinute = 59
            endSecond = 59
        } else {
            try {
                val json = JSONObject(mtime!!)
                if (json.has("sun")) {
                    val sun = json.getJSONArray("sun")
                    // With one entry such as "08:30:00-18:00:00", the split on "-" gives
                    // "08:30:00" and "18:00:00". The fields become 8, 30, 0 and 18, 0, 0, and
                    // showTime is "08:30-18:00".
                    if (sun.length() == 1) {
                        mtime = sun.getString(0)
                        beginTime = mtime.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                        endTime = mtime.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                        val beginTimeArray = beginTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val endTimeArray = endTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                        beginHour = Integer.parseInt(beginTimeArray[0])
                        beginMinute = Integer.parseInt(beginTimeArray[1])
                        beginSecond = Integer.parseInt(beginTimeArray[2])
                        endHour = Integer.parseInt(endTimeArray[0])
                        endMinute = Integer.parseInt(endTimeArray[1])
                        endSecond = Integer.parseInt(endTimeArray[2])
                        val hh = String.format("%02d", beginHour)
                        val mm = String.format("%02d", beginMinute)
                        // These locals shadow the endHour and endMinute fields and are used only
                        // to build the log text.
                        val endHour = String.format("%02d", endHour)
                        val endMinute = String.format("%02d", endMinute)
                        showTime = hh + ":" + mm + "-" + endHour + ":" + endMinute
                        LogHelper.d("blue", "showTime = $showTime", null)
                    } else if (sun.length() == 2) {
                        twoRanges = true
                        val firstTimeRangs = sun.getString(0)
                        val nextTimeRangs = sun.getString(1)
                        val firstTime = firstTimeRangs.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val secondTime = nextTimeRangs.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val firstBeginTime = firstTime[0]
                        val firstArray = firstBeginTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val secondEndTime = secondTime[1]
                        val secondArray = secondEndTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        beginHour = Integer.parseInt(firstArray[0])
                        beginMinute = Integer.parseInt(firstArray[1])
                        beginSecond = Integer.parseInt(firstArray[2])
                        endHour = Integer.parseInt(secondArray[0])
                        endMinute = Integer.parseInt(secondArray[1])
                        endSecond = Integer.parseInt(secondArray[2])
                        val begin = String.format("%02d", beginHour) + ":" + String.format("%02d", beginMinute)
                        val nextDay = getResources().getString(R.string.next_day)
                        val end = String.format("%02d", endHour) + ":" + String.format("%02d", endMinute)
                        val showTime = begin + "-" + nextDay + end
                        LogHelper.d("blue", "showTime = $showTime", null)
                    }
                    LogHelper.d("blue", "mBeginHour = $beginHour" + ",mBeginMinute = $beginMinute" + ",mBeginSecond = $beginSecond" + ",mEndHour = $endHour" + ",mEndMinute = $endMinute" + ",mEndSecond = $endSecond", null)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                LogHelper.d("blue", "initPushSchedule exception", null)
                beginHour = 0
                beginMinute = 0
                beginSecond = 0
                endHour = 23
                endMinute = 59
                endSecond = 59
            }

        }
    }

    /**
     * Returns a login handle, where 0 means failure. Ids of 1000000 and above are looked up in the
     * account's DeviceDao under the id minus 1000000, and a cloud login handle is used. The !!
     * requires a record to exist for that reduced id. Smaller ids go through DeviceManager and the
     * normal login handle. Only the cloud branch logs INetSDK.GetLastError.
     */
    private fun loginDevice(devId: Int): Long {
        val loginHandle: Long
        if (devId >= 1000000) {
            val currentName = ProviderManager.getApiAccountCustomProvider().getUsername(3)
            val devCloud = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), currentName).getDeviceById(devId - 1000000)
            val loginManager = LoginModule.instance()
            loginHandle = loginManager.getLoginCloudHandle(devCloud!!, ProviderManager.getUserProvider().getUserPhone()).handle
            if (loginHandle != 0L) {
            } else {
                LogHelper.d("blue", "INetSDK.GetLastError = " + INetSDK.GetLastError(), null)
                LogHelper.i("blue", "login devcie failed:$devId", null)
            }
        } else {
            val dev = DeviceManager.instance().getDeviceByID(devId)
            val loginManager = LoginModule.instance()
            val bean = loginManager.getLoginHandle(dev)
            loginHandle = bean.handle
            if (loginHandle != 0L) {
            } else {
                LogHelper.i("blue", "login devcie failed:$devId", null)
            }
        }
        return loginHandle
    }

    /**
     * Builds a 7 by 6 grid of SDK_TSECT and fills every day the same way. In single-range mode
     * only section 0 is enabled, from beginHour:beginMinute:00 to endHour:endMinute:59. In
     * two-range mode, section 0 runs from the start to 23:59:59 and section 1 from 00:00:00 to the
     * end. For example, 22:00 to 06:00 gives 22:00:00–23:59:59 and 00:00:00–06:00:59. The other
     * sections keep their defaults.
     */
    private fun buildEventTimeSections(): Array<Array<SDK_TSECT>> {
        val timeSections = Array(7) { Array(6) { SDK_TSECT() } }
        if (!twoRanges) {
            for (i in 0 until 7) {
                timeSections[i][0].bEnable = 1
                timeSections[i][0].iBeginHour = beginHour
                timeSections[i][0].iBeginMin = beginMinute
                timeSections[i][0].iBeginSec = 0
                timeSections[i][0].iEndHour = endHour
                timeSections[i][0].iEndMin = endMinute
                timeSections[i][0].iEndSec = 59
            }
        } else {
            for (i in 0 until 7) {
                timeSections[i][0].bEnable = 1
                timeSections[i][0].iBeginHour = beginHour
                timeSections[i][0].iBeginMin = beginMinute
                timeSections[i][0].iBeginSec = 0
                timeSections[i][0].iEndHour = 23
                timeSections[i][0].iEndMin = 59
                timeSections[i][0].iEndSec = 59
            }
            for (i in 0 until 7) {
                timeSections[i][1].bEnable = 1
                timeSections[i][1].iBeginHour = 0
                timeSections[i][1].iBeginMin = 0
                timeSections[i][1].iBeginSec = 0
                timeSections[i][1].iEndHour = endHour
                timeSections[i][1].iEndMin = endMinute
                timeSections[i][1].iEndSec = 59
            }
        }
        return timeSections
    }

    /**
     * The schedule is loaded and a time grid is built only when the caps have bPushEventSchedule
     * set; otherwise stuAllEventPushTime is null. No result is read here. The screen moves to
     * success or failure only when handlePushEvent gets a subscribe event for this device's id.
     */
    private fun subscribePush(caps: NET_OUT_GET_MOBILE_PUSHER_CAPS) {
        if (caps.bPushEventSchedule) {
            LogHelper.d("blue", "handleReSubscribe bPushEventSchedule = true", null)
            loadPushSchedule()
        }
        val inPush = IN_PushAlarm()
        inPush.RPCCaps = caps
        inPush.stuAllEventPushTime = if (caps.bPushEventSchedule) buildEventTimeSections() else null
        val pushConfigProvider = ProviderManager.getPushConfigProvider()
        pushConfigProvider.updatePushAlarm((device as DoorDevice).id, inPush, "")
    }

    /**
     * checkState is set at once on the calling thread, which may be the worker, so the next click
     * or back press sees it. The view changes are queued with runOnUiThread. The error text is
     * shown only in the failed and reject toasts. The other states ignore it, so callers pass
     * "-1".
     */
    private fun setCheckState(state: Int, errror: String) {
        checkState = state
        runOnUiThread {
            when (state) {
                CHECK_STATE_ING -> {
                    (findViewById(AppR.id.check_state_img) as ImageView).setImageResource(R.drawable.detection_push_result_n)
                    (findViewById(AppR.id.check_state_text) as TextView).setText(R.string.check_ing_text)
                    (findViewById(AppR.id.check_failed_area) as LinearLayout).setVisibility(View.GONE)
                    (findViewById(AppR.id.complete_layout) as RelativeLayout).setVisibility(View.GONE)
                    (findViewById(AppR.id.complete_text) as TextView).setText(R.string.common_button_done)
                }
                // Success shows the bottom button as Done. Pressing it then closes the screen.
                CHECK_STATE_SUCCESS ->{
                    (findViewById(AppR.id.check_state_img) as ImageView).setImageResource(R.drawable.detection_push_result_good)
                    (findViewById(AppR.id.check_state_text) as TextView).setText(R.string.check_success_text)
                    (findViewById(AppR.id.check_failed_area) as LinearLayout).setVisibility(View.GONE)
                    (findViewById(AppR.id.complete_layout) as RelativeLayout).setVisibility(View.VISIBLE)
                    (findViewById(AppR.id.complete_text) as TextView).setText(R.string.common_button_done)
                }
                // Failed and reject both turn the bottom button into Retry. Only reject shows
                // check_failed_area, which holds the problem icons filled by showProblemIcons.
                CHECK_STATE_FAILED -> {
                    (findViewById(AppR.id.check_state_img) as ImageView).setImageResource(R.drawable.detection_push_result_poor)
                    (findViewById(AppR.id.check_state_text) as TextView).setText(R.string.check_failed_text)
                    (findViewById(AppR.id.check_failed_area) as LinearLayout).setVisibility(View.GONE)
                    (findViewById(AppR.id.complete_layout) as RelativeLayout).setVisibility(View.VISIBLE)
                    (findViewById(AppR.id.complete_text) as TextView).setText(R.string.smartconfig_retry)
                    showToast("Error:" + errror, Toast.LENGTH_SHORT)
                }
                CHECK_STATE_REJECT -> {
                    (findViewById(AppR.id.check_state_img) as ImageView).setImageResource(R.drawable.detection_push_result_poor)
                    (findViewById(AppR.id.check_state_text) as TextView).setText(R.string.check_problems)
                    (findViewById(AppR.id.check_failed_area) as LinearLayout).setVisibility(View.VISIBLE)
                    (findViewById(AppR.id.complete_layout) as RelativeLayout).setVisibility(View.VISIBLE)
                    (findViewById(AppR.id.complete_text) as TextView).setText(R.string.smartconfig_retry)
                    showToast("Error:" + errror, Toast.LENGTH_SHORT)
                }
            }
        }
    }

    /**
     * Sets the status text to 80% of the screen width; a 1080-pixel-wide screen gives 864. The
     * icon area's height is then changed in two cases. In full-screen layout on a device whose
     * manufacturer is "huawei" or "HUAWEI", it is set to 150 dp and the failed area gets a 5 dp
     * top margin. Outside full-screen layout, it is set to 180 dp when 698 dp converted with
     * UIUtils.dip2px is taller than the screen.
     */
    private fun adjustLayout() {
        val dm = resources.displayMetrics
        val screenwidth = dm.widthPixels
        val params = (findViewById(AppR.id.check_state_text) as TextView).layoutParams
        params.width = (screenwidth * 0.8).toInt()
        (findViewById(AppR.id.check_state_text) as TextView).layoutParams = params
        val phoneModel = Build.MANUFACTURER
        if (ProviderManager.getDMSSLocalDataProvider().isFullScreenLayout() && ("huawei" == phoneModel || "HUAWEI" == phoneModel)) {
            val icon_params = (findViewById(AppR.id.show_icon_area) as LinearLayout).layoutParams
            icon_params.height = UIUtils.dip2px(this, 150f)
            (findViewById(AppR.id.show_icon_area) as LinearLayout).layoutParams = icon_params
            val fail_params = (findViewById(AppR.id.check_failed_area) as LinearLayout).layoutParams as LinearLayout.LayoutParams
            fail_params.setMargins(0, UIUtils.dip2px(this, 5f), 0, 0)
            (findViewById(AppR.id.check_failed_area) as LinearLayout).layoutParams = fail_params
        }

        if (!ProviderManager.getDMSSLocalDataProvider().isFullScreenLayout()) {
            val mScreenHeight = dm.heightPixels
            LogHelper.d("blue", "screenHeight = $mScreenHeight", null)
            val dppixel = UIUtils.dip2px(this, 698f)
            LogHelper.d("blue", "dppixel = $dppixel", null)
            if (dppixel > mScreenHeight) {
                LogHelper.d("blue", "change height", null)
                val params2 = (findViewById(AppR.id.show_icon_area) as LinearLayout).layoutParams
                params2.height = UIUtils.dip2px(this, 180f)
                (findViewById(AppR.id.show_icon_area) as LinearLayout).layoutParams = params2
            }
        }
    }

    /**
     * Runs on the check thread, using the login handle passed as iPlaySeq. It opens a record
     * search of type 26 with no time or channel filter, counts the matches, and fetches up to
     * three records. Each SDK call gets a timeout argument of 5000. Any returned record ends the
     * check in the reject state. A count or fetch of zero records subscribes push instead. An SDK
     * call that returns false or 0 ends the check as failed, with GetLastError as the toast text.
     */
    fun queryPushResults(iPlaySeq: Long) {
        val pFindParam = NET_IN_FIND_RECORD_PARAM()

        val stuPushResultInfoCond = FIND_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO_CONDITION()
        stuPushResultInfoCond.bValidTime = false
        stuPushResultInfoCond.bValidChannel = false
        stuPushResultInfoCond.emFindPushResultType = 3
        pFindParam.emType = 26
        pFindParam.pQueryCondition = stuPushResultInfoCond
        val pFindOutParam = NET_OUT_FIND_RECORD_PARAM()
        var bReturn = INetSDK.FindRecord(iPlaySeq, pFindParam, pFindOutParam, 5000)
        if (bReturn) {
            val pQtParam = NET_IN_QUEYT_RECORD_COUNT_PARAM()
            pQtParam.lFindeHandle = pFindOutParam.lFindeHandle
            val pQtOutParam = NET_OUT_QUEYT_RECORD_COUNT_PARAM()
            bReturn = INetSDK.QueryRecordCount(pQtParam, pQtOutParam, 5000)
            if (bReturn) {
                LogHelper.d("blue", "QueryRecordCount 查到的个数：" + pQtOutParam.nRecordCount, null)
                if (pQtOutParam.nRecordCount > 0) {

                    val pNextParam = NET_IN_FIND_NEXT_RECORD_PARAM()
                    pNextParam.lFindeHandle = pFindOutParam.lFindeHandle
                    pNextParam.nFileCount = 3
                    pNextParam.emType = 26
                    // The output list must be filled with three allocated entries before
                    // FindNextRecord, matching nFileCount and nMaxRecordNum of 3, because the SDK
                    // writes into these objects.
                    val info = arrayOfNulls<NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO>(3)
                    for (i in 0..2) {
                        info[i] = NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO()
                    }
                    val pNextOutParam = NET_OUT_FIND_NEXT_RECORD_PARAM()
                    pNextOutParam.nMaxRecordNum = 3
                    pNextOutParam.pRecordList = info
                    val iFilePos = INetSDK.FindNextRecord(pNextParam, pNextOutParam, 5000)
                    if (iFilePos != 0) {
                        LogHelper.d("blue", "FindNextRecord 查到的个数：" + pNextOutParam.nRetRecordNum, null)
                        if (pNextOutParam.nRetRecordNum > 0) {
                            val iOSPushResultTypeList = ArrayList<Int>()
                            var pushResultList = ""
                            // Only the first nRetRecordNum entries are valid. The byte-array
                            // fields are turned into strings and trimmed of spaces and control
                            // characters, including trailing NUL padding, just for logging. For
                            // example, results 9 and 3 build pushResultList " 9 3", so the toast
                            // reads "Error: 9 3".
                            for (i in 0 until pNextOutParam.nRetRecordNum) {
                                LogHelper.d("blue", "nRecNo is " + info[i]!!.nRecNo, null)
                                LogHelper.d("blue", "nRecNo is " + String(info[i]!!.szEventName).trim({ it <= ' ' }), null)
                                LogHelper.d("blue", "szAppRegisterID is " + String(info[i]!!.szAppRegisterID).trim({ it <= ' ' }), null)
                                LogHelper.d("blue", "szAppID is " + String(info[i]!!.szAppID).trim({ it <= ' ' }), null)
                                LogHelper.d("blue", "szDevName is " + String(info[i]!!.szDevName).trim({ it <= ' ' }), null)
                                LogHelper.d("blue", "emPushResult is " + info[i]!!.emPushResult, null)
                                pushResultList = "$pushResultList ${info[i]!!.emPushResult}"
                                iOSPushResultTypeList.add(info[i]!!.emPushResult)
                            }

                            setCheckState(CHECK_STATE_REJECT, pushResultList)
                            // called from the check thread; views may only be touched on the main thread
                            runOnUiThread { showProblemIcons(iOSPushResultTypeList) }
                        } else {
                            // Zero records means no stored failures to report, so the check goes
                            // on to subscribing push. This relies on pusherCaps having been set by
                            // startCheckThread.
                            subscribePush(pusherCaps!!)
                        }
                    } else {
                        LogHelper.d("blue", "FindNextRecord Failed! ErrorCode = " + INetSDK.GetLastError(), null)

                        setCheckState(CHECK_STATE_FAILED, INetSDK.GetLastError().toString())
                    }
                } else {
                    subscribePush(pusherCaps!!)
                }
            } else {
                LogHelper.d("blue", "QueryRecordCount Failed! ErrorCode = " + INetSDK.GetLastError(), null)
                setCheckState(CHECK_STATE_FAILED, INetSDK.GetLastError().toString())
            }
        } else {
            LogHelper.d("blue", "FindRecord Failed! ErrorCode = " + INetSDK.GetLastError(), null)
            setCheckState(CHECK_STATE_FAILED, INetSDK.GetLastError().toString())
        }
        // Runs on every path, including after a failed FindRecord, so the search handle is always
        // passed back to the SDK to close.
        val iRet = INetSDK.FindRecordClose(pFindOutParam.lFindeHandle)
        if (iRet) {
            LogHelper.d("blue", "FindRecordClose success!", null)
        }

    }

    /**
     * Runs the whole check on a new thread each time, both at start and on each retry, because
     * login and the SDK queries block. Login failure (handle 0) and missing bVTOPushErrorCode
     * support end in the failed state, with the toast codes 778 and 500. Otherwise it goes on to
     * queryPushResults. A device that is not a DoorDevice does nothing.
     */
    private fun startCheckThread() {
        val thread = Thread(Runnable {
            if (device is DoorDevice) {
                val loginHandle = loginDevice((device as DoorDevice).id)
                if (loginHandle != 0L) {
                    // Must be stored before queryPushResults runs, because that path and
                    // subscribePush read the field with !!.
                    pusherCaps = PushConfigServer.getInstance().getMobilePusherCaps(loginHandle)
                    LogHelper.d("blue", "handleReSubscribe bVTOPushErrorCode = " + pusherCaps!!.bVTOPushErrorCode, null)
                    if (pusherCaps!!.bVTOPushErrorCode) {
                        queryPushResults(loginHandle)
                    } else {
                        val failedText = getString(R.string.livepreview_function_paas_not_support)
                        setCheckState(CHECK_STATE_FAILED, failedText + "(" + notSupportCode + ")")
                    }
                } else {
                    val failedText = getString(R.string.common_login_failed)
                    setCheckState(CHECK_STATE_FAILED, failedText + "(" + loginFailedCode + ")")
                }
            }
        })
        thread.start()
    }

    /**
     * Values stored in checkState and chosen in setCheckState. CHECK_STATE_ING must stay 0,
     * because confirmExit and initData use the literal 0.
     */
    companion object {
        private val CHECK_STATE_ING = 0
        private val CHECK_STATE_SUCCESS = 1
        private val CHECK_STATE_REJECT = 2
        private val CHECK_STATE_FAILED = 3
    }
}
