package com.mm.android.devicemodule.devicemanager_base.entity;

import java.io.Serializable;

/**
 * The statistic part of a solar power system's detail (SolarSystemDetailConstract.View.showStatistic).
 * Nothing in the tree reads a field of it yet, so it carries none.
 */
public class SolarSystemDetailStatistic implements Serializable {
}
