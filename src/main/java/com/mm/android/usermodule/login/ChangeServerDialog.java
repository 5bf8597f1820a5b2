/*
 * Shows a centered dialog offering four server-environment choices, highlights the one matching
 * the key passed to the constructor, and reports a tapped choice to a registered listener.
 * onCreateView inflates the layout, then finds the buttons, attaches click handlers and applies
 * the highlight, in that order, because both later steps dereference the button fields that
 * initView assigns. Each choice button dismisses the dialog before notifying the listener with a
 * fixed key string, while cancel only dismisses. Handlers read the listener field at click time,
 * so it can be registered before or after the view is built.
 */
package com.mm.android.usermodule.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import com.mm.android.usermodule.R;

public class ChangeServerDialog extends BaseCenterDialog<ChangeServerDialog> {
    /**
     * Callback receiving one of the four fixed environment keys that the choice buttons send.
     */
    public interface OnChangeServerListener {
        void onServerChanged(String serverEnv);
    }

    /**
     * Kept as a plain View, since only a click listener is attached to it.
     */
    private View cancelButton;
    private Context context;
    private RoundTextView disarmButton;
    private RoundTextView e2eButton;
    private RoundTextView homeButton;
    private OnChangeServerListener listener;
    private RoundTextView outdoorButton;
    /**
     * Key of the currently active environment, used only to choose which button is highlighted; a
     * value matching none of the four keys leaves every button unhighlighted.
     */
    private String serverEnv;

    public ChangeServerDialog(Context context, String serverEnv) {
        super(context);
        this.context = context;
        this.serverEnv = serverEnv;
    }

    private void bindEvent() {
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChangeServerDialog.this.dismiss();
            }
        });
        // homeButton sends the Online key, outdoorButton the Test key, disarmButton the Dev key
        // and e2eButton the E2E key.
        this.homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChangeServerDialog.this.dismiss();
                // With no listener registered, a choice only closes the dialog.
                if (ChangeServerDialog.this.listener != null) {
                    ChangeServerDialog.this.listener.onServerChanged("Debug_Dcloud_Online_Env");
                }
            }
        });
        this.outdoorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChangeServerDialog.this.dismiss();
                if (ChangeServerDialog.this.listener != null) {
                    ChangeServerDialog.this.listener.onServerChanged("Debug_Dcloud_Test_Env");
                }
            }
        });
        this.disarmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChangeServerDialog.this.dismiss();
                if (ChangeServerDialog.this.listener != null) {
                    ChangeServerDialog.this.listener.onServerChanged("Debug_Dcloud_Dev_Env");
                }
            }
        });
        this.e2eButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChangeServerDialog.this.dismiss();
                if (ChangeServerDialog.this.listener != null) {
                    ChangeServerDialog.this.listener.onServerChanged("Debug_Dcloud_E2E_Env");
                }
            }
        });
    }

    private void initData() {
        // equalsIgnoreCase is called on the literal, so a null serverEnv just falls through every
        // branch; matching ignores case, so "debug_dcloud_online_env" also highlights homeButton.
        if ("Debug_Dcloud_Online_Env".equalsIgnoreCase(this.serverEnv)) {
            // The highlight swaps text, fill and stroke colours on the matching button; the other
            // buttons keep their layout styling.
            this.homeButton.setTextColor(this.context.getResources().getColor(R.color.color_common_default_main_bg));
            this.homeButton.getDelegate().setBackgroundColor(this.context.getResources().getColor(R.color.color_common_btn_device_bg_h));
            this.homeButton.getDelegate().setStrokeColor(this.context.getResources().getColor(R.color.color_common_default_main_bg));
        } else if ("Debug_Dcloud_Test_Env".equalsIgnoreCase(this.serverEnv)) {
            this.outdoorButton.setTextColor(this.context.getResources().getColor(R.color.color_common_default_main_bg));
            this.outdoorButton.getDelegate().setBackgroundColor(this.context.getResources().getColor(R.color.color_common_btn_device_bg_h));
            this.outdoorButton.getDelegate().setStrokeColor(this.context.getResources().getColor(R.color.color_common_default_main_bg));
        } else if ("Debug_Dcloud_Dev_Env".equalsIgnoreCase(this.serverEnv)) {
            this.disarmButton.setTextColor(this.context.getResources().getColor(R.color.color_common_default_main_bg));
            this.disarmButton.getDelegate().setBackgroundColor(this.context.getResources().getColor(R.color.color_common_btn_device_bg_h));
            this.disarmButton.getDelegate().setStrokeColor(this.context.getResources().getColor(R.color.color_common_default_main_bg));
        } else if ("Debug_Dcloud_E2E_Env".equalsIgnoreCase(this.serverEnv)) {
            this.e2eButton.setTextColor(this.context.getResources().getColor(R.color.color_common_default_main_bg));
            this.e2eButton.getDelegate().setBackgroundColor(this.context.getResources().getColor(R.color.color_common_btn_device_bg_h));
            this.e2eButton.getDelegate().setStrokeColor(this.context.getResources().getColor(R.color.color_common_default_main_bg));
        }
    }

    private void initView(View view) {
        // These ids must exist in dialog_change_server; the four choice views are cast to
        // RoundTextView because initData needs their getDelegate() styling.
        this.cancelButton = view.findViewById(R.id.rtv_cancel);
        this.homeButton = (RoundTextView) view.findViewById(R.id.rtv_home);
        this.outdoorButton = (RoundTextView) view.findViewById(R.id.rtv_outdoor);
        this.disarmButton = (RoundTextView) view.findViewById(R.id.rtv_disarm);
        this.e2eButton = (RoundTextView) view.findViewById(R.id.rtv_e2e);
    }

    /**
     * Takes effect for any click after this call, since the handlers look up the field when they
     * fire.
     */
    public void setOnChangeServerListener(OnChangeServerListener onChangeServerListener) {
        this.listener = onChangeServerListener;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_change_server, null, false);
        initView(view);
        bindEvent();
        // Must follow initView, as it styles the button fields that initView assigns.
        initData();
        return view;
    }
}
