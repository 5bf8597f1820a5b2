/*
 * Shows a settings page with two entries, and each entry opens a detection-area editor for the
 * device passed in the launch bundle. onCreate sets the layout and wires the title bar and the two
 * click targets. Only after that does it read the Device from the inherited bundle. Taps come
 * later, so both open methods see whatever device initData stored. Each open method looks up the
 * device's channels and routes to its screen with the first channel's id, a null motionDetect and
 * a true is_from_new_area_detect flag.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.mm.android.devicemodule.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.mm.db.ChannelManager
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.widget.CommonTitle

class MotionAreaActivity : BaseActivity() ,View.OnClickListener{
    private var device: Device? = null
    var viewCache = mutableMapOf<Int, View>()

    private fun initTitleBar() {
        (getCachedView(R.id.title_motion_area) as CommonTitle).initView(R.drawable.mobile_common_title_back, 0, R.string.device_function_motion_area)
        (getCachedView(R.id.title_motion_area) as CommonTitle).setOnTitleClickListener { position ->
            when (position) {
                // Position 0 is the back drawable passed first to initView; every other position
                // is ignored.
                0 -> finish()
            }
        }
    }

    private fun initView() {
        initTitleBar()
    }

    private fun bindEvent() {
        getCachedView(R.id.device_function_motion_area)!!.setOnClickListener(this)
        getCachedView(R.id.device_function_person_motion_area)!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches neither branch, so the click is dropped.
        val viewid: Int? = v?.getId()
        when (viewid) {
            R.id.device_function_motion_area -> this.openAreaDetect()
            R.id.device_function_person_motion_area -> this.openPersonMotionArea()
        }
    }

    private fun openAreaDetect() {
        // device!! needs initData to have found the DEVICE key, or this throws on tap. Only
        // channelList[0] is sent, and a null or empty list opens nothing.
        val channelList = ChannelManager.instance().getChannelsByDid(device!!.id)
        if (channelList != null && channelList.size > 0) {
            ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity")
                    .withInt("channel_id", channelList[0].id)
                    .withBoolean("is_from_new_area_detect", true)
                    .withSerializable("motionDetect", null)
                    .navigation(this@MotionAreaActivity)
        }

    }

    private fun openPersonMotionArea() {
        val channelList = ChannelManager.instance().getChannelsByDid(device!!.id)
        if (channelList != null && channelList.size > 0) {
            // Unlike openAreaDetect, this route also carries the Device itself under
            // AppConstant.DEVICE.
            ARouter.getInstance().build("/DMSSPlayModule/activity/ PersonMotionAreaActivity")
                    .withInt("channel_id", channelList[0].id)
                    .withSerializable(AppConstant.DEVICE, device)
                    .withBoolean("is_from_new_area_detect", true)
                    .withSerializable("motionDetect", null)
                    .navigation(this@MotionAreaActivity)
        }
    }

    // Finds a view by id and caches it for later lookups.
    fun getCachedView(id: Int): View? {
        // Reads with the same Int key that put stores under, so a found view is looked up only
        // once.
        var view = viewCache[Integer.valueOf(id)]
        if (view == null) {
            view = findViewById(id)
            // An id with no view is not cached, so every later call repeats findViewById for it.
            if (view == null) {
                return null
            }
            viewCache.put(id, view)
        }
        return view
    }

    private fun initData() {
        // Without the DEVICE key, device stays null and a tap on either entry fails at device!!.
        if (bundle != null && bundle.containsKey(AppConstant.DEVICE)) {
            device = bundle.getSerializable(AppConstant.DEVICE) as Device?
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_motion_area)
        initView()
        bindEvent()
        initData()
    }
}
