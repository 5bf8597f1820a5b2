/*
 * Binds each share record's account into a row whose delete button hands the record to the
 * presenter's selectFriend. setRefreshing stores a flag and redraws every row, enabling or
 * disabling the buttons to match.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceShareListPresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;

/**
 * Rows of the accounts a device is shared with: the account and a button taking the share back
 * (off while the list refreshes).
 */
public class DeviceSharedListAdapter extends DHBaseAdapter<ShareFriendInfo> {
    private final DeviceShareListPresenter presenter;
    private boolean refreshing;

    public DeviceSharedListAdapter(Context context, int layoutId, DeviceShareListPresenter presenter) {
        super(context, layoutId);
        this.presenter = presenter;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        notifyDataSetChanged();
    }

    @Override
    public void convert(DHBaseViewHolder holder, final ShareFriendInfo share, int position, ViewGroup parent) {
        ((TextView) holder.findViewById(R.id.share_account)).setText(share.getAccount());
        View delete = holder.findViewById(R.id.share_delete);
        // Set on each bind, so rows drawn after setRefreshing follow the flag. The listener stays
        // attached, and the disabled state alone blocks taps.
        delete.setEnabled(!refreshing);
        // The record is captured on each bind, so a recycled row hands over the record it
        // currently shows.
        delete.setOnClickListener(v -> presenter.selectFriend(share));
    }
}
