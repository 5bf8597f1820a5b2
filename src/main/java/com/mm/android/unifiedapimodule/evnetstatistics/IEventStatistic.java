/*
 * Declares one provider method, onEvent, which takes an Android Context with a string key and
 * value.
 */
package com.mm.android.unifiedapimodule.evnetstatistics;

import android.content.Context;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * 埋点模块提供接口
 */
public interface IEventStatistic extends IBaseProvider {
    void onEvent(Context context, String key, String value);
}
