/*
 * Runs a verification-code page for one of two account functions picked through
 * AccountFunctionSpec. start passes only the function, so onCreate builds the account info from
 * the user provider and requests a code at once. startForResult passes ready-made info, and no
 * request is made here. The confirm button attaches the typed code to that info, then calls
 * logoutAccount in a BusinessRunnable for function 8, or resetPassword on the user provider
 * otherwise. Both paths report to an LCBusinessHandler, where what 1 means success.
 */
package com.mm.android.usermodule.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BusinessRunnable;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.utils.AccountFunctionSpec;

/**
 * Confirms an account change with the code sent to the account. Function 8 (AccountFunctionSpec)
 * deletes the account: the cloud removes it when the code is right (ISaasService.logoutAccount),
 * and the caller gets RESULT_OK. Function 7 exports the account data: the code is sent here, and
 * the cloud's check of it sends the data to the account; the export page then closes
 * ("accountInfoExport").
 */
public class UserChangeActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Intent keys shared by start, startForResult and onCreate.
     */
    private static final String EXTRA_SPEC = "user_change_function";
    private static final String EXTRA_INFO = "user_change_info";
    private UniAccountUniversalInfo info;
    private EditText codeEdit;
    private LCBusinessHandler handler;

    /**
     * Passes no info, which makes onCreate build it and request a code itself.
     */
    public static void start(Activity activity, int functionSpec) {
        activity.startActivity(new Intent(activity, UserChangeActivity.class).putExtra(EXTRA_SPEC, functionSpec));
    }

    /**
     * Passing info here skips the code request in onCreate.
     */
    public static void startForResult(Activity activity, int functionSpec, UniAccountUniversalInfo info, int requestCode) {
        Intent intent = new Intent(activity, UserChangeActivity.class);
        intent.putExtra(EXTRA_SPEC, functionSpec);
        intent.putExtra(EXTRA_INFO, info);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the raw extra, 0 when absent, and maps it through AccountFunctionSpec.getFunction.
     * onCreate, buildInfo and onClick each call this again instead of storing the result.
     */
    private int getFunction() {
        return AccountFunctionSpec.getFunction(getIntent().getIntExtra(EXTRA_SPEC, 0));
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_user_change_activity);
        CommonTitle title = findViewById(R.id.title);
        // Any function other than 8 gets the export title.
        title.initView(R.drawable.user_module_title_back, 0, getFunction() == 8 ? R.string.user_account_cancellation : R.string.user_account_info_export);
        title.setOnTitleClickListener(viewId -> {
            if (viewId == 0) {
                finish();
            }
        });
        codeEdit = findViewById(R.id.user_change_code);
        findViewById(R.id.user_change_confirm).setOnClickListener(this);
        info = (UniAccountUniversalInfo) getIntent().getSerializableExtra(EXTRA_INFO);
        // Info is absent only when the page was opened with start.
        if (info == null) {
            info = buildInfo();
            sendCode();
        }
        ((TextView) findViewById(R.id.user_change_tip)).setText(String.format(getString(R.string.user_account_valid_code_sent_to_email_address),
                info.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? StringHelper.getSecretPhone(info.getAccount()) : StringHelper.getSecretEmail(info.getAccount())));
    }

    /**
     * The account's email, or its phone when it has no email.
     */
    private UniAccountUniversalInfo buildInfo() {
        UniUserInfo userInfo = ProviderManager.getUserProvider().getUserInfo();
        // Usage is AccountInfoExport for function 7 and null for any other function.
        UniAccountUniversalInfo.Usage usage = getFunction() == 7 ? UniAccountUniversalInfo.Usage.AccountInfoExport : null;
        // Email wins: a non-empty email builds email info, and otherwise phone info is built, even
        // from an empty phone.
        if (!TextUtils.isEmpty(userInfo.getEmail())) {
            return UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), usage);
        }
        return UniAccountUniversalInfo.createChangePhoneInfo(userInfo.getPhone(), usage);
    }

    private void sendCode() {
        handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Success is silent; a failure shows its error tip unless the page is already
                // closing.
                if (msg.what != 1 && !isFinishing()) {
                    toast(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, UserChangeActivity.this));
                }
            }
        };
        ProviderManager.getUserProvider().registerAccount(info, handler);
    }

    @Override
    public void onClick(View v) {
        String code = codeEdit.getText().toString().trim();
        // Whitespace is trimmed first, so a code made only of spaces is rejected too.
        if (TextUtils.isEmpty(code)) {
            toast(R.string.user_module_input_code);
            return;
        }
        info.setValideCode(code);
        showProgressDialog(R.layout.common_progressdialog_layout);
        handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Returns before touching the dialog or the views once the page is closing.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1) {
                    // Function 8 ends with RESULT_OK for the caller. Any other function shows a
                    // toast and posts the accountInfoExport event. The page finishes either way.
                    if (getFunction() == 8) {
                        setResult(RESULT_OK);
                    } else {
                        toast(R.string.user_module_export_sent);
                        new BaseEvent("accountInfoExport").notifyEvent();
                    }
                    finish();
                } else {
                    toast(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, UserChangeActivity.this));
                }
            }
        };
        // For function 8, doBusiness sends what 1 with the cloud's result to the same handler; any
        // other function reports through resetPassword.
        if (getFunction() == 8) {
            new BusinessRunnable(handler) {
                @Override
                public void doBusiness() throws BusinessException {
                    getHander().obtainMessage(1, ProviderManager.getSaasService().logoutAccount(info, 10000)).sendToTarget();
                }
            };
        } else {
            ProviderManager.getUserProvider().resetPassword(info, handler);
        }
    }
}
