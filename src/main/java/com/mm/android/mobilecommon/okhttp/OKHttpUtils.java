package com.mm.android.mobilecommon.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's one HTTP client, and upload requests for it.
 */
public class OKHttpUtils {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static OkHttpClient client;

    public static synchronized OkHttpClient getOkHttpClientInstance() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** A POST of the bytes to the url; an address without scheme is taken as https. */
    public static Request getRequest(String url, byte[] bytes) {
        String full = url.contains("://") ? url : "https://" + url;
        return new Request.Builder().url(full).post(RequestBody.create(OCTET_STREAM, bytes)).build();
    }
}
