/*
 * Shows a list of options for single or multiple choice and returns the chosen positions to the
 * caller through a CommonSpinerEvent. initData reads the options from the arguments in one of two
 * forms: serialized CommonSpinnerItem objects that carry their own checked flags, or plain titles
 * plus a list of selected positions. It then builds the adapter and wires up the list. selectedIds
 * is the shared state: item clicks update it together with each item's isChecked flag, and
 * finishWithResult sends it back. In single-choice mode a click closes the screen with RESULT_OK;
 * in multiple-choice mode the screen stays open until the back button, which then also reports
 * RESULT_OK.
 */
package com.mm.android.messagemodule.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerAdapter;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerItem;
import com.mm.android.mobilecommon.dmss.event.CommonSpinerEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;

public class CommonSpinnerFragment extends BaseMvpFragment {
    private View rootView;
    private ListView listView;
    private ArrayList<CommonSpinnerItem> items;
    private CommonSpinnerAdapter adapter;
    /**
     * Positions of checked items, kept in step with each item's isChecked flag; this same list is
     * put into the result bundle.
     */
    private ArrayList<Integer> selectedIds;
    private String title;
    private boolean multiSelect;
    /**
     * Read from the arguments (0 if absent) and copied unchanged into the result bundle.
     */
    private int eventId;
    private boolean fromLocalSetting;//是否从本地配置进入选择
    private Device device;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_common_list_pad, container, false);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        items = (ArrayList<CommonSpinnerItem>) bundle.getSerializable("items");
        title = bundle.getString("title");
        multiSelect = bundle.getBoolean("isMutSelect", false);
        eventId = bundle.getInt("eventId", 0);
        // Serialized items take priority: their isChecked flags define the selection, and any
        // item_selected_ids argument is ignored.
        if (items != null && items.size() > 0) {
            selectedIds = getSelectedIds();
        } else {
            // Fallback: each title becomes an item whose id is its position, checked when that
            // position is listed; e.g. titles [A, B, C] with ids [2] leave only C checked.
            selectedIds = bundle.getIntegerArrayList("item_selected_ids");
            if (selectedIds == null) {
                selectedIds = new ArrayList<>();
            }
            ArrayList<String> strings = bundle.getStringArrayList("item_titles");
            if (strings != null) {
                items = new ArrayList<>();
                CommonSpinnerItem item;
                for (int i = 0; i < strings.size(); i++) {
                    item = new CommonSpinnerItem(strings.get(i), i);
                    items.add(item);
                    if (selectedIds != null && selectedIds.contains(i)) {
                        item.isChecked = true;
                    }
                }
            }
        }
        adapter = new CommonSpinnerAdapter(items, multiSelect, getActivity());
        // initList reads rootView, which initView sets, so initView must have run before initData
        // reaches this call.
        initList();
        // These two are read after the list is wired up; they are only used once a click or the
        // back button calls finishWithResult.
        fromLocalSetting = bundle.getBoolean("fromLocalSetting");
        device = (Device) bundle.getSerializable("Device");
    }

    @Override
    protected void initView(View contentView) {
        this.rootView = contentView;
    }

    private void initList() {
        initTitle();
        listView = (ListView) rootView.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Multiple choice toggles the clicked item and keeps the screen open; the result
                // is sent later from the back button.
                if (multiSelect) {//多选
                    CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(position);
                    if (!item.isChecked) {
                        item.isChecked = true;
                        selectedIds.add(position);
                    } else {
                        item.isChecked = false;
                        // Integer.valueOf makes remove() delete the element equal to position
                        // rather than the element at that index.
                        selectedIds.remove(Integer.valueOf(position));
                    }
                    adapter.notifyDataSetChanged();
                } else {//单选
                    // Single choice unchecks every other item, leaves the clicked position as the
                    // only entry in selectedIds and closes at once.
                    int count = adapter.getCount();
                    CommonSpinnerItem item;
                    for (int i = 0; i < count; i++) {
                        item = (CommonSpinnerItem) adapter.getItem(i);
                        if (i == position) {
                            item.isChecked = true;
                        } else {
                            item.isChecked = false;
                        }
                    }
                    LogHelper.d("blue", "item click", null);
                    selectedIds.clear();
                    selectedIds.add(position);
                    finishWithResult(Activity.RESULT_OK);
                }
            }
        });
    }

    /**
     * Scans items in order and returns the positions whose isChecked is set; e.g. flags [false,
     * true, true] give [1, 2].
     */
    public ArrayList<Integer> getSelectedIds() {
        ArrayList<Integer> indexs = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked) {
                indexs.add(i);
            }
        }
        return indexs;
    }

    public void initTitle() {
        View titleLayout = rootView.findViewById(R.id.title_layout);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.pad_level3_screen_bg));
        TextView title_center = (TextView) titleLayout.findViewById(R.id.title_center);
        title_center.setText(title);
        ImageView title_left_image = (ImageView) titleLayout.findViewById(R.id.title_left_image);
        title_left_image.setBackgroundResource(R.drawable.title_back_btn_s);
        title_left_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back confirms in multiple-choice mode, since item clicks there never finish the
                // screen, and cancels in single-choice mode.
                if (multiSelect) {
                    finishWithResult(Activity.RESULT_OK);
                } else {
                    finishWithResult(Activity.RESULT_CANCELED);
                }
            }
        });
    }

    /**
     * 将选择结果返回
     */
    private void finishWithResult(int resultOk) {
        // Only RESULT_OK posts the event, so a cancel just pops the fragment and reports nothing.
        // The Device goes in only when one came with the arguments.
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("item_selected_ids", selectedIds);
        bundle.putInt("eventId", eventId);
        if (device != null) {
            bundle.putSerializable("Device", device);
        }
        if (resultOk == Activity.RESULT_OK) {
            LogHelper.d("blue", "go back", null);
            new CommonSpinerEvent("", bundle).notifyEvent();
            if (fromLocalSetting) {
                onLocalSettingExit();
            }
        }
        // The back stack is popped for both results, removing this fragment either way.
        getFragmentManager().popBackStack();
    }

    private void onLocalSettingExit() {
    }
}
