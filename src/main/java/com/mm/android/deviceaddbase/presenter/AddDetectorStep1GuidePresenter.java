/*
 * Looks up the gateway stored in AddDeviceModel, shows the detector being added, and pairs that
 * detector with the gateway on request. dispatchBundleData must run first, because it loads the
 * gateway entity that isPairable tests and that nextStep and startPairing dereference. nextStep
 * fetches the gateway's area and room list off the caller through RxThread and blocks pairing
 * while any enabled entry is in mode p1 or T. Only when none is does it call startPairing.
 * startPairing refreshes the gateway's cached part list, asks the cloud service to add the
 * detector, and on success moves the view on to the guide.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.deviceaddbase.constract.AddDetectorStep1GuideConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddDetectorStep1GuidePresenter<T extends AddDetectorStep1GuideConstract.View>  extends BasePresenter<T> implements AddDetectorStep1GuideConstract.Presenter{

    private Context context;
    /**
     * Serial of the detector being added, as read from AddDeviceModel; shown to the user and not
     * sent anywhere by this class.
     */
    private String deviceId;
    /**
     * Gateway the detector will join; null until dispatchBundleData has run, and every background
     * task here reads its SN, user name and password.
     */
    private DeviceEntity device;
    //设备型号
    private String deviceModel ;

    /**
     * The context resolves strings, backs the LCBusinessHandler and opens the per-account part
     * cache in startPairing.
     */
    public AddDetectorStep1GuidePresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void nextStep() {

        // nextStep hides this dialog first thing in its handler; if pairing follows, startPairing
        // shows a new one.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // The task posts its list with code 1; any other code is reported as a failure to
                // read the configuration.
                if (1 ==msg.what) {
                    List<AreaRoomBean> areaRoomBeans = (List)msg.obj;
                    if (areaRoomBeans != null && areaRoomBeans.size() > 0) {
                        List<AreaRoomBean> fortifingAreaRoomBeans = new ArrayList<>();
                        Iterator iterator = areaRoomBeans.iterator();

                        //遍历两个模式
                        while(true) {
                            AreaRoomBean areaRoomBean ;
                            // Disabled entries are skipped without a mode check. Once the iterator
                            // runs out, the collected list decides the outcome and the handler
                            // returns.
                            do {
                                if (!iterator.hasNext()) {
                                    // Example: entries {enabled, "t"} and {disabled, "p1"} give
                                    // one collected entry (the match ignores case), so a toast is
                                    // shown and pairing does not start. If every entry is
                                    // disabled, nothing is collected and pairing starts.
                                    if (fortifingAreaRoomBeans.size() > 0) {
                                        mView.get().showToastInfo(R.string.defence_is_setting_please_dis, 0);
                                    } else {
                                        startPairing();
                                    }
                                    return;
                                }

                                areaRoomBean = (AreaRoomBean)iterator.next();
                            } while(!areaRoomBean.isEnable());

                            // Only an enabled entry whose mode equals p1 or T, ignoring case,
                            // holds pairing back.
                            if ("p1".equalsIgnoreCase(areaRoomBean.getMode()) || "T".equalsIgnoreCase(areaRoomBean.getMode())) {
                                fortifingAreaRoomBeans.add(areaRoomBean);
                            }
                        }
                    } else {
                        // A null or empty list is treated like a failed read and nothing is
                        // paired, so a gateway with no area or room entries can never reach
                        // startPairing from here.
                        mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, 0);
                    }
                } else {
                    mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, 0);
                }

            }
        };
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Reads the gateway's credentials at run time, so device must already be set by
                // dispatchBundleData or this throws.
                String deviceSN = device.getSN();
                String adminId = device.getUserName();
                String adminPwd = device.getRealPwd();
                ArrayList<AreaRoomBean> areaRoomBeans = ProviderManager.getSaasService().queryAreaRoomList(deviceSN, adminId, adminPwd, 30000);
                // The result goes to the handler even when null; the handler handles the null
                // case.
                handler.obtainMessage(1,areaRoomBeans).sendToTarget();
            }
        };
        new RxThread().createThread(rxOnSubscribe);

    }

    @Override
    public boolean isPairable() {
        // True once dispatchBundleData has found a gateway in AddDeviceModel.
        return device != null;
    }

    /**
     * Public so nextStep's handler can call it once no entry blocks pairing; it can also be called
     * directly, which skips that check.
     */
    public void startPairing() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler bussinessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (1 == msg.what) {
                    Boolean success = (Boolean) msg.obj;
                    // msg.obj is the Boolean from addDetector, unboxed here; false means the
                    // service refused the pairing without raising an error.
                    if (success) {
                        // Stores the gateway again so later steps, such as the unpair step that
                        // reads it back, work against this same entity.
                        AddDeviceModel.getInstance().setAboutGateDevice(device);
                        mView.get().showGuide();
                    } else {
                        mView.get().showToastInfo(R.string.start_pair_failed, 0);
                    }
                } else {
                    // Any other code is taken to carry a BusinessException, which is turned into a
                    // readable message.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }
        };
        BaseRxOnSubscribe<Void> r = new BaseRxOnSubscribe<Void>(bussinessHandler) {
            @Override
            public void doTask() throws BusinessException {
                String deviceSN = device.getSN();
                String adminId = device.getUserName();
                String adminPwd = device.getRealPwd();
                String parentSn = AddDeviceModel.getInstance().getDeviceId();
                // Reads the model fresh from AddDeviceModel, not from the field, so a change made
                // after dispatchBundleData is picked up here.
                String deviceModel = AddDeviceModel.getInstance().getDeviceModel();
                String defenceModel = "";
                String deviceModelId = "";
                String uniqueDetectorId = "";
                // The checks use contains and the first match wins, so a model string that holds
                // several of these constants takes the earliest branch. Example: a model
                // containing MODEL_REPEATER, and none of the earlier constants, calls addDetector
                // with "ProRepeater", "ProRepeater" and "ARA43-W2".
                if(deviceModel.contains(AddDeviceModel.MODEL_DOOR_MAGNET)){
                    defenceModel = "DoorMagnetism";
                    deviceModelId = "ARD323-W2";
                    uniqueDetectorId = "Magnetomer";
                }else if(deviceModel.contains(AddDeviceModel.MODEL_PIR)) {
                    defenceModel = "PassiveInfrared";
                    deviceModelId = "ARD1233-W2";
                    uniqueDetectorId = "Defence";
                }else if(deviceModel.contains(AddDeviceModel.MODEL_SIREN)){
                    defenceModel = "AlarmBell";
                    deviceModelId = "ARA12-W2";
                    uniqueDetectorId = "AlarmBell";
                }else if(deviceModel.contains(AddDeviceModel.MODEL_REMOTE_CONTROL)){
                    defenceModel = "RemoteControl";
                    deviceModelId = "ARA24-W2";
                    uniqueDetectorId = "RemoteControl";
                }else if(deviceModel.contains(AddDeviceModel.MODEL_OUTDOOR_SIREN)){
                    defenceModel = "AlarmBell";
                    deviceModelId = "ARA13-W2";
                    uniqueDetectorId = "AlarmBell";
                }else if(deviceModel.contains(AddDeviceModel.MODEL_REPEATER)){
                    defenceModel = "ProRepeater";
                    deviceModelId = "ARA43-W2";
                    uniqueDetectorId = "ProRepeater";
                }else if(deviceModel.contains(AddDeviceModel.MODEL_INPUT_MODULE)){
                    defenceModel = "SingleChannel";
                    deviceModelId = "ARM310-W2";
                    uniqueDetectorId = "SingleChannel";
                }else{
                    // An unrecognised model falls back to the same values as the PIR branch.
                    defenceModel = "PassiveInfrared";
                    deviceModelId = "ARD1233-W2";
                    uniqueDetectorId = "Defence";
                }

                // the gateway's parts before this pairing, in the account's part cache: the pairing
                // step takes a part the cache does not hold as the paired one
                AlarmPartDao dao = AlarmPartDao.getInstance(context, ProviderManager.getAccountProvider().getUsername(3));
                // Deleting before inserting leaves no older rows for this gateway beside the list
                // just fetched.
                dao.deleteAlarmPartsByDeviceSn(deviceSN);
                dao.insertAlarmParts(ProviderManager.getSaasService().queryAlarmPartList(deviceSN, adminId, adminPwd, null, 15000));
                boolean success =
                        ProviderManager.getSaasService().addDetector(deviceSN, adminId, adminPwd, parentSn, uniqueDetectorId, defenceModel, deviceModelId, 15000);

                // Posted with code 1, which the handler reads as the pairing result.
                bussinessHandler.obtainMessage(1, Boolean.valueOf(success)).sendToTarget();
            }
        };
        new RxThread().createThread(r);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        // Reads all three values from the AddDeviceModel singleton; the bundle itself is only
        // passed to the base class.
        device = AddDeviceModel.getInstance().getAboutGateDevice();

        deviceId = AddDeviceModel.getInstance().getDeviceId();
        deviceModel = AddDeviceModel.getInstance().getDeviceModel();
        String title = context.getString(R.string.add_detector_find_gatecontrol);
        // Defaults to the control title and logo, which any model not matched below keeps.
        int deviceLogoNomal = R.drawable.devicemanager_adddevice_detector_control_n;
        if(deviceModel.contains(AddDeviceModel.MODEL_DOOR_MAGNET)){
            title = context.getString(R.string.add_detector_find_gatemagnetism);
            deviceLogoNomal = R.drawable.devicemanager_adddevice_detector_gatemagnetism_n;
        }else if(deviceModel.contains(AddDeviceModel.MODEL_PIR)) {
            title = context.getString(R.string.add_detector_find_gatepir);
            deviceLogoNomal = R.drawable.devicemanager_adddevice_detector_pir_n;
        }else if(deviceModel.contains(AddDeviceModel.MODEL_SIREN)){
            title = context.getString(R.string.add_detector_find_gatewaring);
            deviceLogoNomal = R.drawable.devicemanager_adddevice_detector_warning_n;
        }else if(deviceModel.contains(AddDeviceModel.MODEL_REMOTE_CONTROL)){
            // Same title as the default, and the logo stays the control drawable.
            title = context.getString(R.string.add_detector_find_gatecontrol);
        }else if(deviceModel.contains(AddDeviceModel.MODEL_OUTDOOR_SIREN)){
            title = context.getString(R.string.add_detector_find_gateoutwarning);
            deviceLogoNomal = R.drawable.devicemanager_adddevice_detector_piroutdoor_n;
        }else if(deviceModel.contains(AddDeviceModel.MODEL_REPEATER)){
            title = context.getString(R.string.add_detector_find_gaterepeter);
            deviceLogoNomal = R.drawable.devicemanager_adddevice_detector_reprater_n;
        }else if(deviceModel.contains(AddDeviceModel.MODEL_INPUT_MODULE)){
            title = context.getString(R.string.add_detector_find_single_channel);
            deviceLogoNomal = R.drawable.devicemanager_adddevice_detector_inputmodule_n;

        }
        mView.get().showDetectorInfo(title, deviceId, deviceLogoNomal);
        // Next is enabled only when the account's cached device list holds at least one ARC
        // device, so an empty cache leaves the user unable to go on.
        List<DeviceEntity> devices = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getApiAccountCustomProvider().getUsername(3)).getARCDeviceList();
        mView.get().setNextEnabled(devices.size() > 0);

    }

}
