/*
 * Builds one list of names from "channelNames", keeping only the indexes in "showlist" when it is
 * given. The field indexes records the original channel index behind each visible row. At a "type"
 * of 100 or above, one row is picked by a tap and the page closes at once. Below that, or with no
 * type, rows are ticked and the title's confirm text sends them back. Rows are matched to channels
 * only through indexes, so results carry original channel numbers, not row positions.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dmss.AppDefine;

import java.util.ArrayList;

/**
 * Picks channels (or alarm inputs, outputs) by name. With a "type" (100, 101, 102) one is picked
 * and comes back as "channelNum" (for 101, live view, its id in "openChannels" plays in the config
 * preview); without one several are ticked and come back as the int[] "usefulChannel". "showlist"
 * limits the rows to those indexes; "usefulChannel" marks the ones already chosen.
 */
public class ChannelChooseActivity extends BaseActivity {
    /**
     * Maps row position to original channel index. For example, names of 4 channels with showlist
     * [1,3] give indexes [1,3], so row 1 stands for channel 3.
     */
    private final ArrayList<Integer> indexes = new ArrayList<>();
    private ListView listView;
    private boolean single;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_channel_choose);
        Intent intent = getIntent();
        // An absent type reads as -1 and so selects the multiple-choice mode.
        single = intent.getIntExtra("type", -1) >= 100;
        String[] names = intent.getStringArrayExtra("channelNames");
        // Missing names give an empty list rather than a null array in the loop.
        if (names == null) {
            names = new String[0];
        }
        ArrayList<Integer> showList = intent.getIntegerArrayListExtra("showlist");
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Rows keep the order of names, not the order of showlist.
            if (showList == null || showList.contains(i)) {
                indexes.add(i);
                rows.add(names[i]);
            }
        }
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_choose_channel);
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.list);
        listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this,
                single ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_multiple_choice, rows));
        int[] chosen = intent.getIntArrayExtra("usefulChannel");
        if (chosen != null) {
            for (int channel : chosen) {
                // Preselected channels are looked up by channel index; any channel not shown in
                // the list is skipped.
                int row = indexes.indexOf(channel);
                if (row >= 0) {
                    listView.setItemChecked(row, true);
                }
            }
        }
        TextView confirm = (TextView) findViewById(R.id.title_right_text);
        // In single mode the confirm text is hidden, because a tap already returns the choice.
        confirm.setVisibility(single ? View.GONE : View.VISIBLE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Integer> picked = new ArrayList<>();
                // Checked rows are read in list order, so the returned array follows row order;
                // rows 0 and 1 above give [1,3].
                for (int row = 0; row < indexes.size(); row++) {
                    if (listView.isItemChecked(row)) {
                        picked.add(indexes.get(row));
                    }
                }
                int[] result = new int[picked.size()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = picked.get(i);
                }
                Intent data = new Intent();
                data.putExtra("usefulChannel", result);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple mode a tap only toggles the tick; nothing is returned until confirm.
                if (single) {
                    // as the remote configuration's Live view opens a one-channel device's preview
                    if (intent.getIntExtra("type", -1) == 101) {
                        Bundle params = new Bundle();
                        params.putBoolean("play_with_single_window", true);
                        ArrayList<Integer> ids = new ArrayList<>();
                        // openChannels is indexed by original channel index, so the row is first
                        // mapped through indexes before the id is picked.
                        ids.add(intent.getIntegerArrayListExtra("openChannels").get(indexes.get(position)));
                        params.putIntegerArrayList("gIds", ids);
                        params.putString("channelNames", (String) parent.getItemAtPosition(position));
                        params.putBoolean("play_show_settings", false);
                        params.putBoolean("play_show_none", true);
                        ARouter.getInstance().build("/DMSSPlayModule/activity/ ConfigPreviewActivity").withBundle("play_param", params)
                                .withInt("play_type", AppDefine.PlayType.config_preview.ordinal()).navigation();
                    }
                    // For type 101 the preview is started and the choice is still returned; the
                    // page finishes either way.
                    Intent data = new Intent();
                    data.putExtra("channelNum", indexes.get(position));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }
}
