/*
 * Shows a personal unbind-device message and lets the user answer it. dispatchIntentData reads the
 * serialized message from the Intent and shows its time, the deviceId and deviceCatalog fields of
 * its JSON content, and its current status. It also keeps the message uuid. unbindDevice and
 * loadDetail each send an answer for that uuid on a background thread, passing true or false. On
 * success they post an EventBus event carrying the message id and the same flag. Both answers
 * depend on dispatchIntentData having stored the message and uuid first.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.UnBindDeviceMessageDetailConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UnBindDeviceMessageDetailPresenter<T extends UnBindDeviceMessageDetailConstract.View> extends BasePresenter<T> implements UnBindDeviceMessageDetailConstract.Presenter {
    /**
     * Kept so the success handlers can put its id into the posted event.
     */
    private UniUserPushMessageInfo pushMessageInfo;
    /**
     * Stays null if the content has no uuid key, and is then passed as is to dealUnbindMessage.
     */
    private String messageUuid;
    private Context context;

    public UnBindDeviceMessageDetailPresenter(T view,Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            pushMessageInfo = (UniUserPushMessageInfo) intent.getSerializableExtra("detail");
            if (pushMessageInfo != null){
                try {
                    // The time is formatted as yy/MM/dd HH:mm:ss and shown through showDeviceName.
                    String time = TimeUtils.long2String(pushMessageInfo.getTime(),"yy/MM/dd HH:mm:ss");
                    mView.get().showDeviceName(time);;
                    // Parse errors at any later step stop the remaining view updates. Fields
                    // already shown stay as set.
                    JSONObject jsonObject = new JSONObject(pushMessageInfo.getContent());
                    if (jsonObject.has("deviceId")){
                        mView.get().showReason(jsonObject.getString("deviceId"));
                    }
                    if (jsonObject.has("deviceCatalog")){
                        mView.get().showDeviceSn(jsonObject.getString("deviceCatalog"));
                    }
                    if (jsonObject.has("uuid")){
                        messageUuid = jsonObject.getString("uuid");
                    }
                    if (jsonObject.has("messageStatus")){
                        String status = jsonObject.getString("messageStatus");
                        // Status 00 hides both the state and the deal-time rows. Any other status
                        // passes View.GONE to showUnbindErrorCode.
                        if ("00".equals(status)){
                            mView.get().showUnbindErrorCode(0);
                            mView.get().showUnbindState(View.GONE,"");
                            mView.get().showUnbindError(View.GONE,"");
                        }else {
                            mView.get().showUnbindErrorCode(View.GONE);
                            if ("01".equals(status)){
                                mView.get().showUnbindState(View.VISIBLE,context.getString(R.string.deal_agreee));
                                if (jsonObject.has("messageDealTime")){
                                    // The deal time is read in seconds and multiplied by 1000
                                    // before formatting. For example, 90 becomes 90000.
                                    long dealTime = jsonObject.getLong("messageDealTime");
                                    String dealTimeStr = TimeUtils.long2String(dealTime*1000,"yy/MM/dd HH:mm:ss");
                                    mView.get().showUnbindError(View.VISIBLE,dealTimeStr);
                                }
                            }else if ("02".equals(status)){
                                mView.get().showUnbindState(View.VISIBLE,context.getString(R.string.deal_refuse));
                                if (jsonObject.has("messageDealTime")){
                                    long dealTime = jsonObject.getLong("messageDealTime");
                                    String dealTimeStr = TimeUtils.long2String(dealTime*1000,"yy/MM/dd HH:mm:ss");
                                    mView.get().showUnbindError(View.VISIBLE,dealTimeStr);
                                }
                            }else if ("03".equals(status)){
                                // Status 03 shows the timeout text with "--" in place of a deal
                                // time. Other unknown codes change only the error code.
                                mView.get().showUnbindState(View.VISIBLE,context.getString(R.string.deal_time_out));
                                mView.get().showUnbindError(View.VISIBLE,"--");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a true answer. A progress dialog stays up until the handler runs on the handler side.
     */
    @Override
    public void unbindDevice() {
        mView.get().showProgressDialog(R.string.common_msg_wait,false);
        final LCBusinessHandler businessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message message) {
                mView.get().hideProgressDialog();
                // Only what == 1 with a true result in obj counts as success. An error toast is
                // shown only when obj carries a BusinessException.
                if (message.what == 1 && Boolean.TRUE.equals(message.obj)){
                    // Marks the message with messageStatus true so listeners of the event can
                    // update the message by its id.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("messageStatus",true);
                    bundle.putLong("msgId",pushMessageInfo.getId());
                    EventBus.getDefault().post(new UniMessageEvent("event_message_personal_unbind_device",bundle));
                    mView.get().showUnbindDone();
                }else if (message.obj instanceof BusinessException) {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) message.obj,context),Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Runs on the RxThread worker. The boolean result is posted as obj with what set
                // to 1.
                boolean status = ProviderManager.getSaasService().dealUnbindMessage(true, messageUuid, 15000);
                businessHandler.obtainMessage(1,status).sendToTarget();
            }
        };
        // Registered with the presenter's subscriptions through addRxSubscription.
        addRxSubscription(new RxThread().createThread(subscribe));
    }

    /**
     * Same flow as unbindDevice but sends false, and on success posts messageStatus false.
     */
    @Override
    public void loadDetail() {
        mView.get().showProgressDialog(R.string.common_msg_wait,false);
        final LCBusinessHandler businessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message message) {
                mView.get().hideProgressDialog();
                // Only what == 1 with a true obj counts as success. A false result only closes the
                // dialog.
                if (message.what == 1 && Boolean.TRUE.equals(message.obj)){
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("messageStatus",false);
                    bundle.putLong("msgId",pushMessageInfo.getId());
                    EventBus.getDefault().post(new UniMessageEvent("event_message_personal_unbind_device",bundle));
                    mView.get().showUnbindDone();
                }else if (message.obj instanceof BusinessException) {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) message.obj,context),Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Passes false as the first argument to dealUnbindMessage. The rest matches
                // unbindDevice.
                boolean status = ProviderManager.getSaasService().dealUnbindMessage(false, messageUuid, 15000);
                businessHandler.obtainMessage(1,status).sendToTarget();
            }
        };
        addRxSubscription(new RxThread().createThread(subscribe));
    }
}
