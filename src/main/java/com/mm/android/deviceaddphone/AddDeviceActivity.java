/*
 * Runs the device-adding wizard inside one activity, showing each page as a fragment in a single
 * container. initData clears the shared AddDeviceModel, reads the integer "addWay" extra from the
 * launching intent and opens the first page for that way. After that, pages change in three ways:
 * the presenter calls showStep or showErrorCode, event-bus messages arrive through onMessageEvent,
 * and back presses go to handleBackExit, which checks the fragment now in the container.
 * AddDeviceModel.getInstance() is the state all of these share, holding the add way, device type,
 * config-started flag and soft-AP login handle. A BindWifiDispatcher is registered at the end of
 * initData and unregistered in onDestroy.
 */
package com.mm.android.deviceaddphone;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.INetSDK;
import com.mm.android.deviceaddbase.constract.AddDeviceActivityConstract;
import com.mm.android.deviceaddbase.dispatcher.BindWifiDispatcher;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.AddDeviceActivityPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.deviceaddphone.p_cloudImport.CloudDeviceImportFragment;
import com.mm.android.deviceaddphone.p_deivceType.AddDeviceTypeSelectFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep1GuideFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep3UnPairFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep4PairingFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep5PairFailedFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep5PairSuccessFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_init.InitCloudAccessFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchNoWifiFragment;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep2Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep3Fragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1GuideFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2AutoWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep3EditInfoFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep4WifiConfigFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep5ShowWifiListFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep7ConfirmNetFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.LogHelper;

/**
 * Registers this activity under an ARouter path, so other modules can open it by that path without
 * a class reference.
 */
@Route(path = "/deviceaddmodule/activity/AddDeviceActivity")
public class AddDeviceActivity<T extends AddDeviceActivityConstract.Presenter> extends BaseMvpFragmentActivity<T> implements AddDeviceActivityConstract.View {

    /**
     * Created and registered as the last step of initData and unregistered in onDestroy, so it
     * lives for the whole activity.
     */
    private BindWifiDispatcher wifiDispatcher;

    @Override
    protected void initView() {
    }

    @Override
    protected void initLayout() {
        // The layout supplies the adddevice_framelayout container that handleBackExit reads to
        // find the current page.
        setContentView(R.layout.adddevicelayout);
    }

    @Override
    protected void initPresenter() {
        // Whatever T is, the concrete presenter is always an AddDeviceActivityPresenter bound to
        // this view; the cast to T is unchecked.
        mPresenter = (T) new AddDeviceActivityPresenter<>(this);
    }

    @Override
    protected void initData() {
        // The model is reached through getInstance, so it outlives this activity; resetting first
        // stops the add way, device type or login handle of an earlier flow from leaking into this
        // one.
        AddDeviceModel.reset();
        Intent intent = getIntent();
        // Defaults to -1 when the extra is absent; no branch below matches -1, so no first page is
        // opened, though the wifi dispatcher is still registered.
        int way = intent.getIntExtra("addWay", -1);
        if (way == 100) {
            AddDeviceModel.getInstance().setAddWay(100);
            AddDeviceHelper.showAddScan(getSupportFragmentManager());
            // The gateway device is optional and only read for the scan (100) and type-list (101) entries.
            if (intent.hasExtra("aboutGateDevice")) {
                AddDeviceModel.getInstance().setAboutGateDevice((DeviceEntity) intent.getSerializableExtra("aboutGateDevice"));
            }
        } else if (way == 101) {
            AddDeviceModel.getInstance().setAddWay(101);
            // a gateway's part is picked from the detector list
            AddDeviceModel.getInstance().setAboutGateDevice((DeviceEntity) intent.getSerializableExtra("aboutGateDevice"));
            AddDeviceHelper.showTypeSelectPage(getSupportFragmentManager());
        } else if (way == 102) {
            AddDeviceModel.getInstance().setAddWay(102);
            // checkNetwork decides which online-search page opens: the search itself when it
            // returns true, otherwise the no-wifi page.
            if (mPresenter.checkNetwork(this)) {
                AddDeviceHelper.showOnlineSearch(getSupportFragmentManager());
            } else {
                AddDeviceHelper.showOnlineSearchNoWifi(getSupportFragmentManager());
            }
        } else if (way == 103) {
            // Unlike 100, 101 and 102, this branch does not set an add way, so the model keeps
            // whatever reset left.
            AddDeviceHelper.showCloudDeviceImport(getSupportFragmentManager());
        } else if (way == 104) {
            // Here the presenter reads the intent and picks the page itself; way 104 is also
            // checked in onMessageEvent and handleBackExit, where it finishes the activity instead
            // of restarting the flow.
            mPresenter.parseIntent(getIntent());
        } else if (way == 106) {
            // Only a true "isWired" extra marks the device as wired before the config guide opens;
            // otherwise the device type keeps its reset value.
            if(intent.getBooleanExtra("isWired", false)){
                AddDeviceModel.getInstance().setDeviceType(AddDeviceModel.DEVICE_TYPE_WIRED);
            }
            AddDeviceHelper.showConfigGuidePage(getSupportFragmentManager());
        }
        wifiDispatcher = new BindWifiDispatcher(this);
        wifiDispatcher.register();

    }

