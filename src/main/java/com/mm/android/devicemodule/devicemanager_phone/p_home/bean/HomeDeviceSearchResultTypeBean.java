/*
 * Holds one section of the device search page as a serializable bean: an int type tag and three
 * lists of HomeSearchBean results, for channels, functions and history. Each list starts empty, so
 * a getter returns a usable list until a setter replaces it, possibly with null.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A section of the search page: the matching devices (type -1), the matching favorite groups
 * (type 1) or the search history (type 2).
 */
public class HomeDeviceSearchResultTypeBean implements Serializable {
    private int type;
    /**
     * Getters hand out the stored list itself, and setters keep the caller's list as given, so
     * changes on either side show through without another setter call.
     */
    private List<HomeSearchBean> channelResults = new ArrayList<>();
    private List<HomeSearchBean> functionResults = new ArrayList<>();
    private List<HomeSearchBean> historyResults = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<HomeSearchBean> getChannelResults() {
        return channelResults;
    }

    public void setChannelResults(List<HomeSearchBean> channelResults) {
        this.channelResults = channelResults;
    }

    public List<HomeSearchBean> getFunctionResults() {
        return functionResults;
    }

    public void setFunctionResults(List<HomeSearchBean> functionResults) {
        this.functionResults = functionResults;
    }

    public List<HomeSearchBean> getHistoryResults() {
        return historyResults;
    }

    public void setHistoryResults(List<HomeSearchBean> historyResults) {
        this.historyResults = historyResults;
    }
}
