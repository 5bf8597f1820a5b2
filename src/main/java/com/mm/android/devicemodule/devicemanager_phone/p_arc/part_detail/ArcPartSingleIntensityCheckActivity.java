/*
 * Serves three part checks from one screen. For "Sensitivity" it works like the other choice
 * screens: it reads the current level from the bundle's "sensitivity" int and saves "sensitivity"
 * on the hub. For the two other checks it has no rows and no save button. Instead, initData starts
 * one cloud status query as soon as the screen opens, and the tip changes from running to done
 * only when an answer arrives.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartSettingPresenter;
import com.mm.android.mobilecommon.entity.arc.ArcGetAccessoryStatus;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Three checks of a part, by the bundle's "string_param": "SignalStrength" (the radio link to the
 * hub) and "alarm_single_check" (a test alarm) ask the hub for the part's state through the cloud
 * (queryAccessoryStatus, the check named) and tell when it answered; "Sensitivity" picks how
 * sensitive a detector is (low 1, middle 2, high 3).
 */
public class ArcPartSingleIntensityCheckActivity extends ArcPartChoiceActivity {

    /**
     * Null when the screen was opened without a bundle. In that case every comparison below is
     * false and the screen runs as the signal strength check.
     */
    private String check() {
        return getBundle() == null ? null : getBundle().getString("string_param");
    }

    private boolean isSensitivity() {
        return "Sensitivity".equals(check());
    }

    @Override
    protected int getTitleRes() {
        if (isSensitivity()) {
            return R.string.device_arc_part_detector_test;
        }
        return "alarm_single_check".equals(check()) ? R.string.device_arc_part_alarm_single_check : R.string.device_arc_part_single_intensity_check;
    }

    @Override
    protected String getSettingName() {
        return "sensitivity";
    }

    @Override
    protected String getCurrentValue(Bundle bundle) {
        // The base class passes an empty bundle when none was given, so a missing "sensitivity"
        // key yields null and no row is checked.
        return bundle.containsKey("sensitivity") ? String.valueOf(bundle.getInt("sensitivity")) : null;
    }

    @Override
    protected List<Choice> getChoices(Bundle bundle) {
        List<Choice> choices = new ArrayList<>();
        if (isSensitivity()) {
            choices.add(new Choice(getString(R.string.device_function_ring_volume_config_low), "1"));
            choices.add(new Choice(getString(R.string.device_function_ring_volume_config_middle), "2"));
            choices.add(new Choice(getString(R.string.device_function_ring_volume_config_high), "3"));
        }
        return choices;
    }

    @Override
    protected void initData() {
        super.initData();
        if (!isSensitivity()) {
            // With save hidden, a tap can never reach the base save or onValueSaved for the status
            // checks.
            findViewById(R.id.title_right_text).setVisibility(View.GONE);
            runCheck();
        }
    }

    private void runCheck() {
        setTip(R.string.device_arc_check_running);
        final String name = check();
        mPresenter.load(new ArcPartSettingPresenter.CloudQuery<ArcGetAccessoryStatus>() {
            @Override
            public ArcGetAccessoryStatus query(DeviceEntity hub, AlarmPartEntity part) throws BusinessException {
                // The query target is the part's serial, a slash and the check name, as in
                // "<serial>/alarm_single_check". With no part from the presenter, only the check
                // name is sent.
                return ProviderManager.getSaasService().queryAccessoryStatus(hub.getSN(), hub.getUserName(), hub.getRealPwd(),
                        part == null ? name : part.getSn() + "/" + name, ArcPartSettingPresenter.QUERY_TIMEOUT);
            }
        }, new ArcPartSettingPresenter.Loaded<ArcGetAccessoryStatus>() {
            @Override
            public void onLoaded(ArcGetAccessoryStatus status) {
                // The answer's content is not read; any result that arrives simply marks the check
                // done.
                setTip(R.string.device_arc_check_done);
            }
        });
    }

    @Override
    protected void onValueSaved(String value) {
        post("device_arc_part_modify_sensitivity", intParam(Integer.parseInt(value)));
    }
}
