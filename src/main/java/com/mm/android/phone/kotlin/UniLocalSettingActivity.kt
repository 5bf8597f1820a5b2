/*
 * Shows locally stored playback and password-protection preferences, lets the user change each
 * one, and writes every change straight back to preferences. onCreate reads the stored values into
 * fields, fills the labels from them and attaches listeners. Most rows open a picker screen under
 * request code 118, and the eventId sent with it comes back in onActivityResult to choose which
 * field, label and preference to update. Password protection changes go through PwdDialogActivity
 * (142), PasswordConfirmActivity (140) or a PersonCenterEvent, and all of them end in
 * setPasswordProtection. Views are looked up through getCachedView, which keeps them in viewCache
 * for reuse.
 */
package com.mm.android.phone.kotlin

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mm.android.base.event.PersonCenterEvent
import com.mm.android.base.provider.DssPasswordPreferencesProvider
import com.mm.android.base.utils.UIUtility
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerActivity as CommonSpinnerActivityNew
import com.mm.android.base.views.PwdDialogActivity
import com.mm.android.direct.gdmssphone.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.phone.more.PasswordConfirmActivity
import com.mm.android.unifiedapimodule.ProviderManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivityForResult

/**
 * The activity is its own click listener for the setting rows. The fields below mirror stored
 * preferences and are written back each time a picker result arrives.
 */
class UniLocalSettingActivity() : BaseActivity(), View.OnClickListener {
    private var hardDecoding = false
    private var password: String? = null
    /**
     * 0 means protection is off and any other value means on. setPasswordProtection keys the
     * switch state and the visibility of the modify-password row on this rule.
     */
    private var passwordProtection = 0
    private var isAes = false
    private var captureMode = 0
    /**
     * Maps a view id to the view that findViewById found for it. getCachedView fills it lazily.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf<Int, View>()
    /**
     * These "method" codes are sent to PwdDialogActivity and read back from its result and from
     * PersonCenterEvent to decide what to do.
     */
    private val ENABLE_PASSWORD_PROTECTION_CODE = 101
    private val DISABLE_PASSWORD_PROTECTION_CODE = 102
    private val MODIFY_PASSWORD_CODE = 103
    /**
     * These defaults hold only until loadSettings replaces them with stored values.
     */
    private var ptzConfig = 5
    private var pushTime = 1
    private var prePlaybackTime = 2
    private var denoise = 5

    /**
     * The arrays load lazily on first use. The stored index for each setting is used directly as a
     * position in its array.
     */
    private val captureModeItems: Array<String> by lazy { resources.getStringArray(R.array.local_cfg_capture_mode) }
    private val pushTimeItems: Array<String> by lazy { resources.getStringArray(R.array.local_cfg_push_time) }
    private val prePlaybackTimeItems: Array<String> by lazy { resources.getStringArray(R.array.local_cfg_preplayback_time) }
    private val denoiseItems: Array<String> by lazy { resources.getStringArray(R.array.local_setting_deniose) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the keep-screen-on window flag, so the display may turn off while this screen is
        // shown.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.setting_layout)
        // This must run after setContentView, because loadPasswordSettings updates the switch
        // through getCachedView. Before the layout is set no views would be found, and the !!
        // assertions would throw.
        loadSettings()
        // setupViews reads the fields loaded just above to fill the value labels.
        setupViews()
        bindEvent()
    }

    /**
     * Both listeners assume these ids exist in setting_layout; the !! throws if one is missing.
     */
    private fun bindEvent() {
        getCachedView(R.id.protect_passwd_switch)!!.onClick {
            onProtectSwitchClicked()
        }

        getCachedView(R.id.modify_passwd_view)!!.onClick {
            launchPwdDialog(MODIFY_PASSWORD_CODE)
        }
    }

