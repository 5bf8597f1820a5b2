/*
 * RecyclerView adapter that lists Device entries for generating a device card. Local devices show
 * a check image whose selected state follows isCheck, plus a badge when they came from the cloud
 * locally and an account is logged in. Cloud devices show a sharing line and a fixed check image,
 * and are drawn at half alpha. Row taps are reported through OnItemClickListener with the adapter
 * position. getCheckedCount counts checked devices that have a positive id.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class GenerateDevicecardAdapter extends RecyclerView.Adapter<GenerateDevicecardAdapter.ViewHolder> {

    private Context context;

    /**
     * Held by reference, and getDevices returns this same list, so changes a caller makes to it
     * show up after the next notify.
     */
    private List<Device> devices;

    private LayoutInflater inflater;

    private OnItemClickListener itemClickListener;

    public GenerateDevicecardAdapter(Context mContext, List<Device> devices) {
        this.context = mContext;
        this.devices = devices;
        inflater = LayoutInflater.from(mContext);
    }

    public List<Device> getDevices() {
        return devices;
    }

    /**
     * Counts a device only if its id is above 0 and it is checked. With checked devices of ids 4,
     * 0 and 7, the result is 2. Unlike getItemCount, this loop does not handle a null list.
     */
    public int getCheckedCount() {
        int count = 0;
        for (Device device : devices) {
            count += (device.getId() > 0 && device.isCheck() ? 1 : 0);
        }
        return count;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Device device = devices.get(position);

        // 每个项的root
        View rootView = holder.rootView;
        // Sets left, top, right and bottom padding from the dp12, dp8, dp4 and dp8 dimensions on
        // every bind.
        rootView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp12), context.getResources().getDimensionPixelSize(R.dimen.dp8)
                ,context.getResources().getDimensionPixelSize(R.dimen.dp4), context.getResources().getDimensionPixelSize(R.dimen.dp8));
        rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector); // 设置点击效果

        // Holders are recycled, so the arrow and the sync view are reset on every bind before the
        // local or cloud branch runs.
        holder.arrowImage.setVisibility(View.VISIBLE);//展示箭头
        holder.localSyncView.setVisibility(View.GONE);

        if (!device.isFromCloud()) {//本地设备
            holder.descExText.setVisibility(View.GONE);
            holder.arrowImage.setImageResource(R.drawable.common_body_check_selector);
            if (device.isCheck()) {
                holder.arrowImage.setSelected(true);
            } else {
                holder.arrowImage.setSelected(false);
            }

            holder.nameText.setText(device.getDeviceName());
            String account = ProviderManager.getUserProvider().getAccount();
            // The local badge appears only when fromCloudLocal equals 1 and the account string is
            // non-empty.
            if (device.getFromCloudLocal() == 1 && !TextUtils.isEmpty(account)) {
                holder.stateImage.setVisibility(View.VISIBLE);
                holder.stateImage.setBackgroundResource(R.drawable.devicemanager_synchro_list_localdevice_n);
            } else {
                holder.stateImage.setVisibility(View.GONE);
            }
            // Alpha is set back to 1 because a recycled holder may last have shown a cloud row at
            // 0.5.
            holder.rootView.setAlpha(1);
        } else {//云设备
            holder.descExText.setVisibility(View.VISIBLE);
            String shareText = "";
            // Cloud rows dereference getCloudDevice for both the share flag and the name, so it
            // must be non-null whenever isFromCloud is true.
            if (device.getCloudDevice().getIsShared() == 1) {
                shareText = context.getResources().getString(R.string.device_moudle_clouddev_othershare);
            } else {
                String email = ProviderManager.getUserProvider().getAccountEmail();
                String prefix = StringHelper.getSecretEmail(email);
                shareText = String.format(context.getResources().getString(R.string.device_moudle_clouddev_prefiex), prefix);
            }

            holder.descExText.setText(shareText);
            // Cloud rows get a fixed image, and isCheck has no effect on how they are drawn.
            holder.arrowImage.setImageResource(R.drawable.common_body_check_d1);

            holder.nameText.setText(device.getCloudDevice().getDeviceName());
            holder.stateImage.setVisibility(View.GONE);
            holder.rootView.setAlpha(0.5f);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return devices == null ? 0 : devices.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(inflater.inflate(R.layout.device_module_device_generate_card_item, viewGroup, false));
    }

    /**
     * Non-static so the click listener can read the adapter's itemClickListener field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final TextView nameText;
        private final TextView descExText;
        private final ImageView arrowImage;
        private final ImageView stateImage;
        private final View localSyncView;
        private final View lineView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);//每个项的root
            nameText = itemView.findViewById(R.id.device_item_desc);
            descExText = itemView.findViewById(R.id.device_item_desc_ex);
            arrowImage = itemView.findViewById(R.id.device_arrow);//选中状态
            stateImage = itemView.findViewById(R.id.device_state_img);//本地设备标识
            localSyncView = itemView.findViewById(R.id.device_item_local_synchronize);
            lineView = itemView.findViewById(R.id.line);//分隔线

            // The listener field is read at click time, so setOnItemClickListener also works for
            // holders created earlier. getAdapterPosition can return RecyclerView.NO_POSITION (-1)
            // while the data is changing.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
