package com.mm.android.messagemodule.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * Read state of the message center: the newest id read per message kind and account (kept in the
 * "message_module_read_ids" preferences), the kinds that have unread messages now (the red dots),
 * and the boundary marks of the locally cached alarm pages.
 */
public class MessageModuleUtils {

    private static final String READ_IDS = "message_module_read_ids";

    /** queryFlag bit of the newest cached message of a page run. */
    public static final int FLAG_NEWEST = 2;
    /** queryFlag bit of the oldest cached message of a page run. */
    public static final int FLAG_OLDEST = 1;

    private static final Set<UniMessageInfo.MsgType> unreadTypes = EnumSet.noneOf(UniMessageInfo.MsgType.class);

    private static SharedPreferences readIds(Context context) {
        return context.getApplicationContext().getSharedPreferences(READ_IDS, Context.MODE_PRIVATE);
    }

    private static long currentUserId() {
        return ProviderManager.getUserProvider().getUserId();
    }

    /**
     * Records id as the newest read message of the kind for the signed-in account.
     */
    public static void markRead(String msgType, long id, Context context) {
        String key = currentUserId() + "_" + msgType;
        if (id > readIds(context).getLong(key, 0)) {
            readIds(context).edit().putLong(key, id).apply();
        }
    }

    /**
     * True when id is newer than the newest message of the kind the signed-in account read.
     */
    public static boolean isUnread(String msgType, long id, Context context) {
        return isUnread(msgType, id, currentUserId(), context);
    }

    /**
     * The same for the given account.
     */
    public static boolean isUnread(String msgType, long id, long userId) {
        return isUnread(msgType, id, userId, ProviderManager.getAppProvider().getAppContext());
    }

    private static boolean isUnread(String msgType, long id, long userId, Context context) {
        return id > readIds(context).getLong(userId + "_" + msgType, 0);
    }

    public static synchronized void markUnread(UniMessageInfo.MsgType type) {
        unreadTypes.add(type);
    }

    public static synchronized void clearUnread(UniMessageInfo.MsgType type) {
        unreadTypes.remove(type);
    }

    public static synchronized boolean hasUnread() {
        return !unreadTypes.isEmpty();
    }

    public static synchronized boolean isUnreadType(UniMessageInfo.MsgType type) {
        return unreadTypes.contains(type);
    }

    /**
     * Takes the app's message notifications off the status bar: the lists are being reloaded and
     * show them anyway.
     */
    public static void clearUnread(Context context) {
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public static void setNewestFlag(UniAlarmMessageInfo info) {
        info.setQueryFlag(info.getQueryFlag() | FLAG_NEWEST);
    }

    public static void clearNewestFlag(UniAlarmMessageInfo info) {
        info.setQueryFlag(info.getQueryFlag() & ~FLAG_NEWEST);
    }

    public static void setOldestFlag(UniAlarmMessageInfo info) {
        info.setQueryFlag(info.getQueryFlag() | FLAG_OLDEST);
    }

    public static void clearOldestFlag(UniAlarmMessageInfo info) {
        info.setQueryFlag(info.getQueryFlag() & ~FLAG_OLDEST);
    }

    /**
     * Alarm messages without a type cannot be shown: a tap on them opens nothing.
     */
    public static boolean isSupportedAlarmType(String alarmType) {
        return alarmType != null && !alarmType.isEmpty();
    }

    /**
     * State messages of a device (upgrade results, lights and sirens switched, battery, online
     * state) have no recording: they open the plain detail page instead of the playback.
     */
    public static boolean isGeneralDetailType(String alarmType) {
        if (alarmType == null) {
            return false;
        }
        for (String type : GENERAL_DETAIL_TYPES) {
            if (type.equalsIgnoreCase(alarmType)) {
                return true;
            }
        }
        return false;
    }

    private static final String[] GENERAL_DETAIL_TYPES = {
            "upgradeSuccess", "upgradeFail", "accessUpgradeSuccess", "accessUpgradeFail",
            "whiteLightOn", "whiteLightOff", "sirenOn", "sirenOff", "searchLightOn", "searchLightOff",
            "BatteryLowPower", "online", "offline"
    };
}
