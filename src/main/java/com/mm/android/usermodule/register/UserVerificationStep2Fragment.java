/*
 * Acts as the presenter of a step two delegate picked from the spec. initData disables submit and
 * names the account. The resend link calls the user provider's registerAccount again with the same
 * info. submit writes the typed code into that info and calls resetPassword. Both handlers take
 * msg.what == 1 as success and otherwise read msg.obj as a BusinessException.
 */
package com.mm.android.usermodule.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;

/**
 * Step two of sign-up and of the forgotten password: the code sent in step one is checked by the
 * cloud with the account info of step one ("USER_VERIFICATION_PARAMETER"). On success the activity
 * returns RESULT_OK with that info, so the sign-in screen signs in with it.
 */
public class UserVerificationStep2Fragment extends FragmentPresenter<UserVerificationStep2Delegate> implements View.OnClickListener {

    public static Fragment newInstance() {
        return new UserVerificationStep2Fragment();
    }

    private UniAccountUniversalInfo getInfo() {
        // The arguments must hold a UniAccountUniversalInfo under this key; without it, initData
        // fails on getAccount.
        return (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
    }

    @Override
    public Class<? extends UserVerificationStep2Delegate> getDelegateClass() {
        // The spec's int under USER_VERIFICATION_TYPE, default 0, chooses the delegate class.
        return UserVerificationStep2Delegate.getDelegateClass(getArguments().getInt("USER_VERIFICATION_TYPE", 0));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        viewDelegate.setOnClickListener(this, R.id.submit_button, R.id.title_back, R.id.title_direct_btn);
        viewDelegate.setResendClickListener(() -> resendCode());
    }

    @Override
    protected void initData() {
        super.initData();
        // Nothing in this class turns submit back on.
        viewDelegate.setSubmitEnabled(false);
        viewDelegate.setValidCodeTip(String.format(getString(R.string.user_account_valid_code_sent_to_email_address), getInfo().getAccount()));
    }

    private void resendCode() {
        viewDelegate.hideErrorTip();
        ProviderManager.getUserProvider().registerAccount(getInfo(), new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The handler may run after the fragment is detached, when the views and activity
                // are gone. A success leaves the resend countdown running, and only a failure
                // resets it.
                if (isAdded() && msg.what != 1) {
                    viewDelegate.resetResendButton();
                    viewDelegate.showErrorTip(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, getActivity()));
                }
            }
        });
    }

    private void submit() {
        final UniAccountUniversalInfo info = getInfo();
        // Writes into the same object that goes back in the result intent, so the caller gets the
        // code along with the account.
        info.setValideCode(viewDelegate.getCode());
        viewDelegate.hideErrorTip();
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getUserProvider().resetPassword(info, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // When detached, returns before dismissing the progress dialog.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1) {
                    Intent data = new Intent();
                    data.putExtra("USER_VERIFICATION_PARAMETER", info);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                } else {
                    viewDelegate.showErrorTip(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, getActivity()));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.submit_button) {
            submit();
        } else if (id == R.id.title_back) {
            // Goes back to step one, while title_direct_btn finishes with no result set, which
            // Android reports as RESULT_CANCELED.
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_direct_btn) {
            getActivity().finish();
        }
    }
}
