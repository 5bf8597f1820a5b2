package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeShow2LevelBean;
import com.mm.android.devicemodule.devicemanager_base.helper.SubscribeManager;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.Subscribe2LevelConstract;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A group of alarm types of the subscription page ("alarmId": detectors, linked alarms or
 * lights): each type's box subscribes it on all channels or none, a row opens its channels;
 * select-all ticks every type. Changes go to SubscribeManager; the first page saves them.
 */
public class Subscribe2LevelPresenter<T extends Subscribe2LevelConstract.View> extends BasePresenter<T> implements Subscribe2LevelConstract.Presenter {
    private final Context context;
    private int group;
    private boolean selectAll;

    public Subscribe2LevelPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        group = intent.getIntExtra("alarmId", SubscribeManager.DETECTORS);
        mView.get().showSubscribeStatus(View.VISIBLE);
        loadNextPage();
    }

    /** The group's rows from SubscribeManager (again after a channel page). */
    @Override
    public void loadNextPage() {
        List<SubscribeShow2LevelBean> rows = new ArrayList<>();
        boolean all = true;
        for (Map.Entry<Integer, Integer> type : SubscribeManager.secondLevelTypes(group).entrySet()) {
            SubscribeShow2LevelBean row = new SubscribeShow2LevelBean(type.getKey(), context.getString(type.getValue()),
                    SubscribeManager.getInstance().channelsOf(type.getKey()));
            all &= row.isSelected();
            rows.add(row);
        }
        selectAll = all && !rows.isEmpty();
        mView.get().showSubscribeList(rows, true);
    }

    /** Leaving the page: nothing to send, the first page saves. */
    @Override
    public void loadSubscribeList() {
    }

    @Override
    public boolean isSelectAll() {
        return selectAll;
    }

    @Override
    public void setSelectAll(boolean all) {
        selectAll = all;
        for (Integer type : SubscribeManager.secondLevelTypes(group).keySet()) {
            if (!SubscribeManager.getInstance().isTypeDisabled(type)) {
                onItemSelected(type, all);
            }
        }
    }

    /** A whole-device type (arming, SOS): switched on or off right away. */
    @Override
    public void setSubscribeType(int type) {
        onItemSelected(type, SubscribeManager.getInstance().channelsOf(type).isEmpty());
        loadNextPage();
    }

    public void onItemSelected(int type, boolean selected) {
        List<Integer> channels = new ArrayList<>();
        if (selected) {
            channels.add(-1);
        }
        SubscribeManager.getInstance().setChannels(type, channels);
    }

    public void onAllSelectedChanged(boolean all) {
        selectAll = all;
        mView.get().setLoadingState(all);
    }
}
