/*
 * Fills and updates the settings page of one part, which has rows for name, enabled status,
 * external power, LED switches, alarm duration, beep volume, launch power and cloud upgrade.
 * Clicks on rows and switches are wired through setClickListener. updatePartInfo writes every
 * field from an ArcPartInfo in one pass, and updateDeviceCaps hides the enable and LED rows the
 * device cannot support. The single-field show and toggle methods patch one view after a setting
 * changes, and each of them does nothing when getRootView returns null. Status, volume and power
 * codes map to string resources, and a code outside its mapped set leaves the previous text in
 * place.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;

public class ArcOutAlarmPage extends BaseArcPartPage {
    @Override
    public void initViews() {
        // Each id here must exist in the page_arc_out_warning layout, together with the view ids
        // read in updatePartInfo.
        setClickListener(R.id.arc_part_ll_edit);
        setClickListener(R.id.arc_part_ll_allocation_area);
        setClickListener(R.id.arc_part_ll_enabled);
        setClickListener(R.id.arc_part_iv_external_power_switch);
        setClickListener(R.id.arc_part_iv_led_indicator_switch);
        setClickListener(R.id.arc_part_ll_voice_setting);
        setClickListener(R.id.arc_part_ll_alarm_duration);
        setClickListener(R.id.arc_part_iv_defence_setting_switch);
        setClickListener(R.id.arc_part_rl_single_intensity_check);
        setClickListener(R.id.arc_part_ll_launch_power);
        setClickListener(R.id.arc_part_ll_cloud_upgrade);
        setClickListener(R.id.arc_part_ll_beep_voice_setting);
        setClickListener(R.id.arc_part_rl_alarm_single_check);
        setClickListener(R.id.device_function_delete);
        setClickListener(R.id.arc_part_iv_alarm_status_indicator_switch);
        setClickListener(R.id.arc_part_ll_control);
    }

    @Override
    public void updatePartInfo(ArcPartInfo partInfo) {
        TextView textView = (TextView) findCachedView(R.id.arc_part_tv_edit_value);
        textView.setText(partInfo.getName());

        TextView enableTextView = (TextView) findCachedView(R.id.arc_part_tv_enabled_value);
        TextView tipTextView = (TextView) findCachedView(R.id.arc_part_enable_tip_tv);

        // Status codes map as follows: "0" is open, "1" is exclude dismantle and "2" is closed.
        // Null or empty falls back to open. Any other non-empty code leaves both texts unchanged.
        if (!TextUtils.isEmpty(partInfo.getSmartDevStatus())) {
            if ("0".equals(partInfo.getSmartDevStatus())) {
                /**
                 * 启用
                 */
                enableTextView.setText(R.string.enable_value_open);
                tipTextView.setText(R.string.enable_tip_value_open);
            } else if ("1".equals(partInfo.getSmartDevStatus())) {
                /**
                 * 排除拆除
                 */
                enableTextView.setText(R.string.enable_value_exclude_dismantle);
                tipTextView.setText(R.string.enable_tip_value_exclude_dismantle);
            } else if ("2".equals(partInfo.getSmartDevStatus())) {
                enableTextView.setText(R.string.enable_value_close);
                tipTextView.setText(R.string.enable_tip_value_close);
            }
        } else {
            /**
             * 启用
             */
            enableTextView.setText(R.string.enable_value_open);
            tipTextView.setText(R.string.enable_tip_value_open);
        }
        ((TextView) findCachedView(R.id.arc_part_led_tip_tv)).setText(R.string.led_tip_description);

        // Only 0 and 1 change the external power switch; any other value keeps its current
        // selected state.
        if (0 == partInfo.getExPowerCheck()) {
            findCachedView(R.id.arc_part_iv_external_power_switch).setSelected(false);
        } else if (1 == partInfo.getExPowerCheck()) {
            findCachedView(R.id.arc_part_iv_external_power_switch).setSelected(true);
        }

        // The alarm status switch, the LED indicator switch and the defence setting switch below
        // each read a different getter from partInfo.
        findCachedView(R.id.arc_part_iv_alarm_status_indicator_switch).setSelected(partInfo.getAlarmLedIndication());
        findCachedView(R.id.arc_part_iv_led_indicator_switch).setSelected(partInfo.getLedEnable());

        TextView alarmDurationTv = (TextView) findCachedView(R.id.arc_part_tv_alarm_duration_value);
        // The duration is shown as its raw number, so 30 displays as "30", with no unit added.
        alarmDurationTv.setText(String.valueOf(partInfo.getDuration()));
        findCachedView(R.id.arc_part_iv_defence_setting_switch).setSelected(partInfo.isLedIndication());

        TextView launchPowerTv = (TextView) findCachedView(R.id.arc_part_tv_launch_power_value);

        //设置哔声音量值
        showBeepVolume(partInfo.getBeepVolume());

        // Launch power reuses the ring-volume strings: 0 shows auto, 1 shows low and 3 shows high.
        // Any other value, such as 2, leaves the previous label.
        if (partInfo.getRssi()==0) {
            launchPowerTv.setText(R.string.fun_alarm_trigger_auto);
        } else if (partInfo.getRssi() == 1) {
            launchPowerTv.setText(R.string.device_function_ring_volume_config_low);
        } else if (partInfo.getRssi() == 3) {
            launchPowerTv.setText(R.string.device_function_ring_volume_config_high);
        }
    }

    /**
     * 显示哔声音量值
     *
     * @param volume
     */
    public void showBeepVolume(int volume) {
        TextView voiceSettingTv = (TextView) findCachedView(R.id.arc_part_tv_beep_voice_setting);
        // Codes 1, 2 and 3 map to low, middle and high. Any other value, such as 0, leaves the
        // text untouched.
        switch (volume) {
            case 1:
                voiceSettingTv.setText(R.string.device_function_ring_volume_config_low);
                break;
            case 2:
                voiceSettingTv.setText(R.string.device_function_ring_volume_config_middle);
                break;
            case 3:
                voiceSettingTv.setText(R.string.device_function_ring_volume_config_high);
                break;
        }
    }

    @Override
    public void updateDeviceCaps(DeviceCaps caps) {
        // Null caps hide both rows and both tips, the same result as caps that support neither
        // feature.
        if (caps!=null){

        //开启
        if (caps.getSupDisableSensor()){
            // The enabled row and its tip always share one visibility, driven by
            // getSupDisableSensor.
            findCachedView(R.id.arc_part_ll_enabled).setVisibility(View.VISIBLE);
            findCachedView(R.id.arc_part_enable_tip).setVisibility(View.VISIBLE);
        }else {
            findCachedView(R.id.arc_part_ll_enabled).setVisibility(View.GONE);
            findCachedView(R.id.arc_part_enable_tip).setVisibility(View.GONE);
        }

        //指示灯
        if (caps.getSupDisableLed()){
            // The LED row and its tip share one visibility, driven by getSupDisableLed.
            findCachedView(R.id.arc_part_rl_led_indicator).setVisibility(View.VISIBLE);
            findCachedView(R.id.arc_part_led_tip).setVisibility(View.VISIBLE);
        }else {
            findCachedView(R.id.arc_part_rl_led_indicator).setVisibility(View.GONE);
            findCachedView(R.id.arc_part_led_tip).setVisibility(View.GONE);
        }

        }else {

        findCachedView(R.id.arc_part_ll_enabled).setVisibility(View.GONE);
        findCachedView(R.id.arc_part_rl_led_indicator).setVisibility(View.GONE);
        findCachedView(R.id.arc_part_enable_tip).setVisibility(View.GONE);
        findCachedView(R.id.arc_part_led_tip).setVisibility(View.GONE);

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_arc_out_warning;
    }

    @Override
    public void showHasNewVersion(boolean hasNewVersion) {
        // Does nothing when getRootView returns null. Every single-field method below uses the
        // same guard before touching a view.
        if (getRootView() != null) {
            TextView upgradeValueTv = (TextView) findCachedView(R.id.arc_part_tv_cloud_upgrade_value);
            // Chooses one of two fixed upgrade strings. showUpgradeText writes free text into the
            // same label, so whichever call comes last wins.
            upgradeValueTv.setText(hasNewVersion ? R.string.device_function_upgrade_has_new : R.string.device_function_upgrade_no_new);
        }
    }

    @Override
    public void showAlarmDuration(int duration) {
        if (getRootView() != null) {
            TextView alarmDurationTv = (TextView) findCachedView(R.id.arc_part_tv_alarm_duration_value);
            // Uses the same raw-number display as updatePartInfo, so 60 shows as "60".
            alarmDurationTv.setText(duration + "");
        }
    }

    @Override
    public void setBeepVolume(int mVoiceSettingStorage) {
        if (getRootView() != null) {
            showBeepVolume(mVoiceSettingStorage);
        }
    }

    @Override
    public void showUpgradeText(String upgradeText) {
        if (getRootView() != null) {
            TextView upgradeValueTv = (TextView) findCachedView(R.id.arc_part_tv_cloud_upgrade_value);
            upgradeValueTv.setText(upgradeText);
        }
    }

    @Override
    public void showName(String name) {
        if (getRootView() != null) {
            TextView textView = (TextView) findCachedView(R.id.arc_part_tv_edit_value);
            textView.setText(name);
        }
    }

    @Override
    public void showEnabledStatus(String enableStatus) {
        // Repeats the status mapping from updatePartInfo, so both paths show identical text for
        // the same code.
        if (getRootView() != null) {
            TextView enableTextView = (TextView) findCachedView(R.id.arc_part_tv_enabled_value);
            TextView tipTextView = (TextView) findCachedView(R.id.arc_part_enable_tip_tv);

            if (!TextUtils.isEmpty(enableStatus)) {
                if ("0".equals(enableStatus)) {
                    /**
                     * 启用
                     */
                    enableTextView.setText(R.string.enable_value_open);
                    tipTextView.setText(R.string.enable_tip_value_open);
                } else if ("1".equals(enableStatus)) {
                    /**
                     * 排除拆除
                     */
                    enableTextView.setText(R.string.enable_value_exclude_dismantle);
                    tipTextView.setText(R.string.enable_tip_value_exclude_dismantle);
                } else if ("2".equals(enableStatus)) {
                    enableTextView.setText(R.string.enable_value_close);
                    tipTextView.setText(R.string.enable_tip_value_close);
                }
            } else {
                    /**
                     * 启用
                     */
                enableTextView.setText(R.string.enable_value_open);
                tipTextView.setText(R.string.enable_tip_value_open);
            }
        }
    }

    @Override
    public void toggleExternalPower() {
        if (getRootView() != null) {
            View view = findCachedView(R.id.arc_part_iv_external_power_switch);
            // Inverts the switch's current on-screen state rather than reading a stored value. Two
            // calls restore the original state, and the other toggle methods behave the same way.
            view.setSelected(!view.isSelected());
        }
    }

    @Override
    public void toggleAlarmStatusIndicator() {
        if (getRootView() != null) {
            View view = findCachedView(R.id.arc_part_iv_alarm_status_indicator_switch);
            view.setSelected(!view.isSelected());
        }
    }

    @Override
    public void toggleDefenceSetting() {
        if (getRootView() != null) {
            View view = findCachedView(R.id.arc_part_iv_defence_setting_switch);
            view.setSelected(!view.isSelected());
        }
    }

    @Override
    public void toggleLedIndicator() {
        if (getRootView() != null) {
            View view = findCachedView(R.id.arc_part_iv_led_indicator_switch);
            view.setSelected(!view.isSelected());
        }
    }

    @Override
    public void showLaunchPower(int launchPower) {
        if (getRootView() != null) {
            TextView launchPowerTv = (TextView) findCachedView(R.id.arc_part_tv_launch_power_value);
            // launchPower uses the same codes as getRssi in updatePartInfo; for example, 3 shows
            // the high string.
            if (launchPower==0) {
                launchPowerTv.setText(R.string.fun_alarm_trigger_auto);
            } else if (launchPower == 1) {
                launchPowerTv.setText(R.string.device_function_ring_volume_config_low);
            } else if (launchPower == 3) {
                launchPowerTv.setText(R.string.device_function_ring_volume_config_high);
            }
        }
    }
}
