/*
 * Holds the chosen encryption, transport and heartbeat parts as presenter state between reading
 * and saving, while the view supplies every other field when saving. Reading sets only the
 * transport, taken from the first centre the hub reports. Saving builds the main centre, plus a
 * backup copied from it whenever the second address and account fields are both filled. Index
 * setters clamp any out-of-range value to 0, so the lists are never read past their end.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcSIAProtocolConstract;
import com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The alarm hub's link to the alarm receiving centre (SIA DC-09): read from the hub through the
 * cloud (queryArcProtocolList) and saved back (setArcProtocolList) as one or two centres (the
 * second only its address and port). The screen's fields map as the contract names them:
 * connectProtocol reads, loadProtocolConfig saves; the encryption is chosen by index among
 * getProtocolNames() (setProtocolType / getRetryCount; index 1, "AES", needs a 32-character key),
 * the transport among getAddressList() (setPollInterval / getTimeout); the heartbeat as hours,
 * minutes, seconds (setRetryPolicy; getProtocolVersion, getPollInterval, getPort).
 */
public class ArcSIAProtocolPresenter<T extends ArcSIAProtocolConstract.View> extends ArcDevicePresenter<T>
        implements ArcSIAProtocolConstract.Presenter {

    /**
     * A choice's position in this list is its index, and index 1 ("AES") is the only one that
     * sends a key.
     */
    private static final List<String> ENCRYPTIONS = Arrays.asList("None", "AES");
    private static final List<String> TRANSPORTS = Arrays.asList("TCP", "UDP");

    /**
     * An index into ENCRYPTIONS, defaulting to 0 ("None").
     */
    private int encryption;
    /**
     * An index into TRANSPORTS, defaulting to 0 ("TCP").
     */
    private int transport;
    /**
     * The three heartbeat parts are held separately until a save combines them into seconds.
     */
    private int heartHour;
    private int heartMinute;
    private int heartSecond;

    public ArcSIAProtocolPresenter(T view, Context context) {
        super(view, context);
    }

    @Override
    public void connectProtocol() {
        request(new CloudCall<List<ArcSIAProtocolBean>>() {
            @Override
            public List<ArcSIAProtocolBean> call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().queryArcProtocolList(hub.getSN(), hub.getUserName(), hub.getRealPwd(), TIMEOUT);
            }
        }, new Answer<List<ArcSIAProtocolBean>>() {
            @Override
            protected void done(T view, List<ArcSIAProtocolBean> list) {
                // A null answer is shown as an empty list.
                List<ArcSIAProtocolBean> centres = list == null ? new ArrayList<ArcSIAProtocolBean>() : list;
                if (!centres.isEmpty()) {
                    // A connect type the list doesn't hold, such as "HTTP" or null, gives -1,
                    // which falls back to 0 ("TCP").
                    int index = TRANSPORTS.indexOf(centres.get(0).getConnectType());
                    transport = index < 0 ? 0 : index;
                }
                view.showProtocolList(centres);
                // The encryption isn't read from the hub here, so the secure option reflects the
                // presenter's current choice.
                view.setSecureEnabled(encryption == 1);
            }
        }, null);
    }

    @Override
    public void loadProtocolConfig() {
        // Without a view there are no field values to read, so nothing is saved.
        T view = mView.get();
        if (view == null) {
            return;
        }
        ArcSIAProtocolBean centre = new ArcSIAProtocolBean();
        centre.setEnable(view.isTimeoutEnabled());
        centre.setIp(view.getPassword());
        centre.setPort(view.getHeartbeatInterval());
        centre.setConnectType(TRANSPORTS.get(transport));
        // For example, 1 h 2 min 3 s gives 3600 + 120 + 3 = 3723.
        centre.setHeart(heartHour * 3600 + heartMinute * 60 + heartSecond);
        centre.setAccount(view.getAccountId());
        centre.setEncryption(ENCRYPTIONS.get(encryption));
        // The key goes only with AES; with any other choice an empty string is sent.
        centre.setKey(encryption == 1 ? view.getKey() : "");
        List<String> events = new ArrayList<>();
        // The four view flags map in order to AlarmEvents, SystemEvents, OperationEvents and
        // ArmModeEvents, and an unset flag leaves its event out.
        if (view.isProtocolValid()) {
            events.add("AlarmEvents");
        }
        if (view.isReconnectEnabled()) {
            events.add("SystemEvents");
        }
        if (view.isProtocolEnabled()) {
            events.add("OperationEvents");
        }
        if (view.isAuthEnabled()) {
            events.add("ArmModeEvents");
        }
        centre.setReportEvents(events);
        final List<ArcSIAProtocolBean> centres = new ArrayList<>();
        centres.add(centre);
        // A backup is added only when both fields are non-empty. Its port comes from
        // getProtocolType, and its account comes from the main centre, not from getAccountName.
        if (!view.getServerAddress().isEmpty() && !view.getAccountName().isEmpty()) {
            ArcSIAProtocolBean backup = new ArcSIAProtocolBean();
            backup.setEnable(centre.getEnable());
            backup.setIp(view.getServerAddress());
            backup.setPort(view.getProtocolType());
            backup.setConnectType(centre.getConnectType());
            backup.setHeart(centre.getHeart());
            backup.setAccount(centre.getAccount());
            backup.setEncryption(centre.getEncryption());
            backup.setKey(centre.getKey());
            // Both centres share the same events list object.
            backup.setReportEvents(events);
            centres.add(backup);
        }
        view.showProgressDialog(com.mm.android.devicemodule.R.string.common_msg_wait, false);
        request(new CloudCall<Boolean>() {
            @Override
            public Boolean call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().setArcProtocolList(hub.getSN(), hub.getUserName(), hub.getRealPwd(), centres, TIMEOUT);
            }
        }, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean saved) {
                // The saved state is shown whatever Boolean value the cloud returned.
                view.showProtocolSaved();
            }
        }, null);
    }

    @Override
    public ArrayList<String> getAddressList() {
        // Each call returns a new mutable copy, so a caller's changes never reach TRANSPORTS.
        return new ArrayList<>(TRANSPORTS);
    }

    @Override
    public void setRetryPolicy(int hour, int minute, int second) {
        heartHour = hour;
        heartMinute = minute;
        heartSecond = second;
    }

    /** The encryption by its name (as the hub reports it). */
    @Override
    public void setServerAddress(String encryptionName) {
        // A name not in ENCRYPTIONS, including null, selects index 0.
        int index = ENCRYPTIONS.indexOf(encryptionName);
        setProtocolType(index < 0 ? 0 : index);
    }

    /** The encryption by its index in getProtocolNames(). */
    @Override
    public void setProtocolType(int index) {
        // For example, 2 or -1 both become 0. The view's secure option is then updated at once.
        encryption = index < 0 || index >= ENCRYPTIONS.size() ? 0 : index;
        T view = mView.get();
        if (view != null) {
            view.setSecureEnabled(encryption == 1);
        }
    }

    @Override
    public ArrayList<String> getProtocolNames() {
        return new ArrayList<>(ENCRYPTIONS);
    }

    @Override
    public int getProtocolVersion() {
        return heartHour;
    }

    @Override
    public int getPort() {
        return heartSecond;
    }

    @Override
    public int getPollInterval() {
        return heartMinute;
    }

    /** The transport by its index in getAddressList(). */
    @Override
    public void setPollInterval(int index) {
        // Clamped like the encryption: any index outside 0..1 becomes 0 ("TCP").
        transport = index < 0 || index >= TRANSPORTS.size() ? 0 : index;
    }

    @Override
    public int getRetryCount() {
        return encryption;
    }

    @Override
    public int getTimeout() {
        return transport;
    }

    /**
     * The presenter holds nothing that needs releasing.
     */
    @Override
    public void uninit() {
    }
}
