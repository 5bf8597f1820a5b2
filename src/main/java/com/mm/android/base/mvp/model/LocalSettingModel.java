/*
 * Stateless ILocalSettingModel implementation; its constructor ignores the given Context.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;

public class LocalSettingModel implements ILocalSettingModel
{

    public LocalSettingModel(Context context)
    {
    }
}
