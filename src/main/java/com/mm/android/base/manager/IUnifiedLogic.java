/*
 * Three ways to fetch a device's record files from request parameters, each returning a list of
 * RecordInfo and able to throw; implementations may fill or replace the passed list.
 */
package com.mm.android.base.manager;

import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.util.List;

public interface IUnifiedLogic {

    List<RecordInfo> queryRecords(RecReqParams reqParam, List<RecordInfo> lists, int searchColumns,
                                  int type) throws Exception;

    List<RecordInfo> queryRecordsByMode(RecReqParams reqParams, List<RecordInfo> lists, int mode) throws Exception;

    List<RecordInfo> queryRecordsSimple(RecReqParams reqParams, List<RecordInfo> resultLists) throws Exception;

}
