/*
 * Shows the alarm hub's settings screen, with its views filled only through the presenter's show*
 * callbacks after initData calls loadSettings. Taps on the arming, siren, buzzer and notify
 * switches ask the presenter for the opposite of the switch's current state rather than flipping
 * it. The name row opens a dialog whose trimmed text goes to the presenter's setDeviceName. The
 * rows for timed arming, SIA, phone and test mode start their screens through open with the
 * presenter's hub. The presenter must be created and given the intent in initPresenter before
 * loadSettings or getHub is used.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcDeviceSettingConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcDeviceSettingPresenter;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * The alarm hub's own settings, opened from the device settings page with the hub ("device"):
 * its name (tap to rename), and switches for arming, siren, buzzer and notifications; the tamper
 * switch shows the hub's tamper state. A switch changes once the hub has the new value. Rows open
 * the hub's timed armings, its alarm receiving centre (SIA), a phone number to tell, and test mode.
 */
public class ArcDeviceSettingActivity extends BaseMvpActivity<ArcDeviceSettingPresenter> implements ArcDeviceSettingConstract.View, View.OnClickListener {

    private TextView nameText;
    private View arming;
    private View tamper;
    private View siren;
    private View buzzer;
    private View notify;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_device_setting);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new ArcDeviceSettingPresenter<>(this, this);
        // The presenter takes its data from the launching intent here, and later getHub and
        // loadSettings depend on it.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_arc_setting_title);
        nameText = findViewById(R.id.arc_setting_name);
        findViewById(R.id.arc_setting_name_row).setOnClickListener(this);
        arming = findViewById(R.id.arc_setting_arming);
        tamper = findViewById(R.id.arc_setting_tamper);
        siren = findViewById(R.id.arc_setting_siren);
        buzzer = findViewById(R.id.arc_setting_buzzer);
        notify = findViewById(R.id.arc_setting_notify);
        arming.setOnClickListener(this);
        siren.setOnClickListener(this);
        buzzer.setOnClickListener(this);
        notify.setOnClickListener(this);
        findViewById(R.id.arc_setting_time_row).setOnClickListener(this);
        findViewById(R.id.arc_setting_sia_row).setOnClickListener(this);
        findViewById(R.id.arc_setting_phone_row).setOnClickListener(this);
        findViewById(R.id.arc_setting_test_row).setOnClickListener(this);
    }

    /** The hub's own screens get the hub as "device". */
    private void open(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        // Passes along the presenter's hub object, not the activity's original extra.
        intent.putExtra("device", mPresenter.getHub());
        goToActivity(intent);
    }

    @Override
    protected void initData() {
        // Results come back through the show* methods below, which fill the switches and the name.
        mPresenter.loadSettings();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.arc_setting_name_row) {
            askName();
        } else if (id == R.id.arc_setting_arming) {
            // The request uses the switch's current state; until the hub answers it is unchanged,
            // so tapping again sends the same value again.
            mPresenter.setArmingEnabled(!v.isSelected());
        } else if (id == R.id.arc_setting_siren) {
            mPresenter.setSirenEnabled(!v.isSelected());
        } else if (id == R.id.arc_setting_buzzer) {
            mPresenter.setBuzzerEnabled(!v.isSelected());
        } else if (id == R.id.arc_setting_notify) {
            mPresenter.setNotifyEnabled(!v.isSelected());
        } else if (id == R.id.arc_setting_time_row) {
            open(ArcTimeDefenceActivity.class);
        } else if (id == R.id.arc_setting_sia_row) {
            open(ArcSIAProtocolActivity.class);
        } else if (id == R.id.arc_setting_phone_row) {
            open(ArcPhoneManageAddActivity.class);
        } else if (id == R.id.arc_setting_test_row) {
            open(ArcTestModeActivity.class);
        }
    }

    private void askName() {
        final EditText edit = new EditText(this);
        edit.setText(nameText.getText());
        // The dialog starts with the shown name; cancel leaves everything unchanged.
        new AlertDialog.Builder(this)
                .setTitle(R.string.device_arc_setting_name)
                .setView(edit)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed but not checked, so an empty name is also passed to
                        // the presenter.
                        mPresenter.setDeviceName(false, edit.getText().toString().trim());
                    }
                })
                .show();
    }

    /**
     * The show* methods only set the selected state; setSelected does not fire the click
     * listeners, so no request is sent back.
     */
    @Override
    public void showArmingState(boolean armingState) {
        arming.setSelected(armingState);
    }

    @Override
    public void showTamperState(boolean tamperState) {
        tamper.setSelected(tamperState);
    }

    @Override
    public void showSirenState(boolean sirenState) {
        siren.setSelected(sirenState);
    }

    @Override
    public void showBuzzerState(boolean buzzerState) {
        buzzer.setSelected(buzzerState);
    }

    @Override
    public void showNotifyState(boolean notifyState) {
        notify.setSelected(notifyState);
    }

    @Override
    public void showDeviceName(String deviceName) {
        nameText.setText(deviceName);
    }

    /**
     * A null caps object keeps the tamper row visible; the whole parent row is hidden, not only
     * the switch.
     */
    @Override
    public void showDeviceCaps(DeviceCaps deviceCaps) {
        // The tamper row only means something for hubs that can turn a sensor's tamper alarm off.
        ((View) tamper.getParent()).setVisibility(deviceCaps == null || deviceCaps.getSupDisableSensor() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showModeSettings(ArcSetModeBean armCtrlInfo) {
        // A null bean leaves the arming switch as it was; otherwise an arm result of 1 shows it as
        // on, and any other value as off.
        if (armCtrlInfo != null) {
            arming.setSelected(armCtrlInfo.getArmResult() == 1);
        }
    }
}