    /**
     * Maps a config type to the first page of that method; any value that matches no constant
     * falls to the wired power tip, the same page as CONFIG_TYPE_WIRED.
     */
    @Override
    public void showStep(int step) {
        if(step == AddDeviceModel.CONFIG_TYPE_SMART_CONFIG) {
            AddDeviceHelper.toggleSmartConfigStep0(getSupportFragmentManager());
        } else if (step == AddDeviceModel.CONFIG_TYPE_SOFT_AP) {
            AddDeviceHelper.toggleSoftApStep1Guide(getSupportFragmentManager());
        } else if (step == AddDeviceModel.CONFIG_TYPE_WIRED) {
            AddDeviceHelper.toggleWiredStep1PowerTip(getSupportFragmentManager());

        } else {
            AddDeviceHelper.toggleWiredStep1PowerTip(getSupportFragmentManager());
        }
    }

    @Override
    public void showErrorCode(int errorCode) {
        // The codes reuse the CONFIG_TYPE constants plus -1; any other value leaves the current
        // page as it is.
        if (errorCode == AddDeviceModel.CONFIG_TYPE_SMART_CONFIG) {
            AddDeviceHelper.showSmartConfigError(getSupportFragmentManager());
        } else if (errorCode == AddDeviceModel.CONFIG_TYPE_SOFT_AP) {
            AddDeviceHelper.popSoftApStep1Guide(getSupportFragmentManager());

        } else if (errorCode == -1) {
            AddDeviceHelper.popSmartConfigStep0(getSupportFragmentManager());
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // Runs the base handling first, then reacts only to AddDeviceEvent codes.
        super.onMessageEvent(event);
        if (event instanceof AddDeviceEvent) {
            if (AddDeviceEvent.DEVICE_INFO_UPDATED.equals(event.getCode())) {
                // In way 104 the presenter reloads its data in place; every other way restarts the
                // add flow when device info changes.
                if(AddDeviceModel.getInstance().getAddWay() == 104){
                    mPresenter.initData();
                } else {
                    AddDeviceHelper.restartAddFlow(getSupportFragmentManager());
                }
            } else if (AddDeviceEvent.SELECT_WIRED.equals(event.getCode())) {
                AddDeviceHelper.toggleWiredStep1PowerTip(getSupportFragmentManager());
                // Records the chosen network-config method in the model so later steps know which
                // path is running; the SMART_CONFIG and SOFT_AP branches below do the same for
                // their methods.
                AddDeviceModel.getInstance().setSettingNetConfigWay(AddDeviceModel.CONFIG_TYPE_WIRED);
            } else if (AddDeviceEvent.SELECT_SMART_CONFIG.equals(event.getCode())) {
                AddDeviceHelper.toggleSmartConfigStep0(getSupportFragmentManager());
                AddDeviceModel.getInstance().setSettingNetConfigWay(AddDeviceModel.CONFIG_TYPE_SMART_CONFIG);
            } else if (AddDeviceEvent.SELECT_SOFT_AP.equals(event.getCode())) {
                AddDeviceHelper.toggleSoftApStep1Guide(getSupportFragmentManager());
                AddDeviceModel.getInstance().setSettingNetConfigWay(AddDeviceModel.CONFIG_TYPE_SOFT_AP);
            }
        }
    }

    // Returns true when the back press has been handled for the current page
    protected boolean handleBackExit() {
        // The decision depends only on the current fragment in the container; if none is there, no
        // branch matches and the method returns false, so the default back handling runs.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout);
        // Entry pages close the whole activity. The type-select page counts as an entry only when
        // the add way is 101, because 101 opens directly on it; in other ways it is a later step.
        if (fragment instanceof AddScanFragment || fragment instanceof OnlineSearchFragment
                || (fragment instanceof AddDeviceTypeSelectFragment && 101 == AddDeviceModel.getInstance().getAddWay())
                || fragment instanceof OnlineSearchNoWifiFragment
                || fragment instanceof CloudDeviceImportFragment) {
            finish();
            return true;
        } else if (fragment instanceof AddEditFragment) {
            // No return here, so after the model is cleared the method reaches return false and
            // the default back handling also runs.
            AddDeviceModel.reset();
        } else if (fragment instanceof AddDeviceTypeSelectFragment) {
            // Clears only the chosen device type and then lets the default back handling run, so
            // the rest of the model survives.
            AddDeviceModel.getInstance().setDeviceType("");

        }
        else if (fragment instanceof SoftAPStep5ShowWifiListFragment) {
            // Once configuration has started, leaving needs confirmation; before that, back simply
            // pops to the soft-AP wifi config page.
            if (AddDeviceModel.getInstance().isConfigStarted()) {
                // Both dialogs end the same way, but way 104 finishes the activity while other
                // ways restart the add flow.
                if (AddDeviceModel.getInstance().getAddWay() == 104) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
                    builder.setMessage(R.string.device_add_exit_net_config);
                    builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int whichButton) {
                            // A handle of -1 means no soft-AP login is open. After logout the
                            // field is set back to -1, so a later exit does not log out the same
                            // handle again.
                            long softap_loginhandle = AddDeviceModel.getInstance().getSoftapLoginHandle();
                            LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + softap_loginhandle, null);
                            if (softap_loginhandle != -1) { //用户已登录
                                INetSDK.Logout(softap_loginhandle);
                                LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1", null);
                                AddDeviceModel.getInstance().setSoftapLoginHandle(-1);
                            }
                            finish();
                        }
                    });
                    builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int whichButton) {

                        }
                    });
                    // The dialog is shown asynchronously, and the method still returns true at
                    // once; cancel does nothing, so the user stays on this page.
                    builder.show();
                } else {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
                    builder.setMessage(R.string.device_add_exit_tips);
                    builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int whichButton) {
                            long softap_loginhandle = AddDeviceModel.getInstance().getSoftapLoginHandle();
                            LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + softap_loginhandle, null);
                            if (softap_loginhandle != -1) { //用户已登录
                                INetSDK.Logout(softap_loginhandle);
                                LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1", null);
                                AddDeviceModel.getInstance().setSoftapLoginHandle(-1);
                            }
                            AddDeviceHelper.restartAddFlow(getSupportFragmentManager());
                        }
                    });
                    builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int whichButton) {

                        }
                    });
                    builder.show();
                }
            } else {
                // Runs only when configuration has not started; this pop is the whole back action,
                // and the shared return true below stops the default handling.
                AddDeviceHelper.popSoftApStep4WifiConfig(getSupportFragmentManager());
            }
            return true;
        } else if (fragment instanceof SmartConfigStep1Fragment) {
            AddDeviceHelper.popSmartConfigStep0(getSupportFragmentManager());
            return true;
        } else if (fragment instanceof InitPwdFragment
                || fragment instanceof SoftAPStep3EditInfoFragment
                || fragment instanceof SoftAPStep7ConfirmNetFragment
                || (fragment instanceof SoftAPStep4WifiConfigFragment
                && AddDeviceModel.getInstance().isConfigStarted())
                || fragment instanceof SmartConfigStep3Fragment) {
            // Mid-configuration pages ask before leaving. Unlike the soft-AP list page, no login
            // handle is released here. A SoftAPStep4 page whose configuration has not started does
            // not enter this branch and reaches return false instead.
            if (AddDeviceModel.getInstance().getAddWay() == 104) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
                builder.setMessage(R.string.device_add_exit_net_config);
                builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int whichButton) {
                        finish();
                    }
                });
                builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int whichButton) {
                    }
                });
                builder.show();
            } else {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
                builder.setMessage(R.string.device_add_exit_tips);
                builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int whichButton) {
                        AddDeviceHelper.restartAddFlow(getSupportFragmentManager());
                    }
                });
                builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int whichButton) {

                    }
                });
                builder.show();
            }
            return true;
        } else if (fragment instanceof InitCloudAccessFragment) {
            // Back is consumed with no action, so the user cannot leave the cloud-access page with
            // the back key.
            return true;
        } else if (fragment instanceof SmartConfigStep2Fragment) {
            // This page, and the detail and detector pages below, only post an event and return
            // true; the navigation then depends on whoever handles the event.
            new AddDeviceEvent(AddDeviceEvent.SMART_CONFIG_STEP2_BACK).notifyEvent();
            return true;
        } else if (fragment instanceof DeviceDetailFragment) {
            new AddDeviceEvent(AddDeviceEvent.DEVICE_DETAIL_BACK).notifyEvent();
            return true;
        } else if (fragment instanceof SoftAPStep2AutoWifiErrorFragment || fragment instanceof SoftAPStep2ManualWifiErrorFragment) {
            // Either wifi-error page goes back to the soft-AP guide, where the user can try the
            // connection again.
            AddDeviceHelper.popSoftApStep1Guide(getSupportFragmentManager());
            return true;
        } else if (fragment instanceof SoftAPStep1GuideFragment || fragment instanceof SmartConfigStep0Fragment
                || fragment instanceof WiredStep1PowerTipFragment) {
            if (AddDeviceModel.getInstance().getAddWay() == 104) {
                // Wifi is restored in both branches before leaving the config guide pages; only
                // the destination differs, with way 104 finishing and other ways going back to
                // type selection.
                WifiHelper.restoreWifi(AddDeviceActivity.this);
                finish();
            } else {
                WifiHelper.restoreWifi(AddDeviceActivity.this);
                AddDeviceHelper.backToTypeSelect(getSupportFragmentManager());
            }
            return true;
        } else if (fragment instanceof AddDetectorStep4PairingFragment) {
            // Unlike the other detector pages, this branch does not return true, so after the
            // event is posted the method reaches return false and the default back handling runs
            // too.
            new AddDeviceEvent(AddDeviceEvent.DETECTOR_PAIRING_BACK).notifyEvent();
        } else if (fragment instanceof AddDetectorStep5PairSuccessFragment) {
            new AddDeviceEvent(AddDeviceEvent.DETECTOR_PAIR_SUCCESS_BACK).notifyEvent();
            return true;
        } else if (fragment instanceof AddDetectorStep5PairFailedFragment) {
            new AddDeviceEvent(AddDeviceEvent.DETECTOR_PAIR_FAILED_BACK).notifyEvent();
            return true;
        } else if (fragment instanceof AddDetectorStep1GuideFragment) {
            // The first detector page returns straight to type selection with no event.
            AddDeviceHelper.backToTypeSelect(getSupportFragmentManager());
            return true;
        } else if (fragment instanceof AddDetectorStep3UnPairFragment) {
            new AddDeviceEvent(AddDeviceEvent.DETECTOR_UNPAIR_BACK).notifyEvent();
            return true;
        }
        // Any page not listed here, including an empty container, gets the default back behaviour.
        return false;
    }


    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when handleBackExit did not handle the press.
        if (!handleBackExit()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the dispatcher that initData registered, then lets the base class finish
        // destroying.
        wifiDispatcher.unregister();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the base class's resume handling.
        super.onResume();
    }
}
