package com.mm.android.deviceaddbase.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mm.android.deviceaddbase.constract.AddDSSoundConstract;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The rings of the door device being added ("deviceEntity"), as the cloud lists them (the one in
 * use checked); a tapped ring is played on the device once. Once the page stops, results still on
 * their way are dropped.
 */
public class AddDSSoundPresenter<T extends AddDSSoundConstract.View> extends BasePresenter<T> implements AddDSSoundConstract.Presenter {

    private static final int TIMEOUT = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DeviceEntity deviceEntity;
    private volatile boolean stopped;

    public AddDSSoundPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
    }

    @Override
    public void confirmRing() {
        final String sn = deviceEntity.getSN();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<RingsInfo> rings;
                try {
                    rings = ProviderManager.getSaasService().queryRingsList(sn, TIMEOUT);
                } catch (BusinessException e) {
                    rings = null;
                }
                final List<RingsInfo> shown = rings != null ? rings : new ArrayList<RingsInfo>();
                final boolean failed = rings == null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stopped || mView.get() == null) {
                            return;
                        }
                        if (failed) {
                            mView.get().showToastInfo(R.string.add_device_ring_load_failed);
                        }
                        mView.get().showRingList(shown);
                    }
                });
            }
        }).start();
    }

    /** Plays the ring of that index on the device once. */
    public void playRing(final int index) {
        final String sn = deviceEntity.getSN();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ProviderManager.getSaasService().setDeviceRingtone(sn, "", String.valueOf(index), "play", TIMEOUT);
                } catch (BusinessException e) {
                    // the ring is only a preview; the choice is kept either way
                }
            }
        }).start();
    }

    @Override
    public void stopRing() {
        stopped = true;
    }
}
