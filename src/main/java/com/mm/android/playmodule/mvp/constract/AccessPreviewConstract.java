/*
 * Extends the base preview contract. The Presenter adds nothing, and the View adds calls to show a
 * device channel in a window, toggle PTZ, sound and snapshot controls, and set the split count, a
 * message and the current window.
 */
package com.mm.android.playmodule.mvp.constract;

import com.mm.android.mobilecommon.entity.db.Device;

public class AccessPreviewConstract {
    public interface Presenter extends BasePreviewConstract.Presenter {

    }

    public interface View extends BasePreviewConstract.View {

        void showDeviceWindow(Device device, int channel, int window);

        void setPtzVisible(boolean visible);

        void setSplitNumber2(int windowCount);

        void showMessage2(String message);

        void setCurrentWindow(int index);

        void setSoundEnabled(boolean enabled);

        void setSnapshotEnabled(boolean enabled);
    }
}
