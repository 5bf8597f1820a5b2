/*
 * Deposits devices with a company through the SaaS service on an RxThread worker. deposit builds
 * the one-entry share list and makes the blocking call. shareDeviceToCompany calls it once and
 * shareDevicesToCompany once per device in list order; each answers what 1 with the record id or
 * the joined ids.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A deposit goes to the cloud as a share link of the device with the company
 * (ISaasService.shareDeviceLink(deviceSn, companyId, operateType, endTime, [the company's entry:
 * userId companyId, account the device's name, permission the functions], timeout)), whose answer
 * is the deposit's record id; several devices give their ids joined by ",".
 */
public class SharedCompanyModel implements ISharedCompanyModel {

    /**
     * Timeout for every shareDeviceLink call.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Not final because uninit swaps it.
     */
    private RxThread rxThread = new RxThread();

    /**
     * The company is the list's only entry: userId is the company id, account is the device name
     * and permission is the functions string. A BusinessException from the service passes up to
     * the calling doTask.
     */
    private static String deposit(String deviceSn, String companyId, String operateType, String functions, String endTime,
                                  String deviceName) throws BusinessException {
        ShareInfo company = new ShareInfo();
        company.setUserId(companyId);
        company.setAccount(deviceName);
        company.setPermission(functions);
        List<ShareInfo> entries = Collections.singletonList(company);
        return ProviderManager.getSaasService().shareDeviceLink(deviceSn, companyId, operateType, endTime, entries, TIMEOUT);
    }

    @Override
    public void shareDeviceToCompany(Handler handler, final String deviceSn, final String companyId, final String operateType,
                                     final String functions, final String endTime, final String deviceName) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String recordId = deposit(deviceSn, companyId, operateType, functions, endTime, deviceName);
                if (getHander() != null) {
                    getHander().obtainMessage(1, recordId).sendToTarget();
                }
            }
        });
    }

    @Override
    public void shareDevicesToCompany(Handler handler, final String companyId, final String operateType, final String functions,
                                      final String endTime, final ArrayList<Device> devices, final int fromMessage) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<String> ids = new ArrayList<>();
                // Devices are deposited one at a time. If one throws, the loop stops, the deposits
                // already made stay, and no what 1 is sent.
                for (Device device : devices) {
                    // A device with a cloud record is named by its SN, any other device by its
                    // uid.
                    ids.add(deposit(device.getCloudDevice() != null ? device.getCloudDevice().getSN() : device.getUid(), companyId, operateType, functions, endTime, device.getDeviceName()));
                }
                if (getHander() != null) {
                    // Ids are joined in device order: "11" and "12" give "11,12", and an empty
                    // device list gives "".
                    getHander().obtainMessage(1, TextUtils.join(",", ids)).sendToTarget();
                }
            }
        });
    }

    @Override
    public void uninit() {
        // Later calls run on a fresh RxThread; nothing else is reset.
        rxThread = new RxThread();
    }
}
