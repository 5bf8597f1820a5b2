/*
 * Serves the device search page from three sources: the device list the caller passes, favorite
 * groups from GroupManager for the current account, and a history kept as one comma-joined
 * preference string. Each history entry is a letter, d for a device or g for a group, followed by
 * the numeric id, newest first. onSearchItemClick writes entries, and filterDevices turns them
 * back into beans and prunes the ones that no longer resolve. loadSearchHistory removes an entry
 * by position, which matches the shown list once filterDevices has pruned it. getSearchTypes gives
 * the channel ids of one device.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeDeviceSearchResultTypeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeSearchBean;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The device search page: devices and favorite groups whose name holds the typed text, and the
 * history of what was opened from it (newest first, at most HISTORY_MAX), kept in preferences as
 * "d&lt;device id&gt;" and "g&lt;group id&gt;" entries.
 */
public class HomeDeviceSearchModel implements IHomeDeviceSearchModel {

    private static final String PREFS = "dss_config";
    private static final String KEY_HISTORY = "home_search_history";
    private static final int HISTORY_MAX = 10;

    /**
     * Username of the current account, which scopes the group lookups and the cloud DAOs.
     */
    private static String account() {
        return ProviderManager.getApiAccountCustomProvider().getUsername(3);
    }

    /**
     * An absent or empty preference gives an empty list, and "d4,g2" gives [d4, g2]. It is wrapped
     * in a new ArrayList because the list from Arrays.asList cannot grow or shrink.
     */
    private static List<String> history(Context context) {
        String joined = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_HISTORY, "");
        return TextUtils.isEmpty(joined) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(joined.split(",")));
    }

    /**
     * Writes in the background with apply. An empty list stores "", which history reads back as an
     * empty list.
     */
    private static void saveHistory(Context context, List<String> keys) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_HISTORY, TextUtils.join(",", keys)).apply();
    }

    /**
     * The history, each entry still standing for a device of the list or a stored group; the
     * others leave the history, so positions in the list shown are positions in the history.
     */
    @Override
    public List<HomeSearchBean> filterDevices(Context context, ArrayList<Device> devices) {
        List<HomeSearchBean> beans = new ArrayList<>();
        List<String> kept = new ArrayList<>();
        for (String key : history(context)) {
            int before = beans.size();
            // The id is parsed from the second character on, so "d12" gives 12. A key that is not
            // a letter followed by an integer throws NumberFormatException.
            int id = Integer.parseInt(key.substring(1));
            // Any first letter other than d is looked up as a group.
            if (key.charAt(0) == 'd') {
                for (Device device : devices) {
                    // Only the first device with the id is taken.
                    if (device.getId() == id) {
                        HomeSearchBean bean = new HomeSearchBean();
                        bean.setDevice(device);
                        beans.add(bean);
                        break;
                    }
                }
            } else {
                Group group = GroupManager.instance().getGroupById(id, context, account());
                if (group != null) {
                    beans.add(groupBean(group));
                }
            }
            // An entry is kept only when it produced a bean, so the saved history lines up one to
            // one with the returned beans.
            if (beans.size() > before) {
                kept.add(key);
            }
        }
        saveHistory(context, kept);
        return beans;
    }

    private static HomeSearchBean groupBean(Group group) {
        HomeSearchBean bean = new HomeSearchBean();
        bean.setFavoriteGroup(group);
        List<Integer> channels = group.getChannelIds();
        // Groups of device type 1 with at least one channel are marked search type 1 and carry
        // their first channel id. Other groups keep the bean's defaults.
        if (group.getDevType() == 1 && channels != null && !channels.isEmpty()) {
            bean.setSearchType(1);
            bean.setChannelId(channels.get(0));
        }
        return bean;
    }

    /** The ids of the device's channels, as the player takes them. */
    @Override
    public ArrayList<Integer> getSearchTypes(int deviceId) {
        ArrayList<Integer> ids = new ArrayList<>();
        // Ids from 1000000 up are read as a cloud device whose id is the value minus 1000000. For
        // example, 1000007 looks up cloud device 7 and lists the channels under its serial.
        // Smaller ids are local devices whose normal channels come from ChannelManager. An unknown
        // cloud device gives an empty list.
        if (deviceId >= 1000000) {
            Context context = ProviderManager.getAppProvider().getAppContext();
            DeviceEntity device = DeviceDao.getInstance(context, account()).getDeviceById(deviceId - 1000000);
            if (device != null) {
                for (ChannelEntity entity : ChannelDao.getInstance(context, account()).getChannelListBySN(device.getSN())) {
                    ids.add(entity.toChannel().getId());
                }
            }
        } else {
            for (Channel channel : ChannelManager.instance().getNormalChannelsByDid(deviceId)) {
                ids.add(channel.getId());
            }
        }
        return ids;
    }

    /** Puts what was opened first in the history. */
    @Override
    public void onSearchItemClick(Context context, int type, HomeSearchBean bean) {
        // When a bean has both, the device is used rather than the group. A bean with neither is
        // ignored.
        String key = bean.getDevice() != null ? "d" + bean.getDevice().getId()
                : bean.getFavoriteGroup() != null ? "g" + bean.getFavoriteGroup().getGroupId() : null;
        if (key == null) {
            return;
        }
        List<String> keys = history(context);
        // Removing the key first keeps it unique, so a repeat click moves it to the front instead
        // of adding a second copy.
        keys.remove(key);
        keys.add(0, key);
        // Trims from the oldest end: with 10 entries, a new key makes 11 and the last one is
        // dropped.
        while (keys.size() > HISTORY_MAX) {
            keys.remove(keys.size() - 1);
        }
        saveHistory(context, keys);
    }

    /** The devices (type -1) and favorite groups (type 1) whose names hold the keyword. */
    @Override
    public List<HomeDeviceSearchResultTypeBean> searchDeviceByName(ArrayList<Device> devices, String keyword) {
        List<HomeDeviceSearchResultTypeBean> result = new ArrayList<>();
        // Matching looks for the trimmed keyword anywhere in the name, ignoring case in the
        // default locale. A keyword of only spaces returns no sections.
        String key = keyword.trim().toLowerCase(Locale.getDefault());
        if (key.isEmpty() || devices == null) {
            return result;
        }
        List<HomeSearchBean> deviceBeans = new ArrayList<>();
        for (Device device : devices) {
            // Devices with a negative id, such as the -1 and -2 placeholders from
            // getDevicesByType, are skipped, and so are unnamed devices.
            if (device.getId() >= 0 && device.getDeviceName() != null && device.getDeviceName().toLowerCase(Locale.getDefault()).contains(key)) {
                HomeSearchBean bean = new HomeSearchBean();
                bean.setDevice(device);
                deviceBeans.add(bean);
            }
        }
        List<HomeSearchBean> groupBeans = new ArrayList<>();
        Context context = ProviderManager.getAppProvider().getAppContext();
        for (Group group : GroupManager.instance().getAllGroups(context, account())) {
            if (group.getGroupName() != null && group.getGroupName().toLowerCase(Locale.getDefault()).contains(key)) {
                groupBeans.add(groupBean(group));
            }
        }
        // A section is added only when it is not empty, devices first, so the result has zero, one
        // or two entries.
        if (!deviceBeans.isEmpty()) {
            HomeDeviceSearchResultTypeBean section = new HomeDeviceSearchResultTypeBean();
            section.setType(-1);
            section.setChannelResults(deviceBeans);
            result.add(section);
        }
        if (!groupBeans.isEmpty()) {
            HomeDeviceSearchResultTypeBean section = new HomeDeviceSearchResultTypeBean();
            section.setType(1);
            section.setFunctionResults(groupBeans);
            result.add(section);
        }
        return result;
    }

    /** Drops the history entry at this position of the history list. */
    @Override
    public void loadSearchHistory(Context context, int index) {
        List<String> keys = history(context);
        // An index outside the stored history is ignored, and nothing is rewritten.
        if (index >= 0 && index < keys.size()) {
            keys.remove(index);
            saveHistory(context, keys);
        }
    }

    @Override
    public void clearSearchHistory(Context context) {
        saveHistory(context, new ArrayList<String>());
    }
}
