package com.mm.android.mobilecommon.entity;

import com.mm.android.mobilecommon.entity.db.Device;
import java.io.Serializable;

/**
 * A custom ring to store on a device: its name, format, URL and what it relates to.
 */
public class UploadRingRequest implements Serializable {

    private String name;
    private RingType type;
    private String url;
    private Device.RelateType relateType;

    /** Audio formats of a ring. */
    public enum RingType {
        aac, pcm
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RingType getType() {
        return type;
    }

    public void setType(RingType type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Device.RelateType getRelateType() {
        return relateType;
    }

    public void setRelateType(Device.RelateType relateType) {
        this.relateType = relateType;
    }
}
