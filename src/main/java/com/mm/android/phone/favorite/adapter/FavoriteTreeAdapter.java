/*
 * Keeps a selection list beside the full element list, whose rows are either devices (isMhasChild)
 * or channels. The constructor seeds the selection with channels whose id is in the group's
 * channel map. toggle picks its targets, either the row itself or the device's child channels, and
 * checks the cap against the channel count only. It then adds or removes the targets, redraws, and
 * notifies the listener. A device row enters the selection only through its own tap, so its mark
 * follows that tap and not the state of its children.
 */
package com.mm.android.phone.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.logic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The device and channel tree of a favorite group: a channel row toggles its selection, a device
 * row toggles all its channels. The group's channels start selected; at most 256 channels.
 */
public class FavoriteTreeAdapter extends DHBaseAdapter<ListElement> {

    public interface CheckChangeListener {
        /**
         * Called after each change that passes the cap check.
         */
        void refreshSelectionState();
    }

    private static final int MAX_CHANNELS = 256;
    private final Context context;
    /**
     * The list passed in is kept as the same object; it is not copied.
     */
    private final List<ListElement> allItems;
    /**
     * Holds device and channel rows, in the order they were selected.
     */
    private final List<ListElement> selectedItems = new ArrayList<>();
    private final CheckChangeListener listener;

    public FavoriteTreeAdapter(Context context, int layoutId, List<ListElement> items, Group group, CheckChangeListener listener) {
        super(context, layoutId);
        this.context = context;
        // A null list is treated as empty, which also leaves the selection empty.
        this.allItems = items == null ? new ArrayList<ListElement>() : items;
        this.listener = listener;
        if (group != null) {
            for (ListElement element : allItems) {
                // Device rows are never seeded, even when all their channels are in the group.
                if (!element.isMhasChild() && group.getChannelMap().containsKey(element.getId())) {
                    selectedItems.add(element);
                }
            }
        }
    }

    public List<ListElement> getSelectedElements() {
        return selectedItems;
    }

    /**
     * The selected channels (device rows not counted).
     */
    public int getSelectedCount() {
        // Counts channel rows only: a selected device with 3 selected channels counts 3.
        int count = 0;
        for (ListElement element : selectedItems) {
            if (!element.isMhasChild()) {
                count++;
            }
        }
        return count;
    }

    private void toggle(ListElement item) {
        List<ListElement> targets = new ArrayList<>();
        if (item.isMhasChild()) {
            for (ListElement element : allItems) {
                // A device's targets are the channel rows whose parent is the device's id.
                if (element.getParent() == item.getId() && !element.isMhasChild()) {
                    targets.add(element);
                }
            }
        } else {
            targets.add(item);
        }
        // The direction depends only on the tapped row. A device that is not itself selected
        // selects all its channels, even if some are already selected.
        boolean select = !selectedItems.contains(item);
        if (select) {
            int added = 0;
            for (ListElement element : targets) {
                if (!selectedItems.contains(element)) {
                    added++;
                }
            }
            // Example: 250 selected, and a device with 8 channels of which 2 are selected, gives 6
            // added and 256, which passes. 7 added would be refused, with nothing changed.
            if (getSelectedCount() + added > MAX_CHANNELS) {
                Toast.makeText(context, context.getString(R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
                return;
            }
            if (item.isMhasChild()) {
                // The device row is added only after the cap check passes.
                selectedItems.add(item);
            }
            for (ListElement element : targets) {
                if (!selectedItems.contains(element)) {
                    selectedItems.add(element);
                }
            }
        } else {
            // Removing a device also removes all its channels. Removing a channel leaves its
            // device row selected.
            selectedItems.remove(item);
            selectedItems.removeAll(targets);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.refreshSelectionState();
        }
    }

    @Override
    public void convert(DHBaseViewHolder holder, final ListElement item, int position, ViewGroup parent) {
        ((TextView) holder.findViewById(com.mm.android.AMCREST2.R.id.device_item_desc)).setText(item.getName());
        ImageView check = holder.findViewById(com.mm.android.AMCREST2.R.id.device_arrow);
        // The check image shows whether the row is in the selection.
        check.setImageResource(selectedItems.contains(item) ? R.drawable.common_body_check_h : R.drawable.common_body_check_n);
        check.setOnClickListener(v -> toggle(item));
        // Child rows are indented by 48 pixels.
        holder.getConvertView().setPadding(item.isMhasParent() ? 48 : 0, 0, 0, 0);
    }
}
