package com.mm.android.messagemodule.phone;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.activity.CommonMessageListActivity;

/**
 * The account's personal messages (device transfers, permission requests, deposits...).
 */
public class PersonMessageActivity extends CommonMessageListActivity {

    @Override
    protected int getEntryId() {
        return R.id.personal_news;
    }
}
