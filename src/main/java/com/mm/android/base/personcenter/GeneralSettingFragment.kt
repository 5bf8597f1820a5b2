/*
 * A settings screen that shows local playback switches, a default preview entry and a cloud push
 * reminder switch with a daily receive-time window. onCreateView registers a local receiver for
 * the "logout_by_auth_error" action, and onDestroyView removes it. onViewCreated sets up the title
 * and switches, and onResume refreshes the default preview label and, when allowed, reloads the
 * push config. Push changes go through requestPushSetting with a handler that ignores results once
 * the activity is gone, dismisses the progress dialog and then updates the views. receiveTime is
 * shared by loading, the time dialog and saving, and it is also stored per user in preferences.
 */
package com.mm.android.base.personcenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mm.android.base.provider.DssGeneralConfigPreferencesProvider
import com.mm.android.base.utils.CommonHelper
import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.PreferencesHelper
import com.mm.android.mobilecommon.widget.PeriodSelectPadDialog
import com.mm.android.unifiedapimodule.ProviderManager
import com.mm.logic.R

class GeneralSettingFragment : BaseFragment(), View.OnClickListener {

    /**
     * Separates the start and end of receiveTime; because the times themselves use colons, one
     * split gives exactly the two parts.
     */
    private val SEGMENT_SEPARATOR = "-"
    /**
     * Mirrors the server's push status, set from loadPushConfig (status == 1) and after a
     * successful setPushRemindEnabled.
     */
    private var remindEnabled: Boolean = false
    /**
     * Current receive window in the form "HH:mm-HH:mm", e.g. "22:00-07:30"; empty until loaded or
     * set, and sent with every push-setting request.
     */
    private var receiveTime: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with the unregister in onDestroyView, so the receiver lives exactly as long as
        // this view and is registered again if the view is recreated.
        registerLocalReceiver()
        return inflater.inflate(com.mm.android.AMCREST2.R.layout.activity_uni_general_setting, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterLocalReceiver()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from UniDefaultPreviewActivity shows the newly chosen
        // preview type.
        this.initData()
        // Safe to call requireView here because onViewCreated has already run before onResume.
        updateDisturbRemindVisibility()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun registerLocalReceiver() {
        // Only broadcasts sent through LocalBroadcastManager on the application context reach this
        // receiver.
        LocalBroadcastManager.getInstance(requireContext().applicationContext).registerReceiver(
            localReceiver,
            IntentFilter().apply {
                addAction("logout_by_auth_error")
            }
        )
    }

    private fun unregisterLocalReceiver() {
        LocalBroadcastManager.getInstance(requireContext().applicationContext).unregisterReceiver(localReceiver)
    }

    private val localReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return
            if ("logout_by_auth_error" == intent.action) {
                // Clears any progress dialog left by a pending push request before telling the
                // user the login token is invalid.
                dismissProgressDialog()
                CommonHelper.showToast(
                    context.applicationContext, resources
                        .getString(R.string.user_login_token_invalid),
                    Toast.LENGTH_SHORT,
                    false,
                    false
                )
            }
        }
    }

    private fun updateDisturbRemindVisibility() {
        // The reminder section is shown only when the OEM setup needs a cloud account and the user
        // has a non-empty token; only then is the push config fetched, so every resume in that
        // case starts a load with a progress dialog.
        if (OEMMoudle.instance().isNeedCloudAccount()) {
            if (!TextUtils.isEmpty(ProviderManager.getUserProvider().getToken())) {
                requireView().findViewById<LinearLayout>(com.mm.android.direct.gdmssphone.R.id.disturb_message_remind_layout).visibility = View.VISIBLE
                loadPushConfig()
            } else {
                requireView().findViewById<LinearLayout>(com.mm.android.direct.gdmssphone.R.id.disturb_message_remind_layout).visibility = View.GONE
            }
        } else {
            requireView().findViewById<LinearLayout>(com.mm.android.direct.gdmssphone.R.id.disturb_message_remind_layout).visibility = View.GONE
        }
    }

    private fun toggleAutoPlayback(view: View) {
        // The selected state is the switch value: it is flipped first, then the new value is
        // persisted so the view and the preference agree.
        view.isSelected = !view.isSelected
        DssGeneralConfigPreferencesProvider.getInstance(ProviderManager.getAppProvider().getAppContext())
            .setAutoPlayback(view.isSelected)
    }

    private fun toggleMemoryPlayback(view: View) {
        view.isSelected = !view.isSelected
        DssGeneralConfigPreferencesProvider.getInstance(ProviderManager.getAppProvider().getAppContext())
            .setMemoryPlayback(view.isSelected)
    }

    private fun toggleRemindSwitch() {
        // The switch stays disabled until the request handler enables it again, which blocks a
        // second request while one is pending; the requested value is the inverse of the current
        // selection.
        requireView().findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.remind_switch).setEnabled(false)
        setPushRemindEnabled(!requireView().findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.remind_switch).isSelected)
    }

    private fun setupViews() {
        initTitle()
        setupSwitchesAndListeners()
    }

    private fun setPushRemindEnabled(enabled: Boolean) {
        showProgressDialog(R.layout.common_progressdialog_layout)
        // Status 1 means enabled and 0 disabled; the current receiveTime is sent unchanged, so
        // only the status changes.
        ProviderManager.getPushConfigProvider().requestPushSetting(
            if (enabled) 1 else 0,
            receiveTime,
            object : LCBusinessHandler(context?.applicationContext) {
                override fun handleBusiness(msg: Message) {
                    // The handler can fire after the activity is finishing; returning early avoids
                    // touching a detached view, but it also leaves the progress dialog showing.
                    if (activity == null || activity!!.isFinishing()) {
                        return
                    }
                    dismissProgressDialog()
                    requireView().findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.remind_switch).setEnabled(true)
                    // Success needs what == 1 and arg1 == 0; obj then carries a Boolean that must
                    // be true before any state changes, and a false result changes nothing and
                    // shows no toast.
                    if (msg.what == 1 && msg.arg1 == 0) {
                        if (msg.obj as Boolean /*setSuccess*/) {
                            // Flips the current selection, which matches the requested value
                            // because the request asked for the inverse.
                            updateRemindSwitch(!requireView().findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.remind_switch).isSelected)
                            remindEnabled = enabled
                            ProviderManager.getPushConfigProvider().setPushGlobalEnabled(remindEnabled)
                            requireView().findViewById<LinearLayout>(com.mm.android.direct.gdmssphone.R.id.disturb_message_remind_contianer).visibility =
                                if (remindEnabled) View.VISIBLE else View.GONE
                        }
                    } else {
                        // Code 60005 gets a fixed "save failed" message; every other code is
                        // turned into text by UniBusinessErrorTip.
                        if (msg.arg1 == 60005) {
                            toast(R.string.common_msg_save_cfg_failed, 0)
                        } else {
                            toast(
                                UniBusinessErrorTip.getErrorTip(
                                    msg.arg1,
                                    context
                                ),
                                0
                            )
                        }
                    }
                }
            }
        )
    }

    private fun onTimeSectionClick() {
        // These defaults cover the whole day, 00:00 to 23:59, and are used when receiveTime is
        // empty, shorter than 10 characters or unparsable.
        var startHour: Int = 0
        var startMinute: Int = 0
        var endHour: Int = 23
        var endMinute: Int = 59
        // receiveTime has the form HH:mm-HH:mm
        if (!TextUtils.isEmpty(receiveTime) && receiveTime.length >= 10) {
            try {
                // Fixed offsets: for "22:00-07:30", 0..2 gives "22", 3..5 gives "00", 6..8 gives
                // "07" and 9 onward gives "30". If a later field fails, the fields parsed before
                // it keep their new values.
                startHour = receiveTime.substring(0, 2).toInt()
                startMinute = receiveTime.substring(3, 5).toInt()
                endHour = receiveTime.substring(6, 8).toInt()
                endMinute = receiveTime.substring(9).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The trailing lambda is the PeriodSelectListener; it receives the chosen times and the
        // dialog.
        showPeriodDialog(
            startHour, startMinute, endHour, endMinute
        ) { beginHour, beginMinute, endHour, endMinute, dialog ->
            val beginHourStr = String.format("%02d", beginHour)
            // Zero-padding gives the same fixed-width form parsed above, e.g. 7, 5, 23, 0 becomes
            // "07:05-23:00".
            val beginMinuteStr = String.format("%02d", beginMinute)
            val endHourStr = String.format("%02d", endHour)
            val endMinuteStr = String.format("%02d", endMinute)
            val selectTimeSection = beginHourStr + ":" + beginMinuteStr + "-" + endHourStr + ":" + endMinuteStr
            // receiveTime is not changed here; savePeriodConfig updates it only after the server
            // accepts the window.
            savePeriodConfig(selectTimeSection)
            dialog.dismiss()
        }
    }

    private fun showPeriodDialog(
            beginHour: Int,
            beginMinute: Int,
            endHour: Int,
            endMinute: Int,
            listener: PeriodSelectPadDialog.PeriodSelectListener?
    ) {
        // When the fragment is detached, context is null and no dialog is shown.
        context?.let {
            val periodPadDialog = PeriodSelectPadDialog(it)
            periodPadDialog.setPeriodSelectListener(listener)
            periodPadDialog.setBeginHour(beginHour)
            periodPadDialog.setBeginMinute(beginMinute)
            periodPadDialog.setEndHour(endHour)
            periodPadDialog.setEndMinute(endMinute)
            periodPadDialog.show()
        }
    }

    private fun savePeriodConfig(periodConfig: String) {
        showProgressDialog(R.layout.common_progressdialog_layout)
        // Always sends status 1, so saving a window also requests that reminders be enabled.
        ProviderManager.getPushConfigProvider().requestPushSetting(
            1,
            periodConfig,
            object : LCBusinessHandler(context?.applicationContext) {
                override fun handleBusiness(msg: Message) {
                    if (activity == null || activity!!.isFinishing) {
                        return
                    }
                    dismissProgressDialog()
                    if (msg.what == 1 && msg.arg1 == 0) {
                        // Stores the value the server accepted, shows it, then persists it for
                        // this user.
                        receiveTime = periodConfig
                        updateTimeSectionText(receiveTime)
                        saveReceiveTime()
                    } else {
                        toast(
                            UniBusinessErrorTip.getErrorTip(
                                msg.arg1,
                                context
                            ),
                            0
                        )
                    }
                }
            })

    }

    private fun setupSwitchesAndListeners() {
        // The comparison with true leaves the switch unselected unless the stored value is exactly
        // true.
        requireView().findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.auto_playback).isSelected =
                DssGeneralConfigPreferencesProvider.getInstance(ProviderManager.getAppProvider().getAppContext()).isAutoPlayback() == true
        requireView().findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.memory_playback).isSelected =
                DssGeneralConfigPreferencesProvider.getInstance(ProviderManager.getAppProvider().getAppContext()).isMemoryPlayback() == true
        requireView().findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.auto_playback).setOnClickListener(this)
        requireView().findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.memory_playback).setOnClickListener(this)
        requireView().findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.remind_switch).setOnClickListener(this)
        requireView().findViewById<TableRow>(com.mm.android.direct.gdmssphone.R.id.time_section_layout).setOnClickListener(this)
        // In tab mode the default preview row is hidden and gets no listener, and initData also
        // skips its label.
        if (ProviderManager.getDMSSCompatibleProvider().isTabMode()) {
            requireView().findViewById<TableRow>(com.mm.android.direct.gdmssphone.R.id.default_preview_layout).visibility = View.GONE
        } else {
            requireView().findViewById<TableRow>(com.mm.android.direct.gdmssphone.R.id.default_preview_layout).setOnClickListener(this)
        }
    }

    private fun initTitle() {
        if (ProviderManager.getDMSSCompatibleProvider().isTabMode()) {
            // Tab mode has no back button; otherwise the left image becomes a back button handled
            // by onClick.
            requireView().findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.title_left_image).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.title_left_image)
                .setBackgroundResource(R.drawable.title_btn_back)
            requireView().findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.title_left_image).setOnClickListener(this)
        }
        requireView().findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.title_center).setText(R.string.common_general)
        val tip = resources.getString(R.string.time_section_tip)
        val tipEnd = resources.getString(R.string.time_section_tip_end)
        val spannable = SpannableString(tip + tipEnd)
        // Only the tipEnd part is coloured; e.g. a 10-character tip and a 5-character tipEnd put
        // the span over positions 10 to 15.
        spannable.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.color_common_btn_delete_bg_h)),
            tip.length,
            (tip + tipEnd).length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.time_section_tip).text = spannable
    }

    private fun loadPushConfig() {
        showProgressDialog(R.layout.common_progressdialog_layout)
        ProviderManager.getPushConfigProvider().requestPushConfig(object : LCBusinessHandler(context?.applicationContext) {
            override fun handleBusiness(msg: Message) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                dismissProgressDialog()
                if (msg.what == 1 && msg.arg1 == 0) {
                    var pushConfigInfo = msg.obj as UniPushConfigInfo
                    // Only the first entry of the server's receiveTime list is used; a null or
                    // empty list keeps the previous window.
                    if (!(pushConfigInfo.receiveTime == null || pushConfigInfo.receiveTime.size <= 0)) {
                        receiveTime = pushConfigInfo.receiveTime[0]
                        updateTimeSectionText(receiveTime)
                        saveReceiveTime()
                    }
                    // Any status other than 1 counts as disabled.
                    remindEnabled = pushConfigInfo.status == 1
                    updateRemindSwitch(remindEnabled)
                } else if (23029 != msg.arg1) { // error 23029 is not shown to the user
                    toast(
                        UniBusinessErrorTip.getErrorTip(
                            msg.arg1,
                            context
                        ),
                        0
                    )
                }
            }
        })

    }

    private fun saveReceiveTime() {
        // The key includes the user id, so each account keeps its own window, e.g. user 42 uses
        // "msg_push_time42".
        val userId: Long = ProviderManager.getUserProvider().getUserId()
        PreferencesHelper.getInstance(context).set("msg_push_time$userId", receiveTime)
    }

    fun setReceiveTime(value: String) {
        // Changes neither the view nor the stored preference; call updateTimeSectionText to
        // display the new value.
        receiveTime = value
    }

    fun getReceiveTime(): String {
        return receiveTime
    }

    private fun updateRemindSwitch(enabled: Boolean) {
        requireView().findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.remind_switch).setSelected(enabled)
        if (enabled) {
            requireView().findViewById<LinearLayout>(com.mm.android.direct.gdmssphone.R.id.disturb_message_remind_contianer).visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the container's space in the layout while hiding it.
            requireView().findViewById<LinearLayout>(com.mm.android.direct.gdmssphone.R.id.disturb_message_remind_contianer).visibility = View.INVISIBLE
        }
    }

    fun updateTimeSectionText(mReceiveTime: String) {
        var startTime: String = "00:00"
        var endTime: String = "23:59"
        var spareStr: String = ""
        // Without a separator the whole-day default is shown. A window that ends at or before its
        // start crosses midnight and gets the next-day label before the end, e.g. "22:00-07:30"
        // becomes "22:00-" + next_day + "07:30".
        if (mReceiveTime.contains(SEGMENT_SEPARATOR)) {
            // dropLastWhile removes trailing empty strings from the split, leaving the start and
            // end parts.
            val segments = mReceiveTime.split(SEGMENT_SEPARATOR.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            startTime = segments[0]
            endTime = segments[1]
            if (isFromAfterTo(startTime, endTime)) {
                spareStr = resources.getString(R.string.next_day)
            }
        }
        requireView().findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.time_section_value).text =
            "$startTime-$spareStr$endTime"
    }

    fun isFromAfterTo(fromTime: String, toTime: String): Boolean {
        // Each time must be hour and minute separated by a colon; toInt throws
        // NumberFormatException on non-numeric parts.
        val fromTimeSegments = fromTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val toTimeSegments = toTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val fromHour = fromTimeSegments[0].toInt()
        val fromMinute = fromTimeSegments[1].toInt()
        val toHour = toTimeSegments[0].toInt()
        val toMinute = toTimeSegments[1].toInt()
        // Equal times count as "after", e.g. "08:00" and "08:00" gives true, while "07:59" and
        // "08:00" gives false.
        return if (fromHour > toHour) {
            true
        } else fromHour == toHour && fromMinute >= toMinute
    }

    private fun openDefaultPreview() {
        // Does nothing when the fragment has no activity.
        activity?.let {
            val defaultIntent = Intent(it, UniDefaultPreviewActivity::class.java)
            it.startActivity(defaultIntent)
        }
    }

    private fun finishWithAnimation() {
        activity?.finish()
        // The animation override follows finish so the exit uses the back-slide transition.
        activity?.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back)
    }

    override fun onClick(view: View?) {
        if (view == null) return
        val id = view.id
        // Dispatches on the clicked view's id; ids not listed here are ignored.
        when (id) {
            com.mm.android.AMCREST2.R.id.title_left_image -> {
                finishWithAnimation()
            }
            com.mm.android.AMCREST2.R.id.auto_playback -> {
                toggleAutoPlayback(view)
            }
            com.mm.android.AMCREST2.R.id.memory_playback -> {
                toggleMemoryPlayback(view)
            }
            com.mm.android.AMCREST2.R.id.default_preview_layout -> {
                openDefaultPreview()
            }
            com.mm.android.AMCREST2.R.id.remind_switch -> {
                toggleRemindSwitch()
            }
            com.mm.android.AMCREST2.R.id.time_section_layout -> {
                onTimeSectionClick()
            }
        }
    }

    private fun initData() {
        if (!ProviderManager.getDMSSCompatibleProvider().isTabMode()) {
            // Maps the stored preview type -1, 0, 3 or 4 to its label; any other value leaves the
            // current text unchanged.
            when (ProviderManager.getDMSSLocalDataProvider().getDefaultPreviewType()) {
                -1 -> {
                    requireView().findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.default_preview_text).setText(R.string.bottom_bar_index)
                }
                0 -> {
                    requireView().findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.default_preview_text).setText(R.string.home_menu_preview)
                }
                3 -> {
                    requireView().findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.default_preview_text).setText(R.string.home_menu_door)
                }
                4 -> {
                    requireView().findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.default_preview_text).setText(R.string.home_menu_alarm)
                }
            }
        }
    }

}
