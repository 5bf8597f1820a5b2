/*
 * Shows a device list as a bottom dialog whose content is a DeviceShowListFragment. onCreate picks
 * a theme by orientation and inflates the container layout. It then calls initData, which turns
 * the launching intent's extras into ordinal-based fragment arguments, sizes the window through
 * applyWindowType and attaches the fragment through showFragment. Closing by back press, outside
 * touch or finish slides the panel out downwards.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devlist

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.mm.android.devicemodule.R
import com.mm.android.mobilecommon.base.BaseFragmentActivity
import com.mm.android.mobilecommon.utils.ConstantHelper
import com.mm.android.mobilecommon.utils.UIUtils

class DeviceListActivity : BaseFragmentActivity() {

    private var deviceListFragment: Fragment? = null

    /**
     * Each call builds a new fragment and replaces whatever sits in R.id.content.
     * commitAllowingStateLoss lets the commit run even after the activity has saved its state, at
     * the risk of losing this transaction on restore.
     */
    fun showFragment(intent: Bundle?){
        deviceListFragment = DeviceShowListFragment.newInstance(intent)
        supportFragmentManager.beginTransaction()
                .replace(R.id.content, deviceListFragment!!)
                .addToBackStack(null)
                .commitAllowingStateLoss()
    }

    /**
     * Only the playdialog type reshapes the window. It is pinned to the bottom at full width. In
     * portrait its height is 70% of the window height (2000 px gives 1400 px) with a rounded
     * background, and in landscape it fills the height. Any other type just clears the window
     * background.
     */
    fun applyWindowType(type: Int) {
        if (type == ConstantHelper.DeviceListWindowType.playdialog.ordinal) {
            window.setGravity(Gravity.BOTTOM)
            val lp = window.attributes
            lp.width = (WindowManager.LayoutParams.MATCH_PARENT)
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                lp.height = (UIUtils.getWindowHeight(this) * 0.7).toInt()
                window.setBackgroundDrawable(getDrawable(R.drawable.shape_corner_up_white_15dp))
            } else {
                lp.height = (WindowManager.LayoutParams.MATCH_PARENT)
            }
            window.attributes = lp
        } else {
            window.setBackgroundDrawable(null)
        }
    }


    override fun finish() {
        super.finish()
        // Runs after super.finish so the closing transition uses the bottom slide animations
        // instead of the theme default.
        overridePendingTransition(R.anim.slide_in_bottom,R.anim.slide_out_bottom)
    }

    fun initData(){
        if (intent == null){
            return
        }
        // These are the fallbacks when extras are missing or unrecognised: preview data and
        // multiple choice. windowType falls back to playdialog and deviceId to -1.
        var dataType = ConstantHelper.DeviceListDataType.preview.ordinal
        var chooseMode = ConstantHelper.DeviceListChooseMode.multiple.ordinal
        val windowType = intent.getIntExtra("integer_param",ConstantHelper.DeviceListWindowType.playdialog.ordinal)
        val config = intent.getIntegerArrayListExtra("openChannels")
        val bundle = Bundle()
        val type =intent.getStringExtra("source")
        val chooseType = intent.getStringExtra("type")
        val deviceId = intent.getIntExtra("deviceId",-1)

        // For example, source "door" stores DeviceListDataType.door.ordinal as data_type, while
        // "live" keeps preview.
        if ("live" == type){
            dataType = ConstantHelper.DeviceListDataType.preview.ordinal
        } else if ("door" == type){
            dataType = ConstantHelper.DeviceListDataType.door.ordinal
        }else if ("access" == type){
            dataType = ConstantHelper.DeviceListDataType.access.ordinal
        }else if ("alarm" == type){
            dataType = ConstantHelper.DeviceListDataType.alarm.ordinal
        }else if ("playback" == type){
            dataType = ConstantHelper.DeviceListDataType.playback.ordinal
        } else if ("playback_only_camera" == type){
            dataType = ConstantHelper.DeviceListDataType.playback_only_camera.ordinal
        }else if ("arc" == type){
            dataType = ConstantHelper.DeviceListDataType.arc.ordinal
        }
        if ("singleopen" == chooseType){
            chooseMode = ConstantHelper.DeviceListChooseMode.single.ordinal
        }else if ("multiopen" == chooseType){
            chooseMode = ConstantHelper.DeviceListChooseMode.multiple.ordinal
        }
        bundle.putIntegerArrayList("openChannels",config)
        bundle.putInt("data_type",dataType)
        bundle.putInt("chooseMode",chooseMode)
        bundle.putInt("deviceId",deviceId)
        applyWindowType(windowType)
        showFragment(bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setTheme(R.style.BottomDialogTheme)
        } else {
            setTheme(R.style.DeviceListBottomDialogTheme)
        }
        setContentView(R.layout.common_fragment_layout)

        setFinishOnTouchOutside(true)

        // initData must follow setContentView because showFragment needs the R.id.content
        // container.
        initData()

    }

    override fun onBackPressed() {
        // This finishes directly instead of popping the back stack, so the whole panel closes in
        // one step.
        finish()
    }

}
