/*
 * Preview layer over the base play contract, extended by the access, door and message playback
 * preview contracts and by PreviewConstract. Its Presenter adds page, split, device config and
 * channel handling, talk start and stop, stream previews and VKEvent handling. Its View adds page
 * count and index, split, window status, talk, sound and record state, and a ready notice.
 */
package com.mm.android.playmodule.mvp.constract;

import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.playmodule.helper.PlayHelper;

import java.util.List;

public class BasePreviewConstract {
    public interface View extends BasePlayConstract.View {
        void setPageCount(int pageCount);

        void showPageIndex(int page);

        void updateWindowStatus(int refreshStatus, int windowIndex);

        void setTalkMode(boolean isViewTalk, boolean stop, PlayHelper.TalkMode mode);

        void setWindowTalking(int windowIndex, boolean isTalking);

        void setSoundVisible(boolean visible);

        void setRecordEnabled(boolean isAllChannelOnline);

        void onPreviewReady();

        void setSplitNumber(int windowCount);

        void showDeviceChannel(Device device, int channel);

        /**
         * Redeclared with the same signature as in BasePlayConstract.View, so implementers see no
         * change.
         */
        @Override
        void showMessage(String msg);
    }
    public interface Presenter extends BasePlayConstract.Presenter {

        void setCurrentPage(int page);

        void setDeviceConfig(String configId, String configName);

        void setPreviewSplit(int windowCount);

        void startTalkWithDevice(String configId, int channel, String mode);

        void removeWindow(int windowIndex);

        List<Integer> getChannelsOf(String configId);

        /**
         * Unlike startStreamPreview, this takes a title and path, a position and a main-stream
         * flag instead of a configId and stream type.
         */
        void startPreviewChannel(String bestTitle, String bestPath, int windowIndex, int position, int channelId, boolean isMainStream);

        List<Group> getGroups();

        void setChannelList(List<Integer> channels);

        void stopTalk();

        void startStreamPreview(String configId, int windowIndex, int channelId, int streamType, boolean setWindowChannel);

        void setWindowChannel(int windowIndex, int channelId);

        void handleVKEvent(VKEvent event);
    }
}
