/*
 * Offers the other parts of the same hub as choices for the repeater's "match" setting. Each
 * choice is labelled with the part's name and valued by its serial. The fixed hooks give no
 * current value and an empty list, so the screen opens with nothing to pick. initData then asks
 * the presenter for the parts and fills the choices once they arrive, leaving out the repeater
 * itself. A successful save only shows a toast.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartSettingPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartChoiceActivity;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The peripheral a repeater relays: picked among the other parts of its hub (from the cloud), the
 * repeater's "match" setting on the hub being the chosen part's serial.
 */
public class ArcFacMatchActivity extends ArcPartChoiceActivity {

    @Override
    protected int getTitleRes() {
        return R.string.device_arc_part_peripheral_match;
    }

    @Override
    protected String getSettingName() {
        return "match";
    }

    @Override
    protected String getCurrentValue(Bundle bundle) {
        return null;
    }

    @Override
    protected List<Choice> getChoices(Bundle bundle) {
        // Stays empty here; the choices are set later, from the callback in initData.
        return new ArrayList<>();
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.loadParts(new ArcPartSettingPresenter.Loaded<List<AlarmPartEntity>>() {
            @Override
            public void onLoaded(List<AlarmPartEntity> parts) {
                // The repeater is read inside the callback, when the parts have arrived, not when
                // loading starts.
                AlarmPartEntity repeater = mPresenter.getPart();
                List<Choice> choices = new ArrayList<>();
                for (AlarmPartEntity part : parts) {
                    // A null repeater keeps every part. Otherwise the part whose serial equals the
                    // repeater's is skipped, so parts A, B and repeater R yield the choices A and
                    // B.
                    if (repeater == null || !part.getSn().equals(repeater.getSn())) {
                        choices.add(new Choice(part.getName(), part.getSn()));
                    }
                }
                setChoices(choices);
            }
        });
    }

    @Override
    protected void onValueSaved(String value) {
        showToastInfo(R.string.device_saved);
    }
}
