// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent;

/**
 * Turns the user's touches on a fisheye window into de-warp moves of the selected window. No
 * stream of the stand-in player is a fisheye stream, so touches are passed on only when one is.
 */
public class FishEyeComputeHelper {

    private PlayManagerProxy playManager;
    private int installType;
    private int correctMode;
    private boolean modeChanged;
    private int screenWidth;
    private int screenHeight;

    public void setPlayManager(PlayManagerProxy playManager) {
        this.playManager = playManager;
    }

    public void setFishEyeType(int installType, int correctMode) {
        this.installType = installType;
        this.correctMode = correctMode;
    }

    public void setScreenResolution(int width, int height, boolean landscape) {
        screenWidth = width;
        screenHeight = height;
    }

    public void setFishEyeModeChange() {
        modeChanged = true;
    }

    public void clearFishEyeModeChange() {
        modeChanged = false;
    }

    private int fishEyeWindow() {
        if (playManager == null) {
            return -1;
        }
        int index = playManager.getSelectedWindowIndex();
        return playManager.isFishEyeStream(index) ? index : -1;
    }

    public void doUserTouchBegin(int x, int y) {
        int index = fishEyeWindow();
        if (index >= 0) {
            playManager.startFishEye(index, x, y);
        }
    }

    public void doUserTouchMoving(int x, int y) {
        int index = fishEyeWindow();
        if (index >= 0) {
            playManager.doingFishEye(index, x, y);
        }
    }

    public void doUserTouchEnd(int x, int y) {
        int index = fishEyeWindow();
        if (index >= 0) {
            playManager.endFisEye(index);
        }
    }

    public void doUserTouchClick(int x, int y) {
        doUserTouchBegin(x, y);
        doUserTouchEnd(x, y);
    }

    public void doUserZooming(float scale) {
    }
}
