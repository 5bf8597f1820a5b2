/*
 * Lets the user choose whether the app's dark theme follows the system or is set by hand to dark
 * or light, and saves that choice. onCreate inflates the layout, then initView wires the click
 * handlers and initData loads the stored follow-system flag and local night mode into the switch,
 * the mode buttons and two fields. Taps on the switch or the mode buttons only change the views
 * and currentNightMode. Nothing is stored until the confirm text runs saveCurrentDarkMode. Views
 * are fetched through getCachedView, which keeps each found view in viewCache keyed by id.
 */
package com.mm.android.phone.kotlin

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mm.android.AMCREST2.R
import com.mm.android.mobilecommon.AppManager
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.utils.DrakThemeUtils
import com.mm.android.mobilecommon.utils.LogUtil

import java.util.LinkedHashMap

class DarkThemeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Stored follow-system flag as read in initData; later toggles change the switch's selected
     * state, not this field.
     */
    private var followSystem = false

    /**
     * Views found so far, keyed by resource id and filled lazily by getCachedView.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    private val logTag = "DarkThemeActivity"

    /**
     * Night mode picked on this screen, UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO; it starts equal to
     * rawLocalNightMode and changes with the mode buttons or when follow-system is turned off.
     */
    private var currentNightMode = Configuration.UI_MODE_NIGHT_NO

    /**
     * Stored local night mode as loaded in initData, kept so saveCurrentDarkMode can tell whether
     * the manual pick differs from it.
     */
    private var rawLocalNightMode = Configuration.UI_MODE_NIGHT_NO

    private fun setupTitleBar() {
        // The back image and the confirm text both route to onClick, which tells them apart by id.
        findViewById<ImageView>(R.id.title_left_image).apply {
            setBackgroundResource(com.mm.logic.R.drawable.title_btn_back)
            setOnClickListener(this@DarkThemeActivity)
        }
        findViewById<TextView>(R.id.title_center).setText(com.mm.logic.R.string.appearance_mode)

        (findViewById<View>(R.id.title_right_text) as TextView).apply {
            setText(com.mm.logic.R.string.common_confirm)
            visibility = View.VISIBLE
            setOnClickListener(this@DarkThemeActivity)
        }
    }

    /**
     * For example, with a stored UI_MODE_NIGHT_NO, tapping dark sets UI_MODE_NIGHT_YES and this
     * returns true; tapping light again makes it false.
     */
    private fun isManualModeChanged(): Boolean {
        return (rawLocalNightMode != currentNightMode)
    }

    private fun initData() {
        followSystem = DrakThemeUtils.isNightModeFollowingSystem(this)
        (getCachedView(com.mm.android.direct.gdmssphone.R.id.follow_system_switch) as ImageView).setSelected(followSystem)
        rawLocalNightMode = DrakThemeUtils.getLocalNightMode(this)
        // Starting both fields equal means nothing counts as changed until the user acts.
        currentNightMode = rawLocalNightMode
        // When following the system, the manual buttons are hidden with INVISIBLE, which keeps
        // their space in the layout. Otherwise exactly one button is marked to match the stored
        // mode.
        if (followSystem) {
            (getCachedView(com.mm.android.direct.gdmssphone.R.id.dark_theme_ll_container) as LinearLayout).visibility = View.INVISIBLE
        } else {
            (getCachedView(com.mm.android.direct.gdmssphone.R.id.dark_theme_ll_container) as LinearLayout).visibility = View.VISIBLE
            if (rawLocalNightMode == Configuration.UI_MODE_NIGHT_YES) {
                selectDarkModeButton()
            } else {
                selectLightModeButton()
            }
        }
        LogUtil.d(logTag, "isLocalDarkMode:" + DrakThemeUtils.isLocalDarkMode(this) + "--modeFollowingSystem:" + followSystem
                +"--rawLocalNightMode:" + rawLocalNightMode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, since both helpers look up their views in it.
        setContentView(R.layout.activity_uni_dark_theme)
        initView()
        initData()
    }

    private fun initView() {
        setupTitleBar()
        (getCachedView(com.mm.android.direct.gdmssphone.R.id.follow_system_switch) as ImageView).setOnClickListener(this)
        (getCachedView(com.mm.android.direct.gdmssphone.R.id.dark_theme_dark_iv) as ImageView).setOnClickListener(this)
        (getCachedView(com.mm.android.direct.gdmssphone.R.id.dark_theme_light_iv) as ImageView).setOnClickListener(this)
    }

    private fun isModeChanged(): Boolean {
        return false
    }

    /**
     * With the follow-system switch selected, the restart decision uses isModeChanged; otherwise
     * it uses whether the manual pick differs from the stored mode. If a restart is needed, a
     * dialog asks first: confirm stores the changes and restarts the app, and cancel only closes
     * the dialog and leaves this screen open. If no restart is needed, the same writes happen and
     * the screen closes.
     */
    private fun saveCurrentDarkMode() {
        val modeChanged = isModeChanged()
        val manualModeChanged = isManualModeChanged()
        val needRestart = if ((getCachedView(com.mm.android.direct.gdmssphone.R.id.follow_system_switch) as ImageView).isSelected) {
            modeChanged
        } else {
            manualModeChanged
        }
        val modeState = "saveCurrentDarkMode:--rawLocalNightMode:" + rawLocalNightMode + "--currentLocalNightMode:" + currentNightMode +
                "--manualModeChanged:" + manualModeChanged + "--modeChanged:" + modeChanged + "--isSelected:" + (getCachedView(com.mm.android.direct.gdmssphone.R.id.follow_system_switch) as ImageView).isSelected
        if (needRestart) {
            val builder = CommonAlertDialog.Builder(this)
            builder.setMessage(com.mm.logic.R.string.dark_theme_tip)
            builder.setPositiveButton(
                    com.mm.logic.R.string.common_confirm
            ) { dialog, which ->
                if (modeChanged) {
                    DrakThemeUtils.setNightModeFollowingSystem(this, (getCachedView(com.mm.android.direct.gdmssphone.R.id.follow_system_switch) as ImageView).isSelected())
                }
                // The local mode is written when the manual pick changed, or when the
                // follow-system setting changed and the switch is now off, so the picked mode
                // takes over from the system.
                if (manualModeChanged || (modeChanged && !(getCachedView(com.mm.android.direct.gdmssphone.R.id.follow_system_switch) as ImageView).isSelected)) {
                    DrakThemeUtils.setLocalNightMode(this, currentNightMode)
                }
                // Runs after both writes, so the new settings are stored before the app restarts.
                AppManager.getAppManager().restartApp(this)
            }.setNegativeButton(com.mm.logic.R.string.common_cancel) { dialog, which ->
                dialog.cancel()
            }.show()
        } else {
            // Same writes as the dialog's confirm branch, but followed by finish instead of a
            // restart.
            if (modeChanged) {
                DrakThemeUtils.setNightModeFollowingSystem(this, (getCachedView(com.mm.android.direct.gdmssphone.R.id.follow_system_switch) as ImageView).isSelected())
            }
            if (manualModeChanged || (modeChanged && !(getCachedView(com.mm.android.direct.gdmssphone.R.id.follow_system_switch) as ImageView).isSelected)) {
                DrakThemeUtils.setLocalNightMode(this, currentNightMode)
            }
            finish()
        }
    }

    private fun selectDarkModeButton() {
        (getCachedView(com.mm.android.direct.gdmssphone.R.id.dark_theme_dark_iv) as ImageView).setSelected(true)
        (getCachedView(com.mm.android.direct.gdmssphone.R.id.dark_theme_light_iv) as ImageView).setSelected(false)
    }

    private fun selectLightModeButton() {
        (getCachedView(com.mm.android.direct.gdmssphone.R.id.dark_theme_dark_iv) as ImageView).setSelected(false)
        (getCachedView(com.mm.android.direct.gdmssphone.R.id.dark_theme_light_iv) as ImageView).setSelected(true)
    }

    /**
     * Only the buttons and currentNightMode change here; the stored mode stays untouched until
     * confirm.
     */
    private fun applyManualMode(isDarkMode: Boolean) {
        if (isDarkMode) {
            selectDarkModeButton()
            currentNightMode = Configuration.UI_MODE_NIGHT_YES
        } else {
            selectLightModeButton()
            currentNightMode = Configuration.UI_MODE_NIGHT_NO
        }
    }

    /**
     * Flips the switch, then hides the manual buttons when it is on. When it is turned off, the
     * manual pick resets to the system's current mode; for example, a system in dark mode marks
     * the dark button and sets UI_MODE_NIGHT_YES.
     */
    private fun toggleFollowSystem() {
        (getCachedView(com.mm.android.direct.gdmssphone.R.id.follow_system_switch) as ImageView).setSelected(!(getCachedView(com.mm.android.direct.gdmssphone.R.id.follow_system_switch) as ImageView).isSelected())
        if ((getCachedView(com.mm.android.direct.gdmssphone.R.id.follow_system_switch) as ImageView).isSelected) {
            (getCachedView(com.mm.android.direct.gdmssphone.R.id.dark_theme_ll_container) as LinearLayout).visibility = View.INVISIBLE
        } else {
            (getCachedView(com.mm.android.direct.gdmssphone.R.id.dark_theme_ll_container) as LinearLayout).visibility = View.VISIBLE
            currentNightMode = if (DrakThemeUtils.isSystemDarkMode(this)) {
                selectDarkModeButton()
                Configuration.UI_MODE_NIGHT_YES
            } else {
                selectLightModeButton()
                Configuration.UI_MODE_NIGHT_NO
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view or an id not listed here does nothing.
        when(v?.id) {
            R.id.title_left_image -> {
                onBackPressed()
            }
            R.id.title_right_text -> {
                saveCurrentDarkMode()
            }
            R.id.follow_system_switch -> {
                toggleFollowSystem()
            }
            R.id.dark_theme_dark_iv -> {
                applyManualMode(true)
            }
            R.id.dark_theme_light_iv -> {
                applyManualMode(false)
            }
        }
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
