/*
 * Defines the contract for a quick-reply setting. The presenter sets the reply text and ringtone,
 * then saves them together. The view shows loading, the ringtone config and index, and empty,
 * error or saved states.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface QuickResponseConstract {

    interface View extends IBaseView{

        void showRingtoneLoading();

        void showRingtoneConfig(RingstoneConfig config);

        void showReplyEmpty();

        void showReplyError();

        void showReplySaved();

        void showRingtoneIndex(int index);
    }

    interface Presenter extends IBasePresenter{

        /**
         * Takes the reply text, the ringtone index and a reply count in a single call, rather than
         * relying on the earlier setters.
         */
        void saveQuickResponse(String replyContent, int ringtoneIndex, int replyCount);

        void setQuickReply(String replyContent);

        /**
         * Takes the ringtone both by name and by index.
         */
        void setRingtone(String ringtoneName, int index);
    }
}
