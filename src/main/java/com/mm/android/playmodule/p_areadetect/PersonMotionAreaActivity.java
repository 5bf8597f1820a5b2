/*
 * Opens a full-screen landscape activity that unpacks motion-area extras from its intent and shows
 * them in an AIMotionAreaSettingFragment. That fragment gets the first chance to consume back
 * presses.
 */
package com.mm.android.playmodule.p_areadetect;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.playmodule.R;

@Route(path = "/DMSSPlayModule/activity/ PersonMotionAreaActivity")
public class PersonMotionAreaActivity extends BaseMvpFragmentActivity {

    /**
     * Kept so back presses can be forwarded to the fragment; it is null until initData runs.
     */
    private BaseMvpFragment currentFragment;

    /**
     * commitAllowingStateLoss lets the swap go through even after state has been saved, at the
     * cost that it may be lost if the activity is restored.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content, fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.common_fragment_activity);
    }

    @Override
    protected void initData() {
        // Orientation and full-screen flags are set before the fragment is created and added.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // These extra keys match DetectAreaFragment's argument keys. A missing channel_id becomes
        // -1 and a missing flag becomes false, while absent serializable extras come back null.
        CFG_MOTION_INFO cfg_multi_motion_info = (CFG_MOTION_INFO) getIntent().getSerializableExtra("motionDetect");
        RegionInfo regionInfo = (RegionInfo) getIntent().getSerializableExtra("regionInfo");
        int channelId = getIntent().getIntExtra("channel_id", -1);
        boolean isNewAreaDetect = getIntent().getBooleanExtra("is_from_new_area_detect", false);
        Device device = (Device) getIntent().getSerializableExtra(AppConstant.DEVICE);
        currentFragment = AIMotionAreaSettingFragment.newInstance(device, cfg_multi_motion_info, channelId, regionInfo, isNewAreaDetect);

        replaceFragment(currentFragment);
    }

    @Override
    public void onBackPressed() {
        // The fragment's handler runs first. Default back handling runs only if the fragment
        // does not consume the event.
        if (currentFragment != null && currentFragment.onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {

    }
}
