package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;
import java.util.List;

/**
 * A phone number an alarm hub calls or texts, with the events it texts and those it calls about.
 */
public class ArcPhoneBean implements Serializable {

    private String phoneNumber;
    private List<String> smsEvents;
    private List<String> callEvents;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public List<String> getSmsEvents() {
        return smsEvents;
    }

    public void setSmsEvents(List<String> smsEvents) {
        this.smsEvents = smsEvents;
    }

    public List<String> getCallEvents() {
        return callEvents;
    }

    public void setCallEvents(List<String> callEvents) {
        this.callEvents = callEvents;
    }
}
