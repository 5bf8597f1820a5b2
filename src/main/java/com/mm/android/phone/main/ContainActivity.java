/*
 * Hosts one page picked by the "index_type" intent extra: initData asks the DMSS compatible
 * provider for the matching fragment, gives it the "index_params" bundle as arguments and places
 * it in R.id.content through showFragment, which also pushes a back stack entry. currentFragment
 * is shared by initData, onActivityResult, onBackPressed and onMessageEvent, and onBackPressed
 * refreshes it from the container. onAttachFragment sets screen orientation and the keep-screen-on
 * flag from the kind of each attached fragment. Bus events either push a settings page, close the
 * activity when another page takes over, or store changed device credentials through the base
 * class setters.
 */
package com.mm.android.phone.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BasePlayActivity;
import com.mm.android.phone.cloud.AddGroupLandDialogFragment;
import com.mm.android.phone.cloud.CloudPwdDialogFragment;
import com.mm.android.phone.localfile.view.LocalFileFragment;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.base.PlayPwdDialogFragment;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.PlaybackPictureConstract;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

public class ContainActivity extends BasePlayActivity {
    private Fragment currentFragment;
    /**
     * Set when a settings page is pushed by a GO_MAIN_PAGE_ACTION event; onBackPressed then pops
     * the back stack for a BasePlaybackFragment instead of finishing.
     */
    private boolean keepBackStack;

