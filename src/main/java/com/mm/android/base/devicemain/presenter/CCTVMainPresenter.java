package com.mm.android.base.devicemain.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.devicemain.constract.CCTVMainConstract;
import com.mm.android.base.devicemain.model.CCTVMainModel;
import com.mm.android.base.devicemain.model.ICCTVMainModel;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The main screen's background queries (platform upgrade, grey release, update notices, engineer
 * rank) through CCTVMainModel, and the function menu read from the compatible provider's menu XML.
 * A menu item's id is the action code CCTVMainActivity.handleMenuAction knows (1 main page, 2 live
 * play, 3 default page, 4 devices, 6 pictures, 7 messages, 8 me, 9 device manager, 101 playback,
 * 102 alarm box). The handlers are fields because the model's tasks hold them weakly.
 */
public class CCTVMainPresenter<T extends CCTVMainConstract.View> extends BasePresenter<T> implements CCTVMainConstract.Presenter {

    private final ICCTVMainModel model = new CCTVMainModel();
    private final List<MenuItem> menuItems = new ArrayList<>();
    private LCBusinessHandler greyReleaseHandler;
    private LCBusinessHandler updateAndAdHandler;
    private LCBusinessHandler platformHandler;
    private LCBusinessHandler upgradeHandler;

    public CCTVMainPresenter(T view) {
        super(view);
    }

    @Override
    public void initData(Context context) {
        if (ProviderManager.getUserProvider().isLogin()) {
            model.loadEngineerRank(context);
        }
    }

    /**
     * Without a cloud account there is no cloud data to fetch: the local message state is
     * refreshed and the menu loaded.
     */
    @Override
    public void startBackgroundTasks(Context context) {
        ProviderManager.getMessageProvider().updateDeviceCache();
        ProviderManager.getMessageProvider().refreshUnreadCount();
        loadMenu();
    }

    @Override
    public void loadMenu() {
        T view = mView.get();
        if (view == null) {
            return;
        }
        menuItems.clear();
        for (Map<String, Object> item : UIUtility.loadItemsFromXml(view.getContextInfo())) {
            MenuItem menuItem = new MenuItem();
            menuItem.setId((Integer) item.get("id"));
            menuItem.setTitle((String) item.get("title"));
            menuItem.setImage(item.get("image") == null ? 0 : (Integer) item.get("image"));
            menuItem.setSelectedImage(item.get("selectedimg") == null ? 0 : (Integer) item.get("selectedimg"));
            menuItems.add(menuItem);
        }
        view.showMenuItems(menuItems);
    }

    /**
     * A grey release of the fixed code for this country and version makes the account eligible
     * for the platform upgrade.
     */
    @Override
    public void queryUpdateInfo(String country, String version, String greyCode) {
        greyReleaseHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1 && mView.get() != null) {
                    mView.get().showEngineerEntry(true);
                }
            }
        };
        model.checkGreyRelease(country, version, greyCode, greyReleaseHandler);
    }

    @Override
    public void queryAdInfo(String country, String version) {
        updateAndAdHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (mView.get() != null) {
                    mView.get().showUpdateAndAd(msg.what == 1 ? (UpdateAndAdInfo) msg.obj : null);
                }
            }
        };
        model.queryUpdateAndAd(updateAndAdHandler);
    }

    @Override
    public void checkUpdate(String email, String version) {
        platformHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1 && mView.get() != null) {
                    mView.get().showUpdatePlatformInfo((UpdatePlatformInfo) msg.obj);
                }
            }
        };
        model.queryUpdatePlatform(email, version, platformHandler);
    }

    /**
     * Upgrades the account to the DCloud platform with its password. Success signs the account out
     * so that it signs in again on the new platform; a wrong password (3) asks for it again, any
     * other failure offers a retry.
     */
    @Override
    public void queryEngineerRank(final String email, final String password, final String country) {
        T view = mView.get();
        if (view == null || TextUtils.isEmpty(password)) {
            return;
        }
        view.showProgressDialog(com.mm.logic.R.string.upgrade_progress_tip, false);
        upgradeHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                T view = mView.get();
                if (view == null) {
                    return;
                }
                view.hideProgressDialog();
                if (msg.what == 1) {
                    view.refreshMainPage();
                } else if (msg.obj instanceof BusinessException && ((BusinessException) msg.obj).errorCode == 3) {
                    view.showMessage(email, country, view.getContextInfo().getString(com.mm.logic.R.string.login_psw_error));
                } else {
                    view.showAccountInfo(email, country, password);
                }
            }
        };
        model.loadUserInfo(email, StringUtils.hmacSHA256Encrypt(email, password), StringUtils.getAccountPasswd(password), country, upgradeHandler);
    }

    public MainNativationHelper.FunctionMode getFunctionMode(int position) {
        switch (getItemType(position)) {
            case 3:
                return MainNativationHelper.FunctionMode.favorite;
            case 4:
            case 9:
                return MainNativationHelper.FunctionMode.devicemanager;
            case 6:
                return MainNativationHelper.FunctionMode.localfile;
            case 7:
                return MainNativationHelper.FunctionMode.message;
            case 8:
                return MainNativationHelper.FunctionMode.settings;
            case 101:
                return MainNativationHelper.FunctionMode.playback;
            case 102:
                return MainNativationHelper.FunctionMode.alarmbox;
            default:
                return MainNativationHelper.FunctionMode.preivew;
        }
    }

    public int getMenuPosition(MainNativationHelper.FunctionMode functionMode) {
        for (int i = 0; i < menuItems.size(); i++) {
            if (getFunctionMode(i) == functionMode) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The id of the menu item at the position, -1 outside the menu.
     */
    public int getItemType(int position) {
        return position >= 0 && position < menuItems.size() ? menuItems.get(position).getId() : -1;
    }

    public void onItemClicked(int position) {
        if (mView.get() != null) {
            mView.get().navigateToFunction(getFunctionMode(position), null);
        }
    }

    public void swapMenuItems(int fromPosition, int toPosition) {
        Collections.swap(menuItems, fromPosition, toPosition);
    }

    public void onDragFinished() {
        if (mView.get() != null) {
            mView.get().showMenuItems(menuItems);
        }
    }

    /**
     * The titles follow the language of the new country.
     */
    public void onCountryChanged() {
        loadMenu();
    }
}
