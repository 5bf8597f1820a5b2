package com.mm.android.devicemodule.devicemanager_phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;

/**
 * The two tabs of an alarm hub's home: its areas and its sensors. The areas tab is selected at
 * first; a tap on the other tab tells the listener which one is now selected.
 */
public class SwitchTabView extends LinearLayout implements View.OnClickListener {

    public interface OnSelectedStatusListener {
        void onSelectedStatus(boolean areaSelected);
    }

    private final TextView areaTab;
    private final TextView sensorTab;
    private boolean areaSelected = true;
    private OnSelectedStatusListener listener;

    public SwitchTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        areaTab = tab(context, R.string.device_arc_tab_areas);
        sensorTab = tab(context, R.string.device_arc_tab_sensors);
        update();
    }

    private TextView tab(Context context, int text) {
        TextView tab = new TextView(context);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(getResources().getColorStateList(R.color.device_tab_text));
        tab.setOnClickListener(this);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return tab;
    }

    private void update() {
        areaTab.setSelected(areaSelected);
        sensorTab.setSelected(!areaSelected);
    }

    public boolean isAreaSelected() {
        return areaSelected;
    }

    /** Selects the areas tab; the listener hears of it only when notify is true. */
    public void setAreaStatus(boolean notify) {
        areaSelected = true;
        update();
        if (notify && listener != null) {
            listener.onSelectedStatus(true);
        }
    }

    public void setOnSelectedStatusListener(OnSelectedStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        boolean area = v == areaTab;
        if (area == areaSelected) {
            return;
        }
        areaSelected = area;
        update();
        if (listener != null) {
            listener.onSelectedStatus(areaSelected);
        }
    }
}
