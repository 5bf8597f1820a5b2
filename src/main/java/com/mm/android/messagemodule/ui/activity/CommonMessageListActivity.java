/*
 * Lists the messages of the entry chosen by getEntryId and opens a detail page for a tapped row.
 * onCreate sets the title and adapter, then loadMessages asks the message provider for that
 * entry's list. The provider answers on an LCBusinessHandler, whose result replaces the adapter
 * data and toggles the empty view. A tap routes system messages to a dialog and personal messages
 * by type to a detail activity. An unbind-answer event rewrites the matching personal message's
 * JSON content in the adapter's own items.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.utils.MessageConstant;
import com.mm.android.messagemodulephone.p_detail.ApplyPermissionDetailActivity;
import com.mm.android.messagemodulephone.p_detail.DepositMessageDetailActivity;
import com.mm.android.messagemodulephone.p_detail.UnBindDeviceMessageDetailActivity;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one message-center entry (MessageConstant.KEY_MESSAGE_ENTRY_ID: the personal,
 * system or video entry's view id), newest first, from the cloud. A personal message opens the
 * page of its kind (permission request, device transfer, deposit, else its text), a system message
 * its dialog.
 */
@Route(path = "/MessageModule/activity/CommonMessageListActivity")
public class CommonMessageListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Its items are what onItemClick passes on and what onMessageEvent edits in place.
     */
    private CommonAdapter<UniMessageInfo> adapter;
    /**
     * Visible only when the adapter holds no rows after a load attempt; it is set in both the
     * success and the failure branch.
     */
    private View emptyView;

    /**
     * The entry the list shows.
     */
    protected int getEntryId() {
        // Falls back to the personal entry when the extra is absent. A subclass can override this
        // to pin one entry, and since onCreate and loadMessages both call it, the title and the
        // request follow the same entry.
        return getIntent().getIntExtra(MessageConstant.KEY_MESSAGE_ENTRY_ID, R.id.personal_news);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_common_message_list);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        // The system id gives the system title and the video id the video-message title; any other
        // id, including the default, gives the personal title.
        int entry = getEntryId();
        ((TextView) findViewById(R.id.title_center)).setText(entry == R.id.system_news ? R.string.message_module_system
                : entry == R.id.video_news_layout ? R.string.message_message_videomsg : R.string.message_module_personal);
        emptyView = findViewById(R.id.empty_message_lv);
        ListView listView = (ListView) findViewById(R.id.message_list);
        adapter = new CommonAdapter<UniMessageInfo>(R.layout.message_module_listitem_message, new ArrayList<UniMessageInfo>(), this) {
            @Override
            public void convert(ViewHolder holder, UniMessageInfo item, int position, ViewGroup parent) {
                // Personal messages carry their text in their own getters, while any other kind
                // falls back to the base fields mTitle and mContentTitle.
                String title = item instanceof UniUserPushMessageInfo ? ((UniUserPushMessageInfo) item).getTitle() : item.mTitle;
                String content = item instanceof UniUserPushMessageInfo ? ((UniUserPushMessageInfo) item).getContent() : item.mContentTitle;
                // the request kinds (unbind, share, deposit) carry their data as JSON for the
                // detail page: the row shows their title only
                if (content != null && content.trim().startsWith("{")) {
                    content = "";
                }
                ((TextView) holder.findViewById(R.id.msg_title)).setText(title);
                ((TextView) holder.findViewById(R.id.tv_content)).setText(content);
                ((TextView) holder.findViewById(R.id.msg_time)).setText(TimeUtils.long2String(item.getTime(), "yy/MM/dd HH:mm:ss"));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadMessages();
    }

    private void loadMessages() {
        // This wait dialog cannot be cancelled; the handler dismisses it in both branches unless
        // the activity is already destroyed.
        showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                // The answer can arrive after the activity is gone, and its views and dialog are
                // then left alone.
                if (isActivityDestory()) {
                    return;
                }
                dismissProgressDialog();
                // A what of 1 carries the list in obj; any other value is a failure whose arg1
                // becomes the error tip.
                if (msg.what == 1) {
                    List<UniMessageInfo> list = new ArrayList<>();
                    // A null result counts as an empty list, so the empty view shows rather than
                    // addAll failing on null.
                    if (msg.obj != null) {
                        list.addAll((List<UniMessageInfo>) msg.obj);
                    }
                    adapter.replaceData(list);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    toast(UniBusinessErrorTip.getErrorTipInt(msg.arg1), 0);
                    // A failure keeps the rows already shown, so the empty view appears only when
                    // there were none, as on a first load.
                    emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        };
        // Each entry has its own provider request. The video entry asks with empty device and
        // channel ids, and any other id, as with the title, gets the personal list.
        int entry = getEntryId();
        if (entry == R.id.system_news) {
            ProviderManager.getMessageProvider().requestMessageSummary(handler);
        } else if (entry == R.id.video_news_layout) {
            ProviderManager.getMessageProvider().requestChannelMessages("", "", handler);
        } else {
            ProviderManager.getMessageProvider().requestPendingMessages(handler);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UniMessageInfo item = adapter.getItem(position);
        Intent intent = new Intent();
        if (item instanceof UniSystemMessageInfo) {
            intent.setClass(this, SystemPushDialogActivity.class);
            intent.putExtra(SystemPushDialogActivity.KEY_MESSAGE_INFO, item);
        } else if (item instanceof UniUserPushMessageInfo) {
            String type = ((UniUserPushMessageInfo) item).getType();
            // Every personal detail page gets the message under "detail", and the plain-text page
            // also gets it under its own key.
            intent.putExtra("detail", item);
            // Type names are compared ignoring case: the three permission or share kinds share one
            // page, as do transfer and unbind.
            if ("applyPermission".equalsIgnoreCase(type) || "browToClientDeviceShare".equalsIgnoreCase(type)
                    || "reverseShareDevice".equalsIgnoreCase(type)) {
                intent.setClass(this, ApplyPermissionDetailActivity.class);
            } else if ("equipmentTransfer".equalsIgnoreCase(type) || "unbind".equalsIgnoreCase(type)) {
                intent.setClass(this, UnBindDeviceMessageDetailActivity.class);
            } else if ("equipmentEntrusting".equalsIgnoreCase(type)) {
                intent.setClass(this, DepositMessageDetailActivity.class);
            } else {
                intent.setClass(this, DetailActivity.class);
                intent.putExtra(PersonalMessageContentFragment.messageInfoKey, item);
            }
        } else {
            // A row of any other class opens nothing.
            return;
        }
        goToActivity(intent);
    }

    /**
     * An unbind request answered on its page: the message keeps the answer (agreed "01", refused
     * "02") and when, as its page reads them.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Only the unbind answer is handled; every other event stops after the base class has seen
        // it.
        if (!"event_message_personal_unbind_device".equals(event.getCode())) {
            return;
        }
        Bundle bundle = ((UniMessageEvent) event).getBundle();
        for (UniMessageInfo item : adapter.getData()) {
            // Every personal row with the event's msgId is updated. Content that is not JSON
            // throws JSONException, which is logged, and that row keeps its old content.
            if (item instanceof UniUserPushMessageInfo && item.getId() == bundle.getLong("msgId")) {
                try {
                    JSONObject content = new JSONObject(((UniUserPushMessageInfo) item).getContent());
                    // Besides the answer, messageDealTime is set to the current time in whole
                    // seconds, for example 12345 ms becomes 12.
                    content.put("messageStatus", bundle.getBoolean("messageStatus") ? "01" : "02");
                    ((UniUserPushMessageInfo) item).setContent(content.put("messageDealTime", System.currentTimeMillis() / 1000).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The title's left image is the only view registered with this listener, so it is the only
        // click that finishes.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
