/*
 * Presenter for choosing and renaming a device ringtone and for showing the device's ring
 * configuration. dispatchIntentData fills deviceSn, channelNum and relateType, and every model
 * call uses those three fields, so it must run before any action. A successful selectRing chains
 * straight into uploadRing, which fetches the config and shows it together with the current ring
 * name that findRingName resolves. Each action opens a wait dialog, and its DHBaseHandler closes
 * it before branching on msg.what == 1. isRingEnabled and isCustomRingValid return true with no
 * checks.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.CustomRingConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.CustonRingModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ICustomRingModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class CustomRingPresenter<T extends CustomRingConstract.View, F extends ICustomRingModel> extends BasePresenter<T> implements CustomRingConstract.Presenter {
    private String deviceSn;
    private int channelNum;
    private Device.RelateType relateType;
    protected F model;

    public CustomRingPresenter(T view, Context context) {
        super(view);
        model = (F) new CustonRingModel();
    }

    /**
     * Returns the name of the first list entry whose index equals the config's ringIndex, or an
     * empty string when none matches. For example, entries with indices 0, 1 and 2 and ringIndex 1
     * give the name of entry 1, while ringIndex 5 gives "".
     */
    private String findRingName(RingstoneConfig config) {
        for (RingstoneConfig.RingBean bean : config.getList()) {
            if (bean.getIndex() == config.getRingIndex())
                return bean.getName();
        }
        return "";
    }

    @Override
    public void selectRing(int index) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // On success, the handler reloads the configuration so the view reflects the
                    // new selection; uploadRing opens its own dialog right after this one closes.
                    uploadRing();

                } else if (msg.arg1 == 3060){
                    // Only failure code 3060 gets a specific tip, and all other failures share the
                    // generic operation-failed text.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                } else {
                    mView.get().showToastInfo(R.string.mobile_common_bec_operate_fail);
                }
            }
        };
        model.selectRing(relateType, deviceSn, channelNum, index, handler);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceSn = intent.getStringExtra("deviceSN");
            // A missing channelNum extra leaves -1, and relateType is fixed to device whatever the
            // intent holds.
            channelNum = intent.getIntExtra("channelNum", -1);
            relateType = Device.RelateType.device;
        }
    }

    @Override
    public void renameRing(int ringIndex, final String name) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showToastInfo(R.string.motion_area_save_succeed);
                    // The name shown comes from the method argument, not from the response, and
                    // the flag true marks this as a rename result.
                    mView.get().showRingUploadResult(name, true);
                    mView.get().onRingSaveSuccess();
                } else {
                    mView.get().showToastInfo(R.string.motion_area_save_failed);
                }
            }
        };
        // The model receives the ring index but not the name, so only the index identifies the
        // ring here.
        model.renameRing(deviceSn, channelNum, ringIndex,relateType,handler);
    }

    @Override
    public void uploadRing(){
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // A success whose payload is not a RingstoneConfig only closes the dialog and
                    // shows nothing else.
                    if(msg.obj instanceof RingstoneConfig){
                        RingstoneConfig ringstoneConfig = (RingstoneConfig)msg.obj;
                        mView.get().showRingConfig(ringstoneConfig);
                        // Passing false separates this config display from the rename result
                        // reported in renameRing.
                        mView.get().showRingUploadResult(findRingName(ringstoneConfig), false);
                    }

                } else {
                    mView.get().showToastInfo(R.string.mobile_common_bec_operate_fail);
                }
            }
        };
        model.getRingConfig(deviceSn,channelNum,relateType,handler);
    }

    @Override
    public boolean isRingEnabled() {
        return true;
    }

    @Override
    public boolean isCustomRingValid() {
        return true;
    }

}
