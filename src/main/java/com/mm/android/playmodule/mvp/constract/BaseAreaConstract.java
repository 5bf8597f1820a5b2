/*
 * MVP contract for a screen that works with regions over a play view, built on the base play
 * contract. The View gives back regions either as point lists or as byte masks, and
 * buildResultIntent turns such masks into an Intent. The Presenter keeps the device, reports
 * region state, and saves or clears the regions.
 */
package com.mm.android.playmodule.mvp.constract;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.entity.DetectRegion;
import com.mm.android.mobilecommon.entity.Point;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.List;

public class BaseAreaConstract {
    public interface Presenter extends BasePlayConstract.Presenter {
        Device getDeviceFromBundle(Bundle bundle);
        void setDevice(Device device);
        int[] getRegionIndexes();
        void clearRegions();
        void saveRegions();
        boolean isRegionEnabled();
        boolean hasRegions();
        Intent buildResultIntent(byte[][] masks);
        boolean isDetecting();
    }

    public interface View extends BasePlayConstract.View {
        /**
         * The same byte mask form is taken here, returned by getRegionMasks and passed to
         * buildResultIntent.
         */
        void showRegions(byte[][] masks, boolean editable);
        void setRegionEditable(boolean editable);
        List<List<Point>> getRegionPoints();
        void refreshRegions();
        void setDetectEnabled(boolean enabled);
        void showRegionInfo(String message, DetectRegion region);
        byte[][] getRegionMasks();
        void setClearEnabled(boolean enabled);
    }
}
