/*
 * Menu screen for the check tools: it shows the check tool layout, closes on the title's back
 * action, and opens one of two follow-up screens, the device picker for the push check or the
 * password reset tool, each started from its row with no extras and no result expected.
 */
package com.mm.android.phone.me.checkTool;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.logic.R;

/**
 * The check tools of the me tab: the push alarm check of a device and the device password reset
 * by QR code.
 */
public class CheckToolActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.AMCREST2.R.layout.check_tool_activity);
        CommonTitle title = findViewById(com.mm.android.AMCREST2.R.id.title);
        title.initView(com.mm.android.usermodule.R.drawable.user_module_title_back, 0, R.string.push_check_tool);
        title.setOnTitleClickListener(viewId -> {
            // Only a title click reported as id 0 finishes the screen; any other id is ignored.
            if (viewId == 0) {
                finish();
            }
        });
        findViewById(com.mm.android.AMCREST2.R.id.check_tool_push).setOnClickListener(
                v -> startActivity(new Intent(this, CheckToolDeviceSelectActivity.class)));
        findViewById(com.mm.android.AMCREST2.R.id.check_tool_pwd_reset).setOnClickListener(
                v -> startActivity(new Intent(this, PwdResetToolActivity.class)));
    }
}
