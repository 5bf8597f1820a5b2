/*
 * Lists one day of a local channel's pushes and lets the user open, delete, check, bulk-delete or
 * mark them read. initData reads the arguments, hands the adapter and bundle to the presenter and
 * starts the load. The presenter answers through showMessages and reads choices back through
 * getItem, isSelectMode and getSelectedMessages. Edit mode and the checked pushes live in editMode
 * and selected, which the inner adapter reads on every bind. The host switches edit mode over
 * EventBus, and each page reports whether it has pushes to edit.
 */
package com.mm.android.messagemodulephone.p_local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.MessageLocalChannelConstract;
import com.mm.android.messagemodulebase.mvp.presenter.MessageLocalChannelPresenter;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.db.PushMsgHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One day ("alarmTime") of a local channel's pushes ("strUID", "strChnNum"), newest first. A tap
 * opens the push (playback or detail), a long press deletes it; in edit mode (the host's events)
 * pushes are checked, then deleted or marked read together.
 */
public class MessageLocalChannelTimeFragment extends BaseMvpFragment<MessageLocalChannelConstract.Presenter>
        implements MessageLocalChannelConstract.View, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private LocalMessageAdapter adapter;
    private View emptyView;
    private TextView nameText;
    /**
     * Pushes checked in edit mode. The list is emptied on each edit-mode switch and trimmed to the
     * shown list on every reload; membership relies on PushMsgHolder equality.
     */
    private final ArrayList<PushMsgHolder> selected = new ArrayList<>();
    private boolean editMode;

    public static MessageLocalChannelTimeFragment newInstance(Bundle bundle) {
        MessageLocalChannelTimeFragment fragment = new MessageLocalChannelTimeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_local_channel_time_fragment, container, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new MessageLocalChannelPresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View view) {
        emptyView = view.findViewById(R.id.empty_message_lv);
        nameText = (TextView) view.findViewById(R.id.mode_name);
        ListView listView = (ListView) view.findViewById(R.id.message_list);
        adapter = new LocalMessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments() == null ? new Bundle() : getArguments();
        mPresenter.bindAdapter(adapter);
        mPresenter.dispatchBundleData(bundle);
        // A missing day falls back to today.
        Date day = bundle.getSerializable("alarmTime") != null ? (Date) bundle.getSerializable("alarmTime") : new Date();
        mPresenter.loadMessages(bundle.getString("strUID"), bundle.getString("strChnNum"), day);
    }

    /**
     * True when the page lists pushes, so edit mode has something to act on.
     */
    public boolean isEditable() {
        return adapter != null && adapter.getCount() > 0;
    }

    @Override
    public void showMessages(List<PushMsgHolder> messageList) {
        // Checked pushes that the new list no longer holds are dropped, so the count and
        // isAllSelected match what is shown; for example, 3 checked, one of them gone, leaves 2.
        selected.retainAll(messageList);
        adapter.replaceData(messageList);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(messageList.isEmpty() ? View.VISIBLE : View.GONE);
        // Only a resumed page posts; otherwise a page that is not resumed could override the
        // current page's answer to the host.
        if (isResumed()) {
            postEditable();
        }
    }

    /**
     * The current page (the one resumed) tells the host whether edit mode has pushes to act on.
     */
    @Override
    public void onResume() {
        super.onResume();
        postEditable();
    }

    private void postEditable() {
        EventBus.getDefault().post(new UniMessageEvent(isEditable() ? "event_message_allow_editmode" : "event_message_forbid_editmode"));
    }

    /**
     * The device's name, shown above the list.
     */
    @Override
    public void showError(String error) {
        nameText.setText(error);
    }

    @Override
    public PushMsgHolder getItem(int selectedItem) {
        return adapter.getItem(selectedItem);
    }

    @Override
    public boolean isSelectMode() {
        return editMode;
    }

    @Override
    public ArrayList<PushMsgHolder> getSelectedMessages() {
        // Returns a copy, so changes to the returned list do not touch the selection.
        return new ArrayList<>(selected);
    }

    @Override
    public boolean isAllSelected() {
        // An empty list is never all selected, even though zero checked equals zero listed.
        return adapter.getCount() > 0 && selected.size() == adapter.getCount();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PushMsgHolder holder = adapter.getItem(position);
        if (editMode) {
            // This toggles the push: remove succeeds for a checked push, and otherwise the push is
            // added.
            if (!selected.remove(holder)) {
                selected.add(holder);
            }
            adapter.notifyDataSetChanged();
            // The host gets the checked count and the total, for example 2 and 5.
            EventBus.getDefault().post(new UniMessageEvent("event_message_selectcount_change", selected.size(), adapter.getCount()));
        } else {
            // The presenter receives the row position shifted up by one; for example, the first
            // row is passed as 1.
            mPresenter.onMessageItemClick(holder, position + 1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!editMode) {
            mPresenter.deleteMessage(position + 1);
        }
        // Returning true consumes the long press even in edit mode, so no item click follows it.
        return true;
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Only a visible page acts. The pager keeps the pages beside the current one invisible, so
        // a host event changes just the page the user sees.
        if (!isVisible() || !(event instanceof UniMessageEvent)) {
            return;
        }
        Bundle bundle = ((UniMessageEvent) event).getBundle();
        switch (event.getCode()) {
            case "event_message_editmode":
                // A missing bundle or flag means leaving edit mode. Either way the selection
                // starts empty, and the rows redraw to show or hide their check boxes.
                editMode = bundle != null && bundle.getBoolean("edit", false);
                selected.clear();
                adapter.notifyDataSetChanged();
                break;
            case "event_message_select_all":
                selected.clear();
                if (bundle != null && bundle.getBoolean("selectAll", false)) {
                    // This checks every push currently listed; a false flag leaves none checked.
                    selected.addAll(adapter.getData());
                }
                adapter.notifyDataSetChanged();
                break;
            case "event_message_delete":
                // With nothing checked the command is ignored and edit mode stays on.
                if (!selected.isEmpty()) {
                    mPresenter.deleteSelectedMessages();
                    // Once the presenter has the selection, the page tells the host to leave edit
                    // mode and leaves it itself.
                    EventBus.getDefault().post(new UniMessageEvent("event_message_exit_editmode"));
                    editMode = false;
                }
                break;
            case "event_message_mark":
                if (!selected.isEmpty()) {
                    mPresenter.markSelectedRead();
                    EventBus.getDefault().post(new UniMessageEvent("event_message_exit_editmode"));
                    editMode = false;
                    selected.clear();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A push: what happened and when, marked while unread, with a check box in edit mode.
     */
    private class LocalMessageAdapter extends CommonSwipeAdapter<PushMsgHolder> {

        LocalMessageAdapter() {
            super(R.layout.message_module_listitem_alarm_msg, new ArrayList<PushMsgHolder>(), getActivity());
        }

        @Override
        public void convert(ViewHolder holder, PushMsgHolder item, int position, ViewGroup parent) {
            ((TextView) holder.findViewById(R.id.type_str)).setText(StringUtility.getAlarmStringByType(parent.getContext(), item.getmStrAlarmType()));
            ((TextView) holder.findViewById(R.id.time_str)).setText(item.getmStrDateTime());
            // The unread mark shows only while the push is unread.
            holder.findViewById(R.id.unknow_message_num).setVisibility(item.ismMsgRead() ? View.GONE : View.VISIBLE);
            CheckBox checkBox = (CheckBox) holder.findViewById(R.id.delete_checkbox);
            // editMode and selected are the fragment's fields, so a redraw after either changes
            // shows the current state.
            checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            checkBox.setChecked(selected.contains(item));
            // The box is not clickable, so a tap reaches the row's item click, which toggles
            // selected; the box only mirrors that.
            checkBox.setClickable(false);
        }
    }
}
