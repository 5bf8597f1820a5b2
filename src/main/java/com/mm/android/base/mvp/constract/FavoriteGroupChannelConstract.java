/*
 * MVP contract for adding channels to a favorite group: the presenter tracks the selected group by
 * id, supplies the channel list the view shows, and adds channels given as an int array.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.base.mvp.entity.ChannelListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface FavoriteGroupChannelConstract {

    interface View extends IBaseView {

        void showChannelList(List<ChannelListElement> channellist);
    }


    interface Presenter extends IBasePresenter {

        List<ChannelListElement> getChannelList();

        void selectGroup(int id);

        int getGroupId();

        Group getGroup();

        void addChannels(int[] channels);

    }
}
