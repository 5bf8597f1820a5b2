/*
 * Shows a screen where the user picks which of five layouts (home, preview, door, alarm, door
 * access) opens by default, and stores that choice as a mode code through ProviderManager's local
 * data provider. onCreate inflates the layout, wires click handlers in initViews, and then
 * initDefaultView highlights the stored mode and reads the intent extras. Every selection passes
 * through updateSelection, which keeps one row highlighted. Outside save mode it stores the mode
 * at once; in save mode it holds the mode in currentMode until the save button writes it. In save
 * mode a one-time tip popup appears shortly after start and is hidden after five seconds, and
 * onDestroy cancels any step still pending.
 */
package com.mm.android.base.personcenter

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils
import com.mm.android.mobilecommon.utils.UIUtils
import com.mm.android.unifiedapimodule.ProviderManager
import com.mm.logic.R
import com.mm.android.AMCREST2.R as AppR
import com.mm.android.direct.gdmssphone.R as PhoneR

class UniDefaultPreviewActivity : Activity(), View.OnClickListener {
    /**
     * Read from the "isSaveMode" intent extra and false otherwise; updateSelection uses it to
     * decide between storing a choice at once and holding it for the save button.
     */
    private var saveMode: Boolean = false
    /**
     * Null until createTipPopup runs, which happens only the first time save mode opens, so every
     * use goes through a safe call.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Built on the thread that creates the activity, so the delayed show and dismiss steps run on
     * that same thread after onCreate returns.
     */
    private val tipHandler = Handler()
    /**
     * Exposed as a plain Java field, so code holding the activity can read or change the cache
     * that getViewById fills.
     */
    @JvmField
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Holds -2 until a layout is chosen in save mode. The save button writes the value here,
     * unless it is still -2.
     */
    private var currentMode: Int = -2
    /**
     * Holds the "devModule" intent extra, which uses its own codes (0, 1, 2, 3, 4) rather than the
     * stored mode codes (-1, 0, 3, 4, 8).
     */
    private var devModule: Int = -1

