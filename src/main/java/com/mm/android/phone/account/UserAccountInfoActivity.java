/*
 * Builds the page in onCreate, refills the account texts from the user provider on each onResume,
 * and routes clicks by view id in onClick. signOut() serves both the sign-out button and
 * onActivityResult. It ends the session, posts a LogoutSuccessEvent, opens the main screen by
 * route and closes this page.
 */
package com.mm.android.phone.account;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.account.AccountCancellationFragment;
import com.mm.android.usermodule.account.AccountInfoExportActivity;
import com.mm.android.usermodule.account.AccountNickNameActivity;
import com.mm.logic.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The signed-in account: its nickname (editable), its email or phone, the export of its data,
 * its deletion (AccountCancellationFragment, shown over this page; a deleted account, result 33, is
 * signed out) and signing out, which returns to the main screen with "logout" so that it opens the
 * sign-in screen.
 */
public class UserAccountInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.AMCREST2.R.layout.user_account_info_activity);
        CommonTitle title = findViewById(com.mm.android.AMCREST2.R.id.title);
        title.initView(com.mm.android.usermodule.R.drawable.user_module_title_back, 0, R.string.user_account_manager);
        title.setOnTitleClickListener(viewId -> {
            // Only title clicks reported with id 0 close the page; other ids are ignored.
            if (viewId == 0) {
                finish();
            }
        });
        findViewById(com.mm.android.AMCREST2.R.id.account_nickname_layout).setOnClickListener(this);
        findViewById(com.mm.android.AMCREST2.R.id.account_export_layout).setOnClickListener(this);
        findViewById(com.mm.android.AMCREST2.R.id.account_cancellation_layout).setOnClickListener(this);
        findViewById(com.mm.android.AMCREST2.R.id.account_logout).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once, so the texts follow what the provider holds each
        // time the page returns to the front.
        UniUserInfo info = ProviderManager.getUserProvider().getUserInfo();
        ((TextView) findViewById(com.mm.android.AMCREST2.R.id.account_nickname)).setText(info.getNickName());
        ((TextView) findViewById(com.mm.android.AMCREST2.R.id.account_name)).setText(
                TextUtils.isEmpty(info.getEmail()) ? info.getPhone() : info.getEmail());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.mm.android.AMCREST2.R.id.account_nickname_layout) {
            Intent intent = new Intent(this, AccountNickNameActivity.class);
            // The nickname page gets the user info as the "USER_INFO" extra, read from the
            // provider at the moment of the click.
            intent.putExtra("USER_INFO", ProviderManager.getUserProvider().getUserInfo());
            startActivity(intent);
        } else if (id == com.mm.android.AMCREST2.R.id.account_export_layout) {
            startActivity(new Intent(this, AccountInfoExportActivity.class));
        } else if (id == com.mm.android.AMCREST2.R.id.account_cancellation_layout) {
            // The fragment replaces whatever the comment container holds, and its back stack entry
            // lets the back key remove it and show this page again. commitAllowingStateLoss
            // commits even after the state is saved, in which case the change can be lost on
            // restore.
            getSupportFragmentManager().beginTransaction()
                    .replace(com.mm.android.AMCREST2.R.id.comment, AccountCancellationFragment.newInstance())
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else if (id == com.mm.android.AMCREST2.R.id.account_logout) {
            signOut();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 33 && resultCode == RESULT_OK) {
            signOut();
        }
    }

    private void signOut() {
        // Shared by the sign-out button and onActivityResult, so both run the same logout, event
        // and navigation, in that order.
        ProviderManager.getUserProvider().logout();
        EventBus.getDefault().post(new LogoutSuccessEvent(null));
        // The main screen (by its route, as the sign-in page opens it) drops the account's pages and
        // shows the sign-in page.
        ARouter.getInstance().build("/MainModule/activity/CCTVMainActivityPath")
                .withBoolean("logout", true)
                .navigation(this);
        // Closing this page after navigating keeps it from staying behind the main screen.
        finish();
    }
}
