/*
 * Loads devices of one type from a HomeModel, then asks the model for more detail on them, and
 * hands the view both the detailed list and the first-loaded list. loadDevices clears both shared
 * lists, fills them from the first reply and calls requestDevices. requestDevices replaces the
 * devices field on success and keeps the earlier list otherwise. If the first load fails, the view
 * receives both lists empty.
 */
package com.mm.android.base.devicemain.presenter;

import android.os.Message;

import com.mm.android.base.devicemain.constract.SplashConstract;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.HomeModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SplashPresenter<T extends SplashConstract.View,M extends HomeModel> extends BasePresenter<T> implements SplashConstract.Presenter {

    /**
     * Always a plain HomeModel cast to M, whatever M is.
     */
    private M model = (M)new HomeModel();
    private List<Device> devices = new ArrayList<>();
    /**
     * Keeps the first-loaded list; devices may later be swapped for the detailed one.
     */
    private List<Device> originDevices = new ArrayList<>();

    public SplashPresenter(T view) {
        super(view);
    }

    @Override
    public void loadDevices(DeviceConstantHelper.DeviceType type) {
        DHBaseHandler deviceHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                devices.clear();
                originDevices.clear();
                if(msg.what== 1){
                    // This local shadows the field, so the field is reached through
                    // SplashPresenter.this.
                    List<Device> devices = (List<Device>)msg.obj;
                    originDevices.addAll(devices);
                    SplashPresenter.this.devices.addAll(devices);
                    LogUtil.d("tester","getDeviceDataByType orginDevices"+originDevices.size()+"--"+SplashPresenter.this.devices.size());
                    requestDevices(SplashPresenter.this.devices);
                } else {
                    // No local shadows devices here, so the field is passed, already cleared to
                    // empty along with originDevices.
                    mView.get().showDevices(devices, originDevices);
                }
            }
        };
        model.getDeviceDataByType(type,false,deviceHandler);
    }

    public void requestDevices(List<Device> devices) {
        DHBaseHandler deviceHandler = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {
                if(msg.what== 1){
                    // obj is cast to ArrayList, so the model's success reply must carry one.
                    ArrayList<Device> devices = (ArrayList<Device>) msg.obj;
                    SplashPresenter.this.devices = devices;
                    mView.get().showDevices(SplashPresenter.this.devices, originDevices);
                }
                else{
                    mView.get().showDevices(SplashPresenter.this.devices, originDevices);
                }
            }
        };
        model.queryDevicesInfo(devices,deviceHandler);
    }
}
