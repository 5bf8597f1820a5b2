/*
 * Binds the step one views in initViews and reads the spec from the fragment arguments to pick the
 * title, terms visibility and account type. Its getters and setters read or write those views, so
 * initViews must run before any of them is called. The usage and fallback account type come from
 * the spec, while the country is held in a field.
 */
package com.mm.android.usermodule.register;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.view.AppDelegate;
import com.mm.android.usermodule.utils.AccountFunctionSpec;

/**
 * Step one of sign-up and of the forgotten password: the account, the new password, the phone or
 * email choice and, for sign-up, the accepted terms. What it asks for follows the
 * "USER_VERIFICATION_TYPE" argument (AccountFunctionSpec).
 */
public class UserVerificationStep1Delegate extends AppDelegate {
    /**
     * All view fields stay null until initViews runs.
     */
    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView countryText;
    private View phoneTab;
    private View emailTab;
    private View protocolCheck;
    private View submitButton;
    /**
     * Starts empty, so getAreaCode returns an empty string before setCountry is called.
     */
    private String country = "";

    /**
     * Ignores verificationType and returns this class for every spec.
     */
    public static Class<? extends UserVerificationStep1Delegate> getDelegateClass(int verificationType) {
        return UserVerificationStep1Delegate.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dmss_user_module_user_verification_step_1_fragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        accountEdit = findView(R.id.user_verification_account);
        passwordEdit = findView(R.id.user_verification_password);
        countryText = findView(R.id.user_verification_country);
        phoneTab = findView(R.id.change_type_phone);
        emailTab = findView(R.id.change_type_email);
        protocolCheck = findView(R.id.protocol_iv);
        submitButton = findView(R.id.submit_button);
        // Register means the function part is 0. Spec 1 gives function 1: reset title, terms
        // hidden, submit enabled. Spec (1 << 30) | 0 gives function 0: register with email type.
        boolean register = getFunction() == 0;
        ((TextView) findView(R.id.title_name)).setText(register ? R.string.user_pwd_login_register : R.string.text_pwd_reset);
        findView(R.id.protocol_layout).setVisibility(register ? View.VISIBLE : View.GONE);
        // For sign-up, submit starts disabled and becomes enabled only once toggleProtocolChecked
        // selects the terms.
        submitButton.setEnabled(!register);
    }

    private int getFunction() {
        // A missing argument reads as 0, i.e. register.
        return AccountFunctionSpec.getFunction(getArguments().getInt("USER_VERIFICATION_TYPE", 0));
    }

    public String getAccount() {
        // The account is trimmed, but getPassword keeps spaces, so spaces count as password
        // characters.
        return accountEdit.getText().toString().trim();
    }

    public void setAccount(String account) {
        accountEdit.setText(account);
    }

    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    /**
     * With the phone/email choice shown, the selected tab; otherwise the type of the verification.
     */
    public UniAccountUniversalInfo.AccountType getAccountType() {
        // setChangeTypeVisibility shows both tabs together, so the phone tab's visibility stands
        // for both. When they are shown, anything but a selected phone tab, even no tab selected,
        // gives Email.
        if (phoneTab.getVisibility() == View.VISIBLE) {
            return isPhoneSelected() ? UniAccountUniversalInfo.AccountType.Phone : UniAccountUniversalInfo.AccountType.Email;
        }
        // Type bits 0 give Phone and 1 << 30 gives Email.
        return AccountFunctionSpec.getAccountType(getArguments().getInt("USER_VERIFICATION_TYPE", 0)) == 0
                ? UniAccountUniversalInfo.AccountType.Phone : UniAccountUniversalInfo.AccountType.Email;
    }

    public UniAccountUniversalInfo.Usage getUsage() {
        // Every nonzero function, such as 7 or 8, maps to ResetPassword.
        return getFunction() == 0 ? UniAccountUniversalInfo.Usage.Register : UniAccountUniversalInfo.Usage.ResetPassword;
    }

    public void setPolicyText(String servicePolicy, String privacyPolicy, ClickableSpan serviceSpan, ClickableSpan privacySpan) {
        TextView protocolText = findView(R.id.protocol_text);
        // Appends to the text already shown, so each call adds both policy names again.
        SpannableStringBuilder text = new SpannableStringBuilder(protocolText.getText());
        // Spans cover only the appended names. With 20 chars of prefix and a 5-char service name,
        // the service span is 20 to 25 and the privacy span starts at 25.
        int start = text.length();
        text.append(servicePolicy);
        text.setSpan(serviceSpan, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = text.length();
        text.append(privacyPolicy);
        text.setSpan(privacySpan, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(text);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The sign-up needs the terms accepted.
     */
    public void toggleProtocolChecked() {
        protocolCheck.setSelected(!protocolCheck.isSelected());
        // The submit button's enabled state follows the new checked state.
        submitButton.setEnabled(protocolCheck.isSelected());
    }

    public void setChangeTypeVisibility(int visibility) {
        phoneTab.setVisibility(visibility);
        emailTab.setVisibility(visibility);
    }

    public void setChangeMethodVisibility(int visibility) {
        findView(R.id.change_method).setVisibility(visibility);
    }

    /**
     * Does not clear the email tab; callers set both tabs themselves.
     */
    public void setPhoneSelected(boolean selected) {
        phoneTab.setSelected(selected);
        accountEdit.setHint(selected ? R.string.user_module_input_phone : R.string.user_module_input_email);
    }

    public boolean isPhoneSelected() {
        return phoneTab.isSelected();
    }

    public void setEmailSelected(boolean selected) {
        emailTab.setSelected(selected);
    }

    public boolean isEmailSelected() {
        return emailTab.isSelected();
    }

    /**
     * The country whose calling code a phone account uses; empty hides it.
     */
    public void setCountry(String country) {
        // Null is stored as empty, so the isEmpty checks below and getAreaCode never meet null.
        this.country = country == null ? "" : country;
        countryText.setText(this.country.isEmpty() ? "" : CountryHelper.getCountryNum(this.country));
        countryText.setVisibility(this.country.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public String getAreaCode() {
        // Gives the calling code of the stored country, or an empty string when no country is set.
        return country.isEmpty() ? "" : CountryHelper.getCountryNum(country);
    }
}
