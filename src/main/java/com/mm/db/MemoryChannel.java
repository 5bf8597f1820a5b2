package com.mm.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The channel ids that the last preview (or door preview) showed, in window order.
 */
public class MemoryChannel implements Serializable {

    private List<Integer> channels = new ArrayList<>();

    public List<Integer> getChannels() {
        return channels;
    }

    public void setChannels(List<Integer> channels) {
        this.channels = channels;
    }
}
