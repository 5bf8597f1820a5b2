/*
 * Static helpers that read sizes from the context's resources, convert dp to pixels, apply enabled
 * state, alpha or visibility to many views at once while skipping nulls, read package metadata and
 * find the fragment now shown. The only shared state is lastClickTime. Only the synchronized
 * isFastDoubleClick(long) reads or writes it, and the other click guards reach it through that
 * method, so all of them use one timestamp.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * Screen sizes, dp conversion, click guards and view state helpers.
 */
public class UIUtils {

    /**
     * Default throttle window for isFastDoubleClick(), in milliseconds.
     */
    private static final long FAST_CLICK_INTERVAL = 800;
    /**
     * Elapsed-realtime of the last accepted click. 0 means none yet, so the first click is always
     * accepted.
     */
    private static long lastClickTime;

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px instead of 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getWindowWidth(Context context) {
        // Read at call time, so the value follows the current display metrics, for example after a
        // rotation.
        return displayMetrics(context).widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return displayMetrics(context).heightPixels;
    }

    private static DisplayMetrics displayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimen by name at run time. getIdentifier returns 0 when there is
        // no such resource, and the method then returns 0 instead of throwing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** True when the last click passed less than the default interval ago; the click is taken. */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(FAST_CLICK_INTERVAL);
    }

    /** True when the last click passed less than interval ms ago; otherwise this click is taken. */
    public static synchronized boolean isFastDoubleClick(long interval) {
        // elapsedRealtime is monotonic, so a change to the wall clock cannot shift the measured
        // gap.
        long now = SystemClock.elapsedRealtime();
        // A rejected click leaves lastClickTime as it is, so the window counts from the last
        // accepted click. With interval 800, clicks at 1000, 1500 and 1900 ms return false, true,
        // false, because 1900 − 1000 = 900 is not below 800.
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastClick() {
        // Same timestamp as isFastDoubleClick, so both guards block each other.
        return isFastDoubleClick();
    }

    public static void setEnabled(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    /** Enables the views and their children. */
    public static void setEnabledEX(boolean enabled, View... views) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setEnabled(enabled);
            // Recurses so the whole subtree changes state, not only the container. Each child goes
            // in as a one-element varargs array.
            if (view instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    setEnabledEX(enabled, group.getChildAt(i));
                }
            }
        }
    }

    /** Enables the views and shows disabled ones half transparent. */
    public static void setEnabledWithAlpha(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
                // Enabling always resets alpha to 1, replacing any other alpha the view had.
                view.setAlpha(enabled ? 1f : 0.5f);
            }
        }
    }

    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 ask for no extra package data, since only versionName is read. Failure to
            // find the package yields an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // getApplicationLabel returns a CharSequence, and String.valueOf turns it into a String.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /** The fragment of the activity that is shown now, or null. */
    public static Fragment getVisibleFragment(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Searches from the end of the list, so the last visible fragment in the manager's list
        // wins over earlier ones. Null entries are skipped.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
