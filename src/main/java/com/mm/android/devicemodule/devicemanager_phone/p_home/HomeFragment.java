/*
 * Runs the home screen of the device module as the View half of an MVP pair: a device list with a
 * pull-to-refresh header, a horizontal row of shortcut menus, a title bar and several popups, with
 * a HomePresenter created in initPresenter. initView binds the views and sets up the title bar,
 * and bindEvent and initData dereference those bound fields. The presenter pushes data back
 * through showDeviceGroups, showDeviceList, showDevices and updateDevice, which replace or patch
 * the devices list shared by this fragment and its adapter. Taps on devices, menus and popups
 * become Bundles and Intents that either open the welcome host page with an index_type or start
 * playback through ProviderManager. EventBus events delivered on the main thread trigger full
 * reloads, single-row refreshes or page launches.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.HomeConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.HomePresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeMenuAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.SimpleItemTouchHelperCallback;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.GatewayPartActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit.DeviceShareListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_home.dialog.ReloginAccountDialog;
import com.mm.android.devicemodule.devicemanager_phone.utils.SharedPreferUtility;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.devicemodule.devicemanager_phone.widget.RecyclViewWrap;
import com.mm.android.devicemodule.devicemanager_phone.widget.UpdateTipDialog;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.HomeRefreshEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StatusBarUtils;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.popwindow.PopWindowFactory;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
    main view
*/

public class HomeFragment<T extends HomeConstract.Presenter> extends BaseMvpFragment<T> implements HomeConstract.View, View.OnClickListener,CommonTitle.OnTitleClickListener,OnRefreshListener  {
    /**
     * Pull-to-refresh container. bindEvent's offset listener enables it only while the app bar
     * offset is zero or positive, so pulling down works only when the header is fully expanded.
     */
    private SmartRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;
    private RecyclViewWrap menuList;
    private RecyclViewWrap devicesList;
    private View upgradeTipsView;
    private View upgradeTipCloseView;
    private TextView upgradeTipText;
    private HomeDeviceAdapter deviceAdapter;
    /**
     * Starts as an empty ArrayList, so the adapter built in initData gets a non-null list.
     * showDeviceGroups and showDeviceList assign the presenter's list here by reference when it is
     * non-empty. On empty or null input the previous list stays in the field and is handed to the
     * adapter again.
     */
    private List<Device> devices=new ArrayList<>();
    /**
     * Read from WeakDataHolder under "topDevices" only when the fragment arguments carry
     * firstEnter=true. It is then passed to showDeviceGroups at the end of initData, so when it is
     * null the empty-state views are shown first.
     */
    private List<Device> topDevices;
    private HomeMenuAdapter menuAdapter;
    private View noDeviceTipView;
    private View loggedInEmptyView;
    private View noLoginEmptyView;
    /**
     * A new PopupWindow is created on every showMoreMenu call. This field keeps only the latest
     * one, so onClick can dismiss it after a row action.
     */
    private PopupWindow moreMenuPopup;
    /**
     * Set by the adapter's onMoreClick just before showMoreMenu runs. The detail, top and share
     * rows in onClick read it, so it always refers to the device whose more button was tapped
     * last.
     */
    private Device selectedDevice;
    /**
     * Null until the runnable posted by showAddDevicePopup has run, 100 ms after initView. Every
     * caller that shows it checks for null first.
     */
    private PopupWindow addDevicePopup;
    private ImageView exportImage;
    /**
     * Resource string array that refreshMenus hands to the presenter on each resume to rebuild the
     * shortcut menu items.
     */
    private String[] menuItems;
    /**
     * Holds "home_mode_list" or "home_mode_picture". It is loaded from preferences in initTitleBar
     * and flipped by title status 0. playChannel uses a shared-element transition only in picture
     * mode.
     */
    private String viewMode;
    /**
     * Created on the first showReloginDialog call and reused afterwards; its listener is replaced
     * on every show.
     */
    private ReloginAccountDialog reloginDialog;
    /**
     * False until a CHECKUPGRADERESULT_ACTION2 event sets it from the "isImouLC" bundle key.
     * Together with login type 100 it decides the share, export, deposit and add-device branches.
     */
    private boolean isImouLc;

    private CommonTitle titleBar;

    /**
     * Must run before updateViewModeIcon and initData, because both read titleBar and viewMode set
     * here. The adapter in initData is also built with the viewMode loaded from preferences.
     */
    protected void initTitleBar(View view) {

        titleBar = (CommonTitle) view.findViewById(R.id.title);

        titleBar.setTitleCenter(R.string.bottom_bar_index);
        titleBar.setIconRight(R.drawable.home_add_device);
        titleBar.setIconRight2(R.drawable.selector_home_menu_search);
        titleBar.setOnTitleClickListener(this);
        viewMode = SharedPreferUtility.getHomeMode(mContext);
    }

    /**
     * A null mode or any value other than "home_mode_list" falls to the picture-mode selector.
     * This matches how onCommonTitleClick treats null as "not list" and switches it to list.
     */
    private void updateViewModeIcon() {
        if (viewMode != null && viewMode.equals("home_mode_list"))
            titleBar.setIconLeft(R.drawable.selector_home_menu_list_mode);
        else
            titleBar.setIconLeft(R.drawable.selector_home_menu_picture_mode);
    }