    private fun finishWithAnimation() {
        // The transition is set right after finish so the exit uses these slide-back animations
        // instead of the default ones.
        finish()
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back)
    }

    private fun getViewLocation(view: View): IntArray {
        val location = IntArray(2)
        // Fills the array as [x, y] in pixels, measured from the window's top-left corner rather
        // than the screen's.
        view.getLocationInWindow(location)
        return location
    }

    private fun initDefaultView() {
        // saveMode is still false here, so updateSelection writes the stored mode straight back
        // through the provider. A code outside -1, 0, 3, 4 and 8 leaves every row unhighlighted.
        when (ProviderManager.getDMSSLocalDataProvider().devModule) {
            -1 -> updateSelection(getViewById<LinearLayout>(PhoneR.id.default_home_layout)!!)
            0 -> updateSelection(getViewById<LinearLayout>(PhoneR.id.default_preview_layout)!!)
            3 -> updateSelection(getViewById<LinearLayout>(PhoneR.id.default_door_layout)!!)
            4 -> updateSelection(getViewById<LinearLayout>(PhoneR.id.default_alarm_layout)!!)
            8 -> updateSelection(getViewById<LinearLayout>(PhoneR.id.default_door_access_layout)!!)
        }
        if (intent != null) {
            this.saveMode = intent.getBooleanExtra("isSaveMode", false)
        }
        // Only in save mode: the back arrow becomes a close icon, overriding what initViews set,
        // and the save button is made visible.
        if (intent != null && saveMode) {
            (getViewById<ImageView>(PhoneR.id.title_left_image))!!.setBackgroundResource(R.drawable.common_title_close)
            (getViewById<ImageView>(PhoneR.id.title_right_image))!!.visibility = View.VISIBLE
            devModule = intent.getIntExtra("devModule", -1)
            // Maps the device code onto a layout row, for example devModule 1 selects the door
            // row, so currentMode becomes 3. Codes 2 and 3 both select the alarm row (mode 4). Any
            // other code, including the -1 default, leaves currentMode at -2, so saving stores
            // nothing.
            when (devModule) {
                0 -> {
                    // The same format string is filled with a device name and the function name
                    // twice; only the preview case passes a fixed "Camera" instead of a resource
                    // string.
                    val string = String.format(
                        getString(R.string.default_page_tip_str),
                        "Camera",
                        getString(R.string.fun_preview),
                        getString(R.string.fun_preview)
                    )
                    (getViewById<TextView>(PhoneR.id.default_page_tips))!!.text = string
                    updateSelection(getViewById<LinearLayout>(PhoneR.id.default_preview_layout)!!)
                }
                1 -> {
                    val string = String.format(
                        getString(R.string.default_page_tip_str),
                        getString(R.string.default_page_tip_door),
                        getString(R.string.home_menu_door),
                        getString(R.string.home_menu_door)
                    )
                    (getViewById<TextView>(PhoneR.id.default_page_tips))!!.text = string
                    updateSelection(getViewById<LinearLayout>(PhoneR.id.default_door_layout)!!)
                }
                2, 3 -> {
                    val string = String.format(
                        getString(R.string.default_page_tip_str),
                        getString(R.string.default_page_tip_alarm),
                        getString(R.string.home_menu_alarm),
                        getString(R.string.home_menu_alarm)
                    )
                    (getViewById<TextView>(PhoneR.id.default_page_tips))!!.text = string
                    updateSelection(getViewById<LinearLayout>(PhoneR.id.default_alarm_layout)!!)
                }
                4 -> {
                    val string = String.format(
                        getString(R.string.default_page_tip_str),
                        getString(R.string.default_page_tip_access),
                        getString(R.string.device_type_door_access),
                        getString(R.string.device_type_door_access)
                    )
                    (getViewById<TextView>(PhoneR.id.default_page_tips))!!.text = string
                    updateSelection(getViewById<LinearLayout>(PhoneR.id.default_door_access_layout)!!)
                }
            }
            // The flag is set before the popup is shown, so the tip appears only on the first
            // save-mode visit, even if the activity closes before the popup shows.
            if (!DssConfigPreferencesUtils.getInstance(this).isShowDefaultPreviewTip) {
                DssConfigPreferencesUtils.getInstance(this).setDefaultPreviewTipFlag(true)
                createTipPopup()
                val thisActivity = this
                // Showing waits 100 ms so it runs after onCreate has returned; the dismiss is
                // scheduled for 5000 ms, so the tip stays up for about 4.9 seconds unless the user
                // touches outside it.
                tipHandler.postDelayed({ showTipPopup(thisActivity) }, 100)
                tipHandler.postDelayed({ dismissTipPopup(thisActivity) }, 5000)
            }
        }
    }

    private fun showTipPopup(thisActivity: UniDefaultPreviewActivity) {
        // Takes the close icon's window position as the base for the popup's horizontal offset.
        var imageLoc =
            thisActivity.getViewLocation(thisActivity.getViewById<ImageView>(PhoneR.id.title_left_image)!!)
        var x = imageLoc.get(0)
        var y = imageLoc.get(1)
        // The horizontal offset is the icon's x minus UIUtils.dip2px(16f). For example, an icon at
        // x = 60 with dip2px returning 48 gives an offset of 12; the vertical offset is 0, so the
        // tip sits directly under the icon.
        thisActivity.popupWindow?.showAsDropDown(
            thisActivity.getViewById<ImageView>(
                PhoneR.id.title_left_image
            ), x - UIUtils.dip2px(thisActivity, 16f), 0
        )
    }

    private fun dismissTipPopup(thisActivity: UniDefaultPreviewActivity) {
        // Does nothing if the popup was never created, and is also called from onDestroy.
        thisActivity.popupWindow?.dismiss()
    }

    private fun createTipPopup() {
        // The size wraps the inflated content, so the tip is only as large as its layout.
        popupWindow = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        var view: View
        // Inflating with a null parent means the root's own layout parameters are not applied; the
        // popup's wrap-content size governs instead.
        view = LayoutInflater.from(this).inflate(AppR.layout.default_tip_pop, null)
        popupWindow?.contentView = view
        // A transparent background is set together with outside touches, so the tip can be closed
        // by tapping elsewhere without drawing a visible frame.
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow?.isOutsideTouchable = true
    }

    private fun initViews() {
        // Sets the back icon, which initDefaultView later replaces with a close icon when in save
        // mode, so this method must run first.
        getViewById<ImageView>(PhoneR.id.title_left_image)!!.setBackgroundResource(R.drawable.title_btn_back)
        getViewById<ImageView>(PhoneR.id.title_left_image)!!.setOnClickListener(this)
        getViewById<TextView>(PhoneR.id.title_center)!!.setText(R.string.general_setting_default_preview)
        getViewById<ImageView>(PhoneR.id.title_right_image)!!.setBackgroundResource(R.drawable.title_save_btn)
        getViewById<ImageView>(PhoneR.id.title_right_image)!!.setOnClickListener(this)
        getViewById<LinearLayout>(PhoneR.id.default_home_layout)!!.setOnClickListener(this)
        getViewById<LinearLayout>(PhoneR.id.default_preview_layout)!!.setOnClickListener(this)
        getViewById<LinearLayout>(PhoneR.id.default_door_layout)!!.setOnClickListener(this)
        getViewById<LinearLayout>(PhoneR.id.default_alarm_layout)!!.setOnClickListener(this)
        getViewById<LinearLayout>(PhoneR.id.default_door_access_layout)!!.setOnClickListener(this)
    }

    // Highlights the chosen entry; outside save mode the choice is stored at once,
    // otherwise it is kept until the save button is pressed.
    private fun updateSelection(view: View) {
        // Each branch marks one label and its image as selected and clears the other four pairs,
        // so exactly one row stays highlighted. The branches store the mode codes -1, 0, 3, 4 and
        // 8 in that order. An unmatched id changes nothing.
        when (view.id) {
            AppR.id.default_home_layout -> {
                getViewById<ImageView>(PhoneR.id.default_home)!!.isSelected = true
                getViewById<ImageView>(PhoneR.id.default_preview)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_door)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_alarm)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_home_img)!!.isSelected = true
                getViewById<ImageView>(PhoneR.id.default_preview_img)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_door_img)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_alarm_img)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_door_access)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_door_access_img)!!.isSelected = false
                if (!saveMode)
                    ProviderManager.getDMSSLocalDataProvider().setDefaultPreviewMode(-1)
                else
                    currentMode = -1
            }
            AppR.id.default_preview_layout -> {
                getViewById<ImageView>(PhoneR.id.default_home)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_preview)!!.isSelected = true
                getViewById<ImageView>(PhoneR.id.default_door)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_alarm)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_home_img)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_preview_img)!!.isSelected = true
                getViewById<ImageView>(PhoneR.id.default_door_img)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_alarm_img)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_door_access)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_door_access_img)!!.isSelected = false
                if (!saveMode)
                    ProviderManager.getDMSSLocalDataProvider().setDefaultPreviewMode(0)
                else
                    currentMode = 0
            }
            AppR.id.default_door_layout -> {
                getViewById<ImageView>(PhoneR.id.default_home)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_preview)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_door)!!.isSelected = true
                getViewById<ImageView>(PhoneR.id.default_alarm)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_home_img)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_preview_img)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_door_img)!!.isSelected = true
                getViewById<ImageView>(PhoneR.id.default_alarm_img)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_door_access)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_door_access_img)!!.isSelected = false
                if (!saveMode)
                    ProviderManager.getDMSSLocalDataProvider().setDefaultPreviewMode(3)
                else
                    currentMode = 3
            }
            AppR.id.default_alarm_layout -> {
                getViewById<ImageView>(PhoneR.id.default_home)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_preview)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_door)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_alarm)!!.isSelected = true
                getViewById<ImageView>(PhoneR.id.default_home_img)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_preview_img)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_door_img)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_alarm_img)!!.isSelected = true
                getViewById<ImageView>(PhoneR.id.default_door_access)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_door_access_img)!!.isSelected = false
                if (!saveMode)
                    ProviderManager.getDMSSLocalDataProvider().setDefaultPreviewMode(4)
                else
                    currentMode = 4
            }
            AppR.id.default_door_access_layout -> {
                getViewById<ImageView>(PhoneR.id.default_home)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_preview)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_door)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_alarm)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_home_img)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_preview_img)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_door_img)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_alarm_img)!!.isSelected = false
                getViewById<ImageView>(PhoneR.id.default_door_access)!!.isSelected = true
                getViewById<ImageView>(PhoneR.id.default_door_access_img)!!.isSelected = true
                if (!saveMode)
                    ProviderManager.getDMSSLocalDataProvider().setDefaultPreviewMode(8)
                else
                    currentMode = 8
            }
            else -> {
            }
        }
    }

    override fun onClick(view: View?) {
        // A null view has no id to match, so the click is ignored.
        if (view == null) {
            return
        }
        when (view.id) {
            AppR.id.title_left_image -> {
                // Leaves without saving, so a choice held in currentMode during save mode is
                // discarded.
                finishWithAnimation()
            }
            AppR.id.title_right_image -> {
                // -2 means nothing was chosen in save mode. Outside save mode currentMode never
                // changes, so the button only closes the screen.
                if (currentMode != -2)
                    ProviderManager.getDMSSLocalDataProvider().setDefaultPreviewMode(currentMode)
                finishWithAnimation()
            }
            // Each of the five rows goes through updateSelection, which both highlights the row
            // and stores or holds its mode.
            AppR.id.default_home_layout -> {
                updateSelection(view)
            }
            AppR.id.default_preview_layout -> {
                updateSelection(view)
            }
            AppR.id.default_door_layout -> {
                updateSelection(view)
            }
            AppR.id.default_alarm_layout -> {
                updateSelection(view)
            }
            AppR.id.default_door_access_layout -> {
                updateSelection(view)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set first, because initViews and initDefaultView look up their
        // views in it.
        setContentView(AppR.layout.activity_uni_default_preview)
        initViews()
        initDefaultView()
    }

    override fun onDestroy() {
        // Passing null removes every pending callback, so the delayed show and dismiss steps
        // cannot run against a destroyed activity.
        tipHandler.removeCallbacksAndMessages(null)
        // Closes a tip still on screen so its window is not left attached after the activity goes
        // away.
        popupWindow?.dismiss()
        super.onDestroy()
    }

    // Looks up a view by id, caching every view that was found.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getViewById(id: Int): T? {
        // A lookup that finds nothing is not cached, so a missing id is searched again on every
        // call. The cast is unchecked, so asking for the wrong type fails with a
        // ClassCastException where the caller uses the result, not here.
        return (viewCache[id] ?: findViewById<View>(id)?.apply { viewCache[id] = this }) as T?
    }
}
