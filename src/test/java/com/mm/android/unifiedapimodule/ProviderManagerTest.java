/*
 * Checks that once ARouter is initialised, ProviderManager's getters resolve routed providers. The
 * P2P getter must give a P2pProvider, and the server getter the very same object.
 */
package com.mm.android.unifiedapimodule;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.base.provider.P2pProvider;
import com.mm.android.unifiedapimodule.commonApi.IP2p;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A plain Application keeps MyApplication.onCreate from running, so the test starts the router
 * itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProviderManagerTest {

    @Test
    public void getterNamesResolveTheRoutedProvider() {
        // As MyApplication.onCreate joins the providers.
        ARouter.init(RuntimeEnvironment.getApplication());

        IP2p provider = ProviderManager.getP2pProvider();
        assertTrue(provider instanceof P2pProvider);
        // assertSame requires both getters to return one instance, not two equal ones.
        assertSame(provider, ProviderManager.getServerProvider());
    }
}
