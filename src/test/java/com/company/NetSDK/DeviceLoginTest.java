package com.company.NetSDK;

import android.app.Application;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * A login to a directly added device, through the app's LoginModule, against the recorder that
 * devices.json lists at 127.0.0.1:37778.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceLoginTest {

    @Test
    public void wrongPasswordIsRefusedWithTheDevicesErrorCode() {
        Device recorder = new Device();
        recorder.setId(41);
        recorder.setIp("127.0.0.1");
        recorder.setPort("37778");
        recorder.setUserName("admin");
        recorder.setPassWord("nvr00000");

        LoginHandle refused = LoginModule.instance().getLoginHandle(recorder);
        assertEquals(0, refused.handle);
        assertEquals(0x80000064, refused.errorCode);

        recorder.setPassWord("nvr12345");
        LoginHandle accepted = LoginModule.instance().getLoginHandle(recorder);
        assertNotEquals(0, accepted.handle);
        assertEquals(0, accepted.errorCode);
    }
}
