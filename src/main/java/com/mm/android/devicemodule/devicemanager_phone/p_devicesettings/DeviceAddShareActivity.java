/*
 * Sends a share request to the presenter with the typed account and a comma-separated rights
 * string. The presenter reports back through three callbacks. showShareResult stores the new
 * account and user id as the result, onShareSuccess closes the screen, and onShareError shows a
 * toast that tells an existing share apart from other failures.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceAddShareConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceAddSharePresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * Shares a device ("deviceSN"; "shareUsers": the accounts it is shared with already) with an
 * account the user types: live view always, playback and alarm messages when ticked. Ends with
 * 20000 and "gx_new_account"/"gx_new_userid" when shared.
 */
public class DeviceAddShareActivity<T extends DeviceAddShareConstract.Presenter> extends BaseMvpActivity<T>
        implements DeviceAddShareConstract.View, View.OnClickListener {
    /**
     * Result code used instead of RESULT_OK when a share succeeds.
     */
    public static final int SHARED = 20000;
    private EditText accountEdit;
    private CheckBox playbackCheck;
    private CheckBox alarmCheck;

    @Override
    protected void initLayout() {
        setContentView(R.layout.devset_add_share);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceAddSharePresenter(this);
    }

    @Override
    protected void initView() {
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_function_share);
        TextView share = (TextView) findViewById(R.id.title_right_text);
        share.setText(R.string.devset_share_send);
        share.setOnClickListener(this);
        accountEdit = (EditText) findViewById(R.id.share_account_edit);
        playbackCheck = (CheckBox) findViewById(R.id.share_right_playback);
        alarmCheck = (CheckBox) findViewById(R.id.share_right_alarm);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            String account = accountEdit.getText().toString().trim();
            // Only surrounding spaces are removed, so an account made only of spaces stops here
            // with a toast and no request.
            if (account.isEmpty()) {
                showToastInfo(R.string.devset_share_no_account);
                return;
            }
            // Preview is always granted. With only alarm ticked the string is "preview,alarm";
            // with both ticked it is "preview,playback,alarm".
            StringBuilder rights = new StringBuilder("preview");
            if (playbackCheck.isChecked()) {
                rights.append(",playback");
            }
            if (alarmCheck.isChecked()) {
                rights.append(",alarm");
            }
            mPresenter.shareDevice(account, rights.toString(), this);
        }
    }

    @Override
    public void showShareResult(int friendType, String account, String userId) {
        Intent result = new Intent();
        result.putExtra("gx_new_account", account);
        result.putExtra("gx_new_userid", userId);
        // The result is only set here; the screen closes later in onShareSuccess, and that is when
        // the result reaches the caller.
        setResult(SHARED, result);
    }

    @Override
    public void onShareSuccess(int friendType) {
        finish();
    }

    @Override
    public void onShareError(int errorCode) {
        // The error code is passed along with the toast, as well as choosing its text.
        showToastInfo(errorCode == DeviceAddSharePresenter.ALREADY_SHARED ? R.string.devset_share_already : R.string.devset_share_failed, errorCode);
    }
}
