/*
 * Static helpers with no state of their own: each call opens the preferences file through the
 * application context, reads or writes one key and applies writes asynchronously, except
 * setLogined, which commits. Per-device selections are stored under a prefix plus the device name,
 * as a comma-joined string or a string set, and clearCache drops the three alarm prefixes
 * together. Several methods are aliases returning the same stored value under another name, and a
 * few read the phone's network, locale or storage path instead of preferences.
 */
package com.mm.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;
import com.mm.android.mobilecommon.utils.SDCardUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * The phone app's own settings: the start-up flags the splash walks through, the country chosen
 * on the first run, the login and push state, and the per-device selections of the push
 * configuration. Everything lives in the "dss_config" preferences, except the country, which is
 * kept where the device-adding screens read it ("is_first_select_country").
 */
public class SharedPreferUtility {

    private static final String FILE = "dss_config";
    private static final String COUNTRY_FILE = "is_first_select_country";
    /**
     * Key inside the separate country file; getCountry, setCountry and the aliases below all use
     * it.
     */
    private static final String COUNTRY_KEY = "isFirstSelectCountry";

    /**
     * Going through the application context means any context, including an activity, opens the
     * same file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences countryPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(COUNTRY_FILE, Context.MODE_PRIVATE);
    }

    // start-up

    /** True until the splash has once gone through to the main screen. */
    public static boolean isFirstLaunch(Context context) {
        // Defaults to true, so a fresh install reads as a first launch until setFirstLaunch writes
        // false.
        return prefs(context).getBoolean("isFirstLaunch", true);
    }

    public static void setFirstLaunch(Context context, boolean first) {
        prefs(context).edit().putBoolean("isFirstLaunch", first).apply();
    }

    public static void setMainEntered(Context context, boolean entered) {
        prefs(context).edit().putBoolean("isMainEntered", entered).apply();
    }

    public static boolean isSnapshotCopied(Context context) {
        return prefs(context).getBoolean("isSnapshotCopied", false);
    }

    public static void setSnapshotCopied(Context context, boolean copied) {
        prefs(context).edit().putBoolean("isSnapshotCopied", copied).apply();
    }

    // country

    /** The ISO code of the country chosen on the first run, "" before any choice. */
    public static String getCountry(Context context) {
        return countryPrefs(context).getString(COUNTRY_KEY, "");
    }

    public static void setCountry(Context context, String country) {
        countryPrefs(context).edit().putString(COUNTRY_KEY, country).apply();
    }

    /**
     * Returns exactly what getCountry returns, with no conversion; getIsFirstSelectCountry below
     * does the same.
     */
    public static String getCountryCode(Context context) {
        return getCountry(context);
    }

    public static String getIsFirstSelectCountry(Context context) {
        return getCountry(context);
    }

    /** Set when the country was changed elsewhere, so the next start offers the choice again. */
    public static boolean isCountryPending(Context context) {
        return prefs(context).getBoolean("isCountryPending", false);
    }

    public static void setCountryPending(Context context, boolean pending) {
        prefs(context).edit().putBoolean("isCountryPending", pending).apply();
    }

    /**
     * Only marks the country as pending; the stored country itself stays as it is until setCountry
     * runs.
     */
    public static void updateCountry(Context context) {
        setCountryPending(context, true);
    }

    // login and push

    public static void setLogined(Context context, boolean logined) {
        // commit writes to disk before returning, unlike the apply used elsewhere, so the login
        // flag is on disk once this call ends.
        prefs(context).edit().putBoolean("logined", logined).commit();
    }

    /**
     * The phone's own identifier for the push topics: made once per install and kept, since the
     * hardware IMEI is not readable by apps.
     */
    public static String getPhoneImei(Context context) {
        String imei = prefs(context).getString("phoneImei", "");
        // An id is made only when none is stored: a random UUID with its dashes removed, 32 hex
        // characters, which later calls then return unchanged.
        if (TextUtils.isEmpty(imei)) {
            imei = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("phoneImei", imei).apply();
        }
        return imei;
    }

    public static void setPushType(Context context, String type) {
        prefs(context).edit().putString("pushType", type).apply();
    }

    public static String getPushType(Context context) {
        return prefs(context).getString("pushType", "");
    }

    public static String getFcmToken(Context context) {
        return prefs(context).getString("fcmToken", "");
    }

    public static void setFcmToken(Context context, String token) {
        prefs(context).edit().putString("fcmToken", token).apply();
    }

    public static boolean isUserExperienceEnabled(Context context) {
        return prefs(context).getBoolean("userExperience", false);
    }

