/*
 * Declares a presenter with two switch setters, for push and for cloud. The view has a title and
 * two switch sections, motion and smd; each section has its own layout call and is updated with an
 * enabled flag and an error flag.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface PushCloudEnableConfigConstract {
    public interface Presenter extends IBasePresenter {
        public void setPushEnabled(boolean isChecked);

        public void setCloudEnabled(boolean isChecked);
    }

    public interface View extends IBaseView {
        public void showTitle(String title);

        public void updateMotionSwitch(boolean enable, boolean error);

        public void showMotionLayout();

        public void showSmdLayout();

        void updateSmdSwitch(boolean enable, boolean error);
    }
}
