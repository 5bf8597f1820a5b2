package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.mobilecommon.common.AppNotificationBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Conversions between the device SDK's byte and bit-mask fields and Java values, alarm type texts
 * and password checks for devices.
 */
public class StringUtility {

    /** Device password differs from its confirmation. */
    public static final int PWD_DIFFERENT = 60001;
    /** Device password mixes fewer than two kinds of characters. */
    public static final int PWD_RULE = 60002;
    /** Device password is shorter than 8 or longer than 32 characters. */
    public static final int PWD_LENGTH = 60003;

    public static String appendStr(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** The text of a zero-terminated UTF-8 byte field. */
    public static String byteArray2String(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int length = 0;
        while (length < bytes.length && bytes[length] != 0) {
            length++;
        }
        return new String(bytes, 0, length, StandardCharsets.UTF_8);
    }

    /** Writes the text into the byte field, zero-terminated and cut to fit. */
    public static void StringToByteArray(String text, byte[] target) {
        java.util.Arrays.fill(target, (byte) 0);
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, target, 0, Math.min(bytes.length, target.length - 1));
    }

    /** The channel numbers whose bits are set in the mask (32 channels per int). */
    public static int[] getUseFulChns(int[] mask) {
        List<Integer> channels = new ArrayList<>();
        for (int i = 0; i < mask.length; i++) {
            for (int bit = 0; bit < 32; bit++) {
                if ((mask[i] & (1 << bit)) != 0) {
                    channels.add(i * 32 + bit);
                }
            }
        }
        int[] result = new int[channels.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = channels.get(i);
        }
        return result;
    }

    /** Sets the mask to exactly the given channels, in place, and returns it. */
    public static int[] intArrayToMask(int[] channels, int[] mask) {
        java.util.Arrays.fill(mask, 0);
        for (int channel : channels) {
            if (channel >= 0 && channel / 32 < mask.length) {
                mask[channel / 32] |= 1 << (channel % 32);
            }
        }
        return mask;
    }

    /** The video key of a stream as "id:key"; "" when the device gave none. */
    public static String getVk(byte[] vkId, byte[] vk) {
        String id = byteArray2String(vkId);
        String key = byteArray2String(vk);
        if (key.isEmpty()) {
            return "";
        }
        return id + ":" + key;
    }

    /**
     * The words for an alarm type: the string resource "alarm_type_" + the type in lower case
     * ("&", which a resource name cannot hold, as "_"), else the type itself.
     */
    public static String getAlarmStringByType(Context context, String type) {
        if (type == null || type.isEmpty()) {
            return "";
        }
        int id = context.getResources().getIdentifier("alarm_type_" + type.toLowerCase(Locale.US).replace('&', '_'), "string",
                context.getPackageName());
        return id == 0 ? type : context.getString(id);
    }

    /**
     * The text of an alarm hub's message: the alarm type, then the part that raised it (its nick
     * name, else its sensor name) and its area; with the device name first when asked for.
     */
    public static String arcMsgStr(Context context, AppNotificationBean message, boolean withDeviceName) {
        StringBuilder text = new StringBuilder();
        if (withDeviceName && !TextUtils.isEmpty(message.getMsgDeviceName())) {
            text.append(message.getMsgDeviceName()).append(": ");
        }
        text.append(getAlarmStringByType(context, message.getMsgType()));
        String part = !TextUtils.isEmpty(message.getMsgNickName()) ? message.getMsgNickName() : message.getMsgSensorName();
        if (!TextUtils.isEmpty(part)) {
            text.append(" - ").append(part);
        }
        if (!TextUtils.isEmpty(message.getMsgAreaName())) {
            text.append(" (").append(message.getMsgAreaName()).append(")");
        }
        return text.toString();
    }

    /** 0 when the device password is fine, else PWD_DIFFERENT, PWD_LENGTH or PWD_RULE. */
    public static int checkDevPwd(String password, String confirm) {
        if (!password.equals(confirm)) {
            return PWD_DIFFERENT;
        }
        if (password.length() < 8 || password.length() > 32) {
            return PWD_LENGTH;
        }
        if (kinds(password) < 2) {
            return PWD_RULE;
        }
        return 0;
    }

    /** Password strength: 0 none, 1 weak, 2 medium, 3 strong. */
    public static int getPwdStrength(String password) {
        if (password == null || password.isEmpty()) {
            return 0;
        }
        int kinds = kinds(password);
        if (password.length() < 8 || kinds < 2) {
            return 1;
        }
        return kinds >= 3 ? 3 : 2;
    }

    /** How many of lower-case letters, upper-case letters, digits and symbols the text has. */
    static int kinds(String text) {
        boolean lower = false;
        boolean upper = false;
        boolean digit = false;
        boolean other = false;
        for (char c : text.toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else {
                other = true;
            }
        }
        return (lower ? 1 : 0) + (upper ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
    }
}
