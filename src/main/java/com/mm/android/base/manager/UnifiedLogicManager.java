/*
 * Queries a device's recorded files through one of two routes fixed at construction. For a
 * DeviceEntity whose platform value is 2, it calls the SaaS service from ProviderManager and
 * stamps each result with the request's serial and channel. Otherwise it logs in through
 * LoginModule, stores the login handle on the request and queries through NetSdkService into the
 * caller's list. The three query methods differ in timeout, in whether a session is initialized
 * first, and in when the playback type is switched. On the SDK route, each record gets the
 * username and decrypted password of the stored Device matching the first record's serial.
 */
package com.mm.android.base.manager;

import com.mm.android.base.devicemain.NetSdkService;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.InitSmdResponse;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StreamTypeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.List;

public class UnifiedLogicManager implements IUnifiedLogic {

    /**
     * Account device; null when built from a local Device or when the constructor was given null.
     */
    DeviceEntity device;
    /** A device added on the phone (not on the account), asked directly through the device SDK. */
    Device localDevice;
    /**
     * True only when the DeviceEntity constructor saw platform value 2; it stays false for local
     * devices, so they always take the SDK route.
     */
    boolean platformDevice = false;

    /**
     * A null device leaves every field unset, so each query then takes the SDK route and returns
     * null.
     */
    public UnifiedLogicManager(DeviceEntity device) {
        if (device == null) {
            return;
        }
        platformDevice = device.getDevPlatform() == 2;
        this.device = device;
    }

    /**
     * platformDevice stays false and device stays null, so only queryRecordsByMode can use this
     * device; the other two methods return null.
     */
    public UnifiedLogicManager(Device localDevice) {
        this.localDevice = localDevice;
    }

