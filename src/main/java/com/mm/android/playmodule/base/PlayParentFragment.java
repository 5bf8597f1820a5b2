// SKELETON
package com.mm.android.playmodule.base;

import androidx.fragment.app.Fragment;

public class PlayParentFragment extends Fragment {}
