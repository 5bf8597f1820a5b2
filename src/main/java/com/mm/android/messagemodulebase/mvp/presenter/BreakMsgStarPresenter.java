/*
 * Holds the fault message handed in by bundle. When the user picks stars, it writes the rating and
 * the solved state onto that message, then broadcasts the changed message so other message screens
 * can update. dispatchBundleData must run before setStarState, or the rating is kept nowhere.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.messagemodulebase.mvp.constract.BreakMsgStarConstract;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * The rating (stars) of a fixed fault ("breakMsgBean"): kept on the message and told to the screens
 * that show it ("message_star_set_action").
 */
public class BreakMsgStarPresenter<T extends BreakMsgStarConstract.View> extends BasePresenter<T> implements BreakMsgStarConstract.Presenter {

    private BreakMsgBean breakMsgBean;

    public BreakMsgStarPresenter(T view, Context context) {
        super(view);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            // A null bundle leaves the message null, and setStarState then only answers the view.
            breakMsgBean = (BreakMsgBean) bundle.getSerializable("breakMsgBean");
        }
    }

    @Override
    public void setStarState(int state) {
        if (breakMsgBean != null) {
            // The rating is stored as text, so 4 stars become "4". Setting a rating also marks the
            // fault solved ("1").
            breakMsgBean.setAppraise(String.valueOf(state));
            breakMsgBean.setSolved(BreakMsgDetailPresenter.SOLVED);
            Bundle bundle = new Bundle();
            bundle.putSerializable("afterStarSet", breakMsgBean);
            new MessageCenterEvent("message_star_set_action", bundle).notifyEvent();
        }
        // This runs even when no message was handed in, so the view hears back either way.
        mView.get().showStarDone();
    }
}
