/*
 * Binds HomeDeviceShareBean rows into a list where a tap selects one device. Each row shows the
 * device name and a tick when selected. Tapping toggles the row, and selecting first clears the
 * flag on every bean in the data set. After each tap, the presenter's refreshDevices is called.
 * Offline rows are disabled and drawn at half alpha.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.HomeDeviceSharePresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeDeviceShareBean;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

public class HomeDeviceShareAdapter extends DHBaseAdapter<HomeDeviceShareBean> {
    private HomeDeviceSharePresenter presenter;

    public HomeDeviceShareAdapter(Context context, int layoutId, HomeDeviceSharePresenter presenter) {
        super(context, layoutId);
        this.presenter = presenter;
    }

    @Override
    public void convert(DHBaseViewHolder dhBaseViewHolder, final HomeDeviceShareBean shareBean, int position, ViewGroup parent) {
        TextView deviceNameText = dhBaseViewHolder.findViewById(R.id.share_device_name);
        final ImageView selectIcon = dhBaseViewHolder.findViewById(R.id.share_select);
        deviceNameText.setText(shareBean.getDeviceName());
        selectIcon.setVisibility(shareBean.isSelected() ? View.VISIBLE : View.GONE);

        View areaView = dhBaseViewHolder.findViewById(R.id.share_area_item);
        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a selected row deselects it, so it is possible to have no row selected.
                boolean select = !shareBean.isSelected();

                selectIcon.setVisibility(select ? View.VISIBLE : View.GONE);
                if (select) {
                    // Every bean is cleared, including this one, before this one is set. If A is
                    // selected and B is tapped, all become false and then B becomes true, so only
                    // B stays selected.
                    for (HomeDeviceShareBean bean : getData()) {
                        bean.setSelected(false);
                    }
                }
                shareBean.setSelected(select);

                presenter.refreshDevices();
            }
        });
        // A disabled row ignores taps, so offline devices cannot be selected through this
        // listener.
        if (shareBean.isOnline()) {
            areaView.setEnabled(true);
            areaView.setAlpha(1);
        } else {
            areaView.setEnabled(false);
            areaView.setAlpha(0.5f);
        }
    }


}
