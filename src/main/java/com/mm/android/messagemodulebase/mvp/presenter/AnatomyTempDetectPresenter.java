/*
 * Drives a temperature-detection detail screen: dispatchIntentData picks one of three sources from
 * intent extras (a "::"-separated message string, a serialized alarm record, or a push-message
 * holder). It fills the view with the device-channel name, the time and a formatted high
 * temperature, then starts image downloads. The two extras-based sources share downloadTempImages,
 * which downloads through a dispatcher on a background thread and reports back through a handler.
 * The holder source starts two async tasks whose results arrive in onCaptureDownloaded and
 * onDataBaseDownloaded. The fields set during dispatch are read later by startDetect and
 * refreshTemperature, so dispatchIntentData must run first.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.messagemodule.common.AnatomyTempDetectDownLoadCaptureTask;
import com.mm.android.messagemodule.common.AnatomyTempDetectDownLoadDataBaseTask;
import com.mm.android.messagemodulebase.dispatcher.CloudPicDownDispatcher;
import com.mm.android.messagemodulebase.mvp.constract.AnatomyTempDetectConstract;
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
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter and also as the result callback for both download tasks, so each task
 * reports straight into this instance.
 */
public class AnatomyTempDetectPresenter<T extends AnatomyTempDetectConstract.View> extends BasePresenter<T> implements
        AnatomyTempDetectConstract.Presenter, AnatomyTempDetectDownLoadCaptureTask.RemoteDownLoadCaptureResult,
        AnatomyTempDetectDownLoadDataBaseTask.RemoteDownLoadDataBaseResult {

    @Override
    public String formatTemperature(String s) {
        // The string is rebuilt only when the current device's type equals 4; other types return
        // the input unchanged.
        if(getDevice().getType() == 4){
            String[] contents = s.split("::");
            // Takes segments 3, 1 and 6 of the split input and puts the holder's device name first
            // and a literal "0" third, e.g. "A::B::C::D::E::F::G" becomes "<devName>::D::0::B::G";
            // the input needs at least seven segments.
            s = holder.getmStrDevName() + "::" + contents[3] +"::" + "0" + "::" + contents[1] + "::" + contents[6];
        }
        return s;
    }

    /**
     * Alarm time string set by whichever dispatch path runs; it is shown in the view, passed to
     * the download tasks, and stripped to build the save folder name.
     */
    private String time;

    /**
     * Capture path from the push event detail; the empty default and the literal text "null" both
     * count as absent.
     */
    private String visSceneImagePath = "";

    /**
     * Database path from the push event detail, treated like visSceneImagePath when checking for
     * absence.
     */
    private String objPath = "";

    /**
     * Root directory under which downloadTempImages saves its images.
     */
    private String anatomyPath;

    /**
     * Raw JSON text copied from the alarm or message and handed unchanged to the dispatcher.
     */
    private String srcImageArray;

    private String imageDescOffset;

    /**
     * Set from the intent; together with listTempException it chooses the download route in
     * startDetect and refreshTemperature.
     */
    private boolean notifyTempException ;

    private boolean listTempException ;

    /**
     * Taken from the local DAO or the device manager; stays null when no match is found.
     */
    private Device device;

    /**
     * Assigned only in the push-message path, which is also the only path where startDetect and
     * refreshTemperature read it.
     */
    private PushMsgHolder holder;

    public AnatomyTempDetectPresenter(T view, Context context) {
        super(view);
        anatomyPath = SDCardUtil.getAnatomyPath();
    }

    /**
     * Shows state 1 on both indicators, then runs the dispatcher off the main thread. The handler
     * treats what 1 as success carrying a map of downloaded paths; any other what clears both
     * images and sets both indicators to 2.
     */
    private void downloadTempImages() {
        mView.get().showErrorCode(1);
        mView.get().showAlarmLevel(1);
        final LCBusinessHandler handler = new LCBusinessHandler(){
            @Override
            public void handleBusiness(Message msg) {
                if(msg.what == 1){
                    mView.get().showErrorCode(0);
                    mView.get().showAlarmLevel(0);
                    // Keys are matched by substring: a key containing "smallImageInfo" goes to the
                    // detect-state area and one containing "bigImageInfo" to the result area;
                    // other keys are ignored.
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    Set<Map.Entry<String, String>> entrySet = map.entrySet();
                    for(Map.Entry<String, String> entry : entrySet){
                        if(entry.getKey().contains("smallImageInfo")){
                            mView.get().showDetectState(true, entry.getValue());
                        }
                        if(entry.getKey().contains("bigImageInfo")){
                            mView.get().showResult(true, entry.getValue());
                        }
                    }
                }else{
                    mView.get().showErrorCode(2);
                    mView.get().showAlarmLevel(2);
                    mView.get().showDetectState(false, "");
                    mView.get().showResult(false, "");
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler){
            @Override
            public void doTask() throws BusinessException {
                // Spaces, colons and dashes are removed from the time and the device IP is
                // appended, e.g. "12:30:05" with IP "host" gives "123005host".
                String savePath = time.replace(" ", "").replace(":", "").replace("-", "") + device.getIp();
                // The dispatcher gets the same handler, so its result message reaches
                // handleBusiness above.
                CloudPicDownDispatcher dispatcher = new CloudPicDownDispatcher(device.getIp(), imageDescOffset, srcImageArray, anatomyPath, savePath, handler);
                dispatcher.dispatchDownload();
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Looks up the device by serial number in the per-account DAO. The channel lookup parses the
     * child id with Integer.parseInt, outside the JSON catch. The name and time are shown only
     * when both device and channel are found.
     */
    private void showAlarmInfo(UniAlarmMessageInfo info){
        time = info.getTimeStr();
        DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(),
                ProviderManager.getAccountProvider().getUsername(3)).getDeviceBySN(info.getDeviceId());
        if(deviceEntity != null){
            device = deviceEntity.toDevice();
            ChannelEntity channelEntity = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(),
                    ProviderManager.getAccountProvider().getUsername(3)).getChannelBySNAndNum(deviceEntity.getSN(), Integer.parseInt(info.getChildId()));
            if(channelEntity != null){
                mView.get().showMessage(deviceEntity.getDeviceName() + "-" +
                        channelEntity.getName(), time);
            }
        }
        String tempInfo = info.getImageInfo();
        try {
            JSONObject jsonObject = new JSONObject(tempInfo);
            // A missing key falls back to 0. Unit 0, 1 and 2 map to ℃, ℉ and K, and any other unit
            // adds no suffix, e.g. HighTemp 36.84 with unit 0 gives "36.8℃" (the default locale
            // picks the decimal separator).
            double highTemp = 0;
            if (jsonObject.has("HighTemp")) {
                highTemp = jsonObject.getDouble("HighTemp");
            }
            int tempType = 0;
            if (jsonObject.has("TempType")) {
                tempType = jsonObject.getInt("TempType");
            }
            int tempUnit = 0;
            if (jsonObject.has("TempUnit")) {
                tempUnit = jsonObject.getInt("TempUnit");
            }
            String temp = String.format("%.1f", highTemp);
            String htemp = temp + (tempUnit == 0 ? "℃" : tempUnit == 1 ? "℉" : tempUnit == 2 ? "K" : "");
            // The text is blanked only when both HighTemp and TempUnit are absent; with just one
            // present, the defaults fill in the other.
            if (!jsonObject.has("HighTemp") && !jsonObject.has("TempUnit")) {
                htemp = "";
            }
            mView.get().showTemperature(htemp, tempType);
            JSONArray imageDescOffset = new JSONArray(info.getImageDescOffset());
            // An offset array of at most one element triggers showStatus(1); the download still
            // starts either way.
            if (imageDescOffset.length() <= 1) {
                mView.get().showStatus(1);
            }
            // Stored as raw strings for the dispatcher; the parsed array above is used only for
            // the length check.
            srcImageArray = info.getSrcImageArray();
            this.imageDescOffset = info.getImageDescOffset();
            downloadTempImages();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads segments of the "::"-split string by position: 4 is the time, 1 the device id (1000000
     * is subtracted, so "1000012" looks up id 12), 2 the channel number and 10 a JSON object; at
     * least eleven segments are needed.
     */
    private void showTempFromMsgString(String msgString){
        String[] msgs = msgString.split("::");
        time = msgs[4];
        DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(),
                ProviderManager.getAccountProvider().getUsername(3)).getDeviceById(Integer.parseInt(msgs[1]) - 1000000);
        if(deviceEntity != null){
            device = deviceEntity.toDevice();
            ChannelEntity channelEntity = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(),
                    ProviderManager.getAccountProvider().getUsername(3)).getChannelBySNAndNum(deviceEntity.getSN(), Integer.parseInt(msgs[2]));
            if(channelEntity != null){
                mView.get().showMessage(deviceEntity.getDeviceName() + "-" +
                        channelEntity.getName(), time);
            }
        }
        String tempInfo = msgs[10];
        try {
            JSONObject jsonObject = new JSONObject(tempInfo);
            double highTemp = 0;
            if (jsonObject.has("HighTemp")) {
                highTemp = jsonObject.getDouble("HighTemp");
            }
            int tempType = 0;
            if (jsonObject.has("TempType")) {
                tempType = jsonObject.getInt("TempType");
            }
            int tempUnit = 0;
            if (jsonObject.has("TempUnit")) {
                tempUnit = jsonObject.getInt("TempUnit");
            }
            String temp = String.format("%.1f", highTemp);
            String htemp = temp + (tempUnit == 0 ? "℃" : tempUnit == 1 ? "℉" : tempUnit == 2 ? "K" : "");
            if (!jsonObject.has("HighTemp") && !jsonObject.has("TempUnit")) {
                htemp = "";
            }
            mView.get().showTemperature(htemp, tempType);
            // Unlike showAlarmInfo, the offset and image array come from the JSON segment.
            // getString throws when either key is missing, the catch swallows it, and the download
            // is skipped.
            JSONArray imageDescOffset = new JSONArray(jsonObject.getString("imageDescOffset"));
            if (imageDescOffset.length() <= 1) {
                mView.get().showStatus(1);
            }
            srcImageArray = jsonObject.getString("srcImageArray");
            this.imageDescOffset = jsonObject.getString("imageDescOffset");
            downloadTempImages();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Resolves the device by UID through the shared device manager rather than the DAO. The
     * channel name stays empty when the device or channel is not found, but the message is still
     * shown.
     */
    private void showPushMsgDetail(PushMsgHolder holder){
        String devName = holder.getmStrDevName();
        String channelName = "";
        device = DeviceManager.instance().getDeviceByUID(holder.getmStrUID());
        if (device != null) {
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), holder.getmRealChannelNum());
            if (channel != null) {
                channelName = channel.getName();
            }
        }
        time = holder.getmStrDateTime();
        mView.get().showMessage(devName + "-" + channelName, time);
        LogHelper.d("blue", "eventDetail = " + holder.getmEventDetail(), null);
        // With an empty event detail, only the name and time are shown and no download starts.
        if (!TextUtils.isEmpty(holder.getmEventDetail())) {
            try {
                JSONObject jsonObject = new JSONObject(holder.getmEventDetail());
                if(jsonObject.has("VisSceneImagePath")){
                    visSceneImagePath = jsonObject.getString("VisSceneImagePath");
                }
                if (jsonObject.has("ObjPath")) {
                    objPath = jsonObject.getString("ObjPath");
                }
                double highTemp = 0;
                if (jsonObject.has("HighTemp")) {
                    highTemp = jsonObject.getDouble("HighTemp");
                }
                int tempType = 0;
                if (jsonObject.has("TempType")) {
                    tempType = jsonObject.getInt("TempType");
                }
                int tempUnit = 0;
                if (jsonObject.has("TempUnit")) {
                    tempUnit = jsonObject.getInt("TempUnit");
                }
                String temp = String.format("%.1f", highTemp);
                String htemp = temp + (tempUnit == 0 ? "℃" : tempUnit == 1 ? "℉" : tempUnit == 2 ? "K" : "");
                if (!jsonObject.has("HighTemp") && !jsonObject.has("TempUnit")) {
                    htemp = "";
                }
                mView.get().showTemperature(htemp, tempType);
                // Both downloads need a resolved device. Each path is skipped when empty or the
                // literal "null", showing alarm level 2 or status 1 instead. Each task runs on a
                // newly created cached thread pool and reports back to this presenter.
                if (device != null) {
                    if (TextUtils.isEmpty(visSceneImagePath) || "null".equals(visSceneImagePath)) {
                        mView.get().showAlarmLevel(2);
                    } else {
                        mView.get().showAlarmLevel(1);
                        AnatomyTempDetectDownLoadCaptureTask
                                task = new AnatomyTempDetectDownLoadCaptureTask(device, holder.getmDeviceId(), visSceneImagePath, time, this);
                        task.executeOnExecutor(Executors.newCachedThreadPool());
                    }
                    if(TextUtils.isEmpty(objPath) || "null".equals(objPath)){
                        mView.get().showStatus(1);
                    }else{
                        mView.get().showErrorCode(1);
                        AnatomyTempDetectDownLoadDataBaseTask task = new AnatomyTempDetectDownLoadDataBaseTask(device, holder.getmDeviceId(),
                                objPath, time, this);
                        task.executeOnExecutor(Executors.newCachedThreadPool());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startDetect() {
        // The extras-based paths rerun the whole image download; the push path repeats only the
        // database download with the stored objPath.
        if(listTempException || notifyTempException){
            downloadTempImages();
        }else{
            mView.get().showErrorCode(1);
            AnatomyTempDetectDownLoadDataBaseTask task = new AnatomyTempDetectDownLoadDataBaseTask(device, holder.getmDeviceId(),
                    objPath, time, this);
            task.executeOnExecutor(Executors.newCachedThreadPool());
        }

    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent != null){
            notifyTempException = intent.getBooleanExtra("notifyTempException", false);
            listTempException = intent.getBooleanExtra("listTempException", false);
            if(notifyTempException){
                showTempFromMsgString(intent.getStringExtra("msg"));
            }else if(listTempException){
                showAlarmInfo((UniAlarmMessageInfo) intent.getSerializableExtra("messageInfo"));
            }else{
                holder = (PushMsgHolder) intent.getSerializableExtra("msgHolder");
                showPushMsgDetail(holder);
            }
        }
    }

    @Override
    public void refreshTemperature() {
        // Mirrors startDetect, but the push path repeats only the capture download with the stored
        // visSceneImagePath.
        if(listTempException || notifyTempException){
            downloadTempImages();
        }else{
            mView.get().showAlarmLevel(1);
            AnatomyTempDetectDownLoadCaptureTask task = new AnatomyTempDetectDownLoadCaptureTask(device, holder.getmDeviceId(),
                    visSceneImagePath, time, this);
            task.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    @Override
    public void onCaptureDownloaded(int errorCode, String capturePath) {
        // Success needs both error code 0 and a non-null path; the result image then shows with
        // alarm level 0, otherwise it is cleared and the level set to 2.
        if(errorCode == 0 && capturePath != null){
            mView.get().showResult(true , capturePath);
            mView.get().showAlarmLevel(0);
        }else{
            mView.get().showResult(false, "");
            mView.get().showAlarmLevel(2);
        }
    }

    @Override
    public void onDataBaseDownloaded(int errorCode, String dataBasePath) {
        // Same rule as onCaptureDownloaded, applied to the detect-state area and the error-code
        // indicator.
        if(errorCode == 0 && dataBasePath != null){
            mView.get().showDetectState(true, dataBasePath);
            mView.get().showErrorCode(0);
        }else{
            mView.get().showDetectState(false, "");
            mView.get().showErrorCode(2);
        }
    }
}
