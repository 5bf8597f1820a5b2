package com.mm.android.deviceaddbase.constract;

import android.content.Intent;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

/**
 * Contract for choosing a related DS device: the presenter switches type, selects items, moves to
 * the next step or saves.
 */
public interface AddAboutDSConstract {

    /**
     * setSaveEnabled only toggles the save button. onSuccess is the separate signal that the
     * operation finished.
     */
    interface View extends IBaseView {

        /**
         * @Function 操作成功
         */
        void onSuccess();

        void showRingName(String ringName);

        void showAboutNames(String names);

        void setSaveEnabled(boolean enabled);

    }

    interface Presenter extends IBasePresenter {

        ArrayList<String> getAboutDsSns();

        /**
         * @param chimeType
         * @Function 设备类型切换
         */
        void onTypeChanged(int chimeType);

        /**
         * @param position
         * @Function 选择指定item
         */
        void selectItem(int position);

        /**
         * @Function 下一步
         */
        void next();

        /**
         * @Function 获取当前设备bean信息
         */
        DeviceEntity getDeviceEntity();

        void save();

        /**
         * Receives the host's onActivityResult arguments unchanged, so results from pages started
         * in this flow reach the presenter.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);


    }
}
