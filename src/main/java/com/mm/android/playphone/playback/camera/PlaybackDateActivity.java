// SKELETON
package com.mm.android.playphone.playback.camera;

import androidx.fragment.app.FragmentActivity;

public class PlaybackDateActivity extends FragmentActivity {}
