/*
 * Acts as an image-loader listener that ignores progress and, only when a load fails, fetches the
 * bytes itself, decrypts them and sets the bitmap. The key comes from the constructor's password
 * or, when that is empty, from the static password set by preparePassword, so preparePassword must
 * run before loads built with the serial-only constructor. Reading and decrypting run on a new
 * thread for each failure, and the bitmap is posted back to the view's thread.
 */
package com.mm.android.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows the thumbnail of a record whose picture is encrypted (a "DHAV" picture, which the image
 * loader cannot decode): when the load fails, the picture is fetched again, decrypted with the
 * device's password (the MD5 of it is the key) and shown in the view.
 */
public class DHFileImageDecode extends SimpleImageLoadingListener implements ImageLoadingProgressListener {

    /**
     * Static, so one value serves every instance without its own password until the next
     * preparePassword call replaces it.
     */
    private static String preparedPassword;

    private final String password;
    private final String deviceSn;

    public DHFileImageDecode(String password, String deviceSn) {
        this.password = password;
        this.deviceSn = deviceSn;
    }

    public DHFileImageDecode(String deviceSn) {
        this(null, deviceSn);
    }

    /** The password of the device whose pictures load next, for loads made without one. */
    public static void preparePassword(String password) {
        preparedPassword = password;
    }

    @Override
    public void onLoadingFailed(final String imageUri, final View view, FailReason failReason) {
        final String key = TextUtils.isEmpty(password) ? preparedPassword : password;
        // With no key there is nothing to decrypt with, and only an ImageView can take the bitmap,
        // so either case leaves the failed load as it is.
        if (TextUtils.isEmpty(key) || !(view instanceof ImageView)) {
            return;
        }
        new Thread(() -> {
            Bitmap bitmap = decrypt(read(imageUri), key);
            if (bitmap != null) {
                view.post(() -> ((ImageView) view).setImageBitmap(bitmap));
            } else {
                LogHelper.d("DHFileImageDecode", "picture of " + deviceSn + " not shown", null);
            }
        }).start();
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
    }

    private static byte[] read(String imageUri) {
        try {
            File cached = ImageLoader.getInstance().getDiskCache().get(imageUri);
            // The loader's disk-cache copy is read when it exists, which avoids a second download;
            // otherwise the URI is opened as a URL.
            try (InputStream in = cached != null && cached.exists() ? new FileInputStream(cached) : new URL(imageUri).openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } catch (Exception e) {
            // Any read failure, such as an unreachable URL, ends as null, which decrypt turns into
            // no bitmap.
            return null;
        }
    }

    private static Bitmap decrypt(byte[] data, String password) {
        if (data == null) {
            return null;
        }
        byte[] plain = new byte[data.length];
        // The output buffer is as long as the input; after the call the code reads the decrypted
        // byte count from the second slot and decodes only that many bytes.
        int[] length = new int[]{plain.length, 0};
        if (LCOpenSDK_Crypter.decryptDataWithoutHead(data, data.length, MD5Helper.encodeToLowerCase(password), plain, length)
                != LCOpenSDK_Crypter.DECRYPT_SUCCESS) {
            return null;
        }
        return BitmapFactory.decodeByteArray(plain, 0, length[1]);
    }
}
