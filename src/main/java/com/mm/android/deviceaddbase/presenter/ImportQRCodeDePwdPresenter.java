/*
 * Parses the device-card string received in the bundle with the password the user typed. It then
 * shows a success or wrong-card message based on the parse result.
 */
package com.mm.android.deviceaddbase.presenter;

import android.os.Bundle;

import com.mm.android.deviceaddbase.constract.ImportQRCodeDePwdConstract;
import com.mm.android.deviceaddbase.helper.ImportQRCaredHelper;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.HashMap;
import java.util.List;

/**
 * Imports an encrypted device card with the password typed for it.
 */
public class ImportQRCodeDePwdPresenter<T extends ImportQRCodeDePwdConstract.View> extends BasePresenter<T> implements ImportQRCodeDePwdConstract.Presenter {

    private String qrCode;

    public ImportQRCodeDePwdPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        if (bundle != null) {
            // Stays null when no bundle arrives, and parse then receives null.
            qrCode = bundle.getString("resultString");
        }
    }

    @Override
    public void importQrCode() {
        HashMap<Integer, List<Integer>> result = ImportQRCaredHelper.getInstance().parse(qrCode, mView.get().getQrPassword());
        // Only key 100 in the returned map counts as success; any other content, including an
        // empty map, shows the wrong-list message.
        if (result.containsKey(100)) {
            mView.get().showToastInfo(R.string.import_device_card_success, 20000);
            mView.get().showQrError();
        } else {
            mView.get().showToastInfo(R.string.dev_qrcode_wrong_list);
        }
    }
}
