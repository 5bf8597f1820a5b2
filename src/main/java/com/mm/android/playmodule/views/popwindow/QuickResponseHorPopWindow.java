/*
 * Shows the ring names from a RingstoneConfig as a white-text list on a translucent black
 * ListView, which is the popup's content. A row click maps the row position back to its RingBean.
 * It hands that bean's index, not the position, to the listener, then closes the popup. show opens
 * the popup under the anchor only while the activity is not finishing. release closes it and drops
 * the listener, so a later click reports nothing.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick replies of a door station call in landscape, as a list below the title bar: choosing
 * one hands its ring index to the listener and closes the list.
 */
public class QuickResponseHorPopWindow extends BasePopWindow {

    public interface OnRingItemClickListener {
        void onItemClick(int index);
    }

    private OnRingItemClickListener onRingItemClickListener;

    public QuickResponseHorPopWindow(Context context, int width, int height, final RingstoneConfig ringConfig) {
        super(new ListView(context), width, height);
        ListView listView = (ListView) getContentView();
        listView.setBackgroundColor(0xCC000000);
        // A null config or a null list gives an empty list. names is built from rings in the same
        // order, so a row position is also a position in rings.
        final List<RingstoneConfig.RingBean> rings = ringConfig == null || ringConfig.getList() == null
                ? new ArrayList<RingstoneConfig.RingBean>() : ringConfig.getList();
        List<String> names = new ArrayList<>();
        for (RingstoneConfig.RingBean ring : rings) {
            names.add(ring.getName());
        }
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((android.widget.TextView) view).setTextColor(Color.WHITE);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onRingItemClickListener != null) {
                    // The listener gets the ring's own index, not the row: row 2 holding a bean
                    // with index 5 reports 5.
                    onRingItemClickListener.onItemClick(rings.get(position).getIndex());
                }
                dismiss();
            }
        });
    }

    public void setOnRingItemClickListener(OnRingItemClickListener listener) {
        this.onRingItemClickListener = listener;
    }

    /** Opens the list under anchor (the title bar). */
    public void show(Activity activity, View anchor) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showAsDropDown(anchor);
    }

    /** Closes the list when the call page goes away. */
    public void release(Activity activity) {
        if (isShowing()) {
            dismiss();
        }
        onRingItemClickListener = null;
    }
}
