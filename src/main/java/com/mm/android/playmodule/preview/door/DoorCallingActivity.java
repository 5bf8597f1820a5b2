/*
 * Hosts the play fragment for an incoming door call, reachable through ARouter. initData finishes
 * the activity when the intent has no "msg", and otherwise passes the message in a bundle to the
 * provider's play fragment, which fills R.id.content. onNewIntent adopts the new intent and runs
 * initData again, so a later call replaces the fragment.
 */
package com.mm.android.playmodule.preview.door;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;

@Route(path = "/DMSSPlayModule/activity/ DoorCallingActivity")
public class DoorCallingActivity extends BaseMvpFragmentActivity {

    Fragment contentFragment;

    /**
     * Swaps in a freshly built play fragment; commitAllowingStateLoss lets this commit go through
     * even after the activity state has been saved.
     */
    private void replaceFragment(Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (contentFragment != null) {
            transaction.remove(contentFragment);
        }
        Fragment fragment = ProviderManager.getDMSSPlayCompatibleProvider().getPlayFragment(bundle);
        transaction.replace(R.id.content, fragment);
        transaction.commitAllowingStateLoss();
    }
    @Override
    protected void initData() {
        Intent intent = getIntent();
        String msg = intent.getStringExtra("msg");

        // With no message there is nothing to show, so the activity closes.
        if (msg == null) {
            finish();
        } else {
            Bundle data = new Bundle();
            data.putString("msg",msg);
            replaceFragment(data);
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.play_door_activity);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Set before initData so that getIntent returns the new intent; otherwise the previous
        // message would be used.
        setIntent(intent);
        initData();
    }
}
