/*
 * Declares the presenter and view for a message center with tabs, a swipe list backed by an
 * adapter, badges and unread counts. The presenter side covers tab and filter selection, loading,
 * item clicks, deleting by position, clearing unread and marking all read. It also exposes the
 * device list and a map of UniPushCenterMessageInfo keyed by string. The view side shows lists,
 * counts, channel info and detail pages started from an Intent.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.HashMap;
import java.util.List;

public interface MessageCenterConstract {

    public interface Presenter extends IBasePresenter {

        void selectTab(int position);

        void bindAdapter(CommonSwipeAdapter adapter);

        void loadMessages();

        void onItemClick(Object item);

        void clearUnread();

        HashMap<String, UniPushCenterMessageInfo> getMessageMap();

        void markAllRead();

        void refreshCenter();

        List<Device> getDeviceList();

        /**
         * Deleting goes by list position, while the view's removeMessageItem takes the message
         * object itself.
         */
        void deleteItem(int pos);

        void setFilter(int filterIndex);
    }

    public interface View extends IBaseView {
        void showTabBadge(int index);

        void showMessageList(List<Object> unWatchMessages);

        void showBadge(int number);

        void showNoData();

        void removeMessageItem(UniPushCenterMessageInfo centerMessageInfo);

        void showLatestMessage(UniChannelLatestMessageInfo channelLatestMessageInfo);

        void showMessageDetail(UniPushCenterMessageInfo messageInfo);

        void showChannelInfo(String cloudImgUrl, String displayName, String timeText);

        void showCount(int messageCount);

        void showPosition(int pos);

        void startDetailPage(Intent intent);

        void showTotal(int count);

        void refreshMessageItem(UniPushCenterMessageInfo item, boolean isMine);

        void showSelectedTab(int position);

        void showUnreadCount(int count);

        void showEditMode();

        /**
         * The view reports the current tab, while showSelectedTab takes a position to display.
         */
        int getCurrentTab();
    }
}
