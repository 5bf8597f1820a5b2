package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

/**
 * A past search of the device search page, as its history list shows it.
 */
public class SearchHistory implements Serializable {
}
