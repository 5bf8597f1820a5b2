/*
 * Lets the user rename a cloud device. The trimmed name is sent to the cloud service on a worker
 * thread; on success it is written into the local device store opened for the account's username,
 * and the page closes with RESULT_OK. A failed or throwing request leaves the entity and the store
 * unchanged and shows a save-failed toast.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Renames a cloud device ("device", the cloud's DeviceEntity): the cloud takes the new name and
 * the phone's copy of the account's devices follows.
 */
public class CloudDeviceEditActivity extends BaseActivity {
    private DeviceEntity entity;
    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_name_edit);
        entity = (DeviceEntity) getIntent().getSerializableExtra("device");
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_edit_device);
        findViewById(R.id.title_left_image).setOnClickListener(v -> finish());
        nameEdit = (EditText) findViewById(R.id.name_edit);
        nameEdit.setText(entity.getDeviceName());
        findViewById(R.id.title_right_text).setOnClickListener(v -> save());
    }

    private void save() {
        // Trimming first means a name made only of spaces counts as empty and is refused before
        // any request.
        final String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.common_name_input);
            return;
        }
        showProgressDialog(R.string.common_msg_wait, false);
        new Thread(() -> {
            boolean ok;
            try {
                ok = ProviderManager.getSaasService().setDeviceAlias(entity.getSN(), name, 15000);
            } catch (BusinessException e) {
                // A BusinessException is treated the same as a false return, as a failed save.
                ok = false;
            }
            // The lambda below needs an effectively final copy, since ok is assigned in two
            // branches.
            final boolean done = ok;
            if (done) {
                // The entity and the local copy change only after the cloud accepted the name,
                // still on the worker thread and before the UI is told.
                entity.setDeviceName(name);
                DeviceDao.getInstance(this, ProviderManager.getAccountProvider().getUsername(3)).updateDevice(entity);
            }
            runOnUiThread(() -> {
                hindProgressDialog();
                if (done) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(R.string.common_msg_save_cfg_failed);
                }
            });
        }).start();
    }
}
