// SKELETON
package com.mm.android.playmodule.mvp.model;


public interface IPlayBackRecordInfoModel extends IBasePlayModel {}
