/*
 * Runs the account cancellation screen. Tapping apply fetches the account's cancellation status,
 * and the result picks one of two paths. If the account has no bound or shared devices and is not
 * an open-platform user, a confirm dialog offers to send a code to the phone or email; confirming
 * sends a request through the user provider and, on success, opens UserChangeActivity for a
 * result. Otherwise a CancellationFailedFragment carrying the two reasons replaces this one on the
 * back stack. Each request shows a progress dialog, and each handler dismisses it first.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.utils.AccountFunctionSpec;

public class AccountCancellationFragment  extends BaseFragment {
    private CommonTitle title;
    private Button applyButton;

    /**
     * Cancellation goes ahead only when all three flags are false; any flag that is set leads to
     * the failure screen, with bound and shared devices merged into one flag. Example: no bound
     * devices, one shared device and not open-platform gives showCancellationFailed(true, false).
     * A null info is only logged, so the user sees nothing once the progress dialog closes.
     */
    private void onCancellationChecked(AccountCancellationInfo info) {
        if (info == null) {
            LogUtil.d("32752", "handleCheckCancellationResult - > info == null");
            return;
        }
        LogUtil.d("32752", "handleCheckCancellationResult - > " + info.toString());
        if (!info.isHasBindDev() && !info.isHasShareDev() && !info.isOpenPlatformUser()) {
            showConfirmDialog();
        } else {
            showCancellationFailed(info.isHasBindDev() || info.isHasShareDev(), info.isOpenPlatformUser());
        }

    }

    private void initTitle(View view) {
        title = view.findViewById(R.id.title);
        title.initView(R.drawable.user_module_title_back, 0, R.string.user_account_cancellation);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int viewId) {
                if (viewId == 0) {
                    // With more than one back-stack entry, back pops the top one, such as a pushed
                    // failure fragment; with one or none, the whole activity closes.
                    if (getFragmentManager().getBackStackEntryCount() > 1) {
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });
    }

    /**
     * Sets an empty argument Bundle; nothing in this class reads arguments.
     */
    public static AccountCancellationFragment newInstance() {
        final Bundle args = new Bundle();
        final AccountCancellationFragment fragment = new AccountCancellationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from the confirm dialog with the info and spec built in showConfirmDialog. On success
     * (what == 1) it opens UserChangeActivity for a result with request code 33, passing the same
     * info and spec. Any other result is read as a BusinessException in msg.obj and shown as a
     * toast.
     */
    private void startVerification(UniAccountUniversalInfo info, final int functionSpec) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getUserProvider().registerAccount(info, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dismissProgressDialog();
                if (msg.what == 1) {
                    UserChangeActivity.startForResult(getActivity(), functionSpec, info, 33);
                } else {

                    BusinessException exception = (BusinessException)msg.obj;
                    toast(UniBusinessErrorTip.getErrorTip(exception, getActivity()), 0);
                }
            }
        });
    }

    private void initView(View view) {
        initTitle(view);

        applyButton = view.findViewById(R.id.user_module_cancellation_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCancellation();
            }
        });
    }

    /**
     * Success needs both what == 1 and arg1 == 0, and carries an AccountCancellationInfo in
     * msg.obj. A failure shows a toast only when msg.obj is a BusinessException and the fragment
     * is still attached; other failures just close the progress dialog.
     */
    private void checkCancellation() {
        showProgressDialog(R.layout.user_module_progress_dialog);
        ProviderManager.getUserProvider().requestUserInfo(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dismissProgressDialog();
                if (msg.what == 1 && msg.arg1 == 0) {
                    AccountCancellationInfo info = (AccountCancellationInfo) msg.obj;
                    onCancellationChecked(info);
                } else if (msg.obj instanceof BusinessException
                        && getActivity() != null) {
                    BusinessException exception = (BusinessException) msg.obj;
                    toast(UniBusinessErrorTip.getErrorTip(exception, getActivity()), 0);
                }
            }
        });
    }

    private void showConfirmDialog() {
        // The dialog builder and the fragment manager both need the activity, so a detached
        // fragment shows nothing.
        if (getActivity() == null) {
            return;
        }
        final UniUserInfo userInfo = ProviderManager.getUserProvider().getUserInfo();
        final UniAccountUniversalInfo universalInfo;
        final int functionSpec;
        // The title shows the masked phone when the code goes to the phone (below), otherwise the
        // masked email.
        String title = String.format(getResources().getString(R.string.user_account_valid_code_sent_to_email_address),
                CountryHelper.supportPhone(userInfo.getCountry()) && !TextUtils.isEmpty(userInfo.getPhone())
                        ? StringHelper.getSecretPhone(userInfo.getPhone())
                        : StringHelper.getSecretEmail(userInfo.getEmail()));
        // Uses the same test as the title, so the code goes to the address the dialog shows. The
        // phone is used only when the user's country supports phone and the phone is non-empty,
        // and then the country's area code is attached; otherwise the email is used. The two
        // branches differ only in the first makeSpec argument, and both pass 8.
        if (CountryHelper.supportPhone(userInfo.getCountry()) && !TextUtils.isEmpty(userInfo.getPhone())) {
            universalInfo = UniAccountUniversalInfo.createChangePhoneInfo(
                    userInfo.getPhone(), UniAccountUniversalInfo.Usage.AccountCancellation);
            universalInfo.setAreaCode(CountryHelper.getCountryNum(userInfo.getCountry()));
            functionSpec = AccountFunctionSpec.makeSpec(0, 8);
        } else {
            universalInfo = UniAccountUniversalInfo.createChangeEmailInfo(
                    userInfo.getEmail(), UniAccountUniversalInfo.Usage.AccountCancellation);
            functionSpec = AccountFunctionSpec.makeSpec(1073741824, 8);
        }
        LCAlertDialog lcAlertDialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(title)
                .setCancelButton(R.string.mobile_common_cancel, null)
                .setConfirmButton(R.string.mobile_common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checkState) {
                        // Both values are final locals captured here, so the request uses exactly
                        // what the dialog described.
                        startVerification(universalInfo, functionSpec);
                    }
                })
                .create();
        lcAlertDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private void showCancellationFailed(boolean isDeviceBinded, boolean isOpenPlatformUser) {
        // Replaces the content of container R.id.comment and adds the change to the back stack, so
        // back returns here. commitAllowingStateLoss lets the commit run even after the activity
        // has saved its state, though the change may then be lost on restore.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.comment, CancellationFailedFragment.newInstance(isDeviceBinded, isOpenPlatformUser));
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Inflates without attaching; the fragment framework adds the returned view.
        View view = layoutInflater.inflate(R.layout.user_module_fragment_account_cancellation, viewGroup, false);
        initView(view);
        return view;
    }
}
