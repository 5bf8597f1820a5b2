/*
 * Record file list contract built directly on IBaseView and IBasePresenter, apart from the play
 * contracts. The Presenter owns the device, channel, Bundle and PBExtandInfo, queries files by
 * date and PBRecordType, pages with canLoadMore and queryNextPage, and exposes the raw
 * NET_RECORDFILE_INFO list. The View shows RecordFileInfo entries, a count, loading and empty
 * states, and a record detail.
 */
package com.mm.android.playmodule.mvp.constract;

import android.os.Bundle;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;

import java.util.Date;
import java.util.List;

public class PlayBackRecordInfoConstract {
    public interface View extends IBaseView {

        void showRecordFiles(List<RecordFileInfo> files);

        void setLoading(boolean loading);

        void setEmptyVisible(boolean visible);

        void setRecordCount(int count);

        void showRecordDetail(String filename, String condition, int index);
    }

    public interface Presenter extends IBasePresenter {

        Device getDevice();

        int getChannel();

        Bundle getBundle();

        void uninit();

        void loadRecords();

        boolean hasRecords();

        void queryRecords(Date date, PBRecordType recordType);

        /**
         * isLoading and isSearching are two separate flags, so callers can check the two busy
         * states apart.
         */
        boolean isLoading();

        boolean isSearching();

        boolean canLoadMore();

        void queryNextPage();

        PBExtandInfo getExtandInfo();

        List<NET_RECORDFILE_INFO> getRecordFiles();
    }
}
