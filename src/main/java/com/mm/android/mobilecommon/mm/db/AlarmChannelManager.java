package com.mm.android.mobilecommon.mm.db;

public class AlarmChannelManager {
}