    /**
     * Each value comes from DssConfigPreferencesUtils. setupViews later uses these values as array
     * positions without a range check.
     */
    private fun loadSettings() {
        loadPasswordSettings()
        ptzConfig = DssConfigPreferencesUtils.getInstance(baseContext).getPTZConfig()
        captureMode = DssConfigPreferencesUtils.getInstance(baseContext).getCaptureMode()
        pushTime = DssConfigPreferencesUtils.getInstance(baseContext).getPushTime()
        prePlaybackTime = DssConfigPreferencesUtils.getInstance(baseContext).getPrePlaybackTime()
        hardDecoding = DssConfigPreferencesUtils.getInstance(baseContext).getHarddecoding()
        denoise = DssConfigPreferencesUtils.getInstance(baseContext).getDenoise()
    }

    /**
     * The setPasswordProtection call refreshes the switch and also writes the same value back to
     * preferences.
     */
    private fun loadPasswordSettings() {
        password = DssPasswordPreferencesProvider.getInstance(baseContext).getPassword()
        passwordProtection = DssPasswordPreferencesProvider.getInstance(baseContext).getPasswordProtection()
        isAes = DssPasswordPreferencesProvider.getInstance(baseContext).isAes()
        setPasswordProtection(passwordProtection)
    }

    /**
     * With no stored password, the user must first set one in PasswordConfirmActivity. Otherwise
     * the dialog is asked to enable protection when it is 0, or to disable it for any other value.
     */
    private fun onProtectSwitchClicked() {
        if (password == null) {
            startPasswordConfirm()
        } else {
            launchPwdDialog(if (passwordProtection == 0)
                ENABLE_PASSWORD_PROTECTION_CODE else DISABLE_PASSWORD_PROTECTION_CODE)
        }
    }

    /**
     * The result comes back under request code 140, which is handled first in onActivityResult.
     */
    private fun startPasswordConfirm() {
        val intent = Intent()
        intent.setClass(this, PasswordConfirmActivity::class.java)
        startActivityForResult(intent, 140)
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
    }

    /**
     * Passes the current password, its isAes flag and the method code to the dialog. The result
     * returns under request code 142, where the "method" extra picks the action.
     */
    private fun launchPwdDialog(method: Int) {
        val pwd = Intent()
        pwd.putExtra("password", password)
        pwd.putExtra("type", 1)
        pwd.putExtra("method", method)
        pwd.putExtra("isAes", isAes)
        pwd.setClass(this, PwdDialogActivity::class.java)
        startActivityForResult(pwd, 142)
    }

    /**
     * This one place keeps the field, the switch, the modify row and the stored preference in
     * step. For example, 1 selects the switch and shows the modify row; 0 deselects it and hides
     * the row.
     */
    private fun setPasswordProtection(protection: Int) {
        passwordProtection = protection
        getCachedView(R.id.protect_passwd_switch)!!.isSelected = (passwordProtection != 0)
        if (passwordProtection == 0) {
            getCachedView(R.id.modify_passwd_view)!!.visibility = View.GONE
        } else {
            getCachedView(R.id.modify_passwd_view)!!.visibility = View.VISIBLE
        }
        savePasswordProtection(passwordProtection)
    }

    private fun savePasswordProtection(protection: Int) {
        DssPasswordPreferencesProvider.getInstance(baseContext).setPasswordProtection(protection)
    }

