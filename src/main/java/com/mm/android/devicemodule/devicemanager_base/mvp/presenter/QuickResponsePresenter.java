package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.QuickResponseConstract;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The quick replies of a door station (rings of relate type "reply"): the list read from the
 * cloud, the one the station plays chosen, a recorded one deleted. The screen names the station by
 * its serial ("deviceSN"); the contract's names are kept: setQuickReply loads, setRingtone chooses,
 * saveQuickResponse(sn, ring index, row) deletes.
 */
public class QuickResponsePresenter<T extends QuickResponseConstract.View> extends CloudSettingPresenter<T> implements QuickResponseConstract.Presenter {
    private static final String REPLY = Device.RelateType.reply.name();

    public QuickResponsePresenter(T view) {
        super(view);
    }

    @Override
    public void setQuickReply(final String deviceSn) {
        cloud(() -> ProviderManager.getSaasService().queryRingstoneConfig(deviceSn, "", REPLY, TIMEOUT), (error, config) -> {
            if (error != 0) {
                mView.get().showReplyError();
                return;
            }
            mView.get().showRingtoneConfig(config);
        });
    }

    @Override
    public void setRingtone(final String deviceSn, final int index) {
        cloud(() -> ProviderManager.getSaasService().setRingstone(deviceSn, "", index, REPLY, TIMEOUT), (error, done) -> {
            if (error == 0 && Boolean.TRUE.equals(done)) {
                mView.get().showReplySaved();
            } else {
                mView.get().showReplyEmpty();
            }
        });
    }

    @Override
    public void saveQuickResponse(final String deviceSn, final int ringIndex, final int row) {
        cloud(() -> ProviderManager.getSaasService().deleteRingstone(deviceSn, "", ringIndex, REPLY, TIMEOUT), (error, done) -> {
            if (error == 0 && Boolean.TRUE.equals(done)) {
                mView.get().showRingtoneIndex(row);
            } else {
                mView.get().showRingtoneLoading();
            }
        });
    }
}
