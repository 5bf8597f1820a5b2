/*
 * Server-list contract returned by getP2pProvider and getServerProvider: one setter takes a
 * ServerInfo list, and two getters return a main list and a backup list.
 */
package com.mm.android.unifiedapimodule.commonApi;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.ServerInfo;

import java.util.List;

public interface IP2p extends IBaseProvider {
    void setServerList(List<ServerInfo> servers);

    List<ServerInfo> getServerList();

    List<ServerInfo> getBackupServerList();
}
