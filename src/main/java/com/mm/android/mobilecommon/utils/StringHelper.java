package com.mm.android.mobilecommon.utils;

import java.util.regex.Pattern;

/**
 * Checks of names, addresses and passwords the user types, and masked forms of e-mail addresses
 * and phone numbers.
 */
public class StringHelper {

    /** Characters a name of a device, area or zone may not hold. */
    private static final Pattern ILLEGAL_NAME = Pattern.compile("[\\\\/:*?\"<>|'%&;]|[\\uD800-\\uDFFF]");
    private static final Pattern IP = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    private static final Pattern PHONE = Pattern.compile("\\+?\\d{6,15}");

    /** True when the name holds no illegal character. */
    public static boolean stringFilter(String name) {
        return name != null && !ILLEGAL_NAME.matcher(name).find();
    }

    /** The name without its illegal characters. */
    public static String strDeviceNameFilter(String name) {
        return name == null ? "" : ILLEGAL_NAME.matcher(name).replaceAll("");
    }

    public static boolean isIP(String text) {
        return text != null && IP.matcher(text).matches();
    }

    public static boolean isPhone(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    /** "ab***@host" for "abcdef@host": the first two characters of the name stay. */
    public static String getSecretEmail(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@');
        if (at < 0) {
            return email;
        }
        String name = email.substring(0, at);
        String shown = name.length() > 2 ? name.substring(0, 2) : name.substring(0, Math.min(1, name.length()));
        return shown + "***" + email.substring(at);
    }

    /** "138****5678": the first three and last four digits stay. */
    public static String getSecretPhone(String phone) {
        if (phone == null || phone.length() < 8) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** An account password: 8 to 32 characters of at least two kinds. */
    public static boolean checkPassword(String password) {
        return password != null && password.length() >= 8 && password.length() <= 32
                && StringUtility.kinds(password) >= 2;
    }

    public static int checkDevPwd(String password, String confirm) {
        return StringUtility.checkDevPwd(password, confirm);
    }

    public static int getPwdStrength(String password) {
        return StringUtility.getPwdStrength(password);
    }
}
