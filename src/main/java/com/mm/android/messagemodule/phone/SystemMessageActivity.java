/*
 * Fixes the common message list to the system entry, so its title and cloud request are the system
 * ones.
 */
package com.mm.android.messagemodule.phone;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.activity.CommonMessageListActivity;

/**
 * The system messages of the platform.
 */
public class SystemMessageActivity extends CommonMessageListActivity {

    @Override
    protected int getEntryId() {
        return R.id.system_news;
    }
}
