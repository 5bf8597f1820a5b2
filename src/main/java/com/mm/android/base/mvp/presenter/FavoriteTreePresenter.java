package com.mm.android.base.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mm.android.base.mvp.constract.FavoriteTreeContract;
import com.mm.android.base.mvp.model.FavoriteTreeModel;
import com.mm.android.base.mvp.model.IFavoriteTreeModel;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.List;

/**
 * The channel tree of a favourite group (FavoriteTreeActivity) over FavoriteTreeModel. Started with
 * "type" "add", it first stores a new unnamed group (the list drops unnamed groups, and cancelling deletes
 * it) and puts its id in the intent as "groupId", which the name page then names. The chosen channels are
 * saved into the group; outside the add flow that also closes the tree with RESULT_OK.
 */
public class FavoriteTreePresenter<T extends FavoriteTreeContract.View> extends BasePresenter<T>
        implements FavoriteTreeContract.Presenter {
    private final IFavoriteTreeModel model;
    private boolean addFlow;

    public FavoriteTreePresenter(T view) {
        super(view);
        model = new FavoriteTreeModel((Context) view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        addFlow = "add".equals(intent.getStringExtra("type"));
        if (addFlow && intent.getIntExtra("groupId", -1) == -1) {
            Group group = new Group();
            group.setDevType(intent.getIntExtra("devType", 0));
            intent.putExtra("groupId", GroupManager.instance().addGroupBackId(group));
        }
        List<ListElement> shown = model.loadElementsByIntent(intent);
        T view = mView.get();
        if (view != null) {
            view.showTree(shown);
        }
    }

    /** Every row of the tree, devices and their channels. */
    @Override
    public List<ListElement> getTreeItems() {
        return model.getElements();
    }

    @Override
    public Group getGroup() {
        return model.getGroup();
    }

    /** The selected channels become the group's channels. */
    @Override
    public void setTreeItems(List<ListElement> treeItems) {
        List<ListElement> all = model.getElements();
        for (ListElement element : all) {
            element.setIsFavorite(treeItems != null && treeItems.contains(element) ? 1 : 0);
        }
        if (model.getGroup() != null) {
            model.saveFavorites(all);
        }
        T view = mView.get();
        if (!addFlow && view != null) {
            view.onSelectPosition(Activity.RESULT_OK);
        }
    }

    /** A tap on a device row opens or closes its channels. */
    @Override
    public List<ListElement> filterItems(List<ListElement> elements, int channelType) {
        return model.toggleExpand(elements, channelType);
    }
}
