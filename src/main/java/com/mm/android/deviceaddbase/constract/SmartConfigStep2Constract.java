/*
 * Contract for step 2: the presenter generates a QR code for the ImageView from getQrCodeView,
 * toggles sound, stops playback, checks timeout and resets. The view shows a tip dialog or
 * success, or hides progress.
 */
package com.mm.android.deviceaddbase.constract;

import android.widget.ImageView;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/** 一键配网步骤 2 */

public interface SmartConfigStep2Constract {
    interface Presenter extends IBasePresenter {
        void generateQrCode();

        void setSoundEnabled(boolean enabled);

        void stopPlayback();

        void checkTimeout();

        void reset();
    }

    interface View extends IBaseView {
        ImageView getQrCodeView();

        void showTipDialog();

        void showSuccess();

        void hideProgress();
    }
}
