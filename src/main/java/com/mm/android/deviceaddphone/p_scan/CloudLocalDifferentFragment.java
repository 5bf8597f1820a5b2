/*
 * Shows a static layout whose only control closes the screen by popping the fragment back stack.
 * It has no presenter and loads no data, so initData and initPresenter are empty and the raw
 * BaseMvpFragment type is used.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class CloudLocalDifferentFragment extends BaseMvpFragment implements View.OnClickListener {

    public static Fragment newInstance() {
        return new CloudLocalDifferentFragment();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View rootView) {
        ImageView leftTitle = rootView.findViewById(R.id.title_left_image);
        // The left title icon is a close graphic instead of the back arrow, and the centre title
        // is hidden.
        leftTitle.setBackgroundResource(com.mm.android.deviceaddmoudle.R.drawable.common_title_close);
        leftTitle.setOnClickListener(this);
        TextView textView = rootView.findViewById(R.id.title_center);
        textView.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.mm.android.deviceaddmoudle.R.layout.cloud_local_different_phone_layout, container, false);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the close icon is wired to this listener, so there is no other case to handle.
        if (i == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        }
    }
}
