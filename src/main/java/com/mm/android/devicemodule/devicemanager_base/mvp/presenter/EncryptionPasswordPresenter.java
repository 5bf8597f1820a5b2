/*
 * Sets or changes a device's video-encryption password through the model, and picks the path from
 * the type string. A SettingPassword request goes through setPassword, whose handler can chain
 * into modifyPassword once the model returns an access token. ModifyPassword and ForgetPassword
 * requests go straight to modifyPassword with the caller's token. Each path builds a
 * VideoEncryHandler that shows a wait dialog on start and reports the result to the view held in
 * mView.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.helper.DevManagerConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.EncryptionPasswordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.EncryptionPasswordModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IEncryptionPassword;
import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.dmss.event.CommonPlayEvent;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.greenrobot.eventbus.EventBus;

public class EncryptionPasswordPresenter<T extends EncryptionPasswordConstract.View, F extends IEncryptionPassword> extends BasePresenter<T> implements EncryptionPasswordConstract.Presenter {

    /**
     * Always an EncryptionPasswordModel, assigned by initModel through an unchecked cast to F, so
     * nothing checks the actual F at runtime.
     */
    private F model;

    public EncryptionPasswordPresenter(T view) {
        super(view);
        initModel();
    }

    private void initModel() {
        model = (F) new EncryptionPasswordModel();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
    }

    /**
     * The type is matched against the enum constant names, so any other string, or null, does
     * nothing. For the modify and forget types, a null or empty accessToken also returns without
     * calling the model or touching the view.
     */
    @Override
    public void setEncryptionPassword(final int deviceId, final String devSN, final String pwd, final String password, final String type, String accessToken) {
        if (DevManagerConstantHelper.PasswordType.SettingPassword.name().equals(type)) {
            setPassword(deviceId, devSN, pwd, password);
        } else if (DevManagerConstantHelper.PasswordType.ModifyPassword.name().equals(type)
                || DevManagerConstantHelper.PasswordType.ForgetPassword.name().equals(type)) {
            if (!TextUtils.isEmpty(accessToken)) {
                modifyPassword(deviceId, devSN, pwd, password, accessToken);
            }
        }
    }

    /**
     * Holds the handler of the latest setPassword call; each call replaces it.
     */
    VideoEncryHandler settingHandler;

    /**
     * Asks the model to set the password, and on success may follow with modifyPassword using the
     * access token from the reply, so one user action can make two model calls.
     */
    private void setPassword(final int deviceId, final String devSN, final String pwd, final String password) {
        settingHandler = new VideoEncryHandler(mView) {
            @Override
            public void handleBusinessFinally(Message msg) {

                // A what of 1 is the success branch; msg.obj is cast to VerifyEncryptInfo and may
                // be null.
                if (msg != null && msg.what == 1) {
                    VerifyEncryptInfo verifyEncryptInfo = (VerifyEncryptInfo) msg.obj;
                    LogUtil.d("lyw", "handleSettingPassword verifyEncryptInfo:" + verifyEncryptInfo);
                    // With app type 101, the reply's info is not used: the dialog closes and a
                    // CLOUD_PWD_MODIFY_ACTION event is posted with pwd, devSN and deviceId as a
                    // string, the same event that modifyPassword posts on success.
                    if(ProviderManager.getAppProvider().getAppType() == 101){
                        mView.get().hideProgressDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("Pwd",pwd);
                        bundle.putString("devSN", devSN);
                        bundle.putString("deviceId", String.valueOf(deviceId));
                        EventBus.getDefault().post(new CommonPlayEvent(CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION,bundle));
                        mView.get().showSetFailed();
                    }else if (verifyEncryptInfo != null) {
                        // The dialog is not hidden on this path; if the token is non-empty, the
                        // modify handler started below hides it in its onCompleted.
                        String accessToken = verifyEncryptInfo.getAccessToken();
                        if (!TextUtils.isEmpty(accessToken)) {
                            modifyPassword(deviceId, devSN, pwd, password, accessToken);
                        } else {
                            mView.get().hideProgressDialog();
                            mView.get().showToastInfo(R.string.emap_save_failed);
                        }
                    }else {
                        mView.get().hideProgressDialog();
                    }

                } else {
                    // Every failure hides the dialog; an arg1 of 2027 calls onPasswordSet, and any
                    // other failure, including a null message, shows the save-failed toast.
                    mView.get().hideProgressDialog();
                    if (msg != null && msg.arg1 == 2027) {
                        mView.get().onPasswordSet();
                    } else {
                        mView.get().showToastInfo(R.string.emap_save_failed);
                    }
                }
            }

            @Override
            public void onStart() {
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
            }


            // Left empty because handleBusinessFinally hides the dialog itself in every branch
            // except the one that chains into modifyPassword.
            @Override
            protected void onCompleted() {

            }
        };

        // App type 101 sends the new password with the set request; other types send an empty
        // string, and password then reaches the model only through the chained modifyPassword
        // call.
        if(ProviderManager.getAppProvider().getAppType() == 101){
            model.setPassword(devSN, password, settingHandler);
        }else {
            model.setPassword(devSN, "", settingHandler);
        }
    }

    /**
     * Holds the handler of the latest modifyPassword call; each call replaces it.
     */
    VideoEncryHandler modifyHandler;

    /**
     * Sends the new password with an access token to the model, and on success broadcasts the
     * change on the default EventBus for other screens.
     */
    private void modifyPassword(final int deviceId, final String devSN, final String pwd, final String password, String accessToken) {
        LogUtil.d("lyw", "handleModifyPassword:" + devSN);
        modifyHandler = new VideoEncryHandler(mView) {
            @Override
            public void handleBusinessFinally(Message msg) {
                if (msg != null && msg.what == 1) {
                    // The bundle carries pwd, while the model received password, so these two
                    // arguments play different roles and must not be swapped.
                    Bundle bundle = new Bundle();
                    bundle.putString("Pwd",pwd);
                    bundle.putString("devSN", devSN);
                    bundle.putString("deviceId", String.valueOf(deviceId));
                    EventBus.getDefault().post(new CommonPlayEvent(CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION,bundle));
                    mView.get().showSetFailed();
                } else {
                    mView.get().showToastInfo(R.string.emap_save_failed);
                }
            }

            @Override
            protected void onCompleted() {
                // The dialog is hidden here rather than in handleBusinessFinally.
                mView.get().hideProgressDialog();
            }

            @Override
            public void onStart() {
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
            }
        };

        model.modifyPassword(devSN, password, accessToken, modifyHandler);
    }
}
