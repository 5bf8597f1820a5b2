/*
 * Backs the related-devices screen with three background jobs on one RxThread, each reporting to
 * the view through its own LCBusinessHandler. Listing asks the SaaS service for one page and hands
 * it to the view with the refresh flag. Unrelating a device by SN reloads page 1 with the last
 * page size when it succeeds. A scanned code is Base64-decoded, read for an SN and handed to
 * PwdResetToolPresenter.resetCode, whose outcome becomes either the reset code or a connect
 * failure.
 */
package com.mm.android.phone.me.checkTool.presenter;

import android.content.Context;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.RelateDeviceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.phone.me.checkTool.constract.RelateDeviceListConstract;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * The devices related to the account from the cloud, page by page; unrelating one reloads the
 * list; a scanned (Base64) device QR code leads to the device's password reset code.
 */
public class RelateDeviceListPresenter<T extends RelateDeviceListConstract.View> extends BasePresenter<T> implements RelateDeviceListConstract.Presenter {
    private final Context context;
    private final RxThread rxThread = new RxThread();
    private LCBusinessHandler listHandler;
    private LCBusinessHandler unrelateHandler;
    private LCBusinessHandler codeHandler;
    /**
     * Last page size asked for, reused by the reload after an unrelate; it is 20 until
     * getRelateDeviceList first runs.
     */
    private int pageSize = 20;

    public RelateDeviceListPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void getRelateDeviceList(final boolean refresh, final int pageNo, final int pageSize) {
        this.pageSize = pageSize;
        listHandler = new LCBusinessHandler() {
            @Override
            @SuppressWarnings("unchecked")
            public void handleBusiness(Message msg) {
                // Each handler checks the view first, so a result that arrives after the view is
                // gone is dropped.
                T view = mView.get();
                if (view == null) {
                    return;
                }
                // Called before either branch so the refresh indicator stops on success and on
                // failure alike.
                view.onRefreshDone();
                if (msg.what == 1) {
                    view.onDevicesLoaded(refresh, (List<RelateDeviceInfo>) msg.obj);
                } else {
                    view.onGetFailed();
                }
            }
        };
        rxThread.createThread(new BaseRxOnSubscribe(listHandler) {
            @Override
            public void doTask() throws BusinessException {
                // The page is posted with what 1, and the handler casts obj back to
                // List<RelateDeviceInfo>, so only that type may be sent here.
                getHander().obtainMessage(1, ProviderManager.getSaasService().queryRelateDeviceList(pageNo, pageSize, 10000)).sendToTarget();
            }
        });
    }

    @Override
    public void unrelateDevice(final String sn) {
        unrelateHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                T view = mView.get();
                if (view == null) {
                    return;
                }
                if (msg.what == 1) {
                    // Success reloads from the first page as a refresh, so the view replaces its
                    // list instead of appending a page.
                    getRelateDeviceList(true, 1, pageSize);
                } else {
                    view.onConnectFailed();
                }
            }
        };
        rxThread.createThread(new BaseRxOnSubscribe(unrelateHandler) {
            @Override
            public void doTask() throws BusinessException {
                // The boolean result maps to what 1 or 2; only 1 triggers the reload.
                getHander().obtainMessage(ProviderManager.getSaasService().unbindDeviceFromCloud(sn, 10000) ? 1 : 2).sendToTarget();
            }
        });
    }

    @Override
    public void parseQrCode(String scanResult) {
        String sn;
        try {
            // One guard covers both steps: a Base64 or JSON decode exception and a code without an
            // SN both end as null.
            sn = PwdResetToolPresenter.parseSn(Base64Utils.decrypt(scanResult));
        } catch (Exception e) {
            sn = null;
        }
        if (sn == null) {
            mView.get().onQrDecodeError();
            return;
        }
        codeHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                T view = mView.get();
                if (view == null) {
                    return;
                }
                // resetCode posts 1 with the code, 3 when the SN is not among the account's
                // devices and 2 when the reset failed; here 2 and 3 both go to onConnectFailed.
                if (msg.what == 1) {
                    view.goToResetPwdCode((String) msg.obj);
                } else {
                    view.onConnectFailed();
                }
            }
        };
        PwdResetToolPresenter.resetCode(context, sn, codeHandler, rxThread);
    }
}
