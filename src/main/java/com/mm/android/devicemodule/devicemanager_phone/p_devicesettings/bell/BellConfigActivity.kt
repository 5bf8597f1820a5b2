/*
 * Hosts one bell configuration fragment in a window styled as a bottom sheet, and picks the
 * fragment from the configMode intent extra. onCreate sets the container layout and lets a touch
 * outside the window finish the activity. initData then styles the window, builds the fragment
 * from the intent extras and swaps it into R.id.content. Mode 0 gives the about fragment and mode
 * 1 the sound fragment. Any other value leaves currentFragment null, so nothing is shown.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mm.android.devicemodule.R
import com.mm.android.mobilecommon.base.BaseFragmentActivity
import com.mm.android.mobilecommon.utils.UIUtils

class BellConfigActivity : BaseFragmentActivity() {
    private var currentFragment: Fragment? = null
    private var aboutMode = 0
    private val soundMode = 1
    private var configMode = -1
    override fun finish() {
        super.finish()
        // Every finish, whether from back, the outside touch or a fragment, exits with the
        // slide-out-bottom animation.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
    }

    fun initData() {
        configMode = intent.getIntExtra("configMode", -1)
        applyWindowMode(configMode)

        val extras=intent.extras
        if(configMode==aboutMode){
            currentFragment=BellConfigAboutFragment.newInstance(extras)
        }
        if(configMode==soundMode){
            currentFragment=BellConfigSoundFragement.newInstance(extras)
        }
        showFragment()
    }

    fun showFragment(){
        // Returns without a transaction when initData matched neither mode.
        val fragment=currentFragment ?: return
        val fragmentTransition=supportFragmentManager.beginTransaction()
        fragmentTransition.replace(R.id.content,fragment)
        // onBackPressed calls finish, so the back key closes the whole activity instead of popping
        // this entry.
        fragmentTransition.addToBackStack(null)
        fragmentTransition.commitAllowingStateLoss()
    }

    // Any config mode shows the window as a bottom sheet at 80% of the screen height.
    fun applyWindowMode(mode:Int){
        if(mode!=-1){
            window.setBackgroundDrawable(getDrawable(R.drawable.shape_corner_up_white_15dp))
            window.setGravity(Gravity.BOTTOM)
            val windowParams=window.attributes
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Example: a window height of 2000 px gives a sheet height of 1600 px.
            windowParams.height= (UIUtils.getWindowHeight(this)*0.8).toInt()
            window.attributes=windowParams
        }else{
            window.setBackgroundDrawable(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_fragment_layout)
        setFinishOnTouchOutside(true)
        initData()
    }

    override fun onBackPressed() {
        finish()
    }
}
