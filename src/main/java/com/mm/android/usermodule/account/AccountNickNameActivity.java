/*
 * Lets the user edit their nickname. The current UniUserInfo arrives in the intent extras, and the
 * input field is prefilled and filtered. The title bar's save text checks the new name and sends
 * it through the user provider. On success the name from the response goes back to the caller with
 * RESULT_OK and the activity finishes; on failure a toast explains the error and the screen stays
 * open.
 */
package com.mm.android.usermodule.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.NameLengthFilter;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;

public class AccountNickNameActivity extends BaseFragmentActivity implements View.OnClickListener
{
    private ClearPasswordEditText nickNameEdit;
    
    private TextView saveText;
    
    private UniUserInfo userInfo;
    
    private String newNickName;
    
    private SimpleTextChangedListener textWatcher = new SimpleTextChangedListener() {
        @Override
        public void afterTextChanged(Editable editableText) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }
    };
    
    private void initTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.title_center);
        titleView.setText(R.string.user_account_info_username);
        ImageView imageView = (ImageView) findViewById(R.id.title_left_image);
        imageView.setOnClickListener(this);
        saveText = (TextView) findViewById(R.id.title_right_text);
        saveText.setOnClickListener(this);
        saveText.setText(R.string.common_save);
        saveText.setVisibility(View.VISIBLE);
    }
    
    /**
     * Requires initData to have run, since it reads userInfo. The first filter gets a pattern that
     * matches every character other than ASCII letters, digits, hyphen, underscore, @ and the CJK
     * ideograph range; the second gets a limit of 32. With no stored nickname the field stays
     * empty; otherwise the cursor is placed after the prefilled text.
     */
    private void initNickNameInput() {
        initTitleBar();
        nickNameEdit = (ClearPasswordEditText) this.findViewById(R.id.acc_modify_nickname_confirm);
        showSoftInputFromWindow(nickNameEdit);
        nickNameEdit.setFilters(new InputFilter[] { new WordInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"), new NameLengthFilter(32) });
        nickNameEdit.addTextChangedListener(this.textWatcher);
        
        String nickName = this.userInfo.getNickName() != null ? this.userInfo.getNickName().toString() : null;
        if (nickName == null) {
            return;
        }
        nickNameEdit.setText(nickName);
        if (this.userInfo.getNickName() != null) {
            nickNameEdit.setSelection(this.nickNameEdit.getText().toString().length());
        }
    }
    
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Requires extras that hold a UniUserInfo under USER_INFO; initNickNameInput dereferences
        // it.
        userInfo = (UniUserInfo) bundle.getSerializable("USER_INFO");
    }
    
    /**
     * Sends newNickName, which checkNickName must set first. The handler returns early once the
     * activity is destroyed, so it never touches a dead UI. Success returns the response's
     * nickname under USER_MODULE_NICK_NAME; failure expects a BusinessException in msg.obj.
     */
    private void updateNickName() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getUserProvider().checkVerifyCode(newNickName, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isActivityDestory()) {
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1) {
                    toast(R.string.user_account_info_update_success);
                    UniUserInfo accountInfo = (UniUserInfo) msg.obj;
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("USER_MODULE_NICK_NAME", accountInfo.getNickName());
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else {
                    BusinessException exception = (BusinessException) msg.obj;
                    String errorTip = UniBusinessErrorTip.getErrorTip(exception, AccountNickNameActivity.this);
                    toast(errorTip);
                }
            }
        });
    }
    
    /**
     * Stores the field text in newNickName for updateNickName. An empty name is rejected, and so
     * is any name that strDeviceNameFilter would change; only a name that passes through it
     * unchanged is accepted.
     */
    private boolean checkNickName() {
        newNickName = nickNameEdit.getText().toString();
        
        if (TextUtils.isEmpty(newNickName)) {
            toast(R.string.dev_msg_username_null);
            return false;
        }
        
        String tmpNickName = StringHelper.strDeviceNameFilter(newNickName);
        if (newNickName.equals(tmpNickName)) {
            return true;
        } else {
            toast(R.string.user_account_info_update_failed);
            return false;
        }
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text && checkNickName()) {
            updateNickName();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_account_modify_nickname);
        // The keyboard starts hidden, and the window resizes when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initData();
        initNickNameInput();
    }
    
    @Override
    protected void onDestroy() {
        // Closes any progress dialog still shown by a pending update before the activity goes
        // away.
        dismissProgressDialog();
        super.onDestroy();
    }
}
