package com.mm.android.mobilecommon.entity.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.db.Channel;

import java.io.Serializable;

/**
 * A channel of a cloud device, as stored in the account's database (ChannelDao). Its id is the row
 * id; the screens add 1000000 to it to tell cloud channels from local ones. num counts from 0.
 * cloudState is the channel's cloud storage state (2: in use). ability is the channel's comma
 * separated list of ability names.
 */
@DatabaseTable(tableName = "channels")
public class ChannelEntity implements Serializable, Parcelable {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_DEVICE_SN = "deviceSN";
    public static final String COLUMN_NUM = "num";
    public static final String COLUMN_STREAM_TYPE = "streamType";

    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private int id;
    @DatabaseField(columnName = COLUMN_DEVICE_SN)
    private String deviceSN;
    @DatabaseField(columnName = COLUMN_NUM)
    private int num;
    @DatabaseField
    private String name;
    @DatabaseField
    private int previewNo = -1;
    @DatabaseField(columnName = COLUMN_STREAM_TYPE)
    private int streamType;
    @DatabaseField
    private int cloudState;
    @DatabaseField
    private String ability;

    public ChannelEntity() {
    }

    protected ChannelEntity(Parcel in) {
        id = in.readInt();
        deviceSN = in.readString();
        num = in.readInt();
        name = in.readString();
        previewNo = in.readInt();
        streamType = in.readInt();
        cloudState = in.readInt();
        ability = in.readString();
    }

    public static final Creator<ChannelEntity> CREATOR = new Creator<ChannelEntity>() {
        @Override
        public ChannelEntity createFromParcel(Parcel in) {
            return new ChannelEntity(in);
        }

        @Override
        public ChannelEntity[] newArray(int size) {
            return new ChannelEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(deviceSN);
        dest.writeInt(num);
        dest.writeString(name);
        dest.writeInt(previewNo);
        dest.writeInt(streamType);
        dest.writeInt(cloudState);
        dest.writeString(ability);
    }

    public int getId() {
        return id;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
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

    public int getCloudState() {
        return cloudState;
    }

    public void setCloudState(int cloudState) {
        this.cloudState = cloudState;
    }

    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    /** True when name is one of the entries of the comma separated ability list. */
    public boolean hasAbility(String name) {
        if (ability == null || name == null) {
            return false;
        }
        for (String item : ability.split(",")) {
            if (item.trim().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** The channel as the screens see it: id offset by 1000000, this entity kept with it. */
    public Channel toChannel() {
        Channel channel = new Channel();
        channel.setId(id + 1000000);
        channel.setNum(num);
        channel.setName(name);
        channel.setPreviewNo(previewNo);
        channel.setChannelEntity(this);
        return channel;
    }
}
