/*
 * Starts the verification flow: the two static starters put the function spec, and for a reset the
 * account, into the intent. onCreate copies them, with the country from the account provider, into
 * the arguments of the step one fragment.
 */
package com.mm.android.usermodule.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;

/**
 * Hosts the two verification steps of sign-up and of the forgotten password; the result of step
 * two goes back to the caller.
 */
public class UserVerificationActivity extends BaseFragmentActivity {
    private static final String EXTRA_TYPE = "USER_VERIFICATION_TYPE";
    private static final String EXTRA_ACCOUNT = "USER_VERIFICATION_ACCOUNT";

    /**
     * Puts no account extra, so step one receives a null account.
     */
    public static void startForRegister(Activity activity, int functionSpec, int requestCode) {
        Intent intent = new Intent(activity, UserVerificationActivity.class);
        intent.putExtra(EXTRA_TYPE, functionSpec);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResetPassword(Activity activity, int functionSpec, String account, int requestCode) {
        Intent intent = new Intent(activity, UserVerificationActivity.class);
        intent.putExtra(EXTRA_TYPE, functionSpec);
        intent.putExtra(EXTRA_ACCOUNT, account);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_verification_activity);
        // Runs only on first creation; after a recreation the fragment manager restores the
        // fragment itself, and adding it again would show two.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // A missing spec reads as 0, which AccountFunctionSpec decodes as phone type and
            // register function.
            args.putInt(EXTRA_TYPE, getIntent().getIntExtra(EXTRA_TYPE, 0));
            args.putString(EXTRA_ACCOUNT, getIntent().getStringExtra(EXTRA_ACCOUNT));
            args.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", ProviderManager.getApiAccountCustomProvider().getCountry(this));
            Fragment fragment = UserVerificationStep1Fragment.newInstance();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.comment, fragment).addToBackStack(null).commit();
        }
    }
}
