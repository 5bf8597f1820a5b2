package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Sets the time zone of a cloud device ("deviceEntity"): a tap on a zone sends it to the cloud.
 */
public class CloudDeviceTimeZoneActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_channel_choose);
        final DeviceEntity entity = (DeviceEntity) getIntent().getSerializableExtra("deviceEntity");
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_time_zone);
        findViewById(R.id.title_left_image).setOnClickListener(v -> finish());
        final String[] zones = getResources().getStringArray(R.array.time_zone_arrays);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, zones));
        if (entity.getTimeZone() >= 0 && entity.getTimeZone() < zones.length) {
            listView.setItemChecked(entity.getTimeZone(), true);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            showProgressDialog(R.string.common_msg_wait, false);
            new Thread(() -> {
                boolean ok;
                try {
                    ok = ProviderManager.getSaasService().setDeviceTimeZone(entity.getSN(), String.valueOf(position),
                            zones[position], "", 15000);
                } catch (BusinessException e) {
                    ok = false;
                }
                final boolean done = ok;
                if (done) {
                    entity.setTimeZone(position);
                }
                runOnUiThread(() -> {
                    hindProgressDialog();
                    showToast(done ? R.string.common_msg_save_cfg_success : R.string.common_msg_save_cfg_failed);
                });
            }).start();
        });
    }
}
