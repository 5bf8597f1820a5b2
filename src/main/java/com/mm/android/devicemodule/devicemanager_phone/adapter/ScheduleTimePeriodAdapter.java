/*
 * Shows a list of DetectWeekTimeBean time periods, one per row, with the bean's time string in a
 * single text view. A tap on a row passes the row position to the item-click listener. A long
 * press opens a confirm dialog that cannot be cancelled, and its delete button passes that
 * position to the delete listener. The adapter never removes data itself, so whoever handles
 * deleteItem is left to change the list. Both listeners come in through their setters.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

/**
 * 布防时间适配器
 */

public class ScheduleTimePeriodAdapter extends BaseSingleTypeAdapter<DetectWeekTimeBean, ScheduleTimePeriodAdapter.DetectTimePeriodViewHolder> {

    /**
     * Receives the position confirmed in the delete dialog. It is set through
     * setOnLongClickDeleteItemListener.
     */
    private OnLongClickDeleteItemListener longClickDeleteListener;
    private OnItemClickListener itemClickListener;

    public ScheduleTimePeriodAdapter(int layoutId) {
        super(layoutId);
    }

    /**
     * Each listener captures the final position it was bound with. Both listeners are replaced on
     * every rebind, so a recycled row always reports its newest position.
     */
    @Override
    public void bindDataToViewHolder(DetectTimePeriodViewHolder holder, DetectWeekTimeBean item, final int position) {

        holder.timeView.setText(item.getTime());
        holder.timeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteConfirm(position);
                // Returning true consumes the long press, so the plain click listener does not
                // also run for the same touch.
                return true;
            }
        });

        holder.timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClicked(position);
            }
        });


    }

    @Override
    public DetectTimePeriodViewHolder buildViewHolder(View view) {
        return new DetectTimePeriodViewHolder(view);
    }

    /**
     * The dialog is built on the adapter's mContext. The cancel button casts that context to
     * BaseActivity, so the adapter must be created with a BaseActivity context.
     */
    protected void showDeleteConfirm(final int position) {
        new CommonAlertDialog.Builder(mContext)
                .setMessage(R.string.schedule_time_delete_item_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.common_title_del, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        longClickDeleteListener.deleteItem(position);
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Dismisses only while the dialog is still showing and the host activity
                        // is not finishing, so the dialog's window is not touched while the
                        // activity goes away.
                        if (dialog.isShowing() && !((BaseActivity) mContext).isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * Finds the R.id.detect_time view once per row view, so later rebinds skip the lookup.
     */
    public static class DetectTimePeriodViewHolder extends BaseViewHolder {

        private RoundTextView timeView;

        public DetectTimePeriodViewHolder(View rootView) {
            super(rootView);

            timeView = ((RoundTextView) rootView.findViewById(R.id.detect_time));

        }
    }

    public void setOnLongClickDeleteItemListener(OnLongClickDeleteItemListener listener) {
        this.longClickDeleteListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Implemented by the screen that owns the data. It gets the adapter position the user
     * confirmed for deletion.
     */
    public interface OnLongClickDeleteItemListener {
        void deleteItem(int position);
    }

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

}
