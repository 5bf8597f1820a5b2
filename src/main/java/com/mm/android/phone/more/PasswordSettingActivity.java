/*
 * Screen for the app lock password kept in DssPasswordPreferencesProvider. A tap opens
 * PasswordConfirmActivity to set a password. When a password exists and the switch is tapped, it
 * opens PwdDialogActivity to check that password instead. Both return through onActivityResult,
 * which writes the new protection flag and redraws the switch and the modify row.
 */
package com.mm.android.phone.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.base.provider.DssPasswordPreferencesProvider;
import com.mm.android.base.views.PwdDialogActivity;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.logic.R;

/**
 * The app password: a switch that turns the lock on (after setting a password with
 * PasswordConfirmActivity the first time) or off (after the current password is entered in
 * PwdDialogActivity), and a row that sets a new password.
 */
public class PasswordSettingActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Request codes that tell the two returning screens apart in onActivityResult.
     */
    private static final int REQUEST_SET_PASSWORD = 140;
    private static final int REQUEST_CHECK_PASSWORD = 142;
    private View protectSwitch;
    private View modifyRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.AMCREST2.R.layout.password_setting_activity);
        CommonTitle title = findViewById(com.mm.android.AMCREST2.R.id.title);
        title.initView(com.mm.android.usermodule.R.drawable.user_module_title_back, 0, R.string.local_cfg_pwd_protect);
        title.setOnTitleClickListener(viewId -> {
            if (viewId == 0) {
                finish();
            }
        });
        protectSwitch = findViewById(com.mm.android.AMCREST2.R.id.protect_passwd_switch);
        modifyRow = findViewById(com.mm.android.AMCREST2.R.id.modify_passwd_view);
        protectSwitch.setOnClickListener(this);
        modifyRow.setOnClickListener(this);
        showProtection();
    }

    private DssPasswordPreferencesProvider preferences() {
        return DssPasswordPreferencesProvider.getInstance(this);
    }

    private void showProtection() {
        // Any non-zero protection value counts as on; the modify row is visible only while
        // protection is on.
        boolean on = preferences().getPasswordProtection() != 0;
        protectSwitch.setSelected(on);
        modifyRow.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The modify row, or the switch when no password has been stored yet, goes to the
        // set-password screen; otherwise the switch asks for the current password first.
        if (v == modifyRow || preferences().getPassword() == null) {
            startActivityForResult(new Intent(this, PasswordConfirmActivity.class), REQUEST_SET_PASSWORD);
        } else {
            Intent intent = new Intent(this, PwdDialogActivity.class);
            intent.putExtra("password", preferences().getPassword());
            intent.putExtra("type", 1);
            // method names the wanted change: 1 (turn on) when protection is currently 0,
            // otherwise 0 (turn off).
            intent.putExtra("method", preferences().getPasswordProtection() == 0 ? 1 : 0);
            intent.putExtra("isAes", preferences().isAes());
            startActivityForResult(intent, REQUEST_CHECK_PASSWORD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SET_PASSWORD) {
            preferences().setPasswordProtection(1);
        } else if (requestCode == REQUEST_CHECK_PASSWORD && data != null) {
            // The method the dialog returns becomes the new protection value, or 0 when the extra
            // is absent; e.g. tapping the switch while on sends method 0, and a returned 0 turns
            // protection off and hides the modify row.
            preferences().setPasswordProtection(data.getIntExtra("method", 0));
        }
        showProtection();
    }
}
