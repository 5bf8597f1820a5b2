package com.mm.android.base.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The language the app's web pages are asked in: the phone's language code, and the region after
 * it ("-US") for the pages that have regional variants.
 */
public class LanguageHelper {

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static String getLanguageSuffix() {
        String country = Locale.getDefault().getCountry();
        return TextUtils.isEmpty(country) ? "" : "-" + country;
    }
}
