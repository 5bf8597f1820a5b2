package com.mm.android.mobilecommon.entity.db;

import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;

import java.io.Serializable;

/**
 * A channel of a device: a row of the local "channels" table (see ChannelManager), or a cloud
 * channel converted from its ChannelEntity. num counts from 0. A zero channel (the recorder's
 * multi-picture preview) has a previewNo other than -1.
 */
public class Channel implements Serializable {

    private int id;
    private int dId;
    private int num;
    private String name;
    private int previewNo = -1;
    private int streamType;
    private ChannelEntity channelEntity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getdId() {
        return dId;
    }

    public void setdId(int dId) {
        this.dId = dId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPreviewNo() {
        return previewNo;
    }

    public void setPreviewNo(int previewNo) {
        this.previewNo = previewNo;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public ChannelEntity getChannelEntity() {
        return channelEntity;
    }

    public void setChannelEntity(ChannelEntity channelEntity) {
        this.channelEntity = channelEntity;
    }
}
