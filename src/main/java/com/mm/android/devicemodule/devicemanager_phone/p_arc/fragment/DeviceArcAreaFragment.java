/*
 * Shows an alarm box's areas as a two-column grid and lets the user open, rename, delete,
 * edit-select and arm or disarm them. The device arrives in the fragment arguments and is read in
 * bindEvent; initData and pull-to-refresh then ask the presenter for the area list, which comes
 * back through showAreaRoomList. A mode change starts at the status button, goes to the presenter
 * as an ArcDeviceAreaModeReq, and returns through showModeChanged (countdown), showModeSetFailed,
 * showModeSetSuccess or showModeDetail. selectedIndex is shared state: the more and status buttons
 * set it, and the mode result and EventBus area events later read it to know which grid item to
 * update.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceArcAreaConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceArcAreaPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcAreaDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.EditArcAreaActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.DeviceArcAreaAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.eventbus.ArcAreaOperationEvent;
import com.mm.android.devicemodule.devicemanager_phone.widget.AreaModeSettingDialog;
import com.mm.android.mobilecommon.AppManager;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonScrollDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.arc.mode.DetailElement;
import com.mm.android.mobilecommon.entity.arc.mode.DeviceFaultElement;
import com.mm.android.mobilecommon.entity.arc.mode.ZoneAbnormalElement;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CountDownDialog;
import com.mm.android.mobilecommon.widget.NumberCountDown;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The generic presenter type is only a cast target; initPresenter always builds a
 * DeviceArcAreaPresenter and casts it to T.
 */
public class DeviceArcAreaFragment<T extends DeviceArcAreaConstract.Presenter> extends BaseMvpFragment<T> implements DeviceArcAreaConstract.View, OnRefreshListener {

