/*
 * Shows a dialog that cannot be cancelled. It holds privacy notices with tappable policy links,
 * and its continue button works only while the user's checkbox is ticked. initView must run before
 * initData, because initData uses the views and click handlers that initView binds. initData then
 * disables the button and builds the three linked texts. Which strings and which link targets are
 * used depends on the EasyViewer checks on the local data provider. Pressing continue stores the
 * agreement and dismisses, and onDismiss passes that on to the registered listener.
 */
package com.mm.android.phone.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import java.util.Locale;

public class PrivacyDialogFragment extends BaseMvpDialogFragment implements View.OnClickListener {

    private TextView tips2Text;
    private TextView tips4Text;
    private TextView privacyCheckText;
    private TextView privacyNextButton;
    private ImageView privacyCheckBox;

    /**
     * Set through the setter and called from onDismiss. unInitView clears it, so a dismiss after
     * teardown notifies no one.
     */
    private OnDialogFragmentDismissListener dismissListener;

    public interface OnDialogFragmentDismissListener {
        void onDialogDismiss();
    }

    public void setOnDialogFragmentDismissListener(OnDialogFragmentDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Builds privacyCheckText from one or two clickable pieces. Each link phrase must occur in the
     * full agreement string. If indexOf returns -1, the span start becomes negative and setSpan
     * throws.
     */
    private void setupPrivacyAgreement() {
        if (ProviderManager.getDMSSLocalDataProvider().isEasyViewerApp() || ProviderManager.getDMSSLocalDataProvider().isEasyViewerVariant()) {
            String agreementText = getString(R.string.new_privacy_agreement_easyviewer);
            String policyText = getString(R.string.new_privacy_policy_easyviewer);

            int startIndex2 = agreementText.indexOf(policyText);
            int endIndex2 = startIndex2 + policyText.length();
            LogHelper.d("blue", "startIndex2 = " + startIndex2, null);
            LogHelper.d("blue", "endIndex2 = " + endIndex2, null);
            // Cuts the text after the policy phrase, so anything that follows it in the agreement
            // string is never shown.
            agreementText = agreementText.substring(0, endIndex2);
            SpannableString spannableString = new SpannableString(agreementText);
            spannableString.setSpan(new ClickableSpan() {

                @Override
                public void onClick(@NonNull View view) {
                    openPrivacyPolicy();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // super applies the default link styling, including the underline. Only the
                    // colour is then replaced with the app colour.
                    ds.setColor(getResources().getColor(R.color.color_common_default_main_bg));
                }
            }, startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // append adds text after whatever the view already holds, so running this method twice
            // would show the text twice.
            privacyCheckText.append(spannableString);
            // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan.onClick,
            // and the links would not respond.
            privacyCheckText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            String agreementText = getString(R.string.new_privacy_agreement);
            String permissionText = getString(R.string.new_privacy_software_permission_policy);
            String policyText = getString(R.string.new_privacy_policy);

            //找到需要设置点击事件的子串的起始下标
            int startIndex = agreementText.indexOf(permissionText);
            int endIndex = startIndex + permissionText.length();
            LogHelper.d("blue", "startIndex = " + startIndex, null);
            LogHelper.d("blue", "endIndex = " + endIndex, null);
            // The first piece ends right after the permission phrase. The rest of the string
            // becomes a second SpannableString, so the policy index is searched relative to that
            // remainder.
            SpannableString spannableString = new SpannableString(agreementText.substring(0, endIndex));
            spannableString.setSpan(new ClickableSpan() {

                @Override
                public void onClick(@NonNull View view) {
                    // The flavor is checked again at tap time. When the check is false, the user
                    // policy screen opens through the account provider.
                    if(ProviderManager.getDMSSLocalDataProvider().isEasyViewerVariant() || ProviderManager.getDMSSLocalDataProvider().isEasyViewerApp()){
                        openPrivacyPolicy();
                    }else {
                        ProviderManager.getApiAccountCustomProvider().goUserPolicy(getActivity());
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.color_common_default_main_bg));
                }
            }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyCheckText.append(spannableString);

            // Example: "Read Terms and Privacy" with "Terms" gives end 10. The remainder " and
            // Privacy" then has "Privacy" at 5 to 12. The policy phrase must come after the
            // permission phrase, or indexOf returns -1 here.
            String remainText = agreementText.substring(endIndex);
            int startIndex2 = remainText.indexOf(policyText);
            int endIndex2 = startIndex2 + policyText.length();
            LogHelper.d("blue", "startIndex2 = " + startIndex2, null);
            LogHelper.d("blue", "endIndex2 = " + endIndex2, null);
            spannableString = new SpannableString(remainText);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    ProviderManager.getApiAccountCustomProvider().goPrivacyPolicy(getActivity());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.color_common_default_main_bg));
                }
            }, startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyCheckText.append(spannableString);
            privacyCheckText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Fills tips2Text in the same way as setupPrivacyAgreement. In the non-EasyViewer case, the
     * first link always opens the user policy and the second goes through openPrivacyPolicy.
     */
    private void initTip1() {
        if (ProviderManager.getDMSSLocalDataProvider().isEasyViewerApp() || ProviderManager.getDMSSLocalDataProvider().isEasyViewerVariant()) {
            String tip1Text = getString(R.string.new_privacy_handy_hint_content_easyviewer);
            String policyText = getString(R.string.new_privacy_policy_easyviewer);

            //找到需要设置点击事件的子串的起始下标
            int startIndex2 = tip1Text.indexOf(policyText);
            int endIndex2 = startIndex2 + policyText.length();
            LogHelper.d("blue", "initTip1Text startIndex2 = " + startIndex2, null);
            LogHelper.d("blue", "initTip1Text endIndex2 = " + endIndex2, null);
            tip1Text = tip1Text.substring(0, endIndex2);
            SpannableString spannableString = new SpannableString(tip1Text);
            spannableString.setSpan(new ClickableSpan() {

                @Override
                public void onClick(@NonNull View view) {
                    openPrivacyPolicy();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.color_common_default_main_bg));
                }
            }, startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tips2Text.append(spannableString);
            tips2Text.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            String tip1Text = getString(R.string.new_privacy_handy_hint_content);
            String permissionText = getString(R.string.new_privacy_software_permission_policy);
            String policyText = getString(R.string.new_privacy_policy);

            //找到需要设置点击事件的子串的起始下标
            int startIndex = tip1Text.indexOf(permissionText);
            int endIndex = startIndex + permissionText.length();
            LogHelper.d("blue", "initTip1Text startIndex = " + startIndex, null);
            LogHelper.d("blue", "initTip1Text endIndex = " + endIndex, null);
            SpannableString spannableString = new SpannableString(tip1Text.substring(0, endIndex));
            spannableString.setSpan(new ClickableSpan() {

                @Override
                public void onClick(@NonNull View view) {
                    ProviderManager.getApiAccountCustomProvider().goUserPolicy(getActivity());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.color_common_default_main_bg));
                }
            }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tips2Text.append(spannableString);

