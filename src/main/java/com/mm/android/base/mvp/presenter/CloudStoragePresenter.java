package com.mm.android.base.mvp.presenter;

import com.mm.android.base.mvp.constract.CloudStorageConstract;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud storage page's devices: the signed-in account's cloud devices of a kind, from the account's
 * device cache (DeviceDao): "cctv" the cameras and recorders, "door" the door stations, "arc" the alarm
 * gateways, anything else all of them. The page then asks the cloud which of their channels have storage.
 */
public class CloudStoragePresenter<T> extends BasePresenter<CloudStorageConstract.View>
        implements CloudStorageConstract.Presenter {

    /** T is the page's presenter type (CloudStorageFragment makes it as `new CloudStoragePresenter<T>(this)`). */
    public CloudStoragePresenter(CloudStorageConstract.View view) {
        super(view);
    }

    @Override
    public ArrayList<DeviceListBean> searchDevices(String key) {
        ArrayList<DeviceListBean> result = new ArrayList<DeviceListBean>();
        DeviceDao dao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(),
                ProviderManager.getUserProvider().getUsername(3));
        List<DeviceEntity> devices;
        if ("cctv".equals(key)) {
            devices = dao.getDeviceList();
        } else if ("door".equals(key)) {
            devices = dao.getDoorDeviceList();
        } else if ("arc".equals(key)) {
            devices = dao.getARCDeviceList();
        } else {
            devices = dao.getALLDeviceList();
        }
        if (devices == null) {
            return result;
        }
        for (DeviceEntity device : devices) {
            DeviceListBean bean = new DeviceListBean();
            bean.deviceEntity = device;
            result.add(bean);
        }
        return result;
    }
}
