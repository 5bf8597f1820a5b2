package com.mm.android.playphone.preview.camera;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.playphone.PlayActivity;

/**
 * An alarm message's video: the recording around the alarm, and the camera live. The message
 * pages hand the message ("msg", times, linked channels...) as the intent's extras.
 */
@Route(path = "/playModule/activity/MessagePlayBackAndPreviewActivity")
public class MessagePlayBackAndPreviewActivity extends PlayActivity {

    @Override
    protected Bundle getPlayParams(Intent intent) {
        return intent.getExtras();
    }

    @Override
    protected Fragment createPlayFragment(int playType, Bundle params) {
        return MessagePlayBackAndPreviewFragment.newInstance(params);
    }
}
