/*
 * Builds a one-line list of every channel of every device stored for the current account, each row
 * labelled "device - channel", and tapping a row opens that channel's cloud storage order. The
 * channels field and the label list are filled in the same nested loop, so row n in the adapter
 * always matches channels.get(n). Nothing is fetched from the network here; the rows come only
 * from the local device and channel tables.
 */
package com.mm.android.phone.storage.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.base.utils.WebviewHelper;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Buying cloud storage (ContainActivity page 11): the channels of the account's cloud devices; a
 * channel opens its cloud storage order page.
 */
public class CloudStorageCreateListFragment<T> extends BaseFragment {
    private final List<ChannelEntity> channels = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.mm.android.AMCREST2.R.layout.cloud_storage_create_list, container, false);
        CommonTitle title = view.findViewById(com.mm.android.AMCREST2.R.id.title);
        title.initView(com.mm.android.usermodule.R.drawable.user_module_title_back, 0, R.string.fun_cloud_storage);
        title.setOnTitleClickListener(viewId -> {
            // Only a click reported with id 0 closes the page, by finishing the hosting activity.
            if (viewId == 0) {
                getActivity().finish();
            }
        });
        // The same account name keys both the device table and the channel table, so both DAOs
        // below read the same account's data.
        String account = ProviderManager.getApiAccountCustomProvider().getUsername(3);
        List<String> names = new ArrayList<>();
        // Devices are walked in the order the DAO returns them, and each device's channels are
        // looked up by its serial number; a device with no channels adds no row.
        for (DeviceEntity device : DeviceDao.getInstance(mContext, account).getDeviceList()) {
            for (ChannelEntity channel : ChannelDao.getInstance(mContext, account).getChannelListBySN(device.getSN())) {
                // Each channel is appended together with its label, which keeps the two lists
                // aligned by index.
                channels.add(channel);
                names.add(device.getDeviceName() + " - " + channel.getName());
            }
        }
        ListView list = view.findViewById(com.mm.android.AMCREST2.R.id.cloud_storage_channel_list);
        list.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names));
        // With no channels the adapter is empty, and the empty view shows in place of the list.
        list.setEmptyView(view.findViewById(com.mm.android.AMCREST2.R.id.cloud_storage_empty));
        // The clicked position indexes channels directly, relying on the one-to-one order with the
        // labels.
        list.setOnItemClickListener((parent, item, position, id) ->
                WebviewHelper.openCloudOrderDetails(getActivity(), channels.get(position).getNum(), channels.get(position).getDeviceSN()));
        return view;
    }
}
