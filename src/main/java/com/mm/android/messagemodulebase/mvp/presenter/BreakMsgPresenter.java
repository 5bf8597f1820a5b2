package com.mm.android.messagemodulebase.mvp.presenter;

import com.mm.android.messagemodulebase.mvp.constract.BreakMsgConstract;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * Presenter of the fault list screen (BreakMsgActivity), which asks it for nothing.
 */
public class BreakMsgPresenter<T extends BreakMsgConstract.View> extends BasePresenter<T> implements BreakMsgConstract.Presenter {

    public BreakMsgPresenter(T view) {
        super(view);
    }
}
