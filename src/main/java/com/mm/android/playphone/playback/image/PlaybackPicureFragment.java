// SKELETON
package com.mm.android.playphone.playback.image;

import androidx.fragment.app.Fragment;

public class PlaybackPicureFragment extends Fragment {}
