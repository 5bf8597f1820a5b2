/*
 * Shows a centered dialog with a text message and a single button that closes it. When the base
 * dialog asks for its content through onCreateView, the layout is inflated, its views are looked
 * up, the description is filled in and the button is wired, in that order.
 */
package com.mm.android.phone.main.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mm.android.AMCREST2.R;
import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundLoadingView;

public class AnnouncementDialog extends BaseCenterDialog<AnnouncementDialog> {
    private Context context;
    private String description;

    private RoundLoadingView confirmButton;
    private TextView descText;


    private void bindEvent(){
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss only while showing, so a repeated tap after closing does nothing.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    private void initData(){
        // A null or empty description leaves the text the layout itself defines.
        if (StringUtils.notNullNorEmpty(description)) {
            descText.setText(description);
        }
    }

    private void initView(View view){
        confirmButton = view.findViewById(R.id.rv_button);
        descText = view.findViewById(R.id.tv_desc);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_announcement, null, false);
        initView(view);
        initData();
        bindEvent();

        return view;
    }

    public AnnouncementDialog(Context context, String description) {
        super(context);
        this.context = context;
        this.description = description;
    }
}
