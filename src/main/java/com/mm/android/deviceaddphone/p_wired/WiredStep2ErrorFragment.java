/*
 * Shows the wired-connection failure screen, which lists troubleshooting tips and swaps in four
 * ARC-specific tips when the device model matches. It has no presenter, and all its behavior is
 * navigation. Restart goes back to the step-1 power tip. Try again posts ActionEvent("Wired") and
 * then pops this screen, so the step-1 fragment re-runs its connection check. The title buttons go
 * back or open the shared wired more menu.
 */
package com.mm.android.deviceaddphone.p_wired;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.WiredExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.eventbus.event.ActionEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * description: 有线连接设备失败的界面
 */
public class WiredStep2ErrorFragment extends BaseMvpFragment implements View.OnClickListener{

    public static Fragment newInstance() {
        return new WiredStep2ErrorFragment();
    }

    private TextView error2Text;
    private TextView error3Text;
    private TextView error4Text;
    private TextView error5Text;

    /**
     * Empty because this screen builds no presenter of its own.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        // Relies on initView having bound the four text fields. contains is a substring match, so
        // any model name holding MODEL_ARC gets the ARC tips, and other models keep the layout's
        // default texts.
        if (AddDeviceModel.getInstance().getDeviceModel().contains(AddDeviceModel.MODEL_ARC)) {
            error2Text.setText(R.string.device_add_wired_arc_tip1);
            error3Text.setText(R.string.device_add_wired_arc_tip2);
            error4Text.setText(R.string.device_add_wired_arc_tip3);
            error5Text.setText(R.string.device_add_wired_arc_tip4);
        }
    }

    @Override
    protected void initView(View view) {
        TextView titleCenter = view.findViewById(R.id.title_center);
        titleCenter.setText(R.string.device_add_title);
        ImageView titleLeftImage = view.findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        ImageView titleRightImage = view.findViewById(R.id.title_right_image);
        // Unlike step 1, the more button is visible here from the start.
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setOnClickListener(this);
        titleRightImage.setBackgroundResource(R.drawable.common_nav_more_selector);

        view.findViewById(R.id.wired_step2_restart).setOnClickListener(this);
        view.findViewById(R.id.wired_step2_try_again).setOnClickListener(this);

        error2Text = view.findViewById(R.id.wired_step2_error2);
        error3Text = view.findViewById(R.id.wired_step2_error3);
        error4Text = view.findViewById(R.id.wired_step2_error4);
        error5Text = view.findViewById(R.id.wired_step2_error5);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (i == R.id.wired_step2_restart) {
            // Restart hands the fragment manager to the helper to return to the step-1 power tip
            // screen, dropping the screens pushed after it.
            AddDeviceHelper.popWiredStep1PowerTip(getFragmentManager());
        } else if (i == R.id.wired_step2_try_again) {
            // The event is posted before the pop, so the step-1 screen gets it through
            // onMessageEvent and goes straight to its connection check.
            EventBus.getDefault().post(new ActionEvent("Wired"));
            getFragmentManager().popBackStack();
        } else if (i == R.id.title_right_image) {
            WiredExtKt.showWiredPopWindow(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wired_step2_error, container, false);
    }
}
