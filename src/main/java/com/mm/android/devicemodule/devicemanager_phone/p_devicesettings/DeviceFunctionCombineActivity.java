/*
 * Device detail and settings screen: it shows one device's rows under section headers, passes
 * every tap and returned page result to its presenter, and lets the presenter call back through
 * the view methods to fill values, set switches and show or hide rows. initData starts the loads
 * only after dispatchIntentData has handed the launch intent to the presenter. Most rows follow
 * one pattern: a callback hides the row's spinner and shows either the value or a tappable failure
 * label, and tapping that label repeats the load. onDeleteSuccess recomputes the headers after
 * rows change. The fill-light picker keeps its dialog and config in fields, so the later
 * showTimeRange callback can read the user's choice.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceFunctionCombineConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceFunctionCombinePresenter;
import com.mm.android.devicemodule.devicemanager_phone.bean.SingleChannelDisk;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.AccessControlOpenRecordActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcNetWorkSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcStatusActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox.AlarmBoxDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell.AboutDBConfig1x7Activity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.callback.DefenceCallBack;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceEditActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceTimeZoneActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelCommonSelecteActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.door.DoorDeviceDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.quickresponse.DoorQuickResponseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmout.AlarmOutActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.DiskStateActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit.DeviceShareListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar.SolarSystemActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption.VideoEncryptionActivity;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.DoubleWheelPickerDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.FillLightLightConfigModel;
import com.mm.android.mobilecommon.entity.alarmbox.AllAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers the screen with ARouter under this path. A caller must pass the identical string,
 * space included, for the route to resolve.
 */
@Route(path = "/DeviceModule/activity/ DeviceFunctionCombineActivity")
public class DeviceFunctionCombineActivity<T extends DeviceFunctionCombineConstract.Presenter> extends BaseMvpActivity<T> implements DeviceFunctionCombineConstract.View, View.OnClickListener {

    /**
     * Intent extra key. The time-zone branch of onClick sends the value 1 under it to
     * CloudDeviceTimeZoneActivity.
     */
    private static final String TYPE = "type";

    /*********************** UI ***************************/
    private TextView titleText;
    /**
     * Share icon in the title bar, opening the same share flow as the share row. Key 405 of
     * showAlarmTime shows or hides it together with that row, and showNotifyState disables and
     * hides it.
     */
    private ImageView titleRightImage;
    private View editView;
    /**
     * Second edit row. Only key 100 of showAlarmTime touches it, always giving it the same
     * visibility as editView.
     */
    private View editNewView;
    private View editButton;
    private TextView onlineStateText;
    private ProgressBar onlineProgress;  //在线状态加载转轮
    private TextView onlineMsgFailed;
    private ImageView deviceTypeImage;      //设备类型图标
    private TextView deviceNameText;// 设备名称
    private TextView deviceTypeText; // 设备类型
    private TextView snNameText;// 设备sn
    private View channelNameView;// 通道名布局
    private TextView channelNameValue;// 通道名称
    private TextView editValue;
    private View msgReceiveView;   //消息接受
    /**
     * Its selected state mirrors the message-receive value set by showSwitchState. A tap asks the
     * presenter for the opposite value without changing the selection here.
     */
    private ImageView msgReceiveSwitch;
    private ProgressBar msgReceiveProgress;    //消息接收
    private TextView msgReceiveFailed;
    private View subscribeView;
    private TextView subscribeText;
    private TextView subscribeTips;
    private ImageView subscribeArrow;
    /**
     * Shared by two features. showAlarmState and showRecordState set its selection and
     * showRecordMode sets its visibility; while it is visible, taps on the subscribe row itself
     * are ignored.
     */
    private ImageView subscribeSwitch;
    private View audioRecordingView;  //录音
    private ImageView audioRecordingSwitch;    // 录音
    private ProgressBar audioRecordingProgress;    //录音转轮
    private TextView audioRecordingFailed;    //录音获取不到刷新
    private View bellSettingView;
    private TextView bellNameText;
    private ProgressBar bellSettingProgress;
    private TextView bellSettingFailed;
    private View quickResponseView;
    private View aboutRingView, aboutVtoView, aboutRingtoneView;
    private View pgmSettingView;
    private View linkageVideoView;
    private View cloudPirView;
    private View areaSettingView;
    private TextView sensitivityValue;
    private ProgressBar sensitivityProgress;
    private TextView sensitivityFailed;
    private View searchlightView;
    private View whiteLightView; // 白光灯设置
    private View volumeView;
    private View alarmBoxSoundView;
    private View xvrProtectView;
    /**
     * A tap asks the presenter for the opposite state. The selection only flips later, when
     * showTimeout reports result 0.
     */
    private ImageView xvrProtectSwitch;
    private ProgressBar xvrProtectProgress;
    private TextView xvrProtectFailed;
    private View alarmBoxTimeView;
    private View openDoorRecordView;
    private View cloudGateStateView, cloudGateSettingView, cloudGateNetworkView;
    private View streamConfigView;
    private View fillLightConfigView;  //补光灯参数配置
    private TextView fillLightValue;
    private View cloudTimeZoneView;
    private View wifiSettingView;
    private TextView wifiSettingValue;// 显示wifi名称
    private ProgressBar wifiSettingProgress;
    private TextView wifiSettingFailed;
    private View videoEncryptionView; // 视频加密
    private TextView encryptionText;
    private View shareView;
    private TextView shareValue;
    private ProgressBar shareProgress;  //是否共享转轮
    private TextView shareFailed;
    private View cloudUpgradeView;
    private TextView cloudUpgradeValue;
    private ProgressBar cloudUpgradeProgress;
    private TextView cloudUpgradeFailed;
    private View remoteConfigView, alarmOutView, storageView, otherParametersView;
    private View startPreviewView;
    private View deleteView;
    private View restartView;
    /**
     * The right icon shows the loaded switch state and toggles it; the right text becomes the
     * retry control after a failed load (see showLinkageState and initView).
     */
    private DHBasicTextView ledIndicatorView;
    /**
     * Section headers. onDeleteSuccess hides each one when every row of its section is GONE.
     */
    private TextView alarmTitle, playTitle, deviceSetTitle, aboutDeviceTitle, normalTitle, otherTitle;
    private LinearLayout localDeviceTips;  //本地设备警示

    /**
     * Holds the last fill-light dialog. showTimeRange reads the chosen labels from it, so that
     * callback relies on showFillLightDialog having built one first.
     */
    private DoubleWheelPickerDialog pickerDialog;
    /**
     * Set only by showFillLightConfig after the presenter accepts the config. While it is null,
     * tapping the fill-light row does nothing.
     */
    private FillLightLightConfigModel fillLightConfig;


