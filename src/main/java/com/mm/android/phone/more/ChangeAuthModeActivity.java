/*
 * Lets the user choose between two authorization modes, held as the values 0 and 1 in a presenter,
 * and reports the chosen value back to the calling screen. The presenter is created in
 * initPresenter, filled from the launch intent in initData, and then read and written by the click
 * handlers and the dialog. Each mode change is followed by updateModeImage so the visible check
 * image matches the presenter, and both exit paths go through finishWithAuthMode.
 */
package com.mm.android.phone.more;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.mvp.constract.ChangeAuthModeConstract;
import com.mm.android.base.mvp.presenter.ChangeAuthModePresenter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.logic.R;

public class ChangeAuthModeActivity<T extends ChangeAuthModeConstract.Presenter> extends BaseMvpActivity<T>
        implements ChangeAuthModeConstract.View, View.OnClickListener {

    View safeModeLayout;
    View compatibleModeLayout;
    ImageView safeModeImg;
    ImageView compatibleModeImg;
    protected ChangeAuthModeConstract.Presenter presenter;

    /**
     * Puts the presenter's current mode under the extra key authModeValue and closes with result
     * code 214, so the caller receives the mode whether or not it changed.
     */
    public void finishWithAuthMode() {
        Intent intent = new Intent();
        intent.putExtra("authModeValue", this.presenter.getAuthMode());
        setResult(214, intent);
        finish();
    }

    /**
     * The dialog cannot be cancelled by touching outside it or by pressing back, so it closes only
     * through one of its two buttons. Only the positive button changes the mode.
     */
    public void showConfirmDialog() {
        new CommonAlertDialog.Builder(ChangeAuthModeActivity.this).setMessage(ChangeAuthModeActivity.this.getString(R.string.gx_auth_dlg_tip)).setCancelable(false).setPositiveButton(R.string.common_confirm,
                new CommonAlertDialog.OnClickListener() {

                    public void onClick(CommonAlertDialog dialog, int i) {
                        ChangeAuthModeActivity.this.presenter.setAuthMode(1);
                        ChangeAuthModeActivity.this.updateModeImage(1);
                    }
                }).setNegativeButton(R.string.common_cancel,
                new CommonAlertDialog.OnClickListener() {

                    public void onClick(CommonAlertDialog dialog, int i) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Reads the starting mode from the launch intent and then draws it. updateModeImage uses the
     * image views found in initView, so initPresenter and initView must already have run.
     */
    protected void initData() {
        this.presenter.dispatchIntentData(getIntent());
        updateModeImage(this.presenter.getAuthMode());
    }

    protected void initLayout() {
        setContentView(com.mm.android.AMCREST2.R.layout.auth_mode_layout);
    }

    protected void initPresenter() {
        this.presenter = new ChangeAuthModePresenter<>(this);
    }

    protected void initView() {
        ImageView backView = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.title_left_image);
        backView.setBackgroundResource(R.drawable.title_back_btn_s);
        backView.setOnClickListener(this);
        ((TextView) findViewById(com.mm.android.AMCREST2.R.id.title_center)).setText(R.string.gx_authorization_mode);
        this.safeModeLayout = findViewById(com.mm.android.AMCREST2.R.id.safe_mode_layout);
        this.safeModeLayout.setOnClickListener(this);

        this.compatibleModeLayout = findViewById(com.mm.android.AMCREST2.R.id.compatible_mode_layout);
        this.compatibleModeLayout.setOnClickListener(this);

        this.safeModeImg = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.safe_mode_img);
        this.compatibleModeImg = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.compatible_mode_img);
    }

    /**
     * Back goes through finishWithAuthMode, so the result is delivered the same way as from the
     * title back button.
     */
    public void onBackPressed() {
        finishWithAuthMode();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case com.mm.android.AMCREST2.R.id.compatible_mode_layout:
                // Selecting mode 1 again does nothing, so no dialog appears when it is already
                // active.
                if (1 != this.presenter.getAuthMode()) {
                    showConfirmDialog();
                }
                break;
            case com.mm.android.AMCREST2.R.id.safe_mode_layout:
                // Moving to mode 0 needs no confirmation and takes effect at once.
                if (this.presenter.getAuthMode() != 0) {
                    this.presenter.setAuthMode(0);
                    updateModeImage(0);
                }
                break;
            case com.mm.android.AMCREST2.R.id.title_left_image:
                finishWithAuthMode();
                return;
        }
    }

    /**
     * Only 0 shows the first image. Any other value, for example 1 or 2, shows the second, so
     * exactly one of the two images is visible after each call.
     */
    public void updateModeImage(int mode) {
        if (mode == 0) {
            this.safeModeImg.setVisibility(View.VISIBLE);
            this.compatibleModeImg.setVisibility(View.GONE);
        } else {
            this.compatibleModeImg.setVisibility(View.VISIBLE);
            this.safeModeImg.setVisibility(View.GONE);
        }
    }
}
