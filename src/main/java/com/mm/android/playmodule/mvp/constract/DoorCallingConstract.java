/*
 * Extends the door preview contract with calling. The View gains call visibility, stage, answer,
 * reject and end notices, ringtone play from a RingstoneConfig and stop, and unlock toggling; the
 * Presenter adds nothing.
 */
package com.mm.android.playmodule.mvp.constract;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

public class DoorCallingConstract {
    public interface View extends DoorPreviewConstract.View {

        void setCallingVisible(boolean isCalling);

        void onCallEnd();

        void onCallAnswered();

        void showCallState(int stage);

        void playRingtone(RingstoneConfig config);

        void stopRingtone();

        void onCallRejected();

        void setUnlockEnabled(boolean enabled);
    }

    public interface Presenter extends DoorPreviewConstract.Presenter {

    }
}
