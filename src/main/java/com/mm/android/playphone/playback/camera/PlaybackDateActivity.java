package com.mm.android.playphone.playback.camera;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * Hosts the playback date and record-type picker; the caller's choices come in the Bundle extra
 * "seria_param" and the picked date goes back as the activity's result.
 */
public class PlaybackDateActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getBundleExtra("seria_param");
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), PlaybackDateFragment.newInstance(bundle))
                    .commit();
        }
    }
}
