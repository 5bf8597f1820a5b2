/*
 * Recycler adapter for favorite groups: each card shows a cached thumbnail, the group name with
 * its channel count, and detail, play and delete actions. Detail opens the group's channel screen
 * with the group id; play opens ContainActivity with the channel ids for a type-0 group or starts
 * door playback for a type-1 group. Delete asks for confirmation and hands the position to the
 * delete listener, since the adapter removes nothing itself. Only leading items get a top margin:
 * the first three in the multi-column layout, the first one otherwise.
 */
package com.mm.android.phone.favorite.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.MapUtils;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Utils;
import com.mm.android.phone.favorite.view.FavoriteGroupChannelActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.main.ThumbManager;
import com.mm.android.phone.utility.UIUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

public class FavoriteGroupListAdapter extends BaseSingleTypeAdapter<Group, FavoriteGroupListAdapter.FavoriteGroupViewHolder> {

    /**
     * Optional; when unset, confirming a delete does nothing.
     */
    private OnDeleteGroupListener deleteListener;

    public FavoriteGroupListAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public FavoriteGroupViewHolder buildViewHolder(View view) {
        FavoriteGroupViewHolder viewHolder = new FavoriteGroupViewHolder(view);
        return viewHolder;
    }

    @Override
    public void bindDataToViewHolder(FavoriteGroupViewHolder viewHolder, Group item, int position) {
        // The cast holds because rows live in a RecyclerView; margins are set on every bind
        // because a recycled view keeps its old ones.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.rootView.getLayoutParams();
        // Positions 0 to 2 here, or only 0 below, get an 11 dp top margin; every item gets a 14 dp
        // right and an 11 dp bottom margin.
        if (ProviderManager.getDMSSLocalDataProvider().isMultiColumnLayout()) {
            if (position < 3) {
                layoutParams.setMargins(0, Utils.dp2px(mContext, 11), DisplayUtil.dp2px(mContext, 14), Utils.dp2px(mContext, 11));
            } else {
                layoutParams.setMargins(0, 0, DisplayUtil.dp2px(mContext, 14), Utils.dp2px(mContext, 11));
            }
        } else {
            if (position == 0) {
                layoutParams.setMargins(0, Utils.dp2px(mContext, 11), DisplayUtil.dp2px(mContext, 14), Utils.dp2px(mContext, 11));
            } else {
                layoutParams.setMargins(0, 0, DisplayUtil.dp2px(mContext, 14), Utils.dp2px(mContext, 11));
            }
        }
        // A null name shows the no-project text without a count; otherwise a group "Home" with
        // three map entries reads "Home(3)".
        viewHolder.groupNameView.setText(item.getGroupName() == null ? mContext.getResources().getString(R.string.common_no_project) :
                item.getGroupName() + "(" + item.getChannelMap().size() + ")");

        // The thumbnail cache is keyed by group id; a miss falls back to the no-image picture,
        // which also replaces any bitmap left on a recycled view.
        final Bitmap bitmap = ThumbManager.getInstance().getBitmap(item.getGroupId());
        if (bitmap != null) {
            viewHolder.groupImage.setImageBitmap(bitmap);
        } else {
            viewHolder.groupImage.setImageResource(R.drawable.menu_list_favorite_noimage_bg);
        }

        // The lambdas capture the position at bind time, so they act on whatever item sat there
        // when the row was bound.
        viewHolder.detailView.setOnClickListener(v -> openGroupDetail(position, v));
        viewHolder.playView.setOnClickListener(v -> playGroup(position, v));
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap that isFastClick flags is dropped, so quick repeats don't open extra
                // dialogs.
                if (UIUtility.isFastClick()) {
                    return;
                }

                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(mContext);
                builder.setMessage(R.string.common_msg_del_confirm);
                builder.setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Only the position is passed on; removing the group is left to the
                        // listener.
                        if (deleteListener != null) {
                            deleteListener.onDeleteGroup(position);
                        }
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            }
        });


    }


    /**
     * Intent extras are looked up by exact key, so the key "gruopId" must match, as spelled,
     * whatever reads it.
     */
    private void openGroupDetail(final int position, View v) {
        Intent intent = new Intent();
        intent.putExtra("gruopId", getData(position).getGroupId());
        intent.setClass(mContext, FavoriteGroupChannelActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Groups with no channel ids show a toast through the hosting activity, which must be a
     * BaseMvpFragmentActivity for the cast to hold.
     */
    private void playGroup(final int position, View v) {
        Object obj = getData(position);
        if (obj != null) {
            if (obj instanceof Group) {
                Group grp = (Group) obj;
                if (grp.getChannelIds2().size() == 0) {
                    ((BaseMvpFragmentActivity) mContext).showToastInfo(R.string.fav_no_device_tips);
                    return;
                }

                Bundle params = new Bundle();
                // Type 0 sends the channel ids, group name and a show-settings flag as the
                // index_params bundle, then stores the group id as text in preferences; types
                // other than 0 and 1 do nothing.
                switch (grp.getDevType()) {
                    case 0:
                        params.putIntegerArrayList("gIds", grp.getChannelIds2());
                        params.putString("fav_group_name", grp.getGroupName());
                        params.putBoolean("play_show_settings", true);
                        Intent intent = new Intent(mContext, ContainActivity.class);
                        intent.putExtra("index_type", 0);
                        intent.putExtra("index_params", params);
                        mContext.startActivity(intent);
                        SharedPreferUtility.savePlayGroupId(mContext, String.valueOf(grp.getGroupId()));
                        break;
                    case 1:
                        // A missing map or one with no first value leaves without playing.
                        if (grp.getChannelMap() == null || MapUtils.getFirstOrNull(grp.getChannelMap()) == null) {
                            break;
                        }
                        // The first map value must split on " - " into at least five parts with a
                        // number fifth, e.g. "a - b - c - d - 17" plays id 17; a non-numeric fifth
                        // part throws NumberFormatException.
                        String[] deviceAndChannelNames = MapUtils.getFirstOrNull(grp.getChannelMap()).split(" - ");
                        if (deviceAndChannelNames.length >= 5) {
                            params.putInt("gIds", Integer.parseInt(deviceAndChannelNames[4]));
                            params.putBoolean("play_show_settings", true);
                            params.putBoolean("play_show_none", true);
                            // The play type is passed as the door entry's ordinal, so it depends
                            // on the enum's declaration order.
                            ProviderManager.getDMSSPlayCompatibleProvider().startPlayback(params, AppDefine.PlayType.door.ordinal());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void setDeleteListener(OnDeleteGroupListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Looks up each view once per holder; the root must be a RelativeLayout and the image a
     * CornerRectImageView, or the casts fail.
     */
    public static class FavoriteGroupViewHolder extends BaseViewHolder{
        private RelativeLayout rootView;
        private CornerRectImageView groupImage;
        private TextView groupNameView;
        private View detailView;
        private View playView;
        private View deleteView;

        public FavoriteGroupViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
            groupImage = (CornerRectImageView) itemView.findViewById(com.mm.android.AMCREST2.R.id.criv_fav_img);
            groupNameView = (TextView) itemView.findViewById(com.mm.android.AMCREST2.R.id.tv_group_name);
            detailView = itemView.findViewById(com.mm.android.AMCREST2.R.id.tv_detail);
            playView = itemView.findViewById(com.mm.android.AMCREST2.R.id.tv_play);
            deleteView = itemView.findViewById(com.mm.android.AMCREST2.R.id.tv_delete);
        }
    }
    /**
     * Receives the adapter position of the group whose deletion was confirmed.
     */
    public interface OnDeleteGroupListener{
        void onDeleteGroup(int position);
    }
}