    /**
     * Every cast and !! below throws if setting_layout lacks that id. The push time label uses
     * index pushTime + 1, because the stored value sits one below its list position: a stored -1
     * shows item 0.
     */
    private fun setupViews() {
        (getCachedView(R.id.title_center) as TextView).setText(R.string.common_setting)
        (getCachedView(R.id.title_left_image) as ImageView).apply {
            visibility = View.VISIBLE
            setImageResource(R.drawable.title_btn_back)
            onClick {
                finish()
            }
        }
        (getCachedView(R.id.setting_ptz_value) as TextView).text = ptzConfig.toString()
        (getCachedView(R.id.setting_capture_mode_value) as TextView).text = captureModeItems[captureMode]
        (getCachedView(R.id.setting_push_time_value) as TextView).text = pushTimeItems[pushTime + 1]
        (getCachedView(R.id.setting_preplayback_time_value) as TextView).text = prePlaybackTimeItems[prePlaybackTime]
        (getCachedView(R.id.setting_denoise_value) as TextView).text = denoiseItems[denoise]
        (getCachedView(R.id.local_cfg_hard_decoding_checkbox) as ImageView).isSelected = hardDecoding
        (getCachedView(R.id.setting_ptz) as LinearLayout).setOnClickListener(this)
        (getCachedView(R.id.setting_capture_mode) as LinearLayout).setOnClickListener(this)

        (getCachedView(R.id.setting_push_time) as LinearLayout).apply {
            // The push time row is visible only when the product flavor equals "plus". Its click
            // listener is attached either way.
            visibility = if (UIUtility.getProductFlavor(baseContext).equals("plus")) {
                View.VISIBLE
            } else {
                View.GONE
            }
            setOnClickListener(this@UniLocalSettingActivity)
        }

        (getCachedView(R.id.setting_preplayback_time) as LinearLayout).setOnClickListener(this)

        (getCachedView(R.id.setting_denoise) as LinearLayout).setOnClickListener(this)
        (getCachedView(R.id.local_cfg_hard_decoding_checkbox) as ImageView).setOnClickListener(this)
        (getCachedView(R.id.setting_preplayback_time) as LinearLayout).visibility = View.GONE
        // The pre-playback row and its divider are hidden after the listener is set, so its picker
        // cannot be reached by tapping here.
        getCachedView(R.id.setting_preplayback_time_line)!!.visibility = View.GONE
        (getCachedView(R.id.start_default_view) as LinearLayout).setOnClickListener(this)

        // The start-default-view row and its divider show only when the app type is 101 and both
        // the username and the account email are non-empty. Otherwise both are hidden.
        if (ProviderManager.getAppProvider().getAppType() == 101 && !TextUtils.isEmpty(ProviderManager.getUserProvider().getUsername())
                && !TextUtils.isEmpty(ProviderManager.getUserProvider().getAccountEmail())) {
            getCachedView(R.id.start_default_view_line)!!.visibility = View.VISIBLE
            (getCachedView(R.id.start_default_view) as LinearLayout).visibility = View.VISIBLE
            refreshStartDefaultView()
        } else {
            getCachedView(R.id.start_default_view_line)!!.visibility = View.GONE
            (getCachedView(R.id.start_default_view) as LinearLayout).visibility = View.GONE
        }
    }

    /**
     * If nothing is stored, the label keeps whatever text the layout gave it.
     */
    private fun refreshStartDefaultView() {
        val startDefaultViewSetting = DssConfigPreferencesUtils
                .getInstance(this)
                .getStartDefaultViewSetting()
        if (StringUtils.notNullNorEmpty(startDefaultViewSetting)) {
            val defaultViewName = getDefaultViewName(startDefaultViewSetting)
            (getCachedView(R.id.start_default_view_value) as TextView).text = defaultViewName
        }
    }

    /**
     * Turns a stored key into a display string. Null, empty and unknown keys all fall back to
     * home_bar_home; for example, "default_view_alarm" gives home_menu_alarm.
     */
    private fun getDefaultViewName(defaultView: String?) : String {
        var defaultViewName = resources.getString(R.string.home_bar_home)
        if (StringUtils.notNullNorEmpty(defaultView)) {

            if (null != defaultView) {
                when (defaultView) {
                    "default_view_preview" -> defaultViewName = resources.getString(R.string.home_menu_preview)
                    "default_view_alarm" -> defaultViewName = resources.getString(R.string.home_menu_alarm)
                    "default_view_door" -> defaultViewName = resources.getString(R.string.home_menu_door)

                    "default_view_home" -> defaultViewName = resources.getString(R.string.home_bar_home)
                    "default_view_door_access" -> defaultViewName = resources.getString(R.string.device_type_door_access)
                }

            }

        }

        return defaultViewName
    }

