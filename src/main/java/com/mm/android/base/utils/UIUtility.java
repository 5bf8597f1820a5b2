/*
 * Static helpers used across the app's screens: snapshot directory setup, dp-to-pixel conversion,
 * package and build lookups, the filtered item list parsed from XML, tap debouncing and input
 * checks. Several methods branch on the local data provider's app check. getTypeIds and
 * getProductFlavor store their answer in static fields and otherwise return whatever those fields
 * last held. loadItemsFromXml calls getTypeIds to filter the entries it parses. The two fast-click
 * checks keep separate timestamps, so calls to one do not affect the other.
 */
package com.mm.android.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: [工具类]
 */
public class UIUtility {

    /**
     * Mutable and shared: WebviewHelper puts the account username right after this value when it
     * builds query strings.
     */
    public static String usernameParam = "username=";
    /**
     * Set only inside getTypeIds' branch; until that branch runs it stays null, and
     * loadItemsFromXml then keeps every item.
     */
    private static String[] typeIds;
    private static String productFlavor;
    /**
     * Used only by isFastClick; it moves only when a tap is accepted.
     */
    private static long lastCheckTime;
    /**
     * Used only by isFastClickWithLog; it moves on every call, accepted or not.
     */
    private static long lastClickTime;

    /**
     * Fades the view to half opacity over 100 ms and keeps it there because fill-after is on; the
     * caller must clear the animation to restore full opacity.
     */
    public static Animation createPressAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.5f);
        animation.setDuration(100);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * 预先生成sd卡 snapshot 截屏目录
     *
     * @param context
     */
    public static void prepareSnapshotDir(Context context) {
        File file = null;
        // The trailing slash matters: makeDirs creates a segment only if a '/' follows it, so
        // without it "video" would not be made.
        String filePath = SDCardUtil.getAppSDCardPath() + "/snapshot/video/";
        // Passing null makes makeDirs resolve the first segment on its own, with no parent
        // directory.
        makeDirs(file, filePath);

        // The OEM flags are set on every call, even if the directory step failed.
        configureOemSettings(context);
    }

    /**
     * Creates one path segment per call, then recurses on the rest under the new directory. For
     * "x/y/": ind is 1, "x" is made, and the call recurses with "y/"; there ind is 1 and 1 < 1
     * fails, so it stops. A segment with no '/' after it (e.g. "y" in "x/y") hits ind == -1 and is
     * not created.
     */
    public static boolean makeDirs(final File file, String path) {
        int ind = path.indexOf("/");

        if (ind == -1) {
            return false;
        } else if (ind == 0) { // 从根目录开始创建文件夹，去掉首个/
            ind = ind + 1;
            path = path.substring(ind, path.length());
            ind = path.indexOf("/");
        }

        // Everything before the first '/' is the directory made at this level.
        String curPath = path.substring(0, ind);
        File curdir;

        if (file == null) {
            curdir = new File(curPath);
        } else {
            curdir = new File(file.getPath() + "/" + curPath);
        }

        // An existing directory is not an error; only a failed mkdir returns false.
        if (!curdir.exists()) {
            if (!curdir.mkdir()) {
                return false;
            }
        }

        // Recurse only if text follows the '/'. A trailing '/' is the normal end of the path.
        if (ind < path.length() - 1) {
            makeDirs(curdir, path.substring(ind + 1, path.length()));
        }

        return true;
    }

    /***
     * dp转px
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dpToPx(Context context, float dpValue) {

        if (context == null) {
            return 0;
        }

        float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: density 1.5
        // and 3 dp give 4.5 + 0.5 = 5.
        return (int)(dpValue * scale + 0.5f);
    }

    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();

            Bundle appMetaData =
                    packageManager.getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData;

            // Reads the "app_name" entry from the manifest's application meta-data, not the label
            // resource.
            return appMetaData.getString("app_name");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The prefix of the app's notification channels ("<app name>Alarm", "<app name>VTO").
     */
    public static String getChannelPrefix(Context context) {
        return getAppName(context);
    }

    /**
     * The number the alarm notifications are shown under: the app's notification icon.
     */
    public static int getNotificationSmallIcon(Context context) {
        return R.drawable.small_base_icon;
    }

    /**
     * The settings pages of the phone build stand upright.
     */
    public static void initActivityStyle(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static int getAppNameResId(Context context) {
        // Returns 0 when the check is false, so callers must not pass the result straight to
        // getString.
        return ProviderManager.getDMSSLocalDataProvider().isDmssApp() ? R.string.DMSS : 0;
    }

    public static String getVersionName(Context context) {
        // This default is returned only when the package lookup throws.
        String verName = "2.60";
        try {
            verName =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verName;
    }

    public static String[] getTypeIds(Context context) {
        if (ProviderManager.getDMSSLocalDataProvider().isDmssApp()) {
            // With the door alarm enabled the list leaves out "10"; otherwise it includes it. Both
            // lists end with "101" to "103".
            typeIds = OEMMoudle.instance()
                    .isEnableDoorAlarm() ? new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9",
                    "101", "102", "103"} : new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9",
                    "10", "101", "102", "103"};
        }
        return typeIds;
    }

    public static String getFeatureList() {
        StringBuilder sb = new StringBuilder();

        if (ProviderManager.getDMSSLocalDataProvider().isDmssApp()) {
            sb.append("SmartTrack,");
            sb.append("PTZ,");
            sb.append("Zoom,");
            sb.append("Focus,");
            sb.append("Rotate,");
            sb.append("Playback,");
            sb.append("FishEye,");
            sb.append("ColorSetting,");
            sb.append("AlarmOut,");
            sb.append("NetAdapt,");
            sb.append("Wiper,");
            // The last entry has no comma after it, so the result splits on ',' with no empty
            // tail; when the check fails the result is "".
            sb.append("LightSound");
        }

        return sb.toString();
    }

    /**
     * Parses the raw XML resource chosen by the compatible provider into one map per item element,
     * with keys "id", "image", "title" and, if supported, "selectedimg". Items whose id is not in
     * getTypeIds are dropped.
     */
    public static List< Map< String, Object > > loadItemsFromXml(final Context context) {
        final List< Map< String, Object > > items = new ArrayList< Map< String, Object > >();
        // One map is reused for every item element. A child element missing from a later item
        // keeps the value from the item before it.
        final Map< String, Object > item = new HashMap< String, Object >();

        final String[] ids = getTypeIds(context.getApplicationContext());
        RootElement root = new RootElement("items");

        Element items2 = root.getChild("item");
        items2.setEndElementListener(new EndElementListener() {
            public void end() {
                if (ids != null) {
                    boolean show = false;
                    for (int i = 0; i < ids.length; i++) {
                        // The id is stored as an Integer, so it is compared by its text: id 10
                        // matches "10". The id element must come before the item ends, or get
                        // returns null.
                        if (ids[i].equals(item.get("id").toString())) {
                            show = true;
                            break;
                        }
                    }

                    if (!show) {
                        return;
                    }
                }
                // A copy is added, because the shared map is overwritten by the next item.
                items.add(new HashMap< String, Object >(item));
            }
        });

        items2.getChild("image").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                int imageViewId =
                        context.getResources().getIdentifier(body, null, context.getPackageName());
                item.put("image", imageViewId);

            }
        });

        items2.getChild("title").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                int textId =
                        context.getResources().getIdentifier(body, null, context.getPackageName());
                // getString throws if the lookup gave 0, and the catch below turns that into a
                // RuntimeException.
                String title = context.getString(textId);
                item.put("title", title);

            }
        });
        items2.getChild("id").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                item.put("id", Integer.parseInt(body));

            }
        });

        try {
            int xml = ProviderManager.getDMSSCompatibleProvider().getItemListXmlResId();
            // This listener is registered before parsing starts. When the provider does not
            // support it, "selectedimg" elements are ignored.
            if (ProviderManager.getDMSSCompatibleProvider().supportsSelectedImage()) {
                items2.getChild("selectedimg").setEndTextElementListener(new EndTextElementListener() {
                    public void end(String body) {
                        int textId = context.getResources()
                                .getIdentifier(body, null, context.getPackageName());
                        item.put("selectedimg", textId);
                    }
                });
            }

            try (InputStream in = context.getResources().openRawResource(xml)) {
                Xml.parse(in, Xml.Encoding.UTF_8,
                        root.getContentHandler());
            }
        } catch (Exception e) {
            // Any parse or resource failure comes back unchecked, so callers get no partial list.
            throw new RuntimeException(e);
        }

        return items;
    }

    public static String getUsernameParam() {
        return usernameParam;
    }

    /**
     * The phone's identifier the cloud registers the app under.
     */
    public static String getDeviceToken(Context context) {
        return SharedPreferUtility.getPhoneImei(context);
    }

    /**
     * The content frame of the activity's window: the anchor of full-screen pop-ups.
     */
    public static View getRootView(Activity activity) {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public static View getContentView(Activity activity) {
        ViewGroup view = (ViewGroup)activity.findViewById(android.R.id.content);
        // The first child of the content frame is the root of the layout passed to setContentView.
        return view.getChildAt(0);
    }

    public static String getProductFlavor(Context context) {
        if (ProviderManager.getDMSSLocalDataProvider().isDmssApp()) {
            // Same caching as getTypeIds: if the check fails, the field's earlier value is
            // returned, null by default.
            productFlavor = "plus";
        }
        return productFlavor;
    }

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // The window is 500 ms from the last accepted tap. Taps at 0, 300 and 600 ms return false,
        // true, false.
        if (now - lastCheckTime < 500) {
            return true;
        }
        lastCheckTime = now;
        return false;
    }

    public static boolean isFastClickWithLog() {
        long now = System.currentTimeMillis();
        // The window is 500 ms from the previous call, whatever it returned. Taps at 0, 300 and
        // 600 ms return false, true, true.
        if (now - lastClickTime < 500) {
            lastClickTime = now;
            LogHelper.d("fast", "快速点击", null);
            return true;
        }
        LogHelper.d("fast", "正常点击", null);
        lastClickTime = now;
        return false;
    }

    public static void configureOemSettings(Context context) {
        OEMMoudle.instance().setIsOSVersion("true");
        OEMMoudle.instance().setNeedCloudAccount(false);
        OEMMoudle.instance().setNeedCloudStorage(false);
    }

    public static void setViewEnabledWithAnimation(final View view, boolean enabled) {
        if (enabled) {
            view.setEnabled(enabled);
            view.clearAnimation();
        } else {
            // A zero duration with fill-after dims the view to half opacity at once. Enabling
            // clears the animation, which restores it.
            Animation animation = new AlphaAnimation(1.0f, 0.5f);
            animation.setDuration(0);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setFillEnabled(true);
            animation.setFillAfter(true);
            view.startAnimation(animation);
            view.setEnabled(enabled);
        }
    }

    public static boolean hasNoSpecialChars(String str) {
        String regEx =
                "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // find succeeds on any single listed ASCII or full-width punctuation character anywhere in
        // the string; an empty string returns true.
        return !m.find();
    }
}
