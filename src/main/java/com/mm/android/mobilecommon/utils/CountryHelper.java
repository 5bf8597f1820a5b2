package com.mm.android.mobilecommon.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Countries of the account platform: their names, and which let an account use a phone number,
 * with the number's country calling code.
 */
public class CountryHelper {

    /** Countries that accept phone numbers as accounts, by ISO code, with their calling codes. */
    private static final Map<String, String> PHONE_COUNTRIES = new HashMap<>();
    private static Locale locale = Locale.getDefault();

    static {
        PHONE_COUNTRIES.put("CN", "86");
        PHONE_COUNTRIES.put("US", "1");
        PHONE_COUNTRIES.put("GB", "44");
        PHONE_COUNTRIES.put("DE", "49");
        PHONE_COUNTRIES.put("FR", "33");
        PHONE_COUNTRIES.put("IN", "91");
        PHONE_COUNTRIES.put("BR", "55");
    }

    /** Country names are then given in the language of the context. */
    public static void init(Context context) {
        Locale current = context.getResources().getConfiguration().getLocales().get(0);
        locale = current == null ? Locale.getDefault() : current;
    }

    public static boolean supportPhone(String country) {
        return country != null && PHONE_COUNTRIES.containsKey(country.toUpperCase(Locale.US));
    }

    /** The calling code of the country, "" for one without phone accounts. */
    public static String getCountryNum(String country) {
        String code = country == null ? null : PHONE_COUNTRIES.get(country.toUpperCase(Locale.US));
        return code == null ? "" : code;
    }

    /** The country's name in the language set by init; the code itself when it is unknown. */
    public static String getCountryName(String country) {
        if (country == null || country.isEmpty()) {
            return "";
        }
        String name = new Locale("", country.toUpperCase(Locale.US)).getDisplayCountry(locale);
        return name.isEmpty() ? country : name;
    }
}
