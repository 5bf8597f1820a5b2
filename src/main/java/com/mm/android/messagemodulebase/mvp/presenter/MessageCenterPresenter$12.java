package com.mm.android.messagemodulebase.mvp.presenter;

import android.os.Message;

import com.mm.android.messagemodule.handler.QueryByStepHandler;
import com.mm.android.messagemodulebase.mvp.constract.MessageCenterConstract;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Step handler for the latest-message query: loads one batch per step and shares the presenter's
 * deviceIndex cursor.
 */
class MessageCenterPresenter$12 extends QueryByStepHandler<UniChannelLatestMessageInfo> {

    List devices;
    MessageCenterPresenter presenter;

    @Override
    public void loadDevices() {
        if (presenter.messageProvider != null) {
            devices.clear();
            switch (presenter.messageType) {
                case 0:
                    devices.addAll(ProviderManager.getDeviceCacheProvider().getAllDevices(true, true));
                    break;
                case 1:
                    devices.addAll(ProviderManager.getDeviceCacheProvider().getCCTVDevices(true, true));
                    break;
                case 2:
                    devices.addAll(ProviderManager.getDeviceCacheProvider().getDBDevices(true, true));
                    break;
                case 3:
                    devices.addAll(ProviderManager.getDeviceCacheProvider().getBoxDevices(true, true));
                    break;
            }

            // The device list is rebuilt each step, and buildChannelParamsBatch advances
            // presenter.deviceIndex past at most 10 devices.
            presenter.messageProvider.queryLatestMessages(presenter.buildChannelParamsBatch(devices), presenter.queryHandler);
        }
    }

    @Override
    public boolean hasMoreDevices() {
        if (null == devices) return false;
        return presenter.deviceIndex < devices.size();
    }

    @Override
    public void onLoadFinished(boolean error, Message msg) {
        presenter.canLoadMore.set(false);
        presenter.postUnreadChanged();
        if (error) {

            // arg1 1 ends with no toast, only the empty display.
            if (1 != msg.arg1)
                ((MessageCenterConstract.View) presenter.mView.get()).showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1), 0);
            ((MessageCenterConstract.View) presenter.mView.get()).showNoData();
        } else {
            presenter.updateMessageList(new ArrayList<UniChannelLatestMessageInfo>());
        }

        // Reset for the next load, then one countdown of the loadMessages latch.
        presenter.deviceIndex = 0;
        if (presenter.loadLatch != null) {
            presenter.loadLatch.countDown();
        }
    }

    @Override
    public void onChannelMessagesLoaded(List<UniChannelLatestMessageInfo> messages) {

        if (!((MessageCenterConstract.View) presenter.mView.get()).isViewActive()) return;

        // Ids left in pendingIds are those with no returned message, which updateMessageList
        // unsubscribes.
        for (UniChannelLatestMessageInfo message : messages) { //移除PendingIds
            if (presenter.pendingIds.contains(message.getUuid()))
                presenter.pendingIds.remove(message.getUuid());
        }
        presenter.updateMessageList(messages);
    }
}
