/*
 * Declares a view that displays Channel records and a presenter adding nothing to IBasePresenter;
 * the outer class has no members of its own and only groups them.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public class ChannelListConstract {
    public interface View extends IBaseView {
        void showChannelList(List<Channel> channelList);
    }

    public interface Presenter extends IBasePresenter {
    }
}
