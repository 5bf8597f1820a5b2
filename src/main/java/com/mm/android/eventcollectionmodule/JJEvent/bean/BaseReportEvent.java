/*
 * Base for report beans: toString turns the runtime object, subclass fields and requestid
 * included, into JSON without HTML escaping, kept plain when the report config says so and
 * otherwise passed to Base64Utils.encrypt.
 */
package com.mm.android.eventcollectionmodule.JJEvent.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.Serializable;

public class BaseReportEvent implements Serializable {
    public String requestid;

    @Override
    public String toString() {
        Gson gsonBuilder = new GsonBuilder().disableHtmlEscaping().create();
        String eventJson = gsonBuilder.toJson(this);
        if (ProviderManager.getReportConfigProvider().isPlainReport()) {
            return eventJson;
        }
        return Base64Utils.encrypt(eventJson.getBytes());
    }
}
