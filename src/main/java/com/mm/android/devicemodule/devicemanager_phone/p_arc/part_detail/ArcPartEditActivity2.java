/*
 * Shows and edits one alarm part through a page picked at run time. initPresenter hands the launch
 * bundle to the presenter and asks it for the part model, info and upgrade state, and the
 * presenter answers through the View callbacks. showPartName builds the page with
 * ArcPartPageFactory and mounts it in the container. Most later callbacks only pass their data on
 * to that page and do nothing while it is still null. Edit requests come from other screens as
 * EventBus events, and onMessageEvent routes them either to presenter modify calls or straight to
 * the page; the page is released in onDestroy.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartEditConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartEditPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page.ArcOutAlarmPage;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page.ArcRepeaterPage;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page.ArcWirelessPage;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page.BaseArcPartPage;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.factory.ArcPartPageFactory;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;

import org.greenrobot.eventbus.EventBus;

public class ArcPartEditActivity2 extends BaseMvpActivity
        implements ArcPartEditConstract.View {

    private ArcPartEditPresenter presenter;

    private TextView titleCenter;

    /**
     * Page for the current part. It stays null until showPartName matches a known model or type,
     * which is why the callbacks that use it check it first.
     */
    private BaseArcPartPage partPage;

    /**
     * Holds the root view of partPage and is emptied before each new page is added.
     */
    private FrameLayout container;

    private String model = "ARA13-W2";

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_part_edit_2);
    }

    @Override
    protected void initPresenter() {
        presenter = new ArcPartEditPresenter<>(this, this);
        presenter.dispatchBundleData(getBundle());
        // The page only exists once the model comes back through showPartName. Info or upgrade
        // answers that arrive before that find partPage null and are dropped, though showPartInfo
        // still sets the title.
        presenter.fetchPartModel();
        presenter.fetchPartInfo();
        presenter.fetchUpgradeInfo();
    }

    @Override
    protected void initView() {
        initTitleBar();
        container = findViewById(R.id.container);
    }

    private void initTitleBar() {
        ImageView leftImageView = findViewById(R.id.title_left_image);
        leftImageView.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleCenter = findViewById(R.id.title_center);
        // Placeholder title, replaced later by the serial in showPartSerial and by the name in
        // showPartInfo.
        titleCenter.setText(R.string.cloud_device_name);
    }

    @Override
    public void showDeleteConfirm() {
    }

    @Override
    public void showDeleteLoading() {

    }

    @Override
    public void showDeleteSuccess() {
        if (partPage != null) {
            partPage.toggleLedIndicator();
        }
    }

    @Override
    public void showUpgradeAvailable() {
        if (partPage != null) {
            partPage.onPageClear();
        }
    }

    @Override
    public void showEditLoading() {
        if (partPage != null) {
            partPage.onPageHidden();
        }
    }

    @Override
    public void showEditDone() {
        if (partPage != null) {
            partPage.toggleAlarmStatusIndicator();
        }
    }

    @Override
    public void showEditResult(int result) {
        if (partPage != null) {
            partPage.showAlarmDuration(result);
        }
    }

    @Override
    public void showEditEmpty() {
        if (partPage != null) {
            partPage.onPageReset();
        }
    }

    @Override
    public void showUpgradeInfo(ArcPartUpgrade out) {
        // Nothing happens if no upgrade data came back or no page is built yet. Otherwise the
        // page's new-version flag follows isCanBeUpgrade exactly.
        if (out == null || partPage == null) {
            return;
        }
        if (out.isCanBeUpgrade()) {
            partPage.showHasNewVersion(true);
        } else {
            partPage.showHasNewVersion(false);
        }
    }

    @Override
    public void showUpgradeEmpty() {
        if (partPage != null) {
            partPage.onPageRefresh();
        }
    }

    @Override
    public void showSaveLoading() {
        if (partPage != null) {
            partPage.toggleDefenceSetting();
        }
    }

    @Override
    public void showPartRemoved() {
        if (partPage != null) {
            partPage.onPageLoad();
        }
    }

    @Override
    public void showPartReset() {
        if (partPage != null) {
            partPage.toggleExternalPower();
        }
    }

    @Override
    public void showPartName(String type, String model) {
        this.model = model;
        // The page shown depends on the part model first, then on its type
        if ("ARA13-W2".equals(model)) {
            // The model is checked before the type. A part of type ProRepeater with model ARA13-W2
            // therefore still gets ArcOutAlarmPage.
            partPage = ArcPartPageFactory.createPage(ArcOutAlarmPage.class);
        } else if ("ProRepeater".equals(type)) {
            partPage = ArcPartPageFactory.createPage(ArcRepeaterPage.class);
        } else if ("SingleChannel".equals(type)) {
            partPage = ArcPartPageFactory.createPage(ArcWirelessPage.class);
        }
        // When nothing matches, partPage keeps its earlier value, so an unknown part leaves the
        // previous page on screen, or no page at all.
        if (partPage != null) {
            partPage.initialize(this, presenter);
            // Emptying the container first keeps exactly one page view mounted if showPartName
            // runs again.
            container.removeAllViews();
            container.addView(partPage.getRootView());
        }
    }

    @Override
    public void showPartSerial(String sn) {
        // The serial becomes the title and is also shown as the page's name.
        titleCenter.setText(sn);
        if (partPage != null) {
            partPage.showName(sn);
        }
    }

    @Override
    public void showPartType(int type) {
        if (partPage != null) {
            partPage.showLaunchPower(type);
        }
    }

    @Override
    public void showPartCaps(DeviceCaps deviceCaps) {
        if (partPage != null) {
            partPage.updateDeviceCaps(deviceCaps);
        }
    }

    @Override
    public void showPartInfo(ArcPartInfo deviceInfo) {
        // deviceInfo must not be null, because its name becomes the title even when no page exists
        // yet.
        titleCenter.setText(deviceInfo.getName());
        if (partPage != null) {
            partPage.updatePartInfo(deviceInfo);
        }
    }

    @Override
    public void showPartOnline(boolean isOnline) {

    }

    @Override
    public void showPartDevice(Device device) {
        // Passes the device on in a device_arc_part_delete event, then closes this screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstant.DEVICE, device);
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_delete", bundle));
        finish();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (partPage != null) {
            // The page is released after the base class has finished its own teardown.
            partPage.release();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base handling runs first. Then the event code, compared ignoring case, picks at most
        // one branch. Each branch casts the event to DeviceManagerCommonEvent, so any event with
        // one of these codes must be of that type.
        super.onMessageEvent(event);
        if ("device_arc_part_modifyname".equalsIgnoreCase(event.getCode())) {
            DeviceManagerCommonEvent e = (DeviceManagerCommonEvent) event;
            Bundle bundle = e.getBundle();
            // alarmPartName is the key that ArcPartEditDetailActivity.showPartBinding fills for
            // this event code.
            presenter.modifyPartName((String) bundle.get("alarmPartName"));
        } else if ("device_arc_part_modify_alarmduration".equalsIgnoreCase(event.getCode())) {
            DeviceManagerCommonEvent e = (DeviceManagerCommonEvent) event;
            Bundle bundle = e.getBundle();
            // bundle.get with a cast needs an Integer under integer_param to unbox. The later
            // branches use Bundle.getInt instead, which gives 0 when the key is missing.
            presenter.modifyAlarmDuration((Integer) bundle.get("integer_param"));
        } else if ("device_arc_part_modify_volume_state".equalsIgnoreCase(event.getCode())) {
            DeviceManagerCommonEvent e = (DeviceManagerCommonEvent) event;
            Bundle bundle = e.getBundle();
            // The volume change takes the Integer under integer_param and the Boolean under
            // bool_param together.
            presenter.modifyVolumeState((Integer) bundle.get("integer_param"), (Boolean) bundle.get("bool_param"));
        } else if ("device_arc_part_modify_powerlaunch".equalsIgnoreCase(event.getCode())) {
            DeviceManagerCommonEvent e = (DeviceManagerCommonEvent) event;
            Bundle bundle = e.getBundle();
            presenter.modifyPowerLaunch((Integer) bundle.get("integer_param"));
        } else if ("device_arc_part_modify_enterexitdelaytime".equalsIgnoreCase(event.getCode())) {
            DeviceManagerCommonEvent e = (DeviceManagerCommonEvent) event;
            Bundle bundle = e.getBundle();
            // The enter and exit delays arrive together, in integer_param and integer_param2.
            presenter.modifyEnterExitDelayTime(bundle.getInt("integer_param"), bundle.getInt("integer_param2"));
        } else if ("device_arc_part_modify_sensitivity".equalsIgnoreCase(event.getCode())) {
            DeviceManagerCommonEvent e = (DeviceManagerCommonEvent) event;
            Bundle bundle = e.getBundle();
            presenter.modifySensitivity(bundle.getInt("integer_param"));
        } else if ("device_arc_part_modify_subsystem".equalsIgnoreCase(event.getCode())) {
            DeviceManagerCommonEvent e = (DeviceManagerCommonEvent) event;
            Bundle bundle = e.getBundle();
            presenter.modifySubsystem(bundle.getInt("integer_param"));
        } else if ("device_arc_part_upgrade_success".equalsIgnoreCase(event.getCode())) {
            DeviceManagerCommonEvent e = (DeviceManagerCommonEvent) event;
            Bundle bundle = e.getBundle();
            // Only reacts when the upgraded part's serial matches this part's serial, ignoring
            // case. If the presenter knows no serial, the event is ignored.
            if (presenter.getPartSn() != null && presenter.getPartSn().equalsIgnoreCase(bundle.getString("alarmPartSN"))) {
                if (partPage != null) {
                    partPage.showUpgradeText(getResources().getString(R.string.device_function_upgrade_no_new));
                }
            }
        } else if ("device_arc_part_modify_beepvolume".equalsIgnoreCase(event.getCode())) {
            DeviceManagerCommonEvent e = (DeviceManagerCommonEvent) event;
            Bundle bundle = e.getBundle();
            int volume = bundle.getInt("integer_param");
            // The beep volume goes straight to the page and makes no presenter call.
            setBeepVolume(volume);
        } else if ("device_arc_part_modify_enable_config".equalsIgnoreCase(event.getCode())) {
            DeviceManagerCommonEvent e = (DeviceManagerCommonEvent) event;
            Bundle bundle = e.getBundle();
            String status = bundle.getString("string_param");
            if (partPage != null) {
                // Records the new status in the ArcPartInfo taken from this activity's launch
                // bundle, then shows it on the page. All of this is skipped while no page exists.
                ArcPartInfo info = (ArcPartInfo) getBundle().getSerializable("ArcPartInfo");
                info.setSmartDevStatus(status);
                partPage.showEnabledStatus(status);
            }
        } else if ("device_arc_part_modify_sensor_type".equalsIgnoreCase(event.getCode())) {
            DeviceManagerCommonEvent e = (DeviceManagerCommonEvent) event;
            Bundle bundle = e.getBundle();
            String sensorType = bundle.getString("string_param");
            if (partPage != null) {
                ArcPartInfo info = (ArcPartInfo) getBundle().getSerializable("ArcPartInfo");
                info.setSensorType(sensorType);
                // The stored sensor type is updated first, then the page is told through
                // setSensorType2.
                setSensorType2(sensorType);
            }
        } else if ("device_arc_part_modify_input_type".equalsIgnoreCase(event.getCode())) {
            DeviceManagerCommonEvent e = (DeviceManagerCommonEvent) event;
            Bundle bundle = e.getBundle();
            String inputType = bundle.getString("string_param");
            if (partPage != null) {
                ArcPartInfo info = (ArcPartInfo) getBundle().getSerializable("ArcPartInfo");
                info.setInputType(inputType);
                // The page gets the new input type together with the alarm type already stored in
                // the same ArcPartInfo.
                partPage.onPairResult(inputType, info.getAlarmType());
            }
        } else if ("device_arc_part_modify_alarm_type".equalsIgnoreCase(event.getCode())){
            DeviceManagerCommonEvent e = (DeviceManagerCommonEvent) event;
            Bundle bundle = e.getBundle();
            String alarmType = bundle.getString("string_param");
            if (partPage != null) {
                ArcPartInfo info = (ArcPartInfo) getBundle().getSerializable("ArcPartInfo");
                info.setAlarmType(alarmType);
                // Every alarm type except intrusion is a full-day alarm
                if(!"Intrusion".equals(alarmType)){
                    info.setFullDayAlarm(true);
                }else {
                    info.setFullDayAlarm(false);
                }
                // The page is told of the new alarm type only after the full-day flag has been set
                // to match it.
                partPage.onTextChanged(alarmType);
            }
        }
    }

    /**
     * Forwards the volume to the page, or does nothing when no page exists.
     */
    private void setBeepVolume(int volume) {
        if (partPage != null) {
            partPage.setBeepVolume(volume);
        }
    }

    /**
     * Hands the new sensor type to the page's onStatusChanged, or does nothing when no page
     * exists.
     */
    private void setSensorType2(String sensorType) {
        if (partPage != null) {
            partPage.onStatusChanged(sensorType);
        }
    }
}
