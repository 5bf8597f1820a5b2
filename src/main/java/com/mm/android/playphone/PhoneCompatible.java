/*
 * Provides the phone play module's implementation of the play-compatibility service that other
 * modules reach through ARouter by its route path. Three launchers share one sequence: send the
 * OTHER_PLAY_PAGE_START event, then route to the play activity with the bundle under "play_param"
 * and the type under "play_type". They differ only in how the screen change is animated. The other
 * methods return a new fragment from a static factory, test a fragment with instanceof, inflate a
 * layout into a full-width popup, or forward to PlayHelper. The class keeps no fields, so its
 * methods need no call order.
 */
package com.mm.android.playphone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.base.PlayPwdDialogFragment;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playphone.pfile.FilePlayFragment;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.android.playphone.preview.access.AccessPreviewFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.config.ConfigPreviewFragment;
import com.mm.android.playphone.preview.door.DoorCallingFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.android.playphone.views.DoorLockDialogFragment;
import com.mm.android.playphone.views.PIRPopWindow;
import com.mm.android.playphone.views.PTZPopWindow;
import com.mm.android.playphone.views.RainBrushPopWindow;
import com.mm.android.unifiedapimodule.commonApi.IDMSSPlayCompatible;

/**
 * ARouter registers the class under this path, and callers look the provider up by the path rather
 * than by the class.
 */
@Route(path = "/DMSSPlayModule/provider/DMSSPlayCompatibleProvider")
public class PhoneCompatible implements IDMSSPlayCompatible {

    /**
     * Left empty because the class holds no state to prepare.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void startPlayback(Bundle playData, int playType) {
        // The event is sent before the route is built, so listeners hear of the play page start
        // ahead of the activity opening.
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.OTHER_PLAY_PAGE_START);
        Postcard postcard = ARouter.getInstance().build("/DMSSPlayModule/activity/ PlayActivity");
        postcard.withBundle("play_param", playData);
        postcard.withInt("play_type", playType);
        // No context is given here, so ARouter starts the activity from the context it was
        // initialised with.
        postcard.navigation();
    }

    @Override
    public boolean isPlayFragment(Fragment fragment) {
        // Only DoorCallingFragment passes; any other fragment, or null, gives false, because
        // instanceof is false for null.
        return fragment instanceof DoorCallingFragment;
    }

    @Override
    public PopupWindow createSpeedPopup(Context context){
        // Inflated with a null parent, so the popup's own size decides the layout: as wide as the
        // screen allows and as tall as its content.
        View view = View.inflate(context, R.layout.play_preview_rainbrush_pop_view, null);
        return new RainBrushPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public Fragment getPlayFragment(Bundle args) {
        return DoorCallingFragment.newInstance(args);
    }

    @Override
    public Fragment getRecordPlayFragment(Bundle args){
        return ConfigPreviewFragment.newInstance(args);
    }

    @Override
    public Fragment getPlayFragmentForChannel(Bundle args, int channel) {
        // The channel goes to the factory separately from the bundle rather than inside it.
        return PlayParentFragment.newInstance(args, channel);
    }

    @Override
    public Fragment getFullScreenFragment(Bundle args){
        return PreviewFragment.newInstance(args);
    }

    @Override
    public Fragment getMultiPlayFragment(Bundle args){
        return DoorPreviewFragment.newInstance(args);
    }

    @Override
    public Fragment getPlaybackFragment(Bundle args) {
        return AccessPreviewFragment.newInstance(args);
    }

    @Override
    public void startPlaybackWithContext(Bundle playData, int playType, Context context) {
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.OTHER_PLAY_PAGE_START);
        Postcard postcard = ARouter.getInstance().build("/DMSSPlayModule/activity/ PlayActivity");
        postcard.withBundle("play_param", playData);
        postcard.withInt("play_type", playType);
        // The first animation is used for the entering activity and the second for the leaving
        // one.
        postcard.withTransition(R.anim.activity_right, R.anim.activity_left);
        // Navigating through the caller's context ties the start and the transition to that
        // context rather than to the one ARouter was initialised with.
        postcard.navigation(context);
    }

    @Override
    public Fragment getRecordFragment(RecordInfo recordInfo){
        return CloudPlaybackFragment.newInstance(recordInfo);
    }

    @Override
    public PopupWindow createQualityPopup(Context context){
        View view = View.inflate(context, R.layout.play_preview_pir_pop_view, null);
        return new PIRPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public PopupWindow createVolumePopup(Context context){
        View view = View.inflate(context, R.layout.play_preview_ptz_pop_view, null);
        return new PTZPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isFragmentPlaying(Fragment fragment){
        // True only for DoorLockDialogFragment instances; null and every other type give false.
        return fragment instanceof DoorLockDialogFragment;
    }

    @Override
    public String buildPlayUrl(String deviceId, int channelNo, boolean live, boolean fileBrowser, String recordName) {
        // All five arguments pass to PlayHelper unchanged, so the URL format is set entirely
        // there.
        return PlayHelper.buildPlayUrl(deviceId, channelNo, live,fileBrowser, recordName);
    }

    @Override
    public void uninit() {

    }

    @Override
    public Fragment getLivePlayFragment(Bundle bundle) {
        return PlaybackPicureFragment.newInstance(bundle);
    }

    @Override
    public Fragment getPtzFragment(Bundle bundle){
        return PlaybackFragment.newInstance(bundle);
    }

    @Override
    public Fragment getFragmentByName(String name){
        return FilePlayFragment.newInstanceWithFileName(name);
    }

    @Override
    public void startPlayWithTransition(Activity activity, Bundle bundle, int playType, View sourceView, String name) {
        // The options pair sourceView with the transition name, so the play page's view carrying
        // the same name animates out of sourceView.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sourceView, name);
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.OTHER_PLAY_PAGE_START);
        Postcard postcard = ARouter.getInstance().build("/DMSSPlayModule/activity/ PlayActivity");
        postcard.withBundle("play_param", bundle);
        postcard.withInt("play_type", playType);
        // The options travel with the postcard and take effect only because navigation is made
        // from the activity passed in.
        postcard.withOptionsCompat(options);
        postcard.navigation(activity);
    }

    @Override
    public boolean isLandscapeFragment(Fragment fragment) {
        // The play dialogs that may turn with the screen.
        return fragment instanceof DoorLockDialogFragment || fragment instanceof PlayPwdDialogFragment;
    }

    @Override
    public boolean isRotatableFragment(Fragment fragment) {
        // Picture playback and the play dialogs follow the sensor like the play pages.
        return fragment instanceof PlaybackPicureFragment || fragment instanceof DoorLockDialogFragment
                || fragment instanceof PlayPwdDialogFragment;
    }

    @Override
    public Fragment getVideoFragment(Bundle bundle) {
        return PreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment getDiscoverFragment(Bundle bundle) {
        return PlaybackFragment.newInstance(bundle);
    }
}
