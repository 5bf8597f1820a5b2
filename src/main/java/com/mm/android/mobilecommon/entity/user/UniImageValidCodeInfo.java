package com.mm.android.mobilecommon.entity.user;

public class UniImageValidCodeInfo {
}
