/*
 * Shows a centered update prompt with a text message. The update type picks one of two button
 * rows: type 0 is an optional update and type 1 is a forced one. In the optional row, one button
 * closes the dialog and the other opens the store page. In the forced row, one button opens the
 * store page and the other closes the dialog and ends the process. The view is built in
 * onCreateView, which inflates the layout, finds the views, applies the text and type, then wires
 * the buttons.
 */
package com.mm.android.phone.main.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mm.android.AMCREST2.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundLoadingView;

public class UpdateDialog extends BaseCenterDialog<UpdateDialog> {
    private Context context;
    /**
     * Read only by applyUpdateType: 0 selects the optional layout, 1 the forced one.
     */
    private int updateType;
    private String description;

    private View normalUpdateLayout;
    private View forceUpdateLayout;
    private RoundLoadingView forceLeftButton;
    private RoundLoadingView forceRightButton;
    private RoundLoadingView normalLeftButton;
    private RoundLoadingView normalRightButton;
    private TextView descText;

    private void bindEvent(){
        forceLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button does not dismiss, so the forced dialog is still up if the user
                // returns from the store.
                openMarket();
            }
        });
        forceRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close the dialog before exiting so it is not left attached to a finishing
                // activity.
                dismissIfShowing();
                exitApp();
            }
        });
        normalLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfShowing();
            }
        });
        normalRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket();
            }
        });
    }

    private void dismissIfShowing(){
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Finishes every tracked activity, then System.exit(0) ends the process outright.
     */
    private void exitApp(){
        MyApplication.getInstance().finishAllActivities();
        System.exit(0);
    }

    /**
     * First targets the Play Store app by package. If starting it throws, for example when that
     * app is missing, the same page is opened as a web URL without a package, letting any handler
     * take it.
     */
    private void openMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=com.mm.android.DMSS");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.setPackage("com.android.vending");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.mm.android.DMSS");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);

            context.startActivity(i);
        }
    }

    /**
     * Exactly one of the two rows is visible after this call.
     */
    private void showNormalLayout(boolean isNormalUpdate) {
        if (isNormalUpdate) {
            normalUpdateLayout.setVisibility(View.VISIBLE);
            forceUpdateLayout.setVisibility(View.GONE);
        } else {
            normalUpdateLayout.setVisibility(View.GONE);
            forceUpdateLayout.setVisibility(View.VISIBLE);
        }
    }

    private void applyUpdateType(int updateType) {
        switch (updateType) {
            case 0:
                showNormalLayout(true);
                break;
            case 1:
                showNormalLayout(false);
                break;
            // Any other type leaves both rows as the layout defines them.
            default:
                break;
        }
    }

    private void initData(){
        if (StringUtils.notNullNorEmpty(description)) {
            descText.setText(description);
        }
        applyUpdateType(updateType);
    }

    private void initView(View view){
        normalUpdateLayout = view.findViewById(R.id.ll_normal_update);
        forceUpdateLayout = view.findViewById(R.id.ll_force_update);
        forceLeftButton = view.findViewById(R.id.rv_force_left_button);
        forceRightButton = view.findViewById(R.id.rv_force_right_button);
        normalLeftButton = view.findViewById(R.id.rv_normal_left_button);
        normalRightButton = view.findViewById(R.id.rv_normal_right_button);
        descText = view.findViewById(R.id.tv_desc);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null, false);
        initView(view);
        initData();
        bindEvent();

        return view;
    }

    public UpdateDialog(Context context, int updateType, String description) {
        super(context);
        this.context = context;
        this.updateType = updateType;
        this.description = description;
    }
}
