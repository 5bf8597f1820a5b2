// SKELETON
package com.mm.android.playphone.views;

import androidx.fragment.app.DialogFragment;

public class DoorLockDialogFragment extends DialogFragment {}
