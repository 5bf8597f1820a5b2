/*
 * Shows the UniSystemMessageInfo from the intent: its title, its time as "yy/MM/dd HH:mm:ss" and
 * its content title. The OK button closes the screen. Each time the screen is created, the
 * message's id is stored through PreferencesHelper under
 * "message_module_last_show_system_dialog_message_id".
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;

/**
 * A system message shown as a dialog. The message is remembered as shown, so the same message does
 * not pop up again.
 */
public class SystemPushDialogActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * The caller must put the Serializable message under this extra key.
     */
    public static final String KEY_MESSAGE_INFO = "message_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_system_push_dialog);
        UniSystemMessageInfo info = (UniSystemMessageInfo) getIntent().getSerializableExtra(KEY_MESSAGE_INFO);
        // Without a message the screen closes at once, and no id is stored.
        if (info == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.msg_title)).setText(info.mTitle);
        ((TextView) findViewById(R.id.msg_time)).setText(TimeUtils.long2String(info.getTime(), "yy/MM/dd HH:mm:ss"));
        ((TextView) findViewById(R.id.tv_content)).setText(info.mContentTitle);
        findViewById(R.id.ok_btn).setOnClickListener(this);
        // This runs on every onCreate, including recreation, so the stored id is always that of
        // the message on screen.
        PreferencesHelper.getInstance(this).set("message_module_last_show_system_dialog_message_id", info.getId());
    }

    @Override
    public void onClick(View v) {
        // Only ok_btn is registered, so any click here closes the screen.
        finish();
    }
}
