/*
 * newInstance stores the title, list and start index in the fragment arguments, which onCreateView
 * reads to fill the wheel. It also copies the start index into a field, so getCurrentSelectedIndex
 * can answer before any view exists. The dialog reuses the two-wheel layout with the second wheel
 * hidden.
 */
package com.mm.android.mobilecommon.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.widget.wheel.WheelView;

import java.util.ArrayList;

/**
 * Picks one text from a list on a wheel. Cancel closes the dialog; the confirm button runs the
 * caller's listener, which reads getCurrentSelectedIndex() and closes the dialog itself.
 */
public class SingleWheelPickerDialog extends DialogFragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_SUB_TITLE = "sub_title";
    private static final String KEY_DATA = "data";
    private static final String KEY_SELECTED = "selected";

    private WheelView wheel;
    private View.OnClickListener confirmListener;
    /**
     * Only read while wheel is null. A fragment re-created by the framework gets 0 here, although
     * its arguments still hold the original index.
     */
    private int selectedIndex;

    public static SingleWheelPickerDialog newInstance(String title, String subTitle, ArrayList<String> data, int selectedIndex) {
        SingleWheelPickerDialog dialog = new SingleWheelPickerDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_SUB_TITLE, subTitle);
        args.putStringArrayList(KEY_DATA, data);
        args.putInt(KEY_SELECTED, selectedIndex);
        dialog.setArguments(args);
        // Mirrors the argument so a call to getCurrentSelectedIndex before onCreateView still
        // returns the start index.
        dialog.selectedIndex = selectedIndex;
        return dialog;
    }

    public void setConfirmButtonClickListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public int getCurrentSelectedIndex() {
        // Returns an index, not text; the caller maps it to its own list. For example,
        // newInstance(..., 3) returns 3 before the view exists, and afterwards returns the wheel's
        // current item.
        return wheel != null ? wheel.getCurrentItem() : selectedIndex;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Missing arguments become an empty Bundle, so the titles read as null, the list becomes
        // empty and the index becomes 0.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        View view = inflater.inflate(R.layout.dialog_wheel_picker, container, false);
        ((TextView) view.findViewById(R.id.wheel_picker_title)).setText(args.getString(KEY_TITLE));
        ((TextView) view.findViewById(R.id.wheel_picker_sub_title)).setText(args.getString(KEY_SUB_TITLE));
        // The shared layout has two wheels; hiding the second leaves a single picker.
        view.findViewById(R.id.wheel_picker_wheel2).setVisibility(View.GONE);
        wheel = view.findViewById(R.id.wheel_picker_wheel1);
        ArrayList<String> data = args.getStringArrayList(KEY_DATA);
        wheel.setDataList(data != null ? data : new ArrayList<String>());
        wheel.setCurrentItem(args.getInt(KEY_SELECTED));
        view.findViewById(R.id.wheel_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.wheel_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, confirm leaves the dialog open, so closing it is the
                // listener's job; without one, confirm only dismisses.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }
}
