/*
 * Screen for adding one phone-number entry: the user types a number, toggles four image-view
 * switches and saves. The presenter is built in initPresenter and gets the launch intent in
 * initData. It can prefill the screen through showAddEnabled, showSmsOptions and showPhoneError,
 * and it receives the number plus two lists of event names on save. The toggles keep their state
 * only in each image view's selected flag, which onClick both flips and reads. When the presenter
 * reports success through showAddSuccess, the screen returns RESULT_OK and closes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPhoneManageAddConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPhoneManageAddPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the add-number form and acts as the presenter's view, so every presenter callback lands on
 * the widgets declared below.
 */
public class ArcPhoneManageAddActivity<T extends ArcPhoneManageAddConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener,ArcPhoneManageAddConstract.View {

    /**
     * Number input, limited in initView to at most 15 characters.
     */
    private ClearPasswordEditText phoneNameEdit;
    /**
     * The selected flags of these four image views are the only store for the switch states sent
     * on save.
     */
    private ImageView alarmCheck;
    private ImageView errorCheck;
    private ImageView operateCheck;
    private ImageView phoneAlarmCheck;

    @Override
    public void showAddEnabled(boolean phoneEnable) {
        // Only the phone-alarm switch is set here; on save its state decides whether the second
        // list holds "AlarmEvents".
        phoneAlarmCheck.setSelected(phoneEnable);
    }

    @Override
    public void showPhoneError(String phoneNUmbers) {
        // Overwrites whatever the user typed with the given text.
        phoneNameEdit.setText(phoneNUmbers);
    }

    @Override
    public void showSmsOptions(boolean enable, boolean alert, boolean fault) {
        // Mapping: enable to the alarm switch, alert to the error switch, fault to the operate
        // switch. On save these become "AlarmEvents", "SystemEvents" and "OperationEvents".
        alarmCheck.setSelected(enable);
        errorCheck.setSelected(alert);
        operateCheck.setSelected(fault);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_phone_manage_add);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to the type parameter; this activity is passed for both constructor
        // arguments.
        mPresenter = (T) new ArcPhoneManageAddPresenter<>(this, this);
    }

    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.title_center);
        tvTitle.setText(R.string.time_defence_add);
        ImageView backImg = (ImageView) findViewById(R.id.title_left_image);
        backImg.setBackgroundResource(R.drawable.title_btn_back);
        backImg.setOnClickListener(this);
        TextView saveTV = (TextView) findViewById(R.id.title_right_text);
        saveTV.setText(R.string.common_save);
        saveTV.setVisibility(View.VISIBLE);
        saveTV.setOnClickListener(this);

        phoneNameEdit = (ClearPasswordEditText) findViewById(R.id.phone_name);
        // The word filter gets a pattern matching any non-digit, and LengthFilter caps the text at
        // 15 characters.
        WordInputFilter wordInputFilter = new WordInputFilter("[^0-9]");
        LengthFilter lengthFilter = new LengthFilter(15);
        phoneNameEdit.setFilters(new InputFilter[] {wordInputFilter, lengthFilter});
        alarmCheck = (ImageView)findViewById(R.id.phone_manage_alarm_check);
        alarmCheck.setOnClickListener(this);
        errorCheck = (ImageView)findViewById(R.id.phone_manage_error_check);
        errorCheck.setOnClickListener(this);
        operateCheck = (ImageView)findViewById(R.id.phone_manage_operate_check);
        operateCheck.setOnClickListener(this);
        phoneAlarmCheck = (ImageView)findViewById(R.id.phone_manage_phone_alarm_check);
        phoneAlarmCheck.setOnClickListener(this);
        // Focus goes to the number field when the screen opens.
        phoneNameEdit.setFocusable(true);
        phoneNameEdit.setFocusableInTouchMode(true);
        phoneNameEdit.requestFocus();
    }

    @Override
    public void showAddSuccess() {
        Intent intent = new Intent();
        // The caller can read the boolean "addSuccess" extra alongside RESULT_OK.
        intent.putExtra("addSuccess", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // Blank or whitespace-only input, such as "   ", trims to empty, shows a toast and
            // sends nothing.
            if (TextUtils.isEmpty(phoneNameEdit.getText().toString().trim())) {
                showToastInfo(R.string.device_soft_ap_step8_device_name_null,Toast.LENGTH_SHORT);
                return;
            }
            // Built in a fixed order (alarm, system, operation). The list is empty when no switch
            // is on and is still sent.
            List<String> items = new ArrayList<>();
            if (alarmCheck.isSelected()) {
                items.add("AlarmEvents");
            }
            if (errorCheck.isSelected()) {
                items.add("SystemEvents");
            }
            if (operateCheck.isSelected()) {
                items.add("OperationEvents");
            }
            // Holds either nothing or just "AlarmEvents", depending on the phone-alarm switch.
            List<String> enables = new ArrayList<>();
            if (phoneAlarmCheck.isSelected()) {
                enables.add("AlarmEvents");
            }
            // The same trimmed text that passed the empty check is sent.
            mPresenter.addPhoneNumber(phoneNameEdit.getText().toString().trim(), items, enables);
        } else if (id == R.id.phone_manage_alarm_check) {
            // Each switch flips its own selected flag; nothing reaches the presenter until save.
            v.setSelected(!v.isSelected());
        } else if (id == R.id.phone_manage_error_check) {
            v.setSelected(!v.isSelected());
        } else if (id == R.id.phone_manage_operate_check) {
            v.setSelected(!v.isSelected());
        } else if (id == R.id.phone_manage_phone_alarm_check) {
            v.setSelected(!v.isSelected());

        }
    }
}
