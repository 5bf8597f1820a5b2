/*
 * Shows a static help page for smart-config step 1, with no presenter and no data to load; the
 * inflated layout carries the content. Only the title bar is wired: back pops this page, and the
 * right-hand icon opens the Wi-Fi network popup.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.WifiNetExtKt;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class SmartConfigStep1TipFragment extends BaseMvpFragment implements View.OnClickListener {
    public static Fragment newInstance() {
        return new SmartConfigStep1TipFragment();
    }


    /**
     * Left empty because this page has no presenter, so mPresenter is never set.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View rootView) {
        ImageView backButton = (ImageView) rootView.findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setOnClickListener(this);

        TextView title = (TextView) rootView.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);

        ImageView titleRight = (ImageView) rootView.findViewById(R.id.title_right_image);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(this);
        titleRight.setBackgroundResource(R.drawable.common_nav_more_selector);
    }

    /**
     * Nothing to load; all content comes from the inflated layout.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            // Pops only this tip page and returns to the screen beneath it on the back stack.
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_right_image) {
            WifiNetExtKt.showWifiNetPopWindow(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.smartconfig_step1_tip_phone, container, false);
    }
}
