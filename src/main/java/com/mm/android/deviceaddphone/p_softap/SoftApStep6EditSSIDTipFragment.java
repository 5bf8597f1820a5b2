/*
 * Shows a static tip page in the soft-AP flow where only the title bar is wired up. The back icon
 * pops the fragment back stack. The right-hand menu icon is hidden, though still hooked to the
 * shared soft-AP popup. There is no presenter and no data loading, since initPresenter and
 * initData are empty.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.SoftApExtKt;

/**
 * Extends the raw SoftAPBaseFragment because this page has no presenter type.
 */
public class SoftApStep6EditSSIDTipFragment extends SoftAPBaseFragment implements View.OnClickListener {

    public static Fragment newInstance() {
        return new SoftApStep6EditSSIDTipFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.softap_step6_edit_ssid_tip_phone, container, false);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View rootView) {
        ImageView backView = (ImageView) rootView.findViewById(R.id.title_left_image);
        backView.setBackgroundResource(R.drawable.title_btn_back);
        backView.setOnClickListener(this);
        TextView title = (TextView) rootView.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);
        ImageView title_right_image = (ImageView) rootView.findViewById(R.id.title_right_image);
        // The icon is hidden, but its listener and background are still set, so showing it later
        // needs only a visibility change.
        title_right_image.setVisibility(View.GONE);
        title_right_image.setOnClickListener(this);
        title_right_image.setBackgroundResource(R.drawable.common_nav_more_selector);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Back goes to the previous step by popping the fragment back stack rather than
            // finishing the activity.
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_right_image) {
            SoftApExtKt.showSoftApPopWindow(getActivity());
        }
    }
}
