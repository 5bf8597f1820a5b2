/*
 * Flattens a two-level PushNode tree into checkable rows and writes the changes back into the same
 * nodes. onCreate walks the top-level nodes: a parent adds one row per child, titled with both
 * names, and a leaf adds itself. rows and items stay index-aligned, and a tap flips the node and
 * mirrors it into its item. On back, each parent's checked flag becomes whether any child is
 * checked, and the whole edited list returns with RESULT_OK.
 */
package com.mm.android.messagemodule.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.PushNode;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerAdapter;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerItem;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * The rows under a push event group ("data", titled "title"): the alarm inputs of each kind, or
 * the kinds themselves where they have none. Rows are checked or unchecked with a tap; back returns
 * the edited rows ("data").
 */
public class PushSelectActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Top-level nodes from "data"; returned edited on back.
     */
    private ArrayList<PushNode> nodes;
    /**
     * The node behind each row, a child or a leaf, in the same order as items.
     */
    private final ArrayList<PushNode> rows = new ArrayList<>();
    private final ArrayList<CommonSpinnerItem> items = new ArrayList<>();
    private CommonSpinnerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_common_list_pad);
        // A missing extra gives an empty screen and an empty result.
        nodes = (ArrayList<PushNode>) getIntent().getSerializableExtra("data");
        if (nodes == null) {
            nodes = new ArrayList<>();
        }
        ((TextView) findViewById(R.id.title_center)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.title_left_image).setBackgroundResource(R.drawable.title_back_btn_s);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        for (PushNode node : nodes) {
            if (node.hasChildren()) {
                for (PushNode child : node.getPushItems()) {
                    // For example, parent "Alarm" with child "Input 1" gives the row "Alarm Input
                    // 1".
                    addRow(child, node.getTitle() + " " + child.getTitle());
                }
            } else {
                addRow(node, node.getTitle());
            }
        }
        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new CommonSpinnerAdapter(items, true, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void addRow(PushNode node, String title) {
        // The item id is its position, taken before the node is appended.
        CommonSpinnerItem item = new CommonSpinnerItem(title, rows.size());
        item.isChecked = node.isChecked();
        rows.add(node);
        items.add(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PushNode node = rows.get(position);
        node.setChecked(!node.isChecked());
        items.get(position).isChecked = node.isChecked();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        for (PushNode node : nodes) {
            if (node.hasChildren()) {
                boolean any = false;
                for (PushNode child : node.getPushItems()) {
                    any |= child.isChecked();
                }
                // Parents have no rows of their own, so this is how they change: one checked child
                // checks the parent, and all unchecked clears it.
                node.setChecked(any);
            }
        }
        Intent data = new Intent();
        // The same node objects go back, carrying the edits made through the rows.
        data.putExtra("data", nodes);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
