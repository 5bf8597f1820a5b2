package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceDepositCancelReasonConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceDepositCancelReasonPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class DeviceDepositCancelReasonActivity<T extends DeviceDepositCancelReasonConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, TextWatcher, DeviceDepositCancelReasonConstract.View {
    private TextView reasonNumText;

    private EditText cancelReasonEdit;


    @Override
    public void showCancelResult(Intent intent) {
        // The presenter's intent goes back unchanged; DeviceShareListActivity handles it under
        // request 220 and reads a "cancelShare" extra from it.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts the untrimmed text, so leading and trailing spaces add to the counter even though
        // they are trimmed on submit; e.g. "  hi" shows "4/255". This method only displays the
        // length and does not stop typing at 255.
        String reason = s.toString().length() + "/" + 255;
        reasonNumText.setText(reason);
    }

    public String escapeUnicode(String content) {
        char[] chars = content.toCharArray();
        String escaped = "";
        for (int i = 0; i < chars.length; ++i) {
            String hex = Integer.toHexString(chars[i]);
            // pad to the four hex digits of a \\uXXXX escape
            while (hex.length() < 4) {
                hex = "0" + hex;
            }
            escaped = escaped + "\\u" + hex;
        }
        return escaped;
    }

    @Override
    protected void initData() {
        // The presenter reads whatever it needs from the launch intent before any cancel request
        // can be sent.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_deposit_cancel_reason);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceDepositCancelReasonPresenter(this, this);
    }

    @Override
    protected void initView() {
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.deposit_cancel);
        ImageView leftBtn = (ImageView) findViewById(R.id.title_left_image);
        leftBtn.setBackgroundResource(R.drawable.title_btn_back);
        leftBtn.setOnClickListener(this);
        TextView rightText = (TextView) findViewById(R.id.title_right_text);
        rightText.setText(R.string.share_to_company_submit);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        reasonNumText = (TextView) findViewById(R.id.reason_num);
        cancelReasonEdit = (EditText) findViewById(R.id.cancel_reason_edit);
        // The watcher is added only after reasonNumText is assigned, because afterTextChanged
        // writes to it.
        cancelReasonEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (R.id.title_left_image == vId) {
            finish();
        } else if (R.id.title_right_text == vId) {
            // An empty or all-space reason is still sent, as an empty escaped string.
            mPresenter.cancelDeposit(escapeUnicode(cancelReasonEdit.getText().toString().trim()));
        }
    }

}
