/*
 * Opens alarm playback for the device an alarm-box message is linked to, then closes, so it never
 * shows a screen of its own. onCreate resolves the Device through the channel for type 0, or
 * directly by id for any other type. It then builds a "::"-separated msg string and navigates to
 * the playback route. When the message, channel or device is missing, it only finishes.
 */
package com.mm.android.messagemodule.phone;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.db.Messages;

/**
 * The recorded events of the device an alarm-box zone is linked to, at the alarm's time ("Message"):
 * a camera channel ("DeviceType" 0, "ChannelID") or a door station ("DeviceType" 1, "DeviceID"),
 * played back in the message playback page.
 */
public class EventsTabActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        Messages message = extras == null ? null : (Messages) extras.getSerializable("Message");
        if (message != null) {
            Device device;
            // Stays 0 for door stations and when the channel lookup finds nothing.
            int channelNum = 0;
            if (extras.getInt("DeviceType") == 0) {
                Channel channel = ChannelManager.instance().getChannelByID(extras.getInt("ChannelID"));
                device = channel == null ? null : DeviceManager.instance().getDeviceByID(channel.getdId());
                channelNum = channel == null ? 0 : channel.getNum();
            } else {
                device = DeviceManager.instance().getDeviceByID(extras.getInt("DeviceID"));
            }
            if (device != null) {
                Postcard postcard = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
                // For example, device "Gate" with id 7 on channel 2 gives
                // "Gate::7::2::AlarmBoxAlarm::" followed by the alarm time.
                postcard.withString("msg", device.getDeviceName() + "::" + device.getId() + "::" + channelNum + "::AlarmBoxAlarm::" + message.getAlarmTime());
                postcard.withInt("deviceType", extras.getInt("DeviceType"));
                postcard.navigation(this);
            }
        }
        // Reached on every path, including after navigation, so this activity never stays open.
        finish();
    }
}
