/*
 * Runs the first step of account verification. It collects an account and password through a
 * delegate chosen from the USER_VERIFICATION_TYPE argument, checks the password locally, and sends
 * a register request through the account provider. On success it pushes
 * UserVerificationStep2Fragment onto the back stack with the built UniAccountUniversalInfo, the
 * same type and the country string. On error code 2026 it shows a dialog, and for one verification
 * type with server switching enabled it retries once after changing the server mode. The
 * phone/email toggle and the change-method button rebuild this fragment with a switched type, so
 * the layout changes only through arguments.
 */
package com.mm.android.usermodule.register;

import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.utils.AccountFunctionSpec;
import com.mm.android.usermodule.widget.UMLCAlertDialogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Reads the arguments USER_VERIFICATION_TYPE (int, default 0),
 * USER_VERIFICATION_PARAMETER_COUNTRYS and USER_VERIFICATION_ACCOUNT, and takes all input through
 * viewDelegate.
 */
public class UserVerificationStep1Fragment extends FragmentPresenter<UserVerificationStep1Delegate> implements View.OnClickListener {

    /**
     * Returns an instance with no arguments, so callers must set a Bundle holding
     * USER_VERIFICATION_TYPE before it is shown. getDelegateClass and initData call getArguments()
     * and use the result without a null check.
     */
    public static Fragment newInstance() {
        return new UserVerificationStep1Fragment();
    }

