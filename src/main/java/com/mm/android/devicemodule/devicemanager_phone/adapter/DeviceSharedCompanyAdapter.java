/*
 * Binds each deposit record into a row. A tap stores the record in the presenter as the current
 * one, then offers a dialog whose choices depend on the deposit status. The chosen option is
 * posted on the default EventBus, so its handler reads the record from the presenter. While
 * refreshing is set, taps do nothing.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceShareListPresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows of the company a device is deposited with: its name and the deposit's state. Tapping a row
 * offers what fits the state (cancel a waiting or accepted deposit; ask again or remove a refused
 * or ended one); the choice reaches the share screen as a DMSSCommonEvent.
 */
public class DeviceSharedCompanyAdapter extends DHBaseAdapter<ShareFriendInfo> {
    private final DeviceShareListPresenter presenter;
    private final Context context;
    /**
     * Changed through setRefreshing, which also redraws the rows.
     */
    private boolean refreshing;

    public DeviceSharedCompanyAdapter(Context context, int layoutId, DeviceShareListPresenter presenter) {
        super(context, layoutId);
        this.context = context;
        this.presenter = presenter;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        notifyDataSetChanged();
    }

    /**
     * Maps the status text to a label: 1 is accepted, 2 refused, 3 ended, and any other value,
     * null included, reads as waiting.
     */
    private static int stateText(String state) {
        if ("1".equals(state)) {
            return R.string.devset_deposit_accepted;
        } else if ("2".equals(state)) {
            return R.string.devset_deposit_refused;
        } else if ("3".equals(state)) {
            return R.string.devset_deposit_ended;
        }
        return R.string.devset_deposit_waiting;
    }

    @Override
    public void convert(DHBaseViewHolder holder, final ShareFriendInfo share, int position, ViewGroup parent) {
        ((TextView) holder.findViewById(R.id.share_company_name)).setText(share.getCompanyName());
        ((TextView) holder.findViewById(R.id.share_company_state)).setText(stateText(share.getDepositStatus()));
        holder.getConvertView().setOnClickListener(v -> {
            // The flag is read at tap time, so even a row bound before a refresh began ignores
            // taps during it.
            if (refreshing) {
                return;
            }
            // Set before the dialog opens, so dismissing the dialog still leaves this record as
            // the presenter's current one.
            presenter.setCurrentFriend(share);
            final String[] codes;
            final int[] labels;
            // Statuses 2 and 3 get two choices; any other status, waiting included, gets only
            // cancel.
            if ("2".equals(share.getDepositStatus()) || "3".equals(share.getDepositStatus())) {
                codes = new String[]{DMSSCommonEvent.SHARE_DEPOSIT_REPEAT, DMSSCommonEvent.SHARE_DEPOSIT_DELETE};
                labels = new int[]{R.string.devset_deposit_again, R.string.devset_deposit_remove};
            } else {
                codes = new String[]{DMSSCommonEvent.SHARE_DEPOSIT_CANCEL};
                labels = new int[]{R.string.deposit_cancel};
            }
            // items and codes share indexes, so the dialog's which picks the matching event code.
            // For example, which 1 on a refused row posts SHARE_DEPOSIT_DELETE.
            String[] items = new String[labels.length];
            for (int i = 0; i < labels.length; i++) {
                items[i] = context.getString(labels[i]);
            }
            new AlertDialog.Builder(context).setTitle(share.getCompanyName())
                    .setItems(items, (dialog, which) -> EventBus.getDefault().post(new DMSSCommonEvent(codes[which])))
                    .setNegativeButton(R.string.common_cancel, null)
                    .show();
        });
    }
}
