/*
 * getInstance puts the titles, both lists and both start indices into the fragment arguments, and
 * onCreateView reads them back to fill the two wheels. Because they are arguments, the framework
 * keeps them when it re-creates the fragment. The two listeners are plain fields, so a re-created
 * fragment starts without them. The selected-value getters read the live wheels once the view
 * exists and fall back to the argument lists before that.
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
import java.util.List;

/**
 * Picks a pair of texts on two wheels side by side. A change on the first wheel goes to the
 * OnWheel1PickerChangeListener (which may refill the second wheel); the confirm button runs the
 * caller's listener, which reads the two selected texts.
 */
public class DoubleWheelPickerDialog extends DialogFragment {

    public interface OnWheel1PickerChangeListener {
        /**
         * Only the first wheel reports changes, so wheelTag is always 1 here.
         */
        void onWheel1PickerChange(String pickText, int wheelTag);
    }

    private static final String KEY_TITLE = "title";
    private static final String KEY_SUB_TITLE = "sub_title";
    private static final String KEY_DATA1 = "data1";
    private static final String KEY_DATA2 = "data2";
    private static final String KEY_SELECTED1 = "selected1";
    private static final String KEY_SELECTED2 = "selected2";

    private WheelView wheel1;
    private WheelView wheel2;
    private OnWheel1PickerChangeListener wheel1Listener;
    private View.OnClickListener confirmListener;

    public static DoubleWheelPickerDialog getInstance(String title, String subTitle, ArrayList<String> data1,
                                                      ArrayList<String> data2, int selected1, int selected2) {
        DoubleWheelPickerDialog dialog = new DoubleWheelPickerDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_SUB_TITLE, subTitle);
        args.putStringArrayList(KEY_DATA1, data1);
        args.putStringArrayList(KEY_DATA2, data2);
        args.putInt(KEY_SELECTED1, selected1);
        args.putInt(KEY_SELECTED2, selected2);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnWheel1PickerChangeListener(OnWheel1PickerChangeListener listener) {
        wheel1Listener = listener;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    /**
     * Returns null until onCreateView has run. After that, a wheel-1 listener can use it to refill
     * the second wheel.
     */
    public WheelView getVerticalWheel2() {
        return wheel2;
    }

    public String getCurrentSelectedValue1() {
        return selectedText(wheel1, KEY_DATA1, KEY_SELECTED1);
    }

    public String getCurrentSelectedValue2() {
        return selectedText(wheel2, KEY_DATA2, KEY_SELECTED2);
    }

    /**
     * The fallback picks the start index from the argument list and returns "" when it cannot. For
     * example, data ["a", "b"] with index 1 gives "b", while index 2 or -1 gives "".
     */
    private String selectedText(WheelView wheel, String dataKey, String selectedKey) {
        if (wheel != null) {
            return wheel.getCurrentText();
        }
        List<String> data = getArguments() == null ? null : getArguments().getStringArrayList(dataKey);
        // A missing key reads as 0, so with no arguments the index is 0 and data is null, which
        // leads to "".
        int index = getArguments() == null ? 0 : getArguments().getInt(selectedKey);
        return data != null && index >= 0 && index < data.size() ? data.get(index) : "";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // An empty Bundle stands in for missing arguments, so the strings below read as null, the
        // indices as 0, and both wheels get empty lists.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        View view = inflater.inflate(R.layout.dialog_wheel_picker, container, false);
        ((TextView) view.findViewById(R.id.wheel_picker_title)).setText(args.getString(KEY_TITLE));
        ((TextView) view.findViewById(R.id.wheel_picker_sub_title)).setText(args.getString(KEY_SUB_TITLE));
        wheel1 = view.findViewById(R.id.wheel_picker_wheel1);
        wheel2 = view.findViewById(R.id.wheel_picker_wheel2);
        ArrayList<String> data1 = args.getStringArrayList(KEY_DATA1);
        ArrayList<String> data2 = args.getStringArrayList(KEY_DATA2);
        wheel1.setDataList(data1 != null ? data1 : new ArrayList<String>());
        wheel2.setDataList(data2 != null ? data2 : new ArrayList<String>());
        wheel1.setCurrentItem(args.getInt(KEY_SELECTED1));
        wheel2.setCurrentItem(args.getInt(KEY_SELECTED2));
        // The second wheel has no change listener; its value is only read through the getters,
        // typically at confirm.
        wheel1.setChangeListener(new WheelView.ChangeListener() {
            @Override
            public void onChanged(int position) {
                if (wheel1Listener != null) {
                    // Sends the wheel's current text rather than the position parameter, together
                    // with the fixed tag 1.
                    wheel1Listener.onWheel1PickerChange(wheel1.getCurrentText(), 1);
                }
            }
        });
        view.findViewById(R.id.wheel_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.wheel_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, confirm does not dismiss; the listener reads the values and
                // closes the dialog itself. Without one, confirm just closes, like cancel.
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
