/*
 * Pairs a sharing presenter, which exposes the Device, a current friend and full, selected and
 * pending friend lists, with a view that shows those friends, search results, an empty state and
 * cancellation.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface DeviceShareListConstract {
    public interface Presenter extends IBasePresenter {
        Device getDevice();

        void selectFriend(ShareFriendInfo shareFriendInfo);

        void removeFriend(ShareFriendInfo shareFriendInfo);

        /**
         * Takes the friend explicitly, although getCurrentFriend also exposes a current one.
         */
        void updateFriendName(ShareFriendInfo currentFriend, String name);

        void setSelectAll(boolean isSelectAll);

        ShareFriendInfo getCurrentFriend();

        /**
         * The presenter returns ArrayList for the selected, full and pending lists, while the View
         * receives plain List.
         */
        ArrayList<ShareFriendInfo> getSelectedFriends();

        ArrayList<ShareFriendInfo> getFriendList();

        ArrayList<ShareFriendInfo> getPendingFriends();
    }

    public interface View extends IBaseView {
        void showEmptyState(boolean isListEmpty);

        void showFriendList(List<ShareFriendInfo> friendEntityList);

        void showSearchResult(List<ShareFriendInfo> result);

        void onShareCancelled();
    }
}
