package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.constract.BasePreviewConstract;
import com.mm.android.playphone.views.PIRPopWindow;
import com.mm.android.playphone.views.PTZPopWindow;
import com.mm.android.playphone.views.RainBrushPopWindow;

/**
 * Builds the popups of the play pages by type. The panels (PIR, PTZ, wiper) are the same ones the
 * play provider hands out; their presenter is set by the caller.
 */
public class PopWindowFactory {

    public enum PopWindowType {delete, fav, pir, ptz, rainbrush, calendar, playback_time}

    public BasePopWindow createPopWindow(Activity activity, PopWindowType type, boolean portrait, Object presenter) {
        return createPopWindow(activity, type, portrait, presenter, 0);
    }

    /**
     * portrait: the page is upright (list popups scroll, the calendar is the playback date range
     * picker); index: the page or window the popup is for.
     */
    public BasePopWindow createPopWindow(Activity activity, PopWindowType type, boolean portrait, Object presenter, int index) {
        switch (type) {
            case delete:
                return createDeleteWindow(activity, presenter);
            case fav:
                return new FavPopWindow(activity, (BasePreviewConstract.Presenter) presenter, index, portrait);
            case pir:
                return new PIRPopWindow(View.inflate(activity, R.layout.play_preview_pir_pop_view, null),
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            case ptz:
                return new PTZPopWindow(View.inflate(activity, R.layout.play_preview_ptz_pop_view, null),
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            case rainbrush:
                return new RainBrushPopWindow(View.inflate(activity, R.layout.play_preview_rainbrush_pop_view, null),
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            case calendar:
                return portrait ? new CalendarPopWindow(activity) : new CalendarTitleWindow(activity);
            case playback_time:
                return new PlaybackTimePopWindow(activity);
            default:
                return null;
        }
    }

    /** Lights the activity again after a dimming popup went away. */
    public void restoreBackground(FragmentActivity activity) {
        BasePopWindow.setBackgroundAlpha(activity, 1f);
    }

    /** One "delete" entry over the selected window: it closes that window. */
    private BasePopWindow createDeleteWindow(Activity activity, final Object presenter) {
        TextView delete = new TextView(activity);
        delete.setText(R.string.play_delete);
        delete.setPadding(32, 24, 32, 24);
        final BasePopWindow window = new BasePopWindow(delete, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter instanceof BasePlayConstract.Presenter) {
                    BasePlayConstract.Presenter playPresenter = (BasePlayConstract.Presenter) presenter;
                    playPresenter.stopWindow(playPresenter.getWindowCount());
                }
                window.dismiss();
            }
        });
        return window;
    }
}
