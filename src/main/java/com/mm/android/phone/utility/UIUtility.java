/*
 * Static helpers for views and files: building directory chains, converting dp to pixels, reading
 * the app version, filtering rapid taps, saving bitmaps as JPEG and dimming disabled views.
 * saveBitmap calls createDirs to build the parent folders of its target before opening the file.
 * Only isFastClick keeps state, a single timestamp shared by all callers.
 */
package com.mm.android.phone.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;

import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class UIUtility {
    /**
     * Epoch millis of the last guarded tap; it starts at 0, so the first call always counts as a
     * normal click.
     */
    private static long lastClickTime;

    /**
     * Creates one directory per slash-terminated segment and recurses into the rest with the new
     * directory as parent: for "a/b/" it makes "a", then "a/b". A last segment without a trailing
     * slash is not created, and the result reflects only the first segment because the recursive
     * result is ignored.
     */
    public static boolean createDirs(File file, String path) {
        File dir;
        int pos = path.indexOf("/");
        if (pos == -1) {
            return false;
        }
        if (pos == 0) {
            path = path.substring(pos + 1, path.length());
            pos = path.indexOf("/");
        }
        String fileName = path.substring(0, pos);
        if (file == null) {
            dir = new File(fileName);
        } else {
            dir = new File(file.getPath() + "/" + fileName);
        }
        if (dir.exists() || dir.mkdir()) {
            if (pos < path.length() - 1) {
                createDirs(dir, path.substring(pos + 1, path.length()));
            }
            return true;
        }
        return false;
    }

    public static int dp2px(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        // Adding 0.5 before the cast rounds to nearest: density 2.0 and 10.3 dp give 20.6 + 0.5 =
        // 21.1, so 21.
        return (int) ((context.getResources().getDisplayMetrics().density * dpValue) + 0.5f);
    }

    public static String getVersionName(Context context) {
        String versionName = "2.60";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Both branches store the time, so taps 400 ms apart keep being rejected; only a gap of
        // 500 ms lets the next one through.
        if (time - lastClickTime < 500) {
            lastClickTime = time;
            LogHelper.d("fast", "快速点击", null);
            return true;
        }
        LogHelper.d("fast", "正常点击", null);
        lastClickTime = time;
        return false;
    }

    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        boolean bSuccess = false;
        if (SDCardUtil.hasSDCardExist()) {
            String storagePath = filePath;
            File file = null;
            FileOutputStream fout = null;
            try {
                // The prefix through the last occurrence of character 47 goes to createDirs; if
                // there is none, the prefix is empty and nothing is created.
                createDirs(null, filePath.substring(0, filePath.lastIndexOf(47) + 1));
                file = new File(storagePath);
                fout = new FileOutputStream(file);
                if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)) {
                    bSuccess = true;
                } else if (file != null) {
                    file.delete();
                }
            } catch (FileNotFoundException e) {
                if (file != null) {
                    file.delete();
                }
                e.printStackTrace();
            } catch (Exception e) {
                if (file != null) {
                    file.delete();
                }
                e.printStackTrace();
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bSuccess;
    }

    public static void setEnabledWithAnimation(View view, boolean enabled) {
        if (enabled) {
            view.setEnabled(enabled);
            view.clearAnimation();
            return;
        }
        // A zero-duration fade to half opacity, held by fillAfter, dims the view at once; enabling
        // clears it to restore full opacity.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
        alphaAnimation.setDuration(0);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setFillEnabled(true);
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);
        view.setEnabled(enabled);
    }
}
