/*
 * Checks a chosen device's mobile push capabilities and shows the result as coloured text. Tapping
 * the select-device text builds a list of all devices, clears the old result and opens
 * CommonSpinnerActivity for a single pick. onActivityResult maps the returned index back into
 * deviceList and starts the check. startPushCheck works on a new thread: it logs into the device,
 * calls INetSDK.GetMobilePusherCaps and passes a state code to showCapsResult, which moves to the
 * UI thread to rewrite the tips view. deviceList and selectedDeviceId are the state shared between
 * the picker round trip and the worker.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_IN_GET_MOBILE_PUSHER_CAPS
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerActivity
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.cloud.db.DeviceManager
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.login.LoginModule
import com.mm.android.mobilecommon.utils.LogHelper
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerItem
import com.mm.android.unifiedapimodule.ProviderManager

import java.util.ArrayList
import java.util.LinkedHashMap

class DevicePushAbilityCheck: BaseActivity() {

    var viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Holds -1 until a device is picked, and startPushCheck stops early while it does.
     */
    private var selectedDeviceId = -1
    /**
     * Replaced on each buildDeviceItems call. Its order matches the picker items, which lets
     * onActivityResult index into it.
     */
    private var deviceList = arrayListOf<Device>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.AMCREST2.R.layout.device_push_ability_check_layout)
        initView()
    }

    private fun startPushCheck() {
        // The progress dialog opens on the calling thread before the worker starts, and the worker
        // hides it on each path out.
        showProgressDialog(com.mm.logic.R.string.common_msg_wait,false)
        Thread {
            // 获取选择设备的登录句柄
            if(selectedDeviceId == -1) {
                showToast("Device is -1")
                hindProgressDialog()
                return@Thread
            }
            // A zero handle means the login failed. loginDevice has already logged it and shown
            // the error, so the worker only hides the progress dialog and leaves the tips
            // unchanged.
            val loginHandle = loginDevice(selectedDeviceId)
            if (loginHandle != 0L) {
                //用于输入参数的对象
                val inParam = NET_IN_GET_MOBILE_PUSHER_CAPS()
                //用于输出参数的对象
                val outParam = NET_OUT_GET_MOBILE_PUSHER_CAPS()
                // Blocks the worker thread, with 5000 passed as the final argument. A true result
                // leads to state 2 and false to state 1, and both pass outParam on for display.
                val ret = INetSDK.GetMobilePusherCaps(loginHandle,inParam,outParam,5000)
                if (ret) {
                    LogHelper.d("blue", "INetSDK.GetMobilePusherCaps success",null)
                    LogHelper.d("blue", "inParam.RPCCaps.bEnablePush =" + outParam.bEnablePush
                            + ", inParam.RPCCaps.bAddNotification = " + outParam.bAddNotification
                            + ", inParam.RPCCaps.bDelNotification = " + outParam.bDelNotification
                            + ", inParam.RPCCaps.bSupportPriority = " + outParam.bSupportPriority
                            + ", inParam.RPCCaps.bPushEventSchedule = " + outParam.bPushEventSchedule, null)
                    showCapsResult(2,outParam)
                }else{
                    LogHelper.d("blue", "INetSDK.GetMobilePusherCaps failed",null)
                    showCapsResult(1,outParam)
                }
            }
            hindProgressDialog()
        }.start()
    }

    private fun initView() {
        (getCachedView(com.mm.android.direct.gdmssphone.R.id.title_center) as TextView).text = "#设备推送能力检测"
        (getCachedView(com.mm.android.direct.gdmssphone.R.id.title_left_image) as ImageView).apply {
            setBackgroundResource(com.mm.logic.R.drawable.title_btn_back)
            setOnClickListener{ finish() }
        }
        (getCachedView(com.mm.android.direct.gdmssphone.R.id.select_device) as TextView).setOnClickListener {
            // With no devices the tap does nothing, so the picker never opens on an empty list.
            if (buildDeviceItems().size == 0) return@setOnClickListener
            showCapsResult(0,NET_OUT_GET_MOBILE_PUSHER_CAPS())
            val intent = Intent()
            // buildDeviceItems runs again here, rebuilding deviceList so that it lines up with the
            // items just sent.
            intent.putExtra("items", buildDeviceItems())
            intent.putExtra("isMutSelect", false)
            intent.putExtra(
                "title",
                getString(com.mm.logic.R.string.dev_device_card_title)
            )
            intent.setClass(this, CommonSpinnerActivity::class.java)
            // 118 is the request code that onActivityResult checks for.
            startActivityForResult(intent, 118)
        }
    }

    /**
     * Ids of 1000000 or more are looked up through DeviceDao for the account username after
     * subtracting 1000000, so 1000042 becomes device 42, and are logged in with
     * getLoginCloudHandle. Smaller ids go through DeviceManager and getLoginHandle. Either way, a
     * failure returns a zero handle after logging it and showing a toast built from the result's
     * error code.
     */
    private fun loginDevice(id:Int): Long {
        if (id >= 1000000) {
            val userName = ProviderManager.getApiAccountCustomProvider().getUsername(3)
            val deviceBean = DeviceDao.getInstance(ProviderManager.getAppProvider().getApplicationContext(), userName)
                .getDeviceById(id - 1000000)
            var loginCloudHandle = LoginModule.instance().getLoginCloudHandle(deviceBean, ProviderManager.getUserProvider().getUserPhone())
            val loginHandle = loginCloudHandle.handle
            if (loginHandle == 0L) {
                LogHelper.d("blue", "INetSDK.GetLastError = " + INetSDK.GetLastError(),null)
                LogHelper.i("blue", "login devcie failed:" + id,null)
                showToast(ProviderManager.getAppProvider().getStringById(loginCloudHandle.errorCode, ProviderManager.getAppProvider().getApplicationContext()))
            }
            return loginHandle
        }else {
            val device = DeviceManager.instance().getDeviceByID(id)
            val loginHandle = LoginModule.instance().getLoginHandle(device)
            val login = loginHandle.handle
            if (login == 0L) {
                LogHelper.i("blue", "login devcie failed:" + id,null)
                showToast(ProviderManager.getAppProvider().getStringById(loginHandle.errorCode, ProviderManager.getAppProvider().getApplicationContext()))
            }
            return login
        }
    }

    /**
     * Can be called from the worker thread, because the view update is posted to the UI thread.
     */
    private fun showCapsResult(state:Int,outInfo:NET_OUT_GET_MOBILE_PUSHER_CAPS) {
        runOnUiThread {
           updateTipsText(state, outInfo)
        }
    }

    private fun updateTipsText(state: Int, outInfo: NET_OUT_GET_MOBILE_PUSHER_CAPS) {
        // State 0 clears the tips, 1 shows the failure text and 2 shows the returned fields; any
        // other value leaves the text as it is.
        when(state){
            0 -> {
                (getCachedView(com.mm.android.direct.gdmssphone.R.id.tips) as TextView).text = ""
            }
            1 -> {
                var spannableStringBuilder = SpannableStringBuilder(
                    "GetMobilePusherCaps接口获取失败,只能走透传订阅接口,"
                )
                // The first string is 36 characters long, so the grey span covers exactly that
                // string, and the red span then runs from 36 over the appended text.
                spannableStringBuilder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#333333")),
                    0,
                    36,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableStringBuilder.append("强制让设备用新推送库，可走到直推")
                spannableStringBuilder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF0000")),
                    36,
                    spannableStringBuilder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                (getCachedView(com.mm.android.direct.gdmssphone.R.id.tips) as TextView).text = spannableStringBuilder
            }

            2 -> {
                var text1 = "GetMobilePusherCaps接口获取成功"

                var text2 = "\n\nRPC方案,控制设备是否往外推送的开关" + "\nbEnablePush = " +outInfo.bEnablePush
                var text3 = "\n\nRPC方案,是否支持新订阅接口" + "\nbAddNotification = " + outInfo.bAddNotification
                var text4 = "\n\nRPC方案,是否支持新取消订阅接口" + "\nbDelNotification = " + outInfo.bDelNotification
                var spannableStringBuilder = SpannableStringBuilder(
                    text1 + text2 +text3 + text4
                )
                // Only characters 0 to 21 get the grey colour.
                spannableStringBuilder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#333333")),
                    0,
                    21,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                var text5 = "\n\nRPC方案,是否支持高优先级推送，false时推送地址需要使用中转服务器，强制让设备用新推送库，可走到直推"
                spannableStringBuilder.append(text5)
                // The red span starts right after text1 to text4, at the length of their joined
                // string, so it covers just text5.
                spannableStringBuilder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF0000")),
                    (text1 + text2 +text3 + text4).length,
                    spannableStringBuilder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                var text6 = "\n\nRPC方案,是否支持时间段选择" + "\nbPushEventSchedule = " + outInfo.bPushEventSchedule
                // SPAN_EXCLUSIVE_EXCLUSIVE spans do not grow over text added at their end, so this
                // tail keeps the default colour.
                spannableStringBuilder.append("\nbSupportPriority = " + outInfo.bSupportPriority + text6)

                (getCachedView(com.mm.android.direct.gdmssphone.R.id.tips) as TextView).text = spannableStringBuilder
            }
        }
    }

    private fun buildDeviceItems(): ArrayList<CommonSpinnerItem> {
        var items = arrayListOf<CommonSpinnerItem>()
        // The list for group 0 is cast to ArrayList and then extended with the lists for 1 to 4,
        // so devices come in that group order and each item's position matches its deviceList
        // index.
        deviceList = DeviceManager.instance()
            .getAllDevice(0) as ArrayList<Device>
        deviceList.addAll(
            DeviceManager.instance().getAllDevice(1)
        )
        deviceList.addAll(
            DeviceManager.instance().getAllDevice(2)
        )
        deviceList.addAll(
            DeviceManager.instance().getAllDevice(3)
        )
        deviceList.addAll(
            DeviceManager.instance().getAllDevice(4)
        )
        for (device in deviceList) {
            // Each item carries the device name and id.
            items.add(CommonSpinnerItem(device.deviceName, device.id))
        }
        return items
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(requestCode == 118 && resultCode == RESULT_OK) {
            // Only the first entry is used, since the picker was opened with isMutSelect false.
            // The code treats it as a position in deviceList, not as a device id.
            val indexList = data?.getIntegerArrayListExtra("item_selected_ids")
            if (indexList != null) {
                LogHelper.d("blue","indexList =" + indexList[0],null)
                selectedDeviceId = deviceList[indexList[0]].id
                startPushCheck()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Looks up a view by id, caching it once found
    fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        // Only non-null views are stored, so a miss is looked up again on every call.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

}
