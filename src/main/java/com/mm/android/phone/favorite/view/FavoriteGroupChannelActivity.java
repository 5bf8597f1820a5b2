/*
 * Loads the group by id for the account returned by getUsername(3), lists its channels through
 * FavoriteGroupChannelAdapter, and switches a select mode in which the delete button shows. Delete
 * removes the selected ids from the group's channel map and writes the group back with
 * GroupManager.updateGroup. It then rebuilds the list, which also leaves select mode. The delete
 * button's enabled state is worked out again whenever the selection or the mode changes.
 */
package com.mm.android.phone.favorite.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.mvp.entity.ChannelListElement;
import com.mm.android.base.mvp.model.FavoriteTreeModel;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.phone.favorite.adapter.FavoriteGroupChannelAdapter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The channels of a favorite group ("gruopId"): the manage button selects channels, and the
 * delete button takes the selected ones out of the group.
 */
public class FavoriteGroupChannelActivity extends BaseFragmentActivity implements FavoriteGroupChannelAdapter.SelectListListener {
    /**
     * Null when no group matches; the list then stays empty and delete does nothing.
     */
    private Group group;
    private FavoriteGroupChannelAdapter adapter;
    private TextView manageText;
    private View deleteButton;
    private boolean selectMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.AMCREST2.R.layout.favorite_group_channel_activity);
        // A missing "gruopId" extra looks up id -1.
        group = GroupManager.instance().getGroupById(getIntent().getIntExtra("gruopId", -1), this,
                ProviderManager.getApiAccountCustomProvider().getUsername(3));
        CommonTitle title = findViewById(com.mm.android.AMCREST2.R.id.title);
        title.initView(com.mm.android.usermodule.R.drawable.user_module_title_back, 0, R.string.fun_favorite);
        title.setOnTitleClickListener(viewId -> {
            // Only title click id 0 is handled, and it closes the page.
            if (viewId == 0) {
                finish();
            }
        });
        manageText = findViewById(com.mm.android.AMCREST2.R.id.fav_group_manage);
        deleteButton = findViewById(com.mm.android.AMCREST2.R.id.fav_group_delete);
        // Each tap flips between browsing and selecting.
        manageText.setOnClickListener(v -> setSelectMode(!selectMode));
        deleteButton.setOnClickListener(v -> deleteSelected());
        // This activity is passed as the SelectListListener, so selection changes come back to
        // onSelectionChanged.
        adapter = new FavoriteGroupChannelAdapter(this, com.mm.android.AMCREST2.R.layout.favorite_group_channel_item, this);
        ListView list = findViewById(com.mm.android.AMCREST2.R.id.fav_group_channel_list);
        list.setAdapter(adapter);
        // The list is built only after the adapter is attached and the buttons are bound, because
        // showChannels calls setSelectMode, which uses them.
        showChannels();
    }

    /**
     * Each channel of the group as "device - channel", the form the adapter splits, named as the
     * channel tree names it; a channel no longer on the phone or the account keeps its stored text.
     */
    private void showChannels() {
        List<ChannelListElement> channels = new ArrayList<>();
        if (group != null) {
            FavoriteTreeModel tree = new FavoriteTreeModel(this);
            // Loads the whole tree only to name the channels; elements that have a parent are
            // channels.
            tree.loadAllElements();
            Map<Integer, String> names = new HashMap<>();
            for (ListElement element : tree.getElements()) {
                if (element.isMhasParent()) {
                    // Names are keyed by channel id; parent "Door" and channel "Cam1" give "Door -
                    // Cam1".
                    names.put(element.getId(), element.getParentName() + " - " + element.getName());
                }
            }
            for (Map.Entry<Integer, String> entry : group.getChannelMap().entrySet()) {
                String name = names.get(entry.getKey());
                // An id with no tree name falls back to the text stored in the group's map.
                channels.add(new ChannelListElement(entry.getKey(), name != null ? name : entry.getValue()));
            }
        }
        // Rows follow the iteration order of the group's channel map.
        adapter.setData(channels);
        adapter.notifyDataSetChanged();
        // Every rebuild resets to browsing, so a delete leaves select mode.
        setSelectMode(false);
    }

    private void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        adapter.setSelectMode(selectMode);
        adapter.notifyDataSetChanged();
        manageText.setText(selectMode ? R.string.mobile_common_cancel : R.string.phone_manage);
        deleteButton.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // Recomputes the delete button for the new mode.
        onSelectionChanged();
    }

    private void deleteSelected() {
        if (group == null) {
            return;
        }
        for (ChannelListElement element : adapter.getSelectedChannels()) {
            // Changes the group in memory first; nothing is stored until updateGroup.
            group.getChannelMap().remove(element.getId());
        }
        // The list is then rebuilt from this same group object.
        GroupManager.instance().updateGroup(group);
        showChannels();
    }

    @Override
    public void onSelectionChanged() {
        // The delete button is disabled while no channel is selected.
        deleteButton.setEnabled(!adapter.getSelectedChannels().isEmpty());
    }
}
