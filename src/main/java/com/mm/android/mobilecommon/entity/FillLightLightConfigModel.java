/*
 * Holds a device's fill light choices: three lists of mode names and the chosen mode and operation
 * as ints. The setters store the list they are given without copying it, and the getters return
 * that same list, so a change made through either one shows in the model.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The fill light modes a device offers and the mode and operation chosen.
 */
public class FillLightLightConfigModel implements Serializable {

    private List<String> AIMixLightModeList;
    private List<String> whiteLightModeList;
    private List<String> infraredLightModeList;
    /**
     * Both ints start at 0 until set. The class gives no range for them and checks none.
     */
    private int currentSelectMode;
    private int currentSelectOperation;

    public List<String> getAIMixLightModeList() {
        return AIMixLightModeList;
    }

    public void setAIMixLightModeList(List<String> AIMixLightModeList) {
        this.AIMixLightModeList = AIMixLightModeList;
    }

    public List<String> getWhiteLightModeList() {
        return whiteLightModeList;
    }

    public void setWhiteLightModeList(List<String> whiteLightModeList) {
        this.whiteLightModeList = whiteLightModeList;
    }

    public List<String> getInfraredLightModeList() {
        return infraredLightModeList;
    }

    public void setInfraredLightModeList(List<String> infraredLightModeList) {
        this.infraredLightModeList = infraredLightModeList;
    }

    public int getCurrentSelectMode() {
        return currentSelectMode;
    }

    public void setCurrentSelectMode(int currentSelectMode) {
        this.currentSelectMode = currentSelectMode;
    }

    public int getCurrentSelectOperation() {
        return currentSelectOperation;
    }

    public void setCurrentSelectOperation(int currentSelectOperation) {
        this.currentSelectOperation = currentSelectOperation;
    }
}
