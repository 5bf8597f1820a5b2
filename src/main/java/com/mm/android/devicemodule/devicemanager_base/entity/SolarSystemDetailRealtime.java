package com.mm.android.devicemodule.devicemanager_base.entity;

import java.io.Serializable;

/**
 * The realtime part of a solar power system's detail (SolarSystemDetailConstract.View.showRealtime).
 * Nothing in the tree reads a field of it yet, so it carries none.
 */
public class SolarSystemDetailRealtime implements Serializable {
}
