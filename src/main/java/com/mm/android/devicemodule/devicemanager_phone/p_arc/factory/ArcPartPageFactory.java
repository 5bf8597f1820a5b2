package com.mm.android.devicemodule.devicemanager_phone.p_arc.factory;

import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page.BaseArcPartPage;

/**
 * Makes the detail page of one kind of alarm part (its public no-arg constructor); the page is
 * then initialized by the screen that shows it.
 */
public class ArcPartPageFactory {

    private ArcPartPageFactory() {
    }

    public static BaseArcPartPage createPage(Class<? extends BaseArcPartPage> pageClass) {
        try {
            return pageClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot make the part page " + pageClass.getName(), e);
        }
    }
}
