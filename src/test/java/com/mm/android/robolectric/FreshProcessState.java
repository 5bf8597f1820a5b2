package com.mm.android.robolectric;

import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.usermodule.provider.AccountManager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric runs every test in the same process with a new Application. Process-wide state
 * would carry an earlier test into a later one: the default EventBus, on which every screen
 * registers (and a test's screens are never destroyed), the AccountManager, which keeps the
 * Application it was first made with and so that test's signed-in account, and the last click's
 * time, which an earlier test's clock leaves ahead of the next one's, and the device logins, kept
 * by device id (a new test's first device has the same id). Each test starts without
 * them, as a new process would, and with the device SDK stand-in's devices as devices.json gives
 * them (an earlier test may have initialised the new camera).
 */
public class FreshProcessState implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
        AppTestSupport.forgetLastClick();
        ReflectionHelpers.<Map<?, ?>>getField(LoginModule.instance(), "sessions").clear();
        ReflectionHelpers.callStaticMethod(FreshProcessState.class.getClassLoader(), "com.company.NetSDK.StandInDevice", "reset");
    }
}