    /**
     * Binds the upgrade tip, the three empty-state views, the menu row, the app bar and the device
     * list that bindEvent and the show methods later dereference. The login button and upgrade tip
     * route their taps to onClick.
     */
    private void bindHeaderViews(View view) {
        upgradeTipsView = view.findViewById(R.id.rl_upgrade_tips);
        upgradeTipsView.setOnClickListener(this);
        upgradeTipCloseView = view.findViewById(R.id.ll_upgrade_tip_close);
        upgradeTipText = (TextView) view.findViewById(R.id.tv_account_upgrade_home_tip1);
        noDeviceTipView = view.findViewById(R.id.no_device_tip);
        loggedInEmptyView=view.findViewById(R.id.ll_logined_empty_devices);
        noLoginEmptyView=view.findViewById(R.id.ll_no_login_device_empty);
        View loginButton=view.findViewById(R.id.rtv_goto_login);
        loginButton.setOnClickListener(this);

        menuList = view.findViewById(R.id.rv_menus);
        appBarLayout = view.findViewById(R.id.abl_appbar);
        // On API 21 and above, replaces the app bar's state-list animator with one holding a
        // single state. The empty state set matches every state, so elevation is animated to 0.1
        // whatever state the bar is in.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StateListAnimator stateListAnimator = new StateListAnimator();
            stateListAnimator.addState(new int[0], ObjectAnimator.ofFloat(appBarLayout, "elevation", 0.1f));
            appBarLayout.setStateListAnimator(stateListAnimator);
        }
        devicesList = view.findViewById(R.id.rv_devices_list);
        view.findViewById(R.id.coordinator_layout);
        View add_group_tag=view.findViewById(R.id.add_group_tag);
        // The group tag opens the same full-screen add-device popup as title status 2. Before the
        // delayed build has run, a tap does nothing.
        add_group_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(addDevicePopup!=null){
                    addDevicePopup.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, 0);
                }
            }
        });
    }

    /**
     * Sets login type 101 when an account is bound and 100 otherwise. The rest of the fragment
     * compares against these same two values.
     */
    private void gotoLogin() {
        if (ProviderManager.getDMSSLocalDataProvider().isAccountBound()) {
            ProviderManager.getAppProvider().setLoginType(101);
        } else {
            ProviderManager.getAppProvider().setLoginType(100);
        }
        String ak = ProviderManager.getAppProvider().getAccessKey();
        String deviceToken = UIUtility.getDeviceToken(mContext);
        // Re-initialises the SaaS service with the app access key and this device's push token
        // before the login page opens. The request keys are then switched to LoginModule's
        // constants.
        ProviderManager.getSaasService().init(ak, "phone", "", "", "", deviceToken, 1);
        ProviderManager.getAppProvider().setRequestKeys(com.mm.android.mobilecommon.login.LoginModule.REQUEST_AK, com.mm.android.mobilecommon.login.LoginModule.REQUEST_SK);
        Postcard postcard = ARouter.getInstance().build("/UserModule/activity/UserLoginActivity");
        postcard.withTransition(R.anim.activity_right, R.anim.activity_left);
        postcard.withInt("from", 0);
        // greenChannel makes ARouter skip its interceptors for this navigation. The page is opened
        // with from=0 and a right/left slide transition.
        postcard.greenChannel();
        postcard.navigation(mContext);
    }

    /**
     * The tip row is visible only when the presenter reports pending changes, and its text is then
     * drawn underlined and anti-aliased. It is reached only through updateUpgradeTips, after the
     * login checks.
     */
    private void showUpgradeTips() {
        if (mPresenter.hasPendingChanges()) {
            upgradeTipsView.setVisibility(View.VISIBLE);
            upgradeTipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            upgradeTipText.getPaint().setAntiAlias(true);
        } else {
            upgradeTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Tolerates a call before bindHeaderViews has bound the tip row, for example from a logout
     * event.
     */
    private void hideUpgradeTips() {
        if (upgradeTipsView != null)
            upgradeTipsView.setVisibility(View.GONE);
    }

    /**
     * Does not touch the refresh indicator. When true it expands the app bar and shows the
     * cancel-top toast; false does nothing.
     */
    @Override
    public void setRefreshing(boolean pullEnabled) {
        if (pullEnabled) {
            appBarLayout.setExpanded(true);
            showToastInfo(R.string.device_top_cancel_tip);
        }
    }

    /**
     * When true it shows the top tip toast, jumps the device list to position 0 and expands the
     * app bar, so the moved item can be seen. False is ignored.
     */
    @Override
    public void showEmptyView(boolean noShow) {
        if (noShow) {
            showToastInfo(R.string.device_top_tip);
            devicesList.moveToPosition(devicesList, 0);
            appBarLayout.setExpanded(true);
        }
    }

    /**
     * Only pull-down refresh is enabled and load-more is switched off. onRefresh on this fragment
     * receives the pull.
     */
    private void initRefreshLayout(View view) {
        refreshLayout=view.findViewById(R.id.srl);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * The dialog object is reused, but the listener is set again on every call and resetView
     * clears its previous state before it is shown. It is made non-cancelable after show, so only
     * its own buttons can close it.
     */
    public void showReloginDialog() {
        LogUtil.d("auto login event");
        if (reloginDialog == null)
            reloginDialog = new ReloginAccountDialog(mContext);
        reloginDialog.setOnReloginEventListener(new ReloginAccountDialog.OnReloginEventListener() {
            @Override
            public void onClearLoginInfo() {
                LogUtil.d("auto login clearLoginInfo");
                ProviderManager.getDMSSCompatibleProvider().clearLoginInfo(getActivity());
            }

            @Override
            public void onRelogin() {
                LogUtil.d("auto login reloginAccount");
                // The dialog is flagged as relogining before the provider starts the relogin. The
                // flag stays set until dismissReloginDialog clears it.
                reloginDialog.setRelogining(true);
                ProviderManager.getDMSSCompatibleProvider().reloginAccount(getActivity());
            }
        });
        reloginDialog.resetView();
        reloginDialog.show();
        reloginDialog.setCancelable(false);
        setDialogAttribute(reloginDialog);
    }

    /**
     * Does nothing while the host activity is finishing. Otherwise the relogining flag is cleared
     * before the dialog is dismissed, so a later show starts unflagged.
     */
    public void dismissReloginDialog() {
        if (!mActivity.isFinishing()) {
            if (reloginDialog != null) {
                reloginDialog.setRelogining(false);
                reloginDialog.dismiss();
            }
        }
    }

    /**
     * The tip can appear only when three conditions all hold: logged in, account bound, and login
     * type 100. Any other combination hides it, including type 101.
     */
    private void updateUpgradeTips() {
        if (ProviderManager.getAppProvider().isLogin() && ProviderManager.getDMSSLocalDataProvider().isAccountBound() && ProviderManager.getAppProvider().getLoginType() == 100) {
            showUpgradeTips();
        } else {
            hideUpgradeTips();
        }
    }
    /**
     * The scroll flags apply to the app bar's first child. SCROLL, ENTER_ALWAYS and SNAP let the
     * header scroll away with the list, come back on any downward scroll and settle fully open or
     * closed. A flag value of 0 pins it, and setLayoutParams is needed for the change to take
     * effect.
     */
    private void setAppBarScrollEnabled(boolean enable) {
        View contentView = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) contentView.getLayoutParams();
        if (enable) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            contentView.setLayoutParams(params);
        } else {
            params.setScrollFlags(0);
            contentView.setLayoutParams(params);
        }
    }

    /**
     * Opens the add page for the given code through the device-add provider, then closes the
     * popup. Only the popup's own rows call this, so addDevicePopup is already built.
     */
    private void addDeviceByType(int deviceType){
        ProviderManager.getDeviceAddProvider().openDeviceAddPage(getActivity(), deviceType);
        addDevicePopup.dismiss();
    }

    /**
     * The popup is built in a runnable posted 100 ms later on the title bar, not inline. The title
     * bar position read inside is therefore the one at run time, and addDevicePopup stays null
     * until then.
     */
    private void showAddDevicePopup(){
        titleBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                addDevicePopup = new PopupWindow();
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.device_module_device_manager_device_add_type_pop, null);
                addDevicePopup.setContentView(view);
                addDevicePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                // The height covers the screen plus the status bar and navigation bar, with
                // clipping disabled so the window may extend past the screen bounds. For example,
                // with a screen of 2000 px, a status bar of 80 px and a navigation bar of 120 px,
                // the height is 2200 px.
                int additionalHeight= StatusBarUtils.getStatusBarHeight(mActivity)+ StatusBarUtils.getNavigationBarHeight(mActivity);
                int addScreenHeight=DisplayUtil.getScreenHeight(mContext)+additionalHeight;
                addDevicePopup.setHeight(addScreenHeight);
                addDevicePopup.setClippingEnabled(false);
                // place the popup content just below the title bar
                View pop_add_root_view= view.findViewById(R.id.pop_add_root_view);
                LinearLayout.LayoutParams relativeParams = (LinearLayout.LayoutParams) pop_add_root_view.getLayoutParams();

                // The content's top margin is the title bar's bottom edge on screen, so the list
                // of add options sits just below it. For example, a title bar at y=80 with a
                // measured height of 150 gives a margin of 230 px, with 14 dp side margins.
                int[] location = new int[2];
                titleBar.getLocationOnScreen(location);
                int bottomY = location[1] + titleBar.getMeasuredHeight();
                int marging=UIUtils.dp2px(mContext,14F);
                relativeParams.setMargins(marging, bottomY, marging, 0);
                pop_add_root_view.setLayoutParams(relativeParams);
                addDevicePopup.setAnimationStyle(0);
                // A half-alpha black backdrop, with outside touches allowed so a tap beyond the
                // window can close it.
                addDevicePopup.setBackgroundDrawable(new ColorDrawable(0x80000000));
                addDevicePopup.setOutsideTouchable(true);
                // The type layout root routes its taps to onClick, which only dismisses the popup.
                // Taps on the dimmed area around the options therefore close it.
                View addDeviceTypeLayout = view.findViewById(R.id.device_manager_add_device_type_layout);
                addDeviceTypeLayout.setOnClickListener(HomeFragment.this);

                View addDeviceTypeScan = view.findViewById(R.id.device_manager_add_device_type_scan);
                addDeviceTypeScan.setOnClickListener(HomeFragment.this);

                View addDeviceTypeIp = view.findViewById(R.id.device_manager_add_device_type_ip);
                addDeviceTypeIp.setOnClickListener(HomeFragment.this);

                View addDeviceTypeOnline = view.findViewById(R.id.device_manager_add_device_type_online);
                addDeviceTypeOnline.setOnClickListener(HomeFragment.this);
                // The import row is shown only when import is supported or allowed. The online row
                // then takes the middle-item background and the separator is shown, because it is
                // no longer the last row.
                if (ProviderManager.getDMSSLocalDataProvider().isImportSupported() || ProviderManager.getDMSSLocalDataProvider().isImportAllowed()) {
                    View addDeviceTypeImport = view.findViewById(R.id.device_manager_add_device_type_import);
                    addDeviceTypeImport.setOnClickListener(HomeFragment.this);
                    addDeviceTypeImport.setVisibility(View.VISIBLE);
                    addDeviceTypeOnline.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
                    view.findViewById(R.id.cloud_import_line).setVisibility(View.VISIBLE);
                }
            }
        }, 100);
    }

    /**
     * Ignores the flag and always finishes the pull-to-refresh animation 200 ms later.
     */
    @Override
    public void showProgress(boolean mShow) {
        refreshLayout.finishRefresh(200);
    }

    @Override
    public void showEditButton(boolean mShow) {

    }

    @Override
    public void showSearchBar(boolean mShow) {

    }

    /**
     * The grouped variant of showDeviceGroups. Section and group-count lists go to
     * refreshGroupDatas with the devices, and the refresh indicator is stopped only when refresh
     * is true.
     */
    @Override
    public void showDeviceList(List<Device> devices, List<ListElement> mSectionList, List<ListElement> mGroupDevicesCount, boolean isExpand, boolean refresh) {
        LogHelper.d("home_debug","showDeviceData is enter",null);
        if(refresh){
            refreshLayout.finishRefresh(200);
        }
        LogUtil.i("check home devices showDeviceData: " + devices);
        // A non-empty list replaces the field and shows the export icon. For example, 3 devices
        // hide the empty tip and show 3 rows, while null or 0 devices keep the old field and show
        // the empty tip.
        if (devices != null && devices.size() > 0) {
            this.devices = devices;
            setNoDeviceTipVisibility(View.GONE);
            this.exportImage.setVisibility(View.VISIBLE);
            deviceAdapter.refreshGroupDatas(this.devices, mSectionList, mGroupDevicesCount);
            // While the first-time flag is set, the guidance is posted to the list's queue so it
            // runs after this call returns. showFirstTimeGuidance re-checks that the fragment is
            // still attached.
            if (DssConfigPreferencesUtils.getInstance(mContext).getFirstTimeGuidance()) {
                devicesList.post(new Runnable() {
                    @Override
                    public void run() {
                        showFirstTimeGuidance();
                    }
                });
            }
        } else {
            // The empty case pins the header and hides export. The adapter is refreshed with the
            // previous field value, not with the argument.
            setAppBarScrollEnabled(false);
            deviceAdapter.refreshDatas(this.devices);
            exportImage.setVisibility(View.GONE);
            setNoDeviceTipVisibility(View.VISIBLE);
        }
    }

    /**
     * The first-run hint over the whole screen (an animated drag hint under the status bar); a tap
     * closes it, and closing records that it has been shown.
     */
    private void showFirstTimeGuidance() {
        // The posted call can run after the fragment is detached, so it returns early without an
        // activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        PopupWindow guidance = new PopupWindow();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_guidancd_pop, null);
        guidance.setContentView(view);
        guidance.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        guidance.setHeight(DisplayUtil.getScreenHeight(mContext) + StatusBarUtils.getStatusBarHeight(mActivity)
                + StatusBarUtils.getNavigationBarHeight(mActivity));
        guidance.setClippingEnabled(false);
        ImageView dragHint = view.findViewById(R.id.pop_drag_root_view);
        // The animation starts only when the image's drawable really is an AnimationDrawable.
        // Otherwise the hint is shown static, and the dismiss listener skips stop.
        final AnimationDrawable animation = dragHint.getDrawable() instanceof AnimationDrawable ? (AnimationDrawable) dragHint.getDrawable() : null;
        if (animation != null && !animation.isRunning()) {
            animation.start();
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragHint.getLayoutParams();
        // The hint is placed 34 dp below the status bar, counted from the top of the full-height
        // window.
        params.setMargins(0, UIUtils.dp2px(mContext, 34.0f) + StatusBarUtils.getStatusBarHeight(mActivity), 0, 0);
        dragHint.setLayoutParams(params);
        guidance.setAnimationStyle(0);
        // Black at half alpha.
        guidance.setBackgroundDrawable(new ColorDrawable(0x80000000));
        // Outside touches do not dismiss it; only a tap on the content does.
        guidance.setOutsideTouchable(false);
        final PopupWindow shown = guidance;
        view.findViewById(R.id.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown.dismiss();
            }
        });
        // Any dismissal clears the first-time flag, so the guidance appears at most once until the
        // flag is set again. The animation is also stopped here.
        guidance.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DssConfigPreferencesUtils.getInstance(mContext).setFirstTimeGuidance(false);
                if (animation != null) {
                    animation.stop();
                }
            }
        });
        guidance.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Only the outer tip follows the argument. When it is made visible, exactly one of the two
     * inner views is shown; when it is hidden, the inner views keep their last state.
     */
    private void setNoDeviceTipVisibility(int visibility) {
        noDeviceTipView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // The logged-in empty view is used when a user is logged in, or when this build needs
            // no cloud account. The login-prompt view is used only when a cloud account is needed
            // and nobody is logged in.
            if (ProviderManager.getUserProvider().isUserLogin() || !OEMMoudle.instance().isNeedCloudAccount()) {
                loggedInEmptyView.setVisibility(View.VISIBLE);
                noLoginEmptyView.setVisibility(View.GONE);
            } else {
                loggedInEmptyView.setVisibility(View.GONE);
                noLoginEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Passes the configs straight to the presenter to save, together with the context.
     */
    @Override
    public void showStreamConfigs(List<DeviceStreamConfig> configs) {
        mPresenter.saveStreamConfigs(mContext, configs);
    }

    /**
     * Needs appBarLayout, menuList, devicesList and upgradeTipCloseView already bound by initView.
     */
    @Override
    protected void bindEvent() {
        // The offset is 0 when the bar is fully expanded and negative as it collapses. Any
        // negative value turns pull-to-refresh off until the bar is back at 0.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i >= 0)
                    refreshLayout.setEnabled(true);
                else
                    refreshLayout.setEnabled(false);
            }
        });
        // A touch on the menu row pins the header. A touch on the device list lets it scroll only
        // when there is at least one device, so an empty list never collapses the header.
        menuList.setOnActionDownListener(new RecyclViewWrap.OnActionDownListener() {
            @Override
            public void onActionDown() {
                setAppBarScrollEnabled(false);
            }
        });
        devicesList.setOnActionDownListener(new RecyclViewWrap.OnActionDownListener() {
            @Override
            public void onActionDown() {
                setAppBarScrollEnabled(devices != null && devices.size() > 0);
            }
        });
        upgradeTipCloseView.setOnClickListener(this);
    }

    /**
     * On first entry, given by the firstEnter argument, data is taken from WeakDataHolder and
     * handed to the presenter before the adapters are built.
     */
    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Top devices, when present and non-empty, are deleted through the presenter. The same
        // list is still shown by showDeviceGroups at the end of this method.
        if (bundle != null&&bundle.getBoolean("firstEnter",false)) {
            topDevices = (ArrayList<Device>) WeakDataHolder.getInstance().getData("topDevices");
            if(topDevices!=null&&topDevices.size()>0) {
                mPresenter.deleteDevices(topDevices);
            }
        }
        // On first entry the presenter refreshes with the stored original devices, or loads every
        // device type when none are stored. Without firstEnter, no load is started here.
        if (bundle != null&&bundle.getBoolean("firstEnter",false)) {
            ArrayList<Device> originalDevices = (ArrayList<Device>) WeakDataHolder.getInstance().getData("originalDevices");
            if(originalDevices!=null) {
                mPresenter.refreshDevices(originalDevices);
            } else {
                mPresenter.switchDeviceType(DeviceConstantHelper.DeviceType.all);
            }
        }
        // The adapter receives the initially empty devices field and the viewMode loaded in
        // initTitleBar.
        deviceAdapter = new HomeDeviceAdapter(getContext(), devices, viewMode, getActivity());
        deviceAdapter.setHomeDeviceClickListener(new HomeDeviceAdapter.HomeDeviceClickListener() {
            @Override
            public void onGatewayClick(Device device, GatewayInfo info) {
                openGatewayPart(device, info);
            }

            @Override
            public void onChannelClick(int channelId, String deviceName, Device device, View iv) {
                playChannel(channelId, deviceName, device,iv);
            }

            // Null devices are ignored. For example, id 1000005 opens a cloud preview, id 12 of
            // type 4 opens the access page, and id 12 of any other type goes to playLocalDevice.
            @Override
            public void onDeviceClick(Device device) {
                if (device != null) {
                    if (device.getId() >= 1000000) {
                        previewCloudDevice(device);
                    } else if (device.getType() == 4) {
                        openAccessPage(device, false);
                    } else {
                        playLocalDevice(device);
                    }
                }
            }

            @Override
            public void onMoreClick(View v, Device device) {
                selectedDevice = device;
                showMoreMenu(v);
            }

            // Handled only when the device has a cloud device. The arc home opens with
            // from_home_page false, and the device IP is stored as the selected alarm-box serial
            // that openAlarmPage matches later.
            @Override
            public void onAlarmBoxClick(Device device) {
                if (device != null && device.getCloudDevice() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("from_home_page", false);
                    bundle.putSerializable(AppConstant.DEVICE, device.getCloudDevice());
                    goToActivity(AlarmBoxArcHomeActivity.class, bundle);
                    ProviderManager.getDMSSLocalDataProvider().setSelectedAlarmBoxSn(device.getIp());
                }
            }
        });
        // The menu adapter starts with the raw string array. refreshMenus replaces its data with
        // presenter-built items on each resume.
        menuItems = mContext.getResources().getStringArray(R.array.index_menu_items);
        menuAdapter = new HomeMenuAdapter(R.layout.item_home_model, menuItems, DisplayUtil.getScreenWidth(mContext));
        menuList.setHasFixedSize(true);
        menuList.setAdapter(menuAdapter);

        LinearLayoutManager menulayoutManager = new LinearLayoutManager(getContext());
        menulayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        menuList.setLayoutManager(menulayoutManager);

        // An ItemTouchHelper driven by SimpleItemTouchHelperCallback over the menu adapter is
        // attached to the menu row, so its touch gestures are handled by that callback.
        SimpleItemTouchHelperCallback myCallback = new SimpleItemTouchHelperCallback(menuAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(myCallback);
        mItemTouchHelper.attachToRecyclerView(menuList);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        // Children are returned to the recycler pool when the list detaches from its window.
        mLinearLayoutManager.setRecycleChildrenOnDetach(true);
        devicesList.setLayoutManager(mLinearLayoutManager);

        // Stable ids are turned on before setAdapter, because RecyclerView rejects the change once
        // the adapter has registered observers.
        deviceAdapter.setHasStableIds(true);
        devicesList.setAdapter(deviceAdapter);
        // Shows topDevices immediately. When that list is null or empty, the empty-state views
        // appear until the presenter delivers data.
        showDeviceGroups(topDevices,false,true);
        // Menu items are dispatched by their own index, not by position, so a reordered row still
        // opens the right page. Index 0 opens preview, 1 recording, 2 capture records and 3
        // playback; any other index does nothing.
        menuAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                NewMenuItem newMenuItem = (NewMenuItem) menuAdapter.getData(position);
                switch (newMenuItem.getIndex()) {
                    case 0:
                        openPreviewPage(true, false);
                        break;
                    case 1:
                        openRecordPage(true);
                        break;
                    case 2:
                        openCaptureRecordPage(true);
                        break;
                    case 3:
                        openPlayPage(true);
                        break;
                }
            }
        });
        // Runs last, after adapters and listeners exist; openAlarmPage reads the devices field as
        // set by the showDeviceGroups call just above.
        applyStartDefaultView();
    }

    /**
     * Acts only when three conditions all hold: a start view is configured, the login type is 101
     * and a user token exists. An unknown config string matches no case and nothing opens.
     */
    private void applyStartDefaultView() {
        String config = DssConfigPreferencesUtils.getInstance(mContext).getStartDefaultViewSetting();
        // For example, with config "default_view_door", type 101 and a token, openDoorPage runs
        // with flag 0 and a fresh Bundle.
        if (StringUtils.notNullNorEmpty(config)
                && ProviderManager.getAppProvider().getLoginType() == 101
                && !TextUtils.isEmpty(ProviderManager.getUserProvider().getUserToken())) {
            switch (config) {
                case "default_view_alarm":
                    openAlarmPage(true);
                    break;
                case "default_view_preview":
                    openPreviewPage(true, false);
                    break;
                case "default_view_door":
                    openDoorPage(true, 0);
                    break;
                case "default_view_door_access":
                    openAccessPage(null, true);
                    break;
            }
        }
    }

    /**
     * Opens the selected alarm box's home directly when the list holds a cloud device of type 11
     * whose IP equals the stored serial; the first match wins. Otherwise the page host opens
     * at index 4.
     */
    private void openAlarmPage(boolean fromHomePage) {
        if (mActivity == null) {
            return;
        }

        Bundle data = new Bundle();
        data.putBoolean("from_home_page", fromHomePage);

        // With an empty stored serial or an empty list the loop is skipped and the welcome host
        // opens instead.
        String passiveSN = ProviderManager.getDMSSLocalDataProvider().getSelectedAlarmBoxSn();
        boolean hasPassiveAlarmBox = false;
        if (StringUtils.notNullNorEmpty(passiveSN) && devices != null && devices.size() > 0) {
            for (Device device : devices) {
                if (device.getCloudDevice() != null
                        && device.getCloudDevice().getDeviceType() == 11
                        && passiveSN.equals(device.getIp())) {
                    data.putSerializable(AppConstant.DEVICE, device.getCloudDevice());
                    goToActivity(ProviderManager.getDMSSDeviceCompatibleProvider().getDeviceDetailActivityClass(), data);
                    hasPassiveAlarmBox = true;
                    break;
                }
            }
        }
        if (!hasPassiveAlarmBox) {
            // The fallback puts only from_home_page, nested under index_params, in the extras.
            Intent intent = new Intent(mContext, ProviderManager.getDMSSCompatibleProvider().getWelcomeActivityClass());
            intent.putExtra("index_type", 4);
            intent.putExtra("index_params", data);
            goToActivity(intent);
        }
    }

    /**
     * A first flag value of 0 builds a fresh Bundle. With no flag or any other value, the host
     * activity's own extras are forwarded and modified.
     */
    private void openDoorPage(boolean fromHomePage, int... flag) {
        if (mActivity == null) {
            return;
        }
        // NoAnswerCall reads true when absent. After a true read it is written back as false on
        // the activity intent, so later reads on that intent see false.
        boolean isNoAnswerCall = mActivity.getIntent().getBooleanExtra("NoAnswerCall", true);
        Bundle data;
        // For example, openDoorPage(true, 0) uses a new Bundle, while openDoorPage(true) reuses
        // getIntent().getExtras().
        if (null != flag && flag.length > 0 && flag[0] == 0) {
            data = new Bundle();
        } else {
            data = mActivity.getIntent().getExtras();
        }
        if (isNoAnswerCall) {
            mActivity.getIntent().putExtra("NoAnswerCall", false);
        }

        data.putBoolean("from_home_page", fromHomePage);

        Intent intent = new Intent(mContext, ProviderManager.getDMSSCompatibleProvider().getWelcomeActivityClass());
        intent.putExtra("index_type", 3);
        intent.putExtra("index_params", data);
        goToActivity(intent);
    }

    /**
     * Returns whether the page was opened: false without an activity or when the SD card check
     * fails, after a toast; true once the host with index_type 1 is started.
     */
    private boolean openRecordPage(boolean fromHomePage) {
        if (getActivity() == null) {
            return false;
        }
        // The recording page is not opened when SDCardUtil.checkSDCard fails; the user sees the
        // storage-full message instead.
        if (!SDCardUtil.checkSDCard()) {
            showToastInfo(R.string.common_msg_sdcard_full);
            return false;
        } else {
            Bundle data = new Bundle();
            data.putBoolean("fromIndex", true);
            data.putBoolean("from_home_page", fromHomePage);
            Intent intent = new Intent(mContext, ProviderManager.getDMSSCompatibleProvider().getWelcomeActivityClass());
            intent.putExtra("index_type", 1);
            intent.putExtra("index_params", data);
            goToActivity(intent);
            return true;
        }
    }

    /**
     * Opens the host with index_type 6 and no check beyond the activity being present.
     */
    private void openPlayPage(boolean fromHomePage) {
        if (getActivity() == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putBoolean("is_from_play_page", fromHomePage);
        Intent intent = new Intent(mContext, ProviderManager.getDMSSCompatibleProvider().getWelcomeActivityClass());
        intent.putExtra("index_type", 6);
        intent.putExtra("index_params", data);
        // is_from_play_page appears twice: inside index_params it carries fromHomePage, while the
        // top-level extra is always true.
        intent.putExtra("is_from_play_page", true);
        goToActivity(intent);
    }

    /**
     * Unlike the other launchers, from_home_page is put directly on the Intent, with no
     * index_params Bundle.
     */
    private void openCaptureRecordPage(boolean fromHomePage) {
        if (mActivity == null) {
            return;
        }
        Intent alarmIntent = new Intent(mContext, ProviderManager.getDMSSCompatibleProvider().getWelcomeActivityClass());
        alarmIntent.putExtra("index_type", 8);
        alarmIntent.putExtra("from_home_page", fromHomePage);
        goToActivity(alarmIntent);
    }

    /**
     * Has no activity check. The changeIconColor argument is sent as from_home_page, together with
     * the history-play flag.
     */
    private void openPreviewPage(boolean changeIconColor, boolean fromHistoryRecord) {
        Intent intent = new Intent(mContext, ProviderManager.getDMSSCompatibleProvider().getWelcomeActivityClass());
        intent.putExtra("index_type", 0);
        intent.putExtra("from_home_page", changeIconColor);
        intent.putExtra("from_home_history_play", fromHistoryRecord);
        goToActivity(intent);
    }

    /**
     * The device may be null: applyStartDefaultView passes null and sets from_home_page true,
     * while a device tap passes the device and false.
     */
    private void openAccessPage(Device device, boolean fromHomePage) {
        if (mActivity == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putSerializable("device", device);
        data.putBoolean("from_home_page", fromHomePage);
        Intent intent = new Intent(mContext, ProviderManager.getDMSSCompatibleProvider().getWelcomeActivityClass());
        intent.putExtra("index_type", 14);
        intent.putExtra("index_params", data);
        goToActivity(intent);
    }

    /**
     * The id string goes to the adapter, which finds and redraws the matching row. The call is a
     * no-op before initData has created the adapter.
     */
    @Override
    public void updateDevice(String deviceId) {
        if (deviceAdapter != null) {
            deviceAdapter.updateDevice(deviceId);
        }
    }

    /**
     * Each list entry whose IP equals the given device's IP gets the new share state on its cloud
     * device. The adapter then redraws that entry at its current index.
     */
    private void updateShareState(Device device, String shareState) {
        if (devices != null) {
            for (Device device1 : devices) {
                if (device1.getIp() != null && device1.getIp().equals(device.getIp())) {
                    device1.getCloudDevice().setShareState(shareState);
                    if (deviceAdapter != null) {
                        deviceAdapter.notifyItemChanged(devices.indexOf(device1));
                    }
                }
            }

        }
    }

    /**
     * The cast to T is unchecked; the presenter is always a HomePresenter bound to this view.
     */
    @Override
    protected void initPresenter() {
        mPresenter = (T) new HomePresenter(this);

    }

    /**
     * Order matters: initTitleBar binds titleBar and viewMode, which updateViewModeIcon uses, and
     * showAddDevicePopup posts its build onto titleBar. bindHeaderViews and initRefreshLayout must
     * run before bindEvent and initData use their fields.
     */
    @Override
    protected void initView(View view) {
        initTitleBar(view);
        updateViewModeIcon();
        bindHeaderViews(view);
        initRefreshLayout(view);
        showAddDevicePopup();
        initExportImage(view);
    }

    /**
     * Inflates without attaching to the container, as a fragment's onCreateView must.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    /**
     * Adds the settings flags to the caller's Bundle in place, then starts playback of the given
     * type with this fragment's context.
     */
    public void previewWithBundle(Bundle bundle, int type) {
        bundle.putBoolean("play_show_settings", true);
        bundle.putBoolean("play_show_none", false);
        ProviderManager.getDMSSPlayCompatibleProvider().startPlaybackWithContext(bundle, type, getContext());
    }

    /**
     * Cloud devices of types 5, 12 and 15 play as door devices by serial. Any other cloud type
     * plays as a preview.
     */
    protected void previewCloudDevice(Device device) {
        Bundle bundle = new Bundle();
        bundle.putString("previewType", "cloud");
        bundle.putString("deviceSN", device.getIp());
        if (device.getCloudDevice().getDeviceType() == 5
                || device.getCloudDevice().getDeviceType() == 12
                || device.getCloudDevice().getDeviceType() == 15
        ) {
            previewWithBundle(bundle, AppDefine.PlayType.door.ordinal());
        } else {
            // For example, a device with 1 channel plays in a single window, while one with 4
            // channels opens without that flag.
            if (device.getChannelCount() <= 1) {
                bundle.putBoolean("play_with_single_window", true);
            }
            previewWithBundle(bundle, AppDefine.PlayType.preview.ordinal());
        }
    }

    /**
     * Branches on the local device type. Type 0 resolves normal channels first, and types outside
     * 0 to 4 do nothing.
     */
    protected void playLocalDevice(Device device) {
        // Type 2 goes this way only when the object really is an AlarmBoxDevice; type 3 always
        // does. The page opens through the main provider for a result with request code 4.
        if ((device.getType() == 2 && device instanceof AlarmBoxDevice) || device.getType() == 3) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarmBoxInfo", device);
            bundle.putBoolean("play_show_settings", true);
            bundle.putBoolean("play_show_none", false);
            bundle.putBoolean("only_play_show_settings", true);
            ProviderManager.getDMSSMainProvider().openPageForResult(getActivity(), bundle, 4);
        } else if (device.getType() == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("gIds", device.getId());
            previewWithBundle(bundle, AppDefine.PlayType.door.ordinal());

        } else if (device.getType() == 4) {
            Bundle bundle = new Bundle();
            bundle.putInt("gIds", device.getId());
            bundle.putSerializable("device", device);
            previewWithBundle(bundle, AppDefine.PlayType.access.ordinal());
        } else if (device.getType() == 0) {
            LogHelper.d("blue", "update channel name start", null);
            LogHelper.d("blue", "update channel name over", null);
            // The channel ids come from ChannelManager by device id. For example, normal channels
            // 7, 8 and 9 become gIds [7, 8, 9] in multi-window preview, while a single channel
            // adds the single-window flag.
            List<Channel> channelList = ChannelManager.instance().getNormalChannelsByDid(device.getId());
            ArrayList<Integer> channelIndex = new ArrayList<>();
            for (Channel channel : channelList) {
                channelIndex.add(channel.getId());
            }
            Bundle bundle = new Bundle();

            if (channelIndex.size() <= 1) {
                bundle.putBoolean("play_with_single_window", true);
            }

            bundle.putIntegerArrayList("gIds", channelIndex);
            previewWithBundle(bundle, AppDefine.PlayType.preview.ordinal());
        }
    }

    /**
     * Cloud door types 5, 12 and 15 play by serial and ignore the channel index. Every other
     * device plays just this one channel in a single window, labelled with the device name.
     */
    public void playChannel(int channelIndex, String deviceName, Device device,View view) {
        if (device != null && device.getCloudDevice() != null && (device.getCloudDevice().getDeviceType() == 5
                || device.getCloudDevice().getDeviceType() == 12
                || device.getCloudDevice().getDeviceType() == 15)) {
            Bundle bundle = new Bundle();
            bundle.putString("previewType", "cloud");
            bundle.putString("deviceSN", device.getIp());
            previewWithBundle(bundle, AppDefine.PlayType.door.ordinal());
        } else {
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("play_with_single_window", true);
            ArrayList<Integer> channelIds = new ArrayList<>();
            channelIds.add(channelIndex);
            mBundle.putIntegerArrayList("gIds", channelIds);
            mBundle.putString("channelNames", deviceName);
            mBundle.putBoolean("play_show_settings", true);
            mBundle.putBoolean("play_show_none", false);
            // Type 1 plays as door and every other type as preview. A shared-element transition is
            // used only in picture mode and when the OSHelper check passes; otherwise playback
            // starts directly.
            if (device != null && device.getType() == 1) {
                if (viewMode != null && viewMode.equals("home_mode_picture") && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
                    playWithTransition(device,view,mBundle,AppDefine.PlayType.door.ordinal());
                } else {
                    ProviderManager.getDMSSPlayCompatibleProvider().startPlayback(mBundle, AppDefine.PlayType.door.ordinal());
                }
            } else {
                if (viewMode != null && viewMode.equals("home_mode_picture") && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
                    playWithTransition(device, view, mBundle, AppDefine.PlayType.preview.ordinal());
                } else {
                    ProviderManager.getDMSSPlayCompatibleProvider().startPlaybackWithContext(mBundle, AppDefine.PlayType.preview.ordinal(), getContext());
                }
            }
        }
    }

    /**
     * The transition name must match on both screens, so it is set on the tapped view and put in
     * the Bundle under "transitionName". mContext is cast to BaseActivity, so the host activity
     * must be one.
     */
    private void playWithTransition(Device device,View view,Bundle playBundle,int playType) {
        String transitionName;
        // Ids at or above 1000000 append the cloud device's SN to the resource prefix; other
        // devices append their IP.
        if (device.getId() >= 1000000) {
          transitionName = getString(R.string.make_scene_transition_animation_play_image) + device.getCloudDevice().getSN();
        } else {
          transitionName = getString(R.string.make_scene_transition_animation_play_image) + device.getIp();
        }
        view.setTransitionName(transitionName);
        playBundle.putString("transitionName", transitionName);
        ProviderManager.getDMSSPlayCompatibleProvider().startPlayWithTransition((BaseActivity) mContext, playBundle,playType, view, transitionName);
    }

    /**
     * The flat variant of showDeviceList: a non-empty list becomes the field and the adapter data
     * without section lists, and the refresh indicator is stopped only when refresh is true.
     */
    @Override
    public void showDeviceGroups(List<Device> devices, boolean isExpand, boolean refresh) {
        LogHelper.d("home_debug","showDeviceData is enter",null);
        if(refresh){
            refreshLayout.finishRefresh(200);
        }
        LogUtil.i("check home devices showDeviceData: " + devices);
        // With null or empty input the header is pinned, export is hidden and the empty tip
        // chooses between its logged-in and login-prompt views.
        if (devices != null && devices.size() > 0) {
            this.devices = devices;
            setNoDeviceTipVisibility(View.GONE);
            this.exportImage.setVisibility(View.VISIBLE);
            deviceAdapter.refreshDatas(devices);
        } else {
            setAppBarScrollEnabled(false);
            deviceAdapter.refreshDatas(this.devices);
            exportImage.setVisibility(View.GONE);
            setNoDeviceTipVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns x and y of the view's top-left corner in its window's coordinates.
     */
    private int[] getLocationInWindow(View view) {
        int[] outLocation = new int[2];
        view.getLocationInWindow(outLocation);
        return outLocation;
    }

    /**
     * Compares the room below the anchor with the popup content's natural height. Measuring with
     * 0, 0 means UNSPECIFIED in both directions.
     */
    private boolean shouldShowPopupAbove(View anchor, View popupContent) {
        int[] location = getLocationInWindow(anchor);
        int anchorHeight = anchor.getHeight();
        int screenHeight = DisplayUtil.getScreenHeight(getContext());

        popupContent.measure(0, 0);
        int contentHeight = popupContent.getMeasuredHeight();

        // For example, with a 2000 px screen, an anchor at y=1700 and 100 px tall, the space below
        // is 200 px; content 300 px tall then opens above.
        int spaceBelow = screenHeight - location[1] - anchorHeight;
        return spaceBelow < contentHeight;
    }

    /**
     * Builds a fresh popup for the selectedDevice row. A transparent background with outside
     * touches enabled lets a tap elsewhere dismiss it, and the dismiss listener restores full
     * window alpha.
     */
    private void showMoreMenu(View v) {
        moreMenuPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.device_module_device_manager_device_more_pop, null);
        moreMenuPopup.setContentView(contentView);
        moreMenuPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        moreMenuPopup.setOutsideTouchable(true);
        moreMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        View deviceImage = contentView.findViewById(R.id.device_manager_device_detail);
        deviceImage.setOnClickListener(this);
        LinearLayout topLayout = (LinearLayout) contentView.findViewById(R.id.device_manager_device_top);
        TextView tv_top = (TextView) contentView.findViewById(R.id.device_manager_tv_device_top);
        topLayout.setOnClickListener(this);
        // The top row's label shows cancel-top when the selected device is already a top device,
        // and top otherwise.
        if (selectedDevice != null && selectedDevice.isTopDevice()) {
            tv_top.setText(getResources().getString(R.string.device_top_cancel));
        } else {
            tv_top.setText(getResources().getString(R.string.device_top));
        }
        int[] location = getLocationInWindow(v);
        int x = location[0];
        int y = location[1];
        // shouldShowPopupAbove also measures contentView, so the measured height used below for
        // the upward placement is already set.
        boolean shouldShowAbove = shouldShowPopupAbove(v, contentView);
        if (shouldShowAbove) {
            contentView.findViewById(R.id.pop_bg_arrow).setVisibility(View.GONE);
            contentView.findViewById(R.id.pop_bg_arrow_down).setVisibility(View.VISIBLE);
            // When shown above, the popup's top is placed one content height above the anchor's y,
            // and the down arrow replaces the up arrow.
            moreMenuPopup.showAtLocation(v, Gravity.TOP | Gravity.START, x, y - contentView.getMeasuredHeight());
        } else {
            // When shown below, the popup drops down with a 7 dp upward offset and the up arrow
            // visible.
            moreMenuPopup.showAsDropDown(v, 0, -UIUtils.dip2px(mContext, 7));
            contentView.findViewById(R.id.pop_bg_arrow).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.pop_bg_arrow_down).setVisibility(View.GONE);
        }
        // The rest of the window is dimmed to 70% alpha while the popup is open.
        setWindowAlpha(0.7f);
        View modeLine = contentView.findViewById(R.id.more_share_line);
        View shareView = contentView.findViewById(R.id.device_manager_device_share);
        shareView.setOnClickListener(this);
        // The share row is a candidate only when every condition holds: an account is bound, the
        // id is at least 1000000, a cloud device exists that is not shared (isShared not 1), its
        // type is not 6, it has the DHPenetrate ability, and it is online ("true", any case).
        if (ProviderManager.getDMSSLocalDataProvider().isAccountBound() && selectedDevice.getId() >= 1000000 && (selectedDevice.getCloudDevice() != null && selectedDevice.getCloudDevice().getIsShared() != 1 && selectedDevice.getCloudDevice().getDeviceType() != 6 &&
                selectedDevice.getCloudDevice().hasAbility("DHPenetrate")) && "true".equalsIgnoreCase(selectedDevice.getCloudDevice().getIsOnline())) {
            // Even then, isImouLc with login type 100 hides it. Whichever row is last gets the
            // bottom-item background, and the top row gets the middle-item background only when
            // share follows it.
            if (isImouLc && ProviderManager.getAppProvider().getLoginType() == 100) {
                modeLine.setVisibility(View.GONE);
                shareView.setVisibility(View.GONE);
                topLayout.setBackgroundResource(R.drawable.color_livepreview_pop_item_down_selector);
            } else {
                modeLine.setVisibility(View.VISIBLE);
                shareView.setVisibility(View.VISIBLE);
                topLayout.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
            }
        } else {
            modeLine.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
            topLayout.setBackgroundResource(R.drawable.color_livepreview_pop_item_down_selector);
        }
    }

    private void initExportImage(View view) {
        exportImage = view.findViewById(R.id.device_export_img);
        exportImage.setOnClickListener(this);
    }

    /**
     * Opens the combined settings page for a result: request code 201 for ids at or above 1000000
     * and 200 for the rest.
     */
    private void openDeviceDetail(Device device) {
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(getActivity(), DeviceFunctionCombineActivity.class);
        if (device.getId() >= 1000000) {
            goToActivityForResult(intent, 201);
        } else {
            goToActivityForResult(intent, 200);
        }
    }

    @Override
    public void onClick(View view) {
        // A second tap that UIUtils treats as a fast double click is dropped before any branch
        // runs.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        // Branches by view id across the more menu, the add popup, the export icon, the upgrade
        // tip and the login button.
        if (view.getId() == R.id.device_manager_device_detail) {
            openDeviceDetail(selectedDevice);
            if (moreMenuPopup != null)
                moreMenuPopup.dismiss();
        } else if (view.getId() == R.id.device_manager_add_device_type_scan) {
            addDeviceByType(100);//scan device
        } else if (view.getId() == R.id.device_manager_add_device_type_ip) {
            addDeviceByType(101);//add device on IP
        } else if (view.getId() == R.id.device_manager_add_device_type_online) {
            addDeviceByType(102);//add device on line
        }else if (view.getId() == R.id.device_manager_add_device_type_import) {
            addDeviceByType(103);//add import device
        }else if (view.getId() == R.id.device_manager_device_top) {
            // The top/cancel-top row passes selectedDevice to the presenter's removeDevice, then
            // closes the more menu.
            if(mPresenter!=null) {
                mPresenter.removeDevice(selectedDevice);
            }
            if(moreMenuPopup!=null) {
                moreMenuPopup.dismiss();
            }
        } else if (view.getId() == R.id.device_manager_add_device_type_layout) {
            if (addDevicePopup != null) {
                addDevicePopup.dismiss();
            }
        } else if (view.getId() == R.id.device_export_img) {
            // With a logged-in user the export icon opens a PopWindowFactory option: OPTION10 only
            // when an account is bound and isImouLc with type 100 does not hold, otherwise
            // OPTION11.
            if (ProviderManager.getUserProvider().isUserLogin()) {
                if (ProviderManager.getDMSSLocalDataProvider().isAccountBound()) {
                    if (isImouLc && ProviderManager.getAppProvider().getLoginType() == 100) {
                        new PopWindowFactory().createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION11);
                    } else {
                        new PopWindowFactory().createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION10);
                    }
                } else {
                    new PopWindowFactory().createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION11);
                }
            } else {
                // Without a login, the current device list is sent straight to the device card
                // page.
                Intent intent = new Intent(getContext(), GenerateDevicecardActivity.class);
                intent.putExtra("devices", (ArrayList) devices);
                goToActivity(intent);
            }
        } else if (view.getId() == R.id.device_manager_device_share) {
            // Login type 100 without isImouLc opens the web page. Any other combination opens the
            // share list for selectedDevice.
            if (ProviderManager.getAppProvider().getLoginType() == 100 && !isImouLc) {
                goToActivity(ProviderManager.getDMSSMainProvider().getWebActivityClass());
            } else {
                Intent shareIntent = new Intent(getContext(), DeviceShareListActivity.class);
                shareIntent.putExtra("shareDevice", selectedDevice);
                goToActivity(shareIntent);
            }
            if (moreMenuPopup != null) {
                moreMenuPopup.dismiss();
            }
        } else if (view.getId() == R.id.rl_upgrade_tips) {
            goToActivity(ProviderManager.getDMSSMainProvider().getWebActivityClass());
        } else if (view.getId() == R.id.ll_upgrade_tip_close) {
            hideUpgradeTips();
        } else if (view.getId() == R.id.rtv_goto_login) {
            gotoLogin();
        }
    }

    /**
     * With a cloud account needed and a user token present, the presenter refreshes the whole
     * page; otherwise it reloads every device type. The spinner stops through showProgress or a
     * show method called with refresh true.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        if(OEMMoudle.instance().isNeedCloudAccount()&&!TextUtils.isEmpty(ProviderManager.getUserProvider().getUserToken())) {
            mPresenter.refreshPage();
        }else {
            mPresenter.switchDeviceType(DeviceConstantHelper.DeviceType.all);
        }
    }

    /**
     * Title status codes: 0 toggles the view mode, 2 handles adding a device and 3 opens search.
     * Other codes are ignored.
     */
    @Override
    public void onCommonTitleClick(int status) {
        switch (status) {
            case 0:
                // For example, "home_mode_list" becomes "home_mode_picture", and null or picture
                // becomes "home_mode_list". The export icon is shown after either switch when
                // devices exist.
                if (viewMode != null && viewMode.equals("home_mode_list")) {
                    viewMode = "home_mode_picture";
                    if(devices!=null&&devices.size()>0) {
                        exportImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewMode = "home_mode_list";
                    if(devices!=null&&devices.size()>0) {
                        exportImage.setVisibility(View.VISIBLE);
                    }
                }
                // The new mode is saved first, then the left icon and the adapter's layout follow
                // it.
                SharedPreferUtility.saveHomeMode(getContext(), viewMode);
                updateViewModeIcon();
                deviceAdapter.setHomeMode(viewMode);
                break;
            // Opens the web page only when four conditions all hold: no isImouLc, an account is
            // bound, login type 100, and a token present. Otherwise the add popup opens once it
            // has been built.
            case 2:
                if (!isImouLc && ProviderManager.getDMSSLocalDataProvider().isAccountBound() && ProviderManager.getAppProvider().getLoginType() == 100 && !TextUtils.isEmpty(ProviderManager.getUserProvider().getUserToken())) {
                    goToActivity(ProviderManager.getDMSSMainProvider().getWebActivityClass());
                } else {
                    if (addDevicePopup != null) {
                        addDevicePopup.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, 0);
                    }
                }
                break;
            // Passes the current devices, wrapped as a Serializable ArrayList in a Bundle under
            // BUNDLE_KEY, to the search page.
            case 3:
                Bundle bundle = new Bundle();
                bundle.putSerializable("DEVICES_LIST", (ArrayList) devices);
                Intent intent = new Intent(mActivity, HomeDeviceSearchActivity.class);
                intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
                goToActivity(intent);
                break;
        }
    }

    /**
     * Sets the host window's alpha and reapplies its attributes; nothing happens when detached.
     * showMoreMenu uses 0.7 and its dismiss listener uses 1.0.
     */
    public void setWindowAlpha(float alpha) {
        Activity mActivity = getActivity();
        if (mActivity != null) {
            Window window = mActivity.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.alpha = alpha;
            final String MANUFACTURER_HAUWEI = "huawei";
            final String MANUFACTURER_HAUWEI_CAPITAL = "HUAWEI";
            final String MANUFACTURER_NAME = android.os.Build.MANUFACTURER;// 获取当前手机厂商
            // On devices whose manufacturer string matches one of these two exact spellings, alpha
            // alone is not relied on: FLAG_DIM_BEHIND is cleared at exactly 1.0 and added for any
            // other value.
            if (MANUFACTURER_HAUWEI.equals(MANUFACTURER_NAME) || MANUFACTURER_HAUWEI_CAPITAL.equals(MANUFACTURER_NAME)) {
                if (alpha == 1.0f) {
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } else {
                    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
            mActivity.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * The menu row is rebuilt on every resume, so presenter-side menu changes appear after
     * returning to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshMenus();
    }

    /**
     * The presenter turns the raw strings into NewMenuItem objects, and the menu click handler
     * reads their getIndex to pick a page.
     */
    private void refreshMenus() {
        List<NewMenuItem> items = mPresenter.getMenuItems(menuItems);
        menuAdapter.refreshDatas(items);
    }

    /**
     * A null info or a type of -1 opens nothing.
     */
    private void openGatewayPart(Device device, GatewayInfo info) {
        if (info != null && info.getType() != -1) {
            Intent intent = new Intent(getContext(), GatewayPartActivity.class);
            intent.putExtra("type", info.getType());
            intent.putExtra("dev", device);
            // The channel extra is the gateway info's SN parsed as an int, so a non-numeric SN
            // throws NumberFormatException here.
            intent.putExtra("chn", Integer.parseInt(info.getSn()));
            goToActivity(intent);
        }
    }

    /**
     * Dispatches by event code first and by event class after, so a typed event whose code matches
     * an earlier string is handled there. Most codes are matched ignoring case, some exactly. Most
     * branches reload every device type; the rest patch a single row or open a page.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Each event code is logged under the home_debug tag before dispatch.
        LogUtil.d("home_debug", "HomeFragment onMessageEvent code:" + event.getCode());
        // Deletes, additions, imports, channel renames and subscription changes all end in the
        // same full reload of every device type.
        if ("device_delete_local_action".equalsIgnoreCase(event.getCode())) {
            mPresenter.switchDeviceType(DeviceConstantHelper.DeviceType.all);
        } else if ("device_delete_cloud_action".equalsIgnoreCase(event.getCode())) {
            mPresenter.switchDeviceType(DeviceConstantHelper.DeviceType.all);
        } else if ("device_add_over_refresh_action".equalsIgnoreCase(event.getCode())) {
            mPresenter.switchDeviceType(DeviceConstantHelper.DeviceType.all);
        } else if ("cloud_import_action".equalsIgnoreCase(event.getCode())) {
            mPresenter.switchDeviceType(DeviceConstantHelper.DeviceType.all);
        } else if ("import_device_card_action".equalsIgnoreCase(event.getCode())) {
            mPresenter.switchDeviceType(DeviceConstantHelper.DeviceType.all);
        } else if ("device_add_over_refresh_action".equalsIgnoreCase(event.getCode())) {
            mPresenter.switchDeviceType(DeviceConstantHelper.DeviceType.all);
        } else if ("account_upgrade_tips_action".equalsIgnoreCase(event.getCode())) {
            updateUpgradeTips();
        } else if ("device_refresh_home".equalsIgnoreCase(event.getCode())) {
            // The event is cast to DeviceManagerCommonEvent, and its "refreshDeviceSn" value picks
            // the row to redraw.
            updateDevice(((DeviceManagerCommonEvent) event).getBundle().getString("refreshDeviceSn"));
        } else if ("device_arc_part_modify_relay_enable".equals(event.getCode())) {
            mPresenter.refreshPage();
        } else if ("mofify_channel_name_action".equalsIgnoreCase(event.getCode())) {
            mPresenter.switchDeviceType(DeviceConstantHelper.DeviceType.all);
        } else if ("device_snapshot_action".equalsIgnoreCase(event.getCode())) {
            // Runs 200 ms later. The capture file's cached image is removed from Picasso's memory
            // cache before the row with the given "ip" is redrawn, so the row loads the new
            // snapshot.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
                    String deviceId = bundle.getString("ip");
                    String captureFile = bundle.getString("captureFile");
                    Picasso.get().invalidate(new File(captureFile));
                    updateDevice(deviceId);
                }
            }, 200);
        } else if ("device_list_smooth_scroll_top".equalsIgnoreCase(event.getCode())) {
            // Scrolls the list back to the first row and expands the header.
            devicesList.smoothScrollToPosition(0);
            appBarLayout.setExpanded(true);
        } else if ("device_update_deposit_state".equalsIgnoreCase(event.getCode())) {
            // Reads the device and its new share state, which defaults to an empty string, and
            // patches matching rows in place.
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            Device device = (Device) bundle.getSerializable("device");
            String shareState = bundle.getString("shareState", "");
            updateShareState(device, shareState);
        } else if ("device_refresh_home_list".equalsIgnoreCase(event.getCode())) {
            // Posted so it runs on the layout's queue. autoRefreshAnimationOnly plays the spinner
            // without calling onRefresh, so the load is started explicitly with the same choice
            // onRefresh makes.
            if (refreshLayout != null) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefreshAnimationOnly();
                        if (OEMMoudle.instance().isNeedCloudAccount()&&!TextUtils.isEmpty(ProviderManager.getUserProvider().getUserToken())) {
                            mPresenter.refreshPage();
                        } else {
                            mPresenter.switchDeviceType(DeviceConstantHelper.DeviceType.all);
                        }
                    }
                });
            }
        } else if ("message_subscribe_success".equalsIgnoreCase(event.getCode()) || "message_cancel_subscribe_success".equalsIgnoreCase(event.getCode())) {
            // Subscribing or cancelling a subscription also reloads every device type.
            mPresenter.switchDeviceType(DeviceConstantHelper.DeviceType.all);
        } else if (event instanceof DMSSCommonEvent) {
            String eventCode = event.getCode();
            // Online/offline changes pass the device id and the "isOnlineStr" string to the
            // presenter for an in-place update; a null Bundle is ignored.
            if (DMSSCommonEvent.DEVICE_ONLINE_OFFLINE_ACTION.equalsIgnoreCase(eventCode)) {
                Bundle receiveBundle = ((DMSSCommonEvent) event).getBundle();
                if (receiveBundle != null) {
                    String deviceId = (String) receiveBundle.get("deviceId");
                    String isOnline = (String) receiveBundle.get("isOnlineStr");
                    mPresenter.updateOnlineState(deviceId, isOnline);
                }

            } else if (DMSSCommonEvent.DEVICE_NAME_MODITY.equalsIgnoreCase(event.getCode())) {
                mPresenter.switchDeviceType(DeviceConstantHelper.DeviceType.all);
            } else if (DMSSCommonEvent.DEVICE_PWD_MODIFY.equalsIgnoreCase(event.getCode())) {
                mPresenter.switchDeviceType(DeviceConstantHelper.DeviceType.all);
            } else if (DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(event.getCode())) {
                mPresenter.switchDeviceType(DeviceConstantHelper.DeviceType.all);
            } else if (DMSSCommonEvent.CREATE_DEVICE_CARD.equalsIgnoreCase(event.getCode())) {
                Intent intent = new Intent(getContext(), GenerateDevicecardActivity.class);
                intent.putExtra("devices", (ArrayList) devices);
                goToActivity(intent);
            } else if (DMSSCommonEvent.MULTI_DEPOSIT.equalsIgnoreCase(event.getCode())) {
                // Login type 100 with isImouLc shows a non-cancelable tip dialog, and type 100
                // without it opens the web page. Any other type opens multi-deposit with the
                // current device list.
                if (ProviderManager.getAppProvider().getLoginType() == 100) {
                    if (isImouLc) {
                        UpdateTipDialog dialog = new UpdateTipDialog(getActivity());
                        dialog.setCancelable(false);
                        dialog.show(getActivity().getSupportFragmentManager(), "UpdateTipDialog");
                    } else {
                        goToActivity(ProviderManager.getDMSSMainProvider().getWebActivityClass());
                    }
                } else {
                    Intent shareIntent = new Intent(getContext(), MultiDepositActivity.class);
                    shareIntent.putExtra("devices", (ArrayList) devices);
                    goToActivity(shareIntent);
                }
            } else if (DMSSCommonEvent.HOME_DEVICE_SHARE.equalsIgnoreCase(event.getCode())) {
                // The web page opens only for type 100 with no isImouLc and a bound account;
                // otherwise the device share page opens.
                if (ProviderManager.getAppProvider().getLoginType() == 100 && !isImouLc && ProviderManager.getDMSSLocalDataProvider().isAccountBound()) {
                    goToActivity(ProviderManager.getDMSSMainProvider().getWebActivityClass());
                } else {
                    goToActivity(new Intent(getContext(), HomeDeviceShareActivity.class));
                }
            } else if (DMSSCommonEvent.CHECKUPGRADERESULT_ACTION2.equalsIgnoreCase(event.getCode())) {
                // The only place isImouLc changes; a missing key yields false.
                isImouLc = ((DMSSCommonEvent) event).getBundle().getBoolean("isImouLC", false);
            }
        } else if (event instanceof DeviceManagerCommonEvent) {
            // Adding, deleting, renaming or reconfiguring an alarm part all route the event's
            // device to onGatewayPartEvent for an in-place patch.
            if ("add_alarm_part_action".equalsIgnoreCase(event.getCode())) {
                onGatewayPartEvent((DeviceManagerCommonEvent) event);
            } else if ("device_arc_part_delete".equalsIgnoreCase(event.getCode())) {
                onGatewayPartEvent((DeviceManagerCommonEvent) event);
            } else if ("device_arc_part_modifyname".equals(event.getCode())) {
                onGatewayPartEvent((DeviceManagerCommonEvent) event);
            } else if ("device_arc_part_delete_only_refresh_home".equals(event.getCode())) {
                onGatewayPartEvent((DeviceManagerCommonEvent) event);
            } else if ("device_arc_part_modify_enable_config".equals(event.getCode())) {
                onGatewayPartEvent((DeviceManagerCommonEvent) event);
            }
        } else if (event instanceof QueryDeviceListEvent) {
            // Passes the query result code and the manual-refresh flag to the presenter when a
            // device query finishes.
            if ("CODE_QUERY_DEVICE_OVER".equals(event.getCode())) {
                mPresenter.setDeviceFlag(((QueryDeviceListEvent) event).getBundle().getInt("CODE_QUERY_DEVICE_RESULT_INTEGER"), ((QueryDeviceListEvent) event).ismIsManualRefresh());
            }
        } else if (event instanceof LogoutSuccessEvent) {
            // After logout every device type is reloaded and the upgrade tip is hidden.
            mPresenter.switchDeviceType(DeviceConstantHelper.DeviceType.all);
            hideUpgradeTips();
        } else if (event instanceof HomeRefreshEvent) {
            // Only the spinner is played here; unlike device_refresh_home_list, no load is
            // started.
            if (this.refreshLayout != null && "home_refresh_action".equalsIgnoreCase(event.getCode())) {
                this.refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefreshAnimationOnly();
                    }
                });
            }
        }
    }

    /**
     * Login success re-evaluates the upgrade tip and re-shows the current list. With an empty list
     * this re-picks the logged-in empty view over the login prompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GoLoginSuccessEvent event) {
        LogUtil.d("login success event");
        updateUpgradeTips();
        if(devices!=null) {
            showDeviceGroups(devices,false,false);
        }
    }

    /**
     * Wraps the event's device in a one-element list so showDevices can patch the matching row.
     */
    private void onGatewayPartEvent(DeviceManagerCommonEvent event) {
        Bundle bundle = event.getBundle();
        Device device = (Device) bundle.getSerializable(AppConstant.DEVICE);
        List<Device> mDates = new ArrayList<>();
        mDates.add(device);
        showDevices(mDates);
    }

    /**
     * Patches existing entries instead of replacing the list, matching each incoming device
     * against every current one by IP. A null field makes this a no-op.
     */
    @Override
    public void showDevices(List<Device> devices1) {
        boolean hasChange = false;
        if (this.devices != null) {
            for (Device device : this.devices) {
                for (int i = 0; i < devices1.size(); i++) {
                    // An incoming device of type 2 copies its child devices onto a current type-2
                    // entry with the same IP and redraws that row.
                    if (devices1.get(i).getType() == 2) {
                        if (device.getType() == 2) {
                            if (device.getIp() != null && device.getIp().equals(devices1.get(i).getIp())) {
                                ((AlarmBoxDevice) device).setChildDevices(((AlarmBoxDevice) devices1.get(i)).getChildDevices());
                                if (deviceAdapter != null) {
                                    deviceAdapter.notifyItemChanged(this.devices.indexOf(device));
                                }
                            }
                        }
                    } else if (device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() == 11) {
                        // A current cloud device of type 11 with the same IP is only redrawn;
                        // nothing is copied into it.
                        if (device.getIp() != null && device.getIp().equals(devices1.get(i).getIp())) {
                            if (deviceAdapter != null) {
                                deviceAdapter.notifyItemChanged(this.devices.indexOf(device));
                            }
                        }
                    } else {
                        // Any other IP match copies the USB and camera part infos and marks a
                        // change, so one full adapter refresh follows the loops.
                        if (device.getIp() != null && device.getIp().equals(devices1.get(i).getIp())) {
                            device.setGatewayUsbPartInfos(devices1.get(i).getGatewayUsbPartInfos());
                            device.setGatewayCameraPartInfos(devices1.get(i).getGatewayCameraPartInfos());
                            hasChange = true;
                        }
                    }
                }
            }
            // For example, one non-alarm-box device matching by IP sets hasChange once, and the
            // whole list is refreshed a single time.
            if (hasChange) {
                deviceAdapter.refreshDatas(this.devices);
            }
        }

    }
}
