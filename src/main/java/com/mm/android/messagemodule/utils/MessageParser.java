package com.mm.android.messagemodule.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one alarm message the cloud pushed (its JSON key data): device, child (channel or access
 * point), message id and type, time (milliseconds) and the extras the message list shows.
 */
public class MessageParser {

    private String deviceId;
    private String childId;
    private String apType;
    private String alarmMessageType;
    private String name;
    private String token;
    private String remark;
    private long id;
    private long time;
    private boolean linkage;

    private MessageParser() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChildId() {
        return childId;
    }

    /**
     * True when the message came from a peripheral (access point) rather than a channel.
     */
    public boolean isAp() {
        return apType != null && !apType.isEmpty();
    }

    public String getApType() {
        return apType;
    }

    public String getAlarmMessageType() {
        return alarmMessageType;
    }

    public boolean hasLinkage() {
        return linkage;
    }

    public long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getRemark() {
        return remark;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public static class Builder {
        private final String keyData;

        public Builder(String keyData) {
            this.keyData = keyData;
        }

        public MessageParser build() throws JSONException {
            JSONObject json = new JSONObject(keyData);
            MessageParser parser = new MessageParser();
            parser.deviceId = json.getString("deviceId");
            parser.childId = json.optString("channelId", json.optString("childId", "0"));
            parser.apType = json.optString("apType", "");
            parser.alarmMessageType = json.optString("type");
            parser.name = json.optString("name");
            parser.token = json.optString("token");
            parser.remark = json.optString("remark");
            parser.id = json.optLong("msgId");
            parser.time = json.optLong("time");
            parser.linkage = json.optBoolean("linkage");
            return parser;
        }
    }
}
