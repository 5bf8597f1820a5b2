package com.mm.android.phone.guide;

import android.os.Bundle;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.logic.R;

/**
 * The new user's guide opened from the guide dialog of the main screen: what the app does, step
 * by step, and a button that closes it.
 */
public class GuideVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.AMCREST2.R.layout.guide_video_activity);
        ((TextView) findViewById(com.mm.android.AMCREST2.R.id.guide_steps)).setText(
                getString(R.string.guide_video_dialog_desc1) + "\n\n" + getString(R.string.guide_video_dialog_desc3));
        findViewById(com.mm.android.AMCREST2.R.id.guide_close).setOnClickListener(v -> finish());
    }
}
