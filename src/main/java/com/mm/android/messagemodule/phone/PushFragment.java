/*
 * The local tab of the push center. Each refresh reloads the holders for the current filterType
 * from PushMsgManager into the adapter and toggles the empty view. refresh runs on every onResume,
 * and on setFilterType once the view exists; before that the type is only stored and applied on
 * the first resume. Tapping a row marks that channel read and opens its time list. onDeleteClick,
 * after confirmation, deletes by uid and channel for the rows shown, refreshes the shared message
 * cache and reloads.
 */
package com.mm.android.messagemodule.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.model.MessageShowCache;
import com.mm.android.messagemodulephone.adapter.MessageCenterAdapter;
import com.mm.android.messagemodulephone.p_local.MessageLocalChannelTimeActivity;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

import java.util.ArrayList;

/**
 * The local tab of the push center: the latest push of each channel of the phone's own devices,
 * filtered by device type (0 all, 1 cameras, 2 door stations, 3 alarm boxes). A row opens that
 * channel's pushes; delete removes the pushes of every listed channel.
 */
public class PushFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private MessageCenterAdapter adapter;
    private View emptyView;
    /**
     * Stays 0 until setFilterType is called.
     */
    private int filterType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_module_common_message_list, container, false);
        // Arguments are optional; the title bar is hidden only when "hidden_title" is true.
        if (getArguments() != null && getArguments().getBoolean("hidden_title")) {
            view.findViewById(R.id.title_layout).setVisibility(View.GONE);
        }
        emptyView = view.findViewById(R.id.empty_message_lv);
        ListView listView = (ListView) view.findViewById(R.id.message_list);
        // Starts with no rows; refresh fills it on resume.
        adapter = new MessageCenterAdapter(R.layout.message_module_listitem_alarm_msg_channel, new ArrayList<>(), getActivity(), null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void setFilterType(int type) {
        filterType = type;
        // A null adapter means onCreateView has not run yet, and refresh would dereference adapter
        // and emptyView.
        if (adapter != null) {
            refresh();
        }
    }

    private void refresh() {
        // The holders are copied into a new list before being handed to the adapter.
        adapter.replaceData(new ArrayList<Object>(PushMsgManager.getInstance().getHolders(filterType)));
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks, then deletes the pushes of every channel listed.
     */
    public void onDeleteClick() {
        // With no rows there is nothing to delete, so no dialog is shown.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.message_msg_del_confirm)
                .setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        // Only rows currently shown are deleted, so a filter limits the deletion
                        // to its device type.
                        for (Object row : adapter.getData()) {
                            PushMsgHolder holder = (PushMsgHolder) row;
                            PushMsgManager.getInstance().delete(holder.getmStrUID(), holder.getmStrChnNum());
                        }
                        // The shared cache reloads its push messages after the deletions, then
                        // this list reloads.
                        MessageShowCache.getInstance().refreshPushMessages();
                        refresh();
                    }
                })
                .setNegativeButton(R.string.mobile_common_cancel, null)
                .show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PushMsgHolder holder = (PushMsgHolder) adapter.getItem(position);
        // Marked read before the channel's list opens, so the row is read when onResume refreshes
        // on return.
        PushMsgManager.getInstance().markRead(holder.getmStrUID(), holder.getmStrChnNum());
        Intent intent = new Intent(getActivity(), MessageLocalChannelTimeActivity.class);
        intent.putExtra("uid", holder.getmStrUID());
        intent.putExtra("channelNum", holder.getmStrChnNum());
        intent.putExtra("CHANNEL_NAME", holder.getmStrDevName());
        startActivity(intent);
    }
}
