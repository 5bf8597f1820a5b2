/*
 * Appends a new enabled area to the area list of the gateway that AddDeviceModel holds, then
 * writes the whole list back to the cloud. createAreaByName reads the current list, picks an id
 * above every existing one, adds the area and saves. The view then gets either a success call or a
 * save-failed toast. Both cloud calls run on the caller's thread with a 15000 timeout.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import com.mm.android.deviceaddbase.constract.AddDetectorStep7CreateAreaConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

/**
 * Creates an area by name on the gateway the detector joins.
 */
public class AddDetectorStep7CreateAreaPresenter<T extends AddDetectorStep7CreateAreaConstract.View> extends BasePresenter<T> implements AddDetectorStep7CreateAreaConstract.Presenter {

    public AddDetectorStep7CreateAreaPresenter(T view, Context context) {
        super(view);
    }

    @Override
    public void createAreaByName(String areaName) {
        // Only the empty string is refused; the name is not trimmed, so a name of spaces goes
        // through.
        if (areaName.isEmpty()) {
            mView.get().showToastInfo(R.string.dev_msg_name_null);
            return;
        }
        DeviceEntity gateway = AddDeviceModel.getInstance().getAboutGateDevice();
        try {
            if (gateway != null) {
                ArrayList<AreaRoomBean> areas = ProviderManager.getSaasService().queryAreaRoomList(gateway.getSN(), gateway.getUserName(), gateway.getRealPwd(), 15000);
                AreaRoomBean area = new AreaRoomBean();
                // The id starts at the list size and rises to the largest existing id, so the new
                // id is above both. For example, ids 1, 2, 7 give size 3 and max 7, so the new id
                // is 8; ids 1, 2 give 3.
                int maxId = areas.size();
                for (AreaRoomBean existing : areas) {
                    if (existing.getId() > maxId) {
                        maxId = existing.getId();
                    }
                }
                area.setId(maxId + 1);
                area.setName(areaName);
                area.setEnable(true);
                // The old areas plus the new one are sent together in a single call.
                areas.add(area);
                if (ProviderManager.getSaasService().setAreaRoomList(gateway.getSN(), gateway.getUserName(), gateway.getRealPwd(), areas, 15000)) {
                    mView.get().showCreateSuccess();
                    return;
                }
            }
        } catch (BusinessException e) {
            // A cloud error puts its error code in the toast and ends here.
            mView.get().showToastInfo(R.string.emap_save_failed, e.errorCode);
            return;
        }
        // Reached when there is no gateway or the save returns false: the same toast, without a
        // code.
        mView.get().showToastInfo(R.string.emap_save_failed);
    }
}
