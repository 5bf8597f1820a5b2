/*
 * First page of adding a detector. It hands the fragment arguments to its presenter, which answers
 * through showDetectorInfo, showGuide and setNextEnabled. The next button either lets the
 * presenter continue or, when pairing is not possible yet, opens gateway selection; back defers to
 * the activity.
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

import com.mm.android.deviceaddbase.constract.AddDetectorStep1GuideConstract;
import com.mm.android.deviceaddbase.presenter.AddDetectorStep1GuidePresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;

/**
 * The detector guide: what is added and to which gateway; next asks the gateway to pair it.
 */
public class AddDetectorStep1GuideFragment<T extends AddDetectorStep1GuideConstract.Presenter> extends BaseMvpFragment<T> implements AddDetectorStep1GuideConstract.View, View.OnClickListener {

    private TextView tipText;
    private TextView nextButton;
    private ImageView iconView;

    public static Fragment newInstance() {
        return new AddDetectorStep1GuideFragment<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_add_step_phone, container, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AddDetectorStep1GuidePresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View rootView) {
        ImageView back = rootView.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        TextView title = rootView.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);
        tipText = rootView.findViewById(R.id.device_add_step_tip);
        tipText.setText(R.string.device_add_detector_guide);
        nextButton = rootView.findViewById(R.id.device_add_step_next);
        nextButton.setOnClickListener(this);
        // Kept so showDetectorInfo can swap the picture; the layout's default image shows until
        // then.
        iconView = rootView.findViewById(R.id.device_add_step_icon);
    }

    @Override
    protected void initData() {
        // newInstance sets no arguments, so this passes null unless the caller set a bundle before
        // adding the fragment.
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getActivity().onBackPressed();
        } else if (id == R.id.device_add_step_next) {
            // isPairable picks the path: true lets the presenter run nextStep, while false opens
            // gateway selection so one can be chosen first.
            if (mPresenter.isPairable()) {
                mPresenter.nextStep();
            } else {
                AddDeviceHelper.showDetectorStep2GateSelect(this);
            }
        }
    }

    /**
     * With a null name only the title shows; otherwise the two are joined with one space, so
     * "Sensor" and "A1" give "Sensor A1". An imgId of 0 keeps the current icon.
     */
    @Override
    public void showDetectorInfo(String title, String name, int imgId) {
        // a detector picked from the list has no serial until the gateway pairs it
        tipText.setText(name == null ? title : title + " " + name);
        if (imgId != 0) {
            iconView.setImageResource(imgId);
        }
    }

    /**
     * Opens the pairing page directly, the same page the light tip page leads to.
     */
    @Override
    public void showGuide() {
        AddDeviceHelper.showDetectorStep4Pairing(this);
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        // Halving the alpha also shows the disabled state, since the button is a TextView.
        nextButton.setAlpha(enabled ? 1f : 0.5f);
    }
}
