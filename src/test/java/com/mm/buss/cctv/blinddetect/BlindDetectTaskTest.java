package com.mm.buss.cctv.blinddetect;

import android.app.Application;
import android.os.Looper;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.android.mobilecommon.entity.db.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A camera's blind detection set through the app's tasks (BlindDetectModule) reads back changed
 * from the device SDK stand-in; a wrong password reaches the caller as the SDK's error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlindDetectTaskTest {

    /**
     * Built in memory and never stored; it has one channel, and every call here uses channel 0.
     */
    private static Device camera(String password) {
        Device camera = new Device();
        camera.setId(51);
        camera.setIp("127.0.0.1");
        camera.setPort("37777");
        camera.setUserName("admin");
        camera.setPassWord(password);
        camera.setChannelCount(1);
        return camera;
    }

    /** Runs the main looper until the task's answer has arrived there. */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        // Up to 2000 rounds of 10 ms sleep plus a main-looper idle, about 20 seconds, because the
        // answer arrives through a message posted to the main looper.
        for (int i = 0; i < 2000 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Gives whatever was set, or null if nothing came within the rounds.
        return answer.get();
    }

    private static CFG_SHELTER_INFO read(Device device, AtomicReference<Integer> result) throws InterruptedException {
        AtomicReference<CFG_SHELTER_INFO> info = new AtomicReference<>();
        // The callback sets the result before the info, so once await sees the info, the result
        // code is already in place.
        BlindDetectModule.getInstance().queryBlindDetect(device, 0, (iRet, loginHandle, ioState, shelterInfo) -> {
            result.set(iRet);
            info.set(shelterInfo);
        });
        return await(info);
    }

    @Test
    public void blindDetectionSetReadsBackChanged() throws Exception {
        Device camera = camera("cam12345");
        AtomicReference<Integer> readResult = new AtomicReference<>();
        CFG_SHELTER_INFO before = read(camera, readResult);
        assertEquals(0, (int) readResult.get());
        // the stand-in camera keeps what earlier tests wrote: switch over from whatever it holds
        boolean wasEnabled = before.bEnable;
        // Adding 30 to the stored value, e.g. 10 becomes 40, makes the written latch differ from
        // what was there, whatever an earlier run left.
        int latch = before.stuEventHandler.nRecordLatch + 30;

        before.bEnable = !wasEnabled;
        before.stuEventHandler.bRecordEnable = true;
        before.stuEventHandler.nRecordLatch = latch;
        AtomicReference<Integer> setResult = new AtomicReference<>();
        // The object just read is changed and sent back, so its other fields go to the device as
        // they were.
        BlindDetectModule.getInstance().setBlindDetect(camera, 0, before, setResult::set);
        assertEquals(0, (int) await(setResult));

        CFG_SHELTER_INFO after = read(camera, new AtomicReference<>());
        assertEquals(!wasEnabled, after.bEnable);
        assertTrue(after.stuEventHandler.bRecordEnable);
        assertEquals(latch, after.stuEventHandler.nRecordLatch);
    }

    @Test
    public void aWrongPasswordComesBackAsTheSdkError() throws Exception {
        AtomicReference<Integer> result = new AtomicReference<>();
        read(camera("wrong"), result);
        // The hex literal is an int, here a negative one, so it compares directly with the unboxed
        // code.
        assertEquals(0x80000064, (int) result.get());
    }
}
