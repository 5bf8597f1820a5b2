package com.mm.android.base.provider;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.IEventStatistic;

/**
 * The statistics of what users open (for example the message center's menus): each event goes to
 * the event collection as a custom event, named after the screen it came from.
 */
@Route(path = "/apiModule/provider/StatisticsProvider")
public class StatisticsProvider implements IEventStatistic {

    @Override
    public void init(Context context) {
    }

    @Override
    public void uninit() {
    }

    @Override
    public void onEvent(Context context, String key, String value) {
        String page = context instanceof Activity ? context.getClass().getSimpleName() : "";
        ProviderManager.getEventCollectionProvider().reportCustomEvent(key, page, value);
    }
}
