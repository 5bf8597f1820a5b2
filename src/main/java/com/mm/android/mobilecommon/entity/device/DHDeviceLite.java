package com.mm.android.mobilecommon.entity.device;

public class DHDeviceLite {
}
