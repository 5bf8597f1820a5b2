/*
 * Error page for when the phone fails to join the device's hotspot automatically. On load it asks
 * its presenter for the device kind; the answer comes back through showErrorMessage and is
 * appended to the tip. Next moves on to the manual hotspot step. initPresenter must run before
 * initData, because initData calls the presenter it creates.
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

import com.mm.android.deviceaddbase.constract.SoftAPStep2ErrorConstract;
import com.mm.android.deviceaddbase.presenter.SoftAPStep2ErrorPresenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;

/**
 * The phone could not join the hotspot by itself: the device's reset hint, then joining it by hand.
 */
public class SoftAPStep2AutoWifiErrorFragment<T extends SoftAPStep2ErrorConstract.Presenter> extends SoftAPBaseFragment<T> implements SoftAPStep2ErrorConstract.View, View.OnClickListener {

    private TextView tipText;
    private TextView nextButton;

    public static Fragment newInstance() {
        return new SoftAPStep2AutoWifiErrorFragment<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_add_step_phone, container, false);
    }

    @Override
    protected void initPresenter() {
        // An unchecked cast to T: the presenter is always a SoftAPStep2ErrorPresenter, whatever T
        // the caller names.
        mPresenter = (T) new SoftAPStep2ErrorPresenter<>(this);
    }

    @Override
    protected void initView(View rootView) {
        ImageView back = rootView.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        TextView title = rootView.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);
        tipText = rootView.findViewById(R.id.device_add_step_tip);
        tipText.setText(R.string.device_add_softap_connect_failed);
        nextButton = rootView.findViewById(R.id.device_add_step_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The answer arrives later through showErrorMessage.
        mPresenter.showDeviceKind();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getActivity().onBackPressed();
        } else if (id == R.id.device_add_step_next) {
            AddDeviceHelper.showSoftApStep2ManualWifi(this);
        }
    }

    @Override
    public void showErrorMessage(String deviceKind) {
        // The plain text from initView is replaced with, for example, the failed text, then " (",
        // the kind, then ")".
        tipText.setText(getString(R.string.device_add_softap_connect_failed) + " (" + deviceKind + ")");
    }
}