    private DeviceArcAreaAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View noAreaView;
    private TextView noAreaText;
    private View cancelView;
    /**
     * Read from the arguments in bindEvent; later code checks it for null before sending requests,
     * but bindEvent itself dereferences it.
     */
    private DeviceEntity device;
    /**
     * Created on the first guidance display and never rebuilt, so the mode guidance shows at most
     * once per fragment instance.
     */
    private PopupWindow guidePopup;
    private AreaModeSettingDialog areaModeDialog;
    /**
     * Adapter position of the area last opened for editing or mode setting; starts at 0, so events
     * arriving before any click act on the first item.
     */
    private int selectedIndex = 0;
    /**
     * Built lazily in showModeChanged and reused for every later countdown.
     */
    private CountDownDialog countDownDialog;
    private ArcDeviceAreaModeReq countDownReq;
    /**
     * Built once and reused; only its message list and force-arm listener change per failure.
     */
    private CommonScrollDialog scrollDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_arc_area_fragment, container, false);
    }

    /**
     * Stores the device under AppConstant.BUNDLE_KEY; bindEvent reads it back and calls getSN on
     * it, so a fragment built without this factory fails there.
     */
    public static DeviceArcAreaFragment newInstance(DeviceEntity device) {
        DeviceArcAreaFragment fragment = new DeviceArcAreaFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstant.BUNDLE_KEY, device);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the presenter receives this fragment as its view, so all result
        // callbacks below come from it.
        mPresenter = (T) new DeviceArcAreaPresenter(mContext, this);
    }

    @Override
    protected void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.srl);
        // Only pull-to-refresh is used; load-more is switched off because the whole area list
        // arrives in one response.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = rootView.findViewById(R.id.rv);

        noAreaView = rootView.findViewById(R.id.ll_no_area);
        noAreaText = rootView.findViewById(R.id.tv_no_area);
        cancelView = rootView.findViewById(R.id.rl_cancel);
    }

    @Override
    protected void initData() {
        // Relies on bindEvent having already filled device; if it is still null, no request or
        // progress dialog is started.
        if (device != null) {
            showProgressDialog(R.string.common_msg_wait, false);
            requestAreaList(device);
        }
    }

    @Override
    protected void bindEvent() {
        Bundle bundle = getArguments();
        // Restores the device passed to newInstance; getArguments is assumed non-null here.
        device = (DeviceEntity) bundle.getSerializable(AppConstant.BUNDLE_KEY);

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // The adapter gets the device serial number and shared flag at construction, so they stay
        // fixed for this fragment.
        adapter = new DeviceArcAreaAdapter(R.layout.adapter_device_arc_area, device.getSN(), device.getIsShared());
        recyclerView.setAdapter(adapter);

        adapter.setSettingListener(new DeviceArcAreaAdapter.OnAreaSettingListener() {
            /**
             * 长按编辑
             * @param position
             * @param areaRoomBean
             */
            @Override
            public void onItemLongClick(int position, AreaRoomBean areaRoomBean) {
                // Long press switches the whole grid into edit mode: it shows the cancel panel,
                // marks the pressed area selectable and enables the host activity's defence
                // controls.
                setBottomPanelVisible(View.VISIBLE);
                allowSelect(areaRoomBean);
                setDefence(true);
            }

            /**
             * 进入区域详情
             * @param position
             */
            @Override
            public void onItemClick(int position) {
                // Passes the tapped area, the device and the complete current list, so the detail
                // screen has every area and not only the tapped one.
                AreaRoomBean bean = adapter.getData(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("arcArea", bean);
                bundle.putSerializable(AppConstant.DEVICE, device);
                bundle.putSerializable("allAreaDatas", getAllAreas());
                goToActivity(ArcAreaDetailActivity.class, bundle);
            }

            /**
             * 区域编辑
             * @param position
             * @param areaRoomBean
             */
            @Override
            public void onMoreClick(int position, AreaRoomBean areaRoomBean) {
                // Remembered so that a later ArcAreaOperationEvent rename or delete acts on this
                // position.
                selectedIndex = position;
                Bundle bundle = new Bundle();
                bundle.putSerializable(AppConstant.DEVICE, device);
                bundle.putSerializable("arcArea", areaRoomBean);
                bundle.putBoolean("create_new_area", false);
                bundle.putSerializable("allAreaDatas", getAllAreas());
                goToActivity(EditArcAreaActivity.class, bundle);
            }

            /**
             * 防区模式设置
             * @param position
             * @param areaRoomBean
             */
            @Override
            public void onStatusClick(int position, AreaRoomBean areaRoomBean) {
                // Remembered so that showModeDetail writes the confirmed mode back into this grid
                // item.
                selectedIndex = position;
                areaModeDialog = new AreaModeSettingDialog(mContext, areaRoomBean.getMode());
                setDialogAttribute(areaModeDialog);
                areaModeDialog.setOnChangeAreaModeListener(new AreaModeSettingDialog.OnChangeAreaModeListener() {
                    @Override
                    public void onChangeAreaMode(String armType) {
                        // The request targets only the clicked area: its single id goes in the id
                        // list, and its name is carried for the error messages built later.
                        final List<Integer> areaIds = new ArrayList<Integer>();
                        areaIds.add(areaRoomBean.getId());
                        if (device != null) {
                            showProgressDialog(R.string.common_msg_wait, false);
                            mPresenter.queryAreaMode(new ArcDeviceAreaModeReq(device.getSN(), device.getUserName(),
                                    device.getRealPwd(), "Auto", armType, "Delayed", areaIds, areaRoomBean.getName()));
                        }
                    }
                });
                areaModeDialog.show();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode through the cancel panel undoes what the long press turned on.
                hideAreaPanel();
            }
        });
    }

    /**
     * Only the pressed bean's flag is set here; hideAreaPanel turns off the adapter's edit mode
     * but leaves this flag as it is.
     */
    private void allowSelect(AreaRoomBean areaRoomBean){
        areaRoomBean.setAllowanceSelect(true);
        adapter.setEditMode(true);
    }

    @Override
    public void showAreaRoomList(List<AreaRoomBean> areaRoomList) {
        // Ends the refresh animation before filtering so it stops even when nothing can be shown.
        finishRefreshing();

        // For example, three rooms with one not enabled give a two-item grid; a null or empty list
        // gives an empty result.
        List<AreaRoomBean> enableRoomList = filterEnabledRooms(areaRoomList);

        // With no enabled room, only the empty view is shown and the adapter keeps whatever it
        // displayed before.
        if (enableRoomList != null && enableRoomList.size() > 0) {
            noAreaView.setVisibility(View.GONE);
            adapter.refreshDatas(enableRoomList);

            // Shown only after data exists, so the guidance can point at a real grid.
            showModeGuidance(refreshLayout, mContext);
        } else {
            noAreaView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAlarmPartList(List<AlarmPartEntity> list) {
        // do nothing
    }

    @Override
    public void onError() {
        // Any presenter error is reported to the user as the device being offline.
        finishRefreshing();
        showToastInfo(R.string.mobile_common_bec_device_offline);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads without a progress dialog; the refresh header is the only
        // loading sign.
        if (device != null) {
            requestAreaList(device);
        }
    }

    private void requestAreaList(DeviceEntity device) {
        // Builds the request from the device's serial number, user name and real password; the
        // reply goes to showAreaRoomList or one of the failure callbacks.
        mPresenter.loadAreaList(new ArcDeviceReq(device.getSN(), device.getUserName(), device.getRealPwd()));
    }

    /**
     * Despite its name, this only shows the get-failed toast; the mode result handlers call it
     * when a response has no usable messages. It casts the host context to BaseActivity.
     */
    @Override
    public void showAreaLoading() {
        ((BaseActivity) mContext).showToast(R.string.text_get_failed);
    }

    @Override
    public void hideAreaLoading() {
        // Replaces the empty-list text with the offline message and shows it, whatever the grid
        // holds.
        finishRefreshing();
        noAreaView.setVisibility(View.VISIBLE);
        noAreaText.setText(getString(R.string.mobile_common_bec_device_offline));
    }

    @Override
    public void onAreaLoadFailed() {
        finishRefreshing();
        // The toast is suppressed when another activity has come to the front while the request
        // was pending.
        showToastIfArcActivity(R.string.text_get_failed);
    }

    @Override
    public void showAlarmPartDeleteFailed() {
        // do nothing
    }

    @Override
    public void showAlarmPartDeleted(int position) {
        // do nothing
    }

    public int getAreaCount() {
        // Returns 0 before bindEvent has built the adapter, so callers can ask at any time.
        return adapter != null ? adapter.getDataSize() : 0;
    }

    /** Draws the areas again, after their modes changed in the list. */
    public void refreshAreaList() {
        // Redraws every item from the beans the adapter already holds; it does not reload from the
        // device.
        adapter.notifyDataSetChanged();
    }

    public boolean isAdapterEditMode() {
        // Unlike getAreaCount, this needs the adapter to exist.
        return adapter.isEditMode();
    }

    @Override
    public void showModeChanged(final int delayTime, final ArcDeviceAreaModeReq req) {
        // The dialog and its countdown callback are created only once, so onTick and onFinish read
        // countDownReq, which each call sets to its own req like the two buttons.
        countDownReq = req;
        // A new dialog is created only when none exists yet; each later call reuses it with new
        // buttons and a new start time.
        if (countDownDialog == null) {
            countDownDialog = new CountDownDialog(getContext(), new NumberCountDown.countDownCallback() {
                @Override
                public void onTick(long millisUntilFinished, int seconds) {
                    if (countDownReq != null) {
                        // For each whole multiple of ten seconds left, for instance 20 and 10, a
                        // Query request goes out through the handler; at 0 nothing is sent,
                        // because onFinish takes over.
                        if (seconds > 0 && seconds % 10 == 0) {
                            countDownReq.setArmOperate("Query");
                            // Posting through the handler lets dismissCountDown drop pending
                            // queries with removeMessages(1).
                            handler.sendMessage(handler.obtainMessage(1, countDownReq));
                        }
                    }
                }

                @Override
                public void onFinish() {
                    if (device != null && countDownReq != null) {
                        showProgressDialog(R.string.common_msg_wait, false);
                        // When the countdown runs out, the pending request is sent with the
                        // Immediate operation and the dialog is closed.
                        countDownReq.setArmOperate("Immediate");
                        mPresenter.queryAreaMode(countDownReq);
                        dismissCountDown();
                    }
                }
            });
        }
        countDownDialog.setContent(getString(R.string.countdown_tip));
        // Unlike the countdown callback, the buttons capture this call's req directly and are set
        // again on every call.
        countDownDialog.setPositiveButton(getString(R.string.arm_arming), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (device != null && req != null) {
                    showProgressDialog(R.string.common_msg_wait, false);
                    // Arming now reuses the same request object with its operation changed to
                    // Immediate.
                    req.setArmOperate("Immediate");
                    mPresenter.queryAreaMode(req);
                }
            }
        });
        countDownDialog.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (device != null && req != null) {
                    showProgressDialog(R.string.common_msg_wait, false);
                    // Cancelling also goes through queryAreaMode; showModeDetail then sees the
                    // Cancel operation and reloads the list.
                    req.setArmOperate("Cancel");
                    mPresenter.queryAreaMode(req);
                }
            }
        });
        countDownDialog.show(delayTime, 1000, delayTime);
    }

    /**
     * Runs on the thread that built the fragment; message 1 carries the request whose mode is to
     * be set.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                // Drops messages that arrive after the presenter is gone or that carry another
                // payload type.
                if (msg.obj != null && msg.obj instanceof ArcDeviceAreaModeReq && mPresenter != null) {
                    mPresenter.setAreaMode((ArcDeviceAreaModeReq) msg.obj);
                }
            }
        }
    };

    @Override
    public void showModeSetFailed(ArcDeviceAreaModeReq req, ArcSetModeBean data) {
        if (data != null) {
            // An arm result of 1 closes the countdown before the error messages are collected.
            if (data.getArmResult() == 1) {
                dismissCountDown();
            }
            // Device faults read as the device name plus the reason; zone problems use the format
            // string with zone name, reason and the request's area name.
            List<String> msgList = new ArrayList<>();
            if (data.getDeviceFault() != null && data.getDeviceFault().size() > 0) {
                for (DeviceFaultElement elements : data.getDeviceFault()) {
                    msgList.add(device.getDeviceName() + " " + elements.getReason());
                }
            }
            if (data.getDetail() != null && data.getDetail().size() > 0) {
                for (DetailElement elements : data.getDetail()) {
                    if (elements.getZoneAbnormal() != null && elements.getZoneAbnormal().size() > 0) {
                        for (ZoneAbnormalElement element : elements.getZoneAbnormal()) {
                            msgList.add(String.format(getString(R.string.text_arc_set_mode_detail_error), element.getName(), element.getReason(), req.getAreaName()));
                        }
                    }
                }
            }

            if (msgList.size() > 0) {
                // 弹框提醒
                if (scrollDialog == null) {
                    // The title and both button labels are fixed, so building the dialog once is
                    // enough.
                    scrollDialog = new CommonScrollDialog(mContext, getString(R.string.text_arc_set_mode_error_dialog_title),
                            getString(R.string.text_arc_set_mode_error_dialog_check), getString(R.string.text_arc_set_mode_error_dialog_arm));
                }
                scrollDialog.setCanceledOnTouchOutside(false);
                // Replaced on each failure so that force arming repeats the latest request's mode
                // and room ids with the Force operation.
                scrollDialog.setOnForceArmListener(new CommonScrollDialog.OnForceArmListener() {
                    @Override
                    public void onForceArm() {
                        if (device != null) {
                            mPresenter.queryAreaMode(new ArcDeviceAreaModeReq(device.getSN(), device.getUserName(),
                                    device.getRealPwd(), "Force", req.getMode(), "Delayed", req.getRoomIds()));
                        }
                    }
                });
                scrollDialog.show();
                // The messages are set after show, on the already shown dialog.
                scrollDialog.setMgs(msgList);
            } else {
                // A failure with no fault or zone messages falls back to the get-failed toast.
                showAreaLoading();
            }
        } else {
            showAreaLoading();
        }
    }

    @Override
    public void showModeSetSuccess(final ArcDeviceAreaModeReq req, ArcSetModeBean data) {
        // A reported success can still carry device faults or zone problems; these are collected
        // the same way as in showModeSetFailed.
        if (data != null) {
            List<String> msgList = new ArrayList<>();
            if (data.getDeviceFault() != null && data.getDeviceFault().size() > 0) {
                for (DeviceFaultElement elements : data.getDeviceFault()) {
                    msgList.add(device.getDeviceName() + " " + elements.getReason());
                }
            }
            if (data.getDetail() != null && data.getDetail().size() > 0) {
                for (DetailElement elements : data.getDetail()) {
                    if (elements.getZoneAbnormal() != null && elements.getZoneAbnormal().size() > 0) {
                        for (ZoneAbnormalElement element : elements.getZoneAbnormal()) {
                            msgList.add(String.format(getString(R.string.text_arc_set_mode_detail_error), element.getName(), element.getReason(), req.getAreaName()));
                        }
                    }
                }
            }

            // The toast title follows the requested mode, compared without case: p1 gives indoor,
            // T outdoor, D disarm, and any other mode the general arm title. For example, mode "t"
            // gives the outdoor title.
            if (msgList.size() > 0 && req != null) {
                String mode = req.getMode();
                String title;
                if (mode.equalsIgnoreCase("p1")) {
                    title = getString(R.string.alarmbox_state_indoor_failed);
                } else {
                    if (mode.equalsIgnoreCase("T")) {
                        title = getString(R.string.alarmbox_state_outdoor_failed);
                    } else {
                        if (mode.equalsIgnoreCase("D")) {
                            title = getString(R.string.alarmbox_state_disarm_failed);
                        } else {
                            title = getString(R.string.alarmbox_state_arm_failed);
                        }
                    }
                }
                // The title and each message go on separate lines of one toast.
                StringBuilder str = new StringBuilder(title);
                str.append("\n");
                for (String msg : msgList) {
                    str.append(msg).append("\n");
                }
                showToastInfo(str.toString());
            } else {
                showAreaLoading();
            }
        } else {
            showAreaLoading();
        }
        // The countdown is closed in every branch, including a null response.
        dismissCountDown();
    }

    @Override
    public void showModeDetail(ArcDeviceAreaModeReq req) {
        // The countdown closes first, so a confirmed mode also stops the pending Query messages.
        dismissCountDown();
        if (req != null && !req.getArmOperate().equalsIgnoreCase("Cancel")) {
            String mode = req.getMode();
            // Writes the new mode into the item at selectedIndex instead of reloading the list;
            // getData may return null, in which case nothing changes.
            AreaRoomBean areaRoomBean = adapter.getData(selectedIndex);
            if (areaRoomBean != null) {
                areaRoomBean.setMode(mode);
                adapter.notifyItemChanged(selectedIndex);
            }
        } else {
            // After a cancel, the list is reloaded from the device instead of patched locally; a
            // null request changes nothing.
            if (req != null && req.getArmOperate().equalsIgnoreCase("Cancel")) {
                // 刷新列表
                if (device != null) {
                    requestAreaList(device);
                }
            }
        }
    }

    private void dismissCountDown() {
        if (countDownDialog != null && countDownDialog.isShowing()) {
            countDownDialog.dismiss();
        }
        // Removes queued Query requests even when the dialog is already closed, so none reaches
        // the presenter after the countdown ends.
        handler.removeMessages(1);
    }

    private void finishRefreshing() {
        if (refreshLayout != null) {
            // Ends the header animation 200 ms later, not at once.
            refreshLayout.finishRefresh(200);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceManagerCommonEvent event) {
        // The event code is compared without case; other codes are ignored.
        if ("refresh_arc_area_action".equalsIgnoreCase(event.getCode())) {
            // 刷新区域列表
            if (device != null) {
                // Shows the refresh header without firing onRefresh, so the list is requested here
                // directly.
                refreshLayout.autoRefreshAnimationOnly();
                requestAreaList(device);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ArcAreaOperationEvent eventData) {
        // Action 0 appends a newly created area, -1 deletes and 1 renames; any other action, or a
        // null area, is ignored.
        if (eventData.getAreaRoom() != null && eventData.getAction() == 0) {
            adapter.appendData(eventData.getAreaRoom());
        } else {
            if (eventData.getAreaRoom() != null && eventData.getAction() == -1) {
                // Removes the item at selectedIndex, including position 0.
                if (selectedIndex >= 0) {
                    adapter.removeData(selectedIndex);
                    // Rebinding from the removed position onward keeps later items' positions
                    // correct in their views.
                    adapter.notifyItemRangeChanged(selectedIndex, adapter.getDataSize());
                }
            } else {
                if (eventData.getAreaRoom() != null && eventData.getAction() == 1) {
                    // Only the name is copied into the bean at selectedIndex; its other fields
                    // stay as they are.
                    AreaRoomBean bean = adapter.getData(selectedIndex);
                    AreaRoomBean newBean = eventData.getAreaRoom();
                    bean.setName(newBean.getName());
                    adapter.notifyItemChanged(selectedIndex);
                }
            }
        }
    }

    /**
     * Before the adapter exists this returns an empty list; afterwards it returns the adapter's
     * data cast to ArrayList so it can go into a Bundle.
     */
    public ArrayList<AreaRoomBean> getAllAreas() {
        ArrayList<AreaRoomBean> list = new ArrayList<>();
        if (adapter != null) {
            list = (ArrayList<AreaRoomBean>) adapter.getDatas();
        }
        return list;
    }

    /**
     * Requires the host to be AlarmBoxArcHomeActivity; the cast fails in any other activity.
     */
    private void setDefence(boolean needDefence) {
        ((AlarmBoxArcHomeActivity) mActivity).setAllDefenceEnabled(needDefence);
    }

    /**
     * 屏蔽被隐藏的防区
     */
    private List<AreaRoomBean> filterEnabledRooms(List<AreaRoomBean> areaRoomList) {
        // Always returns a list, never null; disabled rooms are dropped in their original order.
        List<AreaRoomBean> enableRoomList = new ArrayList<>();
        if (areaRoomList != null && areaRoomList.size() > 0) {
            for (AreaRoomBean roomBean : areaRoomList) {
                if (roomBean.isEnable()) {
                    enableRoomList.add(roomBean);
                }
            }
        }
        return enableRoomList;
    }

    public void hideAreaPanel() {
        // Reverses the long-press edit mode: panel hidden, adapter out of edit mode, host defence
        // controls off.
        setBottomPanelVisible(View.GONE);
        adapter.setEditMode(false);
        setDefence(false);
    }

    private void setBottomPanelVisible(int visibility) {
        cancelView.setVisibility(visibility);
        // While the cancel panel is shown, pull-to-refresh is off and the grid's bottom margin
        // grows to 83dp; hiding it turns refresh back on and sets the margin to 0.
        if (visibility == View.VISIBLE) {
            refreshLayout.setEnableRefresh(false);
            ((RelativeLayout.LayoutParams) recyclerView.getLayoutParams()).bottomMargin = UIUtils.dp2px(mContext, 83);
        } else {
            refreshLayout.setEnableRefresh(true);
            ((RelativeLayout.LayoutParams) recyclerView.getLayoutParams()).bottomMargin = UIUtils.dp2px(mContext, 0);
        }
    }

    private void showModeGuidance(View anchorView, final Context context) {
        // The stored flag stays true until the guidance popup is dismissed once, so later loads
        // skip it.
        boolean tag = DssConfigPreferencesUtils.getInstance(context).getFirstTimeModeGuidance();
        if (tag) {
            // The 100 ms delay lets the anchor finish layout, so getLocationOnScreen returns its
            // real position.
            anchorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (guidePopup == null) {
                        guidePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        View popupContent = LayoutInflater.from(context).inflate(R.layout.pop_mode_guidance, null);
                        guidePopup.setContentView(popupContent);
                        View mark = popupContent.findViewById(R.id.iv_mode_guidance);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mark.getLayoutParams();
                        int[] location = new int[2];
                        anchorView.getLocationOnScreen(location);
                        // Places the marker 14dp from the left and 14dp above the anchor's top on
                        // screen.
                        layoutParams.setMargins(UIUtils.dp2px(context, 14),
                                location[1] - UIUtils.dp2px(context, 14), 0, 0);
                        mark.setLayoutParams(layoutParams);

                        guidePopup.setAnimationStyle(0);
                        // The window fills the screen with a half-transparent black background; a
                        // tap on the content or outside it closes the popup.
                        guidePopup.setBackgroundDrawable(new ColorDrawable(0x80000000));
                        guidePopup.setOutsideTouchable(true);
                        popupContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                guidePopup.dismiss();
                            }
                        });
                        guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Clearing the flag only on dismiss means the guidance appears
                                // again in a later session if it was never closed.
                                DssConfigPreferencesUtils.getInstance(context).setFirstTimeModeGuidance(false);
                            }
                        });
                        guidePopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
                    }
                }
            }, 100);
        }
    }

    private void showToastIfArcActivity(int id) {
        // 避免中间切换成其他页面，导致该消息异常弹出
        if (AppManager.getAppManager().currentActivity() instanceof AlarmBoxArcHomeActivity) {
            showToastInfo(id);
        }
    }
}
