/*
 * Shows one zone's name and armed switch and lets the user change both before writing them to the
 * host in one call. The zone and the host arrive as intent extras in initData. The name row opens
 * ModifyZoneNameActivity, and its answer comes back through onActivityResult. Until save, both
 * changes live only in the views. save reads the views on the main thread, calls
 * WiredAlarmModel.saveZone on a worker thread, and posts the outcome back through the main-thread
 * handler.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.WiredAlarmModel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * One zone of a wired alarm host ("dataBean", the host as "alarmBoxInfo"): its name (edited on
 * ModifyZoneNameActivity) and whether it is armed; "save" writes both to the host.
 */
public class ModifyZoneConfigActivity extends BaseMvpActivity implements View.OnClickListener {

    /**
     * The request code for the name screen; only its answer, with NAME_RESULT as result code and a
     * non-null intent, changes the shown name.
     */
    private static final int REQUEST_NAME = 1;
    /**
     * ModifyZoneNameActivity must finish with this result code (11) and a "name" extra, or its
     * answer is ignored and the old name stays.
     */
    private static final int NAME_RESULT = 11;

    /**
     * Bound to the main looper, so the save thread can hand its outcome back to code that touches
     * views and dialogs.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private DataBean.ChildBean zone;
    private Device host;
    private TextView nameText;
    private View armedSwitch;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_wired_zone_config_activity);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_wired_zone_config);
        TextView save = findViewById(R.id.title_right_text);
        save.setText(R.string.common_save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
        nameText = findViewById(R.id.zone_config_name);
        findViewById(R.id.zone_config_name_row).setOnClickListener(this);
        armedSwitch = findViewById(R.id.zone_config_armed);
        armedSwitch.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // When "dataBean" is missing, the views keep their layout defaults and save finishes
        // without writing anything.
        zone = (DataBean.ChildBean) getIntent().getSerializableExtra("dataBean");
        host = (Device) getIntent().getSerializableExtra("alarmBoxInfo");
        if (zone != null) {
            nameText.setText(zone.getChildZoneName());
            armedSwitch.setSelected(zone.isArmed());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.zone_config_name_row) {
            Intent intent = new Intent(this, ModifyZoneNameActivity.class);
            // Passes the name as currently shown, which may already be an unsaved edit from an
            // earlier visit to the name screen.
            intent.putExtra("preName", nameText.getText().toString());
            startActivityForResult(intent, REQUEST_NAME);
        } else if (id == R.id.zone_config_armed) {
            // Flips the switch only on screen; the host learns the new state when save runs.
            v.setSelected(!v.isSelected());
        } else if (id == R.id.title_right_text) {
            save();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NAME && resultCode == NAME_RESULT && data != null) {
            nameText.setText(data.getStringExtra("name"));
        }
    }

    /**
     * A missing zone or host just closes the screen, with no error shown.
     */
    private void save() {
        if (zone == null || host == null) {
            finish();
            return;
        }
        // Both values are read here on the main thread, because the worker thread below must not
        // touch views.
        final String name = nameText.getText().toString();
        final boolean armed = armedSwitch.isSelected();
        showProgressDialog(R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved;
                try {
                    WiredAlarmModel.saveZone(host, zone.getChannel(), name, armed);
                    saved = true;
                } catch (BusinessException e) {
                    saved = false;
                }
                final boolean done = saved;
                // Posted to the main thread because dismissing the dialog, toasting and finishing
                // must happen on the UI thread.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        if (done) {
                            // RESULT_OK tells the caller the host took the change. On failure the
                            // screen stays open with the user's edits, so save can be tried again.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToastInfo(R.string.common_msg_save_cfg_failed);
                        }
                    }
                });
            }
        }).start();
    }
}
