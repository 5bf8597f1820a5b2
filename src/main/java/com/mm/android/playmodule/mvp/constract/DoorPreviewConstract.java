/*
 * Door preview contract on top of the base preview contract. Its View adds a door device shown
 * from a DeviceEntity with a calling flag, plus volume, record, snapshot and sound toggles, state
 * and status text, split, page, unlock visibility, and open and closed notices. The Presenter adds
 * nothing.
 */
package com.mm.android.playmodule.mvp.constract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

public class DoorPreviewConstract {
    public interface View extends BasePreviewConstract.View {

        void setDoorVolume(int volume);
        void showDoorDevice(DeviceEntity device, boolean isCalling);

        void setDoorRecordEnabled(boolean enabled);
        void setDoorSnapshotEnabled(boolean enabled);
        void showDoorState(int engageState);

        void setDoorSoundEnabled(boolean enabled);
        void setDoorStatus(String status, boolean isOpen);
        void setDoorSplit(int windowNum);

        void setDoorPage(int page);

        void setUnlockVisible(boolean visible);

        void onDoorClosed();

        void onDoorOpened();
    }

    public interface Presenter extends BasePreviewConstract.Presenter {

    }
}
