/*
 * Declares, inside a class holder, the presenter and view for a PushMsgHolder list loaded by user
 * id, channel number and Date. The batch delete and mark-read calls take no arguments, so
 * selection state lives on the view: select mode, the selected list and all-selected.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.db.PushMsgHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageLocalChannelConstract {
    public interface Presenter extends IBasePresenter {
        void loadMessages(String uid, String chnNum, Date day);

        void bindAdapter(CommonSwipeAdapter adapter);

        /**
         * The click passes both the holder and its position; deleteMessage takes only a position,
         * and getItem maps a position to its holder.
         */
        void onMessageItemClick(PushMsgHolder msgHolder, int position);

        void deleteMessage(int position);

        void deleteSelectedMessages();

        void markSelectedRead();
    }

    public interface View extends IBaseView{
        void showMessages(List<PushMsgHolder> messageList);

        void showError(String error);

        PushMsgHolder getItem(int selectedItem);

        boolean isSelectMode();

        ArrayList<PushMsgHolder> getSelectedMessages();

        boolean isAllSelected();
    }
}
