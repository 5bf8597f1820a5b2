package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.nio.charset.StandardCharsets;

/**
 * Keeps a name within a number of UTF-8 bytes, the size of the field devices store it in.
 */
public class NameLengthFilter implements InputFilter {

    private final int maxBytes;

    public NameLengthFilter(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int kept = bytes(dest.subSequence(0, dstart)) + bytes(dest.subSequence(dend, dest.length()));
        int room = maxBytes - kept;
        CharSequence typed = source.subSequence(start, end);
        if (bytes(typed) <= room) {
            return null;
        }
        int cut = 0;
        int used = 0;
        while (cut < typed.length()) {
            int next = Character.isHighSurrogate(typed.charAt(cut)) && cut + 1 < typed.length() ? cut + 2 : cut + 1;
            int size = bytes(typed.subSequence(cut, next));
            if (used + size > room) {
                break;
            }
            used += size;
            cut = next;
        }
        return typed.subSequence(0, cut);
    }

    private static int bytes(CharSequence text) {
        return text.toString().getBytes(StandardCharsets.UTF_8).length;
    }
}
