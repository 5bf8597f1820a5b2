/*
 * Wi-Fi password page of the SoftAP flow: it shows the network chosen for the device and a visible
 * password field. The presenter's configuration starts on load. The presenter then enables Next
 * through showConfiguring and showConnectProgress, and moves to the network confirm step through
 * showFinished. It reads the chosen SSID and the typed password back through getSelectedSsid and
 * getPwd.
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

import android.widget.EditText;

import com.mm.android.deviceaddbase.constract.SoftAPStep6Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.SoftAPStep6Presenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;

/**
 * The password of the Wi-Fi picked on the device's list; it is sent to the device.
 */
public class SoftAPStep6EditSSIDFragment<T extends SoftAPStep6Constract.Presenter> extends SoftAPBaseFragment<T> implements SoftAPStep6Constract.View, View.OnClickListener {

    private TextView tipText;
    private TextView nextButton;
    private EditText passwordEdit;

    public static Fragment newInstance() {
        return new SoftAPStep6EditSSIDFragment<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_add_step_phone, container, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SoftAPStep6Presenter<>(this);
    }

    @Override
    protected void initView(View rootView) {
        ImageView back = rootView.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        TextView title = rootView.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);
        tipText = rootView.findViewById(R.id.device_add_step_tip);
        tipText.setText(R.string.device_add_softap_wifi_password);
        nextButton = rootView.findViewById(R.id.device_add_step_next);
        nextButton.setOnClickListener(this);
        passwordEdit = rootView.findViewById(R.id.device_add_step_edit);
        // The shared layout's edit field is made visible here so the password can be typed.
        passwordEdit.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        tipText.setText(getString(R.string.device_add_softap_wifi_password) + " " + getSelectedSsid());
        // Configuration starts as the page opens, before any password has been typed.
        mPresenter.startConfig();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getActivity().onBackPressed();
        } else if (id == R.id.device_add_step_next) {
            // the password typed goes to the device with the Wi-Fi picked
            mPresenter.checkResult();
        }
    }

    @Override
    public void showConfiguring() {
        nextButton.setEnabled(true);
    }

    @Override
    public void showConnectProgress(int progress) {
        // Next is disabled only while progress is 0; for example, 0 disables it and 40 enables it.
        nextButton.setEnabled(progress != 0);
    }

    @Override
    public void showFinished() {
        AddDeviceHelper.showSoftApStep7ConfirmNet(this);
    }

    @Override
    public String getSelectedSsid() {
        // The SSID chosen on the device's Wi-Fi list wins. Otherwise the SSID bytes from the
        // presenter's AP info are turned into a string, and an empty string is returned when that
        // is absent too.
        if (AddDeviceModel.getInstance().getSoftapWlanInfo() != null) {
            return AddDeviceModel.getInstance().getSoftapWlanInfo().getWlanSSID();
        }
        return mPresenter.getApInfo() == null ? "" : com.mm.android.mobilecommon.utils.StringUtility.byteArray2String(mPresenter.getApInfo().szSSID);
    }

    @Override
    public String getPwd() {
        // The password is returned exactly as typed, without trimming.
        return passwordEdit.getText().toString();
    }
}
