/*
 * Colour-adjust control: each tap on either button sends the stored controlType and an
 * increase-or-decrease flag to the presenter.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;

public class PlayColorChildControlView extends PlayChildControlView {

    public PlayColorChildControlView(@NonNull Context context) {
        super(context);
    }

    public PlayColorChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayColorChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any id other than child_minus counts as plus, so only the minus button decreases.
        boolean plus = v.getId() != R.id.child_minus;
        // presenter must have been set, or this throws NullPointerException.
        presenter.setColorValue(controlType, plus);
    }
}
