/*
 * Centered dialog with three option views, each tagged with its mode code by bind; a click closes
 * the dialog and passes the clicked view's tag to the listener.
 */
package com.mm.android.devicemodule.devicemanager_phone.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;

/**
 * Picks the mode of one area of an alarm hub: at home ("p1"), away ("T") or disarmed ("D"). The
 * area's current mode is marked; picking closes the dialog.
 */
public class AreaModeSettingDialog extends BaseCenterDialog<AreaModeSettingDialog> implements View.OnClickListener {

    public interface OnChangeAreaModeListener {
        void onChangeAreaMode(String armType);
    }

    /**
     * Fixed at construction; the options are marked against it only when the view is built.
     */
    private final String currentMode;
    private OnChangeAreaModeListener listener;

    public AreaModeSettingDialog(Context context, String currentMode) {
        super(context);
        this.currentMode = currentMode;
    }

    public void setOnChangeAreaModeListener(OnChangeAreaModeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.device_area_mode_dialog, null);
        bind(view.findViewById(R.id.area_mode_home), "p1");
        bind(view.findViewById(R.id.area_mode_away), "T");
        bind(view.findViewById(R.id.area_mode_disarm), "D");
        return view;
    }

    private void bind(View option, String mode) {
        option.setTag(mode);
        // Matched ignoring case, so "P1" also marks the home option; a null or unknown mode marks
        // none.
        option.setSelected(mode.equalsIgnoreCase(currentMode));
        option.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closes even with no listener set, so a pick without a listener just dismisses the
        // dialog.
        dismiss();
        if (listener != null) {
            listener.onChangeAreaMode((String) v.getTag());
        }
    }
}
