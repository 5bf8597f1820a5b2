package com.mm.android.messagemodule.ui.activity;

class BreakMsgActivity$1 implements Runnable{
    BreakMsgActivity activity;

    @Override
    public void run() {
        // Guards against running before initListAndRefresh has assigned refreshLayout.
        if (null!= activity.refreshLayout){
            activity.refreshLayout.finishRefresh();
        }
    }
}
