/*
 * MVP contract for a favorites tree: the presenter holds the tree items and a Group, and can
 * filter a list of elements by an int channel type. The view shows the tree and reacts to a
 * selected position.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface FavoriteTreeContract {

    interface View extends IBaseView {

        void showTree(List<ListElement> treeItems);

        void onSelectPosition(int position);
    }


    interface Presenter extends IBasePresenter {

        List<ListElement> getTreeItems();

        Group getGroup();

        void setTreeItems(List<ListElement> treeItems);

        List<ListElement> filterItems(List<ListElement> elements, int channelType);
    }
}
