/*
 * Main screen of the phone app: a bottom menu with three tabs (index, message, me) over a content
 * frame, whose fragments are shown by hiding and showing or by replacing with a back stack entry.
 * Launch intents and later intents are routed by their extras: push messages, call notifications,
 * alarm boxes, VIP channels, logout and server address changes. Each one either switches the
 * content fragment or starts ContainActivity with an index_type and an index_params bundle.
 * Startup prompts run as a chain of presenter callbacks and dialogs: update or ad notices, then
 * the guide video, then the default-country query, with a platform upgrade check gated to once per
 * day. EventBus events and one local broadcast keep the red message dot, the logout state and the
 * menu in sync. The fields currentFragment, selectedMenuView, needShowUpgrade and
 * indexFragmentReset are shared by all these paths.
 */
package com.mm.android.phone.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.AMCREST2.R;
import com.mm.android.base.devicemain.Easy4ipConfigServer;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.devicemain.MultiLoginListenerService;
import com.mm.android.base.devicemain.constract.CCTVMainConstract;
import com.mm.android.base.devicemain.presenter.CCTVMainPresenter;
import com.mm.android.base.event.CloudStorageEvent;
import com.mm.android.base.utils.CommonHelper;
import com.mm.android.base.utils.SharedPreferAccountUtility;
import com.mm.android.base.utils.SharedPreferAppUtility;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit.ModifyNickDialogFragment;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.messagemodule.common.PushHelper;
import com.mm.android.mobilecommon.AppManager;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle;
import com.mm.android.mobilecommon.dialog.CommonEnterPasswordDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.dmss.message.MessageHWOpenEvent;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.mobilecommon.entity.ServiceAddressInfo;
import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.HomeRefreshEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.eventbus.event.account.ReLoginEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.mobilecommon.ext.PermissionExtKt;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.phone.cloud.AddGroupLandDialogFragment;
import com.mm.android.phone.cloud.CloudPwdDialogFragment;
import com.mm.android.phone.listener.OnKeyDownListener;
import com.mm.android.phone.main.dialog.GuideVideoDialog;
import com.mm.android.phone.main.dialog.UpdateDialog;
import com.mm.android.phone.main.dialog.UpdatePlatformDialog;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PageLifeEvent;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.mm.android.usermodule.utils.UserPrefsKey;
import com.mm.db.PushMsgManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

