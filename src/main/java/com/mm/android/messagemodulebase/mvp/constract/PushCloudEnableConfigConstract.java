package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface PushCloudEnableConfigConstract {
    public interface Presenter extends IBasePresenter {
        public void setPushEnabled(boolean isChecked);

        public void setCloudEnabled(boolean isChecked);
    }

    public interface View extends IBaseView {
        public void showError(String error);


        public void showConfigState(boolean isBindCloud, boolean isOpenPush);

        public void showConfirmDialog();

        public void showSaveSuccess();

        void showSwitchState(boolean isPushChecked, boolean isCloudChecked);
    }
}
