/*
 * Declares weekday selection for timed defence. The presenter applies a list of week beans, and
 * the view shows the list, an empty state, or a result carried in an Android Intent. The week bean
 * comes from the devicemanager_phone package, so this contract depends on it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_phone.bean.ArcTimeDefenceWeekBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ArcTimeDefenceAddWeekSelectConstract {

    interface View extends IBaseView {

        void showWeekSelectResult(Intent stringExtra);

        void showWeekList(List<ArcTimeDefenceWeekBean> weekList);

        void showWeekEmpty();

    }

    interface Presenter extends IBasePresenter {

        void applyWeekList(List<ArcTimeDefenceWeekBean> weekBeans);

    }
}
