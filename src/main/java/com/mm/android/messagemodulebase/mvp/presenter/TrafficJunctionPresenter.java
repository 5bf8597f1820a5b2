/*
 * Shows a traffic junction alarm detail screen. It picks one of three message sources from the
 * launching Intent, fills the view with device and channel name, time, plate number and car type,
 * and then downloads the scene and plate pictures. Notification and list messages go through a
 * background dispatcher whose handler reports both pictures at once. A push holder starts two
 * separate download tasks, and each task's callback reports one picture. Parsing sets fields such
 * as device, time and the image URLs or offsets, and loadJunction and saveJunction reuse them, so
 * dispatchIntentData must run first.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.CarDownLoadCaptureTask;
import com.mm.android.messagemodule.common.CarDownLoadDataBaseTask;
import com.mm.android.messagemodule.common.CarDownLoadTask;
import com.mm.android.messagemodulebase.dispatcher.CloudPicDownDispatcher;
import com.mm.android.messagemodulebase.mvp.constract.TrafficJunctionConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficJunctionPresenter<T extends TrafficJunctionConstract.View> extends BasePresenter<T> implements TrafficJunctionConstract.Presenter, CarDownLoadTask.RemoteDownLoadResult, CarDownLoadCaptureTask.RemoteDownLoadCaptureResult, CarDownLoadDataBaseTask.RemoteDownLoadDataBaseResult {


    /**
     * Set only on the push path. The push-path branches of handlePushMessage, loadJunction and
     * saveJunction read its device id from here.
     */
    private PushMsgHolder pushMsgHolder;
    private Device device;
    /**
     * Both flags come from Intent extras. When both are false, the push path is the one in use.
     */
    private boolean isFromNotify;
    private boolean isFromList;
    private String time;
    /**
     * Picture locators for the notification and list paths. They are passed unchanged to
     * CloudPicDownDispatcher.
     */
    private String srcImageArray;
    private String imageDescOffset;
    /**
     * Start empty and are cleared before each push parse, so an event without URLs does not reuse
     * ones from an earlier message.
     */
    private String sceneImageUrl = "";
    private String plateImageUrl = "";
    /**
     * Directory the dispatcher saves pictures into, read once when the presenter is built.
     */
    private final String carPath = SDCardUtil.getCarPath();
    private Context context;


    public TrafficJunctionPresenter(T view,Context context) {
        super(view);
        this.context = context;
    }

    /**
     * Runs the notification/list download on an RxThread worker and reports both pictures through
     * one handler. showErrorCode and showAlarmLevel get 1 first, then 0 on success or 2 on
     * failure. It needs time, device, srcImageArray and imageDescOffset to be set already.
     */
    private void startPictureDownload(){
        mView.get().showErrorCode(1);
        mView.get().showAlarmLevel(1);
        final LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    mView.get().showErrorCode(0);
                    mView.get().showAlarmLevel(0);
                    // Keys are matched by substring. A key containing smallImageInfo feeds the
                    // detect view, one containing bigImageInfo feeds the result view, and any
                    // other key is ignored.
                    HashMap<String,String> map = (HashMap)msg.obj;
                    for (Map.Entry<String,String> entry : map.entrySet()) {
                        if (entry.getKey().contains("smallImageInfo")){
                            mView.get().showDetectState(true,entry.getValue());
                        }
                        if (entry.getKey().contains("bigImageInfo")){
                            mView.get().showResult(true,entry.getValue());
                        }
                    }
                }else {
                    mView.get().showErrorCode(2);
                    mView.get().showAlarmLevel(2);
                    mView.get().showDetectState(false,"");
                    mView.get().showResult(false,"");
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String fileNamePrefix = time.replace(" ","").replace(":","").replace("-","") + device.getIp();
                // The same handler is given to the dispatcher, which posts the outcome back to it.
                CloudPicDownDispatcher cloudPicDownDispatcher = new CloudPicDownDispatcher(device.getIp(), imageDescOffset, srcImageArray, carPath, fileNamePrefix, handler);
                cloudPicDownDispatcher.dispatchDownload();
            }
        };
        new RxThread().createThread(task);
    }

    /**
     * List path. The device is looked up by serial number and the channel by the child id. Picture
     * locators come from the info object itself, not from the JSON.
     */
    private void handleAlarmMessage(UniAlarmMessageInfo info){
        time = info.getTimeStr();
        DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(),ProviderManager.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(info.getDeviceId());
        if (deviceEntity != null){
            device = deviceEntity.toDevice();
            ChannelEntity channelEntity = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(),ProviderManager.getApiAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(deviceEntity.getSN(),Integer.parseInt(info.getChildId()));
            // The title appears only when both the device and the channel are found. Otherwise
            // showMessage is not called.
            if (channelEntity != null){
                mView.get().showMessage(deviceEntity.getDeviceName() + "-" + channelEntity.getName(),time);
            }
        }
        String imageInfo = info.getImageInfo();
        try {
            JSONObject jsonObject = new JSONObject(imageInfo);
            String plateNumber = "";
            if (jsonObject.has("plateNumber")){
                plateNumber = jsonObject.getString("plateNumber");
            }
            // This path always shows the normal car type string.
            String cartype = context.getString(R.string.car_normal);
            mView.get().showJunctionInfo(plateNumber,cartype);
            // The locators are stored and the download started only after the JSON parses. A parse
            // failure therefore starts nothing and leaves the view unchanged.
            srcImageArray = info.getSrcImageArray();
            imageDescOffset = info.getImageDescOffset();
            startPictureDownload();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Notification path. The id is split on "::", and fields 1, 2, 4 and 10 give the device id,
     * channel number, time and image JSON.
     */
    private void handleNotifyMessage(String msgId){
        String[] infos = msgId.split("::");
        time = infos[4];
        // The stored id is the field value minus 1000000. For example, a field of 1000005 looks up
        // device id 5.
        DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(),ProviderManager.getApiAccountCustomProvider().getUsername(3)).getDeviceById(Integer.parseInt(infos[1])-1000000);
        if (deviceEntity != null){
            device = deviceEntity.toDevice();
            ChannelEntity channelEntity = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(),ProviderManager.getApiAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(deviceEntity.getSN(),Integer.parseInt(infos[2]));
            if (channelEntity != null){
                mView.get().showMessage(deviceEntity.getDeviceName() + "-" + channelEntity.getName(),time);
            }
        }
        String imageInfo = infos[10];
        try {
            JSONObject jsonObject = new JSONObject(imageInfo);
            String plateNumber = "";
            if (jsonObject.has("plateNumber")){
                plateNumber = jsonObject.getString("plateNumber");
            }
            String carType = context.getString(R.string.car_normal);
            mView.get().showJunctionInfo(plateNumber,carType);
            // getString throws if either key is absent. The catch then skips the download.
            srcImageArray = jsonObject.getString("srcImageArray");
            imageDescOffset = jsonObject.getString("imageDescOffset");
            startPictureDownload();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Push path. Device and channel come from the local managers by UID, and the car details come
     * from the event detail JSON.
     */
    private void handlePushMessage(PushMsgHolder holder){
        String deviceName = holder.getmStrDevName();
        device = DeviceManager.instance().getDeviceByUID(holder.getmStrUID());
        String channelName = "";
        if (device != null){
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), holder.getmRealChannelNum());
            if (channel != null)
                channelName = channel.getName();
        }
        time = holder.getmStrDateTime();

        // Shown even when the device lookup failed, with an empty channel name after the dash.
        mView.get().showMessage(deviceName + "-" + channelName,time);
        if (!TextUtils.isEmpty(holder.getmEventDetail())) {
            LogHelper.d("blue","eventDetail = " + holder.getmEventDetail(),null);
            try {
                sceneImageUrl = "";
                plateImageUrl = "";
                JSONObject jsonObject = new JSONObject(holder.getmEventDetail());
                String plateNumber = "";
                String carType = "";
                if (jsonObject.has("TrafficCar")){
                    JSONObject trafficObject = jsonObject.getJSONObject("TrafficCar");
                    if (trafficObject.has("PlateNumber")){
                        plateNumber = trafficObject.getString("PlateNumber");
                    }
                    if (trafficObject.has("CarType")){
                        carType = trafficObject.getString("CarType");
                    }
                    if (trafficObject.has("PlateImageurl")){
                        plateImageUrl = trafficObject.getString("PlateImageurl");
                    }
                }
                if (jsonObject.has("SceneImageUrl")){
                    sceneImageUrl = jsonObject.getString("SceneImageUrl");
                }
                // Maps the three known type names, ignoring case, to display strings. Any other
                // value, or a missing one, shows an empty type.
                String cartype = "";
                if (carType.equalsIgnoreCase("TrustCar")){
                    cartype = context.getString(R.string.car_trust);
                }else if (carType.equalsIgnoreCase("SuspiciousCar")){
                    cartype = context.getString(R.string.car_untrust);
                }else if (carType.equalsIgnoreCase("NormalCar")){
                    cartype = context.getString(R.string.car_normal);
                }
                mView.get().showJunctionInfo(plateNumber,cartype);
                // Both downloads need a device. Without one, neither task starts and neither state
                // is set.
                if (device != null){
                    mView.get().showAlarmLevel(1);
                    // Reads pushMsgHolder rather than holder. dispatchIntentData assigns that
                    // field just before this call. Each task gets its own new cached thread pool.
                    new CarDownLoadCaptureTask(device, pushMsgHolder.getmDeviceId(), sceneImageUrl, time, this)
                            .executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);

                    mView.get().showErrorCode(1);
                    // Reports through onResult(int, String) with the plate picture, while the
                    // capture task reports through onCaptureDownloaded.
                    new CarDownLoadDataBaseTask(device, pushMsgHolder.getmDeviceId(), plateImageUrl, time, this)
                            .executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
                }

            } catch (JSONException e) {
                // Parse failure marks both pictures failed.
                e.printStackTrace();
                mView.get().showAlarmLevel(2);
                mView.get().showErrorCode(2);
            }
        }else {
            mView.get().showAlarmLevel(2);
            mView.get().showErrorCode(2);
        }
    }

    /**
     * Retries the scene picture. On the push path only the capture task reruns. The notification
     * and list paths rerun the whole dispatcher download.
     */
    @Override
    public void loadJunction() {
        if (!isFromNotify && !isFromList){
            mView.get().showAlarmLevel(1);
            new CarDownLoadCaptureTask(device, pushMsgHolder.getmDeviceId(), sceneImageUrl, time, this)
                    .executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
        }else {
            startPictureDownload();
        }
    }

    /**
     * Notification data wins over list data. When neither flag is set, the push holder is read. A
     * null Intent leaves all fields untouched.
     */
    @Override
    public void dispatchIntentData(Intent intent) {

        super.dispatchIntentData(intent);
        if (intent != null){
            isFromNotify = intent.getBooleanExtra("notifyTrafficJunction",false);
            isFromList = intent.getBooleanExtra("listTrafficJunction",false);
            if (isFromNotify){
                String msgId = intent.getStringExtra("msg");
                handleNotifyMessage(msgId);
            }else {
                if (isFromList){
                    UniAlarmMessageInfo info = (UniAlarmMessageInfo) intent.getSerializableExtra("messageInfo");
                    handleAlarmMessage(info);
                }else {
                    pushMsgHolder = (PushMsgHolder) intent.getSerializableExtra("msgHolder");
                    handlePushMessage(pushMsgHolder);
                }
            }
        }
    }

    /**
     * Scene picture result from the capture task. A code of 0 with a non-null path shows it and
     * sets the alarm level to 0. Anything else sets 2.
     */
    @Override
    public void onCaptureDownloaded(int code, String picUrl) {
        if (code == 0 && picUrl != null){
            mView.get().showAlarmLevel(0);
            mView.get().showResult(true,picUrl);
        }else {
            mView.get().showAlarmLevel(2);
            mView.get().showResult(false,"");
        }
    }

    /**
     * Plate picture result from the database task. It drives the error code and detect state the
     * same way.
     */
    @Override
    public void onResult(int code, String picUrl) {
        if (code == 0 && picUrl != null){
            mView.get().showErrorCode(0);
            mView.get().showDetectState(true,picUrl);
        }else {
            mView.get().showErrorCode(2);
            mView.get().showDetectState(false,"");
        }
    }

    /**
     * Retries the plate picture. On the push path only the database task reruns, otherwise the
     * whole dispatcher download.
     */
    @Override
    public void saveJunction() {
        if (!isFromNotify && !isFromList){
            mView.get().showErrorCode(1);
            new CarDownLoadDataBaseTask(device, pushMsgHolder.getmDeviceId(), plateImageUrl,time, this)
                    .executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
        }else {
            startPictureDownload();
        }
    }

    /**
     * Combined result for both pictures. The first pair feeds the result view and the second the
     * detect view, each judged separately. The level and error indicators are left unchanged.
     */
    @Override
    public void onResult(int code, int code2, String picUrl, String picUrl2) {
        if (code == 0 && picUrl != null){
            mView.get().showResult(true,picUrl);
        }else {
            mView.get().showResult(false,"");
        }
        if (code2 == 0 && picUrl2 != null){
            mView.get().showDetectState(true,picUrl2);
        }else {
            mView.get().showDetectState(false,"");
        }
    }
}