    /**
     * Platform route: initializes an SMD session, copies its result and session onto reqParam,
     * then runs a paged query with type. SDK route: searchColumns 0 both applies the stored
     * playback type and allows the retry.
     */
    @Override
    public List<RecordInfo> queryRecords(RecReqParams reqParam, List<RecordInfo> lists, int searchColumns,
                                         int type) throws Exception {
        if (platformDevice) {
            // The timeout is 15 * 1000 = 15000 ms.
            InitSmdResponse smdInitResponse = ProviderManager.getSaasService().initSmdDevice(reqParam.getDeviceSn(), reqParam.getDevUser(), reqParam.getDevPassword(), 15 * 1000);
            if (smdInitResponse != null) {
                reqParam.setObject(smdInitResponse.getResult());
                reqParam.setSession(smdInitResponse.getSession());
                // The paged query replaces lists only when the session init returned a response.
                lists = ProviderManager.getSaasService().queryRecordListPaged(reqParam, type, 15 * 1000);
            }
            // This also runs when the init returned null, and then stamps the caller's own list;
            // for example, channel 3 gives a channelIndex of "3".
            for (RecordInfo item : lists) {
                item.setDeviceSnCode(reqParam.getDeviceSn());
                item.setChannelIndex(reqParam.getChannelNum() + "");
            }
        } else {
            if (device == null) {
                LogUtil.d("device ", "device == null");
                return null;
            }

            // The handle is stored on reqParam so the later NetSdkService calls target this login;
            // a handle of 0 returns null before any query is made.
            reqParam.setHandle(LoginModule.instance().getLoginHandle(device.toDevice()).handle);

            if (reqParam.getHandle() == 0) {
                return null;
            }

            // Devices of type DB10_TYPE get a wake-up call before they are queried.
            if (device.getDeviceType() == AppConstant.DB10_TYPE) {
                Easy4IpComponentApi.instance().DeviceWakeUp(device.getSN(), "");
            }

            // When searchColumns is 0, the device's stored playback type is applied before the
            // first query; any other value leaves the handle's current type.
            if (searchColumns == 0) {
                NetSdkService.instance().setPlaybackType(reqParam.getHandle(), device.getPlaybackType());
            }

            // lists is read back after this call, so the results arrive through the passed list; a
            // ret of 1 with an empty list leads to the retry below.
            int ret = NetSdkService.instance().queryRecordFiles(reqParam, lists);
            // nothing found: retry once with the other playback type
            if (ret == 1 && lists.size() == 0) {
                // When searchColumns is not 0, the empty result is returned without a retry.
                if (searchColumns == 0) {
                    int newType = StreamTypeUtils.getAnotherPlaybackType(device.getPlaybackType());
                    NetSdkService.instance().setPlaybackType(reqParam.getHandle(), newType);
                    NetSdkService.instance().queryRecordFiles(reqParam, lists);
                }
            }
            if (lists != null && lists.size() != 0) {
                // Credentials come from the stored Device whose serial matches the first record,
                // and every record gets the same values.
                Device mDevice = DeviceManager.instance().getDeviceBySN(lists.get(0).getDeviceSnCode());
                String password = "";
                if (mDevice != null) {
                    password = mDevice.getPassWord();
                }
                // The stored password is decrypted with the key from the user provider, and the
                // resulting value is set on each record.
                String psd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getUserProvider().getDecryptKey(), password);
                for (RecordInfo recordInfo : lists) {
                    recordInfo.setUsername(mDevice != null ? mDevice.getUserName() : "");
                    recordInfo.setPassword(psd);
                }
            }
        }
        return lists;
    }

    /**
     * Same flow as queryRecords, but the platform route skips session init and calls
     * queryRecordList with a 30000 ms timeout. The SDK route also accepts localDevice, and mode 0
     * plays the role that searchColumns 0 plays there.
     */
    @Override
    public List<RecordInfo> queryRecordsByMode(RecReqParams reqParams, List<RecordInfo> lists, int mode) throws Exception {
        if (platformDevice) {
            lists = ProviderManager.getSaasService().queryRecordList(reqParams, 30 * 1000);
            for (RecordInfo item : lists) {
                item.setDeviceSnCode(reqParams.getDeviceSn());
                item.setChannelIndex(reqParams.getChannelNum() + "");
            }
        } else {
            if (device == null && localDevice == null) {
                LogUtil.d("device ", "device == null");
                return null;
            }
            // localDevice wins when both are set; device.toDevice() is reached only when
            // localDevice is null, and the check above then guarantees device is non-null.
            Device loginDevice = localDevice != null ? localDevice : device.toDevice();

            reqParams.setHandle(LoginModule.instance().getLoginHandle(loginDevice).handle);

            if (reqParams.getHandle() == 0) {
                return null;
            }

            // The wake-up needs the DeviceEntity, so a local device is never woken.
            if (device != null && device.getDeviceType() == AppConstant.DB10_TYPE) {
                Easy4IpComponentApi.instance().DeviceWakeUp(device.getSN(), "");
            }

            if (mode == 0) {
                // The playback type is read from loginDevice, so a local device's own type is
                // used.
                NetSdkService.instance().setPlaybackType(reqParams.getHandle(), loginDevice.getPlaybackType());
            }

            int ret = NetSdkService.instance().queryRecordFiles(reqParams, lists);
            // nothing found: retry once with the other playback type
            if (ret == 1 && lists.size() == 0) {
                if (mode == 0) {
                    int newType = StreamTypeUtils.getAnotherPlaybackType(loginDevice.getPlaybackType());
                    NetSdkService.instance().setPlaybackType(reqParams.getHandle(), newType);
                    NetSdkService.instance().queryRecordFiles(reqParams, lists);
                }
            }
            if (lists != null && lists.size() != 0) {
                Device mDevice = DeviceManager.instance().getDeviceBySN(lists.get(0).getDeviceSnCode());
                String password = "";
                if (mDevice != null) {
                    password = mDevice.getPassWord();
                }
                String psd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getUserProvider().getDecryptKey(), password);
                for (RecordInfo recordInfo : lists) {
                    recordInfo.setUsername(mDevice != null ? mDevice.getUserName() : "");
                    recordInfo.setPassword(psd);
                }
            }
        }
        return lists;
    }

    /**
     * Platform route: queryRecordList with a 15000 ms timeout. SDK route: no playback type is set
     * before the first query, and the retry on an empty result is unconditional.
     */
    @Override
    public List<RecordInfo> queryRecordsSimple(RecReqParams reqParams, List<RecordInfo> resultLists) throws Exception {
        if (platformDevice) {
            resultLists = ProviderManager.getSaasService().queryRecordList(reqParams, 15 * 1000);
            for (RecordInfo item : resultLists) {
                item.setDeviceSnCode(reqParams.getDeviceSn());
                item.setChannelIndex(reqParams.getChannelNum() + "");
            }
        } else {
            if (device == null) {
                LogUtil.d("device ", "device == null");
                return null;
            }

            reqParams.setHandle(LoginModule.instance().getLoginHandle(device.toDevice()).handle);

            if (reqParams.getHandle() == 0) {
                return null;
            }

            if (device.getDeviceType() == AppConstant.DB10_TYPE) {
                Easy4IpComponentApi.instance().DeviceWakeUp(device.getSN(), "");
            }

            int ret = NetSdkService.instance().queryRecordFiles(reqParams, resultLists);
            // nothing found: retry once with the other playback type
            if (ret == 1 && resultLists.size() == 0) {
                // The second setPlaybackType follows right after this one, so the retry runs with
                // the type returned by getAnotherPlaybackType.
                NetSdkService.instance().setPlaybackType(reqParams.getHandle(), device.getPlaybackType());
                int newType = StreamTypeUtils.getAnotherPlaybackType(device.getPlaybackType());
                NetSdkService.instance().setPlaybackType(reqParams.getHandle(), newType);
                NetSdkService.instance().queryRecordFiles(reqParams, resultLists);
            }
            if (resultLists != null && resultLists.size() != 0) {
                Device mDevice = DeviceManager.instance().getDeviceBySN(resultLists.get(0).getDeviceSnCode());
                String password = "";
                if (mDevice != null) {
                    password = mDevice.getPassWord();
                }
                String psd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getUserProvider().getDecryptKey(), password);
                for (RecordInfo recordInfo : resultLists) {
                    recordInfo.setUsername(mDevice != null ? mDevice.getUserName() : "");
                    recordInfo.setPassword(psd);
                }
            }
        }
        return resultLists;
    }
}
