/*
 * A multi-select picker of a device's face libraries for one channel. initData reads the channel
 * and collects the group ids chosen for it earlier. It then turns the device's group query result
 * into FaceDBInfo entries, marked selected where their id was chosen before. faceDBList keeps the
 * selection state and items mirrors it for the adapter, index for index. Back, by key or title
 * button, always returns RESULT_OK with the selected entries, so leaving the screen is how the
 * choice is confirmed.
 */
package com.mm.android.messagemodule.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.NET_FACE_GROUP_INFO;
import com.company.NetSDK.NET_OUT_FIND_GROUP_INFO;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerAdapter;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerItem;
import com.mm.android.messagemodulebase.mvp.constract.FaceDBSpinnerConstract;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The face libraries of the device ("faceDBInfo") whose matches a channel ("channelNum") pushes:
 * several may be chosen, the ones chosen before ("mapFaceDBList") are marked. Back returns the
 * chosen ones ("faceDBInfoList") with the channel.
 */
public class FaceDBSpinnerActivity extends BaseMvpActivity<IBasePresenter> implements FaceDBSpinnerConstract.View,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Holds the selection state; its indices match items.
     */
    private final ArrayList<FaceDBInfo> faceDBList = new ArrayList<>();
    /**
     * Adapter rows, rebuilt from faceDBList in the same order.
     */
    private final ArrayList<CommonSpinnerItem> items = new ArrayList<>();
    private CommonSpinnerAdapter adapter;
    private int channelNum;

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_common_list_pad);
    }

    /**
     * No presenter is made; all data comes from the intent extras.
     */
    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.push_type_face_alarm);
        findViewById(R.id.title_left_image).setBackgroundResource(R.drawable.title_back_btn_s);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new CommonSpinnerAdapter(items, true, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        channelNum = getIntent().getIntExtra("channelNum", 0);
        // Keyed by channel number; each value holds the libraries chosen earlier for that channel.
        HashMap<Integer, ArrayList<FaceDBInfo>> chosen = (HashMap<Integer, ArrayList<FaceDBInfo>>) getIntent().getSerializableExtra("mapFaceDBList");
        List<String> chosenIds = new ArrayList<>();
        // With no map, or no entry for this channel, nothing starts selected.
        if (chosen != null && chosen.get(channelNum) != null) {
            for (FaceDBInfo info : chosen.get(channelNum)) {
                chosenIds.add(info.getGroupId());
            }
        }
        List<FaceDBInfo> list = new ArrayList<>();
        NET_OUT_FIND_GROUP_INFO groups = (NET_OUT_FIND_GROUP_INFO) getIntent().getSerializableExtra("faceDBInfo");
        if (groups != null && groups.pGroupInfos != null) {
            // Both bounds apply: nRetGroupNum 5 with an array of length 3 reads only 3 groups.
            for (int i = 0; i < groups.nRetGroupNum && i < groups.pGroupInfos.length; i++) {
                NET_FACE_GROUP_INFO group = groups.pGroupInfos[i];
                FaceDBInfo info = new FaceDBInfo();
                // The id is trimmed so that contains, which compares with equals, matches the ids
                // stored in the map.
                info.setGroupId(new String(group.szGroupId).trim());
                info.setGroupName(new String(group.szGroupName).trim());
                info.setSelected(chosenIds.contains(info.getGroupId()));
                list.add(info);
            }
        }
        showFaceDBList(list);
    }

    @Override
    public void showFaceDBList(List<FaceDBInfo> list) {
        faceDBList.clear();
        faceDBList.addAll(list);
        items.clear();
        for (int i = 0; i < list.size(); i++) {
            // The item id is the list index, and the title is the group name.
            CommonSpinnerItem item = new CommonSpinnerItem(list.get(i).getGroupName(), i);
            item.isChecked = list.get(i).isSelected();
            items.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes both lists, since they were built in the same order.
        FaceDBInfo info = faceDBList.get(position);
        info.setSelected(!info.isSelected());
        items.get(position).isChecked = info.isSelected();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // An empty list is still returned with RESULT_OK when nothing is selected.
        ArrayList<FaceDBInfo> selected = new ArrayList<>();
        for (FaceDBInfo info : faceDBList) {
            if (info.isSelected()) {
                selected.add(info);
            }
        }
        Intent data = new Intent();
        data.putExtra("faceDBInfoList", selected);
        // The channel goes back so the caller knows which entry of its map to replace.
        data.putExtra("channelNum", channelNum);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
