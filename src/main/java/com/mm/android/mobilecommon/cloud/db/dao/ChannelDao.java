package com.mm.android.mobilecommon.cloud.db.dao;

public class ChannelDao {
}
