package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AddDetectorStep4PairingConstract {

    /**
     * Reports pairing progress, failure, success and the bound zone. showPairStatus takes a mode
     * id with no range checked in this contract.
     */
    interface View extends IBaseView {
        /**
         * @Function 显示配对子设备中
         */
        void showPairing();

        /**
         * @param mode 展示的模式id
         * @Function 显示配对状态
         */
        void showPairStatus(int mode);

        /**
         * @Function 显示配对失败
         */
        void showPairFailed();

        /**
         * @param partInfo 防区数据类bean信息
         * @Function 显示设备绑定防区信息
         */
        void showPartInfo(AlarmPartEntity partInfo);

        /**
         * @Function 显示配对成功
         */
        void showPairSuccess();
    }

    /**
     * setPairState takes a raw int. cancelPair and retryPair act on the pairing begun by
     * startPair.
     */
    interface Presenter extends IBasePresenter {

        /**
         * @Function 开始配对
         */
        void startPair();

        /**
         * @param state
         * @Function 设置配对状态
         */
        void setPairState(int state);

        /**
         * @Function 取消配对
         */
        void cancelPair();

        /**
         * @Function 重新配对
         */
        void retryPair();

    }
}
