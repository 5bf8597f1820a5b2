// SKELETON
package com.mm.android.playmodule.base;

import androidx.fragment.app.DialogFragment;

public class PlayPwdDialogFragment extends DialogFragment {}
