/*
 * Binds one row per ArcTestModeBean from the base adapter's list. Each row gets an icon chosen
 * from the part type, the part name, a divider and a start/over label. Tapping the control first
 * asks the shared presenter whether that part's serial number may change test mode, and only then
 * hands the whole bean to the presenter. The row itself never changes the bean or the label, so a
 * new label appears only when the data is bound again.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcTestModeAreaPresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.ArcTestModeBean;

public class DetailTestModeAreaAdapter extends DHBaseAdapter<ArcTestModeBean> {

    /**
     * Shared by every row's click handler. It is set once in the constructor and is not checked
     * for null when a tap arrives.
     */
    private ArcTestModeAreaPresenter presenter;

    public DetailTestModeAreaAdapter(Context context, int layout, ArcTestModeAreaPresenter presenter) {
        super(context, layout);
        this.presenter = presenter;
    }

    @Override
    public void convert(DHBaseViewHolder viewHolder, final ArcTestModeBean testModeBean, int position, ViewGroup parent) {
        ImageView iconView = (ImageView) viewHolder.findViewById(R.id.part_img);
        // Part type is matched case-insensitively. A type outside the four names sets no image, so
        // the ImageView keeps whatever drawable it already holds.
        if ("DoorMagnetism".equalsIgnoreCase(testModeBean.getPartType())) {
            iconView.setImageResource(R.drawable.devicemanager_gateway_list_magnetomer_n);
        } else if ("PassiveInfrared".equalsIgnoreCase(testModeBean.getPartType())) {
            iconView.setImageResource(R.drawable.devicemanager_gateway_list_infrared_n);
        } else if ("AlarmBell".equalsIgnoreCase(testModeBean.getPartType())) {
            iconView.setImageResource(R.drawable.devicemanager_gateway_list_acousto_n);
        } else if ("RemoteControl".equalsIgnoreCase(testModeBean.getPartType())) {
            iconView.setImageResource(R.drawable.devicemanager_gateway_list_remote_n);
        }

        TextView tvNameView = (TextView) viewHolder.findViewById(R.id.gate_part_name);
        tvNameView.setText(testModeBean.getPartName());

        View dividLine = viewHolder.findViewById(R.id.gate_area_line);
        // The divider is hidden only on the final row. For example, with 3 items position 2 hides
        // it, while positions 0 and 1 show it.
        if (position == getData().size() - 1) {
            dividLine.setVisibility(View.GONE);
        } else {
            dividLine.setVisibility(View.VISIBLE);
        }

        View modeControl = viewHolder.findViewById(R.id.test_mode_control);
        final TextView modeView = (TextView) viewHolder.findViewById(R.id.test_mode_control_text);
        // getControlMode true shows the test_mode_over text and false shows test_mode_start, so
        // the label offers the opposite of the current state.
        if (testModeBean.getControlMode()) {
            modeView.setText(R.string.test_mode_over);
        } else {
            modeView.setText(R.string.test_mode_start);
        }
        modeControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks permission by the part serial before acting. If canChangeTestMode returns
                // false, the tap does nothing. The bean passed on is the one captured when this
                // row was bound.
                if (presenter.canChangeTestMode(testModeBean.getPartSN())) {
                    presenter.changeTestMode(testModeBean);
                }
            }
        });

    }
}
