/*
 * Shows one channel's weekly recording schedule and lets the user switch channel or open the plan
 * editor. The device, channel names, the initial CFG_RECORD_INFO and the selected channel come
 * from the intent. refreshView turns the plan's 7-by-6 grid of time sections into RecordTime lists
 * keyed by short weekday names and hands them to RecordScheduleView. Picking a channel goes
 * through ChannelChooseActivity (request 100) and then an asynchronous RecordPlanModule fetch
 * answered in onRecordPlanResult. Any other OK result is read as an edited plan from
 * RecordPlanSettingActivity.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.utils.ErrorHelper;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_base.entity.SetTime;
import com.mm.android.devicemodule.devicemanager_base.entity.Time;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.buss.cctv.recordplan.GetRecordPlanTask;
import com.mm.buss.cctv.recordplan.RecordPlanModule;
import com.mm.logic.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordPlanConfigActivity extends BaseActivity implements GetRecordPlanTask.OnGetRecordPlanResultListener {

    private RecordScheduleView recordPlanView;
    private RelativeLayout channelChooseLayout;
    private TextView channelChooseText;

    /**
     * Indexed by channel number, so selectedChannel must always be a valid index into this array.
     */
    private String[] channelNames;
    private int channelCount;
    private int selectedChannel;//当前组件的channel

    private Device device;
    /**
     * Rebuilt from recordInfo on each refreshView that has a plan.
     */
    private Map<String, List<RecordTime>> weekTimeMap;

    /**
     * Null until the intent supplies a plan, a fetch succeeds or the editor returns one;
     * refreshView and openRecordPlanSettings skip their work while it is null.
     */
    private CFG_RECORD_INFO recordInfo;
    private int requestedChannel;


    private void hideProgress() {
        hideProgressDialogFragment();
    }

    void exitActivity() {
        hideProgress();
        finish();
    }

    /**
     * Builds one shared SetTime from the begin and end fields and places it in up to three slots
     * chosen by mask bits: 4 fills the first, 1 the second, 2 the third. For example, mask 5 fills
     * the first and second slots and leaves the third null; mask 0 still yields a RecordTime with
     * all three slots null.
     */
    private RecordTime toRecordTime(CFG_TIME_SECTION time) {
        SetTime normal = new SetTime(new Time(time.nBeginHour, time.nBeginMin, time.nBeginSec),
                new Time(time.nEndHour, time.nEndMin, time.nEndSec));
        return new RecordTime(
                (time.dwRecordMask & 4) == 4 ? normal : null,
                (time.dwRecordMask & 1) == 1 ? normal : null,
                (time.dwRecordMask & 2) == 2 ? normal : null
        );
    }

    /**
     * 页面初始化时的数据赋值
     */
    private void initData() {
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);

        List<String> names = ChannelManager.instance().getNormalChannelNamesByDid(deviceId);
        channelNames = names.toArray(new String[0]);
        channelCount = channelNames.length;

        // Null when the caller sent no "recordPlan" extra, in which case only the channel name is
        // shown.
        recordInfo = (CFG_RECORD_INFO) getIntent().getSerializableExtra("recordPlan");

        selectedChannel = getIntent().getIntExtra("chooseChannel", 0);
        // refreshView uses views found in initTitleAndViews, which is why onCreate runs that
        // first.
        refreshView();
    }

    private void initTitleAndViews() {
        TextView txtTitle = (TextView) findViewById(com.mm.android.AMCREST2.R.id.title_center);
        txtTitle.setText(R.string.video_planned);

        ImageView leftImage = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });

        ImageView rightImage = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setBackgroundResource(R.drawable.title_btn_modify);
        rightImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openRecordPlanSettings();
            }
        });

        channelChooseLayout = (RelativeLayout) findViewById(com.mm.android.AMCREST2.R.id.channel_choose_layout);
        channelChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser();
            }
        });
        channelChooseText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.channel_choose_text);

        recordPlanView = (RecordScheduleView) findViewById(com.mm.android.AMCREST2.R.id.record_plan_view);
    }

    // 开始获取组件录像计划
    private void requestRecordPlan(int channel) {
        showProgressDialog(R.string.common_msg_get_cfg, false);
        // Kept until the reply arrives; selectedChannel changes only when the request succeeds.
        requestedChannel = channel;
        RecordPlanModule.instance().getRecordPlan(device, channel, this);
    }

    // 选择通道
    private void openChannelChooser() {
        Intent intent = new Intent();
        intent.putExtra("type", 100);
        intent.putExtra("channelNames", channelNames);
        // The current selection is passed as a one-element array.
        intent.putExtra("usefulChannel", new int[]{selectedChannel});
        intent.setClass(this, ChannelChooseActivity.class);
        // Request code 100 is what onActivityResult checks to tell a channel choice apart from an
        // edited plan.
        goToActivityForResult(intent, 100);
    }

    /**
     * 录像时间发生变更后的数据回调
     */
    private void onRecordInfoChanged(CFG_RECORD_INFO record) {
        recordInfo = record;
        refreshView();
    }

    /**
     * 打开录像计划设置页面
     */
    private void openRecordPlanSettings() {

        // Without a loaded plan there is nothing to edit, so the tap is ignored.
        if (recordInfo == null) return;

        Intent intent = new Intent();
        intent.setClass(this, RecordPlanSettingActivity.class);
        intent.putExtra("deviceId", device.getId());
        intent.putExtra("time", recordInfo);
        intent.putExtra("channelNum", selectedChannel);
        // Request code 0; onActivityResult treats any OK result whose code is not 100 as coming
        // from this editor.
        goToActivityForResult(intent, 0);
    }

    private void refreshView() {
        // The channel name is set before the null check, so it updates even when no plan is
        // available.
        channelChooseText.setText(channelNames[selectedChannel]);
        if (recordInfo == null) return;
        String[] weekdays = getResources().getStringArray(R.array.week_short);
        // A LinkedHashMap keeps the days in the order of the week_short array when the view
        // iterates them.
        weekTimeMap = new LinkedHashMap<String, List<RecordTime>>();
        // Reads 7 days by 6 sections, so stuTimeSection must be at least that size and week_short
        // must have at least 7 entries.
        for (int i = 0; i < 7; i++) {
            List<RecordTime> recordTimes = new ArrayList<RecordTime>();
            for (int j = 0; j < 6; j++) {
                CFG_TIME_SECTION time = recordInfo.stuTimeSection[i][j];
                RecordTime recordTime = toRecordTime(time);
                if (recordTime != null) {
                    recordTimes.add(recordTime);
                }
            }
            weekTimeMap.put(weekdays[i], recordTimes);
        }
        recordPlanView.setTimes(weekTimeMap);
        // The chooser is hidden when there is only one channel and is never shown again by this
        // class.
        if (channelCount == 1)
            channelChooseLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRecordPlanResult(int ret, CFG_RECORD_INFO record) {
        // On failure the previous channel and recordInfo are kept and drawn again.
        if (ret == 0) {
            // The channel switches only now, together with its plan, so the name and the schedule
            // stay in step.
            selectedChannel = requestedChannel;
            recordInfo = record;
        } else {
            // The message always uses the fixed code 20004, not the returned ret.
            showToast(ErrorHelper.getErrorMessage(20004, this), 0);
        }
        hindProgressDialog();
        // Redraws in both cases; after a failure this shows the old channel and plan again.
        refreshView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The chosen channel defaults to 0 when the extra is missing and becomes current only
            // once its plan loads.
            requestRecordPlan(data.getIntExtra("channelNum", 0));
        } else {
            if (resultCode == RESULT_OK) {
                // The edited plan replaces recordInfo and is drawn immediately.
                onRecordInfoChanged((CFG_RECORD_INFO) data.getSerializableExtra("time"));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtility.initActivityStyle(this);
        setContentView(com.mm.android.AMCREST2.R.layout.record_plan_config);
        initTitleAndViews();
        initData();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("disconnect");

    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitActivity();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
