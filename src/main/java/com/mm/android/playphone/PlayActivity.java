package com.mm.android.playphone;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playphone.preview.access.AccessPreviewFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.config.ConfigPreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The play page: live preview of cameras, door stations or access devices (extra "play_type",
 * an AppDefine.PlayType ordinal), given what to play in the Bundle extra "play_param".
 */
@Route(path = "/DMSSPlayModule/activity/ PlayActivity")
public class PlayActivity extends BaseMvpFragmentActivity {

    private Fragment contentFragment;

    @Override
    protected void initLayout() {
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.content);
        setContentView(content);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        showPlayFragment(getIntent());
    }

    /** The fragment of the play type, with the play parameters as its arguments. */
    protected Fragment createPlayFragment(int playType, Bundle params) {
        if (playType == AppDefine.PlayType.door.ordinal()) {
            return DoorPreviewFragment.newInstance(params);
        } else if (playType == AppDefine.PlayType.access.ordinal()) {
            return AccessPreviewFragment.newInstance(params);
        } else if (playType == AppDefine.PlayType.config_preview.ordinal()) {
            return ConfigPreviewFragment.newInstance(params);
        }
        return PreviewFragment.newInstance(params);
    }

    /** What to play: the Bundle extra "play_param". */
    protected Bundle getPlayParams(Intent intent) {
        return intent.getBundleExtra("play_param");
    }

    private void showPlayFragment(Intent intent) {
        Bundle params = getPlayParams(intent);
        if (params == null) {
            params = new Bundle();
        }
        int playType = intent.getIntExtra("play_type", AppDefine.PlayType.preview.ordinal());
        contentFragment = createPlayFragment(playType, params);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, contentFragment).commitAllowingStateLoss();
    }

    /**
     * A play page's playback button asks the main screen for the playback page of its channel
     * (GO_MAIN_PAGE_ACTION from a preview or a door station): it opens here over the live page, as
     * the main screen's container opens it.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent && DMSSCommonEvent.GO_MAIN_PAGE_ACTION.equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DMSSCommonEvent) event).getBundle();
            String from = bundle.getString("data_form_param");
            if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(from) || PlayHelper.PlayDeviceType.door.name().equalsIgnoreCase(from)) {
                contentFragment = ProviderManager.getDMSSCompatibleProvider().getSettingFragment(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, contentFragment).addToBackStack(null).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showPlayFragment(intent);
    }

    @Override
    public void onBackPressed() {
        if (contentFragment instanceof BaseMvpFragment && ((BaseMvpFragment<?>) contentFragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
