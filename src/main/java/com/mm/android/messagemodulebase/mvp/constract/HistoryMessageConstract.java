/*
 * Declares the view for a paged history list with refresh, append, empty, load-more and no-more
 * states, and a presenter that adds nothing to IBasePresenter. Items are plain Objects, so the
 * view receives whatever item types the presenter supplies.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/*****
 *
 * 历史消息
 *
 */
public interface HistoryMessageConstract {
    public interface Presenter extends IBasePresenter {

    }

    public interface View extends IBaseView {
        void refreshMessages(List<Object> uniPushMessagesList);

        void appendMessages(List<Object> messages);

        void showEmptyView();

        void showMessages(List<Object> messageList);

        void hideRefresh();

        void hideEmpty();

        void showLoadMore(boolean hasMore);

        void addMessages(List<Object> messages);

        void showNoMore();

        int getPageIndex();
    }
}
