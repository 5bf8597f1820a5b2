package com.mm.android.mobilecommon.cloud.db.entity;

public class MemoryDoorPreviewEntity {
}
