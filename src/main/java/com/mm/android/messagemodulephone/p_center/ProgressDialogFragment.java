/*
 * Shows a progress dialog that has no title, a transparent window background and no dimming behind
 * it. The user cannot close it with the back key or by touching outside it. initData adds a key
 * listener that swallows back presses. onCreateView turns off cancelling, onCreate sets the style
 * before the dialog is built, and onStart changes the window attributes once the window exists.
 */
package com.mm.android.messagemodulephone.p_center;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;

public class ProgressDialogFragment extends BaseMvpDialogFragment {

    @Override
    protected void initData() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every back key event, both down and up, because the
                // action is not checked; any other key returns false and gets default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {//拦截返回按钮
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is created, or it has no effect on
        // it; theme 0 leaves the theme chosen from the style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // A fully transparent colour, so only the inflated progress layout is visible and not the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return inflater.inflate(R.layout.common_progressdialog_layout, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // A dim amount of zero leaves the screen behind the dialog as bright as before; it is set
        // here because the window's attributes are available once the dialog starts.
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
    }
}
