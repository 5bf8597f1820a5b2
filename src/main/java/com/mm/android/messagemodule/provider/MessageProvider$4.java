package com.mm.android.messagemodule.provider;

import android.content.Intent;
import android.os.Message;

import com.mm.android.messagemodule.ui.activity.SystemPushDialogActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.utils.PreferencesHelper;

import java.util.List;

/**
 * Handles what=1 carrying system messages. Only the first entry is considered.
 */
class MessageProvider$4 extends LCBusinessHandler {
    MessageProvider provider;

    @Override
    public void handleBusiness(Message msg) {
        if (msg.what == 1) {
            List<UniSystemMessageInfo> messageInfos = (List) msg.obj;
            if (messageInfos != null && messageInfos.size() > 0) {
                UniSystemMessageInfo systemMessageInfo = (UniSystemMessageInfo) messageInfos.get(0);
                // Only show the dialog for a message that was not shown last time
                if (systemMessageInfo.getId() != PreferencesHelper.getInstance(this.provider.mContext).getLong("message_module_last_show_system_dialog_message_id")) {
                    Intent intent = new Intent(this.provider.mContext, SystemPushDialogActivity.class);
                    intent.putExtra(SystemPushDialogActivity.KEY_MESSAGE_INFO, systemMessageInfo);
                    intent.addFlags(268435456);
                    this.provider.mContext.startActivity(intent);
                }
            }
        }
    }
}
