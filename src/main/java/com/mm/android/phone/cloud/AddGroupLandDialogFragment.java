/*
 * Takes a group name in a landscape dialog, checks it, and hands it to the dialog presenter with
 * the channel id and a flag read from the arguments. The presenter is created in initPresenter and
 * the buttons are wired in initView. The view callbacks shown here only close the dialog.
 */
package com.mm.android.phone.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.base.mvp.constract.DialogConstract;
import com.mm.android.base.mvp.presenter.DialogPresenter;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;
import com.mm.logic.R;

/**
 * Adds the playing channel to a new favorite group over the landscape player: the arguments give
 * the group "type" (51) and the "channel_id"; the name is submitted as FavoriteNewNameActivity
 * submits it.
 */
public class AddGroupLandDialogFragment extends BaseMvpDialogFragment<DialogConstract.Presenter> implements DialogConstract.View {
    /**
     * Bound in initView and read only by submit.
     */
    private EditText nameEdit;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.mm.android.AMCREST2.R.layout.add_group_land_dialog, container, false);
    }

    @Override
    protected void initPresenter() {
        // The presenter gets this fragment as its view, so its callbacks arrive through the View
        // methods below.
        mPresenter = new DialogPresenter<>(this);
    }

    @Override
    protected void initView(View view) {
        nameEdit = view.findViewById(com.mm.android.AMCREST2.R.id.group_name);
        view.findViewById(com.mm.android.AMCREST2.R.id.dialog_cancel).setOnClickListener(v -> dismiss());
        // Confirm does not close on its own: submit keeps the dialog open when the name is
        // rejected.
        view.findViewById(com.mm.android.AMCREST2.R.id.dialog_confirm).setOnClickListener(v -> submit());
    }

    @Override
    protected void initData() {
    }

    private void submit() {
        // Trimmed, so a name of only spaces counts as empty.
        String name = nameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            showToastInfo(R.string.common_name_input);
            return;
        }
        // Any name that GroupManager.volidateGroupName returns false for is refused with the "name
        // exists" toast.
        if (!GroupManager.instance().volidateGroupName(name)) {
            showToastInfo(R.string.common_name_exist);
            return;
        }
        // When there are no arguments, an empty Bundle lets the defaults apply: channel -1 and
        // type 51.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // The flag is 1 only when the type is 52, so type 51 or a missing type gives 0. The dialog
        // closes right after the hand-off, without waiting for the presenter.
        mPresenter.updateConfig(name, args.getInt("channel_id", -1), args.getInt("type", 51) == 52 ? 1 : 0);
        dismissDialog();
    }

    @Override
    public void showEmptyView() {
        dismissDialog();
    }

    @Override
    public void dismissDialog() {
        // dismissAllowingStateLoss does not throw when the host has already saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void startActivityFromIntent(Intent intent) {
        // The intent is not started; the dialog only closes.
        dismissDialog();
    }
}
