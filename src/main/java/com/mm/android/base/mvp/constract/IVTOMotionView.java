/*
 * View callbacks for motion settings: per-channel states in a SparseBooleanArray with a size,
 * progress and toast display, and SeekBar tracking for sensitivity.
 */
package com.mm.android.base.mvp.constract;

import android.util.SparseBooleanArray;
import android.widget.SeekBar;

public interface IVTOMotionView {

    void updateChannelStates(SparseBooleanArray states, int size);

    void refreshMotionState();

    void showProgressDialog();

    void hideProgressDialog();

    void showToast(int res, int status);

    void onStartTrackingTouch(SeekBar seekBar);

    void onStopTrackingTouch(SeekBar seekBar);

    void onProgressChanged(SeekBar seekBar, int sensitive, boolean fromUser);

}