@SuppressLint("UseSparseArrays")
@Route(path = "/MainModule/activity/CCTVMainActivityPath")
public class CCTVMainActivity<T extends CCTVMainConstract.Presenter> extends BaseMvpActivity<T>
    implements CCTVMainConstract.View {
  /**
   * Fragment last shown through switchFragment, replaceFragment or setCurrentFragment. It is
   * compared against to skip redundant switches and hidden when another fragment is shown.
   * onActivityResult and the back key are forwarded to it.
   */
  private Fragment currentFragment;
  private View mainMenuLayout;
  /* 主界面底部的菜单消息红色小圆点 */
  private ImageView messageRedDot;
  private GifImageView messageRedGif;
  private View menuIndexView;
  private View menuMessageView;
  private View menuMeView;
  private TextView bottomMeText;
  private FrameLayout contentFrame;
  // 是否是点对点来电通知
  private boolean noAnswerCall = false;

  /**
   * Tab view last marked as selected; a click on the same view is ignored by menuClickListener.
   */
  private View selectedMenuView = menuIndexView;
  private View indexPageView;
  private BroadcastReceiver localeChangeReceiver;
  private UpdateDialog updateDialog;
  private GuideVideoDialog guideVideoDialog;
  // 平台升级弹窗
  private UpdatePlatformDialog updatePlatformDialog;

  // 隐私政策弹层
  private PrivacyDialogFragment privacyDialog;
  /** 标记Activity是否要强制刷新IndexFragment */
  private boolean indexFragmentReset;
  /**
   * Connection to MultiLoginListenerService, bound in initServicesAndLogin and unbound in
   * onDestroy.
   */
  private ListenerConn multiLoginConn;
  /**
   * Set to this activity at the start of onCreate. Every page-opening method returns early while
   * it is null, then casts it back to CCTVMainActivity to switch fragments.
   */
  private Activity hostActivity;

  /**
   * Becomes true only through showEngineerEntry and false again on LogoutSuccessEvent. It is
   * copied into the profile fragment's arguments as needShowUpgrade.
   */
  private boolean needShowUpgrade;

  /**
   * Kept so that a new transfer notice is built only when no earlier notice is still showing.
   */
  private CommonAlertDialogWithTitle transferNoticeDialog;

  /**
   * Sends the launcher HOME intent. The back key therefore moves the app to the background instead
   * of finishing this activity.
   */
  private void goToHome() {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_HOME);
    startActivity(intent);
  }

  /**
   * Handles taps on the three bottom tabs. It clears all three selected states, marks the tapped
   * one and opens its page; the me tab passes a null bundle, so showMePage takes its no-bundle
   * branch.
   */
  private View.OnClickListener menuClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // This runs before the same-tab check. When UIUtility.isFastClickWithLog reports true on the
      // index tab, the scroll-to-top event is posted even though that tab is already selected.
      if (UIUtility.isFastClickWithLog()) {
        if (v.getId() == R.id.menu_index) {
          EventBus.getDefault().post(new DeviceManagerCommonEvent("device_list_smooth_scroll_top"));
        }
      }
      // Returning here keeps the current page from being rebuilt when the selected tab is tapped
      // again.
      if (v == selectedMenuView) {
        return;
      }
      // 将三个菜单的状态都调整为false
      menuIndexView.setSelected(false);
      menuMessageView.setSelected(false);
      menuMeView.setSelected(false);
      // 将选中的菜单的状态调整为true
      v.setSelected(true);
      selectedMenuView = v;
      switch (v.getId()) {
        case R.id.menu_index:
          indexPageView.setBackgroundColor(Color.TRANSPARENT);
          showIndexPage(false);
          break;

        case R.id.menu_me:
          indexPageView.setBackgroundColor(Color.TRANSPARENT);
          showMePage(null);
          break;

        case R.id.menu_message:
          indexPageView.setBackgroundColor(Color.TRANSPARENT);
          showMessageTab();
          break;

        default:
          break;
      }
    }
  };

  /**
   * Only pushType 0 depends on storage. If the SD card check fails, a toast appears and the
   * message fragment still opens, but with isGoToPushTab false.
   */
  private void openPushMessage(String msg, int pushType) {
    boolean gotoPushTab = true;
    if (pushType == 0 && !SDCardUtil.checkSDCard()) {
      gotoPushTab = false;
      this.showToast(com.mm.logic.R.string.common_msg_sdcard_full);
    }
    showPushTab(gotoPushTab, msg, pushType);
  }

  /**
   * Maps numeric action codes to pages, passing params through to the playback, message-center and
   * me pages. For example, handleMenuAction(7) with no params calls showPushMessageCenter(), which
   * then reads the current intent's extras. Codes not listed do nothing.
   */
  private void handleMenuAction(int action, int... params) {
    switch (action) {
      case 1:
        showMainFragment();
        break;
      case 2:
        openPlayPage();
        break;
      case 3:
        showDefaultPage();
        break;
      case 4:
        openDevicePage(false);
        break;
      case 101:
        openPlaybackPage(false, params);
        break;
      case 102:
        openAlarmBoxList(false);
        break;
      case 6:
        openSecondaryPage();
        break;
      case 7:
        showPushMessageCenter(params);
        break;
      case 8:
        showMePage(null, params);
        break;
      case 9:
        openDeviceManager(false);
        break;
      default:
        break;
    }
  }

  /**
   * Compares the platform check date stored for the current account email with today's date,
   * formatted by the app date format. It returns true when they differ. If the stored string
   * equals today's formatted date, the check has already run today and the result is false.
   */
  private boolean isDailyCheckDue() {
    String accountEmail = ProviderManager.getUserProvider().getAccountEmail();

    String savedDate =
        ProviderManager.getConfigProvider().getPlatformCheckDate(accountEmail);
    String today = ProviderManager.getAppProvider().getDateFormat().format(
        System.currentTimeMillis());
    return !savedDate.equals(today);
  }

  /**
   * Queries update info for the selected country only when no account is logged in, the cached
   * topDevices list is null or empty, and no user avatar URL is saved.
   */
  private void loginWithDefaultCountry() {
    List<?> deviceList =
        (ArrayList<?>) WeakDataHolder.getInstance().getData("topDevices");
    if (!ProviderManager.getAccountProvider().isLoggedIn()
        && (deviceList == null || deviceList.isEmpty())
        && StringUtils.isNullOrEmpty(ProviderManager.getCloudProvider().getUserAvatarUrl())) {
      String selectCountry = ProviderManager.getConfigProvider().getSelectCountry();
      LogUtil.d("forceLoginAccount selectCountry: " + selectCountry);
      mPresenter.queryUpdateInfo(selectCountry, UIUtility.getVersionName(this), "202106301AL");
    }
  }

  /**
   * Undoes registerAuthErrorReceiver; onDestroy calls it.
   */
  private void unregisterAuthErrorReceiver() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(authErrorReceiver);
  }

  /**
   * Any visible privacy, update or guide dialog postpones the check, so no upgrade prompt stacks
   * on top of it. The check also needs a logged-in account, upgrade support and user status 100.
   * checkUpdate is then called only once the daily check is due. It runs from onResume and again
   * after the guide video closes.
   */
  private void checkAccountUpgrade() {
    if (privacyDialog != null
        && privacyDialog.getDialog() != null
        && privacyDialog.getDialog().isShowing()) {
      // Privacy dialog is still displayed, skip the check.
      return;
    }

    if (updateDialog != null && updateDialog.isShowing()) {
      // Update dialog is still displayed, skip the check.
      return;
    }

    if (guideVideoDialog != null
        && guideVideoDialog.getDialog() != null
        && guideVideoDialog.getDialog().isShowing()) {
      // Guide dialog is still displayed, skip the check.
      return;
    }
    if (!ProviderManager.getAccountProvider().isLoggedIn() || !ProviderManager.getConfigProvider().isUpgradeSupported()
            || ProviderManager.getAccountProvider().getUserStatus() != 100) {
      return;
    }

    if (isDailyCheckDue()) {
      mPresenter.checkUpdate(
          ProviderManager.getUserProvider().getAccountEmail(),
          UIUtility.getVersionName(this));
    }
  }

  /**
   * Looks up the device whose id is in the box_id extra (-1 when absent) and opens ContainActivity
   * page type 4 with it under alarmBoxInfo.
   */
  private void openAlarmBox() {
    if (hostActivity == null) {
      return;
    }
    int deviceId = getIntent().getIntExtra("box_id", -1);
    Device device = DeviceManager.instance().getDeviceByID(deviceId);
    Bundle bundle = new Bundle();
    bundle.putSerializable("alarmBoxInfo", device);
    Intent intent = new Intent(CCTVMainActivity.this, ContainActivity.class);
    intent.putExtra("index_type", 4);
    intent.putExtra("index_params", bundle);
    startActivity(intent);
  }

  /**
   * Replaces the content with the provider's default fragment, which goes on the back stack. It
   * also clears the selected state of all three tabs, so no tab stays highlighted.
   */
  private void showDefaultPage() {
    if (hostActivity == null) {
      return;
    }
    Fragment fragment = ProviderManager.getPageProvider().getDefaultFragment();
    if (hostActivity instanceof CCTVMainActivity) {
      ((CCTVMainActivity) hostActivity).replaceFragment(fragment);
    }
    menuIndexView.setSelected(false);
    menuMessageView.setSelected(false);
    menuMeView.setSelected(false);
    indexPageView.setBackgroundColor(Color.TRANSPARENT);
  }

  /**
   * For a zh locale it tries a market URI aimed at one store package, otherwise at another. If
   * starting that intent throws for any reason, the matching web page is opened with a plain VIEW
   * intent instead. EasyViewerStoreChooseListener calls it.
   */
  final void openEasyViewerStore() {
    if ("zh".equals(getResources().getConfiguration().locale.getLanguage())) {
      try {
        Uri uri = Uri.parse("market://details?id=com.mm.android.direct.EasyViewerPro");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.tencent.android.qqdownloader");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      } catch (Exception e) {
        Uri uri =
            Uri.parse("http://sj.qq.com/myapp/detail.htm?apkName=com.mm.android.direct.EasyViewerPro");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
      }
    } else {
      try {
        Uri uri = Uri.parse("market://details?id=com.mm.android.direct.EasyViewerPro");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      } catch (Exception e) {
        Uri uri =
            Uri.parse(
                "http://play.google.com/store/apps/details?id=com.mm.android.direct.EasyViewerPro");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
      }
    }
  }

  /**
   * Works the same way as openEasyViewerStore, but for the gdmssphone package;
   * GdmssStoreChooseListener calls it.
   */
  final void openGdmssStore() {
    if ("zh".equals(getResources().getConfiguration().locale.getLanguage())) {
      try {
        Uri uri = Uri.parse("market://details?id=com.mm.android.direct.gdmssphone");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.tencent.android.qqdownloader");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      } catch (Exception e) {
        Uri uri = Uri.parse("http://sj.qq.com/myapp/detail.htm?apkName=com.mm.android.direct.gdmssphone");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
      }
    } else {
      try {
        Uri uri = Uri.parse("market://details?id=com.mm.android.direct.gdmssphone");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      } catch (Exception e) {
        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.mm.android.direct.gdmssphone");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
      }
    }
  }

  /**
   * Opens ContainActivity page type 8 with an empty parameter bundle.
   */
  private void openSecondaryPage() {
    if (hostActivity == null) {
      return;
    }
    Intent intent = new Intent(CCTVMainActivity.this, ContainActivity.class);
    intent.putExtra("index_type", 8);
    intent.putExtra("index_params", new Bundle());
    startActivity(intent);
  }

  /**
   * Passes the current indexFragmentReset to the page provider and then clears it, so a forced
   * reset applies to this call only. Because arguments are always set here, the same-class
   * shortcut in switchFragment never skips this fragment. firstEnter is true only for the call
   * from initData.
   */
  private void showIndexPage(boolean firstEnter) {
    if (hostActivity == null) {
      return;
    }
    Fragment fragment = ProviderManager.getPageProvider().getFragmentForMode(indexFragmentReset);
    Bundle args = new Bundle();
    args.putBoolean("firstEnter", firstEnter);
    fragment.setArguments(args);
    indexFragmentReset = false;
    if (hostActivity instanceof CCTVMainActivity) {
      ((CCTVMainActivity) hostActivity).switchFragment(fragment);
    }
    menuIndexView.setSelected(true);
    menuMessageView.setSelected(false);
    menuMeView.setSelected(false);
    indexPageView.setBackgroundColor(Color.TRANSPARENT);
  }

  /**
   * The caller passes intent extras, which are not null here because one of the push flags was
   * read as true. The bundle is cloned separately for the fragment arguments and for the event. If
   * the message fragment is already added, the message_notify_bar_action event hands it the new
   * bundle. The message tab is then marked as the selected one.
   */
  private void showPushMessagePage(Bundle bundle) {
    if (hostActivity == null) {
      return;
    }
    Fragment fragment = ProviderManager.getPageProvider().getMessageFragment();
    fragment.setArguments((Bundle) bundle.clone());
    if (hostActivity instanceof CCTVMainActivity) {
      ((CCTVMainActivity) hostActivity).switchFragment(fragment);
    }
    if (fragment.isAdded()) {
      new MessageCenterEvent("message_notify_bar_action",
          (Bundle) bundle.clone()).notifyEvent();
    }
    menuIndexView.setSelected(false);
    menuMessageView.setSelected(true);
    menuMeView.setSelected(false);
    selectedMenuView = menuMessageView;
    indexPageView.setBackgroundColor(Color.TRANSPARENT);
  }

  /**
   * Replaces the content with the non-reset mode fragment through replaceFragment, which adds it
   * to the back stack. Tab selection is left as it is.
   */
  private void showMainFragment() {
    if (hostActivity == null) {
      return;
    }
    Fragment fragment = ProviderManager.getPageProvider().getFragmentForMode(false);
    if (hostActivity instanceof CCTVMainActivity) {
      ((CCTVMainActivity) hostActivity).replaceFragment(fragment);
    }
  }

  /**
   * With a bundle, the current needShowUpgrade is added and the fragment is switched in here, with
   * the me tab marked selected. Without a bundle, the fragment is switched only through
   * hostActivity; sys_push is set when any pushSource value is passed, and the tab state is left
   * to the caller.
   */
  private void showMePage(Bundle bundle, int... pushSource) {
    if (hostActivity == null) {
      return;
    }
    Fragment fragment = ProviderManager.getPageProvider().getProfileFragment();
    if (bundle != null) {
      bundle.putBoolean("needShowUpgrade", needShowUpgrade);
      fragment.setArguments(bundle);
      switchFragment(fragment);
      selectMeTab();
    } else {
      if (hostActivity instanceof CCTVMainActivity) {
        Bundle arg = new Bundle();
        arg.putBoolean("needShowUpgrade", needShowUpgrade);
        if (pushSource.length > 0) {
          arg.putBoolean("sys_push", true);
        }
        fragment.setArguments(arg);
        ((CCTVMainActivity) hostActivity).switchFragment(fragment);
      }
    }
  }

  /**
   * Binds the multi-login service with BIND_AUTO_CREATE first. With a saved cloud token, it either
   * runs initCloudAccount or, when no cloud account is needed, clears the saved account values and
   * starts the presenter's background tasks. Without a token, it only refreshes the message device
   * cache and the unread count.
   */
  private void initServicesAndLogin() {
    multiLoginConn = new ListenerConn();
    Intent intent = new Intent();
    intent.setClass(this, MultiLoginListenerService.class);
    this.bindService(intent, multiLoginConn, Context.BIND_AUTO_CREATE);

    if (!TextUtils.isEmpty(ProviderManager.getCloudProvider().getToken())) {
      if (OEMMoudle.instance().isNeedCloudAccount()) {
        initCloudAccount();
      } else {
        ProviderManager.getCloudProvider().saveAccountValues("", "");
        mPresenter.startBackgroundTasks(CCTVMainActivity.this);
      }
    } else {
      ProviderManager.getMessageProvider().updateDeviceCache();
      ProviderManager.getMessageProvider().refreshUnreadCount();
    }
  }

  /**
   * Looks up the menu views and attaches menuClickListener to the three tabs. logoutAndRebind
   * calls it again to refresh these references after a logout.
   */
  private void bindViews() {
    mainMenuLayout = findViewById(R.id.main_menu_layout);
    messageRedDot = findViewById(R.id.menu_message_red);
    messageRedGif = findViewById(R.id.menu_message_red_gif);
    menuIndexView = findViewById(R.id.menu_index);
    menuMessageView = findViewById(R.id.menu_message);
    menuMeView = findViewById(R.id.menu_me);
    menuIndexView.setOnClickListener(menuClickListener);
    menuMessageView.setOnClickListener(menuClickListener);
    menuMeView.setOnClickListener(menuClickListener);
    indexPageView = findViewById(R.id.index_page);
  }

  /**
   * Routes the launch intent by its source extra: 9 opens playback, 8 is a call notification, 11
   * opens the alarm box, 10 opens the message center. Any other value is handled as a push message
   * or a system push. For source 8, a msg_notify_time 20 s old gives 20000 <= 30000, so the
   * door-calling page opens. A 40 s old time, or a missing one (-1), falls back to playback.
   */
  private void handleLaunchIntent() {
    int source = getIntent().getIntExtra("source", 0);

    if (source == 9) {
      clearPushNotification();
      handleMenuAction(101);
    } else if (source == 8) {
      // p2p callin notification
      clearPushNotification();
      // A missing NoAnswerCall extra counts as an unanswered call.
      boolean noanswer = getIntent().getBooleanExtra("NoAnswerCall", true);
      if (noanswer) {
        long pushTime = getIntent().getLongExtra("msg_notify_time", -1L);

        if (pushTime != -1
            && (System.currentTimeMillis() - pushTime) <= 30000L) {
          String msg = getIntent().getStringExtra("msg");
          Postcard postcard = ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity");
          postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          postcard.withInt("source", 8);
          postcard.withBoolean("type", true);
          postcard.withString("msg", msg);
          postcard.withBoolean("NoAnswerCall", true);
          postcard.navigation();
        } else {
          handleMenuAction(101);
        }
      } else {
        handleMenuAction(7);
      }
    } else if (source == 11) {
      openAlarmBox();
    } else if (source == 10) {
      clearPushNotification();
      handleMenuAction(7);
    } else {
      // Here pushType defaults to 2, while onNewIntent defaults it to 0. A NoAnswerCall extra of
      // true overrides it with 3.
      if (getIntent().getBooleanExtra("type", false)) { // Android Push message
        String msg = getIntent().getStringExtra("msg");
        int pushType = getIntent().getIntExtra("pushType", 2);
        noAnswerCall = getIntent().getBooleanExtra("NoAnswerCall", false);
        if (noAnswerCall) {
          pushType = 3;
        }
        clearPushNotification();
        handlePushMessage(msg, pushType);
      } else {
        boolean isSysPush = getIntent().getBooleanExtra("sys_push", false);
        boolean isSysPushReal = getIntent().getBooleanExtra("sys_push_real", false);
        boolean isBreakPush = getIntent().getBooleanExtra("break_push", false);
        if (isSysPush || isSysPushReal || isBreakPush) {
          showPushMessagePage(getIntent().getExtras());
        }
        // The push flags are removed once read, so the same intent does not reopen the message
        // page if it is handled again.
        getIntent().removeExtra("sys_push");
        getIntent().removeExtra("sys_push_real");
        getIntent().removeExtra("break_push");
      }
      getIntent().removeExtra("type");
    }
  }

  /**
   * Registered as an idle handler in onCreate. Returning false removes the handler, so the
   * notification permission request happens once, after the first idle moment. The grant result is
   * ignored.
   */
  private boolean requestNotificationPermission() {
    PermissionExtKt.requestNotificationPermission(CCTVMainActivity.this, granted -> null);
    return false;
  }

  /**
   * Saves that the guide has been shown, then runs the upgrade check and the default-country query
   * that the guide had held back, and drops the dialog reference.
   */
  private void onGuideFinished() {
    DssConfigPreferencesUtils.getInstance(CCTVMainActivity.this).setFirstTimeVideoGuidance(false);
    checkAccountUpgrade();
    loginWithDefaultCountry();
    guideVideoDialog = null;
  }

  /**
   * On the first run, a non-cancelable guide video dialog is shown and its dismissal calls
   * onGuideFinished. After that, the default-country query runs right away.
   */
  private void showGuideOrCheckDevices() {
    if (DssConfigPreferencesUtils.getInstance(CCTVMainActivity.this).getFirstTimeVideoGuidance()) {
      guideVideoDialog = new GuideVideoDialog(CCTVMainActivity.this);
      guideVideoDialog.setCancelable(false);
      guideVideoDialog.show(getSupportFragmentManager(), "GuideVideoDialog");
      guideVideoDialog.setDismissListener(() -> onGuideFinished());
    } else {
      loginWithDefaultCountry();
    }
  }

  /**
   * Uses the same login, support and status-100 gate as checkAccountUpgrade. Type 2 cannot be put
   * off: OK keeps the dialog open and cancel logs out. For other types, OK closes the dialog and
   * stores uuid as the check date, so the same notice and the daily check are skipped. Cancel
   * shows a tip, and acknowledging it stores the date and the tip flag. Both OK paths then ask for
   * the account password through showMessage with no error text.
   */
  private void showPlatformUpgradeDialog(final int updateType, final String email,
      final String uuid) {
    if (!ProviderManager.getAccountProvider().isLoggedIn() || !ProviderManager.getConfigProvider().isUpgradeSupported()
        || ProviderManager.getAccountProvider().getUserStatus() != 100) {
      return;
    }
    // 国家为VN时不弹平台升级弹窗
    if ("VN".equalsIgnoreCase(
        SharedPreferUtility.getCountryCode(CCTVMainActivity.this.getContextInfo()))) {
      return;
    }
    updatePlatformDialog = new UpdatePlatformDialog(CCTVMainActivity.this, updateType);
    updatePlatformDialog.setCancelable(false);
    updatePlatformDialog.show(getSupportFragmentManager(), "UpdatePlatformDialog");
    updatePlatformDialog.setDismissListener(
        new UpdatePlatformDialog.OnDialogFragmentDismissListener() {
          @Override
          public void onOk() {
            if (updateType != 2) {
              updatePlatformDialog.dismiss();
              ProviderManager.getConfigProvider().setPlatformCheckDate(email, uuid);
            }
            String selectCountry = ProviderManager.getConfigProvider().getSelectCountry();
            showMessage(email, selectCountry, "");
          }

          @Override
          public void onCancel() {
            if (updateType == 2) {
              logoutAndRebind();
              updatePlatformDialog.dismiss();
            } else {
              updatePlatformDialog.dismiss();
              CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(hostActivity);
              builder.setCancelable(false);
              builder.setMessage(com.mm.logic.R.string.go_upgrade_tip);
              builder.setPositiveButton(
                  com.mm.logic.R.string.common_button_know,
                  (dialog, which) -> {
                    dialog.dismiss();
                    ProviderManager.getConfigProvider().setPlatformCheckDate(email, uuid);
                    ProviderManager.getConfigProvider().setUpgradeTipShown(email, uuid);
                    new DeviceManagerCommonEvent("account_upgrade_tips_action")
                        .notifyEvent(true);
                  })
                  .show();
            }
          }
        });
  }

  /**
   * Uses the unread icon whenever any message is unread. The new-message flag is consumed here: it
   * is cleared after the GIF is chosen, with the variant picked by the dot's selected state. With
   * nothing unread, the plain icon is restored.
   */
  private void refreshMessageRedDot() {
    if (ProviderManager.getMessageProvider().hasUnreadMessage()) {
      if (messageRedDot != null) {
        messageRedDot.setImageResource(com.mm.logic.R.drawable.common_softkey_message_unread_selector);
      }
      if (ProviderManager.getMessageProvider().hasNewMessage()) {
        ProviderManager.getMessageProvider().setHasNewMessage(false);
        if (messageRedDot.isSelected()) {
          messageRedGif.setImageResource(com.mm.logic.R.drawable.message_new_h);
        } else {
          messageRedGif.setImageResource(com.mm.logic.R.drawable.message_new_n);
        }
      }
    } else {
      if (messageRedDot != null) {
        messageRedDot.setImageResource(com.mm.logic.R.drawable.common_softkey_message);
      }
    }
  }

  /**
   * Opens ContainActivity page type 0 for one channel, with the VIP flag set.
   */
  private void openVipChannel(int channelId, String channelName, int channelNum) {
    Bundle bundle = new Bundle();
    bundle.putInt("channelId", channelId);
    bundle.putInt("channelNum", channelNum);
    bundle.putString("textName", channelName);
    bundle.putBoolean("VIP", true);
    Intent intent = new Intent(CCTVMainActivity.this, ContainActivity.class);
    intent.putExtra("index_type", 0);
    intent.putExtra("index_params", bundle);
    startActivity(intent);
  }

  /**
   * Splits msg on "::". Field 0 is the device, 1 is a numeric type, 3 is the event kind and 7 the
   * subject. One "0" flag field is set to "1": for a face event with enough fields it is length-9,
   * otherwise the first "0" among length-2, length-3 and length-5. For example, a 12-field
   * non-face message checks fields 10, 9, then 7. The rejoined text is stored in the pushMessage
   * preferences, and the edit is committed only when the type is below 1000000.
   */
  private void handlePushMessage(String msg, int pushType) {
    try {
      SharedPreferences push = getSharedPreferences("pushMessage", 0);
      String[] message = msg.split("::");

      String subject = message[7];
      int i = 0;

      if ((message[3].contains("FaceComparision") && message.length > 17)
          || (message[3].equals("FaceDetection") && message.length > 10)) {
        if ("0".equals(message[message.length - 9])) {
          message[message.length - 9] = "1";
        }
      } else {
        if ("0".equals(message[message.length - 2])) {
          message[message.length - 2] = "1";
        } else if ("0".equals(message[message.length - 3])) {
          message[message.length - 3] = "1";
        } else if ("0".equals(message[message.length - 5])) {
          message[message.length - 5] = "1";
        }
      }

      final StringBuilder finStr = new StringBuilder();
      for (i = 0; i < message.length; i++) {
        finStr.append(message[i]);
        finStr.append("::");
      }

      // Drops the trailing "::" added after the last field, so the rejoined string has the same
      // separators as the input.
      finStr.delete(finStr.length() - 2, finStr.length());
      String newMsg = finStr.toString();
      SharedPreferences.Editor pushEdit = push.edit();
      int first = push.getInt("first", -1);
      // With no "first" key yet, the message is stored under key "0" and first and last are set to
      // 0 and 1. After that, messages are stored under their subject, replacing any earlier one.
      if (first == -1) {
        pushEdit.putString(String.valueOf(0), newMsg);
        pushEdit.putInt("first", 0);
        pushEdit.putInt("last", 1);
      } else {
        String tmpMsg = push.getString(subject, null);
        if (tmpMsg == null) {
          pushEdit.putString(subject, newMsg);
        } else {
          pushEdit.putString(subject, newMsg);
        }
      }
      int type = Integer.parseInt(message[1]);
      if (type < 1000000) {
        pushEdit.commit();
      }
      String msgType = message[3];
      // Storage events open the message page through showStorageErrorPage and return, so
      // openPushMessage is not reached for them.
      if (msgType.equals("StorageNotExist")
          || msgType.equals("StorageLowSpace")
          || msgType.equals("StorageFailure")) {
        showStorageErrorPage(Integer.parseInt(message[1]), message[0]);
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    openPushMessage(msg, pushType);
  }

  /**
   * Builds the push arguments, adding usca when no cloud account is needed, and switches to the
   * message fragment. If that fragment was already added, the bundle is also posted as an event.
   * The message tab is marked selected.
   */
  private void showPushTab(boolean gotoPushTab, String msg, int pushType) {
    Bundle bundle = new Bundle();
    bundle.putBoolean("isPushEvent", true);
    bundle.putBoolean("isGoToPushTab", gotoPushTab);
    bundle.putString("msg", msg);
    bundle.putInt("pushType", pushType);
    Fragment fragment = ProviderManager.getPageProvider().getMessageFragment();
    if (!OEMMoudle.instance().isNeedCloudAccount()) {
      bundle.putBoolean("usca", true);
    }
    fragment.setArguments(bundle);
    switchFragment(fragment);
    if (fragment.isAdded()) {
      new MessageCenterEvent("message_notify_bar_action", bundle).notifyEvent();
    }
    menuIndexView.setSelected(false);
    menuMessageView.setSelected(true);
    menuMeView.setSelected(false);
    selectedMenuView = menuMessageView;
    indexPageView.setBackgroundColor(Color.TRANSPARENT);
  }

  /**
   * Replaces the content container directly instead of going through switchFragment, so
   * currentFragment is not updated here. The two branches differ only in the usca flag.
   */
  private void showStorageErrorPage(final int channel, final String device) {
    if (OEMMoudle.instance().isNeedCloudAccount()) {
      Fragment fragment = ProviderManager.getPageProvider().getMessageFragment();
      Bundle bundle = new Bundle();
      bundle.putBoolean("isPushEvent", true);
      fragment.setArguments(bundle);
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.main_content_fragment, fragment);
      transaction.commitAllowingStateLoss();
    } else {
      Fragment fragment = ProviderManager.getPageProvider().getMessageFragment();
      Bundle bundle = new Bundle();
      bundle.putBoolean("isPushEvent", true);
      bundle.putBoolean("usca", true);
      fragment.setArguments(bundle);
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.main_content_fragment, fragment);
      transaction.commitAllowingStateLoss();
    }
    menuIndexView.setSelected(false);
    menuMessageView.setSelected(true);
    menuMeView.setSelected(false);
    selectedMenuView = menuMessageView;
    indexPageView.setBackgroundColor(Color.TRANSPARENT);
  }

  /**
   * Cancels the notification whose id is the app name resource id. It then removes the intent's
   * msg from PushMsgManager when found (index other than -1) and refreshes the unread count.
   */
  private void clearPushNotification() {
    NotificationExtKt.cancelNotificationById(this, UIUtility.getAppNameResId(this));
    String msg = getIntent().getStringExtra("msg");
    int index = PushMsgManager.getInstance().indexOf(msg);
    if (index != -1) {
      PushMsgManager.getInstance().remove(index);
    }
    ProviderManager.getMessageProvider().refreshUnreadCount();
  }

  /**
   * On any locale change, the reset flag is set, every activity is finished through both activity
   * registries, and the process exits. onDestroy unregisters the receiver.
   */
  private void registerLocaleReceiver() {
    localeChangeReceiver =
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            indexFragmentReset = true;
            LogHelper.d("blue", "receiver LOCALE_CHANGED , exit", null);
            MyApplication.getInstance().finishAllActivities();
            AppManager.getAppManager().finishAllActivity();
            System.exit(0);
          }
        };
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_LOCALE_CHANGED);
    registerReceiver(localeChangeReceiver, filter);
  }

  /**
   * Registers authErrorReceiver for the logout_by_auth_error action on the in-process
   * LocalBroadcastManager only.
   */
  private void registerAuthErrorReceiver() {
    LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("logout_by_auth_error");
    instance.registerReceiver(authErrorReceiver, filter);
  }

  /**
   * Null-safe helper that marks a view as selected.
   */
  private void selectView(View optView) {
    if (optView != null) {
      optView.setSelected(true);
    }
  }

  /**
   * In settings-tab mode, the me tab is relabeled with the settings string; otherwise the layout's
   * label is kept.
   */
  private void updateSettingsText() {
    if (ProviderManager.getConfigProvider().isSettingTabMode()) {
      bottomMeText.setText(com.mm.logic.R.string.common_setting);
    }
  }

  /**
   * Posts the work to this thread's looper; onMessageEvent calls it on the main thread. First the
   * message dialog is shown on whichever FragmentActivity is in front. If this activity is in
   * front and currentFragment is the index-mode fragment, the transfer notice is built from
   * jsonMsg. For example, three transferDeviceNames give a count of "3".
   */
  private void showInnerNotify(final Bundle bundle) {
    Handler mHandler = new Handler();
    mHandler.post(
        new Runnable() {
          @Override
          public void run() {
            Activity currentActivity = MyApplication.getInstance().getCurrentActivity();
            if (currentActivity instanceof FragmentActivity) {
              DialogFragment fragment = ProviderManager.getMessageProvider().createMessageDialog();
              fragment.setArguments(bundle);
              fragment.show(((FragmentActivity) currentActivity).getSupportFragmentManager(), "innerNotify");
            }

            // Asks the page provider for the index-mode fragment only to compare it with
            // currentFragment below.
            Fragment current = ProviderManager.getPageProvider().getFragmentForMode(indexFragmentReset);

            if (currentActivity instanceof CCTVMainActivity && currentFragment != null) {
              if (currentFragment.equals(current)) {
                try {
                  JSONObject jsonObject = new JSONObject(bundle.getString("jsonMsg"));
                  String companyName =
                      jsonObject.has("companyName") ? jsonObject.getString("companyName") : "";
                  JSONArray transferDeviceNames = new JSONArray();
                  if (jsonObject.has("transferDeviceNames")) {
                    transferDeviceNames = jsonObject.getJSONArray("transferDeviceNames");
                  }
                  String countStr = String.valueOf(transferDeviceNames.length());
                  String transferDevices =
                      String.format(
                          currentActivity.getString(com.mm.logic.R.string.message_transferred_devices_tip),
                          companyName,
                          countStr);
                  // A new notice dialog is built only when none exists or the previous one is no
                  // longer showing, so notices never stack.
                  if (transferNoticeDialog == null) {
                    transferNoticeDialog =
                        new CommonAlertDialogWithTitle.Builder(currentActivity)
                            .setMessage(transferDevices)
                            .setPositiveButton(
                                com.mm.logic.R.string.common_button_know,
                                (dialog, which) -> {
                                  new DeviceManagerCommonEvent("device_refresh_home_list")
                                      .notifyEvent(true);
                                })
                            .show();
                  } else if (!transferNoticeDialog.isShowing()) {
                    transferNoticeDialog =
                        new CommonAlertDialogWithTitle.Builder(currentActivity)
                            .setMessage(transferDevices)
                            .setPositiveButton(
                                com.mm.logic.R.string.common_button_know,
                                (dialog, which) -> {
                                  new DeviceManagerCommonEvent("device_refresh_home_list")
                                      .notifyEvent(true);
                                })
                            .show();
                  }

                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
          }
        });
  }

  /**
   * Reports the device's GPS position to the cloud. what 1 clears the page cache and loads the
   * device list. Any result other than what 1 or the what 2 / arg1 11 timeout only refreshes the
   * tabs.
   */
  private void updateLocationAndLogin() {
    double[] gps = com.mm.android.mobilecommon.utils.CommonHelper.getGpsInfo(CCTVMainActivity.this);
    double latitude = gps[0];
    double longitude = gps[1];
    ProviderManager.getCloudProvider().reportUserLocation(latitude, longitude, new LCBusinessHandler() {
      @Override
      public void handleBusiness(Message msg) {
        int errorCode = msg.what;
        if (errorCode == 1) { // SUCCESS
          ProviderManager.getPageProvider().clearCache();
          loadDeviceList();
        } else if (errorCode == 2 && msg.arg1 == 11) {
          // 自动登录超时,重新加载设备列表
          LogUtil.i("CCTVMainActivity", "auto login timeout!");
          loadDeviceList();
        } else {
          ProviderManager.getPageProvider().refreshTabs();
        }
      }
    });
  }

  /**
   * Starts the device list task with username(3) and the cloud token, then loads the menu. For a
   * logged-in, upgrade-supported account with status 100, checkUpdate is called only when the
   * daily check is not due, which is the reverse of checkAccountUpgrade.
   */
  private void loadDeviceList() {
    String account = ProviderManager.getUserProvider().getUsername(3);
    String token = ProviderManager.getCloudProvider().getToken();
    new DeviceListTask(CCTVMainActivity.this, account, token, null).execute("");

    if (ProviderManager.getAccountProvider().isLoggedIn()) {
      if (ProviderManager.getConfigProvider().isUpgradeSupported()
          && ProviderManager.getAccountProvider().getUserStatus() == 100) {
        if (!isDailyCheckDue()) {
          mPresenter.checkUpdate(
              ProviderManager.getUserProvider().getAccountEmail(), UIUtility.getVersionName(getContextInfo()));
        }
      }
    }
    mPresenter.loadMenu();
  }

  /**
   * 切换fragment，逻辑包括隐藏和显示。
   */
  public void switchFragment(Fragment to) {
    // Skips the switch only when a fragment of the same class (compared case-insensitively) is
    // visible and the target has no arguments. Any caller that sets arguments always goes ahead.
    if (currentFragment != null &&
        currentFragment.getClass().getName().equalsIgnoreCase(to.getClass().getName()) &&
        currentFragment.isVisible() &&
        to.getArguments() == null) {
      return;
    }

    // An added fragment is only shown again, while a new one is added to the container. In both
    // cases the old fragment is hidden, not removed, and no back stack entry is made.
    // commitAllowingStateLoss lets the commit run even after the state was saved, and the change
    // may then be lost on restore.
    if (to.isAdded()) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      if (currentFragment != null) {
        transaction.hide(currentFragment);
      }
      transaction.show(to).commitAllowingStateLoss();
      currentFragment = to;

    } else {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      if (currentFragment != null) {
        transaction.hide(currentFragment);
      }
      transaction.add(R.id.main_content_fragment, to);
      transaction.commitAllowingStateLoss();
      currentFragment = to;
    }
  }

  /**
   * Logs out, then posts LogoutSuccessEvent, which this activity's own handler receives to clear
   * needShowUpgrade and the message data. The views are bound again afterwards.
   */
  public void logoutAndRebind() {
    CommonHelper.logout(CCTVMainActivity.this);
    EventBus.getDefault().post(new LogoutSuccessEvent(null));
    bindViews();
  }

  /**
   * The uuid holds epoch milliseconds and is formatted with the app date format. Mark 1 shows a
   * type 1 dialog only when the stored check date differs and no platform dialog is showing. Mark
   * 2 always shows a type 2 dialog. Any other mark just stores the date, which also counts as
   * today's check when it formats to today.
   */
  @Override
  public void showUpdatePlatformInfo(UpdatePlatformInfo messageInfo) {
    if (messageInfo != null) {
      String strEmailAdress = ProviderManager.getUserProvider().getAccountEmail();

      final String newUUid = ProviderManager.getAppProvider().getDateFormat()
          .format(new Date(Long.parseLong(messageInfo.getUuid())));

      if (messageInfo.getMessageMark() == 1) {
        if (!ProviderManager.getConfigProvider().getPlatformCheckDate(strEmailAdress).equals(newUUid)) {
          if (updatePlatformDialog != null &&
              updatePlatformDialog.getDialog() != null &&
              updatePlatformDialog.getDialog().isShowing()) {
            return;
          }

          showPlatformUpdate(newUUid, strEmailAdress, 1);
        }
      } else if (messageInfo.getMessageMark() == 2) {
        showPlatformUpdate(newUUid, strEmailAdress, 2);
      } else {
        ProviderManager.getConfigProvider().setPlatformCheckDate(strEmailAdress, newUUid);
      }
    }
  }

  /**
   * Lists type 3 devices followed by type 2 devices, and only the first one is passed to page type
   * 4. With no devices, alarmBoxInfo is null.
   */
  public void openAlarmBoxList(boolean fromHomePage) {
    if (hostActivity == null) {
      return;
    }
    List<Device> localDevices = DeviceManager.instance().getAllDevice(2);
    List<Device> cloudDevices = DeviceManager.instance().getAllDevice(3);
    if (cloudDevices == null || cloudDevices.size() == 0) {
      cloudDevices = new ArrayList<>();
    }
    if (localDevices != null && localDevices.size() > 0) {
      cloudDevices.addAll(localDevices);
    }
    Bundle bundle = new Bundle();
    bundle.putSerializable("alarmBoxInfo", cloudDevices.size() == 0 ?
        null : cloudDevices.get(0));
    bundle.putBoolean("from_home_page", fromHomePage);
    Intent intent = new Intent(CCTVMainActivity.this, ContainActivity.class);
    intent.putExtra("index_type", 4);
    intent.putExtra("index_params", bundle);
    startActivity(intent);
  }

  /**
   * Marks the me tab as the only selected tab and records it in selectedMenuView.
   */
  public void selectMeTab() {
    menuIndexView.setSelected(false);
    menuMessageView.setSelected(false);
    menuMeView.setSelected(true);
    selectedMenuView = menuMeView;
  }

  /**
   * Without a cloud token the add-device page opens with from 3; with one, the device manager page
   * (type 5) opens.
   */
  public void openDeviceManager(boolean fromHomePage) {
    if (TextUtils.isEmpty(ProviderManager.getCloudProvider().getToken())) {
      openAddDevice(3, fromHomePage);
    } else {
      Bundle bundle = new Bundle();
      bundle.putBoolean("from_home_page", fromHomePage);
      Intent intent = new Intent(CCTVMainActivity.this, ContainActivity.class);
      intent.putExtra("index_type", 5);
      intent.putExtra("index_params", bundle);
      startActivity(intent);
    }
  }

  /**
   * Opens ContainActivity page type 10, passing where the request came from.
   */
  public void openAddDevice(int type, boolean fromHomePage) {
    Bundle bundle = new Bundle();
    bundle.putInt("from", type);
    bundle.putBoolean("from_home_page", fromHomePage);
    Intent intent = new Intent(CCTVMainActivity.this, ContainActivity.class);
    intent.putExtra("index_type", 10);
    intent.putExtra("index_params", bundle);
    startActivity(intent);
  }

  /**
   * params[0] == 0 starts from an empty bundle; any other params, or none, reuse the current
   * intent's extras. Once read, NoAnswerCall is set to false on the intent. If the same source 8
   * intent is handled again, it then goes to the message center (action 7) instead of the calling
   * page.
   */
  public void openPlaybackPage(boolean fromHomePage, int... params) {
    if (hostActivity == null) {
      return;
    }
    boolean bIsNoAnswerCall = getIntent().getBooleanExtra("NoAnswerCall", true);
    Bundle bundle;
    if (params != null && params.length > 0 && params[0] == 0) {
      bundle = new Bundle();
    } else {
      bundle = getIntent().getExtras();
    }

    if (bIsNoAnswerCall) {
      getIntent().putExtra("NoAnswerCall", false);
    }

    bundle.putBoolean("from_home_page", fromHomePage);
    Intent intent = new Intent(CCTVMainActivity.this, ContainActivity.class);
    intent.putExtra("index_type", 3);
    intent.putExtra("index_params", bundle);
    startActivity(intent);
  }

  /**
   * Null data or an empty notice list goes straight to the guide flow. A fourceUpgrade notice
   * builds a mode 1 dialog and an upgrade notice a mode 0 dialog. Each is non-cancelable, and
   * dismissing it continues to the guide flow.
   */
  @Override
  public void showUpdateAndAd(UpdateAndAdInfo updateAndAdInfo) {
    if (updateAndAdInfo == null
        || updateAndAdInfo.getData() == null) {
      // 无法获取到广告数据，显示引导页
      showGuideOnUi();
    } else {
      List<UpdateAndAdInfo.DataBean.NoticeListBean> noticeList = updateAndAdInfo.getData().getNoticeList();
      if (noticeList != null && noticeList.size() > 0) {
        for (UpdateAndAdInfo.DataBean.NoticeListBean adBean : noticeList) {
          if (adBean.getSubject() != null && adBean.getSubject().equalsIgnoreCase("fourceUpgrade")) {//强制更新
            updateDialog = new UpdateDialog(CCTVMainActivity.this, 1, adBean.getContent());
          } else if (adBean.getSubject() != null && adBean.getSubject().equalsIgnoreCase("upgrade")) {//弹框更新
            updateDialog = new UpdateDialog(CCTVMainActivity.this, 0, adBean.getContent());
          }
          if (updateDialog != null) {
            updateDialog.setCancelable(false);
            setDialogAttribute(updateDialog);
            updateDialog.show();
            updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
              @Override
              public void onDismiss(DialogInterface dialogInterface) {
                showGuideOnUi();
              }
            });
          }
        }
      } else {
        // 无法获取到广告数据，显示引导页
        showGuideOnUi();
      }
    }
  }

  /**
   * Opens ContainActivity page type 6.
   */
  public void openDevicePage(boolean fromHomePage) {
    if (hostActivity == null) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putBoolean("from_home_page", fromHomePage);
    Intent intent = new Intent(CCTVMainActivity.this, ContainActivity.class);
    intent.putExtra("index_type", 6);
    intent.putExtra("index_params", bundle);
    startActivity(intent);
  }

  /**
   * Opens the same page type 6 as openDevicePage, with a flag saying whether to go to local
   * snapshot files.
   */
  public void openSnapshotFile(boolean gotoSnapshotFile) {
    if (hostActivity == null) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putBoolean("snapshot_goto_local_file", gotoSnapshotFile);
    Intent intent = new Intent(CCTVMainActivity.this, ContainActivity.class);
    intent.putExtra("index_type", 6);
    intent.putExtra("index_params", bundle);
    startActivity(intent);
  }

  /**
   * Returns true only when the play fragment in default mode was put in the content frame. A null
   * host or a failed SD card check returns false, with a toast in the latter case.
   */
  public boolean openPlayPage() {

    if (hostActivity == null) {
      return  false;
    }
    if (!SDCardUtil.checkSDCard()) {
      this.showToast(com.mm.logic.R.string.common_msg_sdcard_full);
      return false;
    }
    Bundle bundle = new Bundle();
    Fragment f = ProviderManager.getPageProvider().getFragmentForPage(bundle, PlayParentFragment.DEFAULT_PLAY_MODE);
    if (hostActivity instanceof CCTVMainActivity) {
      ((CCTVMainActivity) hostActivity).replaceFragment(f);
    }
    return true;
  }

  /**
   * Retry queries the engineer rank again with the token passed in the password argument. The
   * dialog has no edit field, so onEditClick only logs.
   */
  @Override
  public void showAccountInfo(String email, String selectCountry, final String token) {
    new CommonEnterPasswordDialog.Builder(CCTVMainActivity.this)
        .setMessage(com.mm.logic.R.string.platform_upgrade_fail_tip)
        .setPositiveButton(
            com.mm.logic.R.string.smartconfig_retry,
            new CommonEnterPasswordDialog.OnClickListener() {
              @Override
              public void onClick(CommonEnterPasswordDialog dialog, int which) {
                mPresenter.queryEngineerRank(email, token, selectCountry);
              }

              @Override
              public void onEditClick(String password) {
                LogUtil.d("CCTVMainActivity", "password entered");
              }
            })
        .setNegativeButton(com.mm.logic.R.string.upgrade_cancel)
        .setIsEditMode(false)
        .show();
  }

  /**
   * Returns true when the host is set and the SD card check passes; a failed check shows a toast.
   */
  public boolean checkPlaybackSdcard(int channelId) {
    if (hostActivity == null) {
      return false;
    }
    if (!SDCardUtil.checkSDCard()) {
      this.showToast(com.mm.logic.R.string.common_msg_sdcard_full);
      return false;
    }
    return true;
  }

  /**
   * With no params, the arguments start from the current intent's extras. Two params also set
   * repush, and any other count starts empty. The bundle is cloned separately for the fragment and
   * for the event before being cleared, so clearing it does not touch what was handed out.
   */
  public void showPushMessageCenter(int... params) {
    if (hostActivity == null) {
      return;
    }
    Fragment fragment = ProviderManager.getPageProvider().getMessageFragment();
    Bundle bundle = new Bundle();
    if (params.length == 0) {
      bundle = getIntent().getExtras();
    }
    if (params.length == 2) {
      bundle.putBoolean("repush", true);
    }
    if (!OEMMoudle.instance().isNeedCloudAccount()) {
      bundle.putBoolean("usca", true);
    }
    if (bundle == null) {
      bundle = new Bundle();
    }

    fragment.setArguments((Bundle) bundle.clone());
    if (hostActivity instanceof CCTVMainActivity) {
      ((CCTVMainActivity) hostActivity).switchFragment(fragment);
    }

    if (fragment.isAdded()) {
      new MessageCenterEvent("message_notify_bar_action",
          (Bundle) bundle.clone()).notifyEvent();
    }
    bundle.clear();
    menuIndexView.setSelected(false);
    menuMessageView.setSelected(true);
    menuMeView.setSelected(false);
    selectedMenuView = menuMessageView;
    indexPageView.setBackgroundColor(Color.TRANSPARENT);
  }

  // 打开消息TAB
  public void showMessageTab(int... params) {
    if (hostActivity == null) {
      return;
    }
    // Plain message-tab switch: only the usca flag is passed and no notify event is posted.
    Fragment fragment = ProviderManager.getPageProvider().getMessageFragment();

    Bundle bundle = new Bundle();
    if (!OEMMoudle.instance().isNeedCloudAccount()) {
      bundle.putBoolean("usca", true);
    }
    fragment.setArguments(bundle);
    if (hostActivity instanceof CCTVMainActivity) {
      ((CCTVMainActivity) hostActivity).switchFragment(fragment);
    }
    menuIndexView.setSelected(false);
    menuMessageView.setSelected(true);
    menuMeView.setSelected(false);
    selectedMenuView = menuMessageView;
    indexPageView.setBackgroundColor(Color.TRANSPARENT);
  }

  /**
   * When needShowUpgrade is true, it is stored, the upgrade result is broadcast, and ad info is
   * queried if the daily check is due. The isImouLC flag, the inverse of needShowUpgrade, is
   * always posted and saved in the account provider.
   */
  @Override
  public void showEngineerEntry(boolean needShowUpgrade) {
    if (needShowUpgrade) {
      this.needShowUpgrade = needShowUpgrade;
      Bundle commonBundle = new Bundle();
      commonBundle.putBoolean("bool_param", needShowUpgrade);
      EventBus.getDefault()
          .post(new DMSSCommonEvent(DMSSCommonEvent.CHECKUPGRADERESULT_ACTION, commonBundle));
    }
    Bundle commonBundle2 = new Bundle();
    commonBundle2.putBoolean("isImouLC", !needShowUpgrade);
    EventBus.getDefault()
        .post(new DMSSCommonEvent(DMSSCommonEvent.CHECKUPGRADERESULT_ACTION2, commonBundle2));
    ProviderManager.getAccountProvider().setImouLC(!needShowUpgrade);
    if (needShowUpgrade) {
      if (isDailyCheckDue()) {
        LogUtil.i("updatePlatform", "updatePlatformToDcloud start");
        String selectCountry = ProviderManager.getConfigProvider().getSelectCountry();
        mPresenter.queryAdInfo(selectCountry, UIUtility.getVersionName(CCTVMainActivity.this));
      }
    }
  }

  /**
   * Order matters here. The index page is added first, so launch routing can then hide it behind
   * another page. The auth receiver is registered before any routing that may log out. Services
   * start only after that.
   */
  @Override
  public void initData() {
    GroupManager.instance().delDefaultGroup();
    showIndexPage(true);
    registerAuthErrorReceiver();
    handleLaunchIntent();
    initServicesAndLogin();
    refreshMessageRedDot();
    updateSettingsText();
    registerLocaleReceiver();

  }

  @Override
  protected void initLayout() {
    setContentView(R.layout.main_center_layout);
  }

  /**
   * Builds the presenter and hands it this view; the cast to T is unchecked.
   */
  @Override
  protected void initPresenter() {
    mPresenter = (T) new CCTVMainPresenter(this);
    mPresenter.initData(this);
  }

  /**
   * Binds the menu views, marks the index tab selected and looks up the content frame and the
   * me-tab label used later.
   */
  @Override
  protected void initView() {
    bindViews();
    selectView(menuIndexView);
    contentFrame = findViewById(R.id.main_content_fragment);
    bottomMeText = findViewById(R.id.bottom_bar_me_txt);
  }

  /**
   * Edit-mode password dialog. The password typed in goes to queryEngineerRank, and error is shown
   * under the field, empty on the first prompt.
   */
  @Override
  public void showMessage(final String email, String selectCountry, String error) {
    new CommonEnterPasswordDialog.Builder(CCTVMainActivity.this)
        .setMessage(com.mm.logic.R.string.user_pwd_login_please_input_password)
        .setPositiveButton(
            com.mm.logic.R.string.mobile_common_confirm,
            new CommonEnterPasswordDialog.OnClickListener() {
              @Override
              public void onClick(CommonEnterPasswordDialog dialog, int which) {}

              @Override
              public void onEditClick(String password) {
                LogUtil.d("CCTVMainActivity", "password entered");
                mPresenter.queryEngineerRank(email, password, selectCountry);
              }
            })
        .setNegativeButton(com.mm.logic.R.string.mobile_common_cancel)
        .setIsEditMode(true)
        .setErrorMessage(error)
        .show();
  }

  /**
   * Request 113 returning OK opens the VIP channel described by the current intent; any other
   * result finishes the activity and exits the process. Every result is then forwarded only to
   * currentFragment, not to hidden fragments.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    LogHelper.d("CCTVMainActivity", "onActivityResult", null);
    if (requestCode == 113) {
      if (resultCode == Activity.RESULT_OK) {
        int channelId = getIntent().getIntExtra("channelId", -1);
        int channelNum = getIntent().getIntExtra("channelNum", 0);
        openVipChannel(
            channelId,
            getIntent().getStringExtra("deviceName")
                + " - "
                + getIntent().getStringExtra("channelName"),
            channelNum);
      } else {
        finish();
        System.exit(0);
      }
    }
    if (currentFragment != null) {
      currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Play and listed dialog fragments may rotate with the sensor, and play fragments also keep the
   * screen on. A fragment the screen provider calls a play fragment is then set back to portrait;
   * this later call wins. All other fragments are portrait with keep-screen-on cleared.
   * Orientation is changed only when the config does not fix it.
   */
  @Override
  public void onAttachFragment(Fragment fragment) {
    super.onAttachFragment(fragment);
    // 播放相关页面允许旋转，其余页面竖屏
    if (fragment instanceof BasePlayFragment
        || fragment instanceof PlayParentFragment
        || ProviderManager.getScreenProvider().isRotatableFragment(fragment)
        || fragment instanceof CloudPwdDialogFragment
        || fragment instanceof AddGroupLandDialogFragment) {
      if (!ProviderManager.getConfigProvider().isOrientationFixed()) {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
      }
      if (fragment instanceof BasePlayFragment || fragment instanceof PlayParentFragment) {
        this.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
      if (ProviderManager.getScreenProvider().isPlayFragment(fragment)) {
        if (!ProviderManager.getConfigProvider().isOrientationFixed()) {
          this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
      }
    } else {
      if (!ProviderManager.getConfigProvider().isOrientationFixed()) {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
      this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }

  /**
   * hostActivity is set before super.onCreate, so the page methods pass their null guard from then
   * on. The shared-element overlay is set before the window is used, and only on the devices
   * OSHelper selects.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    hostActivity = this;
    LogHelper.d("blue", "CCTVMainActiivty onCreate", null);
    MyApplication.getInstance().addActivity(this);
    if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
      getWindow().setSharedElementsUseOverlay(false);
    }
    super.onCreate(savedInstanceState);
    getWindow().setFormat(PixelFormat.RGBA_8888);
    Looper.myQueue().addIdleHandler(() -> requestNotificationPermission());

  }

  /**
   * Unregisters both receivers and unbinds the multi-login service, matching what initData
   * registered and bound.
   */
  @Override
  @PageLifeEvent
  protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(localeChangeReceiver);
    unregisterAuthErrorReceiver();
    unbindService(multiLoginConn);
  }

  /**
   * Back is always consumed. It goes to the launcher when the current fragment does not handle
   * keys or returns true. When that fragment returns false, the fragment has dealt with the back
   * press and the app stays in front.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (currentFragment != null && currentFragment instanceof OnKeyDownListener) {
        if (((OnKeyDownListener) currentFragment).onKeyDown(keyCode, event)) {
          goToHome();
          return true;
        } else {
          return true;
        }
      } else {
        goToHome();
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Each check is independent, so one event may match more than one branch.
   */
  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(BaseEvent event) {
    String eventMsg = event.getCode();

    if (event instanceof QueryDeviceListEvent && "CODE_QUERY_DEVICE_OVER".equals(event.getCode())) {
      ProviderManager.getMessageProvider().updateDeviceCache();
      ProviderManager.getMessageProvider().onDeviceListLoaded();
    }

    if (event instanceof CloudStorageEvent) {
      ((CloudStorageEvent) event).getBundle();
      if ("cloud_storage_login_success_action".equalsIgnoreCase(eventMsg)) {
        openDeviceManager(false);
      }
    }

    // The card-hide action lets the content fill the whole screen and hides the bottom menu.
    if ("device_manager_card_hide_action".equals(eventMsg)) {
      LinearLayout.LayoutParams layoutParams =
          new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      contentFrame.setLayoutParams(layoutParams);
      mainMenuLayout.setVisibility(View.GONE);
    }

    if ("device_manager_card_show_action".equals(eventMsg)) {
      LinearLayout.LayoutParams layoutParams =
          new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      // The 61dp bottom margin keeps the content clear of the bottom menu shown again below it.
      layoutParams.bottomMargin = UIUtility.dpToPx(this, 61.0F);
      contentFrame.setLayoutParams(layoutParams);
      mainMenuLayout.setVisibility(View.VISIBLE);
    }

    if (event instanceof MessageHWOpenEvent) {
      LogUtil.i("info", "MessageHWOpenEvent");
      // Re-routes the event's intent through onNewIntent, which also makes it the current intent.
      onNewIntent(((MessageHWOpenEvent) event).getIntent());
    }

    if (event instanceof DeviceManagerCommonEvent) {
      if ("device_delete_local_action".equals(event.getCode())) {
        DeviceManagerCommonEvent mEvent = (DeviceManagerCommonEvent) event;
        Bundle bundle = mEvent.getBundle();
        String localDeviceId = bundle.getString("uid");
        ProviderManager.getMessageProvider().deleteLocalDeviceMessages(localDeviceId);

      } else if ("device_delete_cloud_action".equals(event.getCode())) {
        String sn = ((DeviceManagerCommonEvent) event).getBundle().getString("sn");
        ProviderManager.getMessageProvider().deleteCloudDeviceMessages(sn);
      }
    }

    if (event instanceof MessageCenterEvent) {
      if ("messag_tab_point_action".equals(event.getCode())) {
        LogHelper.d("blue", "MESSAGE_TAB_RED_POINT_ACTION", null);
        refreshMessageRedDot();
      }
    }

    if (event instanceof LogoutSuccessEvent) {
      LogHelper.d("blue", "CCTVMain loginout login", null);
      needShowUpgrade = false;
      ProviderManager.getMessageProvider().onLogout();
      ProviderManager.getMessageProvider().refreshUnreadCount();
    }

    if (event instanceof UniMessageEvent) {
      if ("event_message_pushcenter_unread_change".equals(event.getCode())) {
        refreshMessageRedDot();
      } else if ("event_message_personal_inner_message".equals(event.getCode())) {
        Bundle arg = ((UniMessageEvent) event).getBundle();
        showInnerNotify(arg);
      }
    }
  }

  /**
   * setIntent comes first because every helper below reads getIntent(). A logout extra resets the
   * client info, marks the logout preference and opens the login page. greenChannel makes ARouter
   * skip its interceptors on that route. The REST SDK is set up again when a token remains.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    LogHelper.d("blue", "CCTVMainActivity onNewIntent", null);

    setIntent(intent);
    boolean logOut = intent.getBooleanExtra("logout", false);
    if (logOut) {
      String loginId = ProviderManager.getAppProvider().getPushToken();
      String appVersion = UIUtility.getVersionName(this);
      ProviderManager.getClientProvider().init(loginId, "phone", "", "", "", appVersion, 1);
      ProviderManager.getAccountProvider().putUserPref(UserPrefsKey.LOGOUT_PREF_KEY, UserPrefsKey.LOGOUT_PREF_VALUE);
      Postcard postcard = ARouter.getInstance().build("/UserModule/activity/UserLoginActivity");
      postcard.withInt("from" , 0);
      postcard.greenChannel();
      postcard.navigation(getApplicationContext());

      String token = ProviderManager.getCloudProvider().getToken();
      if (!TextUtils.isEmpty(token)) {
        String account = ProviderManager.getUserProvider().getUsername(3);
        LCSDK_RestApi.getInstance()
            .init(ProviderManager.getAppProvider().getPushToken(), 1, "uuid\\" + account, token);
        LCSDK_RestApi.getInstance().setClientUaInfo("phone", appVersion, Build.VERSION.CODENAME, Build.BRAND, "");
      }
      return;
    } else {
      // Any from extra means a server change or login return. A new server address is normalized,
      // saved and applied. networkReady works as an in-flight flag: it is set before the device
      // list task starts and cleared in the task callback, so only one request runs at once. From
      // 3 opens the device manager and from 5 the message center, and this path always returns.
      int fromIntent = intent.getIntExtra("from", -1);
      if (fromIntent != -1) {
        String serviceAddress = getIntent().getStringExtra("serviceAddressInfo");
        LogHelper.i("info", "serviceAddress=" + serviceAddress, null);
        if (serviceAddress != null) {
          serviceAddress = StringUtils.checkServerAddress(serviceAddress);
          ServiceAddressInfo tmpInfo = new ServiceAddressInfo();
          tmpInfo.setAll_Addr(serviceAddress);
          SharedPreferAppUtility.saveServiceAddressInfo(tmpInfo);
          Easy4ipConfigServer.getInstance().configure(CCTVMainActivity.this, false);
          String account = ProviderManager.getUserProvider().getUsername(3);
          String pwd = ProviderManager.getCloudProvider().getToken();
          // 设备列表请求未在进行时才发起新的请求
          if (!MyApplication.getInstance().networkReady) {
            LogHelper.d("blue", "cctvmain onNewIntent start request device list", null);
            MyApplication.getInstance().networkReady = true;
            new DeviceListTask(this, account, pwd, isSuccess -> MyApplication.getInstance().networkReady = false).execute("");
          }
        }

        String token = ProviderManager.getCloudProvider().getToken();
        if (!TextUtils.isEmpty(token)) {
          String appVersion = UIUtility.getVersionName(this);
          String account = ProviderManager.getUserProvider().getUsername(3);
          LCSDK_RestApi.getInstance()
              .init(ProviderManager.getAppProvider().getPushToken(), 1, "uuid\\" + account, token);
          LCSDK_RestApi.getInstance().setClientUaInfo("phone", appVersion, Build.VERSION.CODENAME, Build.BRAND, "");
          fromIntent = intent.getIntExtra("from", -1);
          if (fromIntent == 3) {
            openDeviceManager(false);
          } else if (fromIntent == 5) {
            showPushMessageCenter();
          }
        }
        return;
      }
    }
    // Remaining routing: VIP channel, main_page_index 1 (default page) or 3 (me page with
    // general_goto), then the same source dispatch as at launch, except that pushType defaults to
    // 0 here.
    if (getIntent().getBooleanExtra("VIP", false)) {
      int channelId = getIntent().getIntExtra("channelId", -1);
      int channelNum = getIntent().getIntExtra("channelNum", 0);
      openVipChannel(
          channelId,
          getIntent().getStringExtra("deviceName")
              + " - "
              + getIntent().getStringExtra("channelName"),
          channelNum);
    } else {
      int mainPageIndex = getIntent().getIntExtra("main_page_index", -1);
      if (mainPageIndex == 1) {
        showDefaultPage();
        return;
      }
      if (mainPageIndex == 3) {
        int hasGeneralGoTo = getIntent().getIntExtra("general_goto", -1);
        if (hasGeneralGoTo != -1) {
          indexPageView.setBackgroundColor(Color.TRANSPARENT);
          Bundle bundle = new Bundle();
          bundle.putInt("general_goto", 1);
          showMePage(bundle);
        }
        return;
      }
      int source = getIntent().getIntExtra("source", 0);

      if (source == 9) {
        clearPushNotification();
        handleMenuAction(101);
      } else if (source == 8) {
        // p2p callin notification
        clearPushNotification();
        boolean noAnswerCall =
            getIntent().getBooleanExtra("NoAnswerCall", true);
        getIntent().getExtras();
        if (noAnswerCall) {
          long pushTime = getIntent().getLongExtra("msg_notify_time", -1L);

          if (pushTime != -1
              && (System.currentTimeMillis() - pushTime) <= 30000L) {
            String msg = getIntent().getStringExtra("msg");
            Postcard postcard = ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity");
            postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            postcard.withInt("source", 8);
            postcard.withBoolean("type", true);
            postcard.withString("msg", msg);
            postcard.withBoolean("NoAnswerCall", true);
            postcard.navigation();
          } else {
            handleMenuAction(101);
          }
        } else {
          handleMenuAction(7);
        }
      } else if (source == 11) {
        openAlarmBox();
      } else if (source == 10) {
        clearPushNotification();
        handleMenuAction(7);
      } else if (getIntent().getBooleanExtra("type", false)) { //Android Push message
        String msg = getIntent().getStringExtra("msg");
        int pushType = getIntent().getIntExtra("pushType", 0);
        // This noAnswerCall is the field; the local variable of the same name exists only inside
        // the source 8 branch.
        noAnswerCall = getIntent().getBooleanExtra("NoAnswerCall", false);
        if (noAnswerCall) {
          pushType = 3;
        }
        clearPushNotification();
        handlePushMessage(msg, pushType);
      } else {
        boolean isSysPush = getIntent().getBooleanExtra("sys_push", false);
        boolean isSysPushReal = getIntent().getBooleanExtra("sys_push_real", false);
        boolean isBreakPush = getIntent().getBooleanExtra("break_push", false);
        if (isSysPush || isSysPushReal || isBreakPush) {
          showPushMessagePage(getIntent().getExtras());
        }
        getIntent().removeExtra("sys_push");
        getIntent().removeExtra("sys_push_real");
        getIntent().removeExtra("break_push");
      }
    }
    // Runs after the routing above unless an earlier branch returned, so a snapshot or
    // one-hour-playback extra can follow another page.
    if (getIntent() != null
        && getIntent().hasExtra("snapshot_goto_local_file")) {
      openSnapshotFile(
          getIntent().getBooleanExtra("snapshot_goto_local_file", false));
    }
    if (getIntent() != null && getIntent().hasExtra("playback_one_hour")) {
      checkPlaybackSdcard(getIntent().getIntExtra("channel_id", 0));
    }
  }

  /**
   * Only code "0" sends the user to the login page. The token-invalid text is left out when
   * NoInvalidToast is true.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReLogin(ReLoginEvent event) {
    if (event.getCode().equals("0")) {
      if (event.getBundle().getBoolean("NoInvalidToast", false)) {
        CommonHelper.gotoLogin(CCTVMainActivity.this, "", 0, false, false);
      } else {
        CommonHelper.gotoLogin(
            CCTVMainActivity.this,
            getResources().getString(com.mm.logic.R.string.user_login_token_invalid),
            0,
            false,
            false);
      }
    }
  }

  /**
   * Records this page as the current one and repeats the upgrade check on every resume; the daily
   * gate keeps it to one query per day.
   */
  @Override
  @PageLifeEvent
  protected void onResume() {
    super.onResume();
    SharedPreferUtility.saveCurrentPage(getApplicationContext(), "CCTV");
    checkAccountUpgrade();
  }

  /**
   * Replaces whatever super stored under the support fragment-state key with null, so no fragment
   * state is kept under that key.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("android:support:fragments", null);
  }

  /**
   * Handles logout_by_auth_error. The message is the token-invalid text unless ERROR_CODE_INT is
   * -1, which gives an empty message. Force-login and must-register flags come from the extras and
   * default to false. After the login page opens, LogoutSuccessEvent is posted and the message
   * data is cleared.
   */
  private final BroadcastReceiver authErrorReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          if (intent == null) {
            return;
          }

          final String action = intent.getAction();
          if ("logout_by_auth_error".equals(action)) {
            String msgError = getResources().getString(com.mm.logic.R.string.user_login_token_invalid);
            if (-1 == intent.getIntExtra("ERROR_CODE_INT", 0)) {
              msgError = "";
            }
            boolean isForceLoginIndex = false;
            boolean mustRegister = false;
            if (intent.getExtras().containsKey("action_force_login")) {
              isForceLoginIndex = intent.getExtras().getBoolean("action_force_login");
            }
            if (intent.getExtras().containsKey("action_must_register_dcloud")) {
              mustRegister = intent.getExtras().getBoolean("action_must_register_dcloud");
            }
            CommonHelper.gotoLogin(
                CCTVMainActivity.this, msgError, 0, isForceLoginIndex, mustRegister);

            EventBus.getDefault().post(new LogoutSuccessEvent(null));
            LogHelper.d("blue", "CCTVMain loginout mLocalReceiver", null);
            ProviderManager.getMessageProvider().onLogout();
            ProviderManager.getMessageProvider().refreshUnreadCount();
          }
        }
      };

  /**
   * Prepares a cloud account: the server is configured, the presenter is initialized again, the
   * language and client info are synced, and the location report then leads to the device list.
   * The push id is sent until it succeeds: result 1 marks it sent, and any other result clears the
   * mark so the next call retries.
   */
  public void initCloudAccount() {
    Easy4ipConfigServer.getInstance().configure(CCTVMainActivity.this, true);
    mPresenter.initData(CCTVMainActivity.this);

    String language = ProviderManager.getCloudProvider().getLanguage();
    ProviderManager.getAccountProvider().setLanguage(language);
    // 更新云账号的客户端信息
    ProviderManager.getClientProvider().init(
        ProviderManager.getAppProvider().getPushToken(),
        "phone",
        "",
        "",
        "",
        UIUtils.getAppVersionName(getApplicationContext()),
        1);
    updateLocationAndLogin();

    if (!SharedPreferAccountUtility.isPushIdSent()) {
      String pushKey = PushHelper.getInstance().getPushToken(CCTVMainActivity.this);
      SendPushIdTask task =
          new SendPushIdTask(
              OEMMoudle.instance().getSenderID(),
              pushKey,
              ProviderManager.getAppProvider().getClientId(),
              TimeUtils.getTimeOffset(),
              new SendPushIdTask.SendPushIdListener() {
                @Override
                public void onSendPushIdResult(int result) {
                  if (result == 1) {
                    SharedPreferAccountUtility.setPushIdSent(true);
                  } else {
                    SharedPreferAccountUtility.setPushIdSent(false);
                  }
                }
              });
      task.execute("");
    }
  }

  /**
   * Sets currentFragment without any fragment transaction, so the next switch hides this fragment.
   */
  public void setCurrentFragment(Fragment currentFragment) {
    this.currentFragment = currentFragment;
  }

  /**
   * Broadcasts a logout action unless the login activity is already on top, so the login screen is
   * not opened over itself.
   */
  @Override
  public void refreshMainPage() {
    Activity statAct = AppManager.getAppManager().currentActivity();
    if (!(statAct instanceof UserLoginActivity)) {
      SendBroadcastActionUtil.sendLoginOutAction(CCTVMainActivity.this, "", true);
    }
  }

  /**
   * Moves the guide-or-query step onto the UI thread, so it can be called from any thread.
   */
  public void showGuideOnUi() {
    runOnUiThread(() -> showGuideOrCheckDevices());
  }

  /**
   * The text argument becomes the uuid stored as the platform check date when the dialog is
   * answered.
   */
  public void showPlatformUpdate(String text, String email, int type) {
    runOnUiThread(() -> showPlatformUpgradeDialog(type, email, text));
  }

  /**
   * Same skip rule as switchFragment. replace removes whatever else is in the container, and the
   * transaction goes on the back stack. Unlike switchFragment, currentFragment is updated before
   * the commit.
   */
  public void replaceFragment(Fragment fragment) {
    if (currentFragment != null &&
        currentFragment.getClass().getName().equalsIgnoreCase(fragment.getClass().getName()) &&
        currentFragment.isVisible() &&
        fragment.getArguments() == null) {
      return;
    }
    currentFragment = fragment;
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.main_content_fragment, fragment);
    transaction.addToBackStack(null);
    transaction.commitAllowingStateLoss();
  }

  /**
   * Runs after a login succeeds. The database helper is cleared first. A new server address is
   * applied the same way as in onNewIntent, with a home refresh posted before the device list
   * request. The REST SDK uses the package version name and falls back to "2.60" when the package
   * cannot be found. The same reverse daily check as loadDeviceList follows, a nickname dialog
   * appears when requested, and the menu is reloaded.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(GoLoginSuccessEvent event) {
    DatabaseHelper.clearHelper();
    LogHelper.d("blue", "CCTVMainActivity GoLoginSuccessEvent receive", null);
    Bundle bundle = event.getmBundle();
    String serviceAddress = bundle.getString("serviceAddressInfo");
    if (serviceAddress != null) {
      serviceAddress = StringUtils.checkServerAddress(serviceAddress);
      ServiceAddressInfo tmpInfo = new ServiceAddressInfo();
      tmpInfo.setAll_Addr(serviceAddress);
      SharedPreferAppUtility.saveServiceAddressInfo(tmpInfo);
      Easy4ipConfigServer.getInstance().configure(CCTVMainActivity.this, false);
      String account = ProviderManager.getUserProvider().getUsername(3);
      String pwd = ProviderManager.getCloudProvider().getToken();
      // 设备列表请求未在进行时才发起新的请求
      if (!MyApplication.getInstance().networkReady) {
        LogHelper.d("blue", "cctvmain onMessageEvent start request device list", null);
        MyApplication.getInstance().networkReady = true;
        new HomeRefreshEvent("home_refresh_action").notifyEvent(true);
        new DeviceListTask(
            CCTVMainActivity.this,
            account,
            pwd,
            isSuccess -> MyApplication.getInstance().networkReady = false)
            .execute("");
      }
    }

    String token = ProviderManager.getCloudProvider().getToken();
    if (!TextUtils.isEmpty(token)) {
      String version;
      try {
        PackageManager manager = this.getPackageManager();
        PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
        version = info.versionName;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
        version = "2.60";
      }
      String account = ProviderManager.getUserProvider().getUsername(3);
      LCSDK_RestApi.getInstance()
          .init(ProviderManager.getAppProvider().getPushToken(), 1, "uuid\\" + account, token);
      LCSDK_RestApi.getInstance().setClientUaInfo("phone", version, Build.VERSION.CODENAME, Build.BRAND, "");
    }

    LogUtil.d(
        "CCTVMainActivity",
        "getUsername:"
            + ProviderManager.getUserProvider().getUsername(3)
            + "--getAccountEmail:"
            + ProviderManager.getUserProvider().getAccountEmail()
            + "--"
            + ProviderManager.getCloudProvider().getAccountEmail());

    if (ProviderManager.getAccountProvider().isLoggedIn()) {
      if (ProviderManager.getConfigProvider().isUpgradeSupported()
          && ProviderManager.getAccountProvider().getUserStatus() == 100) {
        if (!isDailyCheckDue()) {
          mPresenter.checkUpdate(
              ProviderManager.getUserProvider().getAccountEmail(),
              UIUtility.getVersionName(getContextInfo()));
        }
      }
    }

    if (bundle.getBoolean("needChangeNickName", false)) {
      // 弹窗设置昵称
      ModifyNickDialogFragment.newInstance()
          .show(getSupportFragmentManager(), "ModifyNickDialogFragment");
    }
    // 登录成功更新Menu数据
    mPresenter.loadMenu();
  }

  @Override
  public void showMenuItems(List<MenuItem> menuItems) {

  }

  @Override
  public void navigateToFunction(MainNativationHelper.FunctionMode functionMode, Bundle args) {

  }
}
