package com.mm.android.playphone;

import android.content.Intent;
import android.os.Bundle;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static com.mm.android.robolectric.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Live preview: the play page opened the way the device list opens it (extras "play_param" with
 * the channel ids "gIds", "play_type" preview) plays the listed camera's channel in its window, and
 * a snapshot of it is saved as a picture file.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePreviewTest {
    private Device camera;

    @Before
    public void addTheCamera() {
        PlayTestSupport.onWifiWithStorage();
        camera = PlayTestSupport.addCamera();
    }

    private PlayActivity openPreview() {
        Bundle params = new Bundle();
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(PlayTestSupport.firstChannelId(camera));
        params.putIntegerArrayList("gIds", ids);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("play_param", params).putExtra("play_type", AppDefine.PlayType.preview.ordinal());
        return Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    }

    @Test
    public void listedChannelPlaysInItsWindow() throws Exception {
        PlayActivity page = openPreview();
        PlayWindow window = page.findViewById(R.id.play_window);
        idleUntil(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));
    }

    @Test
    public void snapshotOfThePlayingWindowIsSaved() throws Exception {
        PlayActivity page = openPreview();
        PlayWindow window = page.findViewById(R.id.play_window);
        idleUntil(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);

        android.widget.ImageView corner = page.findViewById(R.id.snap_picture);
        assertTrue(corner.getDrawable() == null);
        page.findViewById(R.id.home_menu_capture).performClick();
        // the corner shows the picture decoded from the file the snapshot wrote
        idleUntil(() -> corner.getDrawable() != null);
        assertEquals(android.view.View.VISIBLE, corner.getVisibility());
    }
}
