/*
 * Shows a read-only detail page for one part of a gateway, built entirely in onCreate from the
 * intent extras. The title and name show a default label numbered from the channel, and this is
 * replaced by the gateway's stored channel name when one exists for that index. The back button is
 * the only control on the page.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;

import java.util.List;
import java.util.Locale;

/**
 * A part behind a gateway device, opened from the device list ("dev": the gateway, "chn": the
 * part's channel, "type": its kind): its name (the channel's), kind, channel and gateway.
 */
public class GatewayPartActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_gateway_part);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        Device gateway = (Device) getIntent().getSerializableExtra("dev");
        // "chn" is 0-based; it defaults to 0 and is shown 1-based, so 0 appears as "01" and 9 as
        // "10" in the channel field.
        int channel = getIntent().getIntExtra("chn", 0);
        // The part's kind is shown as a plain number; it defaults to -1 and then reads "-1".
        int type = getIntent().getIntExtra("type", -1);
        // The default name gets the 1-based number: channel 2 formats the string with 3.
        String name = getString(R.string.devset_gateway_part_default, channel + 1);
        if (gateway != null) {
            List<String> names = ChannelManager.instance().getNormalChannelNamesByDid(gateway.getId());
            // Keeps the default unless the list covers the index and holds a non-empty name there;
            // for example, channel 3 with a two-entry list keeps the default.
            if (names != null && channel >= 0 && channel < names.size() && names.get(channel) != null && !names.get(channel).isEmpty()) {
                name = names.get(channel);
            }
        }
        ((TextView) findViewById(R.id.title_center)).setText(name);
        ((TextView) findViewById(R.id.gateway_part_name)).setText(name);
        ((TextView) findViewById(R.id.gateway_part_type)).setText(String.format(Locale.US, "%d", type));
        ((TextView) findViewById(R.id.gateway_part_channel)).setText(String.format(Locale.US, "%02d", channel + 1));
        ((TextView) findViewById(R.id.gateway_part_gateway)).setText(gateway != null ? gateway.getDeviceName() : "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
