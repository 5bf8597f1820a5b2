package com.mm.android.base.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.mm.android.mobilecommon.utils.LogHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image (the account's avatar) off the main thread and hands the bitmap, or null when
 * it could not be had, to the listener on the main thread.
 */
public class LoadImageTask {

    public interface OnLoadImageResultListener {
        void onLoadImageResult(Bitmap bitmap);
    }

    public static void loadImage(final OnLoadImageResultListener listener, final String url) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                LogHelper.d("LoadImageTask", "image not loaded: " + e.getMessage(), null);
            }
            final Bitmap result = bitmap;
            main.post(() -> listener.onLoadImageResult(result));
        }).start();
    }
}
