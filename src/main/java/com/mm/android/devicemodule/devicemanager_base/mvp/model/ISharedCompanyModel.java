package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;

/**
 * Deposits (entrusts) devices with an installer company through the cloud: the company may then
 * use the listed functions until the end time. The handler gets what 1 with the deposit record
 * id(s) (a String), else what 2 with the BusinessException.
 */
public interface ISharedCompanyModel {

    void shareDeviceToCompany(Handler handler, String deviceSn, String companyId, String operateType, String functions, String endTime, String deviceName);

    /** fromMessage is 1 when the deposit answers a company's request message. */
    void shareDevicesToCompany(Handler handler, String companyId, String operateType, String functions, String endTime, ArrayList<Device> devices, int fromMessage);

    void uninit();
}
