package com.mm.android.phone.me.checkTool.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.phone.me.checkTool.constract.PwdResetToolConstract;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONObject;

import java.util.Locale;
import java.util.Random;

/**
 * Turns a scanned device QR code into a password reset code: the device must be one of the
 * account's cloud devices, which then gets a new random security code through the cloud component.
 */
public class PwdResetToolPresenter<T extends PwdResetToolConstract.View> extends BasePresenter<T> implements PwdResetToolConstract.Presenter {
    private final Context context;
    private final RxThread rxThread = new RxThread();
    private LCBusinessHandler handler;

    public PwdResetToolPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    /**
     * The device's SN from its QR code (JSON), or null when the code holds none.
     */
    static String parseSn(String scanResult) {
        try {
            DeviceRelateEncryptInfo info = JsonUtil.parseJSON(scanResult, DeviceRelateEncryptInfo.class);
            return info == null || TextUtils.isEmpty(info.getSn()) ? null : info.getSn();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gives the account's device a new six digit security code; what 1 with the code, what 3 when
     * the device is not the account's, what 2 when the reset failed.
     */
    static void resetCode(final Context context, final String sn, LCBusinessHandler handler, RxThread rxThread) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String account = ProviderManager.getApiAccountCustomProvider().getUsername(3);
                if (DeviceDao.getInstance(context, account).getDeviceBySN(sn) == null) {
                    getHander().obtainMessage(3).sendToTarget();
                    return;
                }
                String code = String.format(Locale.US, "%06d", new Random().nextInt(1000000));
                String result = Easy4IpComponentApi.instance().ResetSecurityCode(sn, account, 0, 0, code);
                boolean success;
                try {
                    success = new JSONObject(result).optBoolean("Success");
                } catch (Exception e) {
                    success = false;
                }
                getHander().obtainMessage(success ? 1 : 2, code).sendToTarget();
            }
        });
    }

    @Override
    public void requestRelateCode(String scanResult) {
        String sn = parseSn(scanResult);
        if (sn == null) {
            mView.get().onDecodeFailed();
            return;
        }
        handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                T view = mView.get();
                if (view == null) {
                    return;
                }
                if (msg.what == 1) {
                    view.onRelateCodeReceived((String) msg.obj);
                } else if (msg.what == 3) {
                    view.onPlatformUnbound();
                } else {
                    view.onBindFailed();
                }
            }
        };
        resetCode(context, sn, handler, rxThread);
    }
}
