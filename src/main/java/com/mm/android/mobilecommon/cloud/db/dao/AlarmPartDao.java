package com.mm.android.mobilecommon.cloud.db.dao;

public class AlarmPartDao {
}
