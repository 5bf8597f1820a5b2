/*
 * Declares the presenter and view for the detail of one BreakMsgBean. The presenter loads, marks
 * read, deletes and hands out the bean. The view shows title, time, content, image, device,
 * completion of marking and deleting, or an empty state.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface BreakMsgDetailConstract {
    interface View extends IBaseView {
        void showTitle(String title);

        void showTime(String time);

        void showContent(String result);

        void showImage(String imgUrl);

        /**
         * Longitude and latitude come as strings, in that order.
         */
        void showLocation(String lon, String lat);

        void showDevice(String deviceName);

        void showMarkDone();

        void showDeleteDone();

        void showEmpty();
    }

    interface Presenter extends IBasePresenter {

        void loadDetail();

        BreakMsgBean getBreakMsg();

        void deleteBreakMsg();

        void markRead();

    }
}
