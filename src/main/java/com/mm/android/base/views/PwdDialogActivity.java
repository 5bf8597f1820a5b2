package com.mm.android.base.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.mm.android.base.event.PersonCenterEvent;
import com.mm.android.base.provider.DssPasswordPreferencesProvider;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.AESHelper;
import com.mm.logic.R;

/**
 * Asks for the app password. The caller hands over the stored password ("password", AES-encrypted
 * when "isAes" is set) and, for the settings screen, a "method" that goes back with the answer.
 * A wrong password is refused and the dialog stays. The right one finishes the dialog with
 * RESULT_OK for a caller that waits for a result, or posts "pwd_protection_right" when nobody
 * waits (the lock shown when the app returns from the background, "flag"). Cancelling answers
 * RESULT_CANCELED, or for that lock posts "pwd_protection_cancel" and closes the app's screens.
 */
public class PwdDialogActivity extends BaseActivity implements View.OnClickListener {

    private String password;
    private boolean isAes;
    private boolean fromBackground;
    private int method;
    private EditText input;
    private View error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell_pwd_dialog);
        Intent intent = getIntent();
        password = intent.getStringExtra("password");
        isAes = intent.getBooleanExtra("isAes", false);
        fromBackground = intent.getBooleanExtra("flag", false);
        method = intent.getIntExtra("method", 0);
        input = findViewById(R.id.pwd_dialog_input);
        error = findViewById(R.id.pwd_dialog_error);
        findViewById(R.id.pwd_dialog_confirm).setOnClickListener(this);
        findViewById(R.id.pwd_dialog_cancel).setOnClickListener(this);
    }

    @Override
    protected boolean initImmerse() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pwd_dialog_confirm) {
            checkPassword(input.getText().toString());
        } else if (v.getId() == R.id.pwd_dialog_cancel) {
            cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkPassword(String entered) {
        String expected = isAes && password != null
                ? AESHelper.decrypt(password, DssPasswordPreferencesProvider.AES_KEY) : password;
        if (TextUtils.isEmpty(entered) || !entered.equals(expected)) {
            error.setVisibility(View.VISIBLE);
            input.setText("");
            return;
        }
        Intent data = new Intent();
        data.putExtra("method", method);
        if (getCallingActivity() != null) {
            setResult(Activity.RESULT_OK, data);
        } else {
            new PersonCenterEvent("pwd_protection_right", data).notifyEvent();
        }
        finish();
    }

    private void cancel() {
        if (getCallingActivity() != null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        new PersonCenterEvent("pwd_protection_cancel").notifyEvent();
        finish();
        if (fromBackground) {
            MyApplication.getInstance().finishAllActivities();
        }
    }
}
