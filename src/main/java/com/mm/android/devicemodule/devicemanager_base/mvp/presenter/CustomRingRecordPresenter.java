/*
 * Presenter that records a custom ringtone, uploads the recorded audio and hands the resulting
 * download URL to the view. dispatchIntentData sets config and chooses relateType: reply when the
 * RelateType extra is "reply" in any letter case, device otherwise. getRecordState uses relateType
 * to pick the tip text. Recording goes through the model with startRecording and appendRecordData.
 * Saving bypasses the model and uploads through the upload provider from ProviderManager. The view
 * receives the uploaded file URL together with the config stored earlier, so dispatchIntentData
 * must run before saveRecordData.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.CustomRingRecordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.CustonRingRecordModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ICustomRingRecordModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.UploadSuccessInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

public class CustomRingRecordPresenter<T extends CustomRingRecordConstract.View, F extends ICustomRingRecordModel> extends BasePresenter<T> implements CustomRingRecordConstract.Presenter {
    protected Device.RelateType relateType;
    protected RingstoneConfig config;
    protected F model;

    public CustomRingRecordPresenter(T view) {
        super(view);
        model = (F) new CustonRingRecordModel();
    }

    @Override
    public int getRecordState() {
        // Returns a string resource id, not a state value: the reply tip for reply relate types,
        // and the ring tip otherwise, including when relateType is still null.
        int recordTipId = R.string.device_manager_record_ring_tip1;
        if(relateType == Device.RelateType.reply) {
            recordTipId = R.string.device_manager_record_reply_tip1;
        }
        return recordTipId;
    }

    @Override
    public void saveRecordData(byte[] array) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // A success payload is expected as a JSON String; any other type only closes
                    // the dialog.
                    if(msg.obj instanceof String) {
                        String result = (String) msg.obj;
                        // Gsoner parses the JSON into UploadSuccessInfo, and a null result or
                        // missing data falls through to the save-failed toast.
                        UploadSuccessInfo uploadSuccessInfo = Gsoner.getInstance().fromJson(result, UploadSuccessInfo.class);
                        if(uploadSuccessInfo != null && uploadSuccessInfo.getData() != null) {
                            // config is the value stored by dispatchIntentData and may be null if
                            // no "config" extra was supplied.
                            mView.get().showRecordRing(uploadSuccessInfo.getData().getDownloadUrl(), config);
                        } else {
                            mView.get().showToastInfo(mView.get().getContextInfo().getString(R.string.mobile_common_bec_account_save_icon_fail));
                        }
                    }
                } else {
                    mView.get().showToastInfo(mView.get().getContextInfo().getString(R.string.mobile_common_bec_account_save_icon_fail));
                }
            }
        };
        ProviderManager.getUploadProvider().uploadUserFile(UploadInfo.UploadType.customRingtone, array, handler);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // The intent is dereferenced without a null check, so callers must pass a non-null intent.
        if (intent.getExtras() != null) {
            // This local Bundle shadows the config field, which is why the field assignment below
            // uses this.config.
            Bundle config = intent.getExtras();
            String deviceSN = intent.getStringExtra("deviceSN");
            String channelNumStr = intent.getStringExtra("channelNum");
            this.config = (RingstoneConfig) intent.getSerializableExtra("config");
            relateType = Device.RelateType.device;
            // Checking containsKey first means a bundle without RelateType keeps the device
            // default.
            if(config != null && config.containsKey("RelateType") && "reply".equalsIgnoreCase(config.getString("RelateType"))){
                relateType = Device.RelateType.reply;
            }
        }
    }

    @Override
    public void appendRecordData(byte[] array) {

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {

            }
        };
        // The handler's body is empty, so nothing the model reports for appended data reaches the
        // view.
        model.append(array, handler);
    }

    @Override
    public void startRecording(){
        // The call is forwarded to the model with no dialog or callback.
        model.startRecording();
    }
}
