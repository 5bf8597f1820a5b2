/*
 * Holds the three picks in fields apart from the Device, so nothing changes until Save.
 * dispatchIntentData must run first: it sets the device that loadStreamConfig reads and
 * openStreamPicker writes. Each setter updates one field, refreshes its row and enables Save.
 * openStreamPicker copies all three picks into the Device, then stores it in DeviceManager or
 * hands it to saveToCloud. saveToCloud writes to the cloud and the account's DeviceDao on a worker
 * thread and reports the result to the view.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceStreamConfigConstract;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Which stream of a device the phone plays (0 main, 1 extra) for live view and for playback, and
 * whether the picture fits the screen (0) or keeps its size (1); Save stores them with the
 * device. (The contract's names differ from their jobs: getBitRate / setFrameRate / showBitRate are
 * the live view stream, getQuality / setStreamIndex / showResolution the playback stream,
 * getStreamIndex / setQuality / showStreamIndex the picture size, openStreamPicker saves,
 * saveStream hides the size row of a device the phone reaches directly, onStreamLoaded closes,
 * showAudioEnabled enables Save.) A cloud device's choice is saved to the cloud.
 */
public class DeviceStreamConfigPresenter<T extends DeviceStreamConfigConstract.View> extends BasePresenter<T> implements DeviceStreamConfigConstract.Presenter {
    private final Context context;
    private Device device;
    private int previewStream;
    private int playbackStream;
    private int videoSize;

    public DeviceStreamConfigPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // An id below 1000000 is swapped for the copy DeviceManager holds, if it has one.
        // Otherwise, and for larger ids, the intent's copy is kept.
        device = (Device) intent.getSerializableExtra("device");
        if (device != null && device.getId() < 1000000) {
            Device stored = DeviceManager.instance().getDeviceByID(device.getId());
            if (stored != null) {
                device = stored;
            }
        }
    }

    /**
     * 0 maps to "main" and any other value to "extra"; the same text is sent to the cloud.
     */
    private static String streamName(int stream) {
        return stream == 0 ? "main" : "extra";
    }

    @Override
    public void loadStreamConfig() {
        // Any non-zero stored value reads as 1, so each field holds only 0 or 1. This needs the
        // device set by dispatchIntentData.
        previewStream = device.getPreviewType() == 0 ? 0 : 1;
        playbackStream = device.getPlaybackType() == 0 ? 0 : 1;
        videoSize = device.getVideoPlayStreamSize() == 0 ? 0 : 1;
        mView.get().showBitRate(streamName(previewStream));
        mView.get().showResolution(streamName(playbackStream));
        mView.get().showStreamIndex(videoSize);
    }

    @Override
    public void saveStream() {
        // Only devices with ids below 1000000 get onStreamSaved; for other devices nothing is
        // called.
        if (device.getId() < 1000000) {
            mView.get().onStreamSaved();
        }
    }

    @Override
    public ArrayList<String> getResolutionOptions() {
        // Index 0 is main and index 1 is extra, matching the values streamName maps.
        return new ArrayList<>(Arrays.asList(context.getString(R.string.dev_stream_main), context.getString(R.string.dev_stream_extra)));
    }

    @Override
    public ArrayList<String> getFrameRateOptions() {
        // Index 0 fits the screen and index 1 keeps the original size, matching videoSize.
        return new ArrayList<>(Arrays.asList(context.getString(R.string.video_adapter_screen_size), context.getString(R.string.voide_size_orgin)));
    }

    @Override
    public int getBitRate() {
        return previewStream;
    }

    @Override
    public int getQuality() {
        return playbackStream;
    }

    @Override
    public int getStreamIndex() {
        return videoSize;
    }

    @Override
    public void setFrameRate(int stream) {
        // Setters only change the field and its row; nothing is stored until openStreamPicker.
        previewStream = stream;
        mView.get().showBitRate(streamName(stream));
        mView.get().showAudioEnabled(true);
    }

    @Override
    public void setStreamIndex(int stream) {
        playbackStream = stream;
        mView.get().showResolution(streamName(stream));
        mView.get().showAudioEnabled(true);
    }

    @Override
    public void setQuality(int size) {
        videoSize = size;
        mView.get().showStreamIndex(size);
        mView.get().showAudioEnabled(true);
    }

    @Override
    public void openStreamPicker(Context context) {
        if (device == null) {
            mView.get().onStreamLoadFailed();
            return;
        }
        // The Device is changed before the branch that stores it, so it keeps the new values even
        // if the cloud save fails.
        device.setPreviewType(previewStream);
        device.setPlaybackType(playbackStream);
        device.setVideoPlayStreamSize(videoSize);
        // Ids below 1000000 are stored in DeviceManager and finish at once. A cloud entity
        // finishes later, from saveToCloud. Any other device finishes with only the in-memory
        // Device changed.
        if (device.getId() < 1000000) {
            DeviceManager.instance().updateDevice(device);
        } else if (device.getCloudDevice() != null) {
            saveToCloud(device.getCloudDevice());
            return;
        }
        mView.get().onStreamLoaded();
    }

    /** A cloud device's choice goes to the cloud, then into the phone's list of the account's devices. */
    private void saveToCloud(final DeviceEntity entity) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Snapshot of the picks, so setter calls made during the request don't change what is sent
        // or stored.
        final int preview = previewStream;
        final int playback = playbackStream;
        final int size = videoSize;
        new Thread(() -> {
            boolean saved;
            try {
                saved = ProviderManager.getSaasService().setDeviceStreamMode(entity.getSN(), "0", streamName(preview),
                        streamName(playback), String.valueOf(size), 15000);
            } catch (BusinessException e) {
                // A BusinessException counts as a failed save.
                saved = false;
            }
            // The entity and its DAO row change only after the cloud accepts the save.
            if (saved) {
                entity.setPreviewType(preview);
                entity.setPlaybackType(playback);
                entity.setVideoPlayStreamSize(size);
                DeviceDao.getInstance(context, ProviderManager.getApiAccountCustomProvider().getUsername(3)).updateDevice(entity);
            }
            final boolean done = saved;
            handler.post(() -> {
                // The result is dropped if the view is gone or inactive; the DAO update has
                // already happened by then.
                if (mView.get() != null && mView.get().isViewActive()) {
                    if (done) {
                        mView.get().onStreamLoaded();
                    } else {
                        mView.get().onStreamLoadFailed();
                    }
                }
            });
        }).start();
    }
}
