package com.cloud.buss;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.saas.CloudStore;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seeded account of the cloud stand-in signs in through the user provider as the sign-in
 * screen calls it, and its cloud device list reaches the device cache as the device tab loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {

    @Before
    public void cloudFromItsSeed() {
        CloudStore.reset();
    }

    /** Signs in as UserLoginActivity does and runs the main looper until the answer arrives. */
    private static Message signIn(String password) throws InterruptedException {
        AtomicReference<Message> answer = new AtomicReference<>();
        ProviderManager.getUserProvider().updateUserLocation("demo@example.com", password, 0, 0, true,
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        answer.set(Message.obtain(msg));
                    }
                });
        for (int i = 0; i < 2000 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.get();
    }

    @Test
    public void seededAccountSignsIn() throws Exception {
        Message answer = signIn("Demo1234");
        assertEquals(1, answer.what);
        assertEquals("Demo", ((UniUserInfo) answer.obj).getNickName());
        assertTrue(ProviderManager.getUserProvider().isLogin());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        Message answer = signIn("Demo12345");
        assertEquals(2, answer.what);
        assertEquals(22001, ((BusinessException) answer.obj).errorCode);
        // the count of failed sign-ins (a server-list query an earlier sign-in left running may add one)
        assertTrue(Integer.parseInt(((BusinessException) answer.obj).errorDescription) >= 1);
    }

    @Test
    public void cloudDeviceListReachesTheDeviceCache() throws Exception {
        assertEquals(1, signIn("Demo1234").what);
        // as the device tab's HomePresenter.refreshPage starts it
        String account = ProviderManager.getApiAccountCustomProvider().getUsername(3);
        int[] result = {0};
        new DeviceListTask(RuntimeEnvironment.getApplication(), account, ProviderManager.getUserProvider().getAccessToken(),
                r -> result[0] = r).executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(20000, result[0]);
        List<String> names = new ArrayList<>();
        for (UniDeviceInfo device : ProviderManager.getDeviceCacheProvider().getAllDevices(true, true)) {
            names.add(device.getName());
        }
        assertTrue(names.toString(), names.contains("Front door camera") && names.contains("Shop recorder"));
        DeviceEntity camera = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), account).getDeviceBySN("4M0AB12PAZ00001");
        assertEquals("admin123", camera.getRealPwd());
    }
}
