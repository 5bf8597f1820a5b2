/*
 * Shows the users a device is shared with and the companies it is deposited with, as two lists
 * whose adapters are backed by lists held in the presenter. The title-bar add button and event-bus
 * events open child screens for results: 217 adds a user share, 124 scans a company code, 218
 * confirms a deposit, 220 records a cancel reason. onActivityResult merges what they return into
 * the presenter's friend, selected and pending lists, then refreshes the adapters and the
 * empty-state views. Pull-to-refresh marks both adapters as refreshing and calls
 * setSelectAll(false), and onShareCancelled ends it. Leaving by the back button or back key
 * returns both list sizes to the caller.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceShareListConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceShareListPresenter;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceSharedCompanyAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceSharedListAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceAddShareActivity;
import com.mm.android.devicemodule.devicemanager_phone.widget.UpdateTipDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ScrollListView;
import com.mm.android.mobilecommon.widget.popwindow.PopWindowFactory;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class DeviceShareListActivity<T extends DeviceShareListConstract.Presenter> extends BaseMvpActivity<T> implements DeviceShareListConstract.View, View.OnClickListener, OnRefreshListener {

    /**
     * User shares, filled by showFriendList through sharedListAdapter.
     */
    private ScrollListView shareListView;

    private DeviceSharedListAdapter sharedListAdapter;

    private TextView sharedUserText;

    /**
     * Container of the company list; initData shows or hides it by device checks, and
     * showSearchResult hides it again when the company list is empty.
     */
    private View companyArea;

    private ScrollListView companyListView;

    private DeviceSharedCompanyAdapter sharedCompanyAdapter;

    private SmartRefreshLayout refreshLayout;

    /**
     * Exactly one of these is visible at a time, switched by showEmptyState.
     */
    private View hasDataView, noDataView;


    /**
     * areaView is hidden for a null or empty list; for the user list this is only the header text,
     * not the list view itself.
     */
    private void setListVisibility(List<ShareFriendInfo> friends, View areaView) {

        if (friends == null || friends.size() == 0) {
            areaView.setVisibility(View.GONE);
        } else {
            areaView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Callers pass different measures: the friend list size after a user share is added, and the
     * pending list size after any deposit change.
     */
    @Override
    public void showEmptyState(boolean hasData) {
        if (hasData) {
            hasDataView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        } else {
            hasDataView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        LogHelper.d("blue","smart onRefresh",null);
        // Both adapters stay in refreshing mode until onShareCancelled clears the flags and stops
        // the refresh indicator.
        sharedListAdapter.setRefreshing(true);
        sharedCompanyAdapter.setRefreshing(true);
        mPresenter.setSelectAll(false);
    }

    @Override
    public void showFriendList(List<ShareFriendInfo> friends) {
        sharedListAdapter.setData(friends);
        // The adapter is set on the list view again on each call, which rebinds the list to the
        // new data.
        shareListView.setAdapter(sharedListAdapter);
        setListVisibility(friends, sharedUserText);
    }

    @Override
    public void showSearchResult(List<ShareFriendInfo> friends) {
        sharedCompanyAdapter.setData(friends);
        companyListView.setAdapter(sharedCompanyAdapter);
        setListVisibility(friends, companyArea);
    }


    @Override
    protected void initData() {
        // Runs first because every line below calls mPresenter.getDevice().
        mPresenter.dispatchIntentData(getIntent());
        // The casts hold because initPresenter always creates a DeviceShareListPresenter.
        sharedListAdapter = new DeviceSharedListAdapter(this, R.layout.device_module_device_function_share_list_item, (DeviceShareListPresenter) mPresenter);
        sharedCompanyAdapter = new DeviceSharedCompanyAdapter(this, R.layout.device_module_device_function_share_company_list_item, (DeviceShareListPresenter) mPresenter);
        LogHelper.d("blue", "ability = " + mPresenter.getDevice().getCloudDevice().getAbility(), null);
        // The company area shows only when the cloud type is 101, the device reports the
        // "DHPenetrate" ability, and its isShared value is not 1. onActivityResult repeats the
        // same three-part test to decide whether a new user share also goes into the pending list.
        // companyArea must already be set by initView.
        if (ProviderManager.getAppProvider().getCloudType() == 101
                && mPresenter.getDevice().getCloudDevice().hasAbility("DHPenetrate")
                && mPresenter.getDevice().getCloudDevice().getIsShared() != 1) {
            companyArea.setVisibility(View.VISIBLE);
        } else {
            companyArea.setVisibility(View.GONE);
        }
        mPresenter.setSelectAll(true);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_function_share_list);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceShareListPresenter(this, this, this);
    }

    @Override
    protected void initView() {
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.device_function_share);

        ImageView leftBtn = (ImageView) findViewById(R.id.title_left_image);
        leftBtn.setBackgroundResource(R.drawable.title_btn_back);
        leftBtn.setOnClickListener(this);

        ImageView rightBtn = (ImageView) findViewById(R.id.title_right_image);
        rightBtn.setBackgroundResource(R.drawable.title_add_btn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);

        sharedUserText = (TextView) findViewById(R.id.share_shared_user);
        shareListView = (ScrollListView) findViewById(R.id.share_list);

        companyArea = findViewById(R.id.share_company_area);
        companyListView = (ScrollListView) findViewById(R.id.share_company_list);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.share_list_srl);
        refreshLayout.setOnRefreshListener(this);
        // Load-more is off, so only pull-to-refresh triggers onRefresh.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);

        hasDataView = findViewById(R.id.share_list_has_data);
        noDataView = findViewById(R.id.share_list_no_data);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareFriendInfo userInfo;
        // A user share returned by DeviceAddShareActivity. The account is masked with
        // getSecretEmail before storing. Share type "0" marks a user entry and "1" a company
        // entry. The entry always joins the friend list, but joins the pending list only under the
        // same test that shows the company area.
        if (217 == requestCode && 20000 == resultCode) {//增加分享
            String shareAccount = data.getStringExtra("gx_new_account");
            String userId = data.getStringExtra("gx_new_userid");
            userInfo = new ShareFriendInfo();
            userInfo.setAccount(StringHelper.getSecretEmail(shareAccount));
            userInfo.setUserId(userId);
            userInfo.setShareType("0");
            mPresenter.getFriendList().add(userInfo);
            if (ProviderManager.getAppProvider().getCloudType() == 101
                    && mPresenter.getDevice().getCloudDevice().hasAbility("DHPenetrate")
                    && mPresenter.getDevice().getCloudDevice().getIsShared() != 1) {
                mPresenter.getPendingFriends().add(userInfo);
            }
            sharedListAdapter.setData(mPresenter.getFriendList());
            sharedListAdapter.notifyDataSetChanged();
            showEmptyState(mPresenter.getFriendList().size() > 0);
        } else if (218 == requestCode && 20000 == resultCode) {
            String userId = data.getStringExtra("deposit_userId");
            String companyId = data.getStringExtra("deposit_companyId");
            String companyName = data.getStringExtra("deposit_companyName");
            userInfo = new ShareFriendInfo();
            userInfo.setUserId(userId);
            userInfo.setCompanyId(companyId);
            userInfo.setCompanyName(companyName);
            userInfo.setDepositStatus("0");
            userInfo.setShareType("1");
            // The company adapter is pointed at the selected list only when that list was empty
            // before this add; otherwise only notifyDataSetChanged runs below.
            if (mPresenter.getSelectedFriends().size() == 0) {
                mPresenter.getSelectedFriends().add(userInfo);
                mPresenter.getPendingFriends().add(userInfo);
                sharedCompanyAdapter.setData(mPresenter.getSelectedFriends());
            } else {
                mPresenter.getSelectedFriends().add(userInfo);
                mPresenter.getPendingFriends().add(userInfo);
            }
            sharedCompanyAdapter.notifyDataSetChanged();
            showEmptyState(mPresenter.getPendingFriends().size() > 0);
        } else if (219 == requestCode && 20000 == resultCode) {
            String userId = data.getStringExtra("deposit_userId");
            String companyId = data.getStringExtra("deposit_companyId");
            String companyName = data.getStringExtra("deposit_companyName");
            for (ShareFriendInfo selectedInfo : mPresenter.getSelectedFriends()) {
                if (selectedInfo.getCompanyId().equals(companyId)) {
                    selectedInfo.setDepositStatus("0");
                }
            }
            for (ShareFriendInfo pendingInfo : mPresenter.getPendingFriends()) {
                if ("1".equals(pendingInfo.getShareType()) && pendingInfo.getCompanyId().equals(companyId)) {
                    pendingInfo.setDepositStatus("0");
                }
            }
            sharedCompanyAdapter.notifyDataSetChanged();
            showEmptyState(mPresenter.getPendingFriends().size() > 0);
        } else if (requestCode == 124 && resultCode == RESULT_OK) {
            String companyId = data.getStringExtra("companyId");
            String companyName = data.getStringExtra("companyName");
            LogHelper.d("blue", "CaptureActivity.shareCompany, companyId = " + companyId, null);
            LogHelper.d("blue", "CaptureActivity.shareCompany, companyId = " + companyName, null);
            Intent intent = new Intent(this, DeviceDepositActivity.class);
            intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
            intent.putExtra("companyId", companyId);
            intent.putExtra("companyName", companyName);
            intent.putExtra("operateType", "1");
            goToActivityForResult(intent, 218);
        } else if (requestCode == 220 && resultCode == RESULT_OK) {
            ShareFriendInfo cancelShare = (ShareFriendInfo) data.getSerializableExtra("cancelShare");
            for (int index = 0; index < mPresenter.getPendingFriends().size(); index++) {
                if ("1".equals(mPresenter.getPendingFriends().get(index).getShareType())) {
                    if (mPresenter.getPendingFriends().get(index).getCompanyId().equals(cancelShare.getCompanyId())) {
                        mPresenter.getPendingFriends().remove(index);
                        break;
                    }
                }
            }

            for (int index = 0; index < mPresenter.getSelectedFriends().size(); index++) {
                if (mPresenter.getSelectedFriends().get(index).getCompanyId().equals(cancelShare.getCompanyId())) {
                    mPresenter.getSelectedFriends().remove(index);
                    break;
                }
            }

            showSearchResult(mPresenter.getSelectedFriends());

            showEmptyState(mPresenter.getPendingFriends().size() > 0);
        }
    }

    /**
     * Reports the current sizes of both adapters' data under RESULT_CANCELED; the back button and
     * the back key both end here.
     */
    protected void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("CurrentShareNum", sharedListAdapter.getData().size());
        intent.putExtra("CurrentDepositNum", sharedCompanyAdapter.getData().size());
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (R.id.title_left_image == vId) {
            finishWithResult();
        } else if (R.id.title_right_image == vId) {
            //当分享或寄存的最大数量时，提示
            if(mPresenter.getPendingFriends().size() >= 6){
                if((ProviderManager.getAppProvider().getCloudType() == 101)
                        && mPresenter.getDevice().getCloudDevice().hasAbility("DHPenetrate")){
                    showToastInfo(R.string.deposit_or_share_max,Toast.LENGTH_SHORT);
                }else {
                    showToastInfo(R.string.device_function_add_share_max,Toast.LENGTH_SHORT);
                }
                return;
            }
            // For devices that allow share-deposit, report "DHPenetrate" and are not shared to
            // this account, the add button may show an option popup instead of going straight to
            // the add-share screen.
            if (ProviderManager.getDMSSLocalDataProvider().isShareDepositEnabled()
                    && mPresenter.getDevice().getCloudDevice().hasAbility("DHPenetrate")
                    && mPresenter.getDevice().getCloudDevice().getIsShared() != 1) {
                // The popup shows unless the app is a custom edition with cloud type 100; in that
                // one case the add-share screen opens directly.
                if (!ProviderManager.getAppProvider().isCustomEdition() || (ProviderManager.getAppProvider().getCloudType() != 100)) {
                    PopWindowFactory popWindowFactory = new PopWindowFactory();
                    popWindowFactory.createPopWindow(DeviceShareListActivity.this, PopWindowFactory.PopWindowType.OPTION6);
                }else {
                    Intent intent = new Intent(this, DeviceAddShareActivity.class);
                    intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
                    intent.putExtra("shareUsers", mPresenter.getFriendList());
                    goToActivityForResult(intent, 217);
                }

            } else {
                Intent intent = new Intent(this, DeviceAddShareActivity.class);
                intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
                intent.putExtra("shareUsers", mPresenter.getFriendList());
                goToActivityForResult(intent, 217);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that the caller always receives the list counts from
        // finishWithResult.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            // Opens the same add-share screen as the title button, with the same request 217.
            if (DMSSCommonEvent.SHARE_TO_OTHER_USER.equals(event.getCode())) {
                Intent intent = new Intent(this, DeviceAddShareActivity.class);
                intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
                intent.putExtra("shareUsers", mPresenter.getFriendList());
                goToActivityForResult(intent, 217);
            } else if (DMSSCommonEvent.SHARE_TO_OTHER_COMPANY.equals(event.getCode())) {
                // A custom edition with cloud type 100 gets a non-cancelable UpdateTipDialog
                // instead of the company scan.
                if(ProviderManager.getAppProvider().isCustomEdition() && (ProviderManager.getAppProvider().getCloudType() == 100)){
                    UpdateTipDialog updateTipDialog = new UpdateTipDialog(this);
                    updateTipDialog.setCancelable(false);
                    updateTipDialog.show(getSupportFragmentManager(), "UpdateTipDialog");
                }else {
                    //当分享或寄存的最大数量时，提示
                    if(mPresenter.getSelectedFriends().size() >= 1){
                        showToastInfo(R.string.deposit_only_one, Toast.LENGTH_SHORT);
                        return;
                    }
                    //检查相机权限
                    if(HiPermission.checkPermission(this,Manifest.permission.CAMERA)) {
                        Intent intent = new Intent(DeviceShareListActivity.this, CaptureActivity.class);
                        intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
                        intent.putExtra("companySharedEntities", mPresenter.getSelectedFriends());
                        intent.putExtra("type", "shareCompany");
                        startActivityForResult(intent, 124);
                    }else {
                        // The app name for the rationale text comes from the "app_name" manifest
                        // meta-data, and stays empty if the package lookup fails.
                        String app_name = "";
                        try {
                            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                            app_name = applicationInfo.metaData.getString("app_name");
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        String permissionRationStr = String.format(getString(R.string.permission_camera_tips), app_name);
                        new CommonAlertDialog.Builder(this)
                                .setMessage(permissionRationStr)
                                .setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        HiPermission.create(DeviceShareListActivity.this)
                                                .checkSinglePermission(Manifest.permission.CAMERA,
                                                        new PermissionCallback() {
                                                            @Override
                                                            public void onClose() {
                                                            }

                                                            @Override
                                                            public void onFinish() {
                                                            }

                                                            @Override
                                                            public void onDeny(String permission, int position) {
                                                                // The scanner still opens after the refusal toast,
                                                                // with the same extras as the granted path.
                                                                showToastInfo(R.string.permission_refused_tips, Toast.LENGTH_SHORT);
                                                                Intent intent = new Intent(DeviceShareListActivity.this, CaptureActivity.class);
                                                                intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
                                                                intent.putExtra("companySharedEntities", mPresenter.getSelectedFriends());
                                                                intent.putExtra("type", "shareCompany");
                                                                startActivityForResult(intent, 124);
                                                            }

                                                            @Override
                                                            public void onGuarantee(String permission, int position) {
                                                                Intent intent = new Intent(DeviceShareListActivity.this, CaptureActivity.class);
                                                                intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
                                                                intent.putExtra("companySharedEntities", mPresenter.getSelectedFriends());
                                                                intent.putExtra("type", "shareCompany");
                                                                startActivityForResult(intent, 124);
                                                            }
                                                        });
                                    }
                                })
                                .show();
                    }
                }
            } else if (DMSSCommonEvent.SHARE_MODIFY_PERMISSION.equals(event.getCode())) {
                // no action for permission changes
            } else if (DMSSCommonEvent.SHARE_DEPOSIT_CANCEL.equals(event.getCode())) {
                // Opens the cancel-reason screen for the presenter's current entry. Its RESULT_OK
                // reply is handled under request 220 in onActivityResult.
                Intent cancelIntent = new Intent();
                cancelIntent.setClass(this, DeviceDepositCancelReasonActivity.class);
                cancelIntent.putExtra("shareFriendInfo", mPresenter.getCurrentFriend());
                cancelIntent.putExtra("deviceSN", mPresenter.getDevice().getIp());
                goToActivityForResult(cancelIntent, 220);
            } else if (DMSSCommonEvent.SHARE_DEPOSIT_CONTINUE.equals(event.getCode())) {
                // These last three events act on the presenter's current entry through presenter
                // calls; the string "3" is passed through to updateFriendName as given.
                mPresenter.removeFriend(mPresenter.getCurrentFriend());
            } else if (DMSSCommonEvent.SHARE_DEPOSIT_REPEAT.equals(event.getCode())) {
                mPresenter.updateFriendName(mPresenter.getCurrentFriend(),"3");
            } else if (DMSSCommonEvent.SHARE_DEPOSIT_DELETE.equals(event.getCode())) {
                mPresenter.selectFriend(mPresenter.getCurrentFriend());
            }
        }
    }

    @Override
    public void onShareCancelled() {
        // Posted to the UI thread so it can be called from any thread. The null check covers a
        // call made before initView has set refreshLayout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(refreshLayout != null)
                    refreshLayout.finishRefresh();
                sharedListAdapter.setRefreshing(false);
                sharedCompanyAdapter.setRefreshing(false);
            }
        });

    }


}
