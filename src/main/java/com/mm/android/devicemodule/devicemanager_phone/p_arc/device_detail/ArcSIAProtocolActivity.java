/*
 * Screen for editing a device's SIA protocol settings: two server address/port pairs, connection
 * type, heartbeat interval, account, encryption with key, and four report-event switches. initData
 * passes the intent to the presenter and calls connectProtocol, and the presenter fills the screen
 * through showProtocolList and setSecureEnabled. On save, validateInput gates loadProtocolConfig,
 * and the presenter reads values back through the view getters, each tied to one widget. The
 * picker and period dialogs write selections into presenter values that validateInput and the
 * labels read back, so both sides share that state.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcSIAProtocolConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcSIAProtocolPresenter;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.PeriodSelectHHMMSSDialog;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;

import java.util.List;

/**
 * Acts as the view for the SIA presenter and handles title-bar and row clicks.
 */
public class ArcSIAProtocolActivity<T extends ArcSIAProtocolConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener , ArcSIAProtocolConstract.View{

    private DHBasicTextView siaEnableArea;
    private DHBasicTextView heartDistanceArea;
    private ClearPasswordEditText portEdit;
    private ClearPasswordEditText ipEdit;
    private ClearPasswordEditText port2Edit;
    private ClearPasswordEditText ip2Edit;
    private DHBasicTextView ipProtocolText;
    private DHBasicTextView encryptStrArea;
    private ClearPasswordEditText centerAccountEdit;
    private ClearPasswordEditText keyEdit;
    private DHBasicTextView alarmEventsArea;
    private DHBasicTextView systemEventsArea;
    private DHBasicTextView operationEventsArea;
    private DHBasicTextView armModeEventsArea;
    /**
     * Container for the key input, shown or hidden only by setSecureEnabled.
     */
    private View keyLayout;

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns false. A true
     * result lets onClick call loadProtocolConfig.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(ipEdit.getText().toString().trim())) {
            showToastInfo(R.string.ip_can_not_be_empty,Toast.LENGTH_SHORT);
            return false;
        }
        if (TextUtils.isEmpty(portEdit.getText().toString().trim())) {
            showToastInfo(R.string.port_can_not_be_empty,Toast.LENGTH_SHORT);
            return false;
        }
        if (TextUtils.isEmpty(centerAccountEdit.getText().toString().trim())) {
            showToastInfo(R.string.center_account_3_16,Toast.LENGTH_SHORT);
            return false;
        }
        // The same toast covers both empty and too-short input; the 16-character upper limit comes
        // from the input filter instead.
        if (centerAccountEdit.getText().toString().trim().length() < 3) {
            showToastInfo(R.string.center_account_3_16,Toast.LENGTH_SHORT);
            return false;
        }
        // Key rules apply only when the name at the presenter's getRetryCount index matches the
        // name at index 1, ignoring case. getRetryCount must be a valid index into that list, or
        // get throws.
        if (mPresenter.getProtocolNames().get(mPresenter.getRetryCount()).equalsIgnoreCase(mPresenter.getProtocolNames().get(1))) {
            if (TextUtils.isEmpty(keyEdit.getText().toString().trim())) {
                showToastInfo(R.string.key_can_not_be_empty,Toast.LENGTH_SHORT);
                return false;
            }
            // The key must be exactly 32 characters. The 32-character filter already blocks longer
            // input, so in practice this rejects only shorter keys.
            if (keyEdit.getText().toString().trim().length() != 32) {
                showToastInfo(R.string.pwd_must_length_32,Toast.LENGTH_SHORT);
                return false;
            }
        }
        // The format check comes after the empty checks, so an empty address gets the empty-field
        // toast instead.
        if (!StringHelper.isIP(ipEdit.getText().toString().trim())) {
            showToastInfo(R.string.ip_not_right2,Toast.LENGTH_SHORT);
            return false;
        }
        // The second address is optional: it is checked only when non-blank.
        if (!TextUtils.isEmpty(ip2Edit.getText().toString().trim())) {
            if (!StringHelper.isIP(ip2Edit.getText().toString().trim())) {
                showToastInfo(R.string.ip_not_right2,Toast.LENGTH_SHORT);
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the hour/minute/second picker and hands the chosen values to the listener.
     */
    private void showPeriodSelectDialog(PeriodSelectHHMMSSDialog.PeriodSelectListener listener) {
        PeriodSelectHHMMSSDialog periodSelectHHMMSSDialog = new PeriodSelectHHMMSSDialog();
        periodSelectHHMMSSDialog.setPeriodSelectListener(listener);

        Bundle bundle = new Bundle();
        // The starting hour, minute and second come from getProtocolVersion, getPollInterval and
        // getPort in that order.
        bundle.putInt("hour", mPresenter.getProtocolVersion());
        bundle.putInt("minute", mPresenter.getPollInterval());
        bundle.putInt("second", mPresenter.getPort());
        bundle.putString("dialogTitle", getString(R.string.heart_distance));
        bundle.putString("dialogTip", getString(R.string.forbidden_heart_distance));
        periodSelectHHMMSSDialog.setArguments(bundle);
        periodSelectHHMMSSDialog.show(getSupportFragmentManager(), "ArcSIATimeSelectDialog");
    }

    @Override
    public int getProtocolType() {
        // Integer.parseInt throws NumberFormatException if the second port field is empty or not a
        // number.
        return Integer.parseInt(port2Edit.getText().toString().trim());
    }

    @Override
    public String getAccountName() {
        // Returns the second port field as text.
        return port2Edit.getText().toString().trim();
    }

    @Override
    public boolean isProtocolEnabled() {
        // Reads the operation-events switch.
        return operationEventsArea.getRightIvView().isSelected();
    }

    @Override
    public String getServerAddress() {
        // Returns the second address field.
        return ip2Edit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        // Returns the first address field.
        return ipEdit.getText().toString().trim();
    }

    @Override
    public void setSecureEnabled(boolean isSecure) {
        // Shows the key row for true and removes it from layout (GONE) for false.
        if (isSecure) {
            keyLayout.setVisibility(View.VISIBLE);
        } else {
            keyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public String getAccountId() {
        // Returns the center account, trimmed.
        return centerAccountEdit.getText().toString().trim();
    }

    @Override
    public void showProtocolSaved() {
        // Closes the screen once the presenter reports the save.
        finish();
    }

    @Override
    public boolean isReconnectEnabled() {
        // Reads the system-events switch.
        return systemEventsArea.getRightIvView().isSelected();
    }

    @Override
    public int getHeartbeatInterval() {
        // parseInt of the first port field. validateInput requires it to be non-empty before save
        // but does not check for digits, so such text throws NumberFormatException.
        return Integer.parseInt(portEdit.getText().toString().trim());
    }

    @Override
    public String getKey() {
        return keyEdit.getText().toString().trim();
    }

    /**
     * The intent must go to the presenter first so that connectProtocol has the data it passes.
     */
    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.connectProtocol();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_sia_protocol);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ArcSIAProtocolPresenter<>(this, this);
    }

    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.title_center);
        tvTitle.setText(R.string.sia_protocol);

        ImageView backImg = (ImageView) findViewById(R.id.title_left_image);
        backImg.setBackgroundResource(R.drawable.title_btn_back);
        backImg.setOnClickListener(this);

        TextView saveTV = (TextView) findViewById(R.id.title_right_text);
        saveTV.setText(R.string.common_save);
        saveTV.setVisibility(View.VISIBLE);
        saveTV.setOnClickListener(this);

        siaEnableArea = (DHBasicTextView) findViewById(R.id.sia_enable_area);
        // The enable switch flips only its own selected state, which isTimeoutEnabled reads.
        siaEnableArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View v) {
                v.setSelected(!v.isSelected());
            }
        });
        ipEdit = (ClearPasswordEditText) findViewById(R.id.ip_edit);
        portEdit = (ClearPasswordEditText) findViewById(R.id.port_edit);
        ip2Edit = (ClearPasswordEditText) findViewById(R.id.ip2_edit);
        port2Edit = (ClearPasswordEditText) findViewById(R.id.port2_edit);
        ipProtocolText = (DHBasicTextView) findViewById(R.id.ip_portocol_text);
        ipProtocolText.setOnClickListener(this);
        heartDistanceArea = (DHBasicTextView) findViewById(R.id.heart_distance_area);
        heartDistanceArea.setOnClickListener(this);
        centerAccountEdit = (ClearPasswordEditText) findViewById(R.id.center_account_edit);
        // The account filter gets a pattern matching anything outside 0-9 and A-F, with a
        // 16-character cap.
        WordInputFilter wordInputFilter = new WordInputFilter("[^0-9A-F]");
        LengthFilter lengthFilter = new LengthFilter(16);
        centerAccountEdit.setFilters(new InputFilter[] {wordInputFilter, lengthFilter});
        encryptStrArea = (DHBasicTextView) findViewById(R.id.encrypt_str_area);
        encryptStrArea.setOnClickListener(this);
        keyEdit = (ClearPasswordEditText) findViewById(R.id.key_edit);
        // Enables the show/hide toggle on the key field.
        keyEdit.setNeedEye(true);
        wordInputFilter = new WordInputFilter("[^0-9A-F]");
        // A new filter pair with the same pattern caps the key at 32 characters, the exact length
        // validateInput demands.
        lengthFilter = new LengthFilter(32);
        keyEdit.setFilters(new InputFilter[] {wordInputFilter, lengthFilter});

        alarmEventsArea = (DHBasicTextView) findViewById(R.id.update_event_alarm_area);
        // Each of the four event switches flips its own icon. isProtocolValid, isReconnectEnabled,
        // isProtocolEnabled and isAuthEnabled read the alarm, system, operation and arm-mode
        // switches in turn.
        alarmEventsArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View v) {
                v.setSelected(!v.isSelected());
            }
        });
        systemEventsArea = (DHBasicTextView) findViewById(R.id.update_event_broke_area);
        systemEventsArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View v) {
                v.setSelected(!v.isSelected());
            }
        });
        operationEventsArea = (DHBasicTextView) findViewById(R.id.update_event_event_area);
        operationEventsArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View v) {
                v.setSelected(!v.isSelected());
            }
        });
        armModeEventsArea = (DHBasicTextView) findViewById(R.id.update_event_bcf_area);
        armModeEventsArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View v) {
                v.setSelected(!v.isSelected());
            }
        });
        keyLayout = findViewById(R.id.key_layout);
    }

    @Override
    public boolean isAuthEnabled() {
        // Reads the arm-mode events switch.
        return armModeEventsArea.getRightIvView().isSelected();
    }

    @Override
    public void showProtocolList(List<ArcSIAProtocolBean> protocolBeens) {
        // Only the first entry fills the main fields; an empty list leaves the screen unchanged.
        if (protocolBeens.size() > 0) {
            ArcSIAProtocolBean protocol = protocolBeens.get(0);
            siaEnableArea.getRightIvView().setSelected(protocol.getEnable());
            ipEdit.setText(protocol.getIp());
            portEdit.setText(String.valueOf(protocol.getPort()));
            ipProtocolText.setRightTvViewText(protocol.getConnectType());
            // formatHeartDistance also pushes the hour/minute/second split into the presenter as a
            // side effect.
            heartDistanceArea.setRightTvViewText(formatHeartDistance(protocol.getHeart()));
            centerAccountEdit.setText(protocol.getAccount());
            encryptStrArea.setRightTvViewText(protocol.getEncryption());
            // The encryption string from the device is passed to the presenter's setServerAddress.
            mPresenter.setServerAddress(protocol.getEncryption());
            keyEdit.setText(protocol.getKey());
            // All four switches are cleared first so that only events listed in reportEvents end
            // up selected. A null list leaves all of them off.
            alarmEventsArea.getRightIvView().setSelected(false);
            systemEventsArea.getRightIvView().setSelected(false);
            operationEventsArea.getRightIvView().setSelected(false);
            armModeEventsArea.getRightIvView().setSelected(false);
            if (protocol.getReportEvents() != null) {
                for (String reportEvent : protocol.getReportEvents()) {
                    if ("AlarmEvents".equals(reportEvent)) {
                        alarmEventsArea.getRightIvView().setSelected(true);
                    }
                    if ("SystemEvents".equals(reportEvent)) {
                        systemEventsArea.getRightIvView().setSelected(true);
                    }
                    if ("OperationEvents".equals(reportEvent)) {
                        operationEventsArea.getRightIvView().setSelected(true);
                    }
                    if ("ArmModeEvents".equals(reportEvent)) {
                        armModeEventsArea.getRightIvView().setSelected(true);
                    }
                }
            }
        }
        // A second entry fills only the backup address and port.
        if (protocolBeens.size() > 1) {
            ArcSIAProtocolBean protocol = protocolBeens.get(1);
            ip2Edit.setText(protocol.getIp());
            port2Edit.setText(String.valueOf(protocol.getPort()));
        }
    }

    @Override
    public boolean isProtocolValid() {
        // Reads the alarm-events switch.
        return alarmEventsArea.getRightIvView().isSelected();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            if (validateInput()) {
                // Runs only after every validateInput check passes.
                mPresenter.loadProtocolConfig();
            }
        } else if (id == R.id.heart_distance_area) {
            showPeriodSelectDialog(new PeriodSelectHHMMSSDialog.PeriodSelectListener() {
                @Override
                public void onPeriodConfirm(int hour, int minute, int second, BaseDialogFragment fragment) {
                    // The presenter receives the values before the label is updated.
                    mPresenter.setRetryPolicy(hour, minute, second);
                    LogHelper.d("blue", "Hour = " + hour + ", Minute = " + minute + ", Second = " + second, null);
                    // All zeros shows the "forbidden" label. Otherwise, for example, 0, 5 and 30
                    // become "0" plus the hour label, "5" plus the minute label and "30" plus the
                    // second label.
                    if (hour == 0 && minute == 0 && second == 0) {
                        heartDistanceArea.setRightTvViewText(getString(R.string.common_forbidden));
                    } else {
                        String time = hour + getString(R.string.common_title_hour) + minute + getString(R.string.common_title_minute) + second + getString(R.string.common_title_second);
                        heartDistanceArea.setRightTvViewText(time);
                    }
                    fragment.dismiss();
                }
            });
        } else if (id == R.id.encrypt_str_area) {
            // The wheel opens at the presenter's getRetryCount index within getProtocolNames.
            final SingleWheelPickerDialog picker = SingleWheelPickerDialog.newInstance(getResources().getString(R.string.encrypt_str), "", mPresenter.getProtocolNames(), mPresenter.getRetryCount());
            picker.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes before the double-click check, so a rapid repeat tap
                    // closes it without applying the choice.
                    picker.dismiss();
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    // The label is read back from the presenter after the update, so it shows
                    // whatever index the presenter stores.
                    mPresenter.setProtocolType(picker.getCurrentSelectedIndex());
                    encryptStrArea.setRightTvViewText(mPresenter.getProtocolNames().get(mPresenter.getRetryCount()));
                }
            });
            picker.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        } else if (id == R.id.ip_portocol_text) {
            // The connection-type wheel starts at getTimeout and saves through setPollInterval.
            final SingleWheelPickerDialog picker = SingleWheelPickerDialog.newInstance(getResources().getString(R.string.ip_protocol), "", mPresenter.getAddressList(), mPresenter.getTimeout());
            picker.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    picker.dismiss();
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    mPresenter.setPollInterval(picker.getCurrentSelectedIndex());
                    // The label comes from getAddressList at the presenter's getTimeout index.
                    ipProtocolText.setRightTvViewText(mPresenter.getAddressList().get(mPresenter.getTimeout()));
                }
            });
            picker.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Releases presenter resources after the activity's own teardown; the null check
            // covers a presenter that was never created.
            mPresenter.uninit();
        }
    }

    /**
     * Splits a second count into hours, minutes and seconds, for example 3725 into 1, 2 and 5. It
     * builds the label and stores the split in the presenter through setRetryPolicy.
     */
    public String formatHeartDistance(int seconds) {
        int hour01 = seconds / 3600;
        int minutePart = seconds - (hour01 * 3600);
        int minute01 = minutePart / 60;
        int second01 = minutePart - (minute01 * 60);
        mPresenter.setRetryPolicy(hour01, minute01, second01);
        return hour01 + getString(R.string.common_title_hour) + minute01 + getString(R.string.common_title_minute) + second01 + getString(R.string.common_title_second);
    }

    @Override
    public boolean isTimeoutEnabled() {
        // Reads the SIA enable switch.
        return siaEnableArea.getRightIvView().isSelected();
    }

}
