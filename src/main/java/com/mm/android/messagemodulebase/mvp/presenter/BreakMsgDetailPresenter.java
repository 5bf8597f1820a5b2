package com.mm.android.messagemodulebase.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.messagemodule.utils.MessageModuleUtils;
import com.mm.android.messagemodulebase.mvp.constract.BreakMsgDetailConstract;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * One fault message ("breakMsgBean"): its state ("3" waiting for the user's answer, "1" fixed,
 * "5" not fixed) and rating. The user's answer is kept on the message and told to the lists.
 */
public class BreakMsgDetailPresenter<T extends BreakMsgDetailConstract.View> extends BasePresenter<T> implements BreakMsgDetailConstract.Presenter {

    static final String SOLVED = "1";
    static final String NOT_SOLVED = "5";

    private final Context context;
    private BreakMsgBean breakMsgBean;

    public BreakMsgDetailPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        breakMsgBean = (BreakMsgBean) intent.getSerializableExtra("breakMsgBean");
        if (breakMsgBean == null && intent.getExtras() != null && intent.getExtras().getString("msgId") != null) {
            breakMsgBean = new BreakMsgBean();
            breakMsgBean.setId(Long.parseLong(intent.getExtras().getString("msgId")));
            breakMsgBean.setSolved("3");
        }
        if (breakMsgBean == null) {
            mView.get().showEmpty();
            return;
        }
        MessageModuleUtils.markRead(UniMessageInfo.MsgType.FaultOperateMessage.name(), breakMsgBean.getId(), context);
        // the fault of its device and when it began, where the list brought them
        if (breakMsgBean.getTitle() != null) {
            mView.get().showDevice(breakMsgBean.getDeviceName() + " - " + breakMsgBean.getTitle());
            mView.get().showTitle(breakMsgBean.getTime());
        }
        mView.get().showLocation(breakMsgBean.getSolved(), breakMsgBean.getAppraise());
    }

    /**
     * Tells the lists the state the message is left in.
     */
    @Override
    public void loadDetail() {
        if (breakMsgBean != null && NOT_SOLVED.equals(breakMsgBean.getSolved())) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("afterNotFixSet", breakMsgBean);
            new MessageCenterEvent("message_not_fix_action", bundle).notifyEvent();
        }
    }

    @Override
    public BreakMsgBean getBreakMsg() {
        return breakMsgBean;
    }

    /**
     * The fault was not fixed: the message is closed.
     */
    @Override
    public void deleteBreakMsg() {
        if (breakMsgBean != null) {
            breakMsgBean.setSolved(NOT_SOLVED);
        }
        mView.get().showDeleteDone();
    }

    /**
     * The fault was fixed: the rating is asked for.
     */
    @Override
    public void markRead() {
        if (breakMsgBean != null) {
            breakMsgBean.setSolved(SOLVED);
        }
        mView.get().showMarkDone();
    }
}
