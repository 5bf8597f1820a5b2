/*
 * Drives the door access screen for one device as the view half of an MVP pair: initPresenter
 * creates the presenter, initData hands it the fragment arguments, and the presenter reports back
 * through the show* callbacks. Those callbacks set the door status text and image, turn the
 * preview and open buttons on or off, and fill a pull-to-refresh list of recent open records. A
 * Handler on the fragment's thread shows the door as open for refreshDelay milliseconds after an
 * alarm and then reverts it to normal. The same Handler delays a relay reset, and onDestroy
 * cancels both. Title bar buttons open the device list, function settings, playback and the full
 * record screen, and bus events keep the shown device name current.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AccessControlConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AccessControlPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.adapter.AccessRecordListAdapter;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 门禁Fragment
 */
public class AccessControlFragment<T extends AccessControlConstract.Presenter> extends BaseMvpFragment<T> implements
        View.OnClickListener, AccessControlConstract.View, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Message id for the delayed revert; handleMessage answers it with updateDoorStatus(false),
     * and showLockState and showAlarmState remove pending copies so that only the latest one
     * fires.
     */
    private static final int REFRESH_STATUS_TIME = 10001;
    private ImageView titleLeftImage, titleRightImage, titleRightImage2;
    private TextView titleCenter;
    private RelativeLayout  previewButton,openCloseButton,progressContainer,noRecordContainer;
    private RelativeLayout topContainer;
    private LinearLayout deviceContainer,noDeviceTip;
    private PullToRefreshListView recordList;
    private ConstraintLayout headerContainer;
    private TextView noRecordText;
    private AccessRecordListAdapter recordAdapter;
    private View titleView;
    private Device device;
    private List<AccessControlOpenRecord> records;
    private TextView statusText;
    private ImageView statusImage;
    private TextView previewText;
    private ImageView previewImage;
    private TextView openCloseText;
    private ImageView openCloseImage;

    /**
     * Delay in milliseconds taken from showRelayStatus's alarmDelay. It stays 0 until that
     * callback runs, so an earlier alarm reverts at once.
     */
    private int refreshDelay;

    //定义Handler对象
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {//此方法在ui线程运行
            super.handleMessage(msg);
            // A delayed message can arrive after the fragment has left its activity; touching
            // views or resources then is skipped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case REFRESH_STATUS_TIME:
                    updateDoorStatus(false);
                    break;
            }
        }
    };

    /**
     * Dims the label and icon and blocks clicks together. The buttons are turned off by an open
     * click, error callbacks and the always-open and always-closed relay states.
     */
    private void setOpenCloseEnabled(boolean isEnabled) {
        UIUtils.setEnabledWithAlpha(isEnabled, openCloseText);
        UIUtils.setEnabledWithAlpha(isEnabled, openCloseImage);
        openCloseButton.setEnabled(isEnabled);
    }

    private void stopRefreshing(){
        // The view field is null until initView runs, and callbacks call this before and after
        // that point.
        if(recordList!=null) recordList.onRefreshComplete();
    }

    private void setPreviewEnabled(boolean isEnabled) {
        UIUtils.setEnabledWithAlpha(isEnabled, previewText);
        UIUtils.setEnabledWithAlpha(isEnabled, previewImage);
        previewButton.setEnabled(isEnabled);
    }

    private void initTitleBar(View view){
        titleView = view.findViewById(R.id.title);
        titleCenter = (TextView) view.findViewById(R.id.title_center);
        titleLeftImage = (ImageView) view.findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        titleRightImage = (ImageView) view.findViewById(R.id.title_right_image);
        titleRightImage2 = (ImageView) view.findViewById(R.id.title_right_image2);
        titleRightImage2.setBackgroundResource(R.drawable.title_setting_btn_selector);
        titleRightImage.setOnClickListener(this);
        titleRightImage2.setOnClickListener(this);
    }


    @Override
    public void showRelayStatus(Device device, int status, int alarmDelay) {
        // This is a reference comparison, so a result carrying a different Device instance, even
        // one for the same device, is ignored.
        if (this.device == device) {
            boolean isEnable = true;
            setPreviewEnabled(isEnable);
            deviceContainer.setVisibility(View.VISIBLE);
            // Stored for showAlarmState. For example, an alarmDelay of 3000 keeps the door shown
            // as open for three seconds after an alarm.
            refreshDelay = alarmDelay;
            mPresenter.setRelayState(device, 11, true);
            // Status 0 changes only the text and keeps the current image; 1 and 2 are fixed states
            // in which opening is disabled. Any other value leaves the status text and the button
            // as they were.
            if (status == 0) {
                statusText.setText(getResources().getString(R.string.device_module_door_normal));
                setOpenCloseEnabled(true);
            } else if (status == 1) {
                statusImage.setImageResource(R.drawable.access_body_closedoor_n);
                statusText.setText(getResources().getString(R.string.device_module_door_always_close));
                setOpenCloseEnabled(false);
            } else if (status == 2) {
                statusImage.setImageResource(R.drawable.access_body_opendoor_n);
                statusText.setText(getResources().getString(R.string.device_module_door_always_open));
                setOpenCloseEnabled(false);
            }
        }
    }

    @Override
    public void showDeviceInfo(Device device) {
        if (device != null) {
            ProviderManager.getAppProvider().setDeviceIp(device.getIp());
            recordList.setVisibility(View.VISIBLE);
            noDeviceTip.setVisibility(View.GONE);
            titleRightImage2.setVisibility(View.VISIBLE);
            titleRightImage2.setBackgroundResource(R.drawable.title_setting_btn_white_selector);
            titleRightImage.setBackgroundResource(R.drawable.title_dev_list_btn_white);
            UIUtils.setEnabledWithAlpha(true, titleRightImage2);
            titleRightImage.setVisibility(View.VISIBLE);

            // The device is stored before toggleDoorLock so that any callback comparing against
            // this.device sees the new one.
            this.device = device;
            titleCenter.setText(device.getDeviceName());
            titleCenter.setTextColor(getResources().getColor(R.color.color_common_button_text));

            // The left icon depends on whether the screen was opened from the home page;
            // showEmptyView makes the same choice with the non-white icons.
            if(getArguments() != null && getArguments().getBoolean("from_home_page")){
                titleLeftImage.setBackgroundResource(R.drawable.common_nav_home_white_selector);
            } else {
                titleLeftImage.setBackgroundResource(R.drawable.title_btn_back_white);
            }
            mPresenter.toggleDoorLock(device, true);
        } else {
            // A null device, including one returned by onActivityResult, switches to the no-device
            // layout.
            showEmptyView();
        }
    }

    @Override
    public void showOpenRecords(List<AccessControlOpenRecord> recordList) {
        // Here the parameter shadows the recordList view field, so recordList means the data list
        // for the whole method.
        LogUtil.d("lyw", "showAccessDeviceOpenRecords is enter list:" + recordList);
        stopRefreshing();
        if(recordList != null){
            records.clear();
            // Keep at most 10 records and append an entry that opens the full record list
            if (recordList.size() > 10) {
                // The caller's list is changed in place. With 11 records, index 10 is removed, and
                // the marker with -1 is appended as the eleventh item.
                recordList.remove(10);
                recordList.add(new AccessControlOpenRecord(-1));
            }
            if(recordList.size() > 0){
                // records now points to the caller's list, so the list that was cleared above is
                // dropped.
                records = recordList;
                recordAdapter.setData(recordList);
                updateRecordsView(true,true);
            } else {
                updateRecordsView(false,true);
            }
        } else {
            updateRecordsView(false,false);
        }
    }

    @Override
    public void showLockState(boolean lockState) {
        // Only true is handled: the door reverts at once and the pending timed revert is cancelled
        // so it cannot fire again. False changes nothing.
        if (lockState == true) {
            updateDoorStatus(false);
            handler.removeMessages(REFRESH_STATUS_TIME);
        }
    }

    /**
     * The open branch changes only the status text and image, and the button stays as it was. The
     * normal branch also resets the button label and enables the button, which is how the button
     * comes back after an alarm.
     */
    public void updateDoorStatus(boolean isOpen) {
        if (isOpen) {
            statusText.setText(getResources().getString(R.string.device_module_door_open));
            statusImage.setImageResource(R.drawable.access_body_opendoor_n);
        } else {
            statusText.setText(getResources().getString(R.string.device_module_door_normal));
            openCloseText.setText(getResources().getString(R.string.device_module_open));
            setOpenCloseEnabled(true);
            statusImage.setImageResource(R.drawable.access_body_closedoor_n);
        }
    }

    /**
     * 更新开门记录显示视图
     *
     * @param isHavaRecord 是否又开门记录
     * @param isQuerySuccess 是否请求成功
     */
    public void updateRecordsView(boolean isHavaRecord, boolean isQuerySuccess) {
        if (isHavaRecord) {
            headerContainer.setVisibility(View.VISIBLE);
            noRecordContainer.setVisibility(View.GONE);
            recordList.setVisibility(View.VISIBLE);
        } else {
            // The fragment's list is emptied and the adapter is told to redraw.
            records.clear();
            recordAdapter.notifyDataSetChanged();
            // The header and list stay visible in both branches; when there are no records the
            // no-record panel is shown next to them.
            headerContainer.setVisibility(View.VISIBLE);
            recordList.setVisibility(View.VISIBLE);
            noRecordContainer.setVisibility(View.VISIBLE);
            noRecordText.setText(getResources().getString(R.string.device_function_open_door_record_no));
        }
    }
    @Override
    protected void initData() {
        // The presenter reads the arguments before the record list is created.
        mPresenter.dispatchBundleData(getArguments());
        records = new ArrayList<>();
        if(ProviderManager.getAppProvider().isLandscape()){
            deviceContainer.setOrientation(LinearLayout.HORIZONTAL);
        }
    }
    @Override
    protected void initPresenter() {
        // The cast is unchecked because T is erased, so a mismatch would only fail where the
        // presenter is used as a T.
        mPresenter = (T) new AccessControlPresenter(this);
    }

    @Override
    protected void initView(View root) {
        initTitleBar(root);
        topContainer = root.findViewById(R.id.access_control_top_container);
        noDeviceTip = root.findViewById(R.id.no_device_tip);
        deviceContainer = root.findViewById(R.id.access_control_rl_device_container);

        headerContainer = root.findViewById(R.id.access_control_rl_header_container);


        recordList = root.findViewById(R.id.access_control_recyclerview);
        recordList.setOnRefreshListener(this);

        // The adapter gets the records list that exists at this moment; later records are handed
        // over with setData in showOpenRecords.
        recordAdapter = new AccessRecordListAdapter(records, getContext());

        recordAdapter.setOnItemClickListener(new AccessRecordListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick() {
                Intent intent = new Intent(getContext(), AccessControlOpenRecordActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });

        recordList.setAdapter(recordAdapter);

        statusImage = (ImageView)root.findViewById(R.id.access_control_iv_statu);
        statusText =(TextView)root.findViewById(R.id.access_control_tv_statu);

        previewButton = root.findViewById(R.id.access_control_btn_preview);
        previewButton.setOnClickListener(this);
        previewImage = root.findViewById(R.id.access_control_iv_preview);
        previewText = root.findViewById(R.id.access_control_tv_preview);

        openCloseButton = root.findViewById(R.id.access_control_btn_open_close);
        openCloseButton.setOnClickListener(this);
        openCloseImage = root.findViewById(R.id.access_control_iv_open_close);
        openCloseText = root.findViewById(R.id.access_control_tv_open_close);

        progressContainer = root.findViewById(R.id.progressbar_rl_container);
        noRecordContainer = root.findViewById(R.id.norecord_rl_container);
        noRecordText = root.findViewById(R.id.norecord_tv);

        // Starts in the normal state with the open button enabled until the presenter reports
        // otherwise.
        updateDoorStatus(false);
    }

    @Override
    public void showErrorCode(int ret) {
        // A failed connection disables both actions and ends any pull-to-refresh still in
        // progress.
        boolean isEnable = false;
        setPreviewEnabled(isEnable);
        deviceContainer.setVisibility(View.VISIBLE);
        statusText.setText(getResources().getString(R.string.common_connect_failed));
        setOpenCloseEnabled(false);
        stopRefreshing();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.device_module_access_control, container, false);
    }

    @Override
    public void showPageIndex(int ret) {
        // Treated the same as a failed record query: refresh stops and an empty record list is
        // shown.
        stopRefreshing();
        updateRecordsView(false,false);
    }

    @Override
    public void showAlarmState(boolean alarmState) {
        if (getActivity() == null || handler == null) {
            return;
        }
        // On true, the door shows open and any earlier revert is replaced, so the revert time
        // counts from this alarm. On false, only the open button comes back.
        if (alarmState) {
            updateDoorStatus(true);

            handler.removeMessages(REFRESH_STATUS_TIME);
            handler.sendEmptyMessageDelayed(REFRESH_STATUS_TIME, refreshDelay);
        } else {
            setOpenCloseEnabled(true);
        }
        // In both cases the relay reset runs 500 ms later. It is posted on the same handler, so
        // onDestroy cancels it if the fragment goes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.setRelayState(device, 11, false);
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 120 with RESULT_OK is handled; the "device" extra is passed straight
        // to showDeviceInfo.
        if(requestCode == 120 && resultCode == Activity.RESULT_OK){
            Device db = (Device) data.getSerializableExtra("device");
            showDeviceInfo(db);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (view.getId() == R.id.title_left_image) {
            ProviderManager.getDeviceListProvider().hideFragment(this);
        } else if (id == R.id.title_right_image) {
            // Clicks that UIUtils.isFastDoubleClick(500) reports are dropped, so one tap cannot
            // open the screen twice.
            if (UIUtils.isFastDoubleClick(500)) {
                return;
            }
            if (device != null) {
                // With no device the device list is opened with id 0.
                ProviderManager.getDeviceListProvider().addFragmentWithTag(this, device.getId(), "singleopen_access");
            } else {
                ProviderManager.getDeviceListProvider().addFragmentWithTag(this, 0, "singleopen_access");
            }
        } else if (id == R.id.title_right_image2) {
            if (UIUtils.isFastDoubleClick(500)) {
                return;
            }
            // The device extra may be null when no device is loaded.
            Postcard postcard = ARouter.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity");
            postcard.withBoolean("is_from_play_page", true);
            postcard.withSerializable("device", device);
            postcard.navigation();
        } else if (id == R.id.access_control_btn_preview) {
            // Playback needs the device id, so the button does nothing without a device.
            if (device == null) {
                return;
            }
            Bundle bunPlayBack = new Bundle();
            bunPlayBack.putInt("gIds", device.getId());
            bunPlayBack.putBoolean("play_show_settings", false);
            bunPlayBack.putBoolean("play_show_none", true);
            ProviderManager.getDMSSPlayCompatibleProvider().startPlaybackWithContext(bunPlayBack, AppDefine.PlayType.access.ordinal(), getContext());
        } else if (id == R.id.access_control_btn_open_close) {
            // The button stays disabled until updateDoorStatus(false), showAlarmState(false) or
            // showRelayStatus with status 0 turns it back on.
            mPresenter.queryOpenRecords(device);
            setOpenCloseEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler != null){
            // A null token removes every pending message and Runnable, so no revert and no relay
            // reset run after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            String code = event.getCode();
            if (DMSSCommonEvent.DEVICE_NAME_MODITY.equalsIgnoreCase(code)) {
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                String deviceId = bundle.getString("deviceId");
                String devName = bundle.getString("devName");
                // The id is compared as a string, ignoring case; the title and the cached device
                // are renamed only when it matches.
                if (device != null && String.valueOf(device.getId()).equalsIgnoreCase(deviceId)) {
                    titleCenter.setText(devName);
                    device.setDeviceName(devName);
                }
            } else if (DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(code) && getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reset is sent only when a device has been loaded.
        if(mPresenter != null && device != null) mPresenter.setRelayState(device, 11, false);
        // The orientation is set again on every resume from the app-wide landscape flag.
        if(!ProviderManager.getAppProvider().isLandscape()){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void showPushState(boolean isPushState) {
        // Both title buttons are shown or hidden together.
        if (isPushState) {
            titleRightImage.setVisibility(View.VISIBLE);
            titleRightImage2.setVisibility(View.VISIBLE);
        } else {
            titleRightImage.setVisibility(View.GONE);
            titleRightImage2.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView() {
        // The layout goes back to the plain background with no device: the record and status areas
        // are hidden, and the settings button stays visible but dimmed and uses the non-white
        // icons.
        topContainer.setBackground(null);
        titleView.setBackgroundColor(getResources().getColor(R.color.color_common_all_page_bg));
        deviceContainer.setVisibility(View.GONE);
        headerContainer.setVisibility(View.GONE);
        noDeviceTip.setVisibility(View.VISIBLE);
        recordList.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        noRecordContainer.setVisibility(View.GONE);
        titleRightImage2.setVisibility(View.VISIBLE);
        UIUtils.setEnabledWithAlpha(false, titleRightImage2);
        titleRightImage.setVisibility(View.VISIBLE);
        titleCenter.setText(getResources().getString(R.string.device_type_door_access));
        titleCenter.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
        titleRightImage2.setBackgroundResource(R.drawable.title_setting_btn_selector);
        titleRightImage.setBackgroundResource(R.drawable.title_dev_list_btn);

        if(getArguments() != null && getArguments().getBoolean("from_home_page")){
            titleLeftImage.setBackgroundResource(R.drawable.common_nav_home_selector);
        } else {
            titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The refresh ends through stopRefreshing, called by showOpenRecords, showErrorCode or
        // showPageIndex.
        mPresenter.toggleDoorLock(device, false);
    }

    @Override
    public void showOnlineState(boolean state) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }
}
