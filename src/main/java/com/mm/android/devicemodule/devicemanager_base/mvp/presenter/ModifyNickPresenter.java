/*
 * Sends the entered nickname to the cloud behind a wait dialog, then tells the view either that it
 * was saved or that saving failed.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ModifyNickConstract;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Gives the signed-in account a nickname on the cloud (asked for after the first sign-in).
 */
public class ModifyNickPresenter<T extends ModifyNickConstract.View> extends DeviceWifiCloudPresenter<T> implements ModifyNickConstract.Presenter {

    public ModifyNickPresenter(T view) {
        super(view);
    }

    @Override
    public void saveNickName(final String nickName) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        cloud(() -> ProviderManager.getSaasService().modifyNickName(nickName, TIMEOUT), (error, done) -> {
            // Both must hold: an error code of 0 with a null or FALSE result still counts as a
            // failure and shows the toast.
            if (error == 0 && Boolean.TRUE.equals(done)) {
                mView.get().onNickSaved();
            } else {
                mView.get().showToastInfo(R.string.devset_nick_failed);
            }
        });
    }
}
