package com.mm.android.playmodule.views.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * The number wheel of the PTZ panels (0 to 255, sent to the camera as one byte): it fills the
 * WheelView inside the given panel and reads its choice.
 */
public class PTZWheel {

    private static final int MAX_VALUE = 255;

    private final WheelView wheelView;

    public PTZWheel(Context context, View container) {
        wheelView = findWheel(container);
        if (wheelView != null) {
            List<String> values = new ArrayList<>();
            for (int i = 0; i <= MAX_VALUE; i++) {
                values.add(String.valueOf(i));
            }
            wheelView.setDataList(values);
            wheelView.setCyclic(true);
        }
    }

    private static WheelView findWheel(View view) {
        if (view instanceof WheelView) {
            return (WheelView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WheelView found = findWheel(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The chosen value (the wheel's rows are the values themselves). */
    public int getAngle() {
        return getCurrentItem();
    }

    public int getCurrentItem() {
        return wheelView == null ? 0 : wheelView.getCurrentItem();
    }
}
