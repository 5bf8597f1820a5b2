/*
 * Collects the two photos an appeal needs and enables submitting only when both are present.
 * selectReason picks which slot the next upload fills, and uploadImage stores the bytes there and
 * shows the bitmap on the matching side. Each change re-evaluates the submit button. submitCancel
 * asks the SaaS service whether the serial in the shared add model is bindable, then shows
 * loading.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.mm.android.deviceaddbase.constract.AppealcancelConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The appeal against another account's binding: two photos (the device's label and the proof of
 * purchase) are taken; with both, the appeal can be sent.
 */
public class AppealCancelPresenter<T extends AppealcancelConstract.View> extends BasePresenter<T> implements AppealcancelConstract.Presenter {

    private int photoSlot;
    /**
     * Slot 0 holds the front photo and slot 1 the back; a slot stays null until uploadImage fills
     * it.
     */
    private final byte[][] photos = new byte[2][];

    public AppealCancelPresenter(T view, Context context) {
        super(view);
    }

    @Override
    public void selectReason(int position) {
        // position must be 0 or 1, because uploadImage uses it to index photos.
        photoSlot = position;
        takePhoto();
    }

    @Override
    public void takePhoto() {
        // Enabled only once both slots are non-null, so a single photo keeps submit disabled.
        mView.get().setCancelEnabled(photos[0] != null && photos[1] != null);
    }

    @Override
    public void uploadImage(byte[] imgData, Bitmap image) {
        photos[photoSlot] = imgData;
        if (photoSlot == 0) {
            mView.get().showFrontImage(image);
        } else {
            mView.get().showBackImage(image);
        }
        takePhoto();
    }

    @Override
    public void submitCancel() {
        if (photos[0] == null || photos[1] == null) {
            return;
        }
        try {
            // The check runs on the caller's thread; a BusinessException shows its error code and
            // returns before loading is shown.
            ProviderManager.getSaasService().checkDeviceBindable(AddDeviceModel.getInstance().getSn(), 15000);
        } catch (BusinessException e) {
            mView.get().showToastInfo(R.string.bind_device_failed, e.errorCode);
            return;
        }
        mView.get().showLoading();
    }
}
