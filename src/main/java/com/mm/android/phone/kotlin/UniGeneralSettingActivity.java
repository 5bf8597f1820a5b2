/*
 * Settings screen for general playback and message-reminder preferences. The auto-playback,
 * memory-playback and picture-in-picture switches read from and write straight to the
 * general-config preferences provider. The reminder switch and its receive-time window go through
 * asynchronous push-config requests, whose handlers update the UI and the shared fields timeRange
 * and subscribed. The reminder section is only shown and loaded when a cloud account is needed and
 * a user token exists. On each resume the default-preview label is refreshed and the cache size is
 * recomputed on a worker thread. A local broadcast receiver, registered in onCreate and removed in
 * onDestroy, sends the user to login on an auth-error logout.
 */
package com.mm.android.phone.kotlin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mm.android.base.personcenter.UniDefaultPreviewActivity;
import com.mm.android.base.provider.DssGeneralConfigPreferencesProvider;
import com.mm.android.base.utils.CommonHelper;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.widget.PeriodSelectDialog;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class UniGeneralSettingActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = UniGeneralSettingActivity.class.getSimpleName();
    private ImageView titleLeftImage, autoPlaybackSwitch, memoryPlaybackSwitch, remindSwitch, pictureInPictureSwitch;
    private LinearLayout disturbMessageRemindLayout, disturbMessageRemindContainer;
    private PeriodSelectDialog periodSelectDialog;
    private TextView timeSectionValue, defaultPreviewText, timeSectionTip;
    /**
     * Receive-time window in "HH:mm-HH:mm" form, for example "22:00-07:30". It is set from the
     * server config in loadSubscribeState or after a successful setReceiveTime. It is passed
     * unchanged with every subscribe toggle, and stays null until one of those paths sets it.
     */
    private String timeRange;
    /**
     * Mirrors the subscription state last reported or confirmed by the server; it is only written
     * inside the push-config response handlers.
     */
    private boolean subscribed;

    /**
     * Total size in megabytes of the cached folders. The worker thread in calculateCacheSize
     * writes it, and the UI thread reads it afterwards; clearCache also writes it. Being a Double,
     * it is null until first computed.
     */
    private Double mTotalSize;
    private ProgressBar clearCachePb;
    private TextView cacheText;

    /**
     * Only reacts to the "logout_by_auth_error" action, which is also the only action in the
     * filter built by registerLogoutReceiver.
     */
    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("logout_by_auth_error".equals(action)) {
                // Passes the localized token-invalid message to the login helper, together with
                // the flag and mode values shown.
                CommonHelper.gotoLogin(UniGeneralSettingActivity.this, UniGeneralSettingActivity.this.getResources().getString(R.string.user_login_token_invalid), 0, false, false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.AMCREST2.R.layout.activity_uni_general_setting);
        // Paired with unregisterLogoutReceiver in onDestroy, so the receiver lives exactly as long
        // as the activity.
        registerLogoutReceiver();
        initView();
        // The reminder section needs both cloud-account mode and a non-empty token. Otherwise it
        // is hidden, and no push-config request is made for the lifetime of the screen.
        if (OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderManager.getUserProvider().getToken())) {
            disturbMessageRemindLayout.setVisibility(View.VISIBLE);
            loadSubscribeState();
        } else {
            disturbMessageRemindLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterLogoutReceiver();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any progress dialog opened by a pending push request, so none is left showing
        // while the screen is paused. The response handlers also dismiss it when they run.
        dismissProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once in onCreate, so the label reflects a choice made in
        // UniDefaultPreviewActivity, which is opened from this screen.
        initData();
        calculateCacheSize();
    }

    private void initTitleBar() {
        titleLeftImage = findViewById(com.mm.android.AMCREST2.R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImage.setOnClickListener(this);
        ((TextView) findViewById(com.mm.android.AMCREST2.R.id.title_center)).setText(R.string.common_general);
    }

    private void initSwitches() {
        autoPlaybackSwitch = findViewById(com.mm.android.AMCREST2.R.id.auto_playback);
        memoryPlaybackSwitch = findViewById(com.mm.android.AMCREST2.R.id.memory_playback);
        // The switch's selected state is its on/off value, loaded from the stored preference when
        // the view is built.
        autoPlaybackSwitch.setSelected(DssGeneralConfigPreferencesProvider.getInstance(this).isAutoPlayback());
        memoryPlaybackSwitch.setSelected(DssGeneralConfigPreferencesProvider.getInstance(this).isMemoryPlayback());
        autoPlaybackSwitch.setOnClickListener(this);
        memoryPlaybackSwitch.setOnClickListener(this);
        findViewById(com.mm.android.AMCREST2.R.id.default_preview_layout).setOnClickListener(this);
        remindSwitch = findViewById(com.mm.android.AMCREST2.R.id.remind_switch);
        remindSwitch.setOnClickListener(this);
        findViewById(com.mm.android.AMCREST2.R.id.time_section_layout).setOnClickListener(this);
        pictureInPictureSwitch = findViewById(com.mm.android.AMCREST2.R.id.picture_in_picture_switch);
        pictureInPictureSwitch.setOnClickListener(this);
        pictureInPictureSwitch.setSelected(DssGeneralConfigPreferencesProvider.getInstance(this).isPictureInPicture());
        findViewById(com.mm.android.AMCREST2.R.id.dark_theme_layout).setOnClickListener(this);
        // The clear-cache row is not wired here. calculateCacheSize sets its listener on each
        // resume.
        findViewById(com.mm.android.AMCREST2.R.id.cloud_access_layout).setOnClickListener(this);

    }

    private void initView() {
        initTitleBar();
        initSwitches();
        disturbMessageRemindLayout = findViewById(com.mm.android.AMCREST2.R.id.disturb_message_remind_layout);
        disturbMessageRemindContainer = findViewById(com.mm.android.AMCREST2.R.id.disturb_message_remind_contianer);
        defaultPreviewText = findViewById(com.mm.android.AMCREST2.R.id.default_preview_text);
        timeSectionValue = findViewById(com.mm.android.AMCREST2.R.id.time_section_value);
        TextView disturbMessageRemindTip = findViewById(com.mm.android.AMCREST2.R.id.disturb_message_remind_tip);
        timeSectionTip = findViewById(com.mm.android.AMCREST2.R.id.time_section_tip);
        String tip = getResources().getString(R.string.time_section_tip);
        String endTip = getResources().getString(R.string.time_section_tip_end);
        SpannableString spannableString = new SpannableString(tip + endTip);
        // Only the end tip is coloured. The span runs from tip.length() to the combined length, so
        // a 10-character tip and a 5-character end tip colour positions 10 to 15.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_common_btn_delete_bg_h)), tip.length(), (tip + endTip).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeSectionTip.setText(spannableString);
    }

    private void initData() {
        // -1 means no default page has been chosen, and shows the home index label. Codes 0, 3, 4
        // and 8 map to their own labels; any other value leaves the current text unchanged.
        int defaultPreviewPageType = ProviderManager.getDMSSLocalDataProvider().getDefaultPreviewType();
        if (defaultPreviewPageType != -1) {
            switch (defaultPreviewPageType) {
                case 0:
                    defaultPreviewText.setText(getResources().getString(R.string.home_menu_preview));
                    break;
                case 3:
                    defaultPreviewText.setText(getResources().getString(R.string.home_menu_door));
                    break;
                case 4:
                    defaultPreviewText.setText(getResources().getString(R.string.home_menu_alarm));
                    break;
                case 8:
                    defaultPreviewText.setText(getResources().getString(R.string.device_type_door_access));
                    break;
            }
        } else {
            defaultPreviewText.setText(getResources().getString(R.string.bottom_bar_index));
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.mm.android.AMCREST2.R.id.title_left_image:
                goBack();
                break;
            case com.mm.android.AMCREST2.R.id.clear_cache:
                String dataSize = cacheText.getText().toString();
                // The cache label is always written as "%.2f" plus "MB", so "0.00MB" means nothing
                // measurable is cached. In that case clearCache runs at once, without a
                // confirmation dialog.
                if ("0.00MB".equalsIgnoreCase(dataSize)) {
                    clearCache();
                } else {
                    // The size string shown on screen is put into the confirmation message, so the
                    // user confirms the same figure they see.
                    String deleteMsg = String.format(getString(R.string.cache_data_clear), dataSize);
                    new CommonAlertDialog.Builder(UniGeneralSettingActivity.this)
                            .setMessage(deleteMsg)
                            .setCancelable(false)
                            .setNegativeButton(R.string.common_cancel, null)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                // Clearing only happens on confirm; cancel has no listener and
                                // simply closes the dialog.
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    try {
                                        clearCache();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .show();
                }
                break;
            case com.mm.android.AMCREST2.R.id.memory_playback:
                onMemoryPlaybackClick(v);
                break;
            case com.mm.android.AMCREST2.R.id.default_preview_layout:
                openDefaultPreview();
                break;
            case com.mm.android.AMCREST2.R.id.remind_switch:
                onRemindSwitchClick();
                break;
            case com.mm.android.AMCREST2.R.id.time_section_layout:
                onTimeSectionLayoutClick();
                break;
            case com.mm.android.AMCREST2.R.id.auto_playback:
                onAutoPlaybackClick(v);
                break;
            case com.mm.android.AMCREST2.R.id.picture_in_picture_switch:
                onPictureInPictureClick();
                break;
            case com.mm.android.AMCREST2.R.id.dark_theme_layout:
                goToActivity(DarkThemeActivity.class);
                break;
            case com.mm.android.AMCREST2.R.id.cloud_access_layout:
                // Opens the shared web view with a title resource and a fixed address, both passed
                // as intent extras.
                Intent intent = new Intent();
                intent.putExtra("title_center", R.string.cloud_access);
                intent.putExtra("URL", "https://vendor.example/cloud/");
                intent.setClass(getBaseContext(), CommonWebViewActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void onAutoPlaybackClick(View v) {
        // Flips the switch, then stores its new value, so the UI and the stored preference change
        // together with no server round trip.
        autoPlaybackSwitch.setSelected(!autoPlaybackSwitch.isSelected());
        DssGeneralConfigPreferencesProvider.getInstance(this).setAutoPlayback(autoPlaybackSwitch.isSelected());
    }

    private void onMemoryPlaybackClick(View v) {
        memoryPlaybackSwitch.setSelected(!memoryPlaybackSwitch.isSelected());
        DssGeneralConfigPreferencesProvider.getInstance(this).setMemoryPlayback(memoryPlaybackSwitch.isSelected());
    }

    private void onPictureInPictureClick() {
        pictureInPictureSwitch.setSelected(!pictureInPictureSwitch.isSelected());
        DssGeneralConfigPreferencesProvider.getInstance(this).setPictureInPicture(pictureInPictureSwitch.isSelected());
    }

    private void openDefaultPreview() {
        startActivity(new Intent(UniGeneralSettingActivity.this, UniDefaultPreviewActivity.class));
    }

    private void onRemindSwitchClick() {
        // Disabled until the response handler in setSubscribeState enables it again, which blocks
        // a second toggle while a request is in flight. The opposite of the current selection is
        // requested; the switch itself only flips once the server confirms.
        remindSwitch.setEnabled(false);
        setSubscribeState(!remindSwitch.isSelected());
    }

    /**
     * The time-window container is shown only while reminders are on, keeping it in step with the
     * switch.
     */
    private void updateRemindSwitch(boolean isSelect) {
        remindSwitch.setSelected(isSelect);
        if (isSelect) {
            disturbMessageRemindContainer.setVisibility(View.VISIBLE);
        } else {
            disturbMessageRemindContainer.setVisibility(View.GONE);
        }
    }

    private void showPeriodSelectDialog(int beginHour, int beginMinute, int endHour, int endMinute, PeriodSelectDialog.PeriodSelectListener listener) {
        // A new dialog is built on each open; the field holds only the latest one.
        periodSelectDialog = new PeriodSelectDialog();
        periodSelectDialog.setPeriodSelectListener(listener);
        Bundle bundle = new Bundle();
        // The initial period is passed to the dialog as arguments under these four keys.
        bundle.putInt("BEGIN_HOUR", beginHour);
        bundle.putInt("BEGIN_MINUTE", beginMinute);
        bundle.putInt("END_HOUR", endHour);
        bundle.putInt("END_MINUTE", endMinute);
        periodSelectDialog.setArguments(bundle);
        periodSelectDialog.show(getSupportFragmentManager(), "MessagePushTimeSelectDialog");
    }

    private void onTimeSectionLayoutClick() {
        int beginHour = 0;
        int beginMinute = 0;
        int endHour = 23;
        int endMinute = 59;
        // The stored range is parsed by fixed positions: "22:00-07:30" gives 22, 00, 07 and 30,
        // and substring(9) takes the rest of the string. If the range is shorter than 10
        // characters, the default window 00:00-23:59 is used. If a parse fails part way, the
        // values already parsed are kept and the rest stay at their defaults.
        if (!TextUtils.isEmpty(timeRange) && timeRange.length() >= 10) {
            try {
                beginHour = Integer.parseInt(timeRange.substring(0, 2));
                beginMinute = Integer.parseInt(timeRange.substring(3, 5));
                endHour = Integer.parseInt(timeRange.substring(6, 8));
                endMinute = Integer.parseInt(timeRange.substring(9));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showPeriodSelectDialog(beginHour, beginMinute, endHour, endMinute, new PeriodSelectDialog.PeriodSelectListener() {
            @Override
            public void onPeriodConfirm(int startHour, int startMinute, int endHour, int endMinute, BaseDialogFragment baseDialogFragment) {
                // Each part is zero-padded to two digits, so 7, 5, 23, 0 becomes "07:05-23:00".
                // That is the layout onTimeSectionLayoutClick parses.
                String time = String.format("%02d", startHour) + ":" + String.format("%02d", startMinute) + "-" + String.format("%02d", endHour) + ":" + String.format("%02d", endMinute);
                LogUtil.d(TAG, "onPeriodConfirm time；" + time);
                // The request is sent first and the dialog is dismissed right after, without
                // waiting for the server.
                setReceiveTime(time);
                baseDialogFragment.dismiss();
            }
        });
    }

    private void setReceiveTime(final String time) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // Passes 1 as the first argument, the same value setSubscribeState sends to subscribe,
        // together with the new time window.
        ProviderManager.getPushConfigProvider().requestPushSetting(1, time, new LCBusinessHandler(getApplicationContext()) {
            @Override
            public void handleBusiness(Message msg) {
                // If the activity is finishing, the response is ignored and no view is touched.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                // Success means what == 1 and arg1 == 0. Only then is timeRange replaced, so after
                // a failed request the old window stays shown and stored.
                if (msg.what == 1 && msg.arg1 == 0) {
                    timeRange = time;
                    updateTimeSectionText(timeRange);
                    saveReceiveTime();
                } else {
                    String errorMsgStr = UniBusinessErrorTip.getErrorTip(msg.arg1, UniGeneralSettingActivity.this, new int[0]);
                    toast(errorMsgStr);
                }
            }
        });
    }

    /**
     * 保存已设置的推送时间段
     */
    private void saveReceiveTime() {
        long id = ProviderManager.getUserProvider().getUserId();
        // The key includes the user id, so each account keeps its own saved window.
        PreferencesHelper.getInstance(mContext).set("msg_push_time" + id, timeRange);
    }

    private void setSubscribeState(final boolean isSubscribeMessageState) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getPushConfigProvider().requestPushSetting(isSubscribeMessageState ? 1 : 0, timeRange, new LCBusinessHandler(getApplicationContext()) {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                remindSwitch.setEnabled(true);
                if (msg.what == 1 && msg.arg1 == 0) {
                    // The switch flips and subscribed changes only when the returned state is
                    // true. A false state leaves both as they were, even though the request
                    // succeeded.
                    Boolean state = (Boolean) msg.obj;
                    LogUtil.d(TAG, "setSubscribeState isSubscribeMessageState:" + isSubscribeMessageState + "--state:" + state);
                    if (state) {
                        updateRemindSwitch(!remindSwitch.isSelected());
                        subscribed = isSubscribeMessageState;
                        // Keeps the provider's global push flag equal to the newly confirmed
                        // subscription state.
                        ProviderManager.getPushConfigProvider().setPushGlobalEnabled(subscribed);
                        disturbMessageRemindContainer.setVisibility(subscribed ? (View.VISIBLE) : (View.GONE));
                    }
                } else if (msg.arg1 == 60005) {
                    toast(getResources().getString(R.string.common_msg_save_cfg_failed));
                } else {
                    String errorMsgStr = UniBusinessErrorTip.getErrorTip(msg.arg1, UniGeneralSettingActivity.this, new int[0]);
                    toast(errorMsgStr);
                }
            }
        });
    }

    /**
     * 判断时间段消息推送设置是否跨天
     * 如果开始时间大于结束时间，则跨天
     *
     * @param beginTime 开始时间(格式为"HH:mm")
     * @param endTime   结束时间(格式为"HH:mm")
     * @return 是否跨天
     */
    public boolean isCrossingMidnight(String beginTime, String endTime) {
        // Equal times count as crossing midnight: 08:00 to 08:00 returns true, 22:00 to 07:30
        // returns true, and 07:30 to 22:00 returns false. Input without a colon or with
        // non-numeric parts throws.
        String[] begin = beginTime.split(":");
        String[] end = endTime.split(":");

        int beginHour = Integer.parseInt(begin[0]);
        int beginMinute = Integer.parseInt(begin[1]);
        int endHour = Integer.parseInt(end[0]);
        int endMinute = Integer.parseInt(end[1]);

        if (beginHour > endHour) {
            return true;
        } else if (beginHour == endHour && beginMinute >= endMinute) {
            return true;
        }

        return false; // 不跨天
    }

    public void updateTimeSectionText(String timeSection) {
        String beginTime = "00:00";
        String endTime = "23:59";
        String nextDay = "";
        // Without a "-", the full-day default is shown with no next-day marker.
        if (timeSection.contains("-")) {
            String[] time = timeSection.split("-");
            beginTime = time[0];
            endTime = time[1];
            if (isCrossingMidnight(beginTime, endTime)) {
                nextDay = getResources().getString(R.string.next_day);
            }
        }
        // The next-day label goes between the dash and the end time, for example "22:00-" + label
        // + "07:30".
        String timeSectionStr = beginTime + "-" + nextDay + endTime;
        timeSectionValue.setText(timeSectionStr);
    }

    private void loadSubscribeState() {
        // This is the only call that fills timeRange and subscribed from the server; onCreate
        // makes it only when the reminder section is visible.
        showProgressDialog(R.layout.common_progressdialog_layout);
        LogUtil.d(TAG, "getSubscribeState start");
        ProviderManager.getPushConfigProvider().requestPushConfig(new LCBusinessHandler(getApplicationContext()) {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                LogUtil.d(TAG, "getSubscribeState handleBusiness is enter");
                dismissProgressDialog();
                if (msg.what == 1 && msg.arg1 == 0) {
                    UniPushConfigInfo uniPushConfigInfo = (UniPushConfigInfo) msg.obj;
                    // Only the first receive-time entry is used; any further entries are ignored.
                    if (uniPushConfigInfo != null && uniPushConfigInfo.getReceiveTime() != null && uniPushConfigInfo.getReceiveTime().size() > 0) {
                        timeRange = uniPushConfigInfo.getReceiveTime().get(0);
                        updateTimeSectionText(timeRange);
                        saveReceiveTime();
                    }
                    boolean state = false;
                    if (uniPushConfigInfo != null) {
                        // Status 1 means subscribed; any other status, including a missing config
                        // object's default, counts as off.
                        state = uniPushConfigInfo.getStatus() == 1;
                        LogUtil.d(TAG, "getSubscribeState state:" + state + "--" + uniPushConfigInfo.getStatus());
                        subscribed = state;
                        updateRemindSwitch(state);
                    }
                } else if (23029 != msg.arg1) {
                    String errorMsgStr = UniBusinessErrorTip.getErrorTip(msg.arg1, UniGeneralSettingActivity.this, new int[0]);
                    toast(errorMsgStr);
                }
            }
        });
    }

    /**
     * 缓存文件统计
     */
    private void calculateCacheSize() {
        clearCachePb = (ProgressBar) findViewById(com.mm.android.AMCREST2.R.id.clear_cache_pb);
        // The progress bar is shown and the size text hidden until the worker thread posts its
        // result.
        clearCachePb.setVisibility(View.VISIBLE);
        cacheText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.cache_text);
        cacheText.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sizes five locations: the image loader's disk cache and four picture folders
                    // taken from SDCardUtil. clearCache deletes these same locations.
                    File imageLoaderPath = ImageLoader.getInstance().getDiskCache().getDirectory();
                    String mAnatomyPath = SDCardUtil.getAnatomyPath();
                    String mCarPath = SDCardUtil.getCarPath();
                    String mPerimeterPath = SDCardUtil.getPerimeterPath();
                    String mFacePicPath = SDCardUtil.getFacePicPath();
                    File anatomyDir = new File(mAnatomyPath);
                    File carDir = new File(mCarPath);
                    File perimeterDir = new File(mPerimeterPath);
                    File facePicDir = new File(mFacePicPath);
                    // 每项大小保留三位小数
                    double imageCacheSize = Math.round(calculateSizeMb(imageLoaderPath) * 1000) / 1000.0;
                    double anatomySize = Math.round(calculateSizeMb(anatomyDir) * 1000) / 1000.0;
                    double carSize = Math.round(calculateSizeMb(carDir) * 1000) / 1000.0;
                    double perimeterSize = Math.round(calculateSizeMb(perimeterDir) * 1000) / 1000.0;
                    double facePicSize = Math.round(calculateSizeMb(facePicDir) * 1000) / 1000.0;
                    // Each part is rounded to three decimals before summing, so 2.71828 MB becomes
                    // Math.round(2718.28) / 1000.0 = 2.718. The total is then shown with two
                    // decimals.
                    mTotalSize = imageCacheSize + anatomySize + carSize + perimeterSize + facePicSize;
                    LogHelper.d("blue", "mTotalSize = " + String.valueOf(mTotalSize), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // View updates are posted to the UI thread. This runs even if the size calculation
                // threw, and then the previous mTotalSize is shown.
                runOnUiThread(new Runnable() {
                    public void run() {
                        clearCachePb.setVisibility(View.GONE);
                        cacheText.setVisibility(View.VISIBLE);
                        cacheText.setText(String.format("%.2f", mTotalSize) + "MB");
                    }
                });
            }
        }).start();

        // The clear-cache row is wired here on every resume rather than in initSwitches.
        findViewById(com.mm.android.AMCREST2.R.id.clear_cache).setOnClickListener(this);
    }

    /**
     * Returns megabytes by recursing into directories and dividing each file's byte length by 1024
     * twice, so 1572864 bytes gives 1.5. A missing target, or a directory that is empty or whose
     * listing returns null, gives 0.
     */
    Double calculateSizeMb(File target) {
        double size = 0;
        if (target.exists()) {
            if (target.isDirectory()) {
                File[] files = target.listFiles();
                if (files == null || files.length == 0) {
                    return size;
                }
                for (File file : files) {
                    size += calculateSizeMb(file);
                }
            } else {
                size = target.length() / 1024.0 / 1024.0;
            }
        }
        return size;
    }

    private void clearCache() {
        try {
            // Clears the image loader's memory and disk caches first, then deletes the four
            // picture folders that calculateCacheSize measures.
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            // 清除缓存文件
            FileUtils.DeleteFolder(SDCardUtil.getAnatomyPath());
            FileUtils.DeleteFolder(SDCardUtil.getCarPath());
            FileUtils.DeleteFolder(SDCardUtil.getPerimeterPath());
            FileUtils.DeleteFolder(SDCardUtil.getFacePicPath());
            // The total is set to zero and the label updated directly, without measuring again.
            // The next resume recalculates the real size.
            mTotalSize = 00000.0000;
            cacheText.setText(String.format("%.2f", mTotalSize) + "MB");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogHelper.d("blue", "clear cache over", null);
    }

    private void goBack() {
        finish();
    }

    private void registerLogoutReceiver() {
        // Uses the in-process local broadcast manager, so only broadcasts sent inside the app
        // reach the receiver.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("logout_by_auth_error");
        manager.registerReceiver(logoutReceiver, filter);
    }

    private void unregisterLogoutReceiver() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // Must use the same manager instance and receiver object that registerLogoutReceiver
        // registered.
        manager.unregisterReceiver(logoutReceiver);
    }
}
