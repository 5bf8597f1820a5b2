package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartChoiceActivity;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera channel linked to an alarm part (its video on alarm): the channels of the account's
 * cloud cameras, or none. The link is the part's channelId (a cloud channel's row id + 1000000,
 * 0 for none), saved to the hub through the cloud (setting "channelId"). The part's screen opens
 * it with "type" "arc_type" (a part of an alarm hub).
 */
public class LinkDeviceListActivity extends ArcPartChoiceActivity {

    private static final int CLOUD_CHANNEL_OFFSET = 1000000;

    @Override
    protected int getTitleRes() {
        return R.string.device_arc_part_video_channel;
    }

    @Override
    protected String getSettingName() {
        return "channelId";
    }

    @Override
    protected String getCurrentValue(Bundle bundle) {
        AlarmPartEntity part = (AlarmPartEntity) bundle.getSerializable("device_part");
        return part == null ? null : String.valueOf(part.getChannelId());
    }

    @Override
    protected List<Choice> getChoices(Bundle bundle) {
        List<Choice> choices = new ArrayList<>();
        choices.add(new Choice(getString(R.string.device_arc_no_linked_channel), "0"));
        String account = ProviderManager.getApiAccountCustomProvider().getUsername(3);
        ChannelDao channels = ChannelDao.getInstance(this, account);
        for (DeviceEntity camera : DeviceDao.getInstance(this, account).getDeviceList()) {
            for (ChannelEntity channel : channels.getChannelListBySN(camera.getSN())) {
                choices.add(new Choice(camera.getDeviceName() + " - " + channel.getName(),
                        String.valueOf(channel.getId() + CLOUD_CHANNEL_OFFSET)));
            }
        }
        return choices;
    }

    @Override
    protected void onValueSaved(String value) {
        AlarmPartEntity part = mPresenter.getPart();
        if (part != null) {
            part.setChannelId(Integer.parseInt(value));
        }
        showToastInfo(R.string.device_saved);
    }
}
