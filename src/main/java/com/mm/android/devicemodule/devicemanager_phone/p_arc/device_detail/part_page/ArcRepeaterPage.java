/*
 * Fills and updates the settings page of one part, which has rows for name, enabled status, LED
 * indicator, launch power, cloud upgrade and a peripheral match entry. updatePartInfo writes all
 * fields at once from an ArcPartInfo, and updateDeviceCaps shows or hides the enable and LED rows.
 * The show and toggle methods then change one field at a time, and they do nothing when
 * getRootView returns null. Its value mappings match ArcPartPageAdapter's sibling ArcOutAlarmPage,
 * but it has no external power, alarm duration, beep volume or alarm status fields.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;

public class ArcRepeaterPage extends BaseArcPartPage {
    @Override
    public void initViews() {
        // arc_part_peripheral_match is registered here and is not registered on ArcOutAlarmPage.
        setClickListener(R.id.arc_part_ll_edit);
        setClickListener(R.id.arc_part_ll_allocation_area);
        setClickListener(R.id.arc_part_ll_enabled);
        setClickListener(R.id.arc_part_iv_led_indicator_switch);
        setClickListener(R.id.arc_part_rl_single_intensity_check);
        setClickListener(R.id.arc_part_ll_launch_power);
        setClickListener(R.id.arc_part_ll_cloud_upgrade);
        setClickListener(R.id.device_function_delete);
        setClickListener(R.id.arc_part_peripheral_match);
    }

    @Override
    public void updatePartInfo(ArcPartInfo partInfo) {
        TextView textView = (TextView) findCachedView(R.id.arc_part_tv_edit_value);
        textView.setText(partInfo.getName());

        TextView enableTextView = (TextView) findCachedView(R.id.arc_part_tv_enabled_value);
        TextView tipTextView = (TextView) findCachedView(R.id.arc_part_enable_tip_tv);

        // Uses the same status mapping: "0" is open, "1" is exclude dismantle and "2" is closed.
        // Null or empty is treated as open, and any other code leaves the texts as they were.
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

        // The LED switch state comes from getLedEnable.
        findCachedView(R.id.arc_part_iv_led_indicator_switch).setSelected(partInfo.getLedEnable());
        TextView launchPowerTv = (TextView) findCachedView(R.id.arc_part_tv_launch_power_value);

        // Only 0, 1 and 3 set text, giving auto, low and high with the ring-volume strings. For
        // example, an rssi of 2 leaves the previous label.
        if (partInfo.getRssi()==0) {
            launchPowerTv.setText(R.string.fun_alarm_trigger_auto);
        } else if (partInfo.getRssi() == 1) {
            launchPowerTv.setText(R.string.device_function_ring_volume_config_low);
        } else if (partInfo.getRssi() == 3) {
            launchPowerTv.setText(R.string.device_function_ring_volume_config_high);
        }
    }

    @Override
    public void updateDeviceCaps(DeviceCaps caps) {
        // Only the rows are toggled here, so the enable and LED tip views keep whatever visibility
        // the layout gives them.
        if (caps!=null){

            //开启
            if (caps.getSupDisableSensor()){
                findCachedView(R.id.arc_part_ll_enabled).setVisibility(View.VISIBLE);
            }else {
                findCachedView(R.id.arc_part_ll_enabled).setVisibility(View.GONE);
            }

            //指示灯
            if (caps.getSupDisableLed()){
                findCachedView(R.id.arc_part_rl_led_indicator).setVisibility(View.VISIBLE);
            }else {
                findCachedView(R.id.arc_part_rl_led_indicator).setVisibility(View.GONE);
            }

        }else {

            // Without caps both rows are hidden, the same result as caps that support neither
            // feature.
            findCachedView(R.id.arc_part_ll_enabled).setVisibility(View.GONE);
            findCachedView(R.id.arc_part_rl_led_indicator).setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        // The layout must contain every view id used by this page, because each findCachedView
        // result is cast and used without a null check.
        return R.layout.page_arc_repeater;
    }

    @Override
    public void showHasNewVersion(boolean hasNewVersion) {
        // Does nothing when getRootView returns null. The other single-field methods below use the
        // same guard.
        if (getRootView() != null) {
            TextView upgradeValueTv = (TextView) findCachedView(R.id.arc_part_tv_cloud_upgrade_value);
            upgradeValueTv.setText(hasNewVersion ? R.string.device_function_upgrade_has_new : R.string.device_function_upgrade_no_new);
        }
    }

    @Override
    public void showUpgradeText(String upgradeText) {
        if (getRootView() != null) {
            TextView upgradeValueTv = (TextView) findCachedView(R.id.arc_part_tv_cloud_upgrade_value);
            // Overwrites the label that showHasNewVersion set with caller-supplied text.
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
        // Repeats the updatePartInfo status mapping, so both paths agree for every code.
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
    public void toggleLedIndicator() {
        if (getRootView() != null) {
            View view = findCachedView(R.id.arc_part_iv_led_indicator_switch);
            // Inverts the switch's current on-screen state, so two calls restore the original.
            view.setSelected(!view.isSelected());
        }
    }

    @Override
    public void showLaunchPower(int launchPower) {
        if (getRootView() != null) {
            TextView launchPowerTv = (TextView) findCachedView(R.id.arc_part_tv_launch_power_value);
            // launchPower uses the same codes as getRssi in updatePartInfo, and values other than
            // 0, 1 and 3 change nothing.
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
