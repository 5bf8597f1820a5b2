package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * All alarm subscriptions of a device: whether it is subscribed, the alarm types with their
 * channels, and per channel the face database groups that face alarms are limited to.
 */
public class SubscribeFullBean implements Serializable {

    private boolean enable;
    private List<SubscribeBean> subscribeList;
    private Map<Integer, List<String>> faceMap;

    public SubscribeFullBean(boolean enable, List<SubscribeBean> subscribeList, Map<Integer, List<String>> faceMap) {
        this.enable = enable;
        this.subscribeList = subscribeList;
        this.faceMap = faceMap;
    }

    public boolean isEnable() {
        return enable;
    }

    public List<SubscribeBean> getSubscribeList() {
        return subscribeList;
    }

    public Map<Integer, List<String>> getFaceMap() {
        return faceMap;
    }
}
