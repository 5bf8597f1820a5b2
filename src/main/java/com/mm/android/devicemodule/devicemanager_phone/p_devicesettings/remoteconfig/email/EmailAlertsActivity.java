/*
 * Edits a device's email alert configuration. initData reads a CFG_EMAIL_INFO and a device id from
 * the launching intent and derives the provider position, auth position and port from them.
 * populateForm then fills the form and wires the spinner, list and checkbox listeners. saveConfig
 * copies the form back into that same emailInfo object and sends it asynchronously through
 * ConfigManager; the reply arrives in OnSetNewDevConfigResult, which marks the form saved and
 * resumes any step that confirmSaveAndRun deferred. The form can also be cached in shared
 * preferences and restored on a later visit, a test mail can be requested on a worker thread, and
 * the motion detection entry fetches that config before opening its own screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.email;

import com.mm.android.base.views.WebViewActivity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.CFG_EMAIL_INFO;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_TEST_MAIL;
import com.company.NetSDK.NET_OUT_TEST_MAIL;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectManager;
import com.mm.android.devicemodule.devicemanager_phone.utils.SharedPreferUtility;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.ErrorHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.buss.cctv.motiondetect.GetMotionDetectTask;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 电子邮件告警配置界面
 */
@Route(path = "/DeviceModule/activity/ EmailAlertsActivity")
public class EmailAlertsActivity extends BaseActivity implements View.OnClickListener, ConfigManager.ConfigCallback,
        GetMotionDetectTask.OnGetMotionDetectResultListener {
    private Spinner providerSpinner, authSpinner;
    private EditText smtpEdit, portEdit, usernameEdit, passwordEdit, senderAddressEdit,
            subjectEdit, recipientEdit, intervalEdit, periodEdit;
    private CheckBox loginAnonyCheck, keepAliveCheck;
    private Button testButton, saveButton;
    /**
     * Provider labels from a string array resource. Positions 0 to 3 get fixed hosts in
     * populateForm's provider switch, and position 4 is the Other entry with a user-typed host.
     */
    private String[] providerNames;
    /**
     * Working copy of authTypeNames that backs authAdapter. The NONE entry is added or removed
     * depending on the provider, so positions 0, 1 and 2 mean SSL, TLS and NONE in both initData
     * and saveConfig.
     */
    private ArrayList<String> authTypeList;
    /**
     * authIndex uses the same 0/1/2 = SSL/TLS/neither mapping everywhere. selectedRecipient is the
     * list row the minus button removes and starts at 0. port mirrors the read-only port field.
     */
    private int deviceId, authIndex, providerIndex, selectedRecipient, port;
    /**
     * Config received through the intent. saveConfig writes into this same object, so any field it
     * does not set keeps the value the device sent.
     */
    private CFG_EMAIL_INFO emailInfo;
    private Device device;
    private ArrayList<String> recipients;
    /**
     * Host read from the device config at start. The Other provider shows it again, except when it
     * equals none.
     */
    private String smtpAddress;
    private ImageView addRecipientButton, minusRecipientButton;
    /**
     * passwordVisible flips on every onShowHidePw call. configSaved turns true only after a
     * successful device save, and from then on the save prompt is skipped.
     */
    private boolean passwordVisible = true, configSaved = false;
    private boolean sslEnabled, tlsEnabled;
    /**
     * Null while no step is waiting. Otherwise it holds the choice made in confirmSaveAndRun (true
     * opens motion detection, false leaves) until the save result arrives.
     */
    private Boolean pendingMotionDetection;
    private ListView recipientListView;
    private ArrayAdapter<String> providerAdapter, authAdapter;
    /**
     * Wraps the recipients list itself, so calling notifyDataSetChanged after adding or removing
     * refreshes the list view.
     */
    ArrayAdapter<String> recipientAdapter;
    private RelativeLayout motionDetectionLayout;
    private TextView detectionText;

    /**
     * Shared preference keys for the local draft. The saved key holds 1 once saveLocalSettings has
     * run, and promptRestoreSettings checks it.
     */
    private String savedFlagKey = "saved", smtpServerKey = "email_smtp_sever", anonymousKey = "login_anony",
            authenticationKey = "authentication", portKey = "port", subjectKey = "subject",
            recipientsKey = "recipients", intervalKey = "interval", periodKey = "period";
    /**
     * Order matters: index 0 is SSL, 1 is TLS and 2 is NONE, matching the auth listener's port
     * switch and saveConfig's flag mapping.
     */
    private String[] authTypeNames = {"SSL", "TLS", "NONE"};

    /**
     * 添加验证选项到验证选项列表 {@link #authAdapter}
     */
    private void addAuthOption(String item) {
        // The duplicate check keeps NONE from appearing twice when both populateForm and the
        // provider listener add it for the same provider.
        for (int i = 0; i < authAdapter.getCount(); i++) {
            if (item.equals(authAdapter.getItem(i))) {
                return;
            }
        }
        // An empty item is never added, even when it is not present yet.
        if (!"".equals(item)) {
            authAdapter.add(item);
        }
    }

    /**
     * Once the host text has at least three dot-separated parts, the characters of the second part
     * are shown in red. For smtp.gmail.com the parts are smtp, gmail and com, so startIndex is 4 +
     * 1 = 5 and endIndex is 5 + 5 = 10, which covers gmail. This runs only while the field is
     * enabled.
     */
    private TextWatcher ipTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (smtpEdit.isEnabled()) {
                String[] ipStrings = s.toString().split("\\.");
                if (ipStrings.length >= 3) {
                    // The watcher is detached while setText runs, because setText would fire
                    // onTextChanged again and recurse without end. It is reattached afterwards.
                    smtpEdit.removeTextChangedListener(ipTextWatcher);
                    Spannable sp = new SpannableString(s);
                    int startIndex = ipStrings[0].length() + 1;
                    int endIndex = startIndex + ipStrings[1].length();
                    sp.setSpan(new ForegroundColorSpan(Color.RED), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    smtpEdit.setText(sp);
                    // setText moves the cursor, so it is put back just after the characters of
                    // this edit (start + count).
                    smtpEdit.setSelection(start + count);
                    smtpEdit.addTextChangedListener(ipTextWatcher);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 提示是否保存修改信息，选择后继续
     *
     * @param motionDetection 若为真，则进入移动侦测配置，否则返回设置界面
     */
    private void confirmSaveAndRun(final boolean motionDetection) {
        // The prompt appears only when there are unsaved edits, a config and a device to save to.
        // Otherwise the chosen step runs at once.
        if (!configSaved && emailInfo != null && device != null) {
            new AlertDialog.Builder(EmailAlertsActivity.this)
                    .setTitle(R.string.common_msg_title)
                    .setMessage(R.string.remote_save_reminder)
                    .setPositiveButton(R.string.remote_email_save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // saveConfig only starts the save, so the next step waits for the
                            // device's reply in OnSetNewDevConfigResult.
                            pendingMotionDetection = motionDetection;
                            saveConfig();
                        }
                    })
                    .setNegativeButton(R.string.remote_email_no_save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Discarding the edits runs the chosen step immediately and sends
                            // nothing to the device.
                            if (motionDetection) {
                                queryMotionConfig();
                            } else {
                                exitWithAnimation();
                            }
                        }
                    }).show();
        } else {
            if (motionDetection) {
                queryMotionConfig();
            } else {
                exitWithAnimation();
            }
        }
    }

    /**
     * 删除验证选项 {@link #authAdapter}
     */
    private void removeAuthOption(String item) {
        // Only the first matching entry is removed. ArrayAdapter.remove also refreshes the
        // spinner.
        for (int i = 0; i < authAdapter.getCount(); i++) {
            if (item.equals(authAdapter.getItem(i))) {
                authAdapter.remove(item);
                break;
            }
        }
    }

    /**
     * 从本地获取缓存信息
     */
    private void loadSavedSettings() {
        // Restores only the fields that saveLocalSettings stored. Username, password, sender,
        // keep-alive and the recipient list keep what populateForm put there, and the recipient
        // input gets back only its typed text.
        smtpEdit.setText(SharedPreferUtility.getString(this, smtpServerKey));
        // The anonymous flag is stored as 1 or 0, and any value other than 1 unchecks the box.
        loginAnonyCheck.setChecked(SharedPreferUtility.getInt(this, anonymousKey) == 1 ? true : false);
        authSpinner.setSelection(SharedPreferUtility.getInt(this, authenticationKey));
        portEdit.setText(SharedPreferUtility.getString(this, portKey));
        subjectEdit.setText(SharedPreferUtility.getString(this, subjectKey));
        recipientEdit.setText(SharedPreferUtility.getString(this, recipientsKey));
        intervalEdit.setText(SharedPreferUtility.getString(this, intervalKey));
        periodEdit.setText(SharedPreferUtility.getString(this, periodKey));
    }


    /**
     * Sets up the title bar and finds the form views. Back asks about saving before leaving. The
     * save icon saves to the device on a tap and to local preferences on a long press; the long
     * press returns true so the tap handler does not also fire.
     */
    private void initTitleBar(View v) {
        ImageView left = (ImageView) v.findViewById(R.id.title_left_image);
        left.setVisibility(View.VISIBLE);
        left.setBackgroundResource(R.drawable.title_btn_back);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSaveAndRun(false);
            }
        });

        ImageView right = (ImageView) findViewById(R.id.title_right_image);
        right.setBackgroundResource(R.drawable.common_nav_keep_h);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });

        right.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveLocalSettings();
                return true;
            }
        });

        right = (ImageView) findViewById(R.id.title_right_image2);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bundled help page from app assets in WebViewActivity through
                // startWebActivity.
                startWebActivity("file:///android_asset/help/html-en/help_email.html", R.string.fun_help, WebViewActivity.class);
            }
        });

        TextView center = (TextView) v.findViewById(R.id.title_center);
        center.setText(R.string.remote_type_account_email_alerts);

        motionDetectionLayout = (RelativeLayout) v.findViewById(R.id.alert_motion_detection);
        motionDetectionLayout.setOnClickListener(this);
        providerSpinner = (Spinner) findViewById(R.id.email_type);
        loginAnonyCheck = (CheckBox) findViewById(R.id.email_login_anony);
        smtpEdit = (EditText) findViewById(R.id.email_smtp);
        portEdit = (EditText) findViewById(R.id.email_port);
        usernameEdit = (EditText) findViewById(R.id.email_username);
        passwordEdit = (EditText) v.findViewById(R.id.email_psw);
        senderAddressEdit = (EditText) findViewById(R.id.email_sender);
        authSpinner = (Spinner) findViewById(R.id.email_auth);
        subjectEdit = (EditText) findViewById(R.id.email_subject);
        recipientEdit = (EditText) findViewById(R.id.email_recipient);
        addRecipientButton = (ImageView) findViewById(R.id.add_recipient);
        minusRecipientButton = (ImageView) findViewById(R.id.minus_recipient);
        recipientListView = (ListView) findViewById(R.id.email_recipient_list);
        intervalEdit = (EditText) findViewById(R.id.email_interval);
        keepAliveCheck = (CheckBox) findViewById(R.id.email_keep_alive);
        periodEdit = (EditText) findViewById(R.id.email_period);
        testButton = (Button) findViewById(R.id.email_test);
        saveButton = (Button) findViewById(R.id.email_save);
        detectionText = (TextView) findViewById(R.id.alert_detection);
        // A fixed literal is shown on the motion detection row instead of a string resource.
        detectionText.setText("Alert & Snapshot");
    }

    /**
     * Does nothing without a config. Otherwise it shows a wait dialog that cannot be cancelled and
     * requests the motion detection config with 0 as the second argument. The answer arrives in
     * onGetMotionDetectResult, which hides the dialog.
     */
    private void queryMotionConfig() {
        if (null == this.emailInfo) {
            return;
        }
        showProgressDialog(R.string.common_msg_wait, false);
        MotionDetectManager.getInstance().requestMotionDetect(this.device, 0, this);
    }
    /**
     * Builds the adapters from initData's results and fills every form field from emailInfo. It
     * must run after initTitleBar, because it uses the views found there.
     */
    private void populateForm() {
        providerAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_check_text, providerNames);
        providerAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
        providerSpinner.setAdapter(providerAdapter);
        providerSpinner.setSelection(providerIndex);
        providerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                providerIndex = position;

                providerSpinner.setSelection(position);
                // Every provider change rewrites the port field from port, which the auth listener
                // keeps in step with authIndex.
                portEdit.setText(String.valueOf(port));
                switch (position) {
                    // Positions 0 to 3 lock the host field to a fixed host. NONE is offered only
                    // for position 1, and it is removed for 0, 2 and 3.
                    case 0: // google
                        smtpEdit.setEnabled(false);
                        smtpEdit.setText("smtp.gmail.com");
                        removeAuthOption("NONE");
                        break;
                    case 1: // microsoft
                        smtpEdit.setEnabled(false);
                        smtpEdit.setText("smtp.live.com");
                        addAuthOption("NONE");
                        break;
                    case 2: // yahoo
                        smtpEdit.setEnabled(false);
                        smtpEdit.setText("smtp.yahoo.com");
                        removeAuthOption("NONE");
                        break;
                    case 3: // comcast
                        smtpEdit.setEnabled(false);
                        smtpEdit.setText("smtp.comcast.com");
                        removeAuthOption("NONE");
                        break;
                    // Other unlocks the host field. A device host of none shows a placeholder host
                    // instead; any other device host is shown again.
                    case 4: // other
                        smtpEdit.setEnabled(true);
                        if (smtpAddress.equals("none")) {
                            smtpEdit.setText("smtp.xyz.com");
                        } else {
                            smtpEdit.setText(smtpAddress);
                        }
                        addAuthOption("NONE");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The enabled state is set before the text, so when the watcher sees the setText below it
        // colors the host only for the Other provider.
        smtpEdit.addTextChangedListener(ipTextWatcher);
        if (this.emailInfo.bAnonymous) {
            loginAnonyCheck.setChecked(true);
        } else {
            loginAnonyCheck.setChecked(false);
        }
        if (4 != providerIndex) {
            smtpEdit.setEnabled(false);
        } else {
            smtpEdit.setEnabled(true);
        }
        smtpEdit.setText(this.smtpAddress);

        // An empty user name or the value anonymity leaves the username field blank.
        String user = StringUtility.byteArray2String(this.emailInfo.szUserName);
        if (!TextUtils.isEmpty(user) && !user.equals("anonymity")) {
            usernameEdit.setText(user);
        }
        passwordEdit.setText(StringUtility.byteArray2String(this.emailInfo.szPassword));
        senderAddressEdit.setText(StringUtility.byteArray2String(this.emailInfo.szSendAddress));
        authAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_check_text, authTypeList);
        authAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
        authSpinner.setAdapter(authAdapter);
        // NONE is offered only for positions 1 and 4, the same rule the provider listener applies.
        if ((1 == providerIndex) || (4 == providerIndex)) {
            addAuthOption("NONE");
        } else {
            removeAuthOption("NONE");
        }
        authSpinner.setSelection(authIndex);
        authSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                authIndex = position;
                switch (position) {
                    case 0:
                        port = 465;
                        break;
                    case 1:
                        port = 587;
                        break;
                    case 2:
                        port = 25;
                        break;
                    default:
                        break;
                }
                portEdit.setText(String.valueOf(port));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        portEdit.setText(String.valueOf(port));
        portEdit.setEnabled(false);
        subjectEdit.setText(StringUtility.byteArray2String(emailInfo.szTitle));
        // The input is prefilled with the first recipient and left empty when there is none.
        if (recipients.size() > 0) {
            recipientEdit.setText(recipients.get(0));
        } else {
            recipientEdit.setText("");
        }

        recipientAdapter = new ArrayAdapter<String>(EmailAlertsActivity.this,
                R.layout.simple_spinner_item, recipients);
        recipientListView.setAdapter(recipientAdapter);
        // Marks only the tapped row as selected and records its position, which the minus button
        // then removes.
        recipientListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < recipients.size(); i++) {
                    if (i != position) {
                        parent.getChildAt(i).setSelected(false);
                    }
                }
                selectedRecipient = position;
                view.setSelected(true);
            }
        });
        intervalEdit.setText(String.valueOf(emailInfo.nSendInterv));
        // The keep-alive state is held both as checked and as selected. saveConfig reads the
        // selected state, and the change listener keeps it equal to the checked state.
        keepAliveCheck.setSelected(emailInfo.stuHealthReport.bEnable);
        keepAliveCheck.setChecked(emailInfo.stuHealthReport.bEnable);
        keepAliveCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    periodEdit.setEnabled(true);
                    keepAliveCheck.setSelected(true);
                } else {
                    periodEdit.setEnabled(false);
                    keepAliveCheck.setSelected(false);
                }
            }
        });
        // The period field is filled and editable only while the health report is on. Otherwise it
        // is cleared and disabled.
        if (emailInfo.stuHealthReport.bEnable) {
            periodEdit.setText(String.valueOf(emailInfo.stuHealthReport.nInterval));
            periodEdit.setEnabled(true);
        } else {
            periodEdit.setText("");
            periodEdit.setEnabled(false);
        }
        addRecipientButton.setOnClickListener(this);
        minusRecipientButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        testButton.setOnClickListener(this);
    }

    /** 验证邮件地址 */
    private boolean isValidEmail(String emailAddr) {
        Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher matcher = emailPattern.matcher(emailAddr);
        return matcher.matches();
    }

    /** 保存配置到设备 */
    private void saveConfig() {
        // Both a config and a device are required. Without either, nothing is sent and no dialog
        // is shown.
        if (null == this.emailInfo) {
            return;
        }
        if (null == device) {
            return;
        }
        showProgressDialog(R.string.common_msg_wait, false);
        this.emailInfo.bAnonymous = loginAnonyCheck.isChecked();
        StringUtility.StringToByteArray(smtpEdit.getText().toString().trim(), this.emailInfo.szAddress);
        // The port comes from the read-only port field, which the auth choice or a restored draft
        // sets.
        this.emailInfo.nPort = Integer.valueOf(portEdit.getText().toString().trim()).intValue();
        String userName = usernameEdit.getText().toString().trim();
        StringUtility.StringToByteArray(userName, this.emailInfo.szUserName);
        // The sender address is filled from senderAddressEdit.
        StringUtility.StringToByteArray(senderAddressEdit.getText().toString().trim(), this.emailInfo.szSendAddress);
        StringUtility.StringToByteArray(passwordEdit.getText().toString().trim(), this.emailInfo.szPassword);
        // Turns the auth position back into the two flags: 0 sets SSL only, 1 sets TLS only, and
        // anything else clears both.
        if (0 == authIndex) {
            this.emailInfo.bSslEnable = true;
            this.emailInfo.bTlsEnable = false;
        } else if (1 == authIndex) {
            this.emailInfo.bSslEnable = false;
            this.emailInfo.bTlsEnable = true;
        } else {
            this.emailInfo.bSslEnable = false;
            this.emailInfo.bTlsEnable = false;
        }
        String subject = subjectEdit.getText().toString().trim();
        StringUtility.StringToByteArray(subject, this.emailInfo.szTitle);

        // The receiver count becomes the list size, and only that many receiver slots are
        // rewritten from the list, in list order.
        this.emailInfo.nRetReciversNum = recipients.size();
        for (int i = 0; i < recipients.size(); i++) {
            StringUtility.StringToByteArray(recipients.get(i).toString().trim(), this.emailInfo.szReceivers[i]);
        }
        // An empty or non-numeric interval field keeps the previous value.
        try {
            this.emailInfo.nSendInterv = Integer.valueOf(intervalEdit.getText().toString().trim()).intValue();
        } catch (NumberFormatException e) {
            // previous value kept
        }
        // Reads the selected state, not the checked state; the change listener keeps the two
        // equal.
        if (keepAliveCheck.isSelected()) {
            this.emailInfo.stuHealthReport.bEnable = true;
            // The health report interval is taken from periodEdit. An empty or non-numeric
            // value keeps the previous interval.
            try {
                this.emailInfo.stuHealthReport.nInterval = Integer.valueOf(periodEdit.getText().toString().trim()).intValue();
            } catch (NumberFormatException e) {
                // previous value kept
            }
        } else {
            this.emailInfo.stuHealthReport.bEnable = false;
        }
        // This activity is registered before the async call so that OnSetNewDevConfigResult
        // receives the outcome. The call passes -1 and the name Email with the updated object.
        ConfigManager.instance().setCallback(this);
        ConfigManager.instance().setNewDevConfigAsync(this.device, -1, "Email", this.emailInfo);
    }

    /** 本地缓存信息 */
    private void saveLocalSettings() {
        // The saved flag is set first. Nothing in this class clears it, so the restore prompt
        // appears on every later visit.
        SharedPreferUtility.putInt(this, savedFlagKey, 1);
        SharedPreferUtility.putString(this, smtpServerKey, smtpEdit.getText().toString());
        SharedPreferUtility.putInt(this, anonymousKey, loginAnonyCheck.isChecked() ? 1 : 0);
        SharedPreferUtility.putInt(this, authenticationKey, authIndex);
        SharedPreferUtility.putString(this, portKey, portEdit.getText().toString());
        SharedPreferUtility.putString(this, subjectKey, subjectEdit.getText().toString());
        // Stores the text in the recipient input, not the recipient list.
        SharedPreferUtility.putString(this, recipientsKey, recipientEdit.getText().toString());
        SharedPreferUtility.putString(this, intervalKey, intervalEdit.getText().toString());
        SharedPreferUtility.putString(this, periodKey, periodEdit.getText().toString());
        showToast(R.string.common_msg_save_cfg_success);
    }

    /** 有本地缓存时提示是否恢复 */
    private void promptRestoreSettings() {
        // 有缓存数据，提示是否恢复
        if (1 == SharedPreferUtility.getInt(this, savedFlagKey)) {
            // show does not block. The user's choice is applied after onCreate has finished, so a
            // restore overwrites the values populateForm set from the device.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.alert_email)
                    .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadSavedSettings();
                        }
                    })
                    .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * 跳转帮助说明界面
     */
    private void startWebActivity(String url, int titleId, Class<?> cls) {
        // Passes the page address and title resource as extras. The new screen is started with
        // request code 1 and slides in from the right, the reverse of exitWithAnimation.
        Intent intent = new Intent();
        intent.putExtra("URL", url);
        intent.putExtra("title_center", titleId);
        intent.setClass(this, cls);
        this.startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    private void testEmail() {
        new RxThread().createThread(new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() {
                // The device's login handle is looked up on the worker thread. The result only
                // decides which toast is shown.
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                NET_IN_TEST_MAIL inParam = new NET_IN_TEST_MAIL();
                NET_OUT_TEST_MAIL outParam = new NET_OUT_TEST_MAIL();
                // This call waits up to 10000 ms, so it runs on this worker thread; showToast posts
                // the answer to the UI thread. The input and output structures are sent empty.
                boolean result = INetSDK.ControlDeviceEx(loginHandle.handle, 0x10014,
                        inParam, outParam, 10000);
                if (result) {
                    showToast(R.string.remote_email_test_ok);
                } else {
                    showToast(R.string.remote_email_test_failed);
                }
            }
        });
    }

    /**
     * Finishes this screen with the back-slide animation, the reverse of the one used when opening
     * other screens.
     */
    private void exitWithAnimation() {
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    /**
     * Reads the intent extras and derives the form state from them. It runs first in onCreate,
     * because populateForm depends on everything it sets.
     */
    private void initData() {
        recipients = new ArrayList<String>();
        providerNames = getResources().getStringArray(R.array.email_provider);
        authTypeList = new ArrayList<String>();
        for (int i = 0; i < authTypeNames.length; ++i) {
            authTypeList.add(authTypeNames[i]);
        }
        deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        emailInfo = (CFG_EMAIL_INFO) getIntent().getSerializableExtra("emailAlertsInfo");
        // Empty or none receiver slots are skipped, so the list holds only the remaining entries,
        // in slot order.
        for (int i = 0; i < this.emailInfo.nRetReciversNum; ++i) {
            String item = StringUtility.byteArray2String(this.emailInfo.szReceivers[i]);
            if ((null != item) && !"".equals(item) && !"none".equals(item)) {
                recipients.add(item);
            }
        }
        this.smtpAddress = StringUtility.byteArray2String(this.emailInfo.szAddress);
        // The four fixed hosts pick their provider position. Any other host, including none,
        // selects position 4 (Other).
        if (this.smtpAddress.equals("smtp.gmail.com")) {
            providerIndex = 0;
        } else if (this.smtpAddress.equals("smtp.live.com")) {
            providerIndex = 1;
        } else if (this.smtpAddress.equals("smtp.yahoo.com")) {
            providerIndex = 2;
        } else if (this.smtpAddress.equals("smtp.comcast.com")) {
            providerIndex = 3;
        } else {
            providerIndex = 4;
        }
        this.sslEnabled = emailInfo.bSslEnable;
        this.tlsEnabled = emailInfo.bTlsEnable;
        // If both flags are set, no branch matches and authIndex keeps its default of 0.
        if ((true == this.sslEnabled) && (false == this.tlsEnabled)) {
            authIndex = 0;
        } else if ((false == this.sslEnabled) && (true == this.tlsEnabled)) {
            authIndex = 1;
        } else if ((false == this.sslEnabled) && (false == this.tlsEnabled)) {
            authIndex = 2;
        }
        this.port = emailInfo.nPort;
        // The restore prompt is shown here, but its choice is applied only after populateForm has
        // filled the form.
        promptRestoreSettings();
    }


    /**
     * The wait dialog is hidden first. If this screen is already finishing, the result is dropped.
     * Otherwise it opens the motion detection screen with the device id, DVR type, fetched config
     * and logic handle, then finishes itself.
     */
    @Override
    public void onGetMotionDetectResult(int lResultId, LoginHandle loginHandle, int logicHandle, CFG_MOTION_INFO cfg_motion_info) {
        hindProgressDialog();
        if (isFinishing()) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dvrType", loginHandle.dvrType);
        intent.putExtra("motionDetect", cfg_motion_info);
        intent.putExtra("alarmout_channel", logicHandle);
        intent.setClass(EmailAlertsActivity.this, MotionDetectConfigActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        finish();
    }

    /**
     * A non-zero code shows the error and clears any deferred step, so a failed save neither
     * leaves nor navigates. Zero marks the form saved and runs the deferred step once, then clears
     * it.
     */
    @Override
    public void OnSetNewDevConfigResult(int pErrorcode) {
        hindProgressDialog();
        if (0 != pErrorcode) {
            pendingMotionDetection = null;
            showToast(ErrorHelper.getError(pErrorcode, this));
            return;
        }
        configSaved = true;
        showToast(R.string.common_msg_save_cfg_success);
        if (null != pendingMotionDetection) {
            boolean motionDetection = pendingMotionDetection;
            pendingMotionDetection = null;
            if (motionDetection) {
                queryMotionConfig();
            } else {
                exitWithAnimation();
            }
        }
    }

    /**
     * Adding a recipient checks in this order: empty input, a list already holding three, bad
     * format, then duplicate. Only the first failure is shown as the field's error.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.email_test) {
            testEmail();
        } else if (i == R.id.email_save) {
            saveConfig();
        } else if (i == R.id.add_recipient) {
            String recipient = recipientEdit.getText().toString();
            if (null == recipient || "".equals(recipient)) {
                recipientEdit.setError(getResources().getString(R.string.remote_email_address_error));
            } else if (this.recipients.size() >= 3) {
                recipientEdit.setError(getResources().getString(R.string.remote_email_size));
            } else if (!isValidEmail(recipient)) {
                recipientEdit.setError(getResources().getString(R.string.remote_email_format_error));
            } else if (this.recipients.contains(recipient)) {
                recipientEdit.setError(getResources().getString(R.string.remote_email_exist));
            } else {
                this.recipients.add(recipient);
                recipientAdapter.notifyDataSetChanged();
            }
        } else if (i == R.id.minus_recipient) {
            // Removes the recorded row only when it is within 0 to 2 and within the list.
            // selectedRecipient is not reset, so a second tap removes whichever item has moved
            // into that position.
            if ((this.selectedRecipient >= 0)
                    && (this.selectedRecipient < 3)
                    && (this.selectedRecipient < this.recipients.size())) {
                this.recipients.remove(selectedRecipient);
                recipientAdapter.notifyDataSetChanged();
            }
        } else if (i == R.id.alert_motion_detection) {
            this.confirmSaveAndRun(true);
        }
    }

    /**
     * The order matters: initData parses the intent, initTitleBar finds the views, and
     * populateForm needs both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_alert_layout);
        initData();
        View titleBarView = UIUtility.getContentView(this);
        initTitleBar(titleBarView);
        populateForm();
    }

    /**
     * 显示隐藏密码
     */
    public void onShowHidePw(View view) {
        // passwordVisible starts true, so the first tap shows the password as plain text and the
        // next tap masks it again. The cursor is then moved to the end of the text.
        if (passwordVisible) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordVisible = !passwordVisible;
        passwordEdit.postInvalidate();
        CharSequence text = passwordEdit.getText().toString();
        passwordEdit.setSelection(text.length());
    }

    /**
     * Only the save result is used here. This callback and OnQueryNewSystemInfoResult have empty
     * bodies.
     */
    @Override
    public void onGetNewDevConfigResult(int result, int channel, Object config) {

    }

    @Override
    public void OnQueryNewSystemInfoResult(int result, int channel, Object info) {

    }

}
