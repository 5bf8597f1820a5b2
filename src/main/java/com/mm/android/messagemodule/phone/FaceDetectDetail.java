/*
 * Shows a face alarm parsed from the "msg" extra and offers playback of it. onCreate splits msg on
 * "::" and needs at least five fields: name at 0, alarm type at 3, time at 4. With fewer fields,
 * or no msg, the screen closes before any listener is set. The playback button forwards msg
 * unchanged, together with pushType and linkChannelNums.
 */
package com.mm.android.messagemodule.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.StringUtility;

/**
 * A face comparison alarm without face pictures ("msg": device name, device id, channel, alarm
 * type, time, ...): what happened where and when, and the recording of that moment.
 */
public class FaceDetectDetail extends BaseFragmentActivity implements View.OnClickListener {

    private String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_face_detect_detail);
        msg = getIntent().getStringExtra("msg");
        // A null msg gives no fields, which fails the length check below.
        String[] fields = msg == null ? new String[0] : msg.split("::");
        if (fields.length < 5) {
            finish();
            return;
        }
        findViewById(R.id.title_left_image).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.push_detail);
        ((TextView) findViewById(R.id.msg_title)).setText(fields[0]);
        ((TextView) findViewById(R.id.tv_content)).setText(StringUtility.getAlarmStringByType(this, fields[3]));
        ((TextView) findViewById(R.id.msg_time)).setText(fields[4]);
        findViewById(R.id.playback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.playback) {
            Postcard postcard = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            // Defaults to 0 when the launcher gave no pushType.
            bundle.putInt("pushType", getIntent().getIntExtra("pushType", 0));
            bundle.putIntArray("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
            postcard.with(bundle);
            postcard.navigation(this);
        } else {
            finish();
        }
    }
}
