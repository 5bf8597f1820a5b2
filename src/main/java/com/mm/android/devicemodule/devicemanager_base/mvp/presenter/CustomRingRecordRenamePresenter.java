/*
 * Presenter that names and saves a recorded ringtone on a device channel. dispatchBundleData loads
 * deviceSn, channelNum, relateType, the uploaded file url and the existing RingstoneConfig.
 * dispatchIntentData loads the same fields except url and always sets relateType to device.
 * isNameValid compares a proposed name with the names already in config. renameRecord sends an
 * UploadRingRequest, built from the name, url and relateType, to the model together with deviceSn
 * and channelNum.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.CustomRingRecordRenameConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.CustonRingRecordModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ICustomRingRecordModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class CustomRingRecordRenamePresenter<T extends CustomRingRecordRenameConstract.View, F extends ICustomRingRecordModel> extends BasePresenter<T> implements CustomRingRecordRenameConstract.Presenter {

    protected RingstoneConfig config;
    protected String deviceSn;
    protected int channelNum;
    protected Device.RelateType relateType;
    /**
     * The field is declared with the interface type and not F, and the constructor always assigns
     * a CustonRingRecordModel.
     */
    private ICustomRingRecordModel model;
    private String url;

    public CustomRingRecordRenamePresenter(T view) {
        super(view);
        model = new CustonRingRecordModel();
    }

    /**
     * Returns true when the name is already taken, and calls onRenameFailed before returning. For
     * example, with names "A" and "B" in config, "B" returns true and "C" returns false; a null
     * config returns false.
     */
    @Override
    public boolean isNameValid(String name) {
        if (config != null) {
            for (RingstoneConfig.RingBean bean : config.getList()) {
                // Null entries are skipped, and the comparison is exact and case-sensitive.
                if (bean != null && bean.getName().equals(name)) {
                    mView.get().onRenameFailed();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void renameRecord(String name){
        UploadRingRequest ring = new UploadRingRequest();
        ring.setName(name);
        // The request type is fixed to aac, and url comes only from dispatchBundleData.
        ring.setType(UploadRingRequest.RingType.aac);
        ring.setUrl(url);
        ring.setRelateType(relateType);

        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().onRenameSuccess();
                } else if(msg.arg1 == 3061) {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                } else {
                    mView.get().showToastInfo(R.string.mobile_common_bec_account_save_icon_fail);
                }
            }
        };
        model.renameRecord(deviceSn,channelNum,ring,handler);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        // super still runs for a null bundle, but every field then keeps its previous value.
        if (bundle == null) {
            return;
        }
        deviceSn = bundle.getString("deviceSN");
        channelNum = bundle.getInt("channelNum", -1);
        // RelateType "reply" in any letter case selects reply, and an absent or different value
        // selects device.
        if(bundle.containsKey("RelateType") && "reply".equalsIgnoreCase(bundle.getString("RelateType"))){
            relateType = Device.RelateType.reply;
        }else{
            relateType = Device.RelateType.device;
        }
        url = bundle.getString("url");
        config = (RingstoneConfig) bundle.getSerializable("config");
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // The intent must be non-null, and url is left as whatever dispatchBundleData set earlier.
        if (intent.getExtras() != null) {
            Bundle config = intent.getExtras();
            deviceSn = intent.getStringExtra("deviceSN");
            channelNum = intent.getIntExtra("channelNum", -1);
            relateType = Device.RelateType.device;
            this.config = (RingstoneConfig) intent.getSerializableExtra("config");
        }
    }
}
