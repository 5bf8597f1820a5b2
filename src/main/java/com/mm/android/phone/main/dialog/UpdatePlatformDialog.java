/*
 * Shows a borderless upgrade prompt with an OK button and a cancel button. Neither button
 * dismisses the dialog; each only calls the host's listener, so the host decides what happens next
 * and must close the dialog itself. The update type only changes the cancel button's label.
 */
package com.mm.android.phone.main.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundLoadingView;
import com.mm.logic.R;

public class UpdatePlatformDialog extends BaseDialogFragment {
    private Context context;
    private int updateType;
    private View okButton;
    private RoundLoadingView cancelButton;

    private OnDialogFragmentDismissListener dismissListener;

    /**
     * No-argument constructor for recreation by the fragment manager, which leaves context null
     * and updateType 0.
     */
    public UpdatePlatformDialog() {
    }

    public UpdatePlatformDialog(Context context, int updateType) {
        this.context = context;
        this.updateType = updateType;
    }

    private void bindEvent() {
        // With no listener set, both buttons do nothing and the dialog stays open.
        okButton.setOnClickListener(this::onOkClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    private void onOkClicked(View view) {
        if (null != dismissListener) {
            dismissListener.onOk();
        }
    }

    private void onCancelClicked(View view) {
        if (null != dismissListener) {
            dismissListener.onCancel();
        }
    }

    private void initData() {
        // Type 2 turns cancel into a logout action; every other type offers to skip the upgrade.
        if (2 == updateType) {
            cancelButton.setText(getString(R.string.common_logout));
        } else {
            cancelButton.setText(getString(R.string.not_upgrade));
        }
    }

    private void initView(View view){
        okButton = view.findViewById(com.mm.android.AMCREST2.R.id.okBtn);
        cancelButton = (RoundLoadingView) view.findViewById(com.mm.android.AMCREST2.R.id.cancelBtn);
    }

    public void setDismissListener(OnDialogFragmentDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Transparent window background so only the layout's own shape is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Rebuilt by the fragment manager, the dialog has lost its host's listener and no button
        // could close it, so it goes away.
        if (null != savedInstanceState) {
            dismissAllowingStateLoss();
        }
        View view = inflater.inflate(com.mm.android.AMCREST2.R.layout.dialog_upgrade_platform, null, false);
        initView(view);
        initData();
        bindEvent();

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public interface OnDialogFragmentDismissListener {
        /**
         * After click ok
         */
        void onOk();

        /**
         * After click cancel
         */
        void onCancel();
    }
}
