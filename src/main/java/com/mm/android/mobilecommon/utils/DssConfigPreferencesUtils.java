package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.android.mobilecommon.entity.NewMenuItem;

import java.util.HashMap;
import java.util.List;

/**
 * The local settings of the app in the preferences file "dss_config" (which other parts read
 * directly too, e.g. "denoise"): play and capture settings, the start page, which guides and tips
 * were shown, the debug cloud environment.
 */
public class DssConfigPreferencesUtils {

    private static final String FILE = "dss_config";
    private static DssConfigPreferencesUtils instance;

    private final Context appContext;
    private final SharedPreferences preferences;

    private DssConfigPreferencesUtils(Context context) {
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized DssConfigPreferencesUtils getInstance(Context context) {
        // made again for another application (each Robolectric test has its own)
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new DssConfigPreferencesUtils(context);
        }
        return instance;
    }

    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    private void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    // play and capture settings

    public boolean getHarddecoding() {
        return preferences.getBoolean("harddecoding", false);
    }

    public void setHarddecoding(boolean enabled) {
        putBoolean("harddecoding", enabled);
    }

    /** PTZ step, 1 to 8. */
    public int getPTZConfig() {
        return preferences.getInt("ptzConfig", 5);
    }

    public void setPTZConfig(int step) {
        putInt("ptzConfig", step);
    }

    public int getCaptureMode() {
        return preferences.getInt("captureMode", 0);
    }

    public void setCaptureMode(int mode) {
        putInt("captureMode", mode);
    }

    public int getPushTime() {
        return preferences.getInt("pushTime", 1);
    }

    public void setPushTime(int pushTime) {
        putInt("pushTime", pushTime);
    }

    public int getPrePlaybackTime() {
        return preferences.getInt("prePlaybackTime", 2);
    }

    public void setPrePlaybackTime(int index) {
        putInt("prePlaybackTime", index);
    }

    /** Talk noise reduction level; the talk reads the same key. */
    public int getDenoise() {
        return preferences.getInt("denoise", 5);
    }

    public void setDenoise(int level) {
        putInt("denoise", level);
    }

    public boolean isShowPlayStreamSize() {
        return preferences.getBoolean("showPlayStreamSize", false);
    }

    public void setShowPlayStreamSize(boolean show) {
        putBoolean("showPlayStreamSize", show);
    }

    public String getStartDefaultViewSetting() {
        return preferences.getString("startDefaultView", "");
    }

    public void setStartDefaultViewSetting(String viewKey) {
        putString("startDefaultView", viewKey);
    }

    /** Keeps the order of the home menu. */
    public void seIndexMenu(List<NewMenuItem> menu) {
        putString("indexMenu", new Gson().toJson(menu));
    }

    public HashMap<String, String> getDefaultTimeZone(Context context) {
        String json = preferences.getString("defaultTimeZone", null);
        HashMap<String, String> settings = json == null ? null
                : new Gson().<HashMap<String, String>>fromJson(json, new TypeToken<HashMap<String, String>>() { }.getType());
        return settings == null ? new HashMap<String, String>() : settings;
    }

    public void setDefaultTimeZone(Context context, HashMap<String, String> settings) {
        putString("defaultTimeZone", new Gson().toJson(settings));
    }

    public String getCloudMsgID() {
        return preferences.getString("cloudMsgId", "");
    }

    public void setCloudMsgID(String msgId) {
        putString("cloudMsgId", msgId);
    }

    // debug cloud environment

    public void setDebugDcloudOnlineEnvValue() {
        putString("debugDcloudEnv", "online");
    }

    public void setDebugDcloudTestEnvValue() {
        putString("debugDcloudEnv", "test");
    }

    public void setDebugDcloudDevEnvValue() {
        putString("debugDcloudEnv", "dev");
    }

    public void setDebugDcloudDevE2EValue() {
        putString("debugDcloudEnv", "devE2E");
    }

    public String getDebugDcloudEnvValue() {
        return preferences.getString("debugDcloudEnv", "online");
    }

    // guides (true until shown) and tips (true once shown)

    public boolean getFirstTimeVideoGuidance() {
        return preferences.getBoolean("firstTimeVideoGuidance", true);
    }

    public void setFirstTimeVideoGuidance(boolean first) {
        putBoolean("firstTimeVideoGuidance", first);
    }

    public boolean getFirstTimeGuidance() {
        return preferences.getBoolean("firstTimeGuidance", true);
    }

    public void setFirstTimeGuidance(boolean first) {
        putBoolean("firstTimeGuidance", first);
    }

    public boolean getFirstTimeModeGuidance() {
        return preferences.getBoolean("firstTimeModeGuidance", true);
    }

    public void setFirstTimeModeGuidance(boolean first) {
        putBoolean("firstTimeModeGuidance", first);
    }

    public boolean getFirstFishEyeGuidance() {
        return preferences.getBoolean("firstFishEyeGuidance", true);
    }

    public void setFirstFishEyeGuidance(boolean first) {
        putBoolean("firstFishEyeGuidance", first);
    }

    public void setFirstTimeTalkTip(boolean first) {
        putBoolean("firstTimeTalkTip", first);
    }

    public void setFirstTimeConfigNetwork(boolean first) {
        putBoolean("firstTimeConfigNetwork", first);
    }

    public boolean isShowDefaultPreviewTip() {
        return preferences.getBoolean("defaultPreviewTipShown", false);
    }

    public void setDefaultPreviewTipFlag(boolean shown) {
        putBoolean("defaultPreviewTipShown", shown);
    }

    public boolean isShowDeviceAddTip() {
        return preferences.getBoolean("deviceAddTipShown", false);
    }

    public void setDeviceAddTipFlag(boolean shown) {
        putBoolean("deviceAddTipShown", shown);
    }

    public boolean isShowFavTip() {
        return preferences.getBoolean("favTipShown", false);
    }
}
