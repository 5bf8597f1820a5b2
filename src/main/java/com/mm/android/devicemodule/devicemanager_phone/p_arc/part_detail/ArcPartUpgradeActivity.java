/*
 * Reuses the choice screen without rows: the title bar button becomes an upgrade button that
 * appears only when the cloud reports newer firmware. initData asks queryArcPartUpgrade once. A
 * tap sends the "upgrade" setting with the value "start" and shows the upgrading tip. When the hub
 * accepts, the screen resets the tip to no newer firmware, hides the button and posts the success
 * event. The screen stays open after the upgrade.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartUpgradeConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartSettingPresenter;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The part's firmware: whether the cloud has a newer one (queryArcPartUpgrade), and the upgrade
 * itself, asked of the hub through the cloud (setting "upgrade"); once done the detail screen
 * hears "device_arc_part_upgrade_success" with the part's serial ("alarmPartSN").
 */
public class ArcPartUpgradeActivity extends ArcPartChoiceActivity implements ArcPartUpgradeConstract.View {

    private static final String START = "start";

    @Override
    protected int getTitleRes() {
        return R.string.device_arc_part_cloud_upgrade;
    }

    @Override
    protected String getSettingName() {
        return "upgrade";
    }

    @Override
    protected String getCurrentValue(Bundle bundle) {
        return null;
    }

    @Override
    protected List<Choice> getChoices(Bundle bundle) {
        return new ArrayList<>();
    }

    @Override
    protected void initData() {
        super.initData();
        // The button stays hidden until the query answers, so no upgrade can be requested before
        // the cloud has said one exists.
        showUpgradeEnabled(false);
        mPresenter.load(new ArcPartSettingPresenter.CloudQuery<ArcPartUpgrade>() {
            @Override
            public ArcPartUpgrade query(DeviceEntity hub, AlarmPartEntity part) throws BusinessException {
                // With no part from the presenter, an empty serial is sent.
                return ProviderManager.getSaasService().queryArcPartUpgrade(hub.getSN(), part == null ? "" : part.getSn(),
                        ArcPartSettingPresenter.QUERY_TIMEOUT);
            }
        }, new ArcPartSettingPresenter.Loaded<ArcPartUpgrade>() {
            @Override
            public void onLoaded(ArcPartUpgrade upgrade) {
                showUpgradeDetail(upgrade);
            }
        });
    }

    @Override
    protected void save() {
        // Replaces the base save, which would finish at once here because no row is ever chosen
        // and the chosen value stays null. The button is hidden before the request, so it cannot
        // be tapped again while the request runs.
        showUpgradeProgress(0);
        mPresenter.saveSetting(getSettingName(), START, new ArcPartSettingPresenter.Saved() {
            @Override
            public void onSaved(String value) {
                showUpgradeResult(null);
            }
        });
    }

    @Override
    public void showUpgradeDetail(ArcPartUpgrade upgrade) {
        // A null answer counts as no newer firmware.
        boolean newer = upgrade != null && upgrade.isCanBeUpgrade();
        setTip(newer ? R.string.device_function_upgrade_has_new : R.string.device_function_upgrade_no_new);
        showUpgradeEnabled(newer);
    }

    @Override
    public void showUpgradeProgress(int progress) {
        // The progress number is not shown; every progress report only shows the upgrading tip.
        setTip(R.string.device_arc_upgrading);
        showUpgradeEnabled(false);
    }

    @Override
    public void showUpgradeEnabled(boolean isEnabled) {
        TextView upgrade = findViewById(R.id.title_right_text);
        // The text is set on every call because the base initView labels this same button as save.
        upgrade.setText(R.string.device_arc_upgrade);
        upgrade.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showUpgradeStatus(ArcPartUpgrade upgrade, UpgradeStatusInfo status) {
        showUpgradeDetail(upgrade);
    }

    @Override
    public void showUpgradeResult(UpgradeStatusInfo status) {
        setTip(R.string.device_function_upgrade_no_new);
        showUpgradeEnabled(false);
        Bundle bundle = new Bundle();
        AlarmPartEntity part = mPresenter.getPart();
        // The event carries the part's serial, or null when the presenter has no part.
        bundle.putString("alarmPartSN", part == null ? null : part.getSn());
        post("device_arc_part_upgrade_success", bundle);
    }

    /**
     * Left empty because the overridden save posts its own event through showUpgradeResult.
     */
    @Override
    protected void onValueSaved(String value) {
    }
}