    /**
     * Dispatches on the request code: 140 is password setup, 400 is the start default view, 118 is
     * the picker result, and 142 is the password dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 140) {
            if (resultCode == Activity.RESULT_OK) {
                // On success, protection is forced on and the password settings are re-read, so
                // password and isAes reflect the newly set password.
                passwordProtection = 1
                setPasswordProtection(passwordProtection)
                savePasswordProtection(passwordProtection)
                loadPasswordSettings()
            } else {
                // On cancel, the current value is re-applied and the switch stays as it was.
                setPasswordProtection(passwordProtection)
            }
        } else {
            // The early return keeps the start-default-view result out of the picker handling
            // below.
            if (requestCode == 400) {
                if (resultCode == Activity.RESULT_OK && null != intent) {
                    val defaultviewname = intent.getStringExtra("default_view_activity_result_default_view_name")
                    // The label changes only when a non-empty name comes back. Nothing is saved to
                    // preferences here.
                    if (StringUtils.notNullNorEmpty(defaultviewname)) {
                        (getCachedView(
                                R.id.start_default_view_value
                        ) as TextView).text = defaultviewname
                    }
                }

                return
            }

            if (intent != null) {
                if (requestCode == 118) {
                    val eventId = intent.getIntExtra("eventId", 0)
                    // Assumes the picker returns a non-null, non-empty list, and only its first id
                    // is used.
                    val itemIds: ArrayList<Int> = intent.getIntegerArrayListExtra("item_selected_ids")!!
                    val itemId = itemIds[0]
                    when (eventId) {
                        // The PTZ items are "1" to "8", so picked index 3 becomes ptzConfig 4.
                        132 -> {
                            ptzConfig = itemId + 1
                            (getCachedView(R.id.setting_ptz_value) as TextView).text = ptzConfig.toString()
                            DssConfigPreferencesUtils.getInstance(baseContext)
                                    .setPTZConfig(ptzConfig)

                            return
                        }
                        134 -> {
                            captureMode = itemId
                            val stringArray = captureModeItems
                            (getCachedView(R.id.setting_capture_mode_value)
                                    as TextView).text = stringArray[itemId]

                            DssConfigPreferencesUtils
                                    .getInstance(baseContext)
                                    .setCaptureMode(captureMode)
                            return
                        }
                        136 -> {
                            // This is the inverse of the +1 offset in showSettingSpinner: item 0
                            // is stored as -1, and item 2 as 1.
                            pushTime = itemId - 1
                            val stringArray = pushTimeItems
                            (getCachedView(R.id.setting_push_time_value) as TextView).text = stringArray[itemId]
                            DssConfigPreferencesUtils
                                    .getInstance(baseContext)
                                    .setPushTime(pushTime)
                            return
                        }
                        138 -> {
                            prePlaybackTime = itemId
                            val stringArray = prePlaybackTimeItems
                            (getCachedView(R.id.setting_preplayback_time_value) as TextView).text = stringArray[itemId]
                            DssConfigPreferencesUtils
                                    .getInstance(baseContext)
                                    .setPrePlaybackTime(prePlaybackTime)
                            return
                        }
                        139 -> {
                            denoise = itemId
                            val stringArray = denoiseItems
                            (getCachedView(R.id.setting_denoise_value) as TextView).text = stringArray[itemId]

                            DssConfigPreferencesUtils
                                    .getInstance(baseContext)
                                    .setDenoise(denoise)
                            return
                        }
                    }

                } else if (requestCode == 142) {
                    // The result is acted on only with RESULT_OK on Lollipop or newer; otherwise
                    // nothing changes.
                    if (resultCode == Activity.RESULT_OK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The default 0 matches no branch, so a missing extra does nothing.
                        val method = intent.getIntExtra("method", 0)
                        when (method) {
                            ENABLE_PASSWORD_PROTECTION_CODE -> {
                                setPasswordProtection(1)
                                return
                            }
                            DISABLE_PASSWORD_PROTECTION_CODE -> {
                                setPasswordProtection(0)
                                return
                            }
                            // Modifying the password sends the user to PasswordConfirmActivity.
                            // Its result returns as 140 and turns protection on.
                            MODIFY_PASSWORD_CODE -> {
                                startPasswordConfirm()
                                return
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the title, the item list and the preselected index for the clicked row, then opens
     * the picker under request code 118. The eventId is echoed back and tells onActivityResult
     * which setting was changed.
     */
    private fun showSettingSpinner(id: Int) {
        var title = ""
        var eventId = 0

        val itemTitles: ArrayList<String> = ArrayList()
        val selectedIds: ArrayList<Int> = ArrayList()

        when (id) {
            R.id.setting_capture_mode -> {
                eventId = 134
                title = getString(R.string.local_cfg_snapshot_mode)
                val value = captureMode
                selectedIds.add(value)

                itemTitles.addAll(captureModeItems)

            }
            R.id.setting_preplayback_time -> {
                eventId = 138
                title = getString(R.string.local_cfg_preplayback_time)
                val value = prePlaybackTime
                selectedIds.add(value)

                itemTitles.addAll(prePlaybackTimeItems)

            }
            R.id.setting_push_time -> {
                eventId = 136
                title = getString(R.string.local_cfg_push_time)
                // The stored push time is one below its list position, so a stored 0 preselects
                // index 1.
                val value = pushTime + 1
                selectedIds.add(value)
                itemTitles.addAll(pushTimeItems)

            }
            R.id.setting_ptz -> {
                eventId = 132
                title = getString(R.string.local_cfg_ptz_step)
                // The PTZ list is built in code as "1" through "8". The preselected index is
                // ptzConfig - 1, so 5 gives index 4.
                var i = 1
                while (i <= 8) {
                    itemTitles.add(i.toString())
                    ++i
                }
                val value = ptzConfig - 1
                selectedIds.add(value)
            }
            R.id.setting_denoise -> {
                eventId = 139
                title = getString(R.string.local_setting_denoise)
                val value = denoise
                selectedIds.add(value)

                itemTitles.addAll(denoiseItems)

            }
        }

        // Anko's startActivityForResult passes these pairs as intent extras.
        // CommonSpinnerActivityNew is the import alias for CommonSpinnerActivity.
        startActivityForResult<CommonSpinnerActivityNew>(118,
                "title" to title,
                "item_titles" to itemTitles,
                "item_selected_ids" to selectedIds,
                "eventId" to eventId)

        overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
    }

