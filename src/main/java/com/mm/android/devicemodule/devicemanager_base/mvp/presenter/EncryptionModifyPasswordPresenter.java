/*
 * Changes a device password from an old and a new value. modifyPassword encodes both passwords,
 * with the RTSP auth form or LCOpenSDK for app type 101, and calls model.changePassword. For app
 * type 101 a successful reply finishes the change right away: it posts CLOUD_PWD_MODIFY_ACTION and
 * calls onModifySuccess. For other apps the reply carries a VerifyEncryptInfo; when it is valid,
 * its access token drives commitNewPassword, which encodes the new password again and calls
 * model.commitPassword. devSn and deviceId must be set through a dispatch method before
 * modifyPassword runs.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.EncryptionModifyPasswordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.EncryptionModifyPasswordModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IEncryptionModifyPassword;
import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.event.CommonPlayEvent;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

public class EncryptionModifyPasswordPresenter<T extends EncryptionModifyPasswordConstract.View, F extends IEncryptionModifyPassword> extends BasePresenter<T> implements EncryptionModifyPasswordConstract.Presenter {


    protected F model;
    /**
     * Application context taken from the provider; it is used only to load error strings.
     */
    Context context = ProviderManager.getAppProvider().getAppContext();
    private VideoEncryHandler modifyHandler;
    private VideoEncryHandler commitHandler;
    String devSn;
    int deviceId;

    public EncryptionModifyPasswordPresenter(T view) {
        super(view);
        initModel();
    }

    private void initModel() {
        model = (F) new EncryptionModifyPasswordModel();
    }

    @Override
    public void modifyPassword(final String oldPwd, final String password) {
        // The old password is encoded with the same serial so the current password can be checked.
        String rtspAuthPassword = StringUtils.getRTSPAuthPassword(oldPwd, devSn);
        String rtspPassword = StringUtils.getRTSPAuthPassword(password, devSn);
        // app type 101 sends the passwords encrypted by LCOpenSDK instead of the RTSP auth form
        if (ProviderManager.getAppProvider().getAppType() == 101) {
            // Sized from the old password's length: 5 characters give 5/16*16 = 0, then 16*4/3 =
            // 21, for 3+21+2 = 26 bytes.
            byte[] encryptKey = new byte[3 + (((16 + oldPwd.length() / 16 * 16) * 4) / 3) + 2];
            int[] keylen = {0};
            LCOpenSDK_Crypter.encryptDeviceInfo(oldPwd.getBytes(), oldPwd.getBytes().length, devSn, ProviderManager.getAppProvider().getCryptKey(), encryptKey, keylen);
            try {
                rtspAuthPassword = new String(encryptKey, 0, keylen[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A separate buffer sized from the new password, since the two passwords can differ in
            // length.
            byte[] encryptKey2 = new byte[3 + (((16 + password.length() / 16 * 16) * 4) / 3) + 2];
            int[] keylen2 = {0};
            LCOpenSDK_Crypter.encryptDeviceInfo(password.getBytes(), password.getBytes().length, devSn, ProviderManager.getAppProvider().getCryptKey(), encryptKey2, keylen2);
            try {
                rtspPassword = new String(encryptKey2, 0, keylen2[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        modifyHandler = new VideoEncryHandler(mView) {
            @Override
            public void onStart() {
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
            }

            // Left empty so the dialog stays visible if the commit step follows; each branch below
            // hides it itself.
            @Override
            protected void onCompleted() {

            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (!mView.get().isViewActive()) return;
                if (msg.what == 1) {
                    // App type 101 has no commit step; a successful change reply is final.
                    if (ProviderManager.getAppProvider().getAppType() == 101) {
                        mView.get().hideProgressDialog();
                        Bundle mBundle = new Bundle();
                        mBundle.putString("Pwd", password);
                        mBundle.putString("devSN", devSn);
                        mBundle.putString("deviceId", String.valueOf(deviceId));
                        EventBus.getDefault().post(new CommonPlayEvent(CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION, mBundle));
                        mView.get().onModifySuccess();
                    } else {
                        // Other app types get a VerifyEncryptInfo whose access token authorizes
                        // the commit.
                        VerifyEncryptInfo info = (VerifyEncryptInfo) msg.obj;
                        if (info.isValid()) {
                            commitNewPassword(devSn, password, info.getAccessToken());
                        } else {
                            mView.get().hideProgressDialog();
                            // An invalid verification shows the same password-error text as the
                            // "OP1009" case below.
                            mView.get().showModifyError(context.getString(R.string.common_msg_pwd_modify_pwd_error));

                        }
                    }
                } else {
                    mView.get().hideProgressDialog();
                    if (msg.obj instanceof BusinessException) {
                        BusinessException ex = (BusinessException) msg.obj;
                        // Only the string code "OP1009" maps to the password-error text; other
                        // BusinessExceptions show a localized tip, and non-business failures show
                        // nothing.
                        if (ex != null && "OP1009".equals(ex.errorCodeString)) {
                            mView.get().showModifyError(context.getString(R.string.common_msg_pwd_modify_pwd_error));
                        } else {
                            mView.get().showModifyError(UniBusinessErrorTip.getErrorTip(ex, mView.get().getContextInfo(), new int[0]));
                        }
                    }
                }
            }
        };

        // Both values are already encoded for the current app type.
        model.changePassword(devSn, rtspAuthPassword, rtspPassword, modifyHandler);
    }

    private void commitNewPassword(String devSn, String password, String accessToken) {
        // Encodes with the devSn field; the only caller passes that same field, so the field and
        // the parameter agree.
        String rtspPassword = StringUtils.getRTSPAuthPassword(password, this.devSn);
        if (ProviderManager.getAppProvider().getAppType() == 101) {
            byte[] encryptKey = new byte[3 + (((16 + password.length() / 16 * 16) * 4) / 3) + 2];
            int[] keylen = {0};
            LCOpenSDK_Crypter.encryptDeviceInfo(password.getBytes(), password.getBytes().length, this.devSn, ProviderManager.getAppProvider().getCryptKey(), encryptKey, keylen);
            try {
                rtspPassword = new String(encryptKey, 0, keylen[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        commitHandler = new VideoEncryHandler(mView) {
            @Override
            public void onStart() {
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
            }

            @Override
            protected void onCompleted() {
                // Hides the dialog that stayed up from the change step.
                mView.get().hideProgressDialog();
            }

            @Override
            public void handleBusinessFinally(Message msg) {
                if (msg != null && msg.what == 1) {
                    Bundle mBundle = new Bundle();
                    // Posts the plain new password with the serial and id, the same bundle shape
                    // as the app type 101 path.
                    mBundle.putString("Pwd", password);
                    mBundle.putString("devSN", EncryptionModifyPasswordPresenter.this.devSn);
                    mBundle.putString("deviceId", String.valueOf(EncryptionModifyPasswordPresenter.this.deviceId));
                    EventBus.getDefault().post(new CommonPlayEvent(CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION, mBundle));

                    mView.get().onModifySuccess();
                } else {
                    // A null message or any failure shows the generic save-failed toast.
                    mView.get().showToastInfo(R.string.emap_save_failed);
                }
            }
        };
        model.commitPassword(devSn, rtspPassword, accessToken, commitHandler);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle!=null){
            devSn =  bundle.getString("devSN");
            // getInt returns 0 when the key is missing.
            deviceId = bundle.getInt("deviceId");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent!=null){
            // Reads through getExtras, so the intent must carry extras.
            devSn =  intent.getExtras().getString("devSN");
            deviceId = intent.getExtras().getInt("deviceId");
        }
    }
}
