/*
 * Defines the contract for one solar system's detail page. The presenter refreshes the detail,
 * switches tabs and exposes the current item. The view shows either statistic data or realtime
 * data, or an error message.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemDetailRealtime;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemDetailStatistic;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public class SolarSystemDetailConstract {

    public interface View extends IBaseView {

        /**
         * Statistic and realtime data arrive through separate callbacks, one per entity type.
         */
        void showStatistic(SolarSystemDetailStatistic solarSystemDetailStatistic);
        void showRealtime(SolarSystemDetailRealtime solarSystemDetailRealtime);

        void showDetailError(String errorMsg);
    }

    public interface Presenter extends IBasePresenter {
        void refreshDetail();
        /**
         * Selects a tab by int index; the mapping from index to tab lives on the caller side.
         */
        void selectDetailTab(int index);

        /**
         * Exposes the item the detail is about, so the view side can read it.
         */
        SolarSystemItem getSolarSystemItem();
    }

}
