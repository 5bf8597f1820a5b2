package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.regex.Pattern;

/**
 * The summer-time period of a cloud device's time zone: its begin and end ("beginTime",
 * "endTime", "MM-dd HH:mm" as the time-zone page keeps them); Save hands both back (RESULT_OK).
 */
public class SummerTimeActivity extends BaseActivity implements View.OnClickListener {
    private static final Pattern TIME = Pattern.compile("(0[1-9]|1[0-2])-(0[1-9]|[12][0-9]|3[01]) ([01][0-9]|2[0-3]):[0-5][0-9]");
    private EditText beginEdit;
    private EditText endEdit;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_summer_time);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_summer_time);
        TextView save = (TextView) findViewById(R.id.title_right_text);
        save.setText(R.string.common_save);
        save.setOnClickListener(this);
        beginEdit = (EditText) findViewById(R.id.summer_time_begin);
        endEdit = (EditText) findViewById(R.id.summer_time_end);
        String begin = getIntent().getStringExtra("beginTime");
        String end = getIntent().getStringExtra("endTime");
        beginEdit.setText(begin != null ? begin : "03-01 00:00");
        endEdit.setText(end != null ? end : "11-01 00:00");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            String begin = beginEdit.getText().toString().trim();
            String end = endEdit.getText().toString().trim();
            if (!TIME.matcher(begin).matches() || !TIME.matcher(end).matches() || begin.equals(end)) {
                showToast(R.string.devset_summer_time_invalid);
                return;
            }
            Intent result = new Intent();
            result.putExtra("beginTime", begin);
            result.putExtra("endTime", end);
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
