/*
 * Shows a guide screen that closes only through its click_into_btn button, because onBackPressed
 * is empty and ignores Back. No presenter or data is set up.
 */
package com.mm.android.base.devicemain;

import android.view.View;

import com.mm.android.AMCREST2.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class SplashGuideActivity extends BaseMvpActivity implements View.OnClickListener {

    @Override
    protected void initLayout() {
        setContentView(R.layout.splash_guide);
    }

    @Override
    protected void initView() {
        findViewById(R.id.click_into_btn).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.click_into_btn) {
            finish();
        }
    }
}
