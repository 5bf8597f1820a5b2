/*
 * Shows a first-run prompt offering a guide video, with two lines of partly highlighted HTML text
 * and two buttons. The positive button opens the video screen through the hosting activity, and
 * both buttons close the dialog. Every dismissal is reported to an optional listener before the
 * fragment's own dismiss handling runs.
 */
package com.mm.android.phone.main.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.base.utils.UIUtility;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import com.mm.android.phone.guide.GuideVideoActivity;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

public class GuideVideoDialog extends BaseDialogFragment {
    private Context context;
    private TextView desc1View;
    private TextView desc2View;
    private RoundTextView positiveButton;
    private RoundTextView skipButton;
    private OnDialogFragmentDismissListener dismissListener;

    /**
     * The context must be a BaseActivity, since the positive button casts it to one to open the
     * video screen.
     */
    public GuideVideoDialog(Context context) {
        this.context = context;
    }

    private void bindEvent() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity baseActivity = (BaseActivity) context;
                baseActivity.goToActivity(GuideVideoActivity.class);

                dismissDialog();
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    private void dismissDialog() {
        dismiss();
    }

    private void initData() {
        String deviceType;
        String localDmss;
        // The first line names the same app variant in both placeholders, chosen by whether the HD
        // app is running; the second line names it once.
        if(ProviderManager.getDMSSLocalDataProvider().isHdApp()) {
            deviceType = String.format(context.getString(R.string.guide_video_dialog_desc2_android), "gDMSS HD", "gDMSS HD");
            localDmss = String.format(context.getString(R.string.guide_video_dialog_desc4_android), "gDMSS HD");
        } else {
            deviceType = String.format(context.getString(R.string.guide_video_dialog_desc2_android), "gDMSS Plus", "gDMSS Plus");
            localDmss = String.format(context.getString(R.string.guide_video_dialog_desc4_android), "gDMSS Plus");
        }
        String appName = UIUtility.getAppName(context);
        // The pattern joins the app name, a sentence and a blue-colored %s with the variant text.
        // Its %s gets the local-device label padded with a space on each side, and Html.fromHtml
        // then applies the color.
        desc1View.setText(Html.fromHtml(String.format(
                appName + " " +
                        context.getString(R.string.guide_video_dialog_desc1) +
                        "<font color=\"#2590ff\">%s</font>" +
                        deviceType,
                " " + context.getString(R.string.local_device) + " "
        )));
        // Same pattern for the second line: the padded new-user label fills the highlighted %s.
        desc2View.setText(Html.fromHtml(String.format(
                context.getString(R.string.guide_video_dialog_desc3) +
                        "<font color=\"#2590ff\">%s</font>" +
                        localDmss
                ,
                " " + context.getString(R.string.guide_video_dialog_new_user) + " "
        )));
    }

    private void initView(View view){
        desc1View = view.findViewById(com.mm.android.AMCREST2.R.id.desc1);
        desc2View = view.findViewById(com.mm.android.AMCREST2.R.id.desc2);
        positiveButton = view.findViewById(com.mm.android.AMCREST2.R.id.rtv_positive);
        skipButton = view.findViewById(com.mm.android.AMCREST2.R.id.rtv_skip);
    }

    public void setDismissListener(OnDialogFragmentDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Drop the title bar when a dialog exists, so only the inflated layout shows.
        if (null != getDialog()) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // Inflates with the stored context and no parent rather than with the supplied inflater
        // and container.
        View view = LayoutInflater.from(context).inflate(com.mm.android.AMCREST2.R.layout.dialog_guide_video, null, false);
        initView(view);
        initData();
        bindEvent();

        return view;
    }

    public interface OnDialogFragmentDismissListener {
        void onDismissed();
    }

    /**
     * Called for any dismissal, including both buttons, so the listener runs once per close before
     * the base class handles it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (null != dismissListener) {
            dismissListener.onDismissed();
        }

        super.onDismiss(dialog);
    }
}
