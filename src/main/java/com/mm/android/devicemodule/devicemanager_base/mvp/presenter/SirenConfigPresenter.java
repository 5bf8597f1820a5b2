/*
 * Drives a camera siren through the cloud. loadSiren caches the siren ringtone config and asks the
 * view to redraw. The setters write the on/off state or a ringtone, and test/stop switch a "test"
 * sound on and off. The cached config changes only on a successful load or a successful ringtone
 * write, and getRingtoneConfig returns null until the first load succeeds.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SirenConfigConstract;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * A cloud camera's siren: on or off, its ringtone, and a short test sound.
 */
public class SirenConfigPresenter<T extends SirenConfigConstract.View> extends CloudSettingPresenter<T> implements SirenConfigConstract.Presenter {
    /** Seconds a test sounds. */
    private static final int SIREN_DURATION = 10;
    private RingstoneConfig ringtoneConfig;

    public SirenConfigPresenter(T view) {
        super(view);
    }

    public void loadSiren() {
        mView.get().showSirenLoading();
        cloud(() -> ProviderManager.getSaasService().queryRingstoneConfig(sn(), channel(), "siren", TIMEOUT), (error, config) -> {
            if (error != 0) {
                // On failure the error code is turned into readable text using the view's context
                // and shown; the cached config is left as it was.
                mView.get().showSirenError(ProviderManager.getDMSSMainProvider().getErrorDescription(mView.get().getContextInfo(), error, ""));
                return;
            }
            ringtoneConfig = config;
            mView.get().showSirenStatus();
        });
    }

    @Override
    public void setSirenEnabled(final boolean enabled) {
        cloud(() -> ProviderManager.getSaasService().setDeviceSirenState(sn(), channel(), "siren", enabled ? "on" : "off", TIMEOUT),
                (error, done) -> {
                    // A failed write shows the opposite of the request, putting the switch back;
                    // onSirenSaved follows only on success.
                    mView.get().showSirenEnabled(error == 0 ? enabled : !enabled);
                    if (error == 0) {
                        mView.get().onSirenSaved();
                    }
                });
    }

    @Override
    public void setRingtoneConfig(final RingstoneConfig item) {
        // Only the item's ring index is sent; the whole item is cached after success, while a
        // failure changes nothing and tells the view nothing.
        cloud(() -> ProviderManager.getSaasService().setRingstone(sn(), channel(), item.getRingIndex(), "siren", TIMEOUT),
                (error, done) -> {
                    if (error == 0) {
                        ringtoneConfig = item;
                        mView.get().onSirenSaved();
                    }
                });
    }

    @Override
    public void testSiren() {
        cloud(() -> ProviderManager.getSaasService().setDeviceSirenState(sn(), channel(), "test", "on", TIMEOUT),
                (error, done) -> mView.get().showSirenTestResult());
    }

    @Override
    public void stopSiren() {
        cloud(() -> ProviderManager.getSaasService().setDeviceSirenState(sn(), channel(), "test", "off", TIMEOUT),
                (error, done) -> mView.get().showSirenStatus());
    }

    @Override
    public int getSirenDuration() {
        return SIREN_DURATION;
    }

    @Override
    public RingstoneConfig getRingtoneConfig() {
        return ringtoneConfig;
    }
}
