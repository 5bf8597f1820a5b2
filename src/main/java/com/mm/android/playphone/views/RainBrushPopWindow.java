/*
 * Wires three buttons to one click handler, which reads the interval from the time ruler and sends
 * the matching wiper command code with it through the presenter. The ruler is filled once, in the
 * constructor.
 */
package com.mm.android.playphone.views;

import android.text.TextUtils;
import android.view.View;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playmodule.views.scrollview.HorizontalselectedView;

import java.util.ArrayList;
import java.util.List;

/**
 * The wiper panel of the portrait preview, like the landscape bar (PlayBottomRainBrushViewHor):
 * start (429), stop (430) or wipe once (428) with the interval chosen on the time ruler.
 */
public class RainBrushPopWindow extends BasePopWindow implements View.OnClickListener {

    private final HorizontalselectedView timeSelectView;
    private BasePreviewPresenter presenter;

    public RainBrushPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        contentView.findViewById(R.id.rainbrush_start).setOnClickListener(this);
        contentView.findViewById(R.id.rainbrush_stop).setOnClickListener(this);
        contentView.findViewById(R.id.rainbrush_once).setOnClickListener(this);
        timeSelectView = (HorizontalselectedView) contentView.findViewById(R.id.horizontal_rainbrush_time_select);
        List<String> times = new ArrayList<>();
        // 256 labels, "0s" through "255s"; the click handler turns the selected one back into its
        // number.
        for (int i = 0; i < 256; i++) {
            times.add(i + "s");
        }
        timeSelectView.setData(times);
    }

    public void setPresenter(BasePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Without a presenter a tap does nothing.
        if (presenter == null) {
            return;
        }
        // Falls back to 0 when nothing is selected.
        int time = 0;
        if (!TextUtils.isEmpty(timeSelectView.getSelectedString())) {
            // Strips the unit before parsing, so "12s" gives 12.
            time = Integer.valueOf(timeSelectView.getSelectedString().replace("s", ""));
        }
        // The same interval goes with every command, stop included.
        if (v.getId() == R.id.rainbrush_start) {
            presenter.setRainBrushControl(429, time);
        } else if (v.getId() == R.id.rainbrush_stop) {
            presenter.setRainBrushControl(430, time);
        } else if (v.getId() == R.id.rainbrush_once) {
            presenter.setRainBrushControl(428, time);
        }
    }
}
