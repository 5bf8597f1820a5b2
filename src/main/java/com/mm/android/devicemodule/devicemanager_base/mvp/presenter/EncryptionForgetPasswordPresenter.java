/*
 * Resets a device password in three steps. requestResetCode asks the model to send a verification
 * code for the account. resetPassword puts the entered code on accountInfo and has the model check
 * it. When that check succeeds, the returned access token goes to commitResetPassword, which sends
 * the encoded new password. Each step builds a fresh VideoEncryHandler: its onStart and
 * onCompleted show and hide the progress dialog, and handleBusinessFinally routes the result to
 * the view. devSn, deviceId and accountInfo must come from dispatchBundleData or
 * dispatchIntentData first; when accountInfo is null, both requests are skipped without any
 * feedback.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.EncryptionForgetPasswordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.EncryptionForgetPasswordModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IEncryptionForgetPassword;
import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.event.CommonPlayEvent;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

public class EncryptionForgetPasswordPresenter<T extends EncryptionForgetPasswordConstract.View, F extends IEncryptionForgetPassword> extends BasePresenter<T> implements EncryptionForgetPasswordConstract.Presenter {


    /**
     * Created in the constructor as an EncryptionForgetPasswordModel through an unchecked cast to
     * F.
     */
    protected F model;
    /**
     * Each handler field is replaced every time its step is started.
     */
    private VideoEncryHandler<T> validCodeHandler;
    private VideoEncryHandler<T> checkCodeHandler;
    private VideoEncryHandler modifyPwdHandler;

    protected UniAccountUniversalInfo accountInfo;
    private String devSn;
    /**
     * Stays 0 if the intent has no "deviceId" extra; it is only forwarded, as a string, in the
     * success event.
     */
    private int deviceId;

    public EncryptionForgetPasswordPresenter(T view) {
        super(view);
        initModel();
    }

    private void initModel() {
        model = (F) new EncryptionForgetPasswordModel();
    }

    @Override
    public void requestResetCode() {
        validCodeHandler = new VideoEncryHandler<T>(mView) {
            @Override
            protected void handleBusinessFinally(Message msg) {
                // Stops before touching the view when it is no longer active; the progress dialog
                // is still handled by onCompleted.
                if (!mView.get().isViewActive()) return;
                if (msg.what == 1) {
                    mView.get().showVerifyPage();
                }else {
                    if (msg.obj instanceof BusinessException) {
                        BusinessException exception = (BusinessException) msg.obj;
                        // Error 2026 shows a code error whose key depends on the account type: a
                        // Phone account gets "GetValidCodeToPhone", every other type gets
                        // "GetValidCodeToEmail".
                        if (exception.errorCode == 2026) {
                            mView.get().showCodeError(accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                        } else if (exception.errorCode == 2027) {
                            // Error 2027 leads to showResetSuccess instead of an error message.
                            mView.get().showResetSuccess();
                        } else {
                            // Any other BusinessException shows a localized tip; a failure whose
                            // obj is not a BusinessException shows nothing.
                            mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(exception, mView.get().getContextInfo(), new int[0]));
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
            }

            @Override
            protected void onCompleted() {
                mView.get().hideProgressDialog();
            }
        };
        // Without account info the handler is built but never run, so no progress dialog appears.
        if (accountInfo != null) {
            model.requestValidCode(accountInfo, validCodeHandler);
        }
    }

    @Override
    public void resetPassword(String code,String password) {
        checkCodeHandler = new VideoEncryHandler<T>(mView) {
            @Override
            public void onStart() {
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
            }

            // Left empty so the progress dialog stays visible into the commit step; it is hidden
            // in the failure branch below or by the commit handler.
            @Override
            protected void onCompleted() {

            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (!mView.get().isViewActive()) return;
                LogUtil.d("EncryptionPwd", "checkValidCodeAndCommitPasssWord handleBusinessFinally msg:" + msg.what);
                if (msg.what == 1) {
                    // On success the check returns the access token as a String, which is needed
                    // to commit the new password.
                    String accessToken = (String) msg.obj;
                    mView.get().showEmailAddress(accessToken);
                    // Uses the password captured from this call and the devSn field set at
                    // dispatch time.
                    commitResetPassword(devSn, password, accessToken);
                } else {
                    mView.get().hideProgressDialog();
                    if (msg.obj instanceof BusinessException) {
                        BusinessException ex = (BusinessException) msg.obj;
                        // Only these six codes give feedback; any other failure just hides the
                        // dialog without a message.
                        if (ex.errorCode == 23020 || ex.errorCode == 23021
                                || ex.errorCode == 23022 || ex.errorCode == 2025
                                || ex.errorCode == 2026 || ex.errorCode == 2027) {
                            if (ex.errorCode == 2026) {
                                // 2026 here shows the localized tip and also flags the code field.
                                mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(ex, mView.get().getContextInfo(), new int[0]));
                                mView.get().showCodeError(accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                            } else if (ex.errorCode == 2027) {
                                mView.get().showResetSuccess();
                            } else {
                                mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(ex, mView.get().getContextInfo(), new int[0]));
                            }

                        }

                    }
                }
            }
        };
        if (accountInfo != null) {
            // The code is stored on the shared accountInfo object, which is how the model receives
            // it.
            accountInfo.setValideCode(code);
            model.checkValidCode(accountInfo, checkCodeHandler);
        }

    }

    private void commitResetPassword(String devSn, String password, String accessToken) {

        // The RTSP auth form, derived from the password and the serial, is sent unless the app
        // type is 101.
        String rtspPassword = StringUtils.getRTSPAuthPassword(password, devSn);
        // app type 101 sends the password encrypted by LCOpenSDK instead of the RTSP auth form
        if (ProviderManager.getAppProvider().getAppType() == 101) {
            // Buffer size uses integer division on the password length: 8 characters give 8/16*16
            // = 0, then (16+0)*4/3 = 21, for 3+21+2 = 26 bytes; 20 characters give 16, then 32*4/3
            // = 42, for 47 bytes.
            byte[] encryptKey = new byte[3 + (((16 + password.length() / 16 * 16) * 4) / 3) + 2];
            // A one-element array acting as an out parameter; the crypter writes the encoded
            // length into it.
            int[] keylen = {0};
            LCOpenSDK_Crypter.encryptDeviceInfo(password.getBytes(), password.getBytes().length, devSn, ProviderManager.getAppProvider().getCryptKey(), encryptKey, keylen);
            try {
                // Only the first keylen[0] bytes are decoded; if decoding throws, rtspPassword
                // keeps the RTSP auth value.
                rtspPassword = new String(encryptKey, 0, keylen[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        LogUtil.d("EncryptionPwd", "handleModifyPassword sn:" + devSn);
        modifyPwdHandler = new VideoEncryHandler(mView) {
            @Override
            public void onStart() {
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
            }


            @Override
            protected void onCompleted() {
                mView.get().cancelProgressDialog();
            }

            @Override
            public void handleBusinessFinally(Message msg) {
                // Checks for null before reading what, so a null message falls into the failure
                // branch.
                if (msg != null && msg.what == 1) {
                    mView.get().hideProgressDialog();
                    Bundle mBundle = new Bundle();
                    // The event carries the plain new password, not the encoded value sent to the
                    // model.
                    mBundle.putString("Pwd", password);
                    mBundle.putString("devSN", devSn);
                    mBundle.putString("deviceId", String.valueOf(deviceId));
                    EventBus.getDefault().post(new CommonPlayEvent(CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION, mBundle));
                    mView.get().onPasswordReset();
                } else {
                    mView.get().hideProgressDialog();
                    // Here the 2027 case is read from arg1 with what == 2, not from a
                    // BusinessException, and it ends in showResetSuccess.
                    if (msg != null && msg.what == 2 && msg.arg1 == 2027) {
                        mView.get().showResetSuccess();
                        return;
                    }
                    // Every other commit failure shows the generic save-failed toast.
                    mView.get().showToastInfo(R.string.emap_save_failed);
                }
            }
        };
        model.commitPassword(devSn, rtspPassword, accessToken, modifyPwdHandler);

    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            devSn = bundle.getString("devSN");
            // getInt returns 0 when the key is missing.
            deviceId = bundle.getInt("deviceId");
            accountInfo = (UniAccountUniversalInfo) bundle.getSerializable("ACCOUNT_INFO");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent != null) {
            devSn = intent.getStringExtra("devSN");
            deviceId = intent.getIntExtra("deviceId", 0);
            // accountInfo becomes null if the extra is absent, which disables both requests.
            accountInfo = (UniAccountUniversalInfo) intent.getSerializableExtra("ACCOUNT_INFO");
        }
    }
}
