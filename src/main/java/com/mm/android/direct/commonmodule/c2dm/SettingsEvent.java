package com.mm.android.direct.commonmodule.c2dm;

import android.os.Bundle;

import com.mm.android.direct.gdmssphone.baseclass.MessageEvent;

/**
 * A push that concerns a device's settings, such as the result of its upgrade.
 */
public class SettingsEvent extends MessageEvent {

    public SettingsEvent(Bundle bundle) {
        super(bundle);
    }
}
