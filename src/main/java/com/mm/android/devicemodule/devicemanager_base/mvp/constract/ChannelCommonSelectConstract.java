/*
 * Pairs a presenter that exposes its Device with a view that displays a list of Channel records.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ChannelCommonSelectConstract {
    public interface View extends IBaseView {
        void showChannelList(List<Channel> channelEntityList);
    }

    public interface Presenter extends IBasePresenter {
        /**
         * The presenter declares no load call, so whatever feeds showChannelList lies outside this
         * contract.
         */
        Device getDevice();
    }
}
