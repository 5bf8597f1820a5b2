package com.mm.android.messagemodulebase.mvp.presenter;

import com.mm.android.messagemodulebase.mvp.constract.MessageLocalChannelConstract;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

import java.util.ArrayList;

/**
 * Confirms deletion of all selected messages. Each one is deleted from storage first.
 */
class MessageLocalChannelPresenter$2 implements CommonAlertDialog.OnClickListener{
    MessageLocalChannelPresenter presenter;
    @Override
    public void onClick(CommonAlertDialog dialog, int which) {
        dialog.dismiss();
        for (int i = 0; i < ((MessageLocalChannelConstract.View) presenter.mView.get()).getSelectedMessages().size();i++){
            PushMsgManager.instance().deleteMessage(((PushMsgHolder) ((MessageLocalChannelConstract.View) presenter.mView.get()).getSelectedMessages().get(i)).getmMessageID());
        }
        // When all are selected the list is just cleared. Otherwise the selected items are removed
        // from the adapter's data, and that same list becomes messageHolders.
        if (((MessageLocalChannelConstract.View) presenter.mView.get()).isAllSelected()){
            presenter.messageHolders.clear();
        }else {
            ArrayList<PushMsgHolder> tempHolders = ((MessageLocalChannelConstract.View) presenter.mView.get()).getSelectedMessages();
            presenter.swipeAdapter.getData().removeAll(tempHolders);
            presenter.messageHolders = presenter.swipeAdapter.getData();
        }
        ((MessageLocalChannelConstract.View) presenter.mView.get()).showMessages(presenter.messageHolders);
    }
}
