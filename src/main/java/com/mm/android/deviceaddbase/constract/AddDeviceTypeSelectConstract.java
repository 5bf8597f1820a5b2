/*
 * Contract for a searchable list of device types. The presenter loads types, filters them by a
 * string, selects one and reports the selected index. The view shows the list, the refresh, empty,
 * error and network-error states, and the subtypes, names and an icon.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AddDeviceTypeSelectConstract {
    interface View extends IBaseView {
        void showTypeList();

        void showRefresh();

        void showSelected(int position);

        void showEmpty();

        void showError();

        void showNetworkError();

        void showSubTypes(List<String> titles);

        void showTypeNames(List<String> types);

        void showTypeIcon(int typeIcon);

        void hideLoading();

    }

    interface Presenter extends IBasePresenter {

        void loadTypes();

        void selectType(String device);

        void filterTypes(String s);

        int getSelectedIndex();
    }
}