    /**
     * From the "is_from_play_page" extra; onBackPressed returns to the play page before finishing
     * when a LocalFileFragment is showing.
     */
    private boolean fromPlayPage;
    /**
     * Replaces the content with toFragment, adds the change to the back stack and commits allowing
     * state loss, so the commit does not throw after state is saved. The guard tests
     * currentFragment, not toFragment: when initData found no fragment nothing is committed, and
     * an event-driven settings page is only shown when a page already exists.
     */
    private void showFragment(Fragment toFragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (null != currentFragment) {
            fragmentTransaction.replace(R.id.content, toFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.AMCREST2.R.layout.contain_layout);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // -1 when absent, which falls to default and leaves currentFragment null, so nothing is
        // shown; types 7 and 9 also have no case.
        int indexType = getIntent().getIntExtra("index_type",-1);
        boolean isFromHomePage = getIntent().getBooleanExtra("from_home_page", false);
        fromPlayPage = getIntent().getBooleanExtra("is_from_play_page", false);

        boolean isFromVtoPush = false;
        // vto_push_flag is read only when index_params exists; when true it keeps the search page
        // (type 3) from being marked as opened from the home page.
        if(getIntent().getBundleExtra("index_params") != null){
            Bundle params = getIntent().getBundleExtra("index_params");
            isFromVtoPush = params.getBoolean("vto_push_flag");
        }
        currentFragment = null;
        switch (indexType) {
            case 0:
                // Device list page: only a BasePreviewFragment gets the home-page and
                // home-history-play flags from the intent.
                currentFragment=ProviderManager.getDMSSCompatibleProvider().getDeviceListFragment(null);
                if(currentFragment instanceof BasePreviewFragment) {
                    ((BasePreviewFragment)currentFragment).setFromHomePage(isFromHomePage);
                    boolean fromHomeHistoryPlay = getIntent().getBooleanExtra("from_home_history_play", false);
                    ((BasePreviewFragment)currentFragment).setFromHomeHistoryPlay(fromHomeHistoryPlay);
                }
                break;
            case 1:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getSettingFragment(new Bundle());
                break;
            case 2:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getOnlineFragment();
                break;
            case 3:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getSearchFragment(null);
                if(!isFromVtoPush) {
                    if( currentFragment instanceof BasePreviewFragment) {
                        ((BasePreviewFragment)currentFragment).setFromHomePage(true);
                    }
                }
                break;
            case 4:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getAlarmBoxFragment();
                break;
            case 5:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getDeviceManagerFragment();
                break;
            case 6:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getMineFragment();
                break;
            case 8:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getPreviewFragment(null);
                break;
            case 10:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getAccountFragment();
                break;
            case 11:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getNotificationFragment();
                break;
            case 12:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getDashboardFragment();
                break;
            case 13:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getAlarmFragment();
                break;
            case 14:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getChannelFragment(null);
                break;
            default:
                break;
        }
        if(currentFragment != null) {
            // setArguments replaces any arguments the provider gave the fragment, including the
            // Bundle passed for type 1. index_params may be null here.
            currentFragment.setArguments(getIntent().getBundleExtra("index_params"));
        }
        // When a fragment was found this commit leaves one back stack entry, which onBackPressed
        // sees as pageNumber 1.
        showFragment(currentFragment);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the hosted page; after a back press this is whatever fragment
        // onBackPressed found in the container.
        if(currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment)
    {
        super.onAttachFragment(fragment);

        // Play-type fragments: play fragments, play parents, landscape fragments named by the
        // provider, the cloud and add-group landscape dialogs, playback picture views and play
        // password dialogs.
        boolean landOrietation = fragment instanceof BasePlayFragment;
        if (landOrietation || fragment instanceof PlayParentFragment
                || ProviderManager.getDMSSPlayCompatibleProvider().isLandscapeFragment(fragment)
                || fragment instanceof CloudPwdDialogFragment || fragment instanceof AddGroupLandDialogFragment
                || fragment instanceof PlaybackPictureConstract.View || fragment instanceof PlayPwdDialogFragment)
        {
            // Phones follow the sensor so these pages can rotate; on tablets the orientation is
            // left untouched.
            if (!ProviderManager.getDMSSLocalDataProvider().isTablet()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            // Only actual play screens keep the display on; the dialogs in this group do not set
            // the flag.
            if (landOrietation || fragment instanceof PlayParentFragment) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            // Applied after the sensor setting, so a fragment the provider calls a play fragment
            // ends up locked to portrait on a phone.
            if (ProviderManager.getDMSSPlayCompatibleProvider().isPlayFragment(fragment) && !ProviderManager.getDMSSLocalDataProvider().isTablet())
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        else
        {
            // A ProgressDialogFragment leaves the orientation as it is, so a loading dialog over a
            // rotated page does not force portrait; the keep-screen-on flag is cleared for it all
            // the same.
            if (!ProviderManager.getDMSSLocalDataProvider().isTablet() && !(fragment instanceof ProgressDialogFragment))
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onBackPressed() {
        // Re-reads the visible page, since event-pushed pages replace the one initData created.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.content);
        int pageNumber = getSupportFragmentManager().getBackStackEntryCount();
        // With no page or an empty back stack the activity just finishes.
        if (null != currentFragment && pageNumber > 0) {
            // After a GO_MAIN_PAGE_ACTION push keepBackStack is true, so a BasePlaybackFragment on
            // top is popped back instead of closing the activity.
            if( currentFragment instanceof BasePlaybackFragment && keepBackStack) {
                getSupportFragmentManager().popBackStack();
            } else if (currentFragment instanceof LocalFileFragment && fromPlayPage) {
                ProviderManager.getDMSSCompatibleProvider().backToPlayPage(this);
                finish();
            } else {
                finish();
            }
        }
        else {
            finish();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if(event instanceof DMSSCommonEvent) {
            String code=event.getCode();
            if(DMSSCommonEvent.GO_MAIN_PAGE_ACTION.equalsIgnoreCase(code)) {
                Bundle bundle=((DMSSCommonEvent) event).getBundle();
                // Only the preview_nav and door device types, compared ignoring case, open the
                // settings page, which receives this same bundle.
                String device_type=bundle.getString("data_form_param");
                if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(device_type)
                        ||PlayHelper.PlayDeviceType.door.name().equalsIgnoreCase(device_type)){
                    Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getSettingFragment(bundle);
                    keepBackStack = true;
                    showFragment(fragment);
                }
            }else if (DMSSCommonEvent.OTHER_PLAY_PAGE_START.equalsIgnoreCase(code) || DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(code)){
                // Another play page starting or a device being deleted closes this activity only
                // while it hosts a preview page.
                if (currentFragment != null && currentFragment instanceof BasePreviewFragment) {
                    finish();
                }
            }else if (DMSSCommonEvent.OTHER_ALARMBOX_PAGE_START.equalsIgnoreCase(code)){
                // An alarm box page starting closes it only when the provider says the current
                // page is a device page.
                if (currentFragment != null && ProviderManager.getDMSSDeviceCompatibleProvider().isDeviceFragment(currentFragment)){
                    finish();
                }
            }else if (DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START.equalsIgnoreCase(code)){
                finish();
            }else if(DMSSCommonEvent.OTHER_DOORACCESS_PAGE_START.equalsIgnoreCase(code)) {
                finish();
            }
        } else if (event instanceof  PlayEvent) {
            String code = event.getCode();

            // Credential changes carry the device id in "integer_param" and the new value in
            // "string_param"; the base class setters store them and raise the matching changed
            // flag.
            if (PlayEvent.PSK_CHANGED.equals(code)) {
                Bundle bundle = ((PlayEvent)event).getBundle();
                setDeviceId(bundle.getInt("integer_param"));
                setPsk(bundle.getString("string_param"));
                setChangePsk(true);

            } else if (PlayEvent.PWD_CHANGED.equals(code)) {
                Bundle bundle = ((PlayEvent)event).getBundle();
                setDeviceId(bundle.getInt("integer_param"));
                setPwd(bundle.getString("string_param"));
                setChangePwd(true);
            }
        }
    }
}
