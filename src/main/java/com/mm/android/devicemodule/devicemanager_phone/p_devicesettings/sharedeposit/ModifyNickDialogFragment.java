/*
 * A dialog whose OK button trims the typed nickname, checks its length and passes it to
 * ModifyNickPresenter. The dialog stays open until the presenter calls onNickSaved. Cancel closes
 * it without any request.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ModifyNickConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ModifyNickPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;

/**
 * Asks the account for a nickname (shown by the main screen after a sign-in that needs one; others
 * see it on the devices shared with them). Saved on the cloud, the dialog closes.
 */
public class ModifyNickDialogFragment extends BaseMvpDialogFragment<ModifyNickConstract.Presenter> implements ModifyNickConstract.View, View.OnClickListener {
    /**
     * The upper bound on the trimmed length: 20 characters pass and 21 are rejected.
     */
    private static final int MAX_LENGTH = 20;
    private EditText nickEdit;

    public static ModifyNickDialogFragment newInstance() {
        return new ModifyNickDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.devset_modify_nick_dialog, container, false);
    }

    @Override
    protected void initPresenter() {
        // The presenter is built around this view, so its answers come back to onNickSaved.
        mPresenter = new ModifyNickPresenter<>(this);
    }

    @Override
    protected void initView(View view) {
        nickEdit = view.findViewById(R.id.nick_name);
        view.findViewById(R.id.nick_cancel).setOnClickListener(this);
        view.findViewById(R.id.nick_ok).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nick_cancel) {
            // Using dismissAllowingStateLoss means closing does not throw if the fragment's state
            // has already been saved.
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.nick_ok) {
            // Trimming comes first, so "  ab  " counts as two characters and input of only spaces
            // counts as empty.
            String nick = nickEdit.getText().toString().trim();
            // Invalid input shows a toast and leaves the dialog open, and no request is made.
            if (nick.isEmpty() || nick.length() > MAX_LENGTH) {
                showToastInfo(R.string.devset_nick_invalid);
                return;
            }
            mPresenter.saveNickName(nick);
        }
    }

    @Override
    public void onNickSaved() {
        dismissAllowingStateLoss();
    }
}
