package com.mm.android.base;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.base.personcenter.UniDefaultPreviewActivity;
import com.mm.android.direct.gdmssphone.FaqActvivity;
import com.mm.android.mobilecommon.nosaas.oem.ConfigParser;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shell's jobs other than the start: the start-page choice and the FAQ the device-adding help
 * opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShellJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ConfigParser.parseConfigXml(app);
        ARouter.init(app);
    }

    @Test
    public void chosenStartPageIsKept() {
        UniDefaultPreviewActivity activity = Robolectric.buildActivity(UniDefaultPreviewActivity.class).setup().get();
        activity.findViewById(com.mm.android.AMCREST2.R.id.default_door_layout).performClick();

        assertEquals(3, ProviderManager.getDMSSLocalDataProvider().getDefaultPreviewType());
        assertTrue(activity.findViewById(com.mm.android.AMCREST2.R.id.default_door).isSelected());
        assertFalse(activity.findViewById(com.mm.android.AMCREST2.R.id.default_home).isSelected());
    }

    @Test
    public void wifiHelpOpensTheFaqAtItsRow() {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ARouter.getInstance().build("/MainModule/activity/ FagActivity").withInt("directP", 11).navigation(caller);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FaqActvivity.class.getName(), started.getComponent().getClassName());

        FaqActvivity faq = Robolectric.buildActivity(FaqActvivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = faq.findViewById(com.mm.android.AMCREST2.R.id.list);
        assertEquals(faq.getResources().getStringArray(com.mm.logic.R.array.question).length, list.getCount());
        assertEquals(11, shadowOf(list).getSmoothScrolledPosition());
    }
}
