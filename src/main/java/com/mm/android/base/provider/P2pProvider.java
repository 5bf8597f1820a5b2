/*
 * Keeps the server list in the app's preferences under the key "ServerConfig" and builds defaults
 * from the OEM configuration when none is stored. getServerList reads the stored list. When that
 * list is missing or empty, it builds default entries, saves them through the P2P provider that
 * ProviderManager returns, and returns them. getBackupServerList starts from getServerList, keeps
 * the log report entries and adds OEM defaults for any of the "logreport" and "tracelogreport"
 * types that are missing. init and uninit do nothing, so no setup is needed before these calls.
 */
package com.mm.android.base.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.nosaas.oem.P2PInfo;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.commonApi.IP2p;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Route(path = "/apiModule/provider/P2PProvider")
public class P2pProvider implements IP2p {
    @Override
    public void init(Context context) {

    }

    @Override
    public void setServerList(List<ServerInfo> serverInfoList) {
        // When no preferences helper is available, the list is not stored and nothing reports it.
        PreferencesHelper helper = PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext());
        if (helper != null) {
            helper.setData("ServerConfig", serverInfoList);
        }
    }

    @Override
    public List<ServerInfo> getServerList() {
        PreferencesHelper helper = PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext());
        List<ServerInfo> savedServerList = null;
        if (helper != null) {
            // An empty list is passed as the default, and the check below treats it the same as a
            // null result.
            savedServerList = (List<ServerInfo>) helper.getData("ServerConfig", new ArrayList<ServerInfo>());
        }
        if (savedServerList == null || savedServerList.isEmpty()) {// 没有则使用OEM了的，并保存

            // The first two entries are always added, and each carries the OEM password as its
            // key. The "pss" entry has an empty address and port 0.
            P2PInfo p2pInfo = OEMMoudle.instance().getP2pInfo();
            savedServerList = new ArrayList<ServerInfo>();
            ServerInfo server;
            server = new ServerInfo();
            server.setIp(p2pInfo.getP2PServer());
            server.setPort(p2pInfo.getPort());
            server.setType("p2p");
            server.setP2pKey(p2pInfo.getPassword());
            savedServerList.add(server);

            server = new ServerInfo();
            server.setIp("");
            server.setPort(0);
            server.setType("pss");
            server.setP2pKey(p2pInfo.getPassword());
            savedServerList.add(server);
            // iOS推送服务器
            try {
                ServerInfo serverAlarmForIOS = new ServerInfo();
                serverAlarmForIOS.setIp(OEMMoudle.instance().getIOSPushServer());
                // Integer.valueOf throws on a non-numeric port, and the catch then skips the rest
                // of the push entries. A bad iOS port leaves two entries; a bad Android port
                // leaves three.
                serverAlarmForIOS.setPort(Integer.valueOf(OEMMoudle.instance()
                        .getIOSPushPort()));
                serverAlarmForIOS.setType("p2p-ios-alarm");
                serverAlarmForIOS.setP2pKey(p2pInfo.getPassword());
                savedServerList.add(serverAlarmForIOS);

                ServerInfo serverAlarmForAndroid = new ServerInfo();
                serverAlarmForAndroid.setIp(OEMMoudle.instance().getAndroidPushServer());
                serverAlarmForAndroid.setPort(Integer.valueOf(OEMMoudle.instance()
                        .getAndroidPushPort()));
                serverAlarmForAndroid.setType("p2p-android-alarm");
                serverAlarmForAndroid.setP2pKey(p2pInfo.getPassword());
                savedServerList.add(serverAlarmForAndroid);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The defaults are saved so the next call reads them back instead of rebuilding them.
            // A shortened list, after a push port failed, is saved the same way.
            ProviderManager.getP2pProvider().setServerList(savedServerList);
        }
        return savedServerList;
    }

    @Override
    public List<ServerInfo> getBackupServerList() {
        List<ServerInfo> backupSvrList = new ArrayList<>();
        List<ServerInfo> saveList = ProviderManager.getP2pProvider().getServerList();
        boolean hasReport = false;
        boolean hasTraceReport = false;
        if (saveList != null) {
            Iterator<ServerInfo> iterator = saveList.iterator();

            while (iterator.hasNext()) {
                ServerInfo serverInfo = iterator.next();
                // Any type containing "logreport" is copied, so "tracelogreport" passes too; the
                // two flags only record the exact types.
                if (serverInfo != null && serverInfo.getType() != null
                        && serverInfo.getType().contains("logreport")) {
                    backupSvrList.add(serverInfo);
                    if (serverInfo.getType().equals("logreport")) {
                        hasReport = true;
                    } else if (serverInfo.getType().equals("tracelogreport")) {
                        hasTraceReport = true;
                    }
                }
            }
        }

        // Missing types are filled from OEM settings. Example: a stored list with just a
        // "logreport" entry yields that entry plus one OEM "tracelogreport" entry. A list with
        // neither type yields the two OEM entries.
        if (!hasReport) {
            ServerInfo server = new ServerInfo();
            server.setType("logreport");
            server.setIp(OEMMoudle.instance().getReportServerAddr());
            server.setPort(OEMMoudle.instance().getReportServerPort());
            backupSvrList.add(server);
        }

        if (!hasTraceReport) {
            ServerInfo server = new ServerInfo();
            server.setType("tracelogreport");
            server.setIp(OEMMoudle.instance().getTraceReportServerAddr());
            server.setPort(OEMMoudle.instance().getTraceReportServerPort());
            backupSvrList.add(server);
        }
        return backupSvrList;
    }

    @Override
    public void uninit() {

    }
}
