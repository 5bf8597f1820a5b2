/*
 * Declares the play-module contract resolved by getDMSSPlayCompatibleProvider and its aliases
 * getFragmentProvider and getScreenProvider: Bundle-built playback fragments, popup-window
 * factories and start-playback calls.
 */
package com.mm.android.unifiedapimodule.commonApi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.RecordInfo;

public interface IDMSSPlayCompatible extends IBaseProvider {
    Fragment getRecordPlayFragment(Bundle bundle);

    /**
     * Same parameters as startPlayback plus an explicit Context as the last argument; the int type
     * comes right after the Bundle in both.
     */
    void startPlaybackWithContext(Bundle bundle, int type, Context context);

    void startPlayback(Bundle bundle, int type);

    Fragment getLivePlayFragment(Bundle bundle);

    Fragment getMultiPlayFragment(Bundle bundle);

    Fragment getFullScreenFragment(Bundle bundle);

    boolean isPlayFragment(Fragment fragment);

    Fragment getPtzFragment(Bundle bundle);

    Fragment getPlayFragment(Bundle bundle);

    Fragment getPlaybackFragment(Bundle bundle);

    /**
     * The only fragment factory here that takes a RecordInfo instead of a Bundle.
     */
    Fragment getRecordFragment(RecordInfo recordInfo);

    PopupWindow createQualityPopup(Context context);

    PopupWindow createSpeedPopup(Context context);

    Fragment getFragmentByName(String name);

    Fragment getPlayFragmentForChannel(Bundle bundle, int channelIndex);

    PopupWindow createVolumePopup(Context context);

    boolean isFragmentPlaying(Fragment fragment);

    /**
     * Besides the play Bundle and player type, takes a thumbnail View and a transition name, both
     * supplied by the caller.
     */
    void startPlayWithTransition(Activity activity, Bundle playIntent, int playerType, View thumbnail, String transitionName);

    /**
     * A non-empty recordName is added to the end of the name.
     */
    String buildPlayUrl(String deviceId, int channelNo, boolean live, boolean fileBrowser, String recordName);

    boolean isLandscapeFragment(Fragment fragment);

    boolean isRotatableFragment(Fragment fragment);

    Fragment getVideoFragment(Bundle bundle);

    Fragment getDiscoverFragment(Bundle bundle);

}
