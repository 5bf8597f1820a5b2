package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.base.mvp.constract.ICloudDeviceSumTimeView;
import com.mm.android.base.mvp.controller.CloudDeviceSumTimeController;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.regex.Pattern;

/**
 * The summer-time period of a cloud device's time zone: its begin and end ("beginSumTime",
 * "endSumTime", "MM-dd HH:mm" as the time-zone page keeps them); CloudDeviceSumTimeController
 * takes the clicks and refuses an end within an hour of the begin; Save hands both back
 * (RESULT_OK). The page's view is an inner class: the interface's getDeviceId clashes with
 * Context.getDeviceId of newer SDKs.
 */
public class SummerTimeActivity extends BaseActivity {
    private static final Pattern TIME = Pattern.compile("(0[1-9]|1[0-2])-(0[1-9]|[12][0-9]|3[01]) ([01][0-9]|2[0-3]):[0-5][0-9]");
    private EditText beginEdit;
    private EditText endEdit;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_summer_time);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_summer_time);
        CloudDeviceSumTimeController controller = new CloudDeviceSumTimeController(this, new SumTimeView());
        for (int id : new int[]{R.id.title_left_image, R.id.title_right_image, R.id.summer_time_from_layout, R.id.summer_time_to_layout}) {
            findViewById(id).setOnClickListener(controller);
        }
        beginEdit = (EditText) findViewById(R.id.summer_time_begin);
        endEdit = (EditText) findViewById(R.id.summer_time_end);
        String begin = getIntent().getStringExtra("beginSumTime");
        String end = getIntent().getStringExtra("endSumTime");
        beginEdit.setText(begin != null ? begin : "03-01 00:00");
        endEdit.setText(end != null ? end : "11-01 00:00");
    }

    private class SumTimeView implements ICloudDeviceSumTimeView {
        /** Back: the period is left as it was. */
        @Override
        public void hideLoading() {
            finish();
        }

        /** The end. */
        @Override
        public String getSumTimeText() {
            return endEdit.getText().toString().trim();
        }

        /** Save: both times well formed go back to the time-zone page. */
        @Override
        public void refreshView() {
            String begin = getDeviceId();
            String end = getSumTimeText();
            if (!TIME.matcher(begin).matches() || !TIME.matcher(end).matches()) {
                showToast(R.string.devset_summer_time_invalid);
                return;
            }
            Intent result = new Intent();
            result.putExtra("beginSumTime", begin);
            result.putExtra("endSumTime", end);
            setResult(RESULT_OK, result);
            finish();
        }

        /** The begin. */
        @Override
        public String getDeviceId() {
            return beginEdit.getText().toString().trim();
        }

        /** A tap on the begin (0) or end (1) row puts the cursor in its time. */
        @Override
        public void showSumTime(Context con, int sum) {
            EditText edit = sum == 0 ? beginEdit : endEdit;
            edit.requestFocus();
            edit.setSelection(edit.getText().length());
        }

        /** A message, shown for the given toast duration. */
        @Override
        public void showTime(String time, int sum) {
            showToast(time);
        }
    }
}
