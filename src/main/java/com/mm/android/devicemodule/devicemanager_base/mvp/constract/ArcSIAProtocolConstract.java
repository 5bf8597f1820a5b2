/*
 * Declares SIA protocol configuration, with data running both ways. The view exposes getters for
 * form values such as type, address, account, password, key, interval and flags, and receives the
 * protocol list and a saved signal. The presenter loads config; sets address, type, poll interval
 * and retry policy; connects; and supplies address and protocol name lists. uninit is declared in
 * addition to IBasePresenter's members.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface ArcSIAProtocolConstract {

    /**
     * Most of these methods return values, so this view is read from as well as written to.
     */
    interface View extends IBaseView {

        int getProtocolType();

        String getServerAddress();

        boolean isProtocolEnabled();

        String getAccountId();

        String getAccountName();

        boolean isAuthEnabled();

        void setSecureEnabled(boolean secureEnabled);

        void showProtocolList(List<ArcSIAProtocolBean> protocolList);

        String getPassword();

        boolean isTimeoutEnabled();

        void showProtocolSaved();

        int getHeartbeatInterval();

        boolean isReconnectEnabled();

        boolean isProtocolValid();

        String getKey();

    }

    interface Presenter extends IBasePresenter {

        void loadProtocolConfig();

        ArrayList<String> getAddressList();

        /**
         * Three ints arrive in one call, so the argument order alone decides which value is which.
         */
        void setRetryPolicy(int retryCount, int maxRetry, int timeout);

        void setServerAddress(String serverAddress);

        void setProtocolType(int protocolType);

        void connectProtocol();

        ArrayList<String> getProtocolNames();

        int getProtocolVersion();

        int getPort();

        int getPollInterval();

        void setPollInterval(int pollInterval);

        int getRetryCount();

        int getTimeout();

        void uninit();

    }
}
