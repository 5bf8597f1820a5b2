/*
 * Declares the view for editing an alarm part. It covers info, name and model, online state, caps,
 * device, serial, type and upgrade info. It also covers loading states for edit, save and delete,
 * a delete confirmation and success, and an int edit result code. The Presenter declares nothing
 * beyond IBasePresenter.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcPartEditConstract {

    interface View extends IBaseView {

        void showPartInfo(ArcPartInfo partInfo);

        /**
         * The second argument is a model here, whereas ArcPartConstract's showPartName takes a
         * serial in that position.
         */
        void showPartName(String partType, String model);

        void showPartOnline(boolean isOnline);

        void showPartCaps(DeviceCaps deviceCaps);

        void showPartRemoved();

        void showPartDevice(Device data);

        void showPartSerial(String arcPartNo);

        void showUpgradeAvailable();

        void showEditDone();

        void showPartType(int partType);

        void showPartReset();

        void showEditEmpty();

        void showSaveLoading();

        void showEditLoading();

        void showDeleteConfirm();

        void showDeleteLoading();

        void showUpgradeInfo(ArcPartUpgrade partUpgrade);

        void showUpgradeEmpty();

        void showDeleteSuccess();

        void showEditResult(int netErrorCode);

    }

    interface Presenter extends IBasePresenter {


    }
}
