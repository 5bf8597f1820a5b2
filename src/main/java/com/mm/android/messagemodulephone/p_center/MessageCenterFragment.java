package com.mm.android.messagemodulephone.p_center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.phone.BreakMessageActivity;
import com.mm.android.messagemodule.phone.DevicePushActivity;
import com.mm.android.messagemodule.phone.PersonMessageActivity;
import com.mm.android.messagemodule.phone.SystemMessageActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.messagemodule.utils.MessageModuleUtils;
import com.mm.android.messagemodulebase.model.MessageShowCache;
import com.mm.android.messagemodulebase.mvp.constract.MessageCenterConstract;
import com.mm.android.messagemodulebase.mvp.presenter.MessageCenterPresenter;
import com.mm.android.messagemodulephone.adapter.AlarmCancelAdapter;
import com.mm.android.messagemodulephone.adapter.MessageCenterAdapter;
import com.mm.android.messagemodulephone.p_local.MessageLocalChannelTimeActivity;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * View half of the message-center screen. It handles title-bar and entry clicks, list clicks and
 * long clicks, swipe-menu callbacks and pull-to-refresh. It hosts two popups: a device-type filter
 * and an alarm-cancel device list.
 */
public class MessageCenterFragment<T extends MessageCenterConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, MessageCenterConstract.View, CommonSwipeAdapter.OnMenuItemClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnRefreshListener {
    private ImageView filterImage;
    private View    contentView;
    private View    emptyView;
    private TextView modeNameText;
    private View    alarmCancelView;
    private View    accountMsgView;
    private SmartRefreshLayout  refreshLayout;
    private ListView            listView;
    private PopupWindow         filterPopup;
    private PopupWindow         alarmCancelPopup;
    private View                personalMarkView;
    private View                personalMsgView;
    private View                systemMarkView;
    private View                systemMsgView;
    private View                personalCloudMarkView;
    private View                personalCloudMsgView;
    private View                breakMarkView;
    private View                breakMsgView;
    private LinearLayout        cameraItem;
    private LinearLayout        cameraItemLayout;
    private LinearLayout        vtoItem;
    private LinearLayout        vtoItemLayout;
    private LinearLayout        boxItem;
    private LinearLayout        boxItemLayout;
    private LinearLayout        accessItem;
    private LinearLayout        accessItemLayout;
    private MessageCenterAdapter messageAdapter;
    private AlarmCancelAdapter alarmCancelAdapter;
    /**
     * Created with the fragment, so it runs its delayed work on the constructing thread's looper.
     * It is used only to delay the refresh-state call in showNoData.
     */
    Handler     handler = new Handler();
    /**
     * Set by the cloud-refresh event and consumed once in onResume. This defers the refresh until
     * the screen is shown again.
     */
    private boolean needRefresh = false;

