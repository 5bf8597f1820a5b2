/*
 * Collects a deposit's end date and granted functions and hands each step to the presenter, which
 * answers through the view methods here. initView leaves Submit disabled, and openDepositPage is
 * the only place that enables it. initData passes the intent to the presenter before loading the
 * deposit info, so the presenter knows the devices and company first. The screen ends through
 * showDepositInfo, with the presenter's result code and extras, or through onDepositSuccess, with
 * RESULT_OK. onDestroy calls submitDeposit on the presenter on every exit.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceDepositConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceDepositPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Deposits a device ("deviceSN") or several ("deviceList") with a company ("companyId",
 * "companyName", "operateType", optional "msgId" of the company's request): the company is checked
 * on the cloud first, then the user picks what the company may do and until when. The result code
 * is what the presenter reports (20000 when deposited), with "deposit_userId" (the cloud's record),
 * "deposit_companyId" and "deposit_companyName".
 */
public class DeviceDepositActivity<T extends DeviceDepositConstract.Presenter> extends BaseMvpActivity<T>
        implements DeviceDepositConstract.View, View.OnClickListener {
    private TextView companyText;
    private TextView endTimeText;
    private TextView submitText;
    private CheckBox previewCheck;
    private CheckBox playbackCheck;
    private CheckBox alarmCheck;

    @Override
    protected void initLayout() {
        setContentView(R.layout.devset_device_deposit);
    }

    @Override
    protected void initPresenter() {
        // The cast is needed because the presenter field is typed by the generic T.
        mPresenter = (T) new DeviceDepositPresenter(this, this);
    }

    @Override
    protected void initView() {
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_deposit_title);
        companyText = (TextView) findViewById(R.id.deposit_company);
        endTimeText = (TextView) findViewById(R.id.deposit_end_time);
        endTimeText.setOnClickListener(this);
        previewCheck = (CheckBox) findViewById(R.id.deposit_preview);
        playbackCheck = (CheckBox) findViewById(R.id.deposit_playback);
        alarmCheck = (CheckBox) findViewById(R.id.deposit_alarm);
        submitText = (TextView) findViewById(R.id.deposit_submit);
        submitText.setOnClickListener(this);
        // Stays disabled until the presenter confirms the company through openDepositPage.
        submitText.setEnabled(false);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.loadDepositInfo();
    }

    @Override
    public void showDepositMessage(String companyName) {
        companyText.setText(companyName);
    }

    /** The company is known to the cloud: the deposit form can be sent. */
    @Override
    public void openDepositPage(Intent intent) {
        submitText.setEnabled(true);
    }

    @Override
    public void showDepositInfo(int resultCode, String recordIds, String companyId, String companyName) {
        Intent data = new Intent();
        data.putExtra("deposit_userId", recordIds);
        data.putExtra("deposit_companyId", companyId);
        data.putExtra("deposit_companyName", companyName);
        // The presenter's code is passed through as given, so a caller can test for 20000 rather
        // than RESULT_OK.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onDepositSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Builds the granted functions in a fixed order. For example, Preview and Alarm checked give
     * "preview,alarm". With nothing checked, an empty string is passed on without any check here.
     */
    private String functions() {
        List<String> functions = new ArrayList<>();
        if (previewCheck.isChecked()) {
            functions.add("preview");
        }
        if (playbackCheck.isChecked()) {
            functions.add("playback");
        }
        if (alarmCheck.isChecked()) {
            functions.add("alarm");
        }
        return android.text.TextUtils.join(",", functions);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.deposit_end_time) {
            Calendar now = Calendar.getInstance();
            new DatePickerDialog(this, (picker, year, month, day) -> {
                // The picker's month is zero-based, hence month + 1. Month index 2 with day 5
                // gives "-03-05 23:59:59", so the deposit lasts to the end of the chosen day.
                String endTime = String.format(Locale.US, "%04d-%02d-%02d 23:59:59", year, month + 1, day);
                // The first ten characters are the "yyyy-MM-dd" part, because the year is padded
                // to four digits.
                endTimeText.setText(endTime.substring(0, 10));
                // The end time goes to the presenter on each pick, separately from the submit
                // request.
                mPresenter.applyDeposit(endTime);
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
        } else if (id == R.id.deposit_submit) {
            mPresenter.queryDeposit(functions());
        }
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, including leaving by the back button, and before super.onDestroy.
        mPresenter.submitDeposit();
        super.onDestroy();
    }
}
