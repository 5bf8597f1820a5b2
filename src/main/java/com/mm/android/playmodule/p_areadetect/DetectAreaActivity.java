/*
 * Hosts the area-detection screen in a full-screen landscape activity. It builds a
 * DetectAreaFragment from the intent extras, swaps it into the content container and forwards back
 * presses to it.
 */
package com.mm.android.playmodule.p_areadetect;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.R;

@Route(path = "/DMSSPlayModule/activity/ DetectAreaPlayActivity")
public class DetectAreaActivity extends BaseMvpFragmentActivity {

    BaseMvpFragment currentFragment;

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment);
        // commitAllowingStateLoss lets the swap proceed even after state has been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        CFG_MOTION_INFO motionInfo = (CFG_MOTION_INFO) getIntent().getSerializableExtra("motionDetect");
        RegionInfo regionInfo = (RegionInfo) getIntent().getSerializableExtra("regionInfo");
        // Missing extras default to channel -1 and not-new; motionDetect and regionInfo may be
        // null.
        replaceFragment(currentFragment = DetectAreaFragment.newInstance(motionInfo, getIntent().getIntExtra("channel_id", -1), regionInfo, getIntent()
            .getBooleanExtra("is_from_new_area_detect", false)));
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.common_fragment_activity);
    }

    @Override
    public void onBackPressed() {
        // Back is delegated entirely to the fragment; the activity does not finish itself here.
        if (currentFragment != null) {
            currentFragment.onBackPressed();
        }
    }
}
