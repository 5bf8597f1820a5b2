package com.mm.android.mobilecommon.entity.stream;

public class DeviceStreamConfigReq {
}
