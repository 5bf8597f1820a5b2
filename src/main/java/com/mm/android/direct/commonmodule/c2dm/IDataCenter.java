package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;

/**
 * A handler of one kind of push message (device state, upgrade result, siren and light).
 */
public interface IDataCenter {

    void handleMessage(Context context, String msg, int... ids);
}
