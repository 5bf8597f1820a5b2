package com.mm.android.mobilecommon.cloud.db;

public class DatabaseHelper {
}
