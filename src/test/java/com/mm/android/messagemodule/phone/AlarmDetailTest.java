/*
 * Builds the face comparison detail activity under Robolectric and checks what it shows for a
 * camera that was saved before the test. Setup initializes the config parser, the database, the
 * router and the login module. Only after that does it store the camera, name its single channel
 * and keep the new id in deviceId. The test passes the page a "::"-separated push text through the
 * "msg" extra, with that id as its second field, and checks the name and similarity labels. It
 * then clicks the capture picture until the page starts the image viewer, and checks that the
 * viewer received a non-empty local capture file.
 */
package com.mm.android.messagemodule.phone;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.phone.image.ImageActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.nosaas.oem.ConfigParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static com.mm.android.robolectric.AppTestSupport.addStandInDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail page of a face comparison alarm of a camera of the phone: its pictures come from the
 * camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmDetailTest {

    /**
     * Database id of the camera added in setup; the test puts it into the push text as its second
     * field.
     */
    private int deviceId;

    /**
     * Runs before each test: it initializes the app-wide singletons first, and only then adds the
     * camera and names its channel.
     */
    @Before
    public void addTheCamera() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigParser.parseConfigXml(context);
        DBHelper.instance().init(context);
        ARouter.init(RuntimeEnvironment.getApplication());
        LoginModule.instance().init(context);
        // The fourth argument is 0 for this camera, while the door station in PushSettingsTest
        // passes 1. The last argument is the register id the device is stored with.
        Device camera = addStandInDevice("Front door camera", "37777", "cam12345", 0, "u-cam");
        deviceId = camera.getId();
        ChannelManager.instance().updateChannelNames(deviceId, new String[]{"Door"});
    }

    @Test
    public void aFaceComparisonShowsThePersonAndTheCamerasThreePictures() throws Exception {
        // the "::" fields of a stored face push: 4 time, 9 similarity, 10-12 capture/database/
        // original pictures on the camera, 13 name, 14 device, 17 stranger flag, 18-23 attributes
        String msg = "Front door camera::" + deviceId + "::0::FaceComparision::2024-05-04 10:00:00::0::0::k1::0::92"
                + "::/mnt/face/capture.jpg::/mnt/face/db.jpg::/mnt/face/original.jpg::Alice::Front door camera::0::0::0"
                + "::man::30::WearGlasses::Smile::1::1::{}";
        // setup() takes the activity through create, start and resume, so the labels are already
        // filled from the push text when they are read.
        FaceDetectStrangerDetail page = Robolectric.buildActivity(FaceDetectStrangerDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), FaceDetectStrangerDetail.class).putExtra("msg", msg)).setup().get();
        assertEquals("Alice", ((TextView) page.findViewById(R.id.person_name)).getText().toString());
        // The value 92 in field 9 is shown with a percent sign.
        assertEquals("92%", ((TextView) page.findViewById(R.id.similarity)).getText().toString());

        // Starts as null, so the loop below keeps running until some activity has been started.
        Intent enlarged = null;
        // At most 1000 rounds. Each round sleeps 20 ms of real time, so background threads can
        // work, and moves the main looper's clock 100 ms ahead, so posted work runs. Then it
        // clicks again. If nothing starts in that time, enlarged stays null and the assertion
        // below throws a NullPointerException.
        for (int i = 0; i < 1000 && enlarged == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            page.findViewById(R.id.capture_pic).performClick();
            enlarged = shadowOf(page).getNextStartedActivity();
        }
        assertEquals(ImageActivity.class.getName(), enlarged.getComponent().getClassName());
        // The viewer receives the whole path list plus an "index" extra. The -1 default would make
        // get throw if "index" were missing.
        ArrayList<String> paths = (ArrayList<String>) enlarged.getSerializableExtra("paths");
        // The chosen file must hold bytes and must be the capture picture, not the database or
        // original one.
        assertTrue(new File(paths.get(enlarged.getIntExtra("index", -1))).length() > 0);
        assertTrue(paths.get(enlarged.getIntExtra("index", -1)).endsWith("capture.jpg"));
    }
}
