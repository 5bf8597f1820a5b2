package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceShareListConstract;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Who a cloud device ("shareDevice") is shared with: accounts (shareType "0") and the company it is
 * deposited with (shareType "1", depositStatus "0" waiting, "1" accepted, "2" refused, "3"
 * ended), read from the cloud. The contract's names are kept: setSelectAll(refresh) loads,
 * selectFriend and removeFriend take a share back (an account's, or a deposit the company refused
 * or ended), updateFriendName(friend, state) sets a deposit's state; getFriendList are
 * the accounts, getSelectedFriends the deposits, getPendingFriends all shares (at most 6).
 */
public class DeviceShareListPresenter<T extends DeviceShareListConstract.View> extends DeviceWifiCloudPresenter<T> implements DeviceShareListConstract.Presenter {
    private Device device;
    private ShareFriendInfo currentFriend;
    private final ArrayList<ShareFriendInfo> friends = new ArrayList<>();
    private final ArrayList<ShareFriendInfo> deposits = new ArrayList<>();
    private final ArrayList<ShareFriendInfo> pending = new ArrayList<>();

    public DeviceShareListPresenter(T view, Context context, Activity activity) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        device = (Device) intent.getSerializableExtra("shareDevice");
    }

    @Override
    public Device getDevice() {
        return device;
    }

    private String sn() {
        return device.getCloudDevice() != null ? device.getCloudDevice().getSN() : device.getIp();
    }

    @Override
    public void setSelectAll(boolean firstLoad) {
        if (firstLoad) {
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
        }
        cloud(() -> ProviderManager.getSaasService().queryDeviceShareDetail(sn(), "", TIMEOUT), (error, detail) -> {
            if (error == 0) {
                show(detail);
            } else {
                mView.get().showToastInfo(R.string.device_function_common_load_fail);
            }
            mView.get().onShareCancelled();
        });
    }

    private void show(DeviceShareInfo detail) {
        friends.clear();
        deposits.clear();
        pending.clear();
        List<ShareFriendInfo> shares = detail != null && detail.getShareList() != null ? detail.getShareList() : new ArrayList<>();
        for (ShareFriendInfo share : shares) {
            if ("1".equals(share.getShareType())) {
                deposits.add(share);
            } else {
                friends.add(share);
            }
            pending.add(share);
        }
        refreshViews();
    }

    private void refreshViews() {
        mView.get().showFriendList(friends);
        mView.get().showSearchResult(deposits);
        mView.get().showEmptyState(!pending.isEmpty());
    }

    /** Takes a share back: an account's share, or a deposit record. */
    @Override
    public void selectFriend(final ShareFriendInfo share) {
        if (share == null) {
            return;
        }
        final String key = "1".equals(share.getShareType()) ? share.getCompanyId() : share.getUserId();
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        cloud(() -> ProviderManager.getSaasService().deleteDeviceShare(key, sn(), TIMEOUT), (error, done) -> {
            if (error == 0 && Boolean.TRUE.equals(done)) {
                friends.remove(share);
                deposits.remove(share);
                pending.remove(share);
                refreshViews();
            } else {
                mView.get().showToastInfo(R.string.device_function_control_failed);
            }
        });
    }

    @Override
    public void removeFriend(ShareFriendInfo share) {
        selectFriend(share);
    }

    /** Marks a deposit with the state the row's menu chose (e.g. "3" after asking again) and shows it. */
    @Override
    public void updateFriendName(final ShareFriendInfo share, final String status) {
        if (share == null) {
            return;
        }
        share.setDepositStatus(status);
        refreshViews();
    }

    public void setCurrentFriend(ShareFriendInfo share) {
        currentFriend = share;
    }

    @Override
    public ShareFriendInfo getCurrentFriend() {
        return currentFriend;
    }

    @Override
    public ArrayList<ShareFriendInfo> getSelectedFriends() {
        return deposits;
    }

    @Override
    public ArrayList<ShareFriendInfo> getFriendList() {
        return friends;
    }

    @Override
    public ArrayList<ShareFriendInfo> getPendingFriends() {
        return pending;
    }
}
