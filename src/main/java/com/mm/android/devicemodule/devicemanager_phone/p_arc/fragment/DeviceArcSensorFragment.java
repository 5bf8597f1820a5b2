/*
 * Shows the alarm parts (sensors) of one alarm-box device in a swipeable list and keeps that list
 * and the local database in step with the device. `bindEvent` reads the device from the fragment
 * arguments and builds the adapter. `initData` or a pull-to-refresh asks the presenter for the
 * parts, and the presenter answers through `showAlarmPartList`, `onError` or the delete callbacks.
 * Each successful load replaces the device's rows in `AlarmPartManager` on an IO thread while the
 * list is filled at once. EventBus events from other screens either patch single rows in place or
 * trigger a full reload. Swipe actions (move, delete) are refused while any area is armed.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceArcAreaConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceArcAreaPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcAreaListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.DeviceArcSensorAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenu;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuBridge;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.AlarmPartManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DeviceArcSensorFragment<T extends DeviceArcAreaConstract.Presenter> extends BaseMvpFragment<T> implements DeviceArcAreaConstract.View, OnRefreshListener {
    private SmartRefreshLayout refreshLayout;
    /**
     * Set only in `bindEvent` from the arguments written by `newInstance`; the null checks
     * elsewhere guard callbacks that can run before that.
     */
    private DeviceEntity device;
    private SwipeRecyclerView recyclerView;
    private DeviceArcSensorAdapter adapter;
    private View emptyView;
    private TextView tipsText;

    /**
     * Builds two right-side items in a fixed order, move at index 0 and delete at index 1, which
     * is how `itemMenuClickListener` tells them apart by `menuPosition`.
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // shared devices get no swipe actions
            if (device != null && device.getIsShared() == 1) {
                return;
            }
            // Both buttons use this 75dp width and fill the row height.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_75);
            rightMenu.addMenuItem(new SwipeMenuItem(mContext).setBackground(R.drawable.selector_blue)
                    .setText(getString(R.string.device_arc_area_detail_move))
                    .setTextColor(Color.WHITE).setTextSize(16).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            rightMenu.addMenuItem(new SwipeMenuItem(mContext).setBackground(R.drawable.selector_red)
                    .setText(getString(R.string.message_message_deletemsg))
                    .setTextColor(Color.WHITE).setTextSize(16).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
        }
    };

    /**
     * Handles taps on the swipe buttons; `position` is the adapter row the menu was opened on.
     */
    private OnItemMenuClickListener itemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // Closed first so the menu also collapses when the action is refused below.
            menuBridge.closeMenu();
            if (checkNoAreaArmed()) {
                int direction = menuBridge.getDirection();
                int menuPosition = menuBridge.getPosition();
                // -1 is the side the menu items are added to in menuCreator
                if (direction == -1) {
                    if (device == null) {
                        return;
                    }
                    if (menuPosition == 0) {
                        // move the alarm part to another area
                        Bundle bundle = new Bundle();
                        // The target screen gets only the part's short address and the device, not
                        // the whole part entity.
                        bundle.putInt("alarmPartShortAddr", adapter.getData(position).getShortAddr());
                        bundle.putSerializable(AppConstant.DEVICE, device);
                        goToActivity(ArcAreaListActivity.class, bundle);
                    } else if (menuPosition == 1) {
                        // delete the alarm part
                        showDeleteConfirm(device, adapter.getData(position).getSn(), position);
                    }
                }
            } else {
                // Shown when `checkNoAreaArmed` finds an armed area; neither move nor delete runs.
                showToastInfo(R.string.defence_is_setting_please_dis);
            }
        }
    };

    /**
     * Returns false as soon as one enabled area has mode "p1" or "T" (case-insensitive), true
     * otherwise, including for an empty area list. Disabled areas are ignored whatever their mode.
     * The cast requires the fragment to be hosted by `AlarmBoxArcHomeActivity`.
     */
    private boolean checkNoAreaArmed() {
        List<AreaRoomBean> list = ((AlarmBoxArcHomeActivity) mContext).getAllAreas();
        for (AreaRoomBean bean : list) {
            if (bean.isEnable() && ("p1".equalsIgnoreCase(bean.getMode()) || "T".equalsIgnoreCase(bean.getMode()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Only `DeviceManagerCommonEvent` codes are handled; any other event is ignored.
        if (event instanceof DeviceManagerCommonEvent) {
            // A part was added or deleted elsewhere, so the whole list is fetched again rather
            // than patched.
            if ("device_arc_part_delete".equalsIgnoreCase(event.getCode()) || "add_alarm_part_action".equalsIgnoreCase(event.getCode())) {
                if (device == null) {
                    return;
                }
                // Only the refresh header animation is shown, without firing `onRefresh`, so the
                // explicit request below is the only one sent.
                refreshLayout.autoRefreshAnimationOnly();
                requestAlarmParts();
            } else if ("device_arc_part_modifyname".equals(event.getCode())) {
                // Rename: finds the row by serial number and updates its name in the adapter's own
                // list, then redraws just that row.
                Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
                if (bundle != null && bundle.containsKey("alarmPartSN") && bundle.containsKey("alarmPartName")) {
                    String sn = bundle.getString("alarmPartSN");
                    String partName = bundle.getString("alarmPartName");
                    List<AlarmPartEntity> list = adapter.getDatas();
                    // Stops at the first row whose serial matches; if no row matches, nothing
                    // changes.
                    for (int i = 0; i < adapter.getDataSize(); i++) {
                        if (sn.equals(list.get(i).getSn())) {
                            list.get(i).setName(partName);
                            adapter.notifyItemChanged(i);
                            return;
                        }
                    }
                }
            } else if ("device_arc_part_modify_defenceswitch24h".equals(event.getCode())) {
                // The 24-hour switch always comes in `bool_param`. The alarm type in
                // `string_param` is optional and applied only when non-empty, so the row's current
                // type is kept otherwise.
                Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
                if (bundle != null && bundle.containsKey("alarmPartSN") && bundle.containsKey("bool_param")) {
                    String sn = bundle.getString("alarmPartSN");
                    boolean fullDayAlarm = bundle.getBoolean("bool_param");
                    String alarmType = bundle.getString("string_param");
                    List<AlarmPartEntity> list = adapter.getDatas();
                    for (int i = 0; i < adapter.getDataSize(); i++) {
                        if (sn.equals(list.get(i).getSn())) {
                            list.get(i).setFullDayAlarm(fullDayAlarm);
                            if (!TextUtils.isEmpty(alarmType)) {
                                list.get(i).setAlarmType(alarmType);
                            }
                            adapter.notifyItemChanged(i);
                            return;
                        }
                    }
                }
            } else if ("device_arc_part_modify_enable_config".equals(event.getCode())) {
                // Enable-config change: `string_param` carries the new smart-device status for the
                // matching row.
                Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
                if (bundle != null && bundle.containsKey("alarmPartSN") && bundle.containsKey("string_param")) {
                    String sn = bundle.getString("alarmPartSN");
                    String smartDevStatus = bundle.getString("string_param");
                    List<AlarmPartEntity> list = adapter.getDatas();
                    for (int i = 0; i < adapter.getDataSize(); i++) {
                        if (sn.equals(list.get(i).getSn())) {
                            list.get(i).setSmartDevStatus(smartDevStatus);
                            adapter.notifyItemChanged(i);
                            return;
                        }
                    }
                }
            } else if ("device_arc_part_modify_relay_enable".equals(event.getCode())) {
                // A relay-enable change reloads the full list instead of patching a row.
                requestAlarmParts();
            }
        }
    }

    /**
     * Pull-to-refresh callback. With no device there is nothing to request, and the header keeps
     * spinning until another callback calls `finishRefresh`.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        if (device == null) {
            return;
        }
        requestAlarmParts();
    }

    /**
     * Requires a non-null `device`, since the SN and credentials come from it; every caller checks
     * that first. The result arrives later through `showAlarmPartList` or `onError`.
     */
    private void requestAlarmParts() {
        mPresenter.loadAlarmParts(new AreaAlarmPartListReq(device.getSN(), device.getUserName(), device.getRealPwd(), null));
    }

    @Override
    public void onAreaLoadFailed() {

    }

    @Override
    public void showAreaRoomList(List<AreaRoomBean> areaRoomBeans) {

    }

    @Override
    public void showAreaLoading() {
    }

    /**
     * Ends the refresh and shows the empty view with the device-offline text.
     */
    @Override
    public void hideAreaLoading() {
        finishRefresh();
        emptyView.setVisibility(View.VISIBLE);
        tipsText.setText(getString(R.string.mobile_common_bec_device_offline));
    }

    @Override
    public void showModeSetSuccess(ArcDeviceAreaModeReq req, ArcSetModeBean arcMode) {
    }

    @Override
    public void showModeChanged(int result, ArcDeviceAreaModeReq req) {

    }

    @Override
    public void showModeSetFailed(ArcDeviceAreaModeReq req, ArcSetModeBean arcMode) {

    }

    @Override
    public void showModeDetail(ArcDeviceAreaModeReq req) {

    }

    /**
     * Fills the list from the fetched parts and syncs the local database in the background;
     * `finishRefresh` comes first so the header stops whatever the outcome.
     */
    @Override
    public void showAlarmPartList(List<AlarmPartEntity> alarmPartEntities) {
        finishRefresh();
        // This chain runs on an IO thread and is not awaited, so the adapter update below happens
        // right away on the calling thread.
        Observable.just(device.getSN()).map(new Func1<String, List<AlarmPartEntity>>() {
            @Override
            public List<AlarmPartEntity> call(String sn) {
                // Rows already stored for this device, read before they are deleted so their
                // channel IDs can be carried over.
                List<AlarmPartEntity> list = AlarmPartManager.getInstance().getAlarmPartsByDeviceSn(mContext, sn);
                // Channel IDs are merged only when both lists are non-empty. Example: stored part
                // A with channel 3, fetched A and B: A takes channel 3 and B keeps the value it
                // came with.
                if (list != null && list.size() > 0 && alarmPartEntities != null && alarmPartEntities.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        for (int j = 0; j < alarmPartEntities.size(); j++) {
                            if (list.get(i).getSn().equals(alarmPartEntities.get(j).getSn())) {
                                alarmPartEntities.get(j).setChannelId(list.get(i).getChannelId());
                            }
                            // The device SN is stamped on every fetched entity; it is stamped
                            // again before the insert below, so a first load gets it too.
                            alarmPartEntities.get(j).setDeviceSn(sn);
                        }
                    }
                }
                // 请空本地数据库
                AlarmPartManager.getInstance().deleteAlarmPartsByDeviceSn(mContext, sn);
                // 插入最新数据
                if (alarmPartEntities != null) {
                    for (AlarmPartEntity entity : alarmPartEntities) {
                        entity.setDeviceSn(sn);
                    }
                    // The stored rows for this SN were deleted just above, so after this the
                    // database holds exactly the fetched parts.
                    AlarmPartManager.getInstance().insertAlarmParts(mContext, alarmPartEntities);
                }

                Bundle b = new Bundle();
                b.putString("refreshDeviceSn", sn);
                // Posted after the insert so that listeners reloading the home screen read the new
                // rows.
                EventBus.getDefault().post(new DeviceManagerCommonEvent("device_refresh_home", b));
                return list;
            }
        }).subscribeOn(Schedulers.io()).subscribe();
        // An empty or null result shows the empty view with the no-project text, and the adapter
        // keeps its previous rows.
        if (alarmPartEntities != null && alarmPartEntities.size() > 0) {
            emptyView.setVisibility(View.GONE);
            adapter.refreshDatas(alarmPartEntities);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            tipsText.setText(getString(R.string.common_no_project));
        }
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the concrete presenter is always `DeviceArcAreaPresenter`, whatever `T`
        // the caller names.
        mPresenter = (T) new DeviceArcAreaPresenter(mContext, this);
    }

    @Override
    protected void initData() {
        if (device == null) {
            return;
        }

        // Non-cancellable wait dialog for the first load.
        showProgressDialog(R.string.common_msg_wait, false);
        requestAlarmParts();
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.srl);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.rv);
        emptyView = view.findViewById(R.id.ll_no_area);
        tipsText = view.findViewById(R.id.tv_tips);
    }

    @Override
    protected void bindEvent() {
        // Reads the device stored by `newInstance` under `BUNDLE_KEY`. `recyclerView` is used
        // below, so `initView` must have run before this method.
        device = (DeviceEntity) getArguments().getSerializable(AppConstant.BUNDLE_KEY);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setOnItemMenuClickListener(itemMenuClickListener);

        // The adapter gets the device capabilities parsed from the device's caps JSON.
        adapter = new DeviceArcSensorAdapter(R.layout.adapter_device_arc_sensor, Gsoner.getInstance().fromJson(device.getCaps(), DeviceCaps.class));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (device == null) {
                    return;
                }
                // Opens the part settings screen from the activity class given by
                // `ProviderManager`. It passes every area of the host activity, the device and the
                // tapped part.
                Intent intent = new Intent(getActivity(), ProviderManager.getDMSSDeviceCompatibleProvider().getDeviceSettingsActivityClass());
                intent.putExtra("allAreaDatas", ((AlarmBoxArcHomeActivity) mContext).getAllAreas());
                intent.putExtra("device", device);
                intent.putExtra("device_part", (Serializable) adapter.getData(position));
                goToActivity(intent);

            }
        });
    }

    /**
     * Ends the pull-to-refresh animation with a 200 ms delay. The null check covers callbacks that
     * can arrive before `initView` has set the layout.
     */
    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(200); // 刷新完成。
        }
    }

    /**
     * The dialog names the part at `position`. That position goes to the presenter with the
     * request so `showAlarmPartDeleted` can remove the same row. Nothing is sent on cancel.
     */
    private void showDeleteConfirm(final DeviceEntity entity, final String sn, final int position) {
        CommonAlertDialog.Builder codeBuilder = new CommonAlertDialog.Builder(mContext);
        codeBuilder.setMessage(getString(R.string.device_arc_part_delete_confirm, adapter.getData(position).getName())).setCancelable(false)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_title_del, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        mPresenter.deleteAlarmPart(new ArcDeleteAlarmPartReq(entity.getSN(), entity.getUserName(), entity.getRealPwd(), sn), position);
                    }
                }).show();
    }

    /**
     * Use this instead of the constructor: without these arguments `getArguments()` is null and
     * `bindEvent` fails.
     */
    public static DeviceArcSensorFragment newInstance(DeviceEntity device) {
        DeviceArcSensorFragment fragment = new DeviceArcSensorFragment();
        Bundle b = new Bundle();
        b.putSerializable(AppConstant.BUNDLE_KEY, device);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Removes the row, tells other screens to refresh without reloading this list, then shows the
     * empty view if that was the last row.
     */
    @Override
    public void showAlarmPartDeleted(int position) {
        removeItem(position);
        postDeleteOnlyRefreshEvent();
        updateEmptyView();
    }

    /**
     * Ends any refresh, then shows the empty view with the no-project text and a failure toast.
     * The rows remain in the adapter.
     */
    @Override
    public void showAlarmPartDeleteFailed() {
        finishRefresh();
        emptyView.setVisibility(View.VISIBLE);
        tipsText.setText(getString(R.string.common_no_project));
        showToastInfo(R.string.text_get_failed);
    }

    /**
     * Sends `device.toDevice()` instead of the `DeviceEntity` itself. Skipped when no device is
     * set.
     */
    private void postDeleteOnlyRefreshEvent() {
        if (device != null) {
            Bundle b = new Bundle();
            b.putSerializable(AppConstant.DEVICE, device.toDevice());
            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_delete_only_refresh_home", b));
        }
    }

    /**
     * Ends any refresh and shows the offline toast, leaving the current rows and the empty view as
     * they are.
     */
    @Override
    public void onError() {
        finishRefresh();
        showToastInfo(R.string.mobile_common_bec_device_offline);
    }

    /**
     * After removal, rows from `position` on are rebound so they take their new indices. Example:
     * removing index 2 of 5 leaves 4 rows and notifies from index 2 with count 4.
     */
    private void removeItem(int position) {
        adapter.removeData(position);
        adapter.notifyItemRangeChanged(position, adapter.getDataSize());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_arc_sensor_fragment, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding closes the menu; showing the fragment again leaves the list untouched.
        if (hidden) {
            //处于可视（不可视）状态，关闭当前的侧滑菜单。
            if (null != recyclerView)
                recyclerView.smoothCloseMenu();
        }
    }

    /**
     * A count of zero or less shows the empty view; it also hides the view when `adapter` is null.
     */
    private void updateEmptyView() {
        if (adapter != null && adapter.getDataSize() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

}
