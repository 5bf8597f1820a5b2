/*
 * Declares a view that lists FaceDBInfo entries and a presenter that reports which index of that
 * list is selected.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface FaceDBSpinnerConstract {
    interface View extends IBaseView {
       void showFaceDBList(List<FaceDBInfo> faceDBList);
    }

    interface Presenter extends IBasePresenter {
        int getSelectedIndex();
    }
}
