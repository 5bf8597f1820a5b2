/*
 * Fills the detail page of a wireless input part from the part info, the hub's caps and the
 * presenter's switch states. updatePartInfo sets the name, enabled state, sensor kind, alarm type
 * and input type. It then selects each of the five switch views from presenter.isSwitchOn. Later
 * screen callbacks rewrite single rows or flip one switch view's selected state. Most writes go
 * through setText or toggle, which do nothing while getRootView is null.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartEditPresenter;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;

/**
 * Detail page of a single-channel wireless input module (a wired sensor joined to the hub by
 * radio): its kind of sensor, alarm type and input type, its arming switches, entry/exit delay,
 * linked camera and detector test. The five switches flip once the presenter has saved them (see
 * ArcPartEditPresenter: each has its own screen callback, mapped here to the page callbacks).
 */
public class ArcWirelessPage extends BaseArcPartPage<ArcPartEditPresenter> {

    @Override
    public int getLayoutId() {
        return R.layout.page_arc_wireless;
    }

    @Override
    public void initViews() {
        // Registers a click for each tappable row and switch in the layout.
        setClickListener(R.id.arc_part_ll_edit);
        setClickListener(R.id.arc_part_ll_allocation_area);
        setClickListener(R.id.arc_part_ll_enabled);
        setClickListener(R.id.arc_part_ll_type);
        setClickListener(R.id.arc_part_ll_alarm_type);
        setClickListener(R.id.arc_part_ll_sensor_type);
        setClickListener(R.id.arc_part_iv_defence_switch);
        setClickListener(R.id.arc_part_iv_home_mode_switch);
        setClickListener(R.id.arc_part_iv_mode_home_start_switch);
        setClickListener(R.id.arc_part_ll_delayed_time);
        setClickListener(R.id.arc_part_iv_alarm_linkage_signal_switch);
        setClickListener(R.id.arc_part_iv_alarm_linkage_video_switch);
        setClickListener(R.id.arc_part_ll_video_channel);
        setClickListener(R.id.arc_part_rl_detector_test);
        setClickListener(R.id.arc_part_ll_cloud_upgrade);
        setClickListener(R.id.device_function_delete);
    }

    @Override
    public void updatePartInfo(ArcPartInfo partInfo) {
        showName(partInfo.getName());
        showEnabledStatus(partInfo.getSmartDevStatus());
        onStatusChanged(partInfo.getSensorType());
        onTextChanged(partInfo.getAlarmType());
        // The input type is shown translated: "Sensor" and "Tamper" get their strings, and any
        // other value is shown as it is.
        setText(R.id.arc_part_tv_sensor_type_value, inputTypeText(partInfo.getInputType()));
        ArcPartEditPresenter presenter = getPresenter();
        // Without a presenter the switch views keep whatever state they had.
        if (presenter != null) {
            // A switch's on state is the view's selected flag, which toggle later flips.
            findCachedView(R.id.arc_part_iv_defence_switch).setSelected(presenter.isSwitchOn(ArcPartEditPresenter.SWITCH_DEFENCE));
            findCachedView(R.id.arc_part_iv_home_mode_switch).setSelected(presenter.isSwitchOn(ArcPartEditPresenter.SWITCH_HOME_MODE));
            findCachedView(R.id.arc_part_iv_mode_home_start_switch).setSelected(presenter.isSwitchOn(ArcPartEditPresenter.SWITCH_MODE_HOME_START));
            findCachedView(R.id.arc_part_iv_alarm_linkage_signal_switch).setSelected(presenter.isSwitchOn(ArcPartEditPresenter.SWITCH_LINKAGE_SIGNAL));
            findCachedView(R.id.arc_part_iv_alarm_linkage_video_switch).setSelected(presenter.isSwitchOn(ArcPartEditPresenter.SWITCH_LINKAGE_VIDEO));
        }
    }

