package com.mm.android.playmodule.manager;

import com.android.dahua.dhplaycomponent.audiotalk.param.AudioBaseTalk;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.playmodule.talker.BaseTalker;

/**
 * Serializes only the talker field through the shared Gsoner instance.
 */
class DMSSPlayManager$1 extends AudioBaseTalk {


    BaseTalker talker;

    @Override
    public String toJsonString() {
        return Gsoner.getInstance().toJson(talker);

    }
}
