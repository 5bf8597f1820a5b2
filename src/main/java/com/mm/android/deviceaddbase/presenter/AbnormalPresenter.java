package com.mm.android.deviceaddbase.presenter;

import com.mm.android.deviceaddbase.constract.AbnormalConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * The door station's "could not be added" page: the reason names the device that failed.
 */
public class AbnormalPresenter<T extends AbnormalConstract.View> extends BasePresenter<T> implements AbnormalConstract.Presenter {

    public AbnormalPresenter(T view) {
        super(view);
    }

    @Override
    public void retry() {
        mView.get().showErrorText(getAbnormalTip());
    }

    @Override
    public String getAbnormalTip() {
        String model = AddDeviceModel.getInstance().getModelName();
        return model == null ? "" : model;
    }
}
