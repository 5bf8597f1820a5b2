package com.mm.android.robolectric;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.lang.ref.WeakReference;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * ARouter initialises once per process and keeps the providers it made, bound to that Application.
 * Robolectric gives every test a new Application in the same process, so when the app initialises
 * ARouter for another Application, its tables and providers are dropped first and made anew.
 */
@Implements(ARouter.class)
public class ShadowARouter {

    private static WeakReference<Application> initialised = new WeakReference<>(null);

    @Implementation
    protected static void init(Application application) throws ClassNotFoundException {
        if (initialised.get() != application) {
            ClassLoader loader = ARouter.class.getClassLoader();
            ReflectionHelpers.callStaticMethod(loader, "com.alibaba.android.arouter.core.Warehouse", "clear");
            ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
            ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter", false, loader), "hasInit", false);
            initialised = new WeakReference<>(application);
        }
        reflector(ARouterReflector.class).init(application);
    }

    @ForType(ARouter.class)
    interface ARouterReflector {
        @Static
        @Direct
        void init(Application application);
    }
}
