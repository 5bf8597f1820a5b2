/*
 * Shows the text of one message under a title bar whose back image closes the screen. The intent's
 * "general_message_detail" flag picks AD2MessageContentFragment when true, and
 * PersonalMessageContentFragment when it is false or absent. The chosen fragment gets all the
 * intent's extras as its arguments.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * The text of one message: a device's state message without a recording ("general_message_detail",
 * the alarm under "MESSAGE_INFO") or a personal message (under
 * PersonalMessageContentFragment.messageInfoKey).
 */
public class DetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_detail_activity);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.push_detail);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, and replacing it again would discard its restored state.
        if (savedInstanceState == null) {
            Fragment fragment = getIntent().getBooleanExtra("general_message_detail", false)
                    ? new AD2MessageContentFragment() : new PersonalMessageContentFragment();
            // The extras go over whole, so the fragment reads the same keys the activity was
            // started with; with no extras the fragment gets no arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.message_detail_content, fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
