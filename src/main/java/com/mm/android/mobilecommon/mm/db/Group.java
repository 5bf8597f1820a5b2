package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A favourite group (table "favorite_groups" of DBHelper). channelIds holds every channel id the
 * group stores; channelMap holds those the account it was read for may play (local channels, and
 * cloud channels, ids above 1000000, of that account), each with its display text. devType 0 groups
 * camera channels, 1 door channels.
 */
public class Group implements Serializable {

    private int groupId;
    private String groupName;
    private int devType;
    private List<Integer> channelIds = new ArrayList<>();
    private LinkedHashMap<Integer, String> channelMap = new LinkedHashMap<>();
    private String account;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public List<Integer> getChannelIds() {
        return channelIds;
    }

    public ArrayList<Integer> getChannelIds2() {
        return new ArrayList<>(channelMap.keySet());
    }

    public Map<Integer, String> getChannelMap() {
        return channelMap;
    }

    String getAccount() {
        return account;
    }

    void setAccount(String account) {
        this.account = account;
    }
}
