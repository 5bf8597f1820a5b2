/*
 * Pairs a presenter that turns Device lists into ListElement rows, filters by keyword and exposes
 * selection and display mode with a view that shows devices, counts, empty and loading states and
 * a select mode. The outer class has no members of its own and only groups the two interfaces.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public class DeviceShowListConstract {
    public interface Presenter extends IBasePresenter {
        /**
         * Maps Device objects to the ListElement type that View.showItem accepts.
         */
        List<ListElement> buildListElements(List<Device> deviceList);

        ArrayList<Integer> getSelectedPositions();

        int getDisplayMode();

        /**
         * The picked row: the presenter acts on it (opens, picks or checks it) and may scroll the view to a row through setSelection.
         */
        void setDisplayMode(int displayMode);

        void filterDevices(String keyword);

        boolean hasDevices();

        boolean isSelectMode();

        void setShowFavorite(boolean showFavorite);

        void refreshList();
    }

    public interface View extends IBaseView {
        /**
         * Takes a rebuild flag and an integer filter type with the list, separate from the count
         * calls below.
         */
        void showDevices(List<Device> deviceEntityList, boolean rebuild, int filterType);

        void showEmptyView();

        void hideEmptyView();

        void showLoading(boolean show);

        void setRefreshing(boolean refreshing);

        void showItem(ListElement element, int itemType);

        void showFilterCount(int count);

        void showTotalCount(int count);

        void showSelectedCount(int count);

        void setSelection(int position);

        void showSelectMode(boolean selectMode);
    }
}