    /**
     * Builds and shows a two-wheel picker: the left wheel lists the light modes the config
     * supports, the right wheel the operations the presenter fills in for the selected mode. The
     * presenter converts between the shown labels and the numeric mode and operation codes using
     * the two label arrays built here. Confirming hands those codes to openTimeRange.
     */
    private void showFillLightDialog() {
        ArrayList<String> leftTitleData = new ArrayList<>();  //第一级标题数据
        ArrayList<String> rightTitleData = new ArrayList<>();    //第二级标题数据

        int defLeftTitlePosition = 0;    //默认第一级标题选择项
        int defRightTitlePosition = 0;   //默认第二级标题选择项

        // Index order matters. getChannelIndex and getAlarmIndex receive these same arrays to turn
        // picked text back into codes, so reordering them changes which code a label yields.
        String[] leftTitle = {getString(R.string.intelligent_mode), getString(R.string.white_light_mode), getString(R.string.infrared_mode)};
        String[] rightTitle = {getString(R.string.fun_alarm_trigger_auto), getString(R.string.common_button_open), getString(R.string.common_button_close)};

        // A mode is offered only when its list is non-null and non-empty. For example, a config
        // with an empty intelligent list but white-light and infrared entries gives two rows, with
        // white light at index 0.
        if (this.fillLightConfig.getAIMixLightModeList() != null && this.fillLightConfig.getAIMixLightModeList().size() > 0) {
            leftTitleData.add(leftTitle[0]);
        }
        if (this.fillLightConfig.getWhiteLightModeList() != null && this.fillLightConfig.getWhiteLightModeList().size() > 0) {
            leftTitleData.add(leftTitle[1]);
        }
        if (this.fillLightConfig.getInfraredLightModeList() != null && this.fillLightConfig.getInfraredLightModeList().size() > 0) {
            leftTitleData.add(leftTitle[2]);
        }

        // Codes 2, 4 and 5 are white light, infrared and intelligent, as in modeText. The
        // presenter fills rightTitleData from that mode's list and returns the default right
        // position. Any other code leaves both positions at 0 and the right wheel empty. If the
        // current mode's list was empty, its label is absent from leftTitleData and indexOf gives
        // -1, which is passed on unchanged.
        switch (this.fillLightConfig.getCurrentSelectMode()) {
            case 2:
                defLeftTitlePosition = leftTitleData.indexOf(leftTitle[1]);
                ((DeviceFunctionCombineConstract.Presenter) mPresenter).saveSchedule(rightTitleData, this.fillLightConfig.getWhiteLightModeList(), rightTitle);
                defRightTitlePosition = ((DeviceFunctionCombineConstract.Presenter) mPresenter).saveFillLight(this.fillLightConfig, rightTitleData, rightTitle);
                break;
            case 4:
                defLeftTitlePosition = leftTitleData.indexOf(leftTitle[2]);
                ((DeviceFunctionCombineConstract.Presenter) mPresenter).saveSchedule(rightTitleData, this.fillLightConfig.getInfraredLightModeList(), rightTitle);
                defRightTitlePosition = ((DeviceFunctionCombineConstract.Presenter) mPresenter).saveFillLight(this.fillLightConfig, rightTitleData, rightTitle);
                break;
            case 5:
                defLeftTitlePosition = leftTitleData.indexOf(leftTitle[0]);
                ((DeviceFunctionCombineConstract.Presenter) mPresenter).saveSchedule(rightTitleData, this.fillLightConfig.getAIMixLightModeList(), rightTitle);
                defRightTitlePosition = ((DeviceFunctionCombineConstract.Presenter) mPresenter).saveFillLight(this.fillLightConfig, rightTitleData, rightTitle);
                break;
            default:
                break;
        }
        // The dialog receives the same rightTitleData list the presenter just filled, so that fill
        // must happen before this call.
        pickerDialog = DoubleWheelPickerDialog.getInstance(getString(R.string.device_module_fill_light_config), "", leftTitleData, rightTitleData, defLeftTitlePosition, defRightTitlePosition);
        pickerDialog.setOnWheel1PickerChangeListener(new DoubleWheelPickerDialog.OnWheel1PickerChangeListener() {
            @Override
            public void onWheel1PickerChange(String pickText, int wheelTag) {
                // Picking a new mode rebuilds the right wheel from scratch. The picked label goes
                // back to a code and that mode's list is expanded into rightData; an unmatched
                // code leaves the wheel empty.
                ArrayList<String> rightData = new ArrayList<>();
                switch (((DeviceFunctionCombineConstract.Presenter) mPresenter).getChannelIndex(pickText, leftTitle)) {
                    case 5:
                        ((DeviceFunctionCombineConstract.Presenter) mPresenter).saveSchedule(rightData, fillLightConfig.getAIMixLightModeList(), rightTitle);
                        break;
                    case 2:
                        ((DeviceFunctionCombineConstract.Presenter) mPresenter).saveSchedule(rightData, fillLightConfig.getWhiteLightModeList(), rightTitle);
                        break;
                    case 4:
                        ((DeviceFunctionCombineConstract.Presenter) mPresenter).saveSchedule(rightData, fillLightConfig.getInfraredLightModeList(), rightTitle);
                        break;
                    default:
                        break;
                }
                pickerDialog.getVerticalWheel2().setDataList(rightData);
                // Resets to the first operation, so a position from the previous mode's list is
                // not reused on a possibly shorter one.
                pickerDialog.getVerticalWheel2().setCurrentPosition(0, false);

            }
        });
        pickerDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed but stays in pickerDialog, because showTimeRange reads
                // both selections from it afterwards.
                pickerDialog.dismiss();
                // Both selected labels are turned back into codes against leftTitle and
                // rightTitle, and the code pair is sent to the presenter.
                int mode = ((DeviceFunctionCombineConstract.Presenter) mPresenter).getChannelIndex(pickerDialog.getCurrentSelectedValue1(), leftTitle);
                int operation = ((DeviceFunctionCombineConstract.Presenter) mPresenter).getAlarmIndex(pickerDialog.getCurrentSelectedValue2(), rightTitle);
                ((DeviceFunctionCombineConstract.Presenter) mPresenter).openTimeRange(DeviceFunctionCombineActivity.this, mode, operation);

            }
        });
        pickerDialog.show(getSupportFragmentManager(), "DoubleWheelPickerDialog");

    }

    /**
     * Turns an operation code into its label: 4 is auto, 5 is close, 1 is open. Any other code
     * gives an empty string, which stops showFillLightConfig from writing a summary.
     */
    private String operationText(int leftIndex){
        switch (leftIndex){
            case 4:
                return getString(R.string.fun_alarm_trigger_auto);
            case 5:
                return getString(R.string.common_button_close);
            case 1:
                return getString(R.string.common_button_open);
            default:
                return "";
        }
    }

    /**
     * Turns a light mode code into its label, using the same codes showFillLightDialog switches
     * on. Unknown codes give an empty string.
     */
    private String modeText(int rightIndex) {
        switch (rightIndex) {
            case 2:
                return getString(R.string.white_light_mode);

            case 4:
                return getString(R.string.infrared_mode);

            case 5:
                return getString(R.string.intelligent_mode);

            default:
                return "";
        }

    }

    /**
     * Hides the spinner, the retry label and the value of the sensitivity row together, so
     * afterwards the row shows none of the three.
     */
    @Override
    public void onSettingsLoaded() {

        sensitivityProgress.setVisibility(View.GONE);
        sensitivityFailed.setVisibility(View.GONE);
        sensitivityValue.setVisibility(View.GONE);

    }

    /**
     * Makes the fill-light row visible, then recomputes the headers, because that row counts
     * toward the device-settings header.
     */
    public void showFillLightContent() {
        if (fillLightConfigView != null) {
            fillLightConfigView.setVisibility(View.VISIBLE);
            onDeleteSuccess();
        }
    }

    /**
     * Only stream type 0 acts. On the UI thread it shows the protection row, asks the presenter to
     * load its state and recomputes the headers; other values are ignored. runOnUiThread lets the
     * presenter call this from any thread.
     */
    @Override
    public void showStreamType(int streamType) {
        switch (streamType) {
            case 0:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        xvrProtectView.setVisibility(View.VISIBLE);
                        ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadStorage();
                        onDeleteSuccess();
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    public void showPushState(boolean pushState, String shareNum) {
        // Hides the share spinner in both cases. On success shareNum becomes the text; on failure
        // the retry label appears, and tapping it calls loadAlarmOut and restores the spinner.
        shareProgress.setVisibility(View.GONE);
        if (pushState) {
            shareValue.setText(shareNum);
        } else {
            shareFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void openPageForResult(Intent intent, int requestCode, Class clazz) {
        // Skips the launch while the activity is finishing; otherwise the presenter's intent is
        // pointed at clazz and started for a result.
        if (!isFinishing()) {
            intent.setClass(this, clazz);
            goToActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void showAlarmState(boolean visibility) {
        // Writes the subscribe switch selection, the same state showRecordState writes.
        subscribeSwitch.setSelected(visibility);
    }

    @Override
    public void showDeviceName(String deviceName) {
        // Puts the given text under the subscribe row as its tip line.
        subscribeTips.setText(deviceName);

    }

    @Override
    public void showSerialNumber(String serialNumber) {
        // The serial number fills both the edit row value and the device name line. The title goes
        // back to the device detail text, overriding any title showDeviceIp set earlier.
        editValue.setText(serialNumber);
        titleText.setText(R.string.device_detail);
        deviceNameText.setText(serialNumber);
        
    }

    @Override
    public void showUpgradeCheckResult(boolean isSuccess, NET_OUT_CHECK_CLOUD_UPGRADER upgraderInfo) {
        // The spinner hides in both cases. On success, upgrade states 0 and 1 read as no new
        // version and every other state as a new one; upgraderInfo is only read on success.
        cloudUpgradeProgress.setVisibility(View.GONE);
        if (isSuccess) {
            cloudUpgradeFailed.setVisibility(View.GONE);
            switch (upgraderInfo.emState) {
                case 0:
                case 1:
                    cloudUpgradeValue.setText(R.string.device_function_upgrade_no_new);
                    break;
                default:
                    cloudUpgradeValue.setText(R.string.device_function_upgrade_has_new);
                    break;
            }
        } else {
            cloudUpgradeFailed.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void showAlarmTime(int key, int visibility) {
        // Shows or hides one row per key. The visibility goes straight to setVisibility, so it
        // must be VISIBLE, INVISIBLE or GONE. Key 100 drives both edit rows and key 405 both share
        // controls; unknown keys change nothing. Headers are not recomputed here, so they match
        // only after onDeleteSuccess runs.
        switch (key) {
            case 100:
                editView.setVisibility(visibility);
                editNewView.setVisibility(visibility);
                break;
            case 101:
                channelNameView.setVisibility(visibility);
                break;
            case 102:    // 消息接收
                msgReceiveView.setVisibility(visibility);
                break;
            case 103:
                subscribeView.setVisibility(visibility);
                break;
            case 104:
                bellSettingView.setVisibility(visibility);
                break;
            case 105:    //设置设备录音
                audioRecordingView.setVisibility(visibility);
                break;
            case 106:
                ledIndicatorView.setVisibility(visibility);
                break;
            case 201:
                aboutRingView.setVisibility(visibility);
                break;
            case 202:
                aboutVtoView.setVisibility(visibility);
                break;
            case 203:
                aboutRingtoneView.setVisibility(visibility);
                break;
            case 301:    // PGM模式
                pgmSettingView.setVisibility(visibility);
                break;
            case 302:    // pir报警设置
                cloudPirView.setVisibility(visibility);
                break;
            case 303:    // 防区管理
                areaSettingView.setVisibility(visibility);
                break;
            case 304:
                searchlightView.setVisibility(visibility);
                break;
            case 305:  //设置白光灯
                this.whiteLightView.setVisibility(visibility);
                break;
            case 306:    //设置设备音量
                volumeView.setVisibility(visibility);
                break;
            case 307: //设置报警音源
                alarmBoxSoundView.setVisibility(visibility);
                break;
            case 308:   //nvr 防护
                xvrProtectView.setVisibility(visibility);
                break;
            case 309:
                alarmBoxTimeView.setVisibility(visibility);
                break;
            case 310: //设置门禁开关记录
                openDoorRecordView.setVisibility(visibility);
                break;
            case 311:
                linkageVideoView.setVisibility(visibility);
                break;
            case 401:
                streamConfigView.setVisibility(visibility);
                break;
            case 402:
                cloudTimeZoneView.setVisibility(visibility);
                break;
            case 403:
                wifiSettingView.setVisibility(visibility);
                break;
            case 404:
                videoEncryptionView.setVisibility(visibility);
                break;
            case 405:    //共享设备
                shareView.setVisibility(visibility);
                titleRightImage.setVisibility(visibility);
                break;
            case 406:
                cloudUpgradeView.setVisibility(visibility);
                break;
            case 501:    // 远程配置
                remoteConfigView.setVisibility(visibility);
                break;
            case 502:    // 报警输出
                alarmOutView.setVisibility(visibility);
                break;
            case 503:
                otherParametersView.setVisibility(visibility);
                break;
            case 504:
                storageView.setVisibility(visibility);
                break;
            case 600:
                cloudGateStateView.setVisibility(visibility);
                break;
            case 601:
                cloudGateSettingView.setVisibility(visibility);
                break;
            case 602:
                cloudGateNetworkView.setVisibility(visibility);
                break;
            case 701:
                quickResponseView.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLightMode(int lightMode) {
        // Only code 14700 gives the no-storage message. Every other code, 0 included, gives the
        // generic load-failure message.
        switch (lightMode) {
            case 14700:
                showToast(getString(R.string.text_no_storage));
                break;
            default:
                showToast(getString(R.string.dev_sdcard_get_faile)); // 获取失败
                break;
        }
    }

    @Override
    public void showAutoUpgrade(boolean autoUpgrade) {
        // true sends the user to Wi-Fi configuration through the presenter; false sends them to
        // the upgrade page.
        if (autoUpgrade) {
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).openWifiConfig(this);
        } else {
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).openUpgradePage(this);
        }
    }

    @Override
    public void showTimeRange(int leftMode, int rightMode) {
        // Reports success and writes the picker's two labels, joined by a hyphen, into the
        // fill-light row. The new codes are stored in the config so the next dialog opens on them;
        // pickerDialog must already exist.
        showToast(R.string.wifi_config_succeed);
        String str = pickerDialog.getCurrentSelectedValue1() + "-" + pickerDialog.getCurrentSelectedValue2();
        fillLightValue.setText(str.trim());
        if (this.fillLightConfig != null) {
            this.fillLightConfig.setCurrentSelectMode(leftMode);
            this.fillLightConfig.setCurrentSelectOperation(rightMode);
        }
    }



    @Override
    public void showBrightness(int visibility) {
        // Sets the visibility of the delete row.
        deleteView.setVisibility(visibility);
    }

    @Override
    public void onUpgradeFinished() {
        // Shows the failure text that pairs with the success toast in showTimeRange.
        showToast(R.string.wifi_config_failed);
    }

    @Override
    public void showFillLightConfig(FillLightLightConfigModel lightConfig) {
        // Accepts the config only if it is non-null and the presenter validates it; otherwise
        // onRebootFinished hides the row. On success the row shows and the config is kept for the
        // picker. The summary is written only when both codes map to labels: mode 2 with operation
        // 1 gives the white light label, a hyphen and the open label, while operation 3 leaves the
        // old text.
        if (lightConfig != null && ((DeviceFunctionCombineConstract.Presenter) mPresenter).isFillLightValid(lightConfig)) {
            showFillLightContent();
            this.fillLightConfig = lightConfig;
            //灯光模式
            String leftTitle = modeText(lightConfig.getCurrentSelectMode());
            String rightTitle = operationText(lightConfig.getCurrentSelectOperation());
            if (StringUtils.notNullNorEmpty(leftTitle) && StringUtils.notNullNorEmpty(rightTitle)) {
                String str = leftTitle + "-" + rightTitle;
                fillLightValue.setText(str.trim());
            }

        } else {
            onRebootFinished();
        }
    }

    @Override
    public void showDeleteIds(List<Long> disks) {
        // A finishing activity only shows the no-storage toast and returns, without starting the
        // next page.
        if (isFinishing()) {
            showToastInfo(R.string.text_no_storage, 0);
            return;
        }
        // Needs at least two values (total, then used) plus a device. Free space is derived as
        // total minus used; for example, 1000 and 400 give 600.
        if (disks != null && disks.size() >= 2 && ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice() != null) {
            SingleChannelDisk disk = new SingleChannelDisk();
            disk.setTotalSpace(disks.get(0));
            disk.setUsedSpace(disks.get(1));
            disk.setFreeSpace(disk.getTotalSpace() - disk.getUsedSpace());

            Intent intent = new Intent();
            intent.putExtra("deviceId", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getId());
            intent.putExtra("pass_single_channel_disk", disk);
            intent.setClass(this, DiskStateActivity.class);

            // Started with startActivityForResult directly and request 104, which onActivityResult
            // here only passes on to super.
            startActivityForResult(intent, 104);
        } else {
            LogHelper.d("blue", "presenter get device is null", null);
            showToastInfo(R.string.text_no_storage, 0);
        }
    }

    @Override
    public void showRecordMode(int recordMode) {
        // The parameter is used as a visibility value for the subscribe switch. Hiding the switch
        // lets taps on the subscribe row reach disconnectDevice.
        subscribeSwitch.setVisibility(recordMode);
    }

    @Override
    public void showVersionInfo(boolean isSuccess, String curVersion, String newVerion, DeviceVersion deviceVersion) {
        // Skips every view update once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        cloudUpgradeProgress.setVisibility(View.GONE);
        if (isSuccess) {
            cloudUpgradeFailed.setVisibility(View.GONE);
            // A new version is shown only when a DeviceVersion is present and reports that it can
            // be upgraded.
            if (deviceVersion != null && deviceVersion.isCanBeUpgrade()) {
                cloudUpgradeValue.setText(R.string.device_function_upgrade_has_new);
            } else {
                cloudUpgradeValue.setText(R.string.device_function_upgrade_no_new);
            }
        } else {
            cloudUpgradeFailed.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showStorageState(int storageState) {
        // Sets the restart row's visibility from the given value.
        restartView.setVisibility(storageState);
    }

    @Override
    public void showCloudState(boolean success, String deviceModel) {
        // Bell row: the spinner hides in both cases. Success writes the name and hides the retry
        // label; failure shows that label, and tapping it calls loadPrivacy. The
        // device_modify_alarm_ring event also reuses this method for ring names.
        bellSettingProgress.setVisibility(View.GONE);
        if (success) {
            bellNameText.setText(deviceModel);
            bellSettingFailed.setVisibility(View.GONE);
        } else {
            bellSettingFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCloudBound() {
        // Tells the user the feature is not supported for this device.
        showToast(R.string.livepreview_function_paas_not_support);
    }

    @Override
    public void showSecretCode(String secretCode) {
        // Writes the text next to the video encryption row. onActivityResult overwrites it after
        // request 203.
        encryptionText.setText(secretCode);
    }

    /**
     * Turns the presenter's alarm output report into extras for AlarmOutActivity (request 101).
     * The page opens only when at least one output kind is present and returned result 0;
     * otherwise a config-read failure toast shows. The presenter's device must be non-null,
     * because its id keys the channel store.
     */
    @Override
    public void showAlarmOutInfo(AllAlarmOutInfo outInfo) {
        hideProgressDialog();
        // Any single successful kind is enough. For example, switch mode present with result 2 and
        // three-state mode present with result 0 passes this check.
        if (!((outInfo.isHasAlarmLightMode() && outInfo.getAlarmLightModeResult() == 0) ||
                (outInfo.isHasAlarmboxMode() && outInfo.getAlarmboxModeResult() == 0)||
                (outInfo.isHasSwithMode() && outInfo.getSwithModeResult() == 0) ||
                (outInfo.isHasThreeMode() && outInfo.getThreeModeResult() == 0))) {
            showToastInfo(R.string.common_msg_get_cfg_failed);
            return;
        }



        Intent intent = new Intent();
        boolean hasValue = false;
        // Switch mode wins over three-state mode: the three-state branch is tried only when switch
        // mode is absent or has no controls. This check needs getAlarmCtrol to be non-null.
        if (outInfo.isHasSwithMode() && outInfo.getAlarmCtrol().length > 0) {    //开关
            hasValue = true;
            List<AlarmChannel> alarmChannels = new ArrayList<AlarmChannel>();
            for (int i = 0; i < outInfo.getAlarmCtrol().length; i++) {
                AlarmChannel alarmChannel = new AlarmChannel();
                // Each channel keeps the device's index and its on/off state.
                alarmChannel.setNum(outInfo.getAlarmCtrol()[i].index);
                alarmChannel.setState(outInfo.getAlarmCtrol()[i].state);
                alarmChannels.add(alarmChannel);
            }
            // The built list is written into AlarmChannelManager under the device id. The stored
            // list is then read back, and that read-back list is what goes into the extras.
            AlarmChannelManager.instance().updateAlarmChannlsByDev(((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getId(), alarmChannels, getString(R.string.remote_alarm_out));
            List<AlarmChannel> alarmChannelList = AlarmChannelManager.instance().getAlarmChannelsByDev(((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getId());
            intent.putExtra("alarmout_channel", (Serializable) alarmChannelList);
            // The alarmstate extra tells the next page what form the channel states take:
            // alarmstate for switch states, alarmmode for three-state modes.
            intent.putExtra("alarmstate", "alarmstate");    //开关的标志
        } else if (outInfo.isHasThreeMode() && outInfo.getAlarmTriggerMode().length > 0) {    //三态
            hasValue = true;
            List<AlarmChannel> alarmChannels = new ArrayList<AlarmChannel>();
            for (int i = 0; i < outInfo.getAlarmTriggerMode().length; i++) {
                AlarmChannel alarmChannel = new AlarmChannel();
                alarmChannel.setNum(outInfo.getAlarmTriggerMode()[i].index);
                // Here the state field holds the trigger mode, not an on/off value.
                alarmChannel.setState(outInfo.getAlarmTriggerMode()[i].mode);
                alarmChannels.add(alarmChannel);
            }

            AlarmChannelManager.instance().updateAlarmChannlsByDev(((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getId(), alarmChannels, getString(R.string.remote_alarm_out));
            List<AlarmChannel> alarmChannelList = AlarmChannelManager.instance().getAlarmChannelsByDev(((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getId());
            intent.putExtra("alarmout_channel", (Serializable) alarmChannelList);
            intent.putExtra("alarmstate", "alarmmode");    //状态的标志
        }
        // Alarm box and alarm light outputs are added independently of each other and of the
        // branch above, each under its own channel and marker extras.
        if (outInfo.isHasAlarmboxMode() && outInfo.getExAlarmOutputStates().size() > 0) {
            hasValue = true;
            intent.putExtra("alarmboxalarmout_channel", outInfo.getExAlarmOutputStates());
            intent.putExtra("alarmstate_and", "alarmboxmode");
        }if (outInfo.isHasAlarmLightMode() && outInfo.getAlarmLightOutStates().size() > 0) {
            hasValue = true;
            intent.putExtra("alarmlightout_channel", outInfo.getAlarmLightOutStates());
            intent.putExtra("alarmstate_light", "alarmlightmode");

        }



        // hasValue is true once any group has added extras. With none, a no-alarm-output toast
        // replaces the page launch.
        if (hasValue) {
            intent.putExtra("deviceId", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getId());
            intent.putExtra("device", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice());
            intent.setClass(this, AlarmOutActivity.class);
            goToActivityForResult(intent, 101);
        } else {
            showToastInfo(getString(R.string.remote_no_alarm_out));
        }
    }

    @Override
    public void showWifiInfo(String deviceType, String deviceSN, int deviceImageId) {
        // Fills the device type text, serial number text and type icon in one call.
        deviceTypeText.setText(deviceType);
        snNameText.setText(deviceSN);
        deviceTypeImage.setImageResource(deviceImageId);
    }

    @Override
    public void showDeviceIp(String deviceIp) {
        // The IP text fills both the channel name value and the title.
        channelNameValue.setText(deviceIp);
        titleText.setText(deviceIp);
    }

    @Override
    public void showPasswordState(String title, boolean isSystemSoftware) {
        // Ends the online-status loading state. The label is visible only when isSystemSoftware is
        // true (INVISIBLE otherwise) and shows title in the secondary text color.
        onlineProgress.setVisibility(View.GONE);
        onlineStateText.setVisibility(View.VISIBLE);
        if (isSystemSoftware) {
            onlineStateText.setVisibility(View.VISIBLE);
        } else {
            onlineStateText.setVisibility(View.INVISIBLE);
        }
        onlineStateText.setTextColor(getResources().getColor(R.color.color_common_level2_text));
        onlineStateText.setText(title);
    }

    @Override
    public void onPrivacyUpdated() {
        // Opens the device setting page for the presenter's device.
        Intent intent = new Intent(this, ArcDeviceSettingActivity.class);
        intent.putExtra("device", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice());
        goToActivity(intent);
    }

    @Override
    public void showSwitchState(boolean visibility, boolean isCancel) {
        // Message-receive row. Success shows the switch with isCancel as its selection and hides
        // the retry label. Failure hides the switch and shows that label, and tapping it calls
        // loadEncryption.
        msgReceiveProgress.setVisibility(View.GONE);
        if (visibility) {
            msgReceiveSwitch.setVisibility(View.VISIBLE);
            msgReceiveSwitch.setSelected(isCancel);
            msgReceiveFailed.setVisibility(View.GONE);
        } else {
            msgReceiveSwitch.setVisibility(View.GONE);
            msgReceiveFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPtzPosition(final int visibility, final int selected) {
        // Runs on the UI thread. Success needs visibility 0 (the value of View.VISIBLE) and a
        // selected value other than -1; any nonzero selected turns the switch on. For example, (0,
        // 1) shows it selected, while (0, -1) or (8, 1) show the retry label instead.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                xvrProtectProgress.setVisibility(View.GONE);
                if (visibility == 0 && selected != -1) {
                    xvrProtectSwitch.setVisibility(View.VISIBLE);
                    xvrProtectFailed.setVisibility(View.GONE);
                    xvrProtectSwitch.setSelected(selected != 0);
                } else {
                    xvrProtectSwitch.setVisibility(View.GONE);
                    xvrProtectFailed.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void showAudioState(boolean visibility, boolean isCancel) {
        // Audio recording row, following the same pattern as showSwitchState. The spinner hides in
        // both branches, and tapping the retry label calls loadPtz.
        if (visibility) {
            audioRecordingSwitch.setVisibility(View.VISIBLE);
            audioRecordingProgress.setVisibility(View.GONE);
            audioRecordingFailed.setVisibility(View.GONE);
            audioRecordingSwitch.setSelected(isCancel);
        } else {
            audioRecordingSwitch.setVisibility(View.GONE);
            audioRecordingProgress.setVisibility(View.GONE);
            audioRecordingFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUnbindSuccess() {
        // Disables a fixed set of rows and switches and dims them to half opacity; subscribeSwitch
        // is only disabled. Nothing here restores them. showNotifyState re-enables part of this
        // set when the cloud is enabled and the device is online.
        editView.setEnabled(false);
        editView.setAlpha(0.5f);
        editButton.setEnabled(false);
        editButton.setAlpha(0.5f);
        streamConfigView.setEnabled(false);
        streamConfigView.setAlpha(0.5f);
        cloudGateStateView.setEnabled(false);
        cloudGateStateView.setAlpha(0.5f);
        cloudGateNetworkView.setEnabled(false);
        cloudGateNetworkView.setAlpha(0.5f);
        wifiSettingView.setEnabled(false);
        wifiSettingView.setAlpha(0.5f);
        storageView.setEnabled(false);
        storageView.setAlpha(0.5f);
        aboutRingView.setEnabled(false);
        aboutRingView.setAlpha(0.5f);
        cloudTimeZoneView.setEnabled(false);
        cloudTimeZoneView.setAlpha(0.5f);
        videoEncryptionView.setEnabled(false);
        videoEncryptionView.setAlpha(0.5f);
        audioRecordingView.setEnabled(false);
        audioRecordingView.setAlpha(0.5f);
        audioRecordingSwitch.setEnabled(false);
        audioRecordingSwitch.setAlpha(0.5f);
        cloudUpgradeView.setEnabled(false);
        cloudUpgradeView.setAlpha(0.5f);
        cloudPirView.setEnabled(false);
        cloudPirView.setAlpha(0.5f);
        xvrProtectView.setEnabled(false);
        xvrProtectView.setAlpha(0.5f);
        xvrProtectSwitch.setEnabled(false);
        xvrProtectSwitch.setAlpha(0.5f);
        areaSettingView.setEnabled(false);
        areaSettingView.setAlpha(0.5f);
        searchlightView.setEnabled(false);
        searchlightView.setAlpha(0.5f);
        bellSettingView.setEnabled(false);
        bellSettingView.setAlpha(0.5f);
        quickResponseView.setEnabled(false);
        quickResponseView.setAlpha(0.5f);
        whiteLightView.setEnabled(false);
        whiteLightView.setAlpha(0.5f);
        volumeView.setEnabled(false);
        volumeView.setAlpha(0.5f);
        aboutVtoView.setEnabled(false);
        aboutVtoView.setAlpha(0.5f);
        aboutRingtoneView.setEnabled(false);
        aboutRingtoneView.setAlpha(0.5f);
        shareView.setEnabled(false);
        shareView.setAlpha(0.5f);
        titleRightImage.setEnabled(false);
        titleRightImage.setAlpha(0.5f);
        msgReceiveView.setEnabled(false);
        msgReceiveView.setAlpha(0.5f);
        remoteConfigView.setEnabled(false);
        remoteConfigView.setAlpha(0.5f);
        alarmOutView.setEnabled(false);
        alarmOutView.setAlpha(0.5f);
        cloudGateSettingView.setEnabled(false);
        cloudGateSettingView.setAlpha(0.5f);
        subscribeView.setEnabled(false);
        subscribeView.setAlpha(0.5f);
        subscribeSwitch.setEnabled(false);
    }

    /**
     * Starts every load the screen needs. dispatchIntentData runs first, handing the launch intent
     * to the presenter before any load; later steps call getDevice and need a non-null result. The
     * row checks below read visibility at this moment, so loads for rows hidden now are skipped.
     * initView must already have bound the views.
     */
    @Override
    protected void initData() {
        ((DeviceFunctionCombineConstract.Presenter) mPresenter).dispatchIntentData(getIntent());
        ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadAlarmSchedule();
        // loadEncryption runs only while the message-receive row is visible. That row's retry
        // label calls the same method.
        if (msgReceiveView.getVisibility() == View.VISIBLE) {
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadEncryption();
        }
        ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadAlarmOut();
        ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadSwitches();
        ((DeviceFunctionCombineConstract.Presenter) mPresenter).rebootDevice();

        // The bell load needs a visible bell row and at least one channel. The bell retry label
        // also calls loadPrivacy.
        if (bellSettingView.getVisibility() == View.VISIBLE && ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getChannelCount() >= 1) {
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadPrivacy();
        }
        // The area load runs only if the row is visible and the cloud device has the COMSEN or MDS
        // ability; getCloudDevice must be non-null here. The sensitivity retry label also calls
        // startUpgrade.
        if (areaSettingView.getVisibility() == View.VISIBLE &&
                (((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getCloudDevice().hasAbility("COMSEN") ||
                        ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getCloudDevice().hasAbility("MDS"))) {
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).startUpgrade();
        }

        ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadNetwork();
        ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadPtz();
        ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadSettings();
        ((DeviceFunctionCombineConstract.Presenter) mPresenter).syncTime();
    }

    @Override
    protected void initLayout() {
        // Inflates the layout that initView binds its views from.
        setContentView(R.layout.device_module_device_function_combine);
    }

    @Override
    protected void initPresenter() {
        // Creates the presenter with this activity as its view. The cast to T is unchecked.
        mPresenter = (T) new DeviceFunctionCombinePresenter(this);
    }

    @Override
    protected void initView() {
        // Back arrow. onClick turns its tap into onRefreshComplete, which finishes the activity.
        ImageView titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.device_detail);

        titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        // Clears any background first, then sets the share icon drawable.
        titleRightImage.setBackground(null);
        titleRightImage.setBackgroundResource(R.drawable.common_nav_share_n);
        titleRightImage.setOnClickListener(this);

        editView = (View)findViewById(R.id.device_function_edit);
        editView .setOnClickListener(this);

        editNewView = (View) findViewById(R.id.device_function_edit_new);
        editButton = (View) findViewById(R.id.edit_btn);
        editButton.setOnClickListener(this);
        onlineStateText = (TextView) findViewById(R.id.online_state);
        onlineProgress = (ProgressBar) findViewById(R.id.online_state_pb);
        onlineMsgFailed = (TextView) findViewById(R.id.online_msg_receive_failed);
        onlineMsgFailed.setOnClickListener(this);
        deviceTypeImage = (ImageView) findViewById(R.id.device_type_img);
        deviceNameText = (TextView) findViewById(R.id.device_name);
        deviceTypeText = (TextView) findViewById(R.id.device_type_name);
        snNameText = (TextView) findViewById(R.id.device_sn_name);
        channelNameView = (View)findViewById(R.id.device_function_channel_name);
        channelNameView.setOnClickListener(this);
        channelNameValue = (TextView) findViewById(R.id.device_function_channel_name_value);
        editValue = (TextView) findViewById(R.id.device_function_edit_value);

        msgReceiveView = (View)findViewById(R.id.device_function_msg_receive);
        msgReceiveView.setOnClickListener(this);
        msgReceiveSwitch = (ImageView) findViewById(R.id.msg_receive_switch);
        msgReceiveSwitch.setOnClickListener(this);

        msgReceiveProgress = (ProgressBar) findViewById(R.id.msg_receive_pb);
        msgReceiveFailed = (TextView) findViewById(R.id.msg_receive_failed);
        msgReceiveFailed.setOnClickListener(this);
        subscribeView = (View)findViewById(R.id.device_function_subscribe);
        subscribeView.setOnClickListener(this);
        subscribeText = (TextView) findViewById(R.id.device_function_subscribe_text);
        subscribeTips = (TextView) findViewById(R.id.device_function_subscribe_tips);
        subscribeArrow = (ImageView) findViewById(R.id.subscribe_arrow);
        subscribeSwitch = (ImageView) findViewById(R.id.subscribe_switch);

        audioRecordingView = (View)findViewById(R.id.device_function_audio_recording);
        audioRecordingSwitch = (ImageView) findViewById(R.id.device_function_audio_recording_switch);

        audioRecordingSwitch.setOnClickListener(this);
        audioRecordingProgress = (ProgressBar) findViewById(R.id.audio_recording_pb);
        audioRecordingFailed = (TextView) findViewById(R.id.audio_recording_failed);
        audioRecordingFailed.setOnClickListener(this);

        subscribeSwitch.setOnClickListener(this);
        bellSettingView = (View)findViewById(R.id.device_function_bell_setting);
        bellSettingView.setOnClickListener(this);
        bellNameText = (TextView) findViewById(R.id.bel_right_name);
        bellSettingProgress = (ProgressBar) findViewById(R.id.bell_setting_pb);
        bellSettingFailed = (TextView) findViewById(R.id.bell_setting_failed);
        bellSettingFailed.setOnClickListener(this);

        quickResponseView = (View)findViewById(R.id.device_function_quick_response);
        quickResponseView.setOnClickListener(this);

        aboutRingView = (View)findViewById(R.id.device_function_about_ring);
        aboutRingView.setOnClickListener(this);
        aboutVtoView = (View)findViewById(R.id.device_function_about_vto);
        aboutVtoView.setOnClickListener(this);
        aboutRingtoneView = (View)findViewById(R.id.device_function_about_ringtone);
        aboutRingtoneView.setOnClickListener(this);

        pgmSettingView = (View)findViewById(R.id.device_function_pgm_setting);
        pgmSettingView.setOnClickListener(this);
        linkageVideoView = (View)findViewById(R.id.device_function_linkage_video);
        linkageVideoView.setOnClickListener(this);
        cloudPirView = (View)findViewById(R.id.device_function_cloud_pir);
        cloudPirView.setOnClickListener(this);

        areaSettingView = (View)findViewById(R.id.device_function_area_setting);
        areaSettingView.setOnClickListener(this);
        sensitivityValue = (TextView) findViewById(R.id.sensivity_right_name);
        sensitivityProgress = (ProgressBar) findViewById(R.id.sensivity_pb);
        sensitivityFailed = (TextView) findViewById(R.id.sensivity_failed);
        sensitivityFailed.setOnClickListener(this);

        searchlightView = (View)findViewById(R.id.device_function_searchlight_setting);
        searchlightView.setOnClickListener(this);

        whiteLightView = (View)findViewById(R.id.device_function_whitelight_setting);
        whiteLightView.setOnClickListener(this);

        volumeView = (View)findViewById(R.id.device_function_volume);
        volumeView.setOnClickListener(this);

        alarmBoxSoundView = (View)findViewById(R.id.device_function_alarmbox_sound_set);
        alarmBoxSoundView.setOnClickListener(this);

        xvrProtectView = (View)findViewById(R.id.device_function_xvr_protect);
        xvrProtectSwitch = (ImageView) findViewById(R.id.xvr_protect_switch);
        xvrProtectProgress = (ProgressBar) findViewById(R.id.pb_protected_progressbar);
        xvrProtectSwitch.setOnClickListener(this);
        xvrProtectFailed = (TextView) findViewById(R.id.xvr_protect_failed);
        xvrProtectFailed.setOnClickListener(this);
        alarmBoxTimeView = (View)findViewById(R.id.device_function_alarmbox_time_set);
        alarmBoxTimeView.setOnClickListener(this);
        openDoorRecordView = (View)findViewById(R.id.device_function_open_door_record);
        openDoorRecordView.setOnClickListener(this);

        cloudGateStateView = (View)findViewById(R.id.device_function_cloud_gate_state);
        cloudGateStateView.setOnClickListener(this);
        cloudGateSettingView = (View)findViewById(R.id.device_function_cloud_gate_setting);
        cloudGateSettingView.setOnClickListener(this);

        cloudGateNetworkView = (View)findViewById(R.id.device_function_cloud_gate_network_setting);
        cloudGateNetworkView.setOnClickListener(this);

        streamConfigView = (View)findViewById(R.id.device_function_stream_config);
        streamConfigView.setOnClickListener(this);
        fillLightConfigView = (View)findViewById(R.id.device_function_fill_light_config);
        fillLightConfigView.setOnClickListener(this);
        fillLightValue = (TextView) findViewById(R.id.device_function_fill_light_config_value);

        cloudTimeZoneView = (View)findViewById(R.id.device_function_cloud_time_zone);
        cloudTimeZoneView.setOnClickListener(this);
        wifiSettingView = (View)findViewById(R.id.device_function_wifi_setting);
        wifiSettingView.setOnClickListener(this);
        wifiSettingValue = (TextView) findViewById(R.id.device_function_wifi_setting_value);

        wifiSettingProgress = (ProgressBar) findViewById(R.id.wifi_setting_pb);
        wifiSettingFailed = (TextView) findViewById(R.id.wifi_setting_failed);
        wifiSettingFailed.setOnClickListener(this);
        videoEncryptionView = (View)findViewById(R.id.device_custom_video_encryption);
        videoEncryptionView.setOnClickListener(this);
        encryptionText = (TextView) findViewById(R.id.device_function_encryption);

        shareView = (View)findViewById(R.id.device_function_share);
        shareView.setOnClickListener(this);
        shareValue = (TextView) findViewById(R.id.device_function_share_value);
        shareProgress = (ProgressBar) findViewById(R.id.share_pb);
        shareFailed = (TextView) findViewById(R.id.share_failed);
        shareFailed.setOnClickListener(this);

        cloudUpgradeView = (View)findViewById(R.id.device_function_cloud_upgrade);
        cloudUpgradeView.setOnClickListener(this);
        cloudUpgradeValue = (TextView) findViewById(R.id.device_function_cloud_upgrade_value);
        cloudUpgradeProgress = (ProgressBar) findViewById(R.id.cloud_upgrade_pb);
        cloudUpgradeFailed = (TextView) findViewById(R.id.cloud_upgrade_failed);
        cloudUpgradeFailed.setOnClickListener(this);

        remoteConfigView = (View)findViewById(R.id.device_function_cloud_remote_config);
        remoteConfigView.setOnClickListener(this);
        storageView = (View) findViewById(R.id.rl_special_device_storage);
        storageView.setOnClickListener(this);
        alarmOutView = (View)findViewById(R.id.device_function_cloud_alarm_out);
        alarmOutView.setOnClickListener(this);

        otherParametersView = (View)findViewById(R.id.device_function_other_parameters);
        otherParametersView.setOnClickListener(this);

        TextView startPreviewText = (TextView) findViewById(R.id.device_function_start_text);

        startPreviewView = (View)findViewById(R.id.device_function_start_preview);
        startPreviewView.setOnClickListener(this);
        deleteView = (View)findViewById(R.id.device_function_delete);
        deleteView.setOnClickListener(this);
        restartView = (View)findViewById(R.id.device_function_restart);
        restartView.setOnClickListener(this);

        ledIndicatorView = (DHBasicTextView) findViewById(R.id.led_indicator);
        // Tapping the right icon asks the presenter for the opposite of the current selection.
        // showLinkageState updates the icon's selection later.
        ledIndicatorView.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
                ((DeviceFunctionCombineConstract.Presenter)mPresenter).setAutoUpgrade(!ledIndicatorView.getRightIvSelect());
            }
        });
        // The right text is the failure label from showLinkageState. Tapping it reloads the
        // settings and puts the view into its loading state.
        ledIndicatorView.getRightTvView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadSettings();
                ledIndicatorView.setLoading();
            }
        });

        alarmTitle = (TextView) findViewById(R.id.function_alarm_title);
        playTitle = (TextView) findViewById(R.id.function_play_title);
        deviceSetTitle = (TextView) findViewById(R.id.function_device_set_title);
        aboutDeviceTitle = (TextView) findViewById(R.id.function_about_device_title);
        normalTitle = (TextView) findViewById(R.id.function_normal_title);
        otherTitle = (TextView) findViewById(R.id.function_other_title);

        localDeviceTips = (LinearLayout) findViewById(R.id.local_device_tips);

    }

    /**
     * Updates the online label, then the enabled state of rows. With flag true it only sets the
     * label: grey offline text when offline, the online text in the main color otherwise. With
     * flag false, an online non-device result also stops after the label; the remaining cases run
     * the enablement below.
     */
    @Override
    public void showNotifyState(boolean unableConnect, boolean isDevice, boolean flag) {
        onlineProgress.setVisibility(View.GONE);
        onlineStateText.setVisibility(View.VISIBLE);
        if (flag) {
            if (unableConnect) {//离线
                onlineStateText.setTextColor(getResources().getColor(R.color.color_common_level2_text));
                onlineStateText.setText(getResources().getString(R.string.device_detail_online_status_outline));
            } else {
                onlineStateText.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
                onlineStateText.setText(getResources().getString(R.string.device_detail_online_status_online));
            }
            return;
        }
        if (unableConnect) {//离线
            onlineStateText.setTextColor(getResources().getColor(R.color.color_common_level2_text));
            onlineStateText.setText(getResources().getString(R.string.device_detail_online_status_outline));
        } else {
            onlineStateText.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
            onlineStateText.setText(getResources().getString(R.string.device_detail_online_status_online));
        }

        // Execution continues past here only when offline, when isDevice is true, or both.
        if (!unableConnect && !isDevice) {
            return;
        }

        // Offline disables stream config and cloud gate state; isDevice disables cloud gate
        // network.
        if (unableConnect) {//离线
            streamConfigView.setEnabled(false);
            streamConfigView.setAlpha(0.5f);
            cloudGateStateView.setEnabled(false);
            cloudGateStateView.setAlpha(0.5f);
        }

        if (isDevice) {
            cloudGateNetworkView.setEnabled(false);
            cloudGateNetworkView.setAlpha(0.5f);
        }

        // Rows are enabled only when the cloud is enabled and the device is online; offline makes
        // the test false, so every offline call reaching here takes the disabling branch. Example:
        // online, isDevice true and cloud enabled enables edit, storage and the rest below, while
        // cloud gate network stays disabled.
        if (((DeviceFunctionCombineConstract.Presenter) mPresenter).isCloudEnabled() && !unableConnect) {
            editView.setEnabled(true);
            editView.setAlpha(1f);
            editButton.setEnabled(true);
            editButton.setAlpha(1f);
            storageView.setEnabled(true);
            storageView.setAlpha(1f);
            aboutRingView.setEnabled(true);
            aboutRingView.setAlpha(1f);
            cloudTimeZoneView.setEnabled(true);
            cloudTimeZoneView.setAlpha(1f);
            videoEncryptionView.setEnabled(true);
            videoEncryptionView.setAlpha(1f);
            audioRecordingView.setEnabled(true);
            audioRecordingView.setAlpha(1f);
            audioRecordingSwitch.setEnabled(true);
            audioRecordingSwitch.setAlpha(1f);
            cloudUpgradeView.setEnabled(true);
            cloudUpgradeView.setAlpha(1f);
            cloudPirView.setEnabled(true);
            cloudPirView.setAlpha(1f);
            xvrProtectView.setEnabled(true);
            xvrProtectView.setAlpha(1f);
            xvrProtectSwitch.setEnabled(true);
            xvrProtectSwitch.setAlpha(1f);
            areaSettingView.setEnabled(true);
            areaSettingView.setAlpha(1f);
            searchlightView.setEnabled(true);
            searchlightView.setAlpha(1f);
            bellSettingView.setEnabled(true);
            bellSettingView.setAlpha(1f);
            quickResponseView.setEnabled(true);
            quickResponseView.setAlpha(1f);
            whiteLightView.setEnabled(true);
            whiteLightView.setAlpha(1f);
            restartView.setEnabled(true);
            restartView.setAlpha(1f);
            ledIndicatorView.setEnabled(true);
            ledIndicatorView.setAlpha(1f);
        } else {
            editView.setEnabled(false);
            editView.setAlpha(0.5f);
            editButton.setEnabled(false);
            editButton.setAlpha(0.5f);

            // In this branch Wi-Fi setting is disabled only for device results.
            if (isDevice) {
                wifiSettingView.setEnabled(false);
                wifiSettingView.setAlpha(0.5f);
            }

            storageView.setEnabled(false);
            storageView.setAlpha(0.5f);
            aboutRingView.setEnabled(false);
            aboutRingView.setAlpha(0.5f);
            cloudTimeZoneView.setEnabled(false);
            cloudTimeZoneView.setAlpha(0.5f);
            videoEncryptionView.setEnabled(false);
            videoEncryptionView.setAlpha(0.5f);
            audioRecordingView.setEnabled(false);
            audioRecordingView.setAlpha(0.5f);
            audioRecordingSwitch.setEnabled(false);
            audioRecordingSwitch.setAlpha(0.5f);
            cloudUpgradeView.setEnabled(false);
            cloudUpgradeView.setAlpha(0.5f);
            cloudPirView.setEnabled(false);
            cloudPirView.setAlpha(0.5f);
            xvrProtectView.setEnabled(false);
            xvrProtectView.setAlpha(0.5f);
            xvrProtectSwitch.setEnabled(false);
            xvrProtectSwitch.setAlpha(0.5f);
            areaSettingView.setEnabled(false);
            areaSettingView.setAlpha(0.5f);
            searchlightView.setEnabled(false);
            searchlightView.setAlpha(0.5f);
            bellSettingView.setEnabled(false);
            bellSettingView.setAlpha(0.5f);
            quickResponseView.setEnabled(false);
            quickResponseView.setAlpha(0.5f);
            whiteLightView.setEnabled(false);
            whiteLightView.setAlpha(0.5f);

            restartView.setEnabled(false);
            restartView.setAlpha(0.5f);
            ledIndicatorView.setEnabled(false);
            ledIndicatorView.setAlpha(0.5f);
        }

        // These rows are disabled in every case that reaches here, and the share icon is also made
        // INVISIBLE.
        volumeView.setEnabled(false);
        volumeView.setAlpha(0.5f);
        aboutVtoView.setEnabled(false);
        aboutVtoView.setAlpha(0.5f);
        aboutRingtoneView.setEnabled(false);
        aboutRingtoneView.setAlpha(0.5f);
        shareView.setEnabled(false);
        shareView.setAlpha(0.5f);
        titleRightImage.setEnabled(false);
        titleRightImage.setVisibility(View.INVISIBLE);
        titleRightImage.setAlpha(0.5f);
        msgReceiveView.setEnabled(false);
        msgReceiveView.setAlpha(0.5f);
        remoteConfigView.setEnabled(false);
        remoteConfigView.setAlpha(0.5f);
        alarmOutView.setEnabled(false);
        alarmOutView.setAlpha(0.5f);
        cloudGateSettingView.setEnabled(false);
        cloudGateSettingView.setAlpha(0.5f);

        subscribeView.setEnabled(false);
        subscribeView.setAlpha(0.5f);
        subscribeSwitch.setEnabled(false);
    }

    @Override
    public void showMotionState(boolean isDeviceManagerMode) {
        // Shows the local-device warning in device manager mode and hides it otherwise.
        localDeviceTips.setVisibility(isDeviceManagerMode ? View.VISIBLE : View.GONE);

    }

    @Override
    public void showDeviceModel(String mode) {
        // Writes the subscribe row's main text.
        subscribeText.setText(mode);
    }

    @Override
    public void showRecordState(boolean isCancel) {
        // Sets the same selection that showAlarmState writes.
        subscribeSwitch.setSelected(isCancel);
    }

    @Override
    public void showEncryptState(boolean visibility, String value) {
        // Wi-Fi row: the spinner hides in both cases. Success writes the connected network name;
        // failure shows the retry label, and tapping it calls loadNetwork. onActivityResult reuses
        // this method to show the SSID returned from the Wi-Fi page.
        wifiSettingProgress.setVisibility(View.GONE);
        if (visibility) {
            wifiSettingValue.setText(value);    // 当前连接的Wi-Fi
            wifiSettingFailed.setVisibility(View.GONE);
        } else {
            wifiSettingFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSensitivity(boolean visibility, int sensitivityValue) {
        // On success it writes the label, a colon and the value; for example, 3 gives the label
        // followed by :3. The this. prefix is needed because the int parameter hides the field of
        // the same name.
        sensitivityProgress.setVisibility(View.GONE);
        if (visibility) {
            this.sensitivityValue.setText(getString(R.string.sensitivity) + ":" + sensitivityValue);
            sensitivityFailed.setVisibility(View.GONE);
        } else {
            sensitivityFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 200 and 204 refresh whatever the result code: settings reset, a name-change
        // event goes out with the device id and name, and the schedule reloads. Every edit branch
        // in onClick uses request 200.
        if ((requestCode == 200 || requestCode == 204) && mPresenter != null) {
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).resetSettings();
            Bundle bundle = new Bundle();
            // The device id travels as a string here, unlike the numeric id other extras carry.
            bundle.putString("deviceId", String.valueOf((((DeviceFunctionCombineConstract.Presenter) mPresenter)).getDevice().getId()));
            bundle.putString("devName", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getDeviceName());
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_NAME_MODITY, bundle);
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadAlarmSchedule();
        }
        if (requestCode == 201 && data != null) {
            // A missing count reads as 0 and clears the share text; any positive count shows the
            // has-shared text.
            int count = data.getIntExtra("CurrentShareNum", 0);
            if (count > 0) {
                shareValue.setText(R.string.device_function_share_has_share);
            } else {
                shareValue.setText("");
            }
        }

        // Handled only with RESULT_OK, and data must then hold a non-empty item_selected_ids list.
        // Only event id 154 applies the first selected id as the brightness; a missing eventId
        // reads as 0 and is ignored.
        if (requestCode == 118 && resultCode == Activity.RESULT_OK) {
            int eventId = data.getIntExtra("eventId", 0);
            int updateIndex = data.getIntegerArrayListExtra("item_selected_ids").get(0);
            if (eventId == 154) {
                ((DeviceFunctionCombineConstract.Presenter) mPresenter).setBrightness(updateIndex);
            }
        }

        // Request 208, used by the stream config and solar pages, resets and reloads whenever the
        // presenter exists.
        if (requestCode == 208) {
            if (mPresenter != null) {
                ((DeviceFunctionCombineConstract.Presenter) mPresenter).resetSettings();
                ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadAlarmSchedule();
            }

        }

        // Results from the Wi-Fi page (request 304): result 302 or 305 with a returned network
        // shows its SSID directly, while result 301 reloads the network from the device instead.
        if (requestCode == 304 && (resultCode == 302 || resultCode == 305)) {
            if (data != null) {
                CurWifiInfo wifiInfo = (CurWifiInfo) data.getSerializableExtra("curWifiInfo");
                if (wifiInfo != null) {
                    showEncryptState(true, wifiInfo.getSSID());
                }
            }
        }

        if (requestCode == 304 && resultCode == 301) {
            LogHelper.d("blue", "DEVICE_SETTING_NET_CONFIG_FINISH", null);
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadNetwork();
        }

        //视频加密
        if (requestCode == 203) {
            LogUtil.d("devlog", "requestCode is enter DEVICE_SETTING_VIDEO_ENCRYPTION");
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).resetSettings();
            // After the encryption page, resetSettings runs first. Encrypt mode 1 then shows the
            // open label, and any other mode clears the text.
            encryptionText.setText(((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getCloudDevice().getEncryptMode() == 1 ? getText(R.string.common_button_open) : "");
        }

        // super runs last, after every branch above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps by view id. Each branch either opens a page with data from the
        // presenter's device or asks the presenter to load or change something; the shared intent
        // is filled only by branches that use it. Pages started for a result use request codes
        // that onActivityResult handles: 200 edit, 201 share, 203 encryption, 208 stream and
        // solar, 304 Wi-Fi.
        int id = v.getId();
        Intent intent = new Intent();

        if (id == R.id.title_left_image) {    //返回按钮
            onRefreshComplete();
        } else if (id == R.id.device_function_edit || id == R.id.edit_btn) {    //编辑
            if (((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice() != null) {
                // Ids from 1000000 up take the cloud edit page whatever their type, e.g. id
                // 1000005. Smaller ids choose by type: 0 and 4 open the detail page, 1 the door
                // page, 2 and 3 the alarm box page. Any other type opens nothing.
                if (((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getId() >= 1000000) {
                    // getDefenceState is called on the concrete presenter class, which
                    // initPresenter always creates.
                    intent.putExtra("defence", ((DeviceFunctionCombinePresenter) mPresenter).getDefenceState().name());
                    intent.putExtra("device_arc", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice());
                    intent.putExtra("device", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getCloudDevice());
                    intent.setClass(this, CloudDeviceEditActivity.class);
                    goToActivityForResult(intent, 200);
                } else if (((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getType() == 0 || ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getType() == 4) {
                    intent.putExtra("type", "edit");
                    intent.putExtra("id", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getId());
                    intent.putExtra("name", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getDeviceName());
                    // isDoorAccess is true only for type 4.
                    intent.putExtra("isDoorAccess", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getType() == 4);
                    intent.setClass(DeviceFunctionCombineActivity.this, DeviceDetailActivity.class);
                    goToActivityForResult(intent, 200);
                } else if (((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getType() == 1) {
                    intent.putExtra("type", "edit");
                    intent.putExtra("id", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getId());
                    intent.putExtra("ip", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getIp());
                    intent.putExtra("name", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getDeviceName());
                    intent.setClass(DeviceFunctionCombineActivity.this, DoorDeviceDetailActivity.class);
                    goToActivityForResult(intent, 200);
                } else if (((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getType() == 2 || ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getType() == 3) {
                    intent.setClass(this, AlarmBoxDetailActivity.class);
                    intent.putExtra("name", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getDeviceName());
                    // The sn extra is filled from getIp, as several other branches do for their
                    // serial-number extras.
                    intent.putExtra("sn", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getIp());
                    intent.putExtra("id", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getId());
                    intent.putExtra("type", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getDeviceType());
                    intent.putExtra("action", 0);
                    // Type 3 adds deviceType 3 and flag true; type 2 sends neither.
                    if (((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getType() == 3) {
                        intent.putExtra("deviceType", 3);
                        intent.putExtra("flag", true);
                    }
                    goToActivityForResult(intent, 200);
                }
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
            }
        } else if (id == R.id.device_function_channel_name) {//修改通道名称
            Intent intent2 = new Intent();
            intent2.setClass(this, ModifyChannelNameActivity.class);
            intent2.putExtra("channelNum", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getSelectedIndex());
            intent2.putExtra("device", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice());
            // onActivityResult does not handle request 215. The new name comes back through the
            // mofify_channel_name_action event.
            goToActivityForResult(intent2, 215);

        } else if (id == R.id.device_function_msg_receive) {
            Intent intent2 = new Intent(getActivity(), MsgReceiveActivity.class);
            intent2.putExtra("deviceSN",((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getCloudDevice().getSN());
            // channelNum is sent as a string. Device type 12 always sends 0; other types send the
            // selected index, with -1 (no selection) mapped to 0, so index 3 sends 3.
            if (((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getCloudDevice().getDeviceType() == 12) {
                intent2.putExtra("channelNum", "0");
            } else {
                intent2.putExtra("channelNum", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getSelectedIndex() == -1 ? "0" : String.valueOf(((DeviceFunctionCombineConstract.Presenter) mPresenter).getSelectedIndex()));
            }
            goToActivity(intent2);
        } else if (id == R.id.msg_receive_failed) {
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadEncryption();
            // Retry: start the load, then swap the failure label for the spinner.
            msgReceiveProgress.setVisibility(View.VISIBLE);
            msgReceiveFailed.setVisibility(View.GONE);
        }else if(id == R.id.msg_receive_switch){
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).setMotionState(!v.isSelected());
        } else if (id == R.id.device_function_audio_recording_switch) {
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).setRecordState(!v.isSelected());
        } else if (id == R.id.audio_recording_failed) {
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadPtz();
            audioRecordingProgress.setVisibility(View.VISIBLE);
            audioRecordingFailed.setVisibility(View.GONE);
        } else if (id == R.id.device_function_subscribe) {
            // While the switch is visible, the row tap does nothing and the switch alone takes
            // input. Only with the switch hidden does the row call disconnectDevice.
            if (subscribeSwitch.getVisibility() == View.VISIBLE) {
                return;
            }
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).disconnectDevice();
        }else if(id == R.id.subscribe_switch){
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).setNotifyState(!subscribeSwitch.isSelected());
        }else if(id == R.id.device_function_bell_setting){
            // A selected channel goes straight to the siren page with that channel. Without one, a
            // multi-channel device first opens the channel picker, and a single-channel device
            // opens the siren page without a channel.
            if (((DeviceFunctionCombineConstract.Presenter) mPresenter).getSelectedIndex() != -1) {
                Intent intent2 = new Intent(this, SirenConfigActivity.class);
                intent2.putExtra("channelNum", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getSelectedIndex());
                intent2.putExtra("device", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice());
                goToActivity(intent2);
            } else if (((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getChannelCount() > 1) {
                Intent intent2 = new Intent(this, ChannelCommonSelecteActivity.class);
                intent2.putExtra("showMode", 0);
                intent2.putExtra("device", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice());
                goToActivity(intent2);
            } else {
                Intent intent2 = new Intent(this, SirenConfigActivity.class);
                intent2.putExtra("device", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice());
                goToActivity(intent2);
            }
        }
        else if(id == R.id.bell_setting_failed){
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadPrivacy();
            bellSettingFailed.setVisibility(View.GONE);
            bellSettingProgress.setVisibility(View.VISIBLE);
        }
        else if(id == R.id.device_function_about_ring){
            intent.setClass(this, AboutDBConfig1x7Activity.class);
            intent.putExtra("deviceEntity", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getCloudDevice());
            goToActivity(intent);
        }
        else if(id == R.id.device_function_about_vto){
            // devSN comes from getIp, as in the ringtone, volume and network branches.
            intent.putExtra("devSN", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getIp());
            intent.setClass(DeviceFunctionCombineActivity.this, DeviceAboutDoorBellActivity.class);
            goToActivity(intent);
        }

        else if(id == R.id.device_function_about_ringtone){
            intent.putExtra("devSN", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getIp());
            intent.setClass(DeviceFunctionCombineActivity.this, DeviceAboutRingToneActivity.class);
            goToActivity(intent);
        }
        else if(id == R.id.device_function_pgm_setting){
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).setVolume(2);
        }

        else if(id == R.id.device_function_linkage_video){
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadCloudInfo();
        }

        else if(id == R.id.device_function_cloud_pir){
            // Opens the PIR page only when a device exists; otherwise it just logs.
            if (((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice() != null) {
                Intent intent2 = new Intent(this, PirAlarmConfigActivity.class);
                intent2.putExtra("device", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice());
                goToActivity(intent2);
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
            }

        }

        else if(id == R.id.device_function_area_setting){
            Intent intent2 = new Intent(this, DefenceSettingActivity.class);
            intent2.putExtra("device", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice());
            goToActivity(intent2);
        }

        else if(id == R.id.sensivity_failed){

            ((DeviceFunctionCombineConstract.Presenter) mPresenter).startUpgrade();
            sensitivityProgress.setVisibility(View.VISIBLE);
            sensitivityFailed.setVisibility(View.GONE);
        }

        else if(id == R.id.device_function_searchlight_setting){
            Intent intent2 = new Intent(this, SearchlightConfigActivity.class);
            intent2.putExtra("device", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice());
            goToActivity(intent2);
        }

        else if(id == R.id.device_function_whitelight_setting){
            Intent intent2 = new Intent(this, WhitelightConfigActivity.class);
            intent2.putExtra("device", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice());
            goToActivity(intent2);
        }

        else if(id == R.id.device_function_volume){
            intent.putExtra("devSN", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getIp());
            intent.setClass(DeviceFunctionCombineActivity.this, DeviceRingVolumeConfigActivity.class);
            goToActivity(intent);
        }

        else if(id == R.id.device_function_alarmbox_sound_set){
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).checkSdCard();
        }
        else if(id == R.id.xvr_protect_switch){
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).saveAlarmState(!v.isSelected());
        }
        else if(id == R.id.xvr_protect_failed){
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadStorage();
            xvrProtectProgress.setVisibility(View.VISIBLE);
            xvrProtectFailed.setVisibility(View.GONE);
        }

        else if(id == R.id.device_function_alarmbox_time_set){
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).unbindDevice();
        }

        else if(id ==R.id.device_function_open_door_record){
            Intent intent2 = new Intent(this, AccessControlOpenRecordActivity.class);
            intent2.putExtra("device", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice());
            goToActivity(intent2);
        }

        else if(id == R.id.device_function_cloud_gate_state){
            Bundle bundle = new Bundle();
            bundle.putSerializable(AppConstant.DEVICE, ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getCloudDevice());
            goToActivity(ArcStatusActivity.class, bundle);
        }
        else if(id == R.id.device_function_cloud_gate_setting){
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).refreshVersion();
        }


        else if(id == R.id.device_function_cloud_gate_network_setting){
            Intent intent2 = new Intent(this,ArcNetWorkSettingActivity.class);
            intent2.putExtra("device", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice());
            intent2.putExtra("deviceSN", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getIp());
            goToActivity(intent2);
        }

        else if(id == R.id.device_function_stream_config){
            Intent intent2 = new Intent(this, DeviceStreamConfigActivity.class);
            intent2.putExtra("device", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice());
            intent2.putExtra("channelNum", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getSelectedIndex());
            goToActivityForResult(intent2, 208);
        }

        else if(id == R.id.device_function_fill_light_config){
            // Nothing happens until showFillLightConfig has stored a valid config.
            if (this.fillLightConfig != null) {
                showFillLightDialog();
            }
        }

        else if(id == R.id.device_function_cloud_time_zone){
            ((DeviceFunctionCombinePresenter)mPresenter).checkDefenceState(new DefenceCallBack() {
                @Override
                public void onDefenceResult(AppConstant.Defence defence) {
                    // The presenter reports the arming state. Armed shows a disarm-first message;
                    // disarmed opens the time-zone page with the outer intent and TYPE 1; unknown
                    // shows a generic error.
                    switch (defence) {
                        case defence:
                            showToastInfo(R.string.defence_is_setting_please_dis, 0);
                            break;

                        case unDefence:
                            if (((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice() != null) {
                                intent.putExtra("deviceEntity", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getCloudDevice());
                                intent.putExtra(TYPE, 1);
                                intent.setClass(DeviceFunctionCombineActivity.this, CloudDeviceTimeZoneActivity.class);
                                goToActivity(intent);
                            } else {
                                LogHelper.d("blue", "presenter get device is null", null);
                            }
                            break;
                        case unKnown:
                            showToastInfo(R.string.common_msg_unknow_error, 0);
                            break;
                    }
                }
            });

        }

        else if(id == R.id.device_function_wifi_setting){
            Intent intent2 = new Intent(this, DeviceWifiConfigListActivity.class);
            // The presenter's current Wi-Fi goes to the Wi-Fi list, and the result comes back
            // under request 304.
            intent2.putExtra("curWifiInfo", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getCurrentWifi());
            intent2.putExtra("deviceEntity", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getCloudDevice());
            goToActivityForResult(intent2, 304);
        }

        else if(id == R.id.wifi_setting_failed){
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadNetwork();
            wifiSettingProgress.setVisibility(View.VISIBLE);
            wifiSettingFailed.setVisibility(View.GONE);
        }

        else if(id == R.id.device_custom_video_encryption){
            Intent intent2 = new Intent(this, VideoEncryptionActivity.class);
            intent2.putExtra("device", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice());
            goToActivityForResult(intent2, 203);
        }

        else if(id == R.id.device_function_share || id == R.id.title_right_image){
            // App type 100 with sharing limited and not allowed goes to the share-limit page.
            // Every other case opens the share list for a result (request 201) when a device
            // exists.
            if (ProviderManager.getAppProvider().getAppType() == 100 && ProviderManager.getDMSSLocalDataProvider().isShareLimited() && !ProviderManager.getAppProvider().isShareAllowed()) {
                goToActivity(ProviderManager.getDMSSCompatibleProvider().getShareLimitPage());
            } else {
                if (((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice() != null) {
                    intent.setClass(DeviceFunctionCombineActivity.this, DeviceShareListActivity.class);
                    intent.putExtra("shareDevice", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice());
                    goToActivityForResult(intent, 201);
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
            }
        }

        else if(id == R.id.share_failed){
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadAlarmOut();
            // The share retry reloads through loadAlarmOut, the same call initData makes, and
            // shows the spinner.
            shareProgress.setVisibility(View.VISIBLE);
            shareFailed.setVisibility(View.GONE);
        }
        else if(id == R.id.device_function_cloud_upgrade){
            ((DeviceFunctionCombinePresenter)mPresenter).checkDefenceState(new DefenceCallBack() {
                @Override
                public void onDefenceResult(AppConstant.Defence defence) {
                    // Same arming check as the time-zone row; only the disarmed case continues,
                    // calling loadStreamType.
                    switch (defence) {
                        case defence:
                            showToastInfo(R.string.defence_is_setting_please_dis, 0);
                            break;

                        case unDefence:
                            ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadStreamType();
                            break;
                        case unKnown:
                            showToastInfo(R.string.common_msg_unknow_error, 0);
                            break;
                    }
                }

            });
        }

        else if(id == R.id.cloud_upgrade_failed){
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadSwitches();
            // The upgrade retry calls loadSwitches, the same call the DEVICE_CLOUD_UPGRAD event
            // makes for this device.
            cloudUpgradeFailed.setVisibility(View.GONE);
            cloudUpgradeProgress.setVisibility(View.VISIBLE);
        }

        else if(id == R.id.device_function_cloud_remote_config){
            // Demo devices get a no-permission message and stop here; other devices go on to
            // checkUpgrade.
            if (DeviceManager.instance().isDHDemo(((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice())) {
                showToastInfo(R.string.common_msg_no_permission, 0);
                return;
            }
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).checkUpgrade();
        }

        else if(id == R.id.rl_special_device_storage){
            // Acts only when alarms are enabled, the user is logged in and the cloud device is on
            // platform 2. Even then, only single-channel devices proceed, passing their serial
            // number to setDeviceName; every other case does nothing.
            if (((DeviceFunctionCombineConstract.Presenter) mPresenter).isAlarmEnabled() && ProviderManager.getUserProvider().isLogin() && (((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getCloudDevice() != null && ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getCloudDevice().getDevPlatform() == 2)) {
                if (((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getChannelCount() == 1) {
                    ((DeviceFunctionCombineConstract.Presenter) mPresenter).setDeviceName(((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getCloudDevice().getSN());
                }
            }
        }

        else if(id == R.id.device_function_cloud_alarm_out){
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).refreshDeviceInfo();
        }

        else if(id == R.id.device_function_other_parameters){
            if (((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice() != null) {
                // Only type 0 devices open the solar page, using request 208 so the screen reloads
                // on return.
                if (((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getType() == 0) {
                    intent.putExtra("getsolarsystem", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice());
                    intent.setClass(DeviceFunctionCombineActivity.this, SolarSystemActivity.class);
                    goToActivityForResult(intent, 208);
                }
            }
        }

        else if(id == R.id.device_function_start_preview){
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadCloudInfo();
        }

        else if(id == R.id.device_function_delete){
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadLinkage();
        }

        else if(id == R.id.device_function_quick_response){
            Bundle bundle = new Bundle();
            // The serial number comes from getIp and the channel from the selected index, -1
            // included.
            bundle.putString("deviceSN", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice().getIp());
            bundle.putInt("channelNum", ((DeviceFunctionCombineConstract.Presenter) mPresenter).getSelectedIndex());
            goToActivity(DoorQuickResponseActivity.class, bundle);
        }

        else if(id == R.id.device_function_restart){
            ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadNotify();
        }

    }

    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        // super handles the event first. DEVICE_DELETED, compared without regard to case, closes
        // the screen.
        super.onMessageEvent(baseEvent);

        if (baseEvent instanceof DMSSCommonEvent) {
            String action = baseEvent.getCode();
            //删除
            if (DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(action)) {
                onRefreshComplete();
            } else if (DMSSCommonEvent.DEVICE_CLOUD_UPGRAD.equals(action)) {
                Device deviceEntity = ((DeviceFunctionCombineConstract.Presenter) mPresenter).getDevice();
                if (((DMSSCommonEvent) baseEvent).getBundle() != null) {
                    int deviceId = ((DMSSCommonEvent) baseEvent).getBundle().getInt("deviceId");
                    // Reloads upgrade info only when the bundle's deviceId matches this device; a
                    // missing id reads as 0, and deviceEntity must be non-null here.
                    if (deviceEntity.getId() == deviceId) {
                        ((DeviceFunctionCombineConstract.Presenter) mPresenter).loadSwitches();
                    }
                }
            }
        } else if (baseEvent instanceof DeviceManagerCommonEvent) {
            String action = baseEvent.getCode();
            // USB and camera capability events are ignored. Of the rest, only the channel-name,
            // sensitivity and alarm-ring actions update rows, each reading its value from the
            // event bundle.
            if (!"device_manager_get_usb_cap_action".equals(action)
                    && !"device_manager_get_camera_cap_action".equals(action)) {
                if ("mofify_channel_name_action".equals(action)) {
                    String channelName = ((DeviceManagerCommonEvent) baseEvent).getBundle().getString("channelName");
                    channelNameValue.setText(channelName);

                } else if ("device_modify_deference_sensitivity".equals(action)) {
                    int sensitivity = ((DeviceManagerCommonEvent) baseEvent).getBundle().getInt("sensitivity");
                    showSensitivity(true, sensitivity);
                } else if ("device_modify_alarm_ring".equals(action)) {
                    String alarmRingName = ((DeviceManagerCommonEvent) baseEvent).getBundle().getString("alarm_ring");
                    showCloudState(true, alarmRingName);
                }
            }
        } else if (baseEvent instanceof MessageCenterEvent) {
            String action = baseEvent.getCode();

            // The four subscribe and cancel outcomes go to the presenter with the event's code and
            // bundle; other message events are ignored.
            if ("message_subscribe_success".equals(action) ||
                    "message_subscribe_failed".equals(action) ||
                    "message_cancel_subscribe_failed".equals(action) ||
                    "message_cancel_subscribe_success".equals(action)) {

                ((DeviceFunctionCombineConstract.Presenter) mPresenter).handleIntentExtras(baseEvent.getCode(), ((MessageCenterEvent) baseEvent).getBundle());
            }
        }

    }

    @Override
    public void onRebootFinished() {
        // Hides the fill-light row and recomputes the headers. showFillLightConfig calls this when
        // the config is rejected.
        if (fillLightConfigView != null) {
            fillLightConfigView.setVisibility(View.GONE);
            onDeleteSuccess();
        }
    }

    @Override
    public void showDayNightMode(int visibility) {
        // Sets the subscribe arrow's visibility from the given value.
        subscribeArrow.setVisibility(visibility);
    }

    @Override
    public void showLinkageState(boolean isSucess, boolean swithON) {
        // Success sets the icon's selection and hides the retry text. Failure writes the load-fail
        // text and hides the icon.
        if (isSucess) {    //获取成功
            ledIndicatorView.setRightIvSelect(swithON);
            ledIndicatorView.getRightTvView().setVisibility(View.GONE);
        } else {    //获取失败
            ledIndicatorView.setRightTvViewText(getString(R.string.device_function_common_load_fail));
            ledIndicatorView.getRightIvView().setVisibility(View.GONE);
        }
    }

    @Override
    public void showTimeout(final int result) {
        // On the UI thread the progress dialog hides. Result 0 flips the protection switch,
        // confirming the toggle its tap requested; any other result leaves the switch as it was.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                if(result == 0){
                    xvrProtectSwitch.setSelected(!xvrProtectSwitch.isSelected());
                }
            }
        });

    }

    @Override
    public void showLanguage(int errorCode) {
        // Error code 0 means there is nothing to show. Any other code is turned into text by the
        // main provider and shown as a toast.
        if (errorCode != 0) {
            showToastInfo(ProviderManager.getDMSSMainProvider().getStringWithArgs(this, errorCode, ""), 0);
        }
    }

    @Override
    public Activity getActivity() {
        // Returns this activity for presenter calls that need an Activity.
        return this;
    }

    @Override
    public void onRefreshComplete() {
        // Finishes the screen; both the back arrow and the deletion event arrive here.
        finish();
    }

    @Override
    public void startPage(Intent intent, Class nextClass) {
        // Same finishing guard as openPageForResult, but the page is started without a result.
        if (!isFinishing()) {
            intent.setClass(this, nextClass);
            goToActivity(intent);
        }
    }

    @Override
    public void onDeleteSuccess() {
        // A header hides only when every row of its section is GONE; an INVISIBLE row keeps it
        // shown. showFillLightContent, showStreamType and onRebootFinished call this after
        // changing rows; showAlarmTime does not.
        if (msgReceiveView.getVisibility() == View.GONE && subscribeView.getVisibility() == View.GONE && xvrProtectView.getVisibility() == View.GONE && bellSettingView.getVisibility() == View.GONE && cloudPirView.getVisibility() == View.GONE && areaSettingView.getVisibility() == View.GONE) {
            alarmTitle.setVisibility(View.GONE);
        } else {
            alarmTitle.setVisibility(View.VISIBLE);
        }

        if (streamConfigView.getVisibility() == View.GONE && videoEncryptionView.getVisibility() == View.GONE) {
            playTitle.setVisibility(View.GONE);
        } else {
            playTitle.setVisibility(View.VISIBLE);
        }

        // Fourteen rows feed the device-settings header, including fillLightConfigView and
        // ledIndicatorView.
        if (audioRecordingView.getVisibility() == View.GONE && quickResponseView.getVisibility() == View.GONE && fillLightConfigView.getVisibility() == View.GONE
                && whiteLightView.getVisibility() == View.GONE && searchlightView.getVisibility() == View.GONE && ledIndicatorView.getVisibility() == View.GONE
                && volumeView.getVisibility() == View.GONE && cloudGateStateView.getVisibility() == View.GONE && cloudGateSettingView.getVisibility() == View.GONE
                && pgmSettingView.getVisibility() == View.GONE && linkageVideoView.getVisibility() == View.GONE && alarmBoxSoundView.getVisibility() == View.GONE
                && alarmBoxTimeView.getVisibility() == View.GONE && openDoorRecordView.getVisibility() == View.GONE) {
            deviceSetTitle.setVisibility(View.GONE);
        } else {
            deviceSetTitle.setVisibility(View.VISIBLE);
        }

        if (aboutRingView.getVisibility() == View.GONE && aboutVtoView.getVisibility() == View.GONE && aboutRingtoneView.getVisibility() == View.GONE) {
            aboutDeviceTitle.setVisibility(View.GONE);
        } else {
            aboutDeviceTitle.setVisibility(View.VISIBLE);
        }

        if (cloudGateNetworkView.getVisibility() == View.GONE && wifiSettingView.getVisibility() == View.GONE && cloudTimeZoneView.getVisibility() == View.GONE && shareView.getVisibility() == View.GONE && cloudUpgradeView.getVisibility() == View.GONE ) {
            normalTitle.setVisibility(View.GONE);
        } else {
            normalTitle.setVisibility(View.VISIBLE);
        }

        if (remoteConfigView.getVisibility() == View.GONE && alarmOutView.getVisibility() == View.GONE && storageView.getVisibility() == View.GONE && otherParametersView.getVisibility() == View.GONE) {
            otherTitle.setVisibility(View.GONE);
        } else {
            otherTitle.setVisibility(View.VISIBLE);
        }

    }
}
