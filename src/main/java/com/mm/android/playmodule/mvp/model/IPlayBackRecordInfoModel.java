package com.mm.android.playmodule.mvp.model;

/**
 * The model of the record list page: the device, channel and cloud look-ups of every play model
 * (the page's record queries run in PlayBackRecordInfoModel itself).
 */
public interface IPlayBackRecordInfoModel extends IBasePlayModel {
}
