/*
 * Hosts BreakMessageFragment as the screen's only content.
 */
package com.mm.android.messagemodule.phone;

import android.os.Bundle;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.activity.BreakMessageFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * The fault messages of the account's devices (BreakMessageFragment).
 */
public class BreakMessageActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_fragment_container);
        // This runs only on a fresh start: after recreation the fragment manager restores the
        // fragment, and replacing it again would create a second instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new BreakMessageFragment()).commit();
        }
    }
}
