/*
 * Pairs a presenter that checks and applies a new record name with a view told whether the rename
 * succeeded or failed.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public class CustomRingRecordRenameConstract {
    public interface Presenter extends IBasePresenter {
        boolean isNameValid(String name);
        void renameRecord(String newName);
    }

    public interface View extends IBaseView {
        void onRenameSuccess();
        void onRenameFailed();
    }
}