    override fun onClick(v: View?) {
        if (v != null) {
            // Hard decoding toggles in place: its selection flips and is saved at once, without a
            // picker.
            if (v.id == R.id.local_cfg_hard_decoding_checkbox) {
                val selected = !v.isSelected
                v.isSelected = selected
                DssConfigPreferencesUtils
                        .getInstance(baseContext)
                        .setHarddecoding(selected)
            }
            else if (v.id == R.id.start_default_view) {
                val intent = Intent()
                intent.setClass(this,
                        StartDefaultViewSettingActivity::class.java)
                // The result is expected in onActivityResult under request code 400.
                goToActivityForResult(intent, 400)
            }
            else {
                showSettingSpinner(v.id)
            }
        }
    }

    /**
     * Runs on the main thread for PersonCenterEvent with code "pwd_protection_right". It applies
     * enable or disable like the 142 branch but has no modify case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        if (event is PersonCenterEvent && "pwd_protection_right" == event.code) {
            val intent = event.intent
            val method = intent.getIntExtra("method", 0)
            when (method) {
                ENABLE_PASSWORD_PROTECTION_CODE -> {
                    setPasswordProtection(1)
                }
                DISABLE_PASSWORD_PROTECTION_CODE -> {
                    setPasswordProtection(0)
                }
            }
        }
    }

    /**
     * Returns the cached view or looks it up. A null lookup is not cached, so a missing id is
     * searched again on each call and keeps returning null.
     */
    fun getCachedView(viewId: Int): View? {
        val viewCache = this.viewCache
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById<View>(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }
}