            //找到需要设置点击事件的子串的起始下标
            String remainText = tip1Text.substring(endIndex);
            int startIndex2 = remainText.indexOf(policyText);
            int endIndex2 = startIndex2 + policyText.length();
            LogHelper.d("blue", "initTip1Text startIndex2 = " + startIndex2, null);
            LogHelper.d("blue", "initTip1Text endIndex2 = " + endIndex2, null);
            spannableString = new SpannableString(remainText);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    openPrivacyPolicy();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.color_common_default_main_bg));
                }
            }, startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tips2Text.append(spannableString);
            tips2Text.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Builds tips4Text with a single policy link. Unlike the other builders, it keeps the full
     * string, including any text after the phrase.
     */
    private void initTip4() {
        String tip4Text;
        String policyText;
        if (ProviderManager.getDMSSLocalDataProvider().isEasyViewerApp() || ProviderManager.getDMSSLocalDataProvider().isEasyViewerVariant()) {
            tip4Text = getString(R.string.new_privacy_special_hint_content_easyviewer);
            policyText = getString(R.string.new_privacy_policy_easyviewer);
        } else {
            tip4Text = getString(R.string.new_privacy_special_hint_content);
            policyText = getString(R.string.new_privacy_policy);
        }

        //找到需要设置点击事件的子串的起始下标
        int startIndex2 = tip4Text.indexOf(policyText);
        int endIndex2 = startIndex2 + policyText.length();
        LogHelper.d("blue", "initTip4Text startIndex = " + startIndex2, null);
        LogHelper.d("blue", "initTip4Text endIndex = " + endIndex2, null);

        SpannableString spannableString = new SpannableString(tip4Text);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_common_default_main_bg));
            }
        }, startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tips4Text.append(spannableString);
        tips4Text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The EasyViewer flavors open a bundled HTML page in CommonWebViewActivity. All other flavors
     * hand off to the account provider.
     */
    public void openPrivacyPolicy() {
        if(ProviderManager.getDMSSLocalDataProvider().isEasyViewerVariant() || ProviderManager.getDMSSLocalDataProvider().isEasyViewerApp()){
            Intent intent = new Intent();
            // The title is passed as a string resource id, not as text.
            intent.putExtra("title_center", R.string.private_policy);
            String language = Locale.getDefault().getLanguage();
            // getLanguage returns only the language code, so every Chinese locale, whatever its
            // region, gets the CN page.
            if (language.equals("zh")) { //中文
                intent.putExtra("URL", "file:///android_asset/declare_easyview/DMSS_Privacy_Policy_CN.html");
            } else { //其他
                intent.putExtra("URL", "file:///android_asset/declare_easyview/DMSS_Privacy_Policy.html");
            }
            intent.setClass(getActivity(), CommonWebViewActivity.class);
            getActivity().startActivity(intent);
        }else {
            ProviderManager.getApiAccountCustomProvider().goPrivacyPolicy(getActivity());
        }

    }

    @Override
    protected void initData() {
        // The button starts disabled and at half opacity, to match the checkbox, which starts
        // unselected.
        privacyNextButton.setEnabled(false);
        privacyNextButton.setAlpha(0.5f);
        initTip1();
        initTip4();
        setupPrivacyAgreement();
    }

    @Override
    protected void initView(View rootView) {
        // These ids and the layout come from the AMCREST2 R class, while the strings and drawables
        // come from com.mm.logic.R.
        tips2Text = (TextView) rootView.findViewById(com.mm.android.AMCREST2.R.id.tips2);
        tips4Text = (TextView) rootView.findViewById(com.mm.android.AMCREST2.R.id.tips4);
        privacyCheckText = (TextView) rootView.findViewById(com.mm.android.AMCREST2.R.id.privacy_check_text);
        privacyNextButton = (TextView) rootView.findViewById(com.mm.android.AMCREST2.R.id.privacy_next);
        privacyNextButton.setOnClickListener(this);

        privacyCheckBox = (ImageView) rootView.findViewById(com.mm.android.AMCREST2.R.id.privacy_check);
        privacyCheckBox.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.mm.android.AMCREST2.R.id.privacy_check) {
            // The branch reads the selection state before it is flipped. Starting unselected, a
            // tap shows the ticked image, enables the button at full opacity, and then marks the
            // checkbox selected.
            if (privacyCheckBox.isSelected()) {
                privacyCheckBox.setImageResource(R.drawable.me_softkey_choice_n1);
                privacyNextButton.setEnabled(false);
                privacyNextButton.setAlpha(0.5f);
            } else {
                privacyCheckBox.setImageResource(R.drawable.me_softkey_choice_h);
                privacyNextButton.setEnabled(true);
                privacyNextButton.setAlpha(1f);
            }
            privacyCheckBox.setSelected(!privacyCheckBox.isSelected());
        } else if (id == com.mm.android.AMCREST2.R.id.privacy_next) {
            // The agreement is saved before dismiss, so a listener running in onDismiss can
            // already read it.
            SharedPreferUtility.setPrivacyAgreed(getActivity(), true);
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The transparent window background lets only the layout's own drawing show, with no
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancellable, so the back key and outside taps do not close the dialog. The continue
        // button is the only way out.
        setCancelable(false);

        return inflater.inflate(com.mm.android.AMCREST2.R.layout.privacy_dialog_layout, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is notified before super.onDismiss runs.
        if (dismissListener != null) {
            dismissListener.onDialogDismiss();
        }

        super.onDismiss(dialog);
    }

    @Override
    protected void unInitView() {
        super.unInitView();
        // Drops the view references and the listener once the view is torn down.
        tips2Text = null;
        tips4Text = null;
        privacyCheckText = null;
        privacyNextButton = null;
        privacyCheckBox = null;
        dismissListener=null;
    }
}
