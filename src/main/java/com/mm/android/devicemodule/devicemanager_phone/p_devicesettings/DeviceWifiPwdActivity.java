/*
 * Asks for the password of a secured network the user picked, then has the presenter connect the
 * device with it. The network and device come in through the intent. The join button is enabled
 * only while the field holds text. On success, showCurrentWifi returns result 302 with a
 * CurWifiInfo to the list screen that opened this one with request 303. showWifiCredentials
 * instead opens the wait screen with request 99, and its result 308 is turned into the same 302
 * result using the presenter's stored network.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceWifiPwdConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceWifiPwdPresenter;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class DeviceWifiPwdActivity<T extends DeviceWifiPwdConstract.Presenter> extends BaseMvpActivity<T>
        implements DeviceWifiPwdConstract.View, View.OnClickListener, TextWatcher {

    private TextView curWifiText;

    private TextView joinButton;

    private ClearPasswordEditText pwdEditText;

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_function_wifi_pwd);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceWifiPwdPresenter(this, this);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        joinButton = (TextView) findViewById(R.id.title_right_join);
        joinButton.setOnClickListener(this);
        // Join starts disabled and half-transparent, and onTextChanged is its only toggle.
        joinButton.setEnabled(false);
        joinButton.setAlpha(0.5f);

        curWifiText = (TextView) findViewById(R.id.set_wifi_cur_wifi);
        pwdEditText = (ClearPasswordEditText) findViewById(R.id.set_wifi_pwd);
        pwdEditText.setNeedEye(true);
        pwdEditText.addTextChangedListener(this);
        pwdEditText.setFocusable(true);
        pwdEditText.setFocusableInTouchMode(true);
        // Focus goes to the password field as soon as the screen opens.
        pwdEditText.requestFocus();
    }

    @Override
    public String getPwd() {
        // The trimmed text is returned, so a spaces-only entry enables join (the enable check does
        // not trim) but gives an empty password here.
        return pwdEditText.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        // A 308 from the wait screen counts as connected: the SSID and intensity come from the
        // presenter's network, with linking set true.
        if(requestCode == 99 && resultCode == 308) {
            CurWifiInfo curWifiInfo = new CurWifiInfo();
            curWifiInfo.setLinkEnable(true);
            curWifiInfo.setSSID(mPresenter.getWifiInfo().getSSID());
            curWifiInfo.setIntensity(mPresenter.getWifiInfo().getIntensity());
            showCurrentWifi(curWifiInfo);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_join) {
            mPresenter.connectWifi();
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text, whitespace included, enables join at full opacity; an empty field
        // returns it to disabled at 0.5.
        if(!s.toString().isEmpty()){
            joinButton.setEnabled(true);
            joinButton.setAlpha(1.0f);
        }else{
            joinButton.setEnabled(false);
            joinButton.setAlpha(0.5f);
        }
    }


    @Override
    public void showCurrentWifi(CurWifiInfo curWifiInfo) {
        Intent intent = new Intent();
        intent.putExtra("curWifiInfo", curWifiInfo);
        // Result 302 matches the request 303 branch of DeviceWifiConfigListActivity, which passes
        // this intent up unchanged.
        setResult(302, intent);
        finish();
    }


    @Override
    public void showSavedPassword(String savedPwd) {
        // The text lands in the current-Wi-Fi label, not in the password field.
        curWifiText.setText(savedPwd);
    }

    @Override
    public void showWifiCredentials(String ssid,String deviceSN) {
        // Uses the same extras and request code 99 as DeviceWifiConfigListActivity.showWifiError.
        Intent intent = new Intent();
        intent.putExtra("targetSSID",ssid);
        intent.putExtra("deviceSN",deviceSN);
        intent.setClass(this, DeviceWifiPwdWaitActivity.class);
        goToActivityForResult(intent, 99);
    }

    /**
     * Left empty: TextWatcher requires it, and only onTextChanged drives the join button.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
