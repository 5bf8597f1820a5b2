/*
 * Shows the current account's favorite groups as a list, or as a three-column grid on tablets, and
 * shows an empty placeholder when there are none. It also starts FavoriteNewTreeActivity to add a
 * group. Each resume deletes the default group through GroupManager, re-reads the account's groups
 * and asks ThumbManager for a thumbnail per group. Finished thumbnails come back through
 * onThumbComplete, are cached in ThumbManager and trigger a full adapter refresh. Deleting a row
 * removes the group by id and redraws from a fresh read. ThumbManager is initialised in initData
 * and released in onDestroy.
 */
package com.mm.android.phone.favorite.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.AMCREST2.R;
import com.mm.android.base.mvp.constract.FavoriteListConstract;
import com.mm.android.base.mvp.presenter.FavoriteListPresenter;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.combinebitmap.listener.OnProgressListener;
import com.mm.android.phone.favorite.adapter.FavoriteGroupListAdapter;
import com.mm.android.phone.main.ThumbManager;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class FavoriteListFragment<T extends FavoriteListConstract.Presenter> extends BaseMvpFragment implements
        FavoriteListConstract.View, OnProgressListener {
    private RecyclerView groupRecycler;
    private FavoriteGroupListAdapter groupAdapter;
    /**
     * Holds the list from the last reloadGroups call; deleteGroupAt redraws from its own local
     * read and leaves this field as it was.
     */
    private List<Group> groups;
    private View emptyLayout;
    private View addGroupButton;
    private CommonTitle titleBar;


    /**
     * Runs on every onResume, so the default group is removed before each reload and never appears
     * in the shown list.
     */
    private void removeDefaultGroup() {
        GroupManager.instance().delDefaultGroup();
        reloadGroups();
    }

    private void onAddGroupClick(View view) {
        openAddGroup(5);
    }


    /**
     * The "type" extra set to "add" puts the launched screen in add mode; the result comes back
     * under the given request code, which both entry points pass as 5.
     */
    private void openAddGroup(int REQUEST_CODE_ADD) {
        Intent intent = new Intent();
        intent.putExtra("type", "add");
        intent.setClass(getContext(), FavoriteNewTreeActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ADD);
    }


    /**
     * Starts one thumbnail load per group with this fragment as listener, and shows the list
     * straight away without waiting for them. Each completed load later refreshes the adapter
     * through onThumbComplete.
     */
    private void reloadGroups() {
        groups = GroupManager.instance().getAllGroups(mContext, ProviderManager.getApiAccountCustomProvider().getUsername(3));
        for (Group group : groups) {
            ThumbManager.getInstance().loadGroupThumb(new Handler(), null, group, this);
        }
        showGroups(groups);
    }

    /**
     * Only positions 0 and 2 react: 0 closes the hosting activity and 2 opens the add-group
     * screen. Every other position is ignored.
     */
    private void onTitleItemClick(int clickPosition) {
        switch (clickPosition) {
            case 0:
                getActivity().finish();
                break;
            case 2:
                openAddGroup(5);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the group id from the adapter row at the tapped position before deleting, then
     * re-reads all groups for the same account. Unlike reloadGroups, it requests no thumbnails.
     */
    private void deleteGroupAt(int position) {
        GroupManager.instance().delGroupById(groupAdapter.getData(position).getGroupId());
        List<Group> groups = GroupManager.instance().getAllGroups(mContext, ProviderManager.getApiAccountCustomProvider().getUsername(3));
        showGroups(groups);
    }

    @Override
    protected void bindEvent() {
        // Tablets get a three-column grid and phones a single-column list; the adapter and its
        // listeners are the same either way.
        if (ProviderManager.getDMSSLocalDataProvider().isTablet()) {
            groupRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        }else{
            groupRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        }
        groupAdapter = new FavoriteGroupListAdapter(R.layout.adapter_favorite_group_list);
        groupRecycler.setAdapter(groupAdapter);
        groupAdapter.setDeleteListener(position -> deleteGroupAt(position));
        addGroupButton.setOnClickListener(view -> onAddGroupClick(view));

    }

    /**
     * An empty or null list hides the recycler and shows the placeholder without refreshing the
     * adapter, so the adapter keeps its previous rows while hidden.
     */
    public void showGroups(List<Group> groups) {
        if (groups != null && groups.size() > 0) {
            groupRecycler.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            groupAdapter.refreshDatas(groups);
        } else {
            groupRecycler.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        ThumbManager.getInstance().init(ProviderManager.getAppProvider().getAppContext());
    }

    @Override
    protected void initPresenter() {
        new FavoriteListPresenter<>(this);
    }

    @Override
    protected void initTitle() {
        titleBar.setIconLeft(com.mm.logic.R.drawable.common_nav_home_selector);
        titleBar.setTitleCenter(com.mm.logic.R.string.fun_favorite);
        titleBar.setVisibleBottom(View.VISIBLE);
        titleBar.setIconRight(com.mm.logic.R.drawable.common_nav_add_n);
        titleBar.setOnTitleClickListener(clickPosition -> onTitleItemClick(clickPosition));

    }

    @Override
    protected void initView(View contentView) {
        groupRecycler = contentView.findViewById(R.id.rv_group_list);
        emptyLayout = contentView.findViewById(R.id.no_group_layout);
        addGroupButton = contentView.findViewById(R.id.add_group_tag);
        titleBar = contentView.findViewById(com.mm.logic.R.id.title);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_group_list, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ThumbManager.getInstance().release();
    }

    @Override
    public void onResume() {
        super.onResume();
        removeDefaultGroup();
    }

    @Override
    public void onThumbStart() {

    }

    @Override
    public void onThumbComplete(int position, Bitmap bitmap) {
        // Stores the bitmap under the reported position and then redraws every row. The null check
        // covers a callback that arrives while the adapter is still unset.
        ThumbManager.getInstance().putBitmap(position, bitmap);
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
    }

}
