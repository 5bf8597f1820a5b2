/*
 * Displays one page of a splash guide: an image and a line of tip text. The values travel through
 * the fragment's arguments, which newInstance fills and initData reads back after the views are
 * found.
 */
package com.mm.android.phone.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.AMCREST2.R;
import com.mm.android.mobilecommon.base.BaseFragment;

/**
 * Shows one guide page: an image and a tip text taken from the fragment arguments.
 */
public class NewSplashGuideFragment extends BaseFragment {

    private ImageView imageView;
    private TextView tipView;

    /**
     * Arguments are stored in a Bundle so the page survives the fragment being recreated by the
     * system.
     */
    public static NewSplashGuideFragment newInstance(int imgResId, String guideTip) {
        NewSplashGuideFragment fragment = new NewSplashGuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("NEW_GUIDE_IMAGE", imgResId);
        bundle.putString("NEW_GUIDE_TIP", guideTip);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_splash_guide, container, false);
        // Views must be found before initData writes into them.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Each key is applied only when present, so a missing argument leaves the layout's default
        // image or text.
        if(null != bundle && bundle.containsKey("NEW_GUIDE_IMAGE")) {
            int resId = bundle.getInt("NEW_GUIDE_IMAGE");
            imageView.setImageResource(resId);
        }
        if(null != bundle && bundle.containsKey("NEW_GUIDE_TIP")) {
            String tip = bundle.getString("NEW_GUIDE_TIP");
            tipView.setText(tip);
        }
    }

    private void initView(View view) {
        imageView = view.findViewById(R.id.iv_guide_img);
        tipView = view.findViewById(R.id.tv_guide_tip);
    }
}
