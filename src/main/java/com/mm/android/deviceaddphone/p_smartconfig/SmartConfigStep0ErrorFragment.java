/*
 * Error screen of the smart-config step-0 Wi-Fi flow. It sets up the title bar and lets the user
 * go back, open the Wi-Fi network popup, or open the system Wi-Fi settings, and it hands the rest
 * to SmartConfigStep0ErrorPresenter. The presenter is created in initPresenter and used in both
 * initData and onDestroyView, so it must exist before either runs. Leaving the screen triggers a
 * reconnect attempt through the presenter, and showRetry sends the user on to step 1.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.SmartConfigStep0ErrorConstract;
import com.mm.android.deviceaddbase.presenter.SmartConfigStep0ErrorPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.WifiNetExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class SmartConfigStep0ErrorFragment<T extends SmartConfigStep0ErrorConstract.Presenter> extends BaseMvpFragment<T>
        implements SmartConfigStep0ErrorConstract.View, View.OnClickListener {

    public static Fragment newInstance() {

        return new SmartConfigStep0ErrorFragment();
    }

    @Override
    public void showRetry() {
        AddDeviceHelper.showSmartConfigStep1(this);
    }

    @Override
    protected void initData() {
        // Opens Wi-Fi settings through the presenter as soon as data init runs, without waiting
        // for a button tap.
        mPresenter.openWifiSettings(getActivity());
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast of the concrete presenter to the type parameter T.
        mPresenter = (T) new SmartConfigStep0ErrorPresenter(this, getActivity());
    }

    @Override
    protected void initView(View view) {
        ImageView back = view.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);

        ImageView more = view.findViewById(R.id.title_right_image);
        more.setBackgroundResource(R.drawable.common_nav_more_selector);
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(this);

        TextView title = view.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);

        view.findViewById(R.id.wifi_step0_connect_wifi).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            getFragmentManager().popBackStack();

        } else if (i == R.id.title_right_image) {
            WifiNetExtKt.showWifiNetPopWindow(getActivity());

        } else if (i == R.id.wifi_step0_connect_wifi) {
            // The system Wi-Fi settings screen is started for a result under request code 99.
            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 99);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.smartconfig_step0_error_phone, container, false);
    }

    @Override
    public void onDestroyView() {
        // retryConnect runs before super.onDestroyView, while the fragment is still attached. A
        // reconnect is therefore attempted each time this view is torn down, including after the
        // back button pops the back stack.
        mPresenter.retryConnect(getActivity());
        super.onDestroyView();
    }
}
