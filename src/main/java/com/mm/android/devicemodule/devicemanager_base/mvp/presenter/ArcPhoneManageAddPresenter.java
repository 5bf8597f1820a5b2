/*
 * Fills the add-phone form from the hub's existing phone list once the intent arrives, and saves a
 * number with its chosen events as a single setting value. Both steps go through the inherited
 * request, pairing a CloudCall that uses the hub's serial and credentials with an Answer that
 * updates the view. Only the first phone the hub returns is read back.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPhoneManageAddConstract;
import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A phone number the alarm hub tells about its events, saved to the hub through the cloud
 * (modifyDeviceSettingValue, key "arc/phone/&lt;number&gt;", value "sms=&lt;events&gt;;call=&lt;events&gt;",
 * the events comma separated). The page opens with the number the hub has (queryArcPhoneList).
 */
public class ArcPhoneManageAddPresenter<T extends ArcPhoneManageAddConstract.View> extends ArcDevicePresenter<T>
        implements ArcPhoneManageAddConstract.Presenter {

    public ArcPhoneManageAddPresenter(T view, Context context) {
        super(view, context);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // The query starts right after the parent has handled the intent, so it uses whatever hub
        // that step left in place.
        request(new CloudCall<ArrayList<ArcPhoneBean>>() {
            @Override
            public ArrayList<ArcPhoneBean> call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().queryArcPhoneList(hub.getSN(), hub.getUserName(), hub.getRealPwd(), TIMEOUT);
            }
        }, new Answer<ArrayList<ArcPhoneBean>>() {
            @Override
            protected void done(T view, ArrayList<ArcPhoneBean> phones) {
                // With an empty list the form keeps its defaults, and entries after the first are
                // ignored.
                if (!phones.isEmpty()) {
                    List<String> sms = phones.get(0).getSmsEvents();
                    // The first entry's number is passed to showPhoneError, whose name is used as
                    // it stands.
                    view.showPhoneError(phones.get(0).getPhoneNumber());
                    // Each of the three SMS options is on only when the list holds that exact
                    // string. For example, ["AlarmEvents"] gives true, false, false.
                    view.showSmsOptions(sms.contains("AlarmEvents"), sms.contains("SystemEvents"), sms.contains("OperationEvents"));
                    // showAddEnabled follows whether AlarmEvents is among the first entry's call
                    // events.
                    view.showAddEnabled(phones.get(0).getCallEvents().contains("AlarmEvents"));
                }
            }
        }, null);
    }

    @Override
    public void addPhoneNumber(final String phone, List<String> smsEvents, List<String> callEvents) {
        // For example, sms ["AlarmEvents","SystemEvents"] and call ["AlarmEvents"] give
        // "sms=AlarmEvents,SystemEvents;call=AlarmEvents". Two empty lists give "sms=;call=".
        final String value = "sms=" + TextUtils.join(",", smsEvents) + ";call=" + TextUtils.join(",", callEvents);
        // The wait dialog is shown only if the view still exists, but the request is sent either
        // way.
        T view = mView.get();
        if (view != null) {
            view.showProgressDialog(com.mm.android.devicemodule.R.string.common_msg_wait, false);
        }
        request(new CloudCall<Boolean>() {
            @Override
            public Boolean call(DeviceEntity hub) throws BusinessException {
                // The phone goes into the key exactly as given, with no trimming or checks.
                return ProviderManager.getSaasService().modifyDeviceSettingValue(hub.getSN(), hub.getUserName(), hub.getRealPwd(),
                        "arc/phone/" + phone, value, TIMEOUT);
            }
        }, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean saved) {
                // Success is shown whatever Boolean value the cloud returned.
                view.showAddSuccess();
            }
        }, null);
    }
}
