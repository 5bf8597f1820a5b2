package com.mm.android.messagemodulebase.mvp.presenter;

import com.mm.android.messagemodulebase.mvp.constract.MessageLocalChannelConstract;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

/**
 * Confirms deletion of one message. position is the 1-based row, so the item and list index are
 * position - 1.
 */
class MessageLocalChannelPresenter$1 implements CommonAlertDialog.OnClickListener {
    int position;
    MessageLocalChannelPresenter presenter;
    @Override
    public void onClick(CommonAlertDialog dialog, int which) {
        dialog.dismiss();
        PushMsgHolder messageInfo = ((MessageLocalChannelConstract.View) presenter.mView.get()).getItem(position -1);
        // The list entry is removed before the stored message is deleted, then the list is
        // redrawn.
        presenter.messageHolders.remove(position -1);
        PushMsgManager.instance().deleteMessage(messageInfo.getmMessageID());
        ((MessageLocalChannelConstract.View) presenter.mView.get()).showMessages(presenter.messageHolders);
    }
}
