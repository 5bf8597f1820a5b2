/*
 * Lets the user choose a gateway for the detector being added, checks that the gateway accepts
 * this kind of part, and pairs the two. loadGates lists the ARC devices cached for the account.
 * selectGate runs a model-support check and a detector-limit check on the chosen gateway. It then
 * fetches the gateway's area and room list on a background thread and calls pairGate only when no
 * enabled entry is in mode p1 or T. pairGate refreshes the part cache and calls addDetector. On
 * success it records the gateway in AddDeviceModel, where the unpair step finds it, and shows the
 * loading view.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.deviceaddbase.constract.AddDetectorStep2GateSelectConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddDetectorStep2GateSelectPresenter<T extends AddDetectorStep2GateSelectConstract.View> extends BasePresenter<T> implements AddDetectorStep2GateSelectConstract.Presenter {


    /**
     * Used for toasts, the business handler and the part cache.
     */
    private Context context;

    public AddDetectorStep2GateSelectPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void loadGates() {
        List<DeviceEntity> devices = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(),ProviderManager.getApiAccountCustomProvider().getUsername(3))
                .getARCDeviceList();
        mView.get().showGateList(devices);
    }



    @Override
    public void selectGate(DeviceEntity device) {
        // A null device skips both support checks and goes straight on to the limit check.
        if(device != null) {
            // Caps are kept on the entity as JSON; when they cannot be parsed, the else branch
            // checks against the four fixed ids alone.
            DeviceCaps caps = Gsoner.getInstance().fromJson(device.getCaps(), DeviceCaps.class);
            if (caps != null) {
                List<String> parts = caps.getSupSensorType();
                // A missing sensor-type list becomes an empty list, so the four ids below are
                // still checked.
                if (parts == null) {
                    parts = new ArrayList<>();
                }
                //指定要添加的配件型号
                parts.add("ARD323-W2");
                parts.add("ARD1233-W2");
                parts.add("ARA12-W2");
                parts.add("ARA24-W2");
                boolean isSurport = false;
                //使用TAG包含校验
                String deviceModel = AddDeviceModel.getInstance().getDeviceModel();
                if(deviceModel.contains(AddDeviceModel.MODEL_DOOR_MAGNET)) {
                    deviceModel = AddDeviceModel.MODEL_DOOR_MAGNET;
                } else if (deviceModel.contains(AddDeviceModel.MODEL_PIR)){
                    deviceModel = AddDeviceModel.MODEL_PIR;
                } else if (deviceModel.contains(AddDeviceModel.MODEL_SIREN)) {
                    deviceModel = AddDeviceModel.MODEL_SIREN;
                } else if(deviceModel.contains(AddDeviceModel.MODEL_REMOTE_CONTROL)) {
                    deviceModel = AddDeviceModel.MODEL_REMOTE_CONTROL;
                } else if(deviceModel.contains(AddDeviceModel.MODEL_OUTDOOR_SIREN)) {
                    deviceModel = AddDeviceModel.MODEL_OUTDOOR_SIREN;
                } else if(deviceModel.contains(AddDeviceModel.MODEL_REPEATER)) {
                    deviceModel = AddDeviceModel.MODEL_REPEATER;
                } else if(deviceModel.contains(AddDeviceModel.MODEL_INPUT_MODULE)) {
                    deviceModel = AddDeviceModel.MODEL_INPUT_MODULE;
                }
                // A part supports the model when its text contains the reduced model. Example: a
                // model reduced to MODEL_PIR passes if any entry contains that constant, and fails
                // otherwise with the part-type toast.
                for(String part : parts) {
                    // An empty model never matches, so it always ends in the part-type error.
                    if(!TextUtils.isEmpty(deviceModel) && part.contains(deviceModel)) {
                        isSurport = true;
                        break;
                    }
                }
                // Stops before the limit check and any network call, and no progress dialog has
                // been shown yet.
                if(!isSurport) {
                    Toast.makeText(context, R.string.device_add_part_type_error, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // Same check with only the four fixed ids, for a gateway whose caps did not parse.
                List<String> parts = new ArrayList<>();
                //指定要添加的配件型号
                parts.add("ARD323-W2");
                parts.add("ARD1233-W2");
                parts.add("ARA12-W2");
                parts.add("ARA24-W2");
                boolean isSurport = false;
                //使用TAG包含校验
                String deviceModel = AddDeviceModel.getInstance().getDeviceModel();
                if(deviceModel.contains(AddDeviceModel.MODEL_DOOR_MAGNET)) {
                    deviceModel = AddDeviceModel.MODEL_DOOR_MAGNET;
                } else if (deviceModel.contains(AddDeviceModel.MODEL_PIR)){
                    deviceModel = AddDeviceModel.MODEL_PIR;
                } else if (deviceModel.contains(AddDeviceModel.MODEL_SIREN)) {
                    deviceModel = AddDeviceModel.MODEL_SIREN;
                } else if(deviceModel.contains(AddDeviceModel.MODEL_REMOTE_CONTROL)) {
                    deviceModel = AddDeviceModel.MODEL_REMOTE_CONTROL;
                } else if(deviceModel.contains(AddDeviceModel.MODEL_OUTDOOR_SIREN)) {
                    deviceModel = AddDeviceModel.MODEL_OUTDOOR_SIREN;
                } else if(deviceModel.contains(AddDeviceModel.MODEL_REPEATER)) {
                    deviceModel = AddDeviceModel.MODEL_REPEATER;
                } else if(deviceModel.contains(AddDeviceModel.MODEL_INPUT_MODULE)) {
                    deviceModel = AddDeviceModel.MODEL_INPUT_MODULE;
                }
                for(String part : parts) {
                    if(!TextUtils.isEmpty(deviceModel) && part.contains(deviceModel)) {
                        isSurport = true;
                        break;
                    }
                }
                if(!isSurport) {
                    Toast.makeText(context, R.string.device_add_part_type_error, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }


        // Checked on a fresh AddDeviceModel instance with the gateway's SN; when the limit is
        // reached the user gets a toast and nothing is queried.
        if(new AddDeviceModel().isDetectorLimitReached(device.getSN())){
            mView.get().showToastInfo(R.string.detector_max_limit, 0);
            return ;
        }


        // Hidden first in the handler below; pairGate then shows its own.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // Only code 1 carries the area and room list; any other code counts as a failure
                // to read the configuration.
                if (1 ==msg.what) {
                    List<AreaRoomBean> areaRoomBeans = (List)msg.obj;
                    if (areaRoomBeans != null && areaRoomBeans.size() > 0) {
                        List<AreaRoomBean> fortifingAreaRoomBeans = new ArrayList<>();
                        Iterator iterator = areaRoomBeans.iterator();

                        //遍历两个模式
                        while(true) {
                            AreaRoomBean areaRoomBean ;
                            // Disabled entries are passed over; when the iterator is exhausted,
                            // whether anything was collected decides between the toast and
                            // pairGate.
                            do {
                                if (!iterator.hasNext()) {
                                    if (fortifingAreaRoomBeans.size() > 0) {
                                        mView.get().showToastInfo(R.string.defence_is_setting_please_dis, 0);

                                    } else {
                                        // The device passed in is handed on here and used for the
                                        // pairing call.
                                        pairGate(device);
                                    }
                                    return;
                                }

                                areaRoomBean = (AreaRoomBean)iterator.next();
                            } while(!areaRoomBean.isEnable());

                            // Blocking entries are enabled ones whose mode equals p1 or T,
                            // ignoring case.
                            if ("p1".equalsIgnoreCase(areaRoomBean.getMode()) || "T".equalsIgnoreCase(areaRoomBean.getMode())) {
                                fortifingAreaRoomBeans.add(areaRoomBean);
                            }
                        }
                    } else {
                        // A null or empty list stops the flow, just like a failed read.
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
                String deviceSN = device.getSN();
                String adminId = device.getUserName();
                String adminPwd = device.getRealPwd();
                // The list is posted even when null, since the handler checks for that.
                ArrayList<AreaRoomBean> areaRoomBeans = ProviderManager.getSaasService().queryAreaRoomList(deviceSN, adminId, adminPwd, 30000);
                handler.obtainMessage(1,areaRoomBeans).sendToTarget();
            }
        };
        new RxThread().createThread(rxOnSubscribe);


    }


    /**
     * Callable without the area and room check, which only selectGate performs.
     */
    public void pairGate(DeviceEntity device) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler bussinessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (1 == msg.what) {
                    Boolean success = (Boolean) msg.obj;
                    if (success) {
                        // Only a successful pairing records this device as the gateway in
                        // AddDeviceModel.
                        AddDeviceModel.getInstance().setAboutGateDevice(device);
                        // Unlike the guide step, success here moves the view to its loading state.
                        mView.get().showLoading();
                    } else {
                        mView.get().showToastInfo(R.string.start_pair_failed, 0);
                    }
                } else {
                    // Any code other than 1 is taken to carry a BusinessException, which is turned
                    // into a message for the user.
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

                // The detector's id, taken from the flow state, is sent as the parent SN argument
                // to addDetector.
                String parentSn = AddDeviceModel.getInstance().getDeviceId();
                String deviceModel = AddDeviceModel.getInstance().getDeviceModel();
                String defenceModel = "";
                String deviceModelId = "";
                String uniqueDetectorId = "";
                // contains checks in a fixed order where the first match wins. Example: a model
                // containing MODEL_OUTDOOR_SIREN, and none of the earlier constants, sends
                // "AlarmBell", "AlarmBell" and "ARA13-W2".
                if(deviceModel.contains(AddDeviceModel.MODEL_DOOR_MAGNET)) {
                    defenceModel = "DoorMagnetism";
                    deviceModelId = "ARD323-W2";
                    uniqueDetectorId = "Magnetomer";
                } else if (deviceModel.contains(AddDeviceModel.MODEL_PIR)){
                    defenceModel = "PassiveInfrared";
                    deviceModelId = "ARD1233-W2";
                    uniqueDetectorId = "Defence";
                } else if (deviceModel.contains(AddDeviceModel.MODEL_SIREN)) {
                    defenceModel = "AlarmBell";
                    deviceModelId = "ARA12-W2";
                    uniqueDetectorId = "AlarmBell";
                } else if(deviceModel.contains(AddDeviceModel.MODEL_REMOTE_CONTROL)) {
                    defenceModel = "RemoteControl";
                    deviceModelId = "ARA24-W2";
                    uniqueDetectorId = "RemoteControl";
                } else if(deviceModel.contains(AddDeviceModel.MODEL_OUTDOOR_SIREN)) {
                    defenceModel = "AlarmBell";
                    deviceModelId = "ARA13-W2";
                    uniqueDetectorId = "AlarmBell";
                } else if(deviceModel.contains(AddDeviceModel.MODEL_REPEATER)) {
                    defenceModel = "ProRepeater";
                    deviceModelId = "ARA43-W2";
                    uniqueDetectorId = "ProRepeater";
                } else if(deviceModel.contains(AddDeviceModel.MODEL_INPUT_MODULE)) {
                    defenceModel = "SingleChannel";
                    deviceModelId = "ARM310-W2";
                    uniqueDetectorId = "SingleChannel";
                }else{
                    // An unmatched model is sent with the PIR values.
                    defenceModel = "PassiveInfrared";
                    deviceModelId = "ARD1233-W2";
                    uniqueDetectorId = "Defence";
                }
                // the gateway's parts before this pairing, in the account's part cache: the pairing
                // step takes a part the cache does not hold as the paired one
                AlarmPartDao dao = AlarmPartDao.getInstance(context, ProviderManager.getAccountProvider().getUsername(3));
                // Clearing this gateway's rows before inserting means only the freshly queried
                // list is cached for it.
                dao.deleteAlarmPartsByDeviceSn(deviceSN);
                dao.insertAlarmParts(ProviderManager.getSaasService().queryAlarmPartList(deviceSN, adminId, adminPwd, null, 15000));
                boolean success =
                        ProviderManager.getSaasService().addDetector(deviceSN, adminId, adminPwd, parentSn, uniqueDetectorId, defenceModel, deviceModelId, 15000);

                // Code 1 tells the handler that obj is the Boolean result.
                bussinessHandler.obtainMessage(1, Boolean.valueOf(success)).sendToTarget();
            }
        };
        new RxThread().createThread(r);
    }
}
