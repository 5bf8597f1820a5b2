/*
 * Defines the contract for choosing faces for a subscription. The presenter loads FaceDBInfo
 * records and saves the chosen ones, and the view shows the list.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface SubscribeFaceSelectConstract {

    interface View extends IBaseView {

        void showFaceList(ArrayList<FaceDBInfo> listener);

    }

    interface Presenter extends IBasePresenter {

        void loadFaces();

        /**
         * Takes the selection as a List, while the view is given an ArrayList.
         */
        void saveSelectedFaces(List<FaceDBInfo> list);
    }
}
