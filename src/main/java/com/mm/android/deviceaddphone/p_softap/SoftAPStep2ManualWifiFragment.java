/*
 * Manual hotspot page: it names the hotspot to join in the phone's settings, and on Next checks
 * the phone's current SSID. When the phone is on the hotspot, a PreInitDispatcher searches for the
 * device. Its result is posted to a main-looper handler, which closes the wait dialog and opens
 * password setup, the info step, or a failure toast. Otherwise Next opens the not-connected error
 * page.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.dispatcher.PreInitDispatcher;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;

/**
 * Join the device's hotspot by hand in the phone's Wi-Fi settings, then come back.
 */
public class SoftAPStep2ManualWifiFragment extends SoftAPBaseFragment implements View.OnClickListener {

    private TextView tipText;
    private TextView nextButton;
    /** 1: the device needs its password first, 3: it has one, 2: none answered */
    private final PreInitDispatcher dispatcher = new PreInitDispatcher(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed before the isAdded check, so it is closed whatever state the
            // fragment is in.
            hideProgressDialog();
            if (!isAdded()) {
                return;
            }
            if (msg.what == 1) {
                // For code 1, msg.obj carries the found device's net info.
                AddDeviceHelper.showInitPwd(SoftAPStep2ManualWifiFragment.this, (DEVICE_NET_INFO_EX) msg.obj);
            } else if (msg.what == 3) {
                AddDeviceHelper.showSoftApStep3EditInfo(SoftAPStep2ManualWifiFragment.this);
            } else {
                // Any other code lands here, not only 2.
                showToastInfo(R.string.device_init_search_failed);
            }
        }
    });

    public static Fragment newInstance() {
        return new SoftAPStep2ManualWifiFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_add_step_phone, container, false);
    }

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
        tipText.setText(R.string.device_add_softap_manual_connect);
        nextButton = rootView.findViewById(R.id.device_add_step_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tipText.setText(getString(R.string.device_add_softap_manual_connect) + " " + AddDeviceModel.getApSsid());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getActivity().onBackPressed();
        } else if (id == R.id.device_add_step_next) {
            // A null SSID goes to the error page. Because contains is used, the quoted form still
            // matches: for a hotspot AB, the reported "\"AB\"" passes.
            String ssid = getCurrentSsid(getActivity());
            // Android gives the SSID in quotes
            if (ssid != null && ssid.contains(AddDeviceModel.getApSsid())) {
                // the device on the hotspot is looked for, as when the app joins it
                showProgressDialog(R.string.common_msg_wait, false);
                // The non-cancelable dialog shown just before stays up until the handler receives
                // the search's answer.
                dispatcher.startSearch();
            } else {
                AddDeviceHelper.showSoftApStep2ManualWifiError(this);
            }
        }
    }
}
