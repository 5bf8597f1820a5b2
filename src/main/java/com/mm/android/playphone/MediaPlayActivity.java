/*
 * Builds the play parameters from the intent instead of reading the play_param Bundle, and picks
 * the fragment by whether those parameters hold a message. For a message it packs the alarm fields
 * into one msg string joined by "::". Otherwise it looks up the channel from the serial and number
 * in CHANNEL_UUID and passes its id, plus 1000000, as the only entry of gIds, in single-window
 * mode.
 */
package com.mm.android.playphone;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.playphone.preview.camera.MessagePlayBackAndPreviewFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

/**
 * The video an alarm hub peripheral's message page opens: the recording of the alarm on a linked
 * channel ("MESSAGE_INFO" with "IS_MESSAGE_PLAY_BACK", played as the message pages play an
 * alarm's video), or a linked channel live ("CHANNEL_UUID", the channel's serial$number, with
 * "IS_VIDEO_ONLINE").
 */
@Route(path = "/playModule/activity/MediaPlayActivity")
public class MediaPlayActivity extends PlayActivity {

    @Override
    protected Bundle getPlayParams(Intent intent) {
        Bundle params = new Bundle();
        if (intent.getBooleanExtra("IS_MESSAGE_PLAY_BACK", false)) {
            UniAlarmMessageInfo info = (UniAlarmMessageInfo) intent.getSerializableExtra("MESSAGE_INFO");
            // Joined in this order: name, the device id looked up from the message's serial, child
            // id, alarm message type and time string.
            params.putString("msg", info.getName() + "::" + ProviderManager.getDeviceProvider().getDeviceIdBySn(info.getDeviceId())
                    + "::" + info.getChildId() + "::" + info.getAlarmMessageType() + "::" + info.getTimeStr());
            params.putString("devSN", info.getDeviceId());
            params.putBoolean("is_message_switch_support", intent.getBooleanExtra("is_message_switch_support", false));
        } else {
            // Split on a literal $: element 0 is the serial and element 1 the channel number,
            // parsed as an int.
            String[] uuid = intent.getStringExtra("CHANNEL_UUID").split("\\$");
            ChannelEntity channel = ChannelDao.getInstance(this, ProviderManager.getAccountProvider().getUsername(3))
                    .getChannelBySNAndNum(uuid[0], Integer.parseInt(uuid[1]));
            ArrayList<Integer> ids = new ArrayList<>();
            // An unknown channel leaves gIds empty rather than absent.
            if (channel != null) {
                ids.add(channel.getId() + 1000000);
            }
            params.putIntegerArrayList("gIds", ids);
            params.putBoolean("play_with_single_window", true);
        }
        return params;
    }

    @Override
    protected Fragment createPlayFragment(int playType, Bundle params) {
        // The play type is not consulted here: a msg entry, which only message playback puts in,
        // picks the message fragment.
        if (params.containsKey("msg")) {
            return MessagePlayBackAndPreviewFragment.newInstance(params);
        }
        return PreviewFragment.newInstance(params);
    }
}
