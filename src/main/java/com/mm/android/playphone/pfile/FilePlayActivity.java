/*
 * Hosts a single file-playback fragment and keeps the screen on while it is shown. On first data
 * load and on each new intent, it reads the "fileName" and "play_param" extras. It builds a
 * FilePlayFragment from the file name when that extra is present, otherwise from the bundle, and
 * swaps it into the content container.
 */
package com.mm.android.playphone.pfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.playmodule.R;

/**
 * 文件播放页
 */
@Route(path = "/DMSSPlayModule/activity/ DMSSFilePlayActivity")
public class FilePlayActivity extends BaseMvpFragmentActivity {

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.play_file_activity);
    }

    @Override
    protected void initView() {
        // Keeping the screen on stops the display from dimming or locking during a playback that
        // needs no touches.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(com.mm.android.playmodule.R.id.content, fragment);
        // A plain commit would throw if the activity state were already saved, for example on a
        // late onNewIntent. This commit goes through but may be lost if the activity is later
        // restored from that saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getBundleExtra("play_param");
        String fileName = getIntent().getStringExtra("fileName");
        Fragment fragment;
        // The file name wins: when both extras are present the bundle is ignored. A null bundle
        // reaches newInstance, which then sets no arguments.
        if(fileName != null) //这是本地播放的情况
           fragment = FilePlayFragment.newInstanceWithFileName(fileName);
        else
            fragment = FilePlayFragment.newInstance(bundle);
        replaceFragment(fragment);
    }


    /**
     * 有新的参数传递进来时重新创建播放片段
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("FilePlayFragment","onNewIntent is enter");
        // setIntent must come first so the getIntent calls below read the new extras; without it
        // the fragment would be rebuilt from the old intent.
        setIntent(intent);
        Bundle bundle = getIntent().getBundleExtra("play_param");
        String fileName = getIntent().getStringExtra("fileName");
        Fragment fragment;
        if(fileName != null) //这是本地播放的情况
            fragment = FilePlayFragment.newInstanceWithFileName(fileName);
        else
            fragment = FilePlayFragment.newInstance(bundle);
        // Replacing drops the previous fragment, so playback restarts from the new parameters
        // instead of reusing the running one.
        replaceFragment(fragment);
    }


}
