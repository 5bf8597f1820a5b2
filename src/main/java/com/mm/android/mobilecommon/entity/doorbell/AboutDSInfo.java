package com.mm.android.mobilecommon.entity.doorbell;

public class AboutDSInfo {
}