    @Override
    public void updateDeviceCaps(DeviceCaps caps) {
        // A null caps hides the enabled row, as do caps without disable support.
        findCachedView(R.id.arc_part_ll_enabled).setVisibility(caps != null && caps.getSupDisableSensor() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showName(String name) {
        setText(R.id.arc_part_tv_edit_value, name);
    }

    @Override
    public void showEnabledStatus(String status) {
        // Called before the page has a view, this changes nothing.
        if (getRootView() == null) {
            return;
        }
        // Same mapping as the other pages: empty or "0" on, "1" tamper excluded, "2" off.
        if (TextUtils.isEmpty(status) || "0".equals(status)) {
            setText(R.id.arc_part_tv_enabled_value, getRootView().getContext().getString(R.string.enable_value_open));
        } else if ("1".equals(status)) {
            setText(R.id.arc_part_tv_enabled_value, getRootView().getContext().getString(R.string.enable_value_exclude_dismantle));
        } else if ("2".equals(status)) {
            // Any other status, such as "3", leaves the old text in place.
            setText(R.id.arc_part_tv_enabled_value, getRootView().getContext().getString(R.string.enable_value_close));
        }
    }

    /** The kind of sensor wired to the module. */
    @Override
    public void onStatusChanged(String sensorType) {
        setText(R.id.arc_part_tv_type_value, sensorType);
    }

    @Override
    public void onTextChanged(String alarmType) {
        setText(R.id.arc_part_tv_alarm_type_value, alarmType);
    }

    @Override
    public void onPairResult(String inputType, String alarmType) {
        // Input type and alarm type arrive together, so both rows are rewritten.
        setText(R.id.arc_part_tv_sensor_type_value, inputTypeText(inputType));
        onTextChanged(alarmType);
    }

    @Override
    public void onPageLoad() {
        // Flips rather than sets, so the view matches the saved state only if this runs exactly
        // once per saved change.
        toggle(R.id.arc_part_iv_defence_switch);
    }

    @Override
    public void onPageClear() {
        toggle(R.id.arc_part_iv_home_mode_switch);
    }

    @Override
    public void onPageHidden() {
        toggle(R.id.arc_part_iv_mode_home_start_switch);
    }

    @Override
    public void onPageReset() {
        toggle(R.id.arc_part_iv_alarm_linkage_signal_switch);
    }

    @Override
    public void onPageRefresh() {
        toggle(R.id.arc_part_iv_alarm_linkage_video_switch);
    }

    @Override
    public void showHasNewVersion(boolean hasNewVersion) {
        // Without a view the result is dropped.
        if (getRootView() != null) {
            ((TextView) findCachedView(R.id.arc_part_tv_cloud_upgrade_value)).setText(hasNewVersion
                    ? R.string.device_function_upgrade_has_new : R.string.device_function_upgrade_no_new);
        }
    }

    @Override
    public void showUpgradeText(String upgradeText) {
        setText(R.id.arc_part_tv_cloud_upgrade_value, upgradeText);
    }

    private String inputTypeText(String inputType) {
        // With no view to read strings from, or with a null type, the raw value is returned.
        if (getRootView() == null || inputType == null) {
            return inputType;
        }
        if ("Sensor".equals(inputType)) {
            return getRootView().getContext().getString(R.string.device_arc_input_sensor);
        } else if ("Tamper".equals(inputType)) {
            return getRootView().getContext().getString(R.string.device_arc_input_tamper);
        }
        return inputType;
    }

    private void toggle(int id) {
        if (getRootView() != null) {
            View view = findCachedView(id);
            // A selected (on) switch becomes unselected, and the reverse.
            view.setSelected(!view.isSelected());
        }
    }

    private void setText(int id, String text) {
        // Every text write checks for a view first, so calls made before the page is built are
        // dropped.
        if (getRootView() != null) {
            ((TextView) findCachedView(id)).setText(text);
        }
    }
}
