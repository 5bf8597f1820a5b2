/*
 * Serves as the base view for the second verification step. It binds the code entry, resend,
 * submit and error views from one layout, and leaves the title and tip text to subclasses through
 * initContent. getDelegateClass maps a packed verification type to one of four subclasses by
 * account type and function. The code input enables submit only once entry is complete. The
 * countdown widget disables the resend button when it starts and enables it when it finishes.
 */
package com.mm.android.usermodule.register;

import android.os.Build;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.view.AppDelegate;
import com.mm.android.usermodule.utils.AccountFunctionSpec;
import com.mm.android.usermodule.widget.ValidEditTextView;
import com.mm.android.usermodule.widget.VerificationCodeInputView;

public abstract class  UserVerificationStep2Delegate extends AppDelegate {
    private TextView titleName;
    private TextView validCodeTip;
    private ValidEditTextView validCodeEdit;
    private TextView submitButton;
    private TextView resendButton;
    private TextView errorTip;
    private VerificationCodeInputView codeInput;

    /**
     * Example: account type 1073741824 with function 1 returns EmailForgetStep2Delegate. Any
     * unmatched type or function falls back to PhoneRegisterStep2Delegate instead of failing.
     */
    public static Class<? extends UserVerificationStep2Delegate> getDelegateClass(int verificationType) {
        int accountType = AccountFunctionSpec.getAccountType(verificationType);
        int accountFunc = AccountFunctionSpec.getFunction(verificationType);
        // account type 0: phone, 1073741824: email; function 0: register, 1: forget password
        if (accountType == 0) {
            if (accountFunc == 0) {
                return PhoneRegisterStep2Delegate.class;
            } else if (accountFunc == 1) {
                return PhoneForgetStep2Delegate.class;
            }
        } else if (accountType == 1073741824) {
            if (accountFunc == 0) {
                return EmailRegisterStep2Delegate.class;
            } else if (accountFunc == 1) {
                return EmailForgetStep2Delegate.class;
            }
        }
        return PhoneRegisterStep2Delegate.class;
    }

    @Override
    public void initViews() {
        super.initViews();

        titleName = findView(R.id.title_name);
        validCodeTip = findView(R.id.valide_code_tip);
        resendButton = findView(R.id.valid_code_again);

        /*验证码计时开始或结束时更新重发按钮状态*/
        validCodeEdit = findView(R.id.et_valid_code);
        // These callbacks change only the resend button: it is grey and unclickable while
        // counting, and back to the main color when finished.
        validCodeEdit.setValidCodeEventListener(new ValidEditTextView.ValidViewStartOrFinishEvent() {

            @Override
            public void onFinish() {
                /*计时结束，重发按钮恢复可用*/
                resendButton.setEnabled(true);
                resendButton.setClickable(true);
                resendButton.setTextColor(getContext().getResources().getColor(R.color.color_common_default_main_bg));
            }

            @Override
            public void onStart() {
                /*计时开始，重发按钮不可用*/
                resendButton.setEnabled(false);
                resendButton.setClickable(false);
                resendButton.setTextColor(getContext().getResources().getColor(R.color.color_common_level2_text));
            }
        });


        submitButton = findView(R.id.submit_button);
        errorTip = findView(R.id.error_tip);
        codeInput = findView(R.id.vciv_code_input);
        // onInput disables submit on any change and onComplete re-enables it, so editing a full
        // code locks submit until it is complete again.
        codeInput.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onComplete(String code) {
                LogHelper.d("UserModule", "code input complete", null);
                setSubmitEnabled(true);
            }

            @Override
            public void onInput() {
                LogHelper.d("UserModule", "code change...", null);
                setSubmitEnabled(false);
            }
        });

        // Shows the title's direct button with the go-to-login text.
        TextView textView = findView(R.id.title_direct_btn);
        textView.setText(R.string.door_db_tip_go_login);
        textView.setVisibility(View.VISIBLE);

        // Runs after every view is bound, so subclasses can call setTitle and setValidCodeTip
        // inside initContent.
        initContent();

        // MANUFACTURER is compared against exactly two spellings. On those devices with immersive
        // title enabled, the title bar becomes 100dp tall and the content area gets a 50dp top
        // margin.
        String phoneModel = Build.MANUFACTURER;
        if(ProviderManager.getFeatureProvider().isImmersiveTitle()&&("huawei".equals(phoneModel)||"HUAWEI".equals(phoneModel))) {
            ViewGroup viewGroup = findView(R.id.title_login);
            ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
            params.height = UIUtils.dip2px(getContext(), 100);
            viewGroup.setLayoutParams(params);
            RelativeLayout relativeLayout = findView(R.id.show_area);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            layoutParams.topMargin = UIUtils.dip2px(getContext(), 50);
            relativeLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dmss_user_module_user_verification_step_2_fragment;
    }
    public abstract UniAccountUniversalInfo.AccountType getAccountType();
    public abstract UniAccountUniversalInfo.Usage getUsage();
    public abstract void initContent();
    /**
     * Reads the code from the segmented input view, not from validCodeEdit.
     */
    public String getCode() {
        return codeInput.getCode();
    }
    public void hideErrorTip() {
        // INVISIBLE keeps the tip's space, so the layout does not shift when it toggles.
        errorTip.setVisibility(View.INVISIBLE);
    }
    public void showErrorTip(String errorInfo) {
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(errorInfo);
    }

    /**
     * Resend taps are received through validCodeEdit, not through a listener on resendButton.
     */
    public void setResendClickListener(ValidEditTextView.ValidViewOnclick listener) {
        validCodeEdit.setValidCodeOnclickListener(listener);
    }
    public void setValidCodeTip(String tipString) {
        validCodeTip.setText(tipString);
    }

    public void setSubmitEnabled(boolean enabled){
        submitButton.setEnabled(enabled);
        if(enabled){
            // Besides disabling it, half alpha shows the disabled state.
            submitButton.setAlpha(1f);
        }else{
            submitButton.setAlpha(0.5f);
        }
    }

    public void addCodeTextWatcher(TextWatcher watcher){
        validCodeEdit.addTextWatcher(watcher);
    }

    public void setTitle(int resId){
        titleName.setText(resId);
    }

    public void resetResendButton() {
        validCodeEdit.reset();
    }
}