    private void initFilterPopup() {
        // -2 is WRAP_CONTENT for both width and height.
        this.filterPopup = new PopupWindow(-2, -2);
        View popupView = LayoutInflater.from(this.getActivity()).inflate(R.layout.message_module_alarm_manager_filter_type_pop, (ViewGroup)null);
        this.filterPopup.setContentView(popupView);
        // The popup gets a background so that outside touches can dismiss it. Colour 0 keeps it
        // fully transparent.
        this.filterPopup.setBackgroundDrawable(new ColorDrawable(0));
        this.filterPopup.setOutsideTouchable(true);
        // Showing the filter sets the window alpha to 0.7 in onClick. Every dismissal path
        // restores it to 1.0 here.
        this.filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MessageCenterFragment.this.setBackgroundAlpha(1.0F);
            }
        });
        popupView.findViewById(R.id.push_all_message).setOnClickListener(this);
        popupView.findViewById(R.id.push_camera_message).setOnClickListener(this);
        // Visibility 8 is GONE. Only the item is hidden; its click listener stays set.
        if (ProviderManager.getAppConfigProvider().isCameraMessageHidden()) {
            popupView.findViewById(R.id.push_camera_message).setVisibility(8);
        }

        popupView.findViewById(R.id.push_vto_message).setOnClickListener(this);
        popupView.findViewById(R.id.push_box_message).setOnClickListener(this);
        popupView.findViewById(R.id.push_access_message).setOnClickListener(this);
        popupView.findViewById(R.id.device_manager_add_device_type_layout).setOnClickListener(this);
        // updateFilterMarks reads these fields, so this method must run before the filter popup is
        // first shown. initView guarantees that order.
        this.cameraItem = (LinearLayout)popupView.findViewById(R.id.push_camera_message);
        this.cameraItemLayout = (LinearLayout)popupView.findViewById(R.id.push_camera_message_layout);
        this.vtoItem = (LinearLayout)popupView.findViewById(R.id.push_vto_message);
        this.vtoItemLayout = (LinearLayout)popupView.findViewById(R.id.push_vto_message_layout);
        this.boxItem = (LinearLayout)popupView.findViewById(R.id.push_box_message);
        this.boxItemLayout = (LinearLayout)popupView.findViewById(R.id.push_box_message_layout);
        this.accessItem = (LinearLayout)popupView.findViewById(R.id.push_access_message);
        this.accessItemLayout = (LinearLayout)popupView.findViewById(R.id.push_access_message_layout);
    }

    /**
     * Clears the break badge and records the newest FaultOperateMessage id as read. If the
     * presenter map has no entry under that type's name, only the badge and cache flag are
     * cleared.
     */
    private void openBreakMessages() {
        this.breakMarkView.setVisibility(8);
        UniPushCenterMessageInfo info = this.mPresenter.getMessageMap().get(UniMessageInfo.MsgType.FaultOperateMessage.name());
        if (null != info) {
            LogHelper.d("blue", "break latest id = " + info.getId(), null);
            MessageModuleUtils.markRead(info.mMsgType.name(), info.getId(), this.getContext());
        }

        MessageShowCache.getInstance().setFaultOperateUnread(false);
        this.goToActivity(new Intent(this.getActivity(), BreakMessageActivity.class));
    }

    /**
     * Needs the presenter's device list, so it is called from initData, after initPresenter has
     * run.
     */
    private void initAlarmCancelPopup() {
        View popupView = View.inflate(this.getActivity(), R.layout.message_module_menu_alarm_cancle, (ViewGroup)null);
        ListView cancelList = (ListView)popupView.findViewById(R.id.alarmcancel_list);
        // A tap anywhere on the popup root closes it. Taps on list rows are handled by the list
        // below.
        popupView.findViewById(R.id.alarmcancel_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageCenterFragment.this.alarmCancelPopup.dismiss();
            }
        });
        this.alarmCancelAdapter = new AlarmCancelAdapter(this.getActivity(), this.mPresenter.getDeviceList());
        cancelList.setAdapter(this.alarmCancelAdapter);
        cancelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = MessageCenterFragment.this.alarmCancelAdapter.getItem(position);
                MessageCenterFragment.this.mPresenter.onItemClick(item);
            }
        });
        // -1 is MATCH_PARENT, so the popup spans the full width and wraps its height.
        this.alarmCancelPopup = new PopupWindow(popupView, -1, -2);
        this.alarmCancelPopup.setBackgroundDrawable(new BitmapDrawable());
        this.alarmCancelPopup.setOutsideTouchable(true);
        // Making the popup focusable lets it take key input, so the back key dismisses it instead
        // of the activity.
        this.alarmCancelPopup.setFocusable(true);
    }

    private void initListView(View view) {
        // The id refresh_layout names the ListView. message_module_srl is the pull-to-refresh
        // container around it.
        this.listView = (ListView)view.findViewById(R.id.refresh_layout);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
        this.listView.setDividerHeight(1);
        this.refreshLayout = (SmartRefreshLayout)view.findViewById(R.id.message_module_srl);
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setEnableAutoLoadMore(false);
        this.refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void showUnreadCount(int visibility) {
        this.systemMarkView.setVisibility(visibility);
    }

    @Override
    public void refreshMessageItem(UniPushCenterMessageInfo info, boolean show) {
        int visibility;
        // SystemMessage falls through into default's break. FaultOperateMessage is the last case,
        // so it needs no break of its own.
        switch(info.mMsgType) {
            case UserPushMessage:
                this.personalMarkView.setVisibility(show ? 0 : 8);
                visibility = show ? 0 : 8;
                this.personalCloudMarkView.setVisibility(visibility);
                break;
            case SystemMessage:
                visibility = show ? 0 : 8;
                this.systemMarkView.setVisibility(visibility);
            default:
                break;
            case FaultOperateMessage:
                visibility = show ? 0 : 8;
                this.breakMarkView.setVisibility(visibility);
        }

    }

    /**
     * Dims the host activity's window while a popup is open. It does nothing when the fragment is
     * detached and getActivity() is null.
     */
    public void setBackgroundAlpha(float alpha) {
        Activity activity = this.getActivity();
        if (null != activity) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.alpha = alpha;
            String manufacturer = Build.MANUFACTURER;
            // On Huawei devices the dim flag is toggled as well
            if ("huawei".equals(manufacturer) || "HUAWEI".equals(manufacturer)) {
                // Flag 2 is FLAG_DIM_BEHIND. Only an exact 1.0 clears it; any other alpha sets it.
                if (alpha == 1.0F) {
                    activity.getWindow().clearFlags(2);
                } else {
                    activity.getWindow().addFlags(2);
                }
            }

            // The alpha change takes effect only when the attributes are written back to the
            // window.
            activity.getWindow().setAttributes(attributes);
        }

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        LogHelper.d("blue", "smart onRefresh", null);
        if (this.messageAdapter != null) {
            // Opened swipe rows are closed first, so no row stays swiped over data that is about
            // to be replaced.
            this.messageAdapter.resetSwipes();
        }

        // Refresh preparation runs before the presenter reloads messages.
        MessageModuleUtils.clearUnread(this.getActivity());
        this.mPresenter.loadMessages();
    }

    @Override
    public void showTabBadge(int visibility) {
        this.accountMsgView.setVisibility(visibility);
    }

    @Override
    public void showNoData() {
        // The refresh-state call is delayed by 200 ms. The null check covers a call made before
        // initView has assigned the layout.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MessageCenterFragment.this.refreshLayout != null) {
                    MessageCenterFragment.this.refreshLayout.finishRefresh();
                }

            }
        }, 200L);
    }

    @Override
    public void showLatestMessage(UniChannelLatestMessageInfo info) {
        Intent intent = new Intent();
        intent.setClass(this.getActivity(), AlarmMessageActivity.class);
        intent.putExtra(AlarmMessageFragment.childIdKey, info.getChildId());
        intent.putExtra(AlarmMessageFragment.deviceIdKey, info.getDeviceId());
        DeviceEntity device = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountProvider().getUsername(3)).getDeviceBySN(info.getDeviceId());
        // For cloud device type 11, the device's own name is used as the channel name instead of
        // the message's name.
        if (device != null && device.getDeviceType() == 11) {
            intent.putExtra("CHANNEL_NAME", device.getDeviceName());
            intent.putExtra(AlarmMessageFragment.childNameKey, device.getDeviceName());
        } else {
            intent.putExtra("CHANNEL_NAME", info.getName());
            intent.putExtra(AlarmMessageFragment.childNameKey, info.getName());
        }

        if (device != null) {
            intent.putExtra("cloudDeviceType", device.getDeviceType());
        }
        String apType = info.getApType();

        try {
            UniDeviceInfo deviceInfo = ProviderManager.getDeviceInfoProvider().getDeviceInfoBySnCode(info.getDeviceId());
            // A BOX device with any child id other than "0" is opened as BoxChild. Otherwise the
            // message's own apType is kept.
            if (null != deviceInfo && UniDeviceInfo.DeviceType.BOX == deviceInfo.getType() && !info.getChildId().equals("0")) {
                apType = UniChannelLatestMessageInfo.ChildType.BoxChild.name();
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        intent.putExtra("deviceType", apType);
        this.startActivity(intent);
    }

    @Override
    public void showChannelInfo(String uid, String channelNum, String channelName) {
        Intent intent = new Intent();
        intent.setClass(this.getActivity(), MessageLocalChannelTimeActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("channelNum", channelNum);
        intent.putExtra("CHANNEL_NAME", channelName);
        this.startActivity(intent);
    }

    @Override
    public int getCurrentTab() {
        return 0;
    }

    /**
     * hasData true hides the empty view and shows the filter-mode label. false does the reverse.
     */
    public void setEmptyState(boolean hasData) {
        this.emptyView.setVisibility(hasData ? 8 : 0);
        this.modeNameText.setVisibility(hasData ? 0 : 8);
    }

    @Override
    public void showPosition(int visibility) {
        this.breakMarkView.setVisibility(visibility);
    }

    @Override
    public void startDetailPage(Intent intent) {
        this.goToActivity(intent);
    }

    @Override
    public void showCount(int visibility) {
        this.personalMarkView.setVisibility(visibility);
        this.personalCloudMarkView.setVisibility(visibility);
    }

    public void setFilterIconActive(boolean active) {
        if (active) {
            this.filterImage.setBackgroundResource(R.drawable.common_nav_screen);
        } else {
            this.filterImage.setBackgroundResource(R.drawable.common_nav_screen_d);
        }

    }

    @Override
    protected void initData() {
        this.mPresenter.dispatchBundleData(this.getArguments());
        // The adapter starts with an empty list. Data arrives later through showMessageList.
        this.messageAdapter = new MessageCenterAdapter(R.layout.message_module_listitem_alarm_msg_channel, new ArrayList(), this.getActivity(), this);
        this.listView.setAdapter(this.messageAdapter);
        this.mPresenter.clearUnread();
        this.mPresenter.bindAdapter(this.messageAdapter);
        this.initAlarmCancelPopup();
        // App type 101 shows the cloud personal entry and the break entry and hides the plain
        // personal entry. Other types get the opposite set; the system entry is always shown.
        if (ProviderManager.getAppProvider().getAppType() == 101) {
            this.personalMsgView.setVisibility(8);
            this.systemMsgView.setVisibility(0);
            this.personalCloudMsgView.setVisibility(0);
            this.breakMsgView.setVisibility(0);
        } else {
            this.personalMsgView.setVisibility(0);
            this.systemMsgView.setVisibility(0);
            this.personalCloudMsgView.setVisibility(8);
            this.breakMsgView.setVisibility(8);
        }

    }

    @Override
    protected void initPresenter() {
        this.mPresenter = (T) new MessageCenterPresenter(this, this.getActivity());
    }

    @Override
    protected void initView(View view) {
        ImageView leftImage = (ImageView)view.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.common_nav_subscribe);
        leftImage.setOnClickListener(this);
        // The left title button is hidden, but its listener stays set for the DevicePushActivity
        // route in onClick.
        leftImage.setVisibility(8);
        this.filterImage = (ImageView)view.findViewById(R.id.title_right_image);
        this.filterImage.setVisibility(0);
        this.filterImage.setBackgroundResource(R.drawable.common_nav_screen);
        this.filterImage.setOnClickListener(this);
        TextView titleText = (TextView)view.findViewById(R.id.title_center);
        titleText.setText(R.string.bottom_bar_message);
        this.alarmCancelView = view.findViewById(R.id.alarm_cancle);
        this.alarmCancelView.setOnClickListener(this);
        this.contentView = view.findViewById(R.id.content);
        this.emptyView = view.findViewById(R.id.empty_message_lv);
        this.modeNameText = (TextView)view.findViewById(R.id.mode_name);
        // Both the list and the filter popup are set up before the entry views. Their fields must
        // exist before any presenter callback.
        this.initListView(view);
        this.initFilterPopup();
        this.accountMsgView = view.findViewById(R.id.account_msg);
        this.personalMsgView = view.findViewById(R.id.personal_msg);
        this.personalMsgView.setOnClickListener(this);
        this.systemMsgView = view.findViewById(R.id.system_msg);
        this.systemMsgView.setOnClickListener(this);
        this.personalMarkView = view.findViewById(R.id.personal_mark_img);
        this.systemMarkView = view.findViewById(R.id.system_mark_img);
        this.personalCloudMsgView = view.findViewById(R.id.personal_msg_dcloud);
        this.personalCloudMsgView.setOnClickListener(this);
        this.personalCloudMarkView = view.findViewById(R.id.personal_mark_img_dcloud);
        this.breakMsgView = view.findViewById(R.id.break_msg);
        this.breakMsgView.setOnClickListener(this);
        this.breakMarkView = view.findViewById(R.id.break_msg_mark);
    }

    /**
     * types must hold at least four flags: camera, vto, box, access. Hidden rows keep their old
     * background. Only visible rows are restyled, so that the lowest visible row uses the "down"
     * selector.
     */
    public void updateFilterMarks(boolean[] types) {
        boolean showCamera = types[0];
        boolean showVto = types[1];
        boolean showBox = types[2];
        boolean showAccess = types[3];
        // For example, {true, true, false, false} shows camera and vto, hides box and access,
        // gives vto the down selector and gives camera the middle one.
        this.cameraItemLayout.setVisibility(showCamera ? 0 : 8);
        this.vtoItemLayout.setVisibility(showVto ? 0 : 8);
        this.boxItemLayout.setVisibility(showBox ? 0 : 8);
        byte accessVisibility = 8;
        if (showAccess) {
            accessVisibility = 0;
        }

        this.accessItemLayout.setVisibility(accessVisibility);
        // The last visible item gets the bottom background, the others the middle one
        if (showAccess) {
            this.accessItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_down_selector);
            this.boxItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
            this.vtoItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
            this.cameraItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
        } else if (showBox) {
            this.boxItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_down_selector);
            this.vtoItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
            this.cameraItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
        } else if (showVto) {
            this.vtoItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_down_selector);
            this.cameraItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
        } else if (showCamera) {
            this.cameraItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_down_selector);
        }

    }

    @Override
    public void showTotal(int type) {
        if (type == 0) {
            this.modeNameText.setText(R.string.messgae_all_type);
        } else if (type == 1) {
            this.modeNameText.setText(R.string.messgae_camera_type);
        } else if (type == 2) {
            this.modeNameText.setText(R.string.messgae_door_type);
        } else if (type == 3) {
            this.modeNameText.setText(R.string.messgae_alarm_type);
        } else if (type == 4) {
            this.modeNameText.setText(R.string.messgae_access_type);
        }

    }

    @Override
    public void onClick(View view) {
        // A second tap within the fast-click window is dropped entirely.
        if (!UIUtils.isFastDoubleClick()) {
            int id = view.getId();
            if (id == R.id.title_left_image) {
                Intent intent = new Intent();
                intent.setClass(this.getActivity(), DevicePushActivity.class);
                intent.putExtra("type", 2);
                this.startActivity(intent);
            } else if (id == R.id.title_right_image) {
                boolean[] types = MessageShowCache.getInstance().getFilterTypes();
                // The filter popup opens only if at least one device type is enabled. With all
                // four flags false, the tap does nothing.
                if (types[0] || types[1] || types[2] || types[3]) {
                    this.filterPopup.showAsDropDown(view);
                    // Dim first, then set the row marks. The dismiss listener undoes the dimming.
                    this.setBackgroundAlpha(0.7F);
                    this.updateFilterMarks(types);
                }
            } else if (id == R.id.alarm_cancle) {
                // 80 is Gravity.BOTTOM. The device list is refreshed after the popup is shown, so
                // it reflects the presenter's current devices.
                this.alarmCancelPopup.showAtLocation(this.contentView, 80, 0, 0);
                this.alarmCancelAdapter.setDeviceList(this.mPresenter.getDeviceList());
            } else if (id == R.id.push_all_message) {
                this.modeNameText.setText(R.string.messgae_all_type);
                this.mPresenter.setFilter(0);
                this.filterPopup.dismiss();
            } else if (id == R.id.push_camera_message) {
                this.modeNameText.setText(R.string.messgae_camera_type);
                this.mPresenter.setFilter(1);
                this.filterPopup.dismiss();
            } else if (id == R.id.push_vto_message) {
                this.modeNameText.setText(R.string.messgae_door_type);
                this.mPresenter.setFilter(2);
                this.filterPopup.dismiss();
            } else if (id == R.id.push_box_message) {
                this.modeNameText.setText(R.string.messgae_alarm_type);
                this.mPresenter.setFilter(3);
                this.filterPopup.dismiss();
            } else if (id == R.id.push_access_message) {
                this.modeNameText.setText(R.string.messgae_access_type);
                this.mPresenter.setFilter(4);
                this.filterPopup.dismiss();
            } else if (id == R.id.device_manager_add_device_type_layout) {
                this.filterPopup.dismiss();
            } else if (id != R.id.personal_msg && id != R.id.personal_msg_dcloud) {
                if (id == R.id.system_msg) {
                    // A null argument makes removeMessageItem look up the SystemMessage entry
                    // itself.
                    this.removeMessageItem((UniPushCenterMessageInfo)null);
                } else if (id == R.id.break_msg) {
                    this.openBreakMessages();
                }
            } else {
                this.showMessageDetail((UniPushCenterMessageInfo)null);
            }
        }

    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_message_center_fragment, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Arguments are dispatched again each time the fragment becomes visible, so the presenter
        // sees any arguments set while it was hidden.
        if (!hidden) {
            LogHelper.d("blue", "onHiddenChanged hidden = " + hidden, null);
            this.mPresenter.dispatchBundleData(this.getArguments());
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogHelper.d("blue", "item = " + position, null);
        // A tap that closes an open swipe row, or that comes as a fast double tap, does not select
        // the item.
        if (!this.messageAdapter.resetSwipes() && !UIUtils.isFastDoubleClick() && position >= 0 && position <= this.messageAdapter.getCount()) {
            this.mPresenter.selectTab(position);
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        LogHelper.d("blue", "item = " + position, null);
        this.mPresenter.deleteItem(position);
        // Returning true consumes the long press, so the same touch does not also fire
        // onItemClick.
        return true;
    }

    @Override
    public void onMenuItemClick(int position, int menuPosition, int direction) {
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (this.isViewActive()) {
            String code;
            if (event instanceof MessageCenterEvent) {
                code = event.getCode();
                if ("message_center_refresh_action".equals(code)) {
                    LogHelper.d("blue", "MESSAGE_CENTER_REFRESH_ACTION", null);
                    this.mPresenter.clearUnread();
                } else if ("message_center_receive_action".equals(code)) {
                    LogHelper.d("blue", "MESSAGE_CENTER_RECEIVE_ACTION", null);
                    this.mPresenter.clearUnread();
                } else if ("message_center_refresh_cloud_action".equals(code)) {
                    LogHelper.d("blue", "MESSAGE_CENTER_REFRESH_CLOUD_ACTOIN", null);
                    this.needRefresh = true;
                }
            } else if (!(event instanceof LogoutSuccessEvent) && !(event instanceof LoginSuccessEvent) && !(event instanceof AuthErrorEvent)) {
                if (event instanceof UniMessageEvent) {
                    code = event.getCode();
                    byte messageKind;
                    // The string code is first mapped to a small number. Any code outside the six
                    // new-message codes maps to -1 and returns.
                    switch(code) {
                        case "event_message_new_break_message":
                            messageKind = 0;
                            break;
                        case "event_message_new_nice_day":
                            messageKind = 1;
                            break;
                        case "event_message_new_system_message":
                            messageKind = 2;
                            break;
                        case "event_message_new_personal_message":
                            messageKind = 3;
                            break;
                        case "event_message_new_lechange_message":
                            messageKind = 4;
                            break;
                        case "event_message_new_video_message":
                            messageKind = 5;
                            break;
                        default:
                            messageKind = -1;
                            break;
                    }

                    switch(messageKind) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            // The center reloads only while a user is logged in.
                            if (ProviderManager.getLoginProvider().isLogin()) {
                                this.mPresenter.refreshCenter();
                            }
                            break;
                        default:
                            return;
                    }
                } else {
                    // Only the device-snapshot code is handled here, matched without regard to
                    // case. Events with this code are cast to DeviceManagerCommonEvent and must
                    // carry an "ip" string in their bundle.
                    if (!"device_snapshot_action".equalsIgnoreCase(event.getCode()) || this.messageAdapter == null) {
                        return;
                    }

                    LogHelper.d("blue", "MessageCenterFragment DEVICE_SNAPSHOT_ACTION", null);
                    Iterator iterator = this.messageAdapter.getData().iterator();

                    while(iterator.hasNext()) {
                        Object item = iterator.next();
                        // Only rows held as PushMsgHolder are checked, and only when their UID
                        // matches a known device.
                        if (item instanceof PushMsgHolder) {
                            Device device = DeviceManager.instance().getDeviceByUID(((PushMsgHolder)item).getmStrUID());
                            if (device != null) {
                                LogHelper.d("blue", "MessageCenterFragment DEVICE_SNAPSHOT_ACTION2", null);
                                String ip = ((DeviceManagerCommonEvent)event).getBundle().getString("ip");
                                if (device.getIp().equalsIgnoreCase(ip)) {
                                    LogHelper.d("blue", "MessageCenterFragment DEVICE_SNAPSHOT_ACTION3", null);
                                    // Both image caches are cleared so the list reloads the new
                                    // snapshot instead of the cached image.
                                    ImageLoader.getInstance().clearDiskCache();
                                    ImageLoader.getInstance().clearMemoryCache();
                                    this.messageAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    return;
                }
            } else {
                // On login, logout or auth error, the refresh state is finished first. Everything
                // is marked read 500 ms later.
                this.showNoData();
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have gone inactive during the delay, so it is checked
                        // again.
                        if (MessageCenterFragment.this.isViewActive()) {
                            MessageCenterFragment.this.mPresenter.markAllRead();
                        }

                    }
                }, 500L);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.d("blue", "onResume1 = " + this.needRefresh, null);
        if (this.needRefresh) {
            // The flag is cleared before the refresh is triggered, so one cloud event leads to
            // exactly one refresh.
            this.needRefresh = false;
            this.refreshLayout.autoRefresh();
        }

        LogHelper.d("blue", "onResume2 = " + this.needRefresh, null);
    }

    @Override
    public void showBadge(int visibility) {
        this.alarmCancelView.setVisibility(visibility);
    }

    @Override
    public void showMessageList(List<Object> list) {
        // A null or empty list turns the filter icon inactive and shows the empty view.
        this.setFilterIconActive(list != null && list.size() > 0);
        this.setEmptyState(list != null && list.size() > 0);
        // A null list leaves the adapter's previous rows in place. Only non-null lists replace the
        // data.
        if (list != null) {
            this.messageAdapter.replaceData(list);
            this.messageAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showMessageDetail(UniPushCenterMessageInfo info) {
        this.personalMarkView.setVisibility(8);
        this.personalCloudMarkView.setVisibility(8);
        // A null argument falls back to the UserPushMessage entry in the presenter map. If that is
        // also missing, no read id is saved, but the page still opens.
        if (info == null) {
            info = this.mPresenter.getMessageMap().get(UniMessageInfo.MsgType.UserPushMessage.name());
        }

        if (null != info) {
            LogHelper.d("blue", "personal_msg info.getId() = " + info.getId(), null);
            MessageModuleUtils.markRead(info.mMsgType.name(), info.getId(), this.getContext());
            MessageModuleUtils.clearUnread(info.mMsgType);
        }

        MessageShowCache.getInstance().setUserPushUnread(false);
        this.startActivity(new Intent(this.getActivity(), PersonMessageActivity.class));
    }

    @Override
    public void removeMessageItem(UniPushCenterMessageInfo info) {
        this.systemMarkView.setVisibility(8);
        // A null argument falls back to the SystemMessage entry in the presenter map.
        if (info == null) {
            info = this.mPresenter.getMessageMap().get(UniMessageInfo.MsgType.SystemMessage.name());
        }

        if (null != info) {
            LogHelper.d("blue", "system_msg info.getId() = " + info.getId(), null);
            MessageModuleUtils.markRead(info.mMsgType.name(), info.getId(), this.getContext());
            MessageModuleUtils.clearUnread(info.mMsgType);
        }

        MessageShowCache.getInstance().setSystemUnread(false);
        this.startActivity(new Intent(this.getActivity(), SystemMessageActivity.class));
    }

    @Override
    public void showSelectedTab(int tab) {
    }

    @Override
    public void showEditMode() {
        // The work is posted to the UI thread, so the presenter may call this from any thread.
        // getActivity() must be non-null at that time.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MessageCenterFragment.this.refreshLayout != null) {
                    MessageCenterFragment.this.refreshLayout.finishRefresh();
                }

            }
        });
    }
}
