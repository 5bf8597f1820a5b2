package com.mm.android.deviceaddbase.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mm.android.deviceaddbase.constract.AddAboutDSConstract;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The linking page of a door device just added to the account ("deviceEntity"): the chime it rings
 * (0 electronic, 1 mechanical, 2 a door device), the account's door devices it rings with (picked
 * on AddDSActivity, request 9) and its own ring (picked on AddDSSoundActivity, request 99). Saving
 * writes them to the cloud; skipping writes nothing. Either way the add flow goes on (onSuccess).
 */
public class AddAboutDSPresenter<T extends AddAboutDSConstract.View> extends BasePresenter<T> implements AddAboutDSConstract.Presenter {

    private static final int TIMEOUT = 15000;
    static final int REQUEST_ABOUT = 9;
    static final int REQUEST_RING = 99;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DeviceEntity deviceEntity;
    private int chimeType = -1;
    private int ringIndex = -1;
    private final ArrayList<String> aboutSns = new ArrayList<>();

    public AddAboutDSPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
    }

    @Override
    public ArrayList<String> getAboutDsSns() {
        return aboutSns;
    }

    @Override
    public void onTypeChanged(int type) {
        chimeType = type;
    }

    /** The chime rows: 2 the electronic chime, 1 the mechanical one. */
    @Override
    public void selectItem(int position) {
        chimeType = position == 2 ? 0 : 1;
        mView.get().setSaveEnabled(true);
    }

    @Override
    public void next() {
        mView.get().onSuccess();
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return deviceEntity;
    }

    /** Saves the chime type, the linked devices and the ring, then the flow goes on. */
    @Override
    public void save() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        final String sn = deviceEntity.getSN();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved;
                try {
                    saved = saveChime(deviceEntity, chimeType, aboutSns);
                    saved = saved && (ringIndex < 0 || ProviderManager.getSaasService().setDeviceRingtone(sn, "",
                            String.valueOf(ringIndex), "set", TIMEOUT));
                } catch (BusinessException e) {
                    saved = false;
                }
                final boolean done = saved;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mView.get() == null) {
                            return;
                        }
                        mView.get().hideProgressDialog();
                        if (done) {
                            mView.get().onSuccess();
                        } else {
                            mView.get().showToastInfo(R.string.add_device_about_save_failed);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Writes to the cloud the chime a door device or chime was linked with (none chosen: not
     * written) and the account's door devices it goes with (none: not written).
     */
    static boolean saveChime(DeviceEntity device, int chimeType, List<String> relatedSns) throws BusinessException {
        return (chimeType < 0 || ProviderManager.getSaasService().modifyDeviceSettingValue(device.getSN(), device.getUserName(),
                device.getRealPwd(), "chimeType", String.valueOf(chimeType), TIMEOUT))
                && (relatedSns.isEmpty() || ProviderManager.getSaasService().modifyDeviceSettingValue(device.getSN(),
                device.getUserName(), device.getRealPwd(), "relatedDevices", TextUtils.join(",", relatedSns), TIMEOUT));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_ABOUT) {
            ArrayList<String> picked = data.getStringArrayListExtra("selectedRings");
            for (String sn : picked) {
                if (!aboutSns.contains(sn)) {
                    aboutSns.add(sn);
                }
            }
            ArrayList<String> names = new ArrayList<>();
            DeviceDao dao = DeviceDao.getInstance(context, ProviderManager.getAccountProvider().getUsername(3));
            for (String sn : aboutSns) {
                DeviceEntity device = dao.getDeviceBySN(sn);
                names.add(device != null && !TextUtils.isEmpty(device.getDeviceName()) ? device.getDeviceName() : sn);
            }
            mView.get().showAboutNames(TextUtils.join(", ", names));
        } else if (requestCode == REQUEST_RING) {
            ringIndex = data.getIntExtra("index", -1);
            if (ringIndex >= 0) {
                mView.get().showRingName(context.getString(R.string.devset_ringtone_name, ringIndex + 1));
            }
        }
    }
}
