/*
 * Lists every channel of the device passed in "device". A tap starts SirenConfigActivity with that
 * device and the tapped row as "channelNum".
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.SirenConfigActivity;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the channel of a multi-channel device ("device") whose siren is to be set ("showMode" 0),
 * then opens the siren settings for it.
 */
public class ChannelCommonSelecteActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_channel_choose);
        final Device device = (Device) getIntent().getSerializableExtra("device");
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_choose_channel);
        findViewById(R.id.title_left_image).setOnClickListener(v -> finish());
        // Stored names come first; the list is copied, so the padding below goes into the copy.
        List<String> names = new ArrayList<>(ChannelManager.instance().getNormalChannelNamesByDid(device.getId()));
        // Channels beyond the stored names get a numbered fallback: with 4 channels and 2 names,
        // rows 2 and 3 read as channel 3 and 4. If there are more names than channels, all names
        // are kept.
        for (int i = names.size(); i < device.getChannelCount(); i++) {
            names.add(getString(R.string.remote_chn_num, String.valueOf(i + 1)));
        }
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, SirenConfigActivity.class);
            // The zero-based row position is sent as the channel number.
            intent.putExtra("channelNum", position);
            intent.putExtra("device", device);
            goToActivity(intent);
        });
    }
}
