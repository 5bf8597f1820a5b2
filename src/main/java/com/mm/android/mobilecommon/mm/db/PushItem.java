package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;
import java.util.List;

/**
 * One alarm type that a local channel pushes to the phone (table "push_items" of DBHelper), with
 * the stream type its message opens (pushType), the time the subscription runs until, and for face
 * alarms the face databases it is limited to, as a comma separated list of group ids.
 */
public class PushItem implements Serializable {

    private int channelId;
    private int did;
    private String uid;
    private String type;
    private int pushType;
    private long time;
    private String faceDBIds = "";

    public PushItem() {
    }

    public PushItem(int channelId, int did, String uid, String type, int pushType, long time) {
        this.channelId = channelId;
        this.did = did;
        this.uid = uid;
        this.type = type;
        this.pushType = pushType;
        this.time = time;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getDid() {
        return did;
    }

    public String getUid() {
        return uid;
    }

    public String getType() {
        return type;
    }

    public int getPushType() {
        return pushType;
    }

    public long getTime() {
        return time;
    }

    public String getFaceDBIds() {
        return faceDBIds;
    }

    void setFaceDBIds(String faceDBIds) {
        this.faceDBIds = faceDBIds;
    }

    public void setFaceDBInfo(List<FaceDBInfo> faceDBInfos) {
        StringBuilder ids = new StringBuilder();
        for (FaceDBInfo info : faceDBInfos) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(info.getGroupId());
        }
        faceDBIds = ids.toString();
    }
}
