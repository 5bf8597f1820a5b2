/*
 * Cancels a pending detector pairing on the gateway that an earlier step stored in AddDeviceModel,
 * through cancelAddDetector on a background thread. The handler tells the user if the cancel
 * failed, then moves the view to its unpairing state whatever the result.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.os.Message;

import com.mm.android.deviceaddbase.constract.AddDetectorStep3UnPairConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

public class AddDetectorStep3UnPairPresenter <T extends AddDetectorStep3UnPairConstract.View> extends BasePresenter<T> implements AddDetectorStep3UnPairConstract.Presenter {


    private Context context;

    public AddDetectorStep3UnPairPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void unpair() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler bussinessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean success = ((Boolean) msg.obj).booleanValue();
                    // A true result shows no toast.
                    if (!success) {
                        mView.get().showToastInfo(R.string.cancel_pair_failed, 0);
                    }

                } else {
                    // Any other code is taken to carry a BusinessException.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
                // Runs on every outcome, success or failure.
                mView.get().showUnpairing();
            }
        };
        BaseRxOnSubscribe<Void> witeListMgr = new BaseRxOnSubscribe<Void>(bussinessHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Needs a gateway recorded by a successful pairing in an earlier step; without
                // one, getAboutGateDevice would return no entity to read.
                String deviceSN = AddDeviceModel.getInstance().getAboutGateDevice().getSN();
                String adminId = AddDeviceModel.getInstance().getAboutGateDevice().getUserName();
                String adminPwd = AddDeviceModel.getInstance().getAboutGateDevice().getRealPwd();
                // The detector's id identifies which pairing to cancel.
                String netId = AddDeviceModel.getInstance().getDeviceId();

                boolean success =
                       ProviderManager.getSaasService().cancelAddDetector(deviceSN, adminId, adminPwd, netId, 15000);
                bussinessHandler.obtainMessage(1, success).sendToTarget();
            }
        };
        new RxThread().createThread(witeListMgr);
    }
}
