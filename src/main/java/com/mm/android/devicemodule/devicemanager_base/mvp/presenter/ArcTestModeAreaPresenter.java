/*
 * Loads the parts of the chosen area and flips each part's test flag on the hub one write at a
 * time. The parts list and the set of parts being changed are shared between loading, flipping and
 * the answers, and each flip marks its part as busy until its answer or failure clears it. The
 * screen is redrawn from a copy of the list after every load or successful flip.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcTestModeAreaConstract;
import com.mm.android.mobilecommon.entity.arc.ArcTestModeBean;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The parts of one area of an alarm hub in test mode ("areaRoomBean", the hub by "deviceSN"):
 * each part's test is started or ended on the hub through the cloud (modifyDeviceSettingValue,
 * key "part/&lt;sn&gt;/testMode"); one change per part at a time. Each part shows whether the hub
 * has its test running.
 */
public class ArcTestModeAreaPresenter<T extends ArcTestModeAreaConstract.View> extends ArcDevicePresenter<T> implements ArcTestModeAreaConstract.Presenter {

    /**
     * Set from the intent; it stays null when the extra is missing.
     */
    private AreaRoomBean area;
    /**
     * The beans the view was last given; a successful flip changes one of them in place.
     */
    private final List<ArcTestModeBean> parts = new ArrayList<>();
    /**
     * Serials of parts whose change has been sent and not yet answered.
     */
    private final Set<String> changing = new HashSet<>();

    public ArcTestModeAreaPresenter(T view, Context context) {
        super(view, context);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // The cast throws if the extra holds another type, while a missing extra gives null.
        area = (AreaRoomBean) intent.getSerializableExtra("areaRoomBean");
    }

    @Override
    public void startTestMode() {
        // With no area the query is sent with a null id.
        final Integer areaId = area == null ? null : area.getId();
        request(new CloudCall<List<AlarmPartEntity>>() {
            @Override
            public List<AlarmPartEntity> call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().queryAlarmPartList(hub.getSN(), hub.getUserName(), hub.getRealPwd(), areaId, TIMEOUT);
            }
        }, new Answer<List<AlarmPartEntity>>() {
            @Override
            protected void done(T view, List<AlarmPartEntity> entities) {
                // Every load replaces the previous parts, and a null answer leaves the list empty.
                parts.clear();
                if (entities != null) {
                    for (AlarmPartEntity entity : entities) {
                        ArcTestModeBean bean = new ArcTestModeBean();
                        bean.setPartSN(entity.getSn());
                        bean.setPartName(entity.getName());
                        bean.setPartType(entity.getType());
                        // The hub's test flag becomes the bean's control mode, which
                        // changeTestMode later flips.
                        bean.setControlMode(entity.isTestMode());
                        parts.add(bean);
                    }
                }
                // The view gets a new list holding the same bean objects.
                view.showTestModeList(new ArrayList<>(parts));
            }
        }, new Answer<BusinessException>() {
            @Override
            protected void done(T view, BusinessException error) {
                // The failure shows only the cloud's numeric error code, as text.
                view.showTestModeError(String.valueOf(error.errorCode));
            }
        });
    }

    /** False while a change of that part is on its way. */
    public boolean canChangeTestMode(String partSn) {
        return !changing.contains(partSn);
    }

    /** Starts the part's test when it is off, ends it when it is on. */
    public void changeTestMode(final ArcTestModeBean part) {
        // For example, a part now testing (true) sends "false", which ends its test.
        final boolean testing = !part.getControlMode();
        // changeTestMode doesn't check canChangeTestMode itself, so callers must check before
        // calling.
        changing.add(part.getPartSN());
        request(new CloudCall<Boolean>() {
            @Override
            public Boolean call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().modifyDeviceSettingValue(hub.getSN(), hub.getUserName(), hub.getRealPwd(),
                        "part/" + part.getPartSN() + "/testMode", String.valueOf(testing), TIMEOUT);
            }
        }, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean saved) {
                // The part is unmarked before redrawing, so the new list already lets it change
                // again.
                changing.remove(part.getPartSN());
                // The bean is flipped only after the hub accepts, and it is the same object held
                // in parts.
                part.setControlMode(testing);
                view.showTestModeList(new ArrayList<>(parts));
            }
        }, new Answer<BusinessException>() {
            @Override
            protected void done(T view, BusinessException error) {
                // On failure the part is unmarked and its mode stays as it was.
                changing.remove(part.getPartSN());
                view.showTestModeError(String.valueOf(error.errorCode));
            }
        });
    }
}
