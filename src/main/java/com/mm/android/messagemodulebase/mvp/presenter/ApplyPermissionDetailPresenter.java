/*
 * Presents a permission or device-share request message. dispatchIntentData reads the serialized
 * message under "detail", parses its JSON content by message type, stores company, apply and
 * device identifiers, and fills the view with the time, tip text, a device list and a status code.
 * For the reverse-share type, approvePermission passes false to handleReverseShare, which sends a
 * reply on a background thread and posts an event when it completes. rejectPermission passes true,
 * which opens the share-device page with the listed devices. Other types make both calls do
 * nothing, and handleReverseShare reads fields that only dispatchIntentData sets.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.ApplyPermissionDetailConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.ApplyPermissionBean;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyPermissionDetailPresenter<T extends ApplyPermissionDetailConstract.View>
        extends BasePresenter<T> implements ApplyPermissionDetailConstract.Presenter{

    /**
     * Message read from the intent; approvePermission and rejectPermission call getType on it, so
     * it must be set before either runs.
     */
    private UniUserPushMessageInfo pushMessageInfo;
    /**
     * Set only for the reverse-share type and sent with the server reply.
     */
    private String applyId;
    private String deviceId;
    /**
     * Set by the applyPermission and reverse-share branches; passed to the share page.
     */
    private String companyId;
    private String companyName;
    private String remainHours;
    /**
     * Shared background runner for the reply task; loadDetail calls uninit on this same instance.
     */
    private RxThread rxThread;
    private Context context;
    /**
     * Built only in the reverse-share branch and iterated by handleReverseShare when reverse is
     * true.
     */
    private List<ApplyPermissionBean> permissionBeans;

    public ApplyPermissionDetailPresenter(T view,Context context) {
        super(view);
        this.context = context;
        rxThread = new RxThread();
    }

    @Override
    public void approvePermission() {
        // Compared case-insensitively, matching the reverse-share branch in dispatchIntentData.
        if(pushMessageInfo.getType().equalsIgnoreCase("reverseShareDevice")){
            handleReverseShare(false);
        }
    }

    @Override
    public void rejectPermission() {
        if(pushMessageInfo.getType().equalsIgnoreCase("reverseShareDevice")){
            handleReverseShare(true);
        }
    }

    public void handleReverseShare(final boolean reverse){
        if(reverse){
            ArrayList<String> deleteDevice = new ArrayList<>();
            ArrayList<Device> onlineDevice = new ArrayList<>();
            DeviceDao instance = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountProvider().getUsername(3));
            // Splits the listed serials: one found in the account's local DAO is added as a full
            // Device under "devices"; one not found goes to "deleteDevices" as a bare serial.
            for (ApplyPermissionBean permissionBean : permissionBeans) {
                DeviceEntity deviceEntity = instance.getDeviceBySN(permissionBean.getDeviceSN());
                if (deviceEntity != null) {
                    onlineDevice.add(deviceEntity.toDevice());
                } else {
                    deleteDevice.add(permissionBean.getDeviceSN());
                }
            }
            Intent intent = new Intent();
            intent.putExtra("devices", onlineDevice);
            intent.putExtra("companyId", companyId);
            intent.putExtra("companyName", companyName);
            intent.putExtra("msgId", pushMessageInfo.getId());
            intent.putExtra("deleteDevices", deleteDevice);
            intent.setClass(context, ProviderManager.getDeviceShareProvider().getShareDeviceActivityClass());
            // The share page is started for a result with request code 99, so the caller's result
            // handler can match it on return.
            mView.get().startPageForResult(intent, 99);
        }else {
            mView.get().showProgressDialog(R.string.common_msg_wait,false);
            // Hides the progress dialog first in either case. what 1 posts a UniMessageEvent
            // carrying reverseStatus and msgId, then shows success. Any other what casts msg.obj
            // to BusinessException to build the toast text.
            LCBusinessHandler handler = new LCBusinessHandler(context) {
                @Override
                public void handleBusiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if(msg.what == 1){
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("reverseStatus",reverse);
                        bundle.putLong("msgId",pushMessageInfo.getId());
                        EventBus.getDefault().post(new UniMessageEvent("event_message_personal_reverse_share_device", bundle));
                        mView.get().showApplySuccess();
                    }else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                    }
                }
            };
            BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() throws BusinessException {
                    UniUserInfo userInfo = ProviderManager.getUserProvider().getUserInfo();
                    String identifier;
                    // The phone is used only when the email is empty and the phone is not;
                    // otherwise the email is used, even when it is empty.
                    if (TextUtils.isEmpty(userInfo.getEmail()) && !TextUtils.isEmpty(userInfo.getPhone())) {
                        identifier = userInfo.getPhone();
                    } else {
                        identifier = userInfo.getEmail();
                    }
                    // reverse selects "01", otherwise "02"; this branch runs only when reverse is
                    // false, so "02" is sent.
                    String result = reverse ? "01" : "02";
                    boolean response = ProviderManager.getMessageProvider().replyReverseShare(identifier, result, applyId, String.valueOf(pushMessageInfo.getId()), 15000);
                    // Posts what 1 with the boolean reply as obj whatever its value, so the
                    // handler treats any completed call as success.
                    handler.obtainMessage(1,response).sendToTarget();
                }
            };
            rxThread.createThread(task);
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent != null){
            pushMessageInfo = (UniUserPushMessageInfo) intent.getSerializableExtra("detail");
            if(pushMessageInfo != null){
                try {
                    // The time is shown before the content is parsed, so it still appears when the
                    // JSON later fails to parse.
                    String time = TimeUtils.long2String(pushMessageInfo.getTime(), "yy/MM/dd HH:mm:ss");
                    mView.get().showPermissionMessage(time);
                    JSONObject jsonObject = new JSONObject(pushMessageInfo.getContent());
                    // In every branch, getString throws for a missing key; the catch swallows it
                    // and skips the remaining view calls.
                    if("applyPermission".equals(pushMessageInfo.getType())){
                        String email = jsonObject.getString("companyEmail");
                        String ownerId = jsonObject.getString("ownerId");
                        companyId = jsonObject.getString("companyId");
                        String authType = jsonObject.getString("authType");
                        remainHours = jsonObject.getString("remainHours");
                        deviceId = jsonObject.getString("deviceId");
                        // The parsed value is discarded; this only checks that remainHours is
                        // numeric. A NumberFormatException is not a JSONException, so this catch
                        // does not handle it.
                        Integer.parseInt(remainHours);
                        mView.get().showPermissionList(false, null);
                        // messageStatus "00" maps to code 0; any other value maps to 8.
                        mView.get().showApplyErrorCode("00".equals(jsonObject.getString("messageStatus")) ? 0 : 8);
                    }else if("browToClientDeviceShare".equals(pushMessageInfo.getType())){
                        String email = jsonObject.getString("companyEmail");
                        deviceId = jsonObject.getString("deviceId");
                        // The company email is masked with getSecretEmail before it is put into
                        // the tip text.
                        mView.get().showTip(String.format(context.getString(R.string.apply_permission), StringHelper.getSecretEmail(email)));
                        String name = jsonObject.getString("deviceName");
                        String catalog = jsonObject.getString("deviceCatalog");
                        ApplyPermissionBean bean = new ApplyPermissionBean();
                        bean.setDeviceName(name);
                        bean.setDeviceSN(deviceId);
                        bean.setDeviceCatalog(catalog);
                        List<ApplyPermissionBean> beans = new ArrayList<>();
                        beans.add(bean);
                        mView.get().showPermissionList(true, beans);
                        mView.get().showApplyErrorCode("00".equals(jsonObject.getString("messageStatus")) ? 0 : 8);
                    }else if("reverseShareDevice".equalsIgnoreCase(pushMessageInfo.getType())){
                        String email = jsonObject.getString("companyEmail");
                        companyName = jsonObject.getString("companyName");
                        mView.get().showTip(String.format(context.getString(R.string.apply_permission), companyName));
                        applyId = jsonObject.getString("applyId");
                        companyId = jsonObject.getString("companyId");
                        permissionBeans = new ArrayList<>();
                        DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountProvider().getUsername(3));
                        JSONArray array = new JSONArray(jsonObject.getString("deviceList"));
                        for(int i = 0;i < array.length();i++){
                            JSONObject object = array.getJSONObject(i);
                            ApplyPermissionBean bean = new ApplyPermissionBean();
                            String deviceCode = "";
                            // A missing deviceCode or deviceCatalog becomes an empty string; the
                            // empty code is still used for the DAO lookup below.
                            if(object.has("deviceCode")){
                                deviceCode = object.getString("deviceCode");
                                bean.setDeviceSN(deviceCode);
                            }else {
                                bean.setDeviceSN(deviceCode);
                            }
                            if(object.has("deviceCatalog")){
                                bean.setDeviceCatalog(object.getString("deviceCatalog"));
                            }else {
                                bean.setDeviceCatalog("");
                            }
                            // prefer the locally stored device name when the device is known
                            DeviceEntity deviceEntity = deviceDao.getDeviceBySN(deviceCode);
                            // Without a local match, the JSON deviceName is used, or an empty
                            // string when that key is also absent.
                            if(deviceEntity != null){
                                bean.setDeviceName(deviceEntity.getDeviceName());
                            }else if(object.has("deviceName")){
                                bean.setDeviceName(object.getString("deviceName"));
                            }else {
                                bean.setDeviceName("");
                            }
                            permissionBeans.add(bean);
                        }
                        mView.get().showPermissionList(true, permissionBeans);
                        mView.get().showApplyErrorCode("00".equals(jsonObject.getString("messageStatus")) ? 0 : 8);
                    }else {
                        // Any other type shows no device list and always shows code 8, whatever
                        // its messageStatus.
                        String email = jsonObject.getString("companyEmail");
                        deviceId = jsonObject.getString("deviceId");
                        mView.get().showPermissionList(false, null);
                        mView.get().showApplyErrorCode(8);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void loadDetail() {
        // Calls uninit on the shared RxThread if there is one and does nothing else;
        // handleReverseShare keeps submitting to that same instance afterward.
        RxThread rxThread = this.rxThread;
        if (rxThread != null) {
            rxThread.uninit();
        }
    }
}
