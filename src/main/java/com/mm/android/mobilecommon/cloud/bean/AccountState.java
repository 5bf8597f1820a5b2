package com.mm.android.mobilecommon.cloud.bean;

public class AccountState {
}
