package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.db.PushMsgHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageLocalChannelConstract {
    public interface Presenter extends IBasePresenter {
    }

    public interface View extends IBaseView{
        void showMessages(List<PushMsgHolder> messageList);

        void showError(String error);

        PushMsgHolder getItem(int selectedItem);

        boolean isSelectMode();

        ArrayList<PushMsgHolder> getSelectedMessages();
    }
}