    private void submitRegister() {
        DisplayUtil.closeInputMethod(getActivity());
        // A second rule set from StringHelper, applied after checkPasswordValid has already passed
        // in onClick. Failing it stops before any progress dialog or request.
        if(!StringHelper.checkPassword(viewDelegate.getPassword())){
            toast(R.string.common_password_inconformity_rules, 0);
            return;
        }
        final UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(viewDelegate.getAccountType());
        info.setUsage(viewDelegate.getUsage());

        info.setAccount(viewDelegate.getAccount());
        // The raw password and its getAccountPasswd form are both stored on the same request
        // object.
        info.setOriginalPassword(viewDelegate.getPassword());
        info.setPassword(StringUtils.getAccountPasswd(viewDelegate.getPassword()));
        // The area code is filled only when the server country supports phone accounts and the
        // typed account looks like a phone number. In that case the type is forced to Phone even
        // if the delegate reported email. Every other case sends an empty area code.
        String country = ProviderManager.getConfigProvider().getServerCountry(mContext);
        if (CountryHelper.supportPhone(country)) {
            if (StringHelper.isPhone(viewDelegate.getAccount())) {
                info.setAreaCode(CountryHelper.getCountryNum(country));
                info.setAccountType(UniAccountUniversalInfo.AccountType.Phone);
            } else {
                info.setAreaCode("");
            }
        } else {
            info.setAreaCode("");
        }
        // The success branch and each error branch below dismiss this dialog, but only while the
        // fragment is still added.
        showProgressDialog(R.layout.common_progressdialog_layout);

        ProviderManager.getAccountProvider().registerAccount(info, new LCBusinessHandler() {

            @Override
            final public void handleBusiness(Message msg) {
                // Results that arrive after the fragment is detached are ignored, since
                // getActivity() and the delegate are needed below.
                if (isAdded() && getActivity() != null) {
                    // Any what other than 1 is handled as a failure, and msg.obj is cast to
                    // BusinessException.
                    if (msg.what == 1) {
                        dismissProgressDialog();
                        goToStep2(info);
                    } else {
                        BusinessException exception = (BusinessException) msg.obj;
                        // Error 2026 shows a dialog instead of a toast. The dialog key is chosen
                        // from the delegate's account type, phone or email.
                        if (exception.errorCode == 2026) {
                            dismissProgressDialog();
                            UMLCAlertDialogUtil.showValidCodeSentDialog(getActivity(), viewDelegate.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                        } else if(AccountFunctionSpec.makeSpec(1073741824, 1)==getArguments().getInt("USER_VERIFICATION_TYPE", 0)
                                &&ProviderManager.getFeatureProvider().isServerSwitchEnabled()
                                &&ProviderManager.getConfigProvider().getServerMode()==101
                                &&23027==exception.errorCode) {
                            // Switch the server mode and send the request again
                            ProviderManager.getConfigProvider().setServerMode(100);
                            // setServerMode must come first, because the log provider is
                            // re-initialized with the server address read after the mode change.
                            ProviderManager.getLogProvider().init(ProviderManager.getConfigProvider().getServerAddress(),
                                    "phone", "", "", "", UIUtils.getAppVersionName(getContext()), 1);
                            // The retry reuses the same info object and handles only success, 2026
                            // or a toast. It never retries again, so a second 23027 ends in a
                            // toast.
                            ProviderManager.getAccountProvider().registerAccount(info, new LCBusinessHandler() {
                                @Override
                                public void handleBusiness(Message msg) {
                                    if (isAdded() && getActivity() != null) {
                                        dismissProgressDialog();
                                        if (msg.what == 1) {
                                            dismissProgressDialog();
                                            goToStep2(info);
                                        } else {
                                            BusinessException exception = (BusinessException) msg.obj;
                                            if (exception.errorCode == 2026) {
                                                dismissProgressDialog();
                                                UMLCAlertDialogUtil.showValidCodeSentDialog(getActivity(), viewDelegate.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                                            } else {
                                                toast(UniBusinessErrorTip.getErrorTip(exception, getActivity()), 0);
                                            }
                                        }
                                    }
                                }
                            });
                        }  else {
                            dismissProgressDialog();
                            toast(UniBusinessErrorTip.getErrorTip(exception, getActivity()), 0);
                        }
                    }
                }
            }
        });
    }

    /**
     * With one or no back stack entries, back finishes the host activity instead of leaving an
     * empty container. With more entries, only the top one is popped.
     */
    private void goBack() {
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }


    /**
     * greenChannel makes ARouter skip its interceptors for this route. The current activity is
     * then finished so the verification flow is closed.
     */
    private void goToLogin() {
        Postcard card = ARouter.getInstance().build("/UserModule/activity/UserLoginActivity");
        card.greenChannel();
        card.navigation(getActivity().getApplicationContext());
        getActivity().finish();
    }

    /**
     * @param str 指定的字符串
     * @return 是否含有中文字符和中文全角符号
     */

    public boolean containsCjkChars(String str) throws PatternSyntaxException {
        // find() returns true as soon as any one character from the CJK ideograph range or the
        // listed full-width punctuation appears anywhere in str. The pattern is compiled again on
        // each call.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5\u3002\uff1b\uff0c\uff1a\u201c\u201d\uff08\uff09\u3001\uff1f\u300a\u300b]");
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * The delegate class comes from getDelegateClass, which reads the type argument, so changing
     * the method needs a new instance. The country is carried over and the type is flipped by
     * switchAccountType. replace without addToBackStack means back does not return to the previous
     * method.
     */
    public void switchVerificationMethod() {
        Fragment fragment = UserVerificationStep1Fragment.newInstance();
        int verificationType = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        Bundle bundle = new Bundle();
        bundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", ""));
        bundle.putInt("USER_VERIFICATION_TYPE", AccountFunctionSpec.switchAccountType(verificationType));
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.comment, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // One listener serves all seven ids, and onClick dispatches on the view id.
        viewDelegate.setOnClickListener(this, R.id.submit_button, R.id.protocol_iv, R.id.change_method, R.id.title_back, R.id.back_to_login,
                R.id.change_type_phone, R.id.change_type_email);

    }

    @Override
    public Class<? extends UserVerificationStep1Delegate> getDelegateClass() {
        // Chooses the concrete delegate from the type argument, so arguments must be set before
        // the delegate is created.
        return UserVerificationStep1Delegate.getDelegateClass(getArguments().getInt("USER_VERIFICATION_TYPE", 0));
    }

    /**
     * Counts digits, lowercase and uppercase characters. Everything else (symbols, spaces, other
     * scripts) lands in codeType4Count by subtraction. Checks run in order: forbidden characters,
     * length under 8, then a single character class, each with its own toast. Example: "abcdefgh"
     * has 8 lowercase letters, so length equals codeType2Count and it is too simple; "abcdefg1"
     * passes.
     */
    public boolean checkPasswordValid() {
        String firstPassword = viewDelegate.getPassword();
        String secondPassword = viewDelegate.getPassword();

        int codeType1Count = 0;
        int codeType2Count = 0;
        int codeType3Count = 0;

        for (int i = 0, length = firstPassword.length(); i < length; i++) {
            if (Character.isDigit(firstPassword.charAt(i))) {
                codeType1Count++;
            } else if (Character.isLowerCase(firstPassword.charAt(i))) {
                codeType2Count++;
            } else if (Character.isUpperCase(firstPassword.charAt(i))) {
                codeType3Count++;
            }
        }


        int codeType4Count = firstPassword.length() - codeType1Count - codeType2Count - codeType3Count;

        if (!firstPassword.equals(secondPassword)) {
            return false;
        } else if (firstPassword.contains(" ") || firstPassword.contains("'") || firstPassword.contains("\"")
                || firstPassword.contains(";") || firstPassword.contains(":") || firstPassword.contains("&")
                || containsCjkChars(firstPassword)) {
            toast(R.string.device_password_rule, 0);
            return false;
        } else if (firstPassword.length() < 8) {
            toast(R.string.common_password_inconformity_rules, 0);
            return false;
        } else if ((firstPassword.length() == codeType1Count) || (firstPassword.length() == codeType2Count) || (firstPassword.length() == codeType3Count) || (firstPassword.length() == codeType4Count)) {
            toast(R.string.user_register_or_forget_pwd_pwd_setted_too_simple, 0);
            return false;
        }
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        String country = ProviderManager.getApiAccountCustomProvider().getCountry(getActivity());
        // This country comes from the account custom provider, while submitRegister reads the
        // server country from the config provider. For CA or US the service link uses
        // terms_Conditions instead.
        String servicePolicyText = "  " + getResources().getString(R.string.user_register_service_policy);
        String privacyPolicyText = "  " + getResources().getString(R.string.user_register_privacy_policy);
        if (country.equals("CA") || country.equals("US")) {
            servicePolicyText = "  " + getResources().getString(R.string.terms_Conditions);
        }
        // Both spans draw without underline in the main background color. Their clicks open the
        // user policy and privacy policy pages through the custom provider.
        viewDelegate.setPolicyText(servicePolicyText, privacyPolicyText,
                new ClickableSpan() {
                    //设置用户选定链接之后的动作
                    @Override
                    public void onClick(View widget) {
                        ProviderManager.getApiAccountCustomProvider().goUserPolicy(getActivity());
                    }

                    //设置文本样式
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.color_common_default_main_bg));
                    }
                },
                new ClickableSpan() {
                    //设置用户选定链接之后的动作
                    @Override
                    public void onClick(View widget) {
                        ProviderManager.getApiAccountCustomProvider().goPrivacyPolicy(getActivity());
                    }

                    //设置文本样式
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.color_common_default_main_bg));

                    }
                });
        // Prefills the account only when a non-empty value was passed; otherwise the field keeps
        // what the delegate set.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("USER_VERIFICATION_ACCOUNT"))) {
            viewDelegate.setAccount(getArguments().getString("USER_VERIFICATION_ACCOUNT"));
        }
        int verificationType = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        int accountType = AccountFunctionSpec.getAccountType(verificationType);
        int accountFunc = AccountFunctionSpec.getFunction(verificationType);
        LogHelper.d("blue", "UserVerificationStep1Fragment accountFunc = " + accountFunc, null);
        LogHelper.d("blue", "UserVerificationStep1Fragment country = " + country, null);
        // Function 0 with a phone-capable country shows the phone/email toggle and hides
        // change-method. Every other case does the reverse and clears the country.
        if (accountFunc == 0 && CountryHelper.supportPhone(country)) {
            viewDelegate.setChangeTypeVisibility(View.VISIBLE);
            viewDelegate.setChangeMethodVisibility(View.GONE);
            // The length check ensures substring(1) is non-empty. This block only logs.
            if (viewDelegate.getAreaCode() != null && !viewDelegate.getAreaCode().equals("") && viewDelegate.getAreaCode().length() > 1) {
                LogHelper.d("blue", "UserVerificationStep1Fragment code = " + viewDelegate.getAreaCode() + ", subcode = " + viewDelegate.getAreaCode().substring(1), null);
            }
            // Account type 0 selects phone and sets the country; any other type selects email and
            // clears it.
            if (accountType == 0) {
                viewDelegate.setPhoneSelected(true);
                viewDelegate.setEmailSelected(false);
                viewDelegate.setCountry(country);
            } else {
                viewDelegate.setPhoneSelected(false);
                viewDelegate.setEmailSelected(true);
                viewDelegate.setCountry("");
            }
        } else {
            viewDelegate.setChangeTypeVisibility(View.GONE);
            viewDelegate.setChangeMethodVisibility(View.VISIBLE);
            viewDelegate.setCountry("");
        }
    }

    /**
     * Unlike switchVerificationMethod, this hides this fragment and adds step 2 with
     * addToBackStack. Back from step 2 therefore returns to this same instance with its entered
     * values. The verification type, the country string and the request info are forwarded.
     */
    public void goToStep2(UniAccountUniversalInfo info) {
        Fragment fragment = UserVerificationStep2Fragment.newInstance();
        int verificationType = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        String country = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "");
        Bundle data = new Bundle();
        data.putInt("USER_VERIFICATION_TYPE", verificationType);
        data.putSerializable("USER_VERIFICATION_PARAMETER", info);
        data.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", country);
        fragment.setArguments(data);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.user_module_slide_in_right, R.anim.user_module_slide_out_left,
                        R.anim.user_module_slide_left_back_in, R.anim.user_module_slide_right_back_out)
                .hide(this)
                .add(R.id.comment, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, begin...", null);
        int viewId = view.getId();
        if (viewId == R.id.submit_button) {
            /*提交注册*/
            LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->submit_button", null);

            // Runs the local checks first; submitRegister then applies StringHelper.checkPassword
            // before sending.
            if (checkPasswordValid()) {
                submitRegister();
            }
        } else if (viewId == R.id.protocol_iv) {
            LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->protocol_iv", null);
            viewDelegate.toggleProtocolChecked();
        } else if (viewId == R.id.change_method) {
            LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->change_method", null);
            switchVerificationMethod();
        } else if (viewId == R.id.title_back) {
            LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->title_back", null);
            goBack();
        } else if (viewId == R.id.back_to_login) {
            LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->back_to_login", null);
            goToLogin();
        } else if (viewId == R.id.change_type_phone) {
            /*切换到手机验证方式*/
            if (!viewDelegate.isPhoneSelected()) {
                viewDelegate.setPhoneSelected(true);
                viewDelegate.setEmailSelected(false);
                /*界面刷新调整UI，重新设置注册提示信息*/
                switchVerificationMethod();
            }
        } else if (viewId == R.id.change_type_email) {
            if (!viewDelegate.isEmailSelected()) {
                viewDelegate.setPhoneSelected(false);
                viewDelegate.setEmailSelected(true);
                switchVerificationMethod();
            }
        }
    }
}
