/*
 * Defines the contract for paging through left messages. The view replaces or appends pages with
 * the total message count and shows the page index. The presenter supplies the request bundle, an
 * unread-only filter, the current list, and load-more and delete actions.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface LeaveWordConstract {

    interface View extends IBaseView {
        /**
         * Replaces what is shown; appendLeaveWords adds to it, and both carry the overall message
         * count.
         */
        void showLeaveWords(ArrayList<LeaveWordInfo> list, long allMessageCount);

        void appendLeaveWords(ArrayList<LeaveWordInfo> list, long allMessageCount);

        void showPageIndex(int index);

    }


    interface Presenter extends IBasePresenter {

        Bundle getRequestBundle();

        void setOnlyUnread(boolean onlyUnread);

        List<LeaveWordInfo> getLeaveWords();

        /**
         * Pages by a Unix time value, not by page number, so the caller passes a timestamp as the
         * cursor.
         */
        void loadMoreLeaveWords(long unixTime);

        /**
         * Identifies the message by its long id.
         */
        void deleteLeaveWord(long id);
    }
}
