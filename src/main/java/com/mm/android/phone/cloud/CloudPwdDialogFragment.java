/*
 * Builds the views and click handlers in onCreateView and then resets them to the input state.
 * Confirm does one of two things. An empty entry shows the error line and keeps the dialog open.
 * Any other entry goes straight to the target fragment's onActivityResult under the target request
 * code, and the dialog closes. Cancel closes without any result.
 */
package com.mm.android.phone.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.base.mvp.constract.CloudPwdDialogViewInterface;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

/**
 * Asks for the password of a cloud device over the player. The password goes back to the target
 * fragment as an activity result ("password"); an empty one shows the error line instead.
 */
public class CloudPwdDialogFragment extends BaseDialogFragment implements CloudPwdDialogViewInterface {
    /**
     * Cleared by showPasswordInput each time the view is built.
     */
    private EditText passwordEdit;
    /**
     * Hidden at start and shown only for an empty entry.
     */
    private View errorView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.mm.android.AMCREST2.R.layout.cloud_pwd_dialog, container, false);
        passwordEdit = view.findViewById(com.mm.android.AMCREST2.R.id.cloud_pwd_edit);
        errorView = view.findViewById(com.mm.android.AMCREST2.R.id.cloud_pwd_error);
        view.findViewById(com.mm.android.AMCREST2.R.id.dialog_cancel).setOnClickListener(v -> dismissPasswordDialog());
        view.findViewById(com.mm.android.AMCREST2.R.id.dialog_confirm).setOnClickListener(v -> {
            // The password is not trimmed, so spaces are sent as typed; only a zero-length entry
            // is refused.
            String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(password)) {
                showPasswordError();
                return;
            }
            Fragment target = getTargetFragment();
            // With no target fragment the password is dropped, but the dialog still closes.
            if (target != null) {
                target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent().putExtra("password", password));
            }
            dismissPasswordDialog();
        });
        // Runs after every view build, so the dialog always opens with an empty field and no error
        // line.
        showPasswordInput();
        return view;
    }

    @Override
    public void showPasswordInput() {
        errorView.setVisibility(View.GONE);
        passwordEdit.setText("");
    }

    @Override
    public void showPasswordError() {
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissPasswordDialog() {
        // Allows dismissal even after the host has saved its state.
        dismissAllowingStateLoss();
    }
}
