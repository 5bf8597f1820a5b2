package com.mm.android.mobilecommon.entity.helper;

public class HelperBean {
}
