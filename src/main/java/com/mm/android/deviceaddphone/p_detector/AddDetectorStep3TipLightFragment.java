/*
 * A static instruction page with no presenter that shows the pairing-key tip and a next button.
 * Next opens the pairing page, and back hands the press to the activity.
 */
package com.mm.android.deviceaddphone.p_detector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;

/**
 * Tells the user to press the detector's pairing key until its light flashes.
 */
public class AddDetectorStep3TipLightFragment extends BaseMvpFragment<IBasePresenter> implements View.OnClickListener {

    private TextView tipText;
    private TextView nextButton;

    public static Fragment newInstance() {
        return new AddDetectorStep3TipLightFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_add_step_phone, container, false);
    }

    /**
     * No presenter is created; this page calls only AddDeviceHelper and the activity.
     */
    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView(View rootView) {
        ImageView back = rootView.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        TextView title = rootView.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);
        tipText = rootView.findViewById(R.id.device_add_step_tip);
        // Overrides the shared layout's tip with the light instruction; the other detector pages
        // set their own text on the same view id.
        tipText.setText(R.string.device_add_detector_tip_light);
        nextButton = rootView.findViewById(R.id.device_add_step_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getActivity().onBackPressed();
        } else if (id == R.id.device_add_step_next) {
            // Opens the same pairing page that the guide's showGuide opens, so both paths meet
            // there.
            AddDeviceHelper.showDetectorStep4Pairing(this);
        }
    }
}
