/*
 * Builds the two-level device and channel rows of a favourites picker, marks the channels a stored
 * group already holds, expands and collapses rows, and writes the chosen favourites back to the
 * group. loadTree and loadElementsByIntent first look up the group for the current account and
 * read its channel map; loadAllElements skips the group and marks nothing. Each load reads cloud
 * devices when a cloud account is set, then local devices, and puts every device and channel row
 * into the shared allElements pool. toggleExpand later copies a device's children from that pool
 * into the visible list, so a load must run first. saveFavorites rewrites the channel map of the
 * group found by the last load and persists it.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoriteTreeModel implements IFavoriteTreeModel {
    private Context context;
    /**
     * Group found by the last loadTree or loadElementsByIntent call; saveFavorites writes into it,
     * so it must be non-null by then.
     */
    private Group currentGroup;
    /**
     * Channel ids the group already holds, with cloud ids carrying the 1000000 offset; the
     * favourite checks call containsKey on it, so a group must have been found before any channel
     * is scanned.
     */
    private Map<Integer, String> channelMap = null;
    /**
     * Rows returned by loadElementsByIntent; it is only appended to here, so a second call also
     * returns the rows of the first.
     */
    private ArrayList<ListElement> displayedElements;
    /**
     * Flat pool of every device and channel row built so far; toggleExpand finds a device's
     * children here by parent id. No method in this class clears it.
     */
    private ArrayList<ListElement> allElements;
    /**
     * Channel ids that isSelected checks when loadElementsByIntent sets each door channel's select
     * state.
     */
    private ArrayList<Integer> selectedIds;
    /**
     * Device rows built by the door path of loadElementsByIntent.
     */
    private ArrayList<ListElement> deviceElements;

    /**
     * Only creates empty lists; currentGroup and channelMap stay null until a load finds the
     * group.
     */
    public FavoriteTreeModel(Context context) {
        displayedElements = new ArrayList<ListElement>();
        allElements = new ArrayList<ListElement>();
        selectedIds = new ArrayList<Integer>();
        deviceElements = new ArrayList<ListElement>();
        this.context = context;
    }

    /**
     * Linear scan comparing unboxed values, so duplicate ids are harmless; a null list counts as
     * nothing selected.
     */
    private boolean isSelected(int id) {
        if (selectedIds == null) {
            return false;
        }
        for (Integer idInt : selectedIds) {
            if (idInt.intValue() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live pool, so changes to it affect later toggleExpand calls.
     */
    @Override
    public List<ListElement> getElements() {
        return allElements;
    }

    /**
     * Returns only device rows, cloud devices first and then local ones; their channel rows go
     * into allElements only, where toggleExpand picks them up. If the group lookup returns null,
     * channelMap keeps its previous value.
     */
    @Override
    public List<ListElement> loadTree(int groupId) {
        List<ListElement> elements;
        // The group is looked up for the account name returned by getUsername(3).
        currentGroup = GroupManager.instance().getGroupById(groupId, context, ProviderManager.getAccountProvider().getUsername(3));
        if (currentGroup != null) {
            channelMap = currentGroup.getChannelMap();
        }
        elements = new ArrayList<ListElement>();
        OEMMoudle.instance().isNeedCloudAccount();
        String cloudValue = ProviderManager.getCloudAccountProvider().getCloudAccount();
        // Cloud devices are read only when a cloud account string is set; an empty or null account
        // skips straight to local devices.
        if (!TextUtils.isEmpty(cloudValue)) {
            List<DeviceEntity> dList = DeviceDao.getInstance(context, ProviderManager.getAccountProvider().getUsername(3)).getDeviceList();
            for (DeviceEntity device : dList) {
                // cloud ids are offset by 1000000 to keep them apart from local ids
                ListElement devElement = new ListElement(device.getId() + 1000000, -1, device.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);
                devElement.setDeviceType(2);
                // The device row goes to both the pool and the returned list, while its channel
                // rows below go to the pool only.
                allElements.add(devElement);
                elements.add(devElement);
                // Channels are fetched by the device's sn, and each channel row's parent is the
                // device's offset id so toggleExpand can match them.
                List<ChannelEntity> chList = ChannelDao.getInstance(context, ProviderManager.getAccountProvider().getUsername(3)).getChannelListBySN(device.getSN());
                List<ListElement> chElments = new ArrayList<ListElement>();
                int favoriteCount = 0;
                for (ChannelEntity ch : chList) {
                    // A channel counts as a favourite when the group map holds its offset id.
                    boolean isFavorite = channelMap.containsKey(ch.getId() + 1000000);
                    if (isFavorite) {
                        favoriteCount++;
                    }
                    ListElement ele = new ListElement(ch.getId() + 1000000, ch.getNum(), ch.getName(), true, false, device.getId() + 1000000, device.getDeviceName(), 1, false, 1, isFavorite ? 1 : 0, -1);
                    chElments.add(ele);
                }
                allElements.addAll(chElments);
                // The device is marked favourite when its stored channel count is no more than the
                // favourites counted: with a count of 4, four favourites give 1 and three give 0.
                devElement.setIsFavorite(device.getChannelCount() <= favoriteCount ? 1 : 0);
            }
        }
        List<Channel> channelList;
        OEMMoudle.instance().isNeedCloudAccount();
        List<Device> deviceList = DeviceManager.instance().getAllDevice(0);
        for (Device lDev : deviceList) {
            // Local devices keep their own ids and get parent -1, where cloud device rows get -5.
            ListElement devElement = new ListElement(lDev.getId(), -1, lDev.getDeviceName(), false, true, -1, null, 0, false, 1, 0, -1);
            devElement.setDeviceType(3);
            elements.add(devElement);
            allElements.add(devElement);
            // Local channels are fetched by device id.
            channelList = ChannelManager.instance().getChannelsByDid(lDev.getId());
            List<ListElement> chElments = new ArrayList<ListElement>();
            int favoriteCount = 0;
            for (Channel ch : channelList) {
                boolean isFavorite = channelMap.containsKey(ch.getId());
                if (isFavorite) {
                    favoriteCount++;
                }
                ListElement element = new ListElement(ch.getId(), ch.getNum(), ch.getName(), true, false, lDev.getId(), lDev.getDeviceName(), 1, false, 1, isFavorite ? 1 : 0, -1);
                element.setPreviewNum(ch.getPreviewNo());
                int previewNo = ch.getPreviewNo();
                // Channels with a preview number go into the pool at once and the rest after the
                // loop, so under each device the preview channels come first; toggleExpand keeps
                // pool order when it inserts children.
                if (previewNo != -1) {
                    element.setPreviewNum(previewNo);
                    allElements.add(element);
                } else {
                    chElments.add(element);
                }
            }
            allElements.addAll(chElments);
            // A preview-capable device needs more favourites than its channel count to be marked,
            // any other needs at least as many: with a count of 4 and four favourites, the first
            // gives 0 and the second 1.
            if (lDev.isSupportPreview()) {
                devElement.setIsFavorite(favoriteCount > lDev.getChannelCount() ? 1 : 0);
            } else {
                devElement.setIsFavorite(favoriteCount >= lDev.getChannelCount() ? 1 : 0);
            }
        }

        return elements;
    }


    /**
     * Builds the same rows as loadTree without consulting any group, so every channel's favourite
     * flag is 0 and currentGroup and channelMap are left unchanged.
     */
    @Override
    public List<ListElement> loadAllElements() {
        List<ListElement> elements;
        elements = new ArrayList<ListElement>();
        String cloudValue = ProviderManager.getCloudAccountProvider().getCloudAccount();
        if (!TextUtils.isEmpty(cloudValue)) {
            List<DeviceEntity> dList = DeviceDao.getInstance(context, ProviderManager.getAccountProvider().getUsername(3)).getDeviceList();
            for (DeviceEntity device : dList) {
                ListElement devElement = new ListElement(device.getId() + 1000000, -1, device.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);
                devElement.setDeviceType(2);
                allElements.add(devElement);
                elements.add(devElement);
                List<ChannelEntity> chList = ChannelDao.getInstance(context, ProviderManager.getAccountProvider().getUsername(3)).getChannelListBySN(device.getSN());
                List<ListElement> chElments = new ArrayList<ListElement>();
                for (ChannelEntity ch : chList) {
                    ListElement ele = new ListElement(ch.getId() + 1000000, ch.getNum(), ch.getName(), true, false, device.getId() + 1000000, device.getDeviceName(), 1, false, 1, 0, -1);
                    chElments.add(ele);
                }
                allElements.addAll(chElments);
                // With no favourites counted, a cloud device is marked only when its channel count
                // is 0 or less.
                devElement.setIsFavorite(device.getChannelCount() <= 0 ? 1 : 0);
            }
        }
        List<Device> deviceList = DeviceManager.instance().getAllDevice(0);

        List<Channel> channelList;
        for (Device lDev : deviceList) {
            ListElement devElement = new ListElement(lDev.getId(), -1, lDev.getDeviceName(), false, true, -1, null, 0, false, 1, 0, -1);
            devElement.setDeviceType(3);
            elements.add(devElement);
            allElements.add(devElement);
            channelList = ChannelManager.instance().getChannelsByDid(lDev.getId());
            List<ListElement> chElments = new ArrayList<ListElement>();
            for (Channel ch : channelList) {
                ListElement element = new ListElement(ch.getId(), ch.getNum(), ch.getName(), true, false, lDev.getId(), lDev.getDeviceName(), 1, false, 1, 0, -1);
                element.setPreviewNum(ch.getPreviewNo());
                int previewNo = ch.getPreviewNo();
                if (previewNo != -1) {
                    element.setPreviewNum(previewNo);
                    allElements.add(element);
                } else {
                    chElments.add(element);
                }
            }
            allElements.addAll(chElments);
            // Likewise a preview-capable local device is marked only for a negative count, any
            // other only for a count of 0 or less.
            if (lDev.isSupportPreview()) {
                devElement.setIsFavorite(lDev.getChannelCount() < 0 ? 1 : 0);
            } else {
                devElement.setIsFavorite(lDev.getChannelCount() <= 0 ? 1 : 0);
            }
        }
        return elements;
    }

    /**
     * Reads the groupId extra (default 1) and the devType extra (default 0); devType 1 builds the
     * door tree and any other value the general one. Rows are appended to displayedElements, which
     * is returned, and devices with some but not all channels favourited get HALF_SELECTED.
     */
    @Override
    public List<ListElement> loadElementsByIntent(Intent intent) {
        List<Device> deviceList;
        List<Channel> channelList;
        String cloudValue = ProviderManager.getCloudAccountProvider().getCloudAccount();
        int groupId = intent.getIntExtra("groupId", 1);
        int mode = intent.getIntExtra("devType", 0);
        // devType 1 lists door devices
        if (mode == 1) {
            currentGroup = GroupManager.instance().getGroupById(groupId, context, ProviderManager.getAccountProvider().getUsername(3));
            if (currentGroup != null) {
                channelMap = currentGroup.getChannelMap();
            }
            if (!TextUtils.isEmpty(cloudValue)) {
                List<DeviceEntity> dList = DeviceDao.getInstance(context, ProviderManager.getAccountProvider().getUsername(3)).getDoorDeviceList();
                ListElement devElement = null;
                for (DeviceEntity device : dList) {
                    // Cloud door devices of device type 6 are left out of the tree.
                    if (device.getDeviceType() == 6) {
                        continue;
                    }
                    devElement = new ListElement(device.getId() + 1000000, -1, device.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1, 1);
                    // Shared follows getIsShared: 1 means shared, any other value means not.
                    if (device.getIsShared() == 1) {
                        devElement.setShared(true);
                    } else {
                        devElement.setShared(false);
                    }
                    deviceElements.add(devElement);
                    allElements.add(devElement);
                    displayedElements.add(devElement);
                    List<ChannelEntity> chList = ChannelDao.getInstance(context, ProviderManager.getAccountProvider().getUsername(3)).getChannelListBySN(device.getSN());
                    List<ListElement> chElments = new ArrayList<ListElement>();
                    int favoriteCount = 0;
                    for (ChannelEntity ch : chList) {
                        boolean isFavorite = channelMap.containsKey(ch.getId() + 1000000);
                        if (isFavorite) {
                            favoriteCount++;
                        }
                        ListElement ele = new ListElement(ch.getId() + 1000000, ch.getNum(), ch.getName(), true, false, device.getId() + 1000000, device.getDeviceName(), 1, false, 1, isFavorite ? 1 : 0, -1, 1);
                        // The offset channel id is looked up in selectedIds to set the row's
                        // starting check state.
                        if (isSelected(ch.getId() + 1000000)) {
                            ele.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                        } else {
                            ele.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                        }
                        chElments.add(ele);
                    }
                    allElements.addAll(chElments);
                    // Same rule as loadTree, plus half selection when at least one but not all
                    // channels are favourites: 4 channels with 2 favourites give isFavorite 0 and
                    // HALF_SELECTED. With 0 favourites the device keeps its default select state.
                    boolean flag = device.getChannelCount() > favoriteCount ? false : true;
                    devElement.setIsFavorite(flag ? 1 : 0);
                    if (flag == false && favoriteCount > 0) {
                        devElement.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                    }
                }
            }

            // Local door devices come from getAllDevice(1) and get parent -2.
            deviceList = DeviceManager.instance().getAllDevice(1);
            for (Device lDev : deviceList) {
                ListElement devElement = new ListElement(lDev.getId(), -1, lDev.getDeviceName(), false, true, -2, null, 0, false, 1, 0, -1, 1);
                deviceElements.add(devElement);
                allElements.add(devElement);
                displayedElements.add(devElement);
                channelList = ChannelManager.instance().getChannelsByDid(lDev.getId());
                // A local door device with no channels gets one channel named "Channel 01" written
                // to the store, and the list is read again so the device still has a row to pick.
                if (channelList.size() <= 0) {
                    String[] names = new String[1];
                    names[0] = "Channel 01";
                    ChannelManager.instance().updateChannelNames(lDev.getId(), names);
                    channelList = ChannelManager.instance().getChannelsByDid(lDev.getId());
                }
                List<ListElement> chElments = new ArrayList<ListElement>();
                int favoriteCount = 0;
                for (Channel ch : channelList) {
                    boolean isFavorite = channelMap.containsKey(ch.getId());
                    if (isFavorite) {
                        favoriteCount++;
                    }
                    ListElement ele = new ListElement(ch.getId(), ch.getNum(), ch.getName(), true, false, lDev.getId(), lDev.getDeviceName(), 1, false, 1, isFavorite ? 1 : 0, -1, 1);
                    if (isSelected(ch.getId())) {
                        ele.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    } else {
                        ele.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }
                    int previewNo = ch.getPreviewNo();
                    if (previewNo != -1) {
                        ele.setPreviewNum(previewNo);
                        allElements.add(ele);
                    } else {
                        chElments.add(ele);
                    }
                }
                allElements.addAll(chElments);
                // A preview-capable device uses the strict greater-than rule and any other
                // greater-or-equal, each with the same half-selected marking.
                if (lDev.isSupportPreview()) {
                    boolean flag = favoriteCount > lDev.getChannelCount() ? true : false;
                    devElement.setIsFavorite(flag ? 1 : 0);
                    if (flag == false && favoriteCount > 0) {
                        devElement.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                    }
                } else {
                    boolean flag = favoriteCount >= lDev.getChannelCount() ? true : false;
                    devElement.setIsFavorite(flag ? 1 : 0);
                    if (flag == false && favoriteCount > 0) {
                        devElement.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                    }
                }
            }
            return displayedElements;
        }

        // General path: like loadTree, but rows are appended to displayedElements and partly
        // favourited devices are marked half selected.
        currentGroup = GroupManager.instance().getGroupById(groupId, context, ProviderManager.getAccountProvider().getUsername(3));
        if (currentGroup != null) {
            channelMap = currentGroup.getChannelMap();
        }
        if (!TextUtils.isEmpty(cloudValue)) {
            List<DeviceEntity> dList = DeviceDao.getInstance(context, ProviderManager.getAccountProvider().getUsername(3)).getDeviceList();
            ListElement devElement = null;
            for (DeviceEntity device : dList) {
                devElement = new ListElement(device.getId() + 1000000, -1, device.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);
                allElements.add(devElement);
                displayedElements.add(devElement);
                List<ChannelEntity> chList = ChannelDao.getInstance(context, ProviderManager.getAccountProvider().getUsername(3)).getChannelListBySN(device.getSN());
                List<ListElement> chElments = new ArrayList<ListElement>();
                int favoriteCount = 0;
                for (ChannelEntity ch : chList) {
                    boolean isFavorite = channelMap.containsKey(ch.getId() + 1000000);
                    if (isFavorite) {
                        favoriteCount++;
                    }
                    ListElement ele = new ListElement(ch.getId() + 1000000, ch.getNum(), ch.getName(), true, false, device.getId() + 1000000, device.getDeviceName(), 1, false, 1, isFavorite ? 1 : 0, -1);
                    chElments.add(ele);
                }
                allElements.addAll(chElments);
                boolean flag = device.getChannelCount() > favoriteCount ? false : true;
                devElement.setIsFavorite(flag ? 1 : 0);
                if (flag == false && favoriteCount > 0) {
                    devElement.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                }
            }
        }

        deviceList = DeviceManager.instance().getAllDevice(0);
        for (Device lDev : deviceList) {
            ListElement devElement = new ListElement(lDev.getId(), -1, lDev.getDeviceName(), false, true, -1, null, 0, false, 1, 0, -1);
            displayedElements.add(devElement);
            allElements.add(devElement);
            channelList = ChannelManager.instance().getChannelsByDid(lDev.getId());
            List<ListElement> chElments = new ArrayList<ListElement>();
            int favoriteCount = 0;
            for (Channel ch : channelList) {
                boolean isFavorite = channelMap.containsKey(ch.getId());
                if (isFavorite) {
                    favoriteCount++;
                }
                ListElement ele = new ListElement(ch.getId(), ch.getNum(), ch.getName(), true, false, lDev.getId(), lDev.getDeviceName(), 1, false, 1, isFavorite ? 1 : 0, -1);
                ele.setPreviewNum(ch.getPreviewNo());
                int previewNo = ch.getPreviewNo();
                if (previewNo != -1) {
                    ele.setPreviewNum(previewNo);
                    allElements.add(ele);
                } else {
                    chElments.add(ele);
                }
            }
            allElements.addAll(chElments);
            // Both branches here use greater-or-equal, so preview support does not change the
            // result in this path: 4 channels with 4 favourites give 1.
            if (lDev.isSupportPreview()) {
                boolean flag = favoriteCount >= lDev.getChannelCount() ? true : false;
                devElement.setIsFavorite(flag ? 1 : 0);
                if (flag == false && favoriteCount > 0) {
                    devElement.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                }
            } else {
                boolean flag = favoriteCount >= lDev.getChannelCount() ? true : false;
                devElement.setIsFavorite(flag ? 1 : 0);
                if (flag == false && favoriteCount > 0) {
                    devElement.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                }
            }
        }

        // Returns the accumulating field, not a fresh list.
        return displayedElements;
    }

    @Override
    public Group getGroup() {
        return currentGroup;
    }

    /**
     * Rebuilds the group's channel map from the given rows and persists it with updateGroup;
     * currentGroup must have been set by a load. Only rows without children with a non-zero
     * favourite flag are stored, with the value name-parentName, so channel A on device B is
     * stored as A-B.
     */
    @Override
    public void saveFavorites(List<ListElement> elements) {
        // Clearing first drops channels that were unmarked since loading.
        currentGroup.getChannelMap().clear();
        for (int i = 0, len = elements.size(); i < len; i++) {
            ListElement ele = elements.get(i);
            if (!ele.isMhasChild()) {
                if (ele.getIsFavorite() != 0) {
                    // door groups keep only a single channel
                    if (currentGroup.getDevType() == 1) {
                        // Clearing before each put leaves only the last favourite in list order.
                        currentGroup.getChannelMap().clear();
                    }
                    // The key is the element id, which for cloud channels already carries the
                    // 1000000 offset, matching the containsKey checks in the loads.
                    currentGroup.getChannelMap().put(ele.getId(), ele.getName() + "-" + ele.getParentName());
                }
            }
        }
        GroupManager.instance().updateGroup(currentGroup);
    }

    /**
     * Edits and returns the given visible list. A row with children collapses if open, or if
     * closed gets its children from allElements inserted right below it. A different top-level row
     * that was open before the click is then collapsed when the clicked row is also top-level, so
     * only one device stays expanded.
     */
    @Override
    public List<ListElement> toggleExpand(List<ListElement> elements, int position) {
        ListElement expandEle = null;
        // The open row is found before the click is applied, so it reflects the list as it was
        // shown.
        for (ListElement tmp : elements) {
            if (tmp.isExpanded()) {
                expandEle = tmp;
                break;
            }
        }
        ListElement ele = elements.get(position);
        if (ele.isMhasChild() == true) {
            if (ele.isExpanded() == true) {
                ele.setExpanded(false);
                ArrayList<ListElement> tbrtl = new ArrayList<ListElement>();
                // Collapse removes the run of deeper rows that follows; the scan stops at the
                // first row at the same or a shallower level.
                int j = position + 1;
                for (; j < elements.size(); j++) {
                    if (ele.getLevel() >= elements.get(j).getLevel()) {
                        break;
                    }
                    tbrtl.add(elements.get(j));
                }
                elements.removeAll(tbrtl);
            } else {
                ele.setExpanded(true);
                int lev = ele.getLevel();
                // Scanning the pool from its end and inserting each child at position + 1 leaves
                // the children in pool order beneath the row; each gets level lev + 1 and starts
                // collapsed. Index 0 is not examined.
                for (int j = allElements.size() - 1; j > 0; j--) {
                    if (ele.getId() == allElements.get(j).getParent()) {
                        allElements.get(j).setLevel(lev + 1);
                        allElements.get(j).setExpanded(false);
                        elements.add(position + 1, allElements.get(j));
                    }
                }
            }
        }
        // collapse the previously expanded top-level element
        if (expandEle != null && ele != expandEle) {
            if (expandEle.isExpanded() && !expandEle.isMhasParent()
                    && !ele.isMhasParent()) {
                expandEle.setExpanded(false);
                // The index is looked up now because an expansion above this row may have shifted
                // it.
                int expandIndex = elements.indexOf(expandEle);
                ArrayList<ListElement> tbrtl = new ArrayList<ListElement>();
                int j = expandIndex + 1;
                for (; j < elements.size(); j++) {
                    if (expandEle.getLevel() >= elements.get(j).getLevel()) {
                        break;
                    }
                    tbrtl.add(elements.get(j));
                }
                elements.removeAll(tbrtl);
            }
        }
        return elements;
    }
}
