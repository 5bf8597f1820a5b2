/*
 * Declares a view that lists area rooms, shows empty and loading states and restores saved state
 * from an Android Bundle; its presenter adds nothing to IBasePresenter.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.os.Bundle;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AllocationAreaConstract {

    interface View extends IBaseView {

        void showAreaRooms(List<AreaRoomBean> rooms);

        void showAllocationEmpty();

        void showAllocationLoading();

        void restoreAllocationState(Bundle savedState);

    }

    interface Presenter extends IBasePresenter {
    }
}
