package com.mm.android.messagemodule.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.utils.StringUtility;

/**
 * Texts of alarm messages and the child kinds the cloud names.
 */
public class MessageResParser {

    /**
     * The alarm type in words, then the part that raised it (its nick name, else its sensor name)
     * and its area.
     */
    public static String parseMessageTitle(Context context, UniAlarmMessageInfo info) {
        StringBuilder title = new StringBuilder(StringUtility.getAlarmStringByType(context, info.getAlarmMessageType()));
        String part = !TextUtils.isEmpty(info.getNickName()) ? info.getNickName() : info.getSensorName();
        if (!TextUtils.isEmpty(part)) {
            title.append(" - ").append(part);
        }
        if (!TextUtils.isEmpty(info.getAreaName())) {
            title.append(" (").append(info.getAreaName()).append(")");
        }
        return title.toString();
    }

    /**
     * The child kind (a ChildType name) of a pushed message: a channel when none is given, a kind
     * the app knows as it is, and any other peripheral kind the cloud names is an access point
     * ("Ap").
     */
    public static String convertApType(String apType) {
        if (TextUtils.isEmpty(apType)) {
            return UniChannelLatestMessageInfo.ChildType.Channel.name();
        }
        for (UniChannelLatestMessageInfo.ChildType type : UniChannelLatestMessageInfo.ChildType.values()) {
            if (type.name().equalsIgnoreCase(apType)) {
                return type.name();
            }
        }
        return UniChannelLatestMessageInfo.ChildType.Ap.name();
    }
}
