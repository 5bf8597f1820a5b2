/*
 * Shows the presenter's favourite groups in a list: white with adapter style 0 in portrait, and
 * adapter style 1 otherwise. Tapping a row passes that group's channel ids to the presenter and
 * closes the popup. updateGroups swaps in a new list later. A null presenter or group list gives
 * an empty list.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.playmodule.adapter.FavoriteListAdapter;
import com.mm.android.playmodule.mvp.constract.BasePreviewConstract;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite groups of the preview: tapping a group plays its channels in the windows.
 */
public class FavPopWindow extends BasePopWindow {

    private final FavoriteListAdapter adapter;
    private final BasePreviewConstract.Presenter presenter;

    public FavPopWindow(Activity activity, BasePreviewConstract.Presenter presenter, int index, boolean portrait) {
        super(new ListView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.presenter = presenter;
        ListView listView = (ListView) getContentView();
        listView.setBackgroundColor(portrait ? Color.WHITE : 0xCC000000);
        List<Group> groups = presenter == null ? null : presenter.getGroups();
        adapter = new FavoriteListAdapter(activity, groups == null ? new ArrayList<Group>() : groups, portrait ? 0 : 1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Group group = (Group) adapter.getItem(position);
                // A group without channel ids, or a missing presenter, leaves the windows as they
                // are; the popup still closes.
                if (FavPopWindow.this.presenter != null && group.getChannelIds() != null) {
                    FavPopWindow.this.presenter.setChannelList(group.getChannelIds());
                }
                dismiss();
            }
        });
    }

    /**
     * Replaces the groups without scrolling.
     */
    public void setGroups(List groups) {
        updateGroups(groups, false);
    }

    /** Shows the groups again; scrolled to the last one when a group was just added. */
    @SuppressWarnings("unchecked")
    public void updateGroups(List groups, boolean scrollToEnd) {
        // A null list becomes empty, so the adapter is never handed null here.
        adapter.setGroups(groups == null ? new ArrayList<Group>() : (List<Group>) groups);
        // Scrolls only when there is a row: with 5 groups, row 4 is selected.
        if (scrollToEnd && adapter.getCount() > 0) {
            ((ListView) getContentView()).setSelection(adapter.getCount() - 1);
        }
    }
}
