/*
 * Calls the push config provider and checks the Messages it posts back to a Handler on the main
 * looper. Before each test the stores are opened and the cloud store is reset. Then the push
 * service receives a token and an account signs in, in that order. The test sets status 0 with the
 * period 08:00-20:00, then reads the config back and expects the same status and period. reply()
 * pumps the looper until one new message arrives.
 */
package com.mm.android.messagemodule.pushConfig;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.saas.CloudStore;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.provider.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.mm.android.robolectric.AppTestSupport.openStores;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account's push switch and receive period, as the general settings set and read them through
 * the push config provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushConfigProviderTest {

    /**
     * Every message the handler has received, in arrival order; reply() takes the one after the
     * count it saw on entry.
     */
    private final List<Message> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a message once handleMessage returns, so a copy is kept instead
            // of the original.
            replies.add(Message.obtain(msg));
        }
    };

    @Before
    public void signIn() throws Exception {
        openStores();
        CloudStore.reset();
        // the push service got the phone's token when the app started, before the sign-in
        Robolectric.setupService(ReceivePushMsgService.class).onNewToken("fcm-token-1");
        // The sign-in comes after the token was given, matching the order the push service sees at
        // app start.
        AccountManager.getInstance().login("demo@example.com", "Demo1234", 0, 0, true, false);
    }

    /**
     * Waits for exactly one new reply: up to 2000 rounds, each of 20 ms of real sleep plus 100 ms
     * of looper time. If none arrives, replies.get(before) throws IndexOutOfBoundsException.
     */
    private Message reply() throws InterruptedException {
        int before = replies.size();
        for (int i = 0; i < 2000 && replies.size() == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return replies.get(before);
    }

    @Test
    public void theAccountsPushSwitchAndPeriodAreSetAndRead() throws Exception {
        ProviderManager.getPushConfigProvider().requestPushSetting(0, "08:00-20:00", handler);
        Message set = reply();
        // what == 1 is taken as success; on failure, arg1 and obj go into the assertion message.
        assertEquals("error " + set.arg1 + " " + set.obj, 1, set.what);

        ProviderManager.getPushConfigProvider().requestPushConfig(handler);
        Message answer = reply();
        assertEquals(1, answer.what);
        // The read reply carries a UniPushConfigInfo as its obj.
        UniPushConfigInfo config = (UniPushConfigInfo) answer.obj;
        assertEquals(0, config.getStatus());
        // The period set above must be the first receive time in the list.
        assertEquals("08:00-20:00", config.getReceiveTime().get(0));
    }
}
