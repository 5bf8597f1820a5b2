package com.mm.android.mobilecommon.entity.arc;

public class ArcGetAccessoryStatus {
}
