package com.mm.android.mobilecommon.entity.ring;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The rings of a device: the list of rings, the index of the one in use, and further settings of
 * the configuration by name (e.g. "RelateType").
 */
public class RingstoneConfig implements Serializable {

    private List<RingBean> list;
    private int ringIndex;

    /** How rings are made: given by the device or recorded by the user. */
    public enum RingType {
        normal, custom
    }

    /** A ring: its index, its name and how it was made ("default" or "custom"). */
    public static class RingBean implements Serializable {
        private int index;
        private String name;
        private String ringMode;

        public RingBean(int index, String name, String ringMode) {
            this.index = index;
            this.name = name;
            this.ringMode = ringMode;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public String getRingMode() {
            return ringMode;
        }
    }

    private final HashMap<String, String> extras = new HashMap<>();

    /** The rings of the relate type ("reply", "siren"...), the one in use given by its index. */
    public RingstoneConfig(String relateType, List<RingBean> list, int ringIndex) {
        this.list = list;
        this.ringIndex = ringIndex;
        extras.put("RelateType", relateType);
    }

    public boolean containsKey(String key) {
        return extras.containsKey(key);
    }

    public String getString(String key) {
        return extras.get(key);
    }

    public List<RingBean> getList() {
        return list;
    }

    public int getRingIndex() {
        return ringIndex;
    }
}
