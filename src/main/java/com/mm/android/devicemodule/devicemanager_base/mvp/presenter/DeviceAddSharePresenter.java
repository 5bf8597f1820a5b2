/*
 * Shares a device with one more cloud account. shareDevice looks the account up, refuses it if its
 * user id is already among the device's shares, then sends a single ShareInfo with the chosen
 * rights. The lookup and the share run inside one task given to cloud, whose callback gets an
 * error code and the user id. sharedAccounts is seeded by dispatchIntentData from the "shareUsers"
 * extra and grows after each success.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceAddShareConstract;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a cloud device ("deviceSN") with another account of the cloud: the account is looked up,
 * then given the share with the rights chosen ("purn"); accounts already shared with are refused.
 */
public class DeviceAddSharePresenter<T extends DeviceAddShareConstract.View> extends DeviceWifiCloudPresenter<T> implements DeviceAddShareConstract.Presenter {
    /** Already shared with that account. */
    public static final int ALREADY_SHARED = 3002;

    private String deviceSn;
    /**
     * User ids as strings, checked against the looked-up id, so a duplicate is caught on the phone
     * before the share call.
     */
    private final List<String> sharedAccounts = new ArrayList<>();

    public DeviceAddSharePresenter(T view) {
        super(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void dispatchIntentData(Intent intent) {
        deviceSn = intent.getStringExtra("deviceSN");
        List<com.mm.android.mobilecommon.entity.share.ShareFriendInfo> users =
                (List<com.mm.android.mobilecommon.entity.share.ShareFriendInfo>) intent.getSerializableExtra("shareUsers");
        if (users != null) {
            for (com.mm.android.mobilecommon.entity.share.ShareFriendInfo user : users) {
                sharedAccounts.add(user.getUserId());
            }
        }
    }

    @Override
    public void shareDevice(final String account, final String rights, Context context) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        cloud(() -> {
            UniAccountUniversalInfo info = new UniAccountUniversalInfo();
            info.setAccount(account);
            UniUserInfo user = ProviderManager.getSaasService().queryUserByAccount(info, TIMEOUT);
            // The looked-up id becomes a string so it can match the strings held in
            // sharedAccounts.
            String userId = String.valueOf(user.getUserId());
            if (sharedAccounts.contains(userId)) {
                throw new BusinessException(ALREADY_SHARED);
            }
            ShareInfo share = new ShareInfo();
            share.setAccount(account);
            share.setUserId(userId);
            share.setPermission(rights);
            List<ShareInfo> shares = new ArrayList<>();
            shares.add(share);
            // A false answer from the share call becomes a BusinessException with code -1, as the
            // duplicate case uses 3002.
            if (!ProviderManager.getSaasService().shareDeviceWithUsers(deviceSn, "", shares, TIMEOUT)) {
                throw new BusinessException(-1);
            }
            return userId;
        }, (error, userId) -> {
            if (error != 0) {
                mView.get().onShareError(error);
                return;
            }
            // Recording the new id means a second share to the same account from this screen hits
            // the 3002 check.
            sharedAccounts.add(userId);
            mView.get().showShareResult(0, account, userId);
            mView.get().onShareSuccess(0);
        });
    }
}
