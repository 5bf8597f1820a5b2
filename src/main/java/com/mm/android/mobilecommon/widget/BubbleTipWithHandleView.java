package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A one-off tip bubble under a view of the page; a tap anywhere closes it.
 */
public class BubbleTipWithHandleView extends PopupWindow {

    private final TextView tipView;

    public BubbleTipWithHandleView(Context context) {
        super(context);
        tipView = new TextView(context);
        int padding = Math.round(10 * context.getResources().getDisplayMetrics().density);
        tipView.setPadding(padding, padding, padding, padding);
        tipView.setTextColor(0xFFFFFFFF);
        tipView.setBackgroundColor(0xE61A73E8);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(tipView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Shows text under the view with anchorId inside root, or at the top of root when it has no
     * such view.
     */
    public void showBubbleTipAsDropDownFullScreen(String text, View root, int anchorId) {
        tipView.setText(text);
        View anchor = root.findViewById(anchorId);
        if (anchor != null) {
            showAsDropDown(anchor);
        } else {
            showAtLocation(root, Gravity.TOP, 0, 0);
        }
    }
}