    public static void setUserExperienceEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("userExperience", enabled).apply();
    }

    public static boolean isLocalMode(Context context) {
        return prefs(context).getBoolean("localMode", false);
    }

    public static void setPrivacyAgreed(Context context, boolean agreed) {
        prefs(context).edit().putBoolean("privacyAgreed", agreed).apply();
    }

    public static void setEasyViewerPromptDisabled(Context context) {
        prefs(context).edit().putBoolean("easyViewerPromptDisabled", true).apply();
    }

    public static void setGdmssPromptDisabled(Context context) {
        prefs(context).edit().putBoolean("gdmssPromptDisabled", true).apply();
    }

    public static void saveEngineerRanks(Context context, List<ShowEngineerRankBean> ranks) {
        prefs(context).edit().putString("engineerRanks", new Gson().toJson(ranks)).apply();
    }

    public static List<ShowEngineerRankBean> getEngineerRanks(Context context) {
        String json = prefs(context).getString("engineerRanks", "");
        // Without stored JSON an empty, modifiable list is returned rather than null, so callers
        // can iterate without a check.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // The TypeToken carries the element type, so Gson builds ShowEngineerRankBean objects
        // rather than generic maps.
        return new Gson().fromJson(json, new TypeToken<List<ShowEngineerRankBean>>() {
        }.getType());
    }

    // pages and play

    public static void savePlayGroupId(Context context, String groupId) {
        prefs(context).edit().putString("playGroupId", groupId).apply();
    }

    public static void saveCurrentPage(Context context, String page) {
        prefs(context).edit().putString("currentPage", page).apply();
    }

    public static void setDeviceTimeZoneInfo(Context context, String timeZoneInfo) {
        prefs(context).edit().putString("deviceTimeZoneInfo", timeZoneInfo).apply();
    }

    public static void setDstEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("dstEnabled", enabled).apply();
    }

    // per-device push selections, kept by device name

    /** The alarm-box counts kept for the device. */
    public static ArrayList<Integer> getChannelsByDevice(String deviceName, Context context) {
        // Reads what saveSelectedDevices wrote under the same prefix and device name; nothing
        // stored gives an empty list.
        return toIntegers(prefs(context).getString("alarmBoxCounts_" + deviceName, ""));
    }

    public static void saveSelectedDevices(Context context, String deviceName, ArrayList<Integer> counts) {
        // Stored as a comma-joined string, so [1, 4] becomes "1,4"; order and repeats are kept,
        // unlike the string sets below.
        prefs(context).edit().putString("alarmBoxCounts_" + deviceName, TextUtils.join(",", counts)).apply();
    }

    /** The local alarm inputs chosen for the device's push. */
    public static HashSet<String> getSavedAccounts(Context context, String deviceName) {
        // Copied into a new HashSet because the set getStringSet returns must not be modified; the
        // copy can be edited freely. Pairs with saveChannelSelection, which writes the same
        // prefix.
        return new HashSet<>(prefs(context).getStringSet("alarmLocal_" + deviceName, Collections.<String>emptySet()));
    }

    public static void saveChannelSelection(String deviceName, Context context, ArrayList<Integer> channels) {
        // toStrings turns the list into a set, so order and repeated numbers are lost: [3, 1, 3]
        // is stored as the two strings "1" and "3".
        prefs(context).edit().putStringSet("alarmLocal_" + deviceName, toStrings(channels)).apply();
    }

    /** The network alarm inputs chosen for the device's push. */
    public static HashSet<String> getAllowedPermissions(Context context, String deviceName) {
        // Pairs with saveAlarmNetSelection, which writes the same prefix.
        return new HashSet<>(prefs(context).getStringSet("alarmNet_" + deviceName, Collections.<String>emptySet()));
    }

    public static void saveAlarmNetSelection(Context context, String deviceName, ArrayList<Integer> inputs) {
        prefs(context).edit().putStringSet("alarmNet_" + deviceName, toStrings(inputs)).apply();
    }

    public static void saveDeviceOrder(Context context, String type, ArrayList<Integer> deviceOrder) {
        // Keyed by type rather than device name, and its prefix is not one of those clearCache
        // removes.
        prefs(context).edit().putString("deviceOrder_" + type, TextUtils.join(",", deviceOrder)).apply();
    }

    /** Forgets the per-device push selections. */
    public static void clearCache(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Keys come from a snapshot of all entries and are removed through one editor, so a single
        // apply drops every match: "alarmNet_Cam1" goes, while "deviceOrder_" keys and "fcmToken"
        // stay.
        for (String key : prefs(context).getAll().keySet()) {
            if (key.startsWith("alarmBoxCounts_") || key.startsWith("alarmLocal_") || key.startsWith("alarmNet_")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    // the phone

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, or a network that exists but is not connected all
        // give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDeviceId(Context context) {
        // The same generated id as getPhoneImei, created on first use if absent.
        return getPhoneImei(context);
    }

    public static String getAppDirectory(Context context) {
        return SDCardUtil.getAppSDCardPath();
    }

    /** The country chosen, else the phone's. */
    public static String getRegion(Context context) {
        String country = getCountry(context);
        // Falls back to the phone locale's country when nothing was chosen; that value may itself
        // be empty.
        return TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country;
    }

    public static String getSystemLanguage(Context context) {
        // Takes the first locale of the configuration, the user's top preferred one, and returns
        // only its language code, such as "en".
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    private static ArrayList<Integer> toIntegers(String joined) {
        ArrayList<Integer> list = new ArrayList<>();
        if (!TextUtils.isEmpty(joined)) {
            for (String item : joined.split(",")) {
                // Integer.valueOf throws NumberFormatException for any piece that is not a whole
                // number, so "1,4" gives [1, 4] but "1,,4" fails the whole read.
                list.add(Integer.valueOf(item));
            }
        }
        return list;
    }

    private static Set<String> toStrings(List<Integer> numbers) {
        Set<String> set = new HashSet<>();
        // String.valueOf turns a null element into the text "null", which toIntegers-style parsing
        // could not read back as a number.
        for (Integer number : numbers) {
            set.add(String.valueOf(number));
        }
        return set;
    }
}
