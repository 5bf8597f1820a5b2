package com.mm.android.mobilecommon.entity.wifi;

public class WifiConfig {
}
