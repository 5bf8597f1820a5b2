/*
 * An InputFilter that removes every match of a regex from each inserted piece of text before it
 * enters the field. Text already in the field is not checked again.
 */
package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Drops what matches the pattern from typed or pasted text.
 */
public class WordInputFilter implements InputFilter {

    private final Pattern pattern;

    public WordInputFilter(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String typed = source.subSequence(start, end).toString();
        String kept = pattern.matcher(typed).replaceAll("");
        // Returning null tells the framework to keep the source as is, spans included. A new
        // string is returned only when something was removed: with regex "\\s", pasted "a b"
        // becomes "ab".
        return kept.equals(typed) ? null : kept;
    }
}
