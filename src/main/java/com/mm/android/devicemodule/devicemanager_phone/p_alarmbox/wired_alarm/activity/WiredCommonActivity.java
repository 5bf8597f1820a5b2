/*
 * Hosts one of two fragments in R.id.content, picked by the "integer_param" extra: 1, or no extra
 * at all, gives SecurityFragment and 2 gives PGMFragment. The "seria_param" bundle is passed on
 * unchanged as that fragment's arguments. The centre title is set from the same value. initView
 * must run before initData, because updateTitle writes to titleCenterView.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.PGMFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.SecurityFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

/**
 * Registered with ARouter under this exact path string, spaces included, so callers must use the
 * same string.
 */
@Route(path = "/DeviceModule/activity/ WiredCommonActivity")
public class WiredCommonActivity extends BaseMvpFragmentActivity{
    ImageView titleLeftImage;

    TextView titleCenterView;

    /**
     * Last fragment placed in the container; it is removed before a new one goes in.
     */
    Fragment currentFragment;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_activity_wired_common);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        initTitleViews();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // With no intent there is nothing to show, so the activity closes at once.
        if (intent == null){
            finish();
            return;
        }

        switchFragment(intent.getBundleExtra("seria_param"), intent.getIntExtra("integer_param", 1));
    }

    private void switchFragment(Bundle bundle, int commonType){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Removes the previous fragment in the same transaction, so only one is attached once it
        // commits.
        if (null != currentFragment){
            fragmentTransaction.remove(currentFragment);
        }

        // 切换到报警界面
        if (commonType == 1){
            currentFragment = new SecurityFragment();
            currentFragment.setArguments(bundle);
        }else if (commonType == 2){
            currentFragment = new PGMFragment();
            currentFragment.setArguments(bundle);
        }

        // A type other than 1 or 2 on the first call leaves currentFragment null, so nothing is
        // committed, yet updateTitle still shows the tab_pcm title.
        if (null != currentFragment){
            fragmentTransaction.replace(R.id.content, currentFragment);
            // commitAllowingStateLoss does not throw if the activity state was already saved; the
            // transaction can be lost if the activity is later restored.
            fragmentTransaction.commitAllowingStateLoss();
        }

        // 更新title
        updateTitle(commonType);
    }

    private void initTitleViews(){
        titleCenterView = (TextView)findViewById(R.id.title_center);
        titleLeftImage = (ImageView)findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.common_nav_back_n);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void updateTitle(int fragmentType){
        // Every value except 1 gets the PGM title, e.g. 2 gives tab_pcm and so does 7.
        if (fragmentType == 1){
            titleCenterView.setText(R.string.device_module_alarm_area_title);
        }else {
            titleCenterView.setText(R.string.tab_pcm);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
