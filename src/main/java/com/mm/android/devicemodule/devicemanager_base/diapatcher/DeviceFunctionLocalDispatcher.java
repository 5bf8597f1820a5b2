/*
 * Runs device-setting actions for a device view and turns their asynchronous results into view
 * calls or page launches. Each public entry point shows a wait dialog, then starts a background
 * query (cloud upgrade check, remote-config capabilities, alarm-box schedule or sound, alarm
 * outputs, disable-linkage config). Its result comes back through a listener method or a handler.
 * Remote configuration joins two parallel queries on a two-party barrier whose action opens the
 * config page. Alarm outputs are gathered by a chain of callbacks, each of which records its part
 * in one shared AllAlarmOutInfo and starts the next query. The upgrade flow keeps the last check
 * result in fields so that later taps can reuse it or wait for a check still running.
 */
package com.mm.android.devicemodule.devicemanager_base.diapatcher;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.CFG_CAP_EVENTMANAGER_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE;
import com.company.NetSDK.NET_IN_CHECK_CLOUD_UPGRADER;
import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.company.NetSDK.NET_OUT_GET_CLOUD_UPGRADER_STATE;
import com.company.NetSDK.SDK_TSECT;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceFunctionCombineConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceFunctionCombinePresenter;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeLatestActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.LocalUpgradeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.SoundSpinnerActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekDetectTimeListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.QueryAlarmCapsTaskEx;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.TeleConfigListActivity;
import com.mm.android.mobilecommon.cache.DeviceAbilityCache;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AllAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.alarmbox.GetAlarmBoxScheduleTask;
import com.mm.buss.alarmbox.GetAlarmBoxSoundTask;
import com.mm.buss.alarmbox.SetAlarmBoxSoundTask;
import com.mm.buss.cctv.alarmout.AlarmOutModule;
import com.mm.buss.commonmodule.device.CloudUpdateQueryProgress;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;

import org.jetbrains.annotations.Nullable;

import rx.Observable;

/**
 * Generic over the view contract so any DeviceFunctionCombineConstract.View can receive results.
 * It implements the listener interfaces of the alarm-box tasks, the alarm-output module and the
 * alarm-caps query, so it acts as their callback target.
 */
public class DeviceFunctionLocalDispatcher<T extends DeviceFunctionCombineConstract.View>
        implements GetAlarmBoxScheduleTask.OnGetAlarmBoxScheduleListener,
        GetAlarmBoxSoundTask.OnGetAlarmBoxSoundTaskListener,
        SetAlarmBoxSoundTask.OnSetAlarmBoxSoundTaskListener,
        AlarmOutModule.AlarmOutCallBack,QueryAlarmCapsTaskEx.OnQueryAlarmCapsResultListenerEx{

    /**
     * Weak, so the dispatcher does not keep the view alive. Every use calls get() again, and only
     * getLocalUpgrade's handler and queryDisableLinkageState check it for a cleared reference.
     */
    protected WeakReference<T> viewRef;

    /**
     * Two parties; goRemoteConfig creates a new one on each call, and its action runs once both
     * capability results have arrived.
     */
    private CyclicBarrier remoteConfigBarrier; // 远程配置，查能力的异步Barrier
    /**
     * Four parties; getAlarmOutInfo resets it before each alarm-output query.
     */
    private CyclicBarrier alarmOutBarrier = new CyclicBarrier(4);
    /**
     * Accumulates one alarm-output query round. getAlarmOutInfo replaces it, and each chain
     * callback sets its own flag, data and result code on it.
     */
    private AllAlarmOutInfo alarmOutInfo = new AllAlarmOutInfo();
    /**
     * Reused across remote-config runs; an extra put in one run stays until the same key is
     * written again.
     */
    private Intent resultIntent = new Intent(); // 远程配置跳转携带参数
    /**
     * Set to false by a failed capability query. The barrier action resets it to true after
     * showing the failure toast, so the next attempt starts clean.
     */
    private boolean remoteConfigResult = true;
    /**
     * Supplies the device, channel count and XVR check used when building intents and queries.
     */
    private DeviceFunctionCombinePresenter presenter;
    /**
     * This latch is recreated by each getLocalUpgrade check and released when that check completes
     * and finds the view alive.
     */
    CountDownLatch upgradeStateLatch = new CountDownLatch(1);
    /**
     * True from the start of getLocalUpgrade until its handler runs with a live view;
     * goLocalUpgrade waits on the latch while it is set.
     */
    private boolean localUpgradeStateInProgress = false;
    /**
     * True after a successful upgrade check, false after a failed one; lets goLocalUpgrade reuse
     * the last result instead of querying again.
     */
    boolean hasLocalUpgradeState = false;
    /**
     * Written by the check's worker thread from the SDK's last error. One specific value selects
     * the "not supported" toast instead of the generic failure.
     */
    int lastErrorCode = -1;
    /**
     * Output of the last successful check; emState 0 or 1 leads to the latest-version page, any
     * other state to the progress query.
     */
    NET_OUT_CHECK_CLOUD_UPGRADER  cloudUpgradeInfo;

    /**
     * The handler argument is not stored.
     */
    public DeviceFunctionLocalDispatcher(T view, DeviceFunctionCombinePresenter pr, Handler handler) {
        this.viewRef = new WeakReference<>(view);
        this.presenter = pr;
    }

    /**
     * Queries the event-manager capabilities on a worker thread and records in resultIntent
     * whether disabling linkage by time section is unsupported. Then it joins remoteConfigBarrier
     * as one of its two parties. The Handler is built on the calling thread's looper, so
     * handleMessage runs there.
     */
    private void checkEventManagerSupport(final Device device) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 1){
                    Boolean support = (Boolean) msg.obj;
                    // Supported only if the device reports it and the presenter sees an XVR. For
                    // example, support true on a non-XVR device stores notSupportEventManager =
                    // true.
                    resultIntent.putExtra("notSupportEventManager", !(support && presenter.isXvrDevice()));

                }else{
                    resultIntent.putExtra("notSupportEventManager", true);
                }
                // The barrier is awaited on a new thread so the handler's looper thread is not
                // blocked while the other party is pending.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogHelper.d("blue", "mRemoteCyclicBarrier 2", null);
                            remoteConfigBarrier.await();
                        } catch (BrokenBarrierException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        };

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {


                CFG_CAP_EVENTMANAGER_INFO eventNodeCapabilityInfo = new CFG_CAP_EVENTMANAGER_INFO();

                // Receives the raw reply that ParseData then decodes into the capability struct.
                char[] szOutBuffer = new char[1024*10];
                Integer error = new Integer(0);

                boolean support = false;
                boolean ret = INetSDK.QueryNewSystemInfo(LoginModule.instance().getLoginHandle(device).handle,"eventManager.getCaps",0,szOutBuffer,error,5000);
                if (ret) {
                    ret = INetSDK.ParseData("eventManager.getCaps", szOutBuffer, eventNodeCapabilityInfo, null);
                    if(!ret){
                        LogHelper.d("gdmss", "INetSDK.ParseData CFG_CAP_CMD_EVENTMANAGER error", null);
                    }else {
                        // Only the value 1 counts as supported; any other value leaves support
                        // false.
                        support = (eventNodeCapabilityInfo.nSupportDisableLinkageTimeSection == 1);
                        LogHelper.d("gdmss", "nSupportDisableLinkageTimeSection is :" + eventNodeCapabilityInfo.nSupportDisableLinkageTimeSection, null);
                    }
                }else{
                    LogHelper.d("gdmss", "INetSDK.QueryNewSystemInfo CFG_CAP_CMD_EVENTMANAGER error", null);
                }
                // Sends what = 1 on every path, carrying false when the query or the parse failed.
                if (getHander() != null) {
                    getHander().obtainMessage(1, support).sendToTarget();
                }
            }
        };

        RxThread thread = new RxThread();
        thread.createThread(task);
    }

    /**
     * Rewrites an end time of 24:00 to 23:59, for example "08:00 - 24:00" becomes "08:00 - 23:59".
     * A 24:00 start is left as is, and null or empty input is returned unchanged. It expects the
     * "HH:MM - HH:MM" form that buildWeekTimeMap produces.
     */
    @Nullable
    private String normalizeTimeRange(String timeString) {
        if (StringUtils.notNullNorEmpty(timeString) && timeString.contains("24:00")) {
            String[] timeArray = timeString.split(" - ");
            if (timeArray[1].equals("24:00")) {
                timeString = timeArray[0] + " - 23:59";
            }
        }
        return timeString;
    }

    /**
     * Converts the schedule grid into a map keyed by day index 0 to 6, each holding six sections.
     * For example, an enabled section 9:00 to 17:30 becomes a bean with true and "09:00 - 17:30".
     * It reads stuTimeSection as at least 7 by 6.
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildWeekTimeMap(NET_CFG_ARMSCHEDULE_INFO alarmboxCapabilityInfo) {
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> map = new HashMap<>();
        SDK_TSECT[][] times = alarmboxCapabilityInfo.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            ArrayList<DetectWeekTimeBean> timeArray = new ArrayList<>();
            for (int j = 0; j < 6; j++) {
                // Locale.US keeps the zero-padded digits ASCII on any device locale.
                String time = String.format(Locale.US, "%02d:%02d - %02d:%02d", new Object[]{times[i][j].iBeginHour, times[i][j].iBeginMin, times[i][j].iEndHour, times[i][j].iEndMin});
                timeArray.add(new DetectWeekTimeBean(times[i][j].bEnable, normalizeTimeRange(time)));
            }
            map.put(i, timeArray);
        }
        return map;
    }

    /**
     * Shows the wait dialog, runs one cloud-upgrade progress query and then always opens
     * LocalUpgradeActivity. stout_state tells the page whether stout holds a valid state, and the
     * current cloudUpgradeInfo goes along as upgradeInfo.
     */
    final void queryUpgradeProgress(Device device){
        LogHelper.d("blue", "getUpgradeProgress first", null);
        this.viewRef.get().showProgressDialog(com.mm.android.devicemodule.R.string.common_msg_wait, false);
        new CloudUpdateQueryProgress(device, 0, new CloudUpdateQueryProgress.QueryCloudUpdateProgressListener() {
            @Override
            public void onUpgradeProgress(int result, int errorCode, NET_OUT_GET_CLOUD_UPGRADER_STATE out_get_cloud_upgrader_state) {
                DeviceFunctionLocalDispatcher.this.viewRef.get().hideProgressDialog();
                Intent intent = new Intent();
                if (result == 0) {
                    LogHelper.d("blue", "getUpgradeProgress first state = " + out_get_cloud_upgrader_state.emState + ", progress = " + out_get_cloud_upgrader_state.nProgress, null);
                    intent.putExtra("stout", out_get_cloud_upgrader_state);
                    intent.putExtra("stout_state", true);
                } else {
                    LogHelper.d("blue", "CloudUpdateQueryProgress failed", null);
                    intent.putExtra("stout_state", false);
                }
                intent.putExtra("upgradeInfo", cloudUpgradeInfo);
                intent.putExtra("deviceId", device.getId());
                DeviceFunctionLocalDispatcher.this.viewRef.get().startPage(intent, LocalUpgradeActivity.class);
            }
        }).execute(new String[0]);
    }

    /**
     * Chooses among three paths. If a check is running, it waits for that check on a background
     * thread. If an earlier check succeeded, it acts on the stored result at once. Otherwise it
     * starts a new check that navigates when it finishes.
     */
    public void goLocalUpgrade(final Device device) {
        LogHelper.d("blue", "mIsGetLocalUpgradeState = " + localUpgradeStateInProgress, null);
        if(localUpgradeStateInProgress) {
            viewRef.get().showProgressDialog(R.string.common_msg_wait,false);
            // Created on the calling thread so queryUpgradeProgress can be posted back there
            // instead of running on the waiting thread.
            final Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The latch has count 1 and is recreated for each check, so this waits
                        // for the check in progress.
                        upgradeStateLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    viewRef.get().hideProgressDialog();
                    // The check that just finished failed, so a toast is shown and no page opens.
                    if(!hasLocalUpgradeState){
                        if (lastErrorCode == -2147483569) {
                            viewRef.get().showToastInfo(R.string.livepreview_function_paas_not_support, 0);
                        } else {
                            viewRef.get().showToastInfo(R.string.common_msg_get_cfg_failed, 0);
                        }

                    } else {
                        // States 0 and 1 open the latest-version page with the trimmed old
                        // version; any other state, or a null result, goes to the progress query.
                        if(cloudUpgradeInfo != null && (cloudUpgradeInfo.emState == 0 || cloudUpgradeInfo.emState == 1)){
                            Intent intent = new Intent();
                            intent.putExtra("currentVersion", (new String(cloudUpgradeInfo.szOldVersion)).trim());
                            viewRef.get().startPage(intent, CloudUpgradeLatestActivity.class);
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    queryUpgradeProgress(device);
                                }
                            });
                            return;
                        }
                    }
                }
            }).start();
        } else {
            // Reuses the stored result without asking the device again.
            if(hasLocalUpgradeState){
                if(cloudUpgradeInfo != null) {
                    int emState = cloudUpgradeInfo.emState;
                    if(emState == 0 || emState == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("currentVersion", (new String(cloudUpgradeInfo.szOldVersion)).trim());
                        viewRef.get().startPage(intent, CloudUpgradeLatestActivity.class);
                        return;
                    }

                }

                // Also reached when the stored result is null.
                queryUpgradeProgress(device);
            } else {
                viewRef.get().showProgressDialog(R.string.common_msg_wait,false);
                // With showResult true, the check's handler does the navigation or shows the error
                // toast.
                getLocalUpgrade(device,true);
            }
        }
    }

    /**
     * Starts two capability queries in parallel: the alarm-caps task, whose result arrives in
     * onGetAlarmBoxSoundCaps, and checkEventManagerSupport. Both put extras on resultIntent and
     * then await the barrier, so the page opens only after both are in.
     */
    public void goRemoteConfig(final Device device) {
        viewRef.get().showProgressDialog(R.string.common_msg_wait,false);
        // 远程配置需要查询一些能力，使用Barrier去保证异步接口同步处理
        remoteConfigBarrier = new CyclicBarrier(2, new Runnable() {

            @Override
            public void run() {
                LogHelper.d("blue", "mRemoteCyclicBarrier 3 mRemoteConfigResult = " + remoteConfigResult, null);
                viewRef.get().hideProgressDialog();
                if (remoteConfigResult) {
                    // Device id, channel count and device are added last, next to the capability
                    // extras both queries have put.
                    resultIntent.putExtra("id",presenter.getDevice().getId());
                    resultIntent.putExtra("channelNum", presenter.getChannelNum());
                    resultIntent.putExtra("device",presenter.getDevice());
                    // Opened for a result with request code 204, and the caller handles the answer
                    // under that code.
                    viewRef.get().openPageForResult(resultIntent, 204, TeleConfigListActivity.class);
                } else {
                    viewRef.get().showToastInfo(R.string.common_msg_get_cfg_failed, 0);
                    remoteConfigResult = true;
                }
            }
        });
        LogHelper.d("blue", "goRemoteConfig start", null);
        // THREAD_POOL_EXECUTOR lets this AsyncTask run in parallel instead of queuing behind
        // others on the default serial executor.
        new QueryAlarmCapsTaskEx(device, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        this.checkEventManagerSupport(device);
    }

    /**
     * Navigates through ARouter with the device in a bundle under "seria_param" and the channel
     * under "integer_param"; the route path is used exactly as written.
     */
    public void goWiredCommon(int channel, Device device){
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        Postcard postcard = ARouter.getInstance().build("/DeviceModule/activity/ WiredCommonActivity");
        postcard.withBundle("seria_param", bundle);
        postcard.withInt("integer_param", channel);
        postcard.navigation();
    }

    /**
     * Applies only to XVR devices or single-channel devices; other devices get no call back. A
     * cached ArmDisArm ability reports 0 at once. Otherwise the capability query decides, and a
     * success is cached so later calls skip the query.
     */
    public void queryXVRProtectState(final Device device){
        if(device == null){
            return;
        }
        if ((presenter.isXvrDevice()) || device.getChannelCount() == 1) {
            if (DeviceAbilityCache.newInstance().hasAbility(device.getId(), "ArmDisArm")) {
                LogHelper.d("blue", "queryXVRProtectStateCap cache", null);
                viewRef.get().showStreamType(0);
            } else {
                RxThread thread = new RxThread();
                thread.createThread(new Observable.OnSubscribe() {
                    @Override
                    public void call(Object subscriber) {
                        LogHelper.d("blue", "queryXVRProtectStateCap start", null);
                        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                        int result = 0;
                        // A zero login handle means no session, so it reports -1 without querying.
                        if (handle.handle != 0) {
                            CFG_CAP_EVENTMANAGER_INFO eventNodeCapabilityInfo = new CFG_CAP_EVENTMANAGER_INFO();
                            char[] szOutBuffer = new char[1024];
                            Integer error = new Integer(0);
                            boolean ret = INetSDK.QueryNewSystemInfo(handle.handle, "eventManager.getCaps", 0, szOutBuffer, error, 5000);
                            // Short-circuit order matters: parsing runs only after a successful
                            // query. Any failure, or a device reporting nSupportDisableLinkage of
                            // 0, gives -1.
                            if (!ret || !INetSDK.ParseData("eventManager.getCaps", szOutBuffer, eventNodeCapabilityInfo, null) || eventNodeCapabilityInfo.nSupportDisableLinkage == 0) {
                                result = -1;
                            }
                        }else{
                            result = -1;
                        }
                        if (viewRef.get() != null) {
                            LogHelper.d("blue", "queryXVRProtectStateCap",null);
                            viewRef.get().showStreamType(result);
                            if (result == 0) {
                                DeviceAbilityCache.newInstance().setAbility(device.getId(), "ArmDisArm");
                                LogHelper.d("blue", "queryXVRProtectStateCap set",null);
                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * The wait dialog shown here is hidden in onSoundSet.
     */
    public void setAlarmBoxSound(int type, Device device) {
        viewRef.get().showProgressDialog(R.string.common_msg_wait,false);
        SetAlarmBoxSoundTask task = new SetAlarmBoxSoundTask(device, this, type);
        task.execute(new String[0]);
    }

    /**
     * Does a read-modify-write of the disable-linkage config on channel -1. Only bEnable changes,
     * so the other fields go back as the device returned them. The outcome is reported as
     * showTimeout(0) on success or -1 on a missing login, a failed read or a failed write.
     */
    public void setDisableLinkage(final boolean isChecked,final Device device) {
        this.viewRef.get().showProgressDialog(R.string.common_msg_wait,false);
        RxThread thread = new RxThread();
        thread.createThread(new Observable.OnSubscribe() {
            @Override
            public void call(Object subscriber) {
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                if (handle.handle == 0) {
                    viewRef.get().showTimeout(-1);
                    return;
                }
                NET_CFG_DISABLE_LINKAGE info = new NET_CFG_DISABLE_LINKAGE();
                boolean ret = INetSDK.GetConfig(handle.handle, 9300, -1, info, 5000, null);
                if (ret) {
                    info.bEnable = isChecked;
                    ret = INetSDK.SetConfig(handle.handle, 9300, -1, info, 5000, null, null);
                    if (ret) {
                        viewRef.get().showTimeout(0);
                    } else {
                        viewRef.get().showTimeout(-1);
                    }

                } else {
                    int error = INetSDK.GetLastError();
                    LogHelper.d("blue", "error = " + error, null);
                    viewRef.get().showTimeout(-1);
                }
            }
        });
    }

    /**
     * Last step of the alarm-output chain. It marks light mode only for a successful, non-empty
     * list, always records the result code and then hands the whole accumulated info to the view.
     */
    @Override
    public void onAlarmHornInfo(final int result, final ArrayList<AlarmHornInfo> allAlarmHornInfo) {
        new Thread(new Runnable() {
            public void run() {
                if (result == 0 && allAlarmHornInfo != null && allAlarmHornInfo.size() > 0) {
                    alarmOutInfo.setHasAlarmLightMode(true);
                    alarmOutInfo.setAlarmLightOutStates(allAlarmHornInfo);
                }
                alarmOutInfo.setAlarmLightModeResult(result);
                viewRef.get().showAlarmOutInfo(alarmOutInfo);
            }
        }).start();
    }

    /**
     * Hides the wait dialog from getAlarmBoxSchedule. On success it opens the weekly time page
     * with the schedule map and device, marked "type_alarm_box". A success with a null schedule or
     * device opens nothing, and an error shows the provider's tip for the result code.
     */
    @Override
    public void onScheduleLoaded(int result, NET_CFG_ARMSCHEDULE_INFO alarmboxCapabilityInfo) {
        viewRef.get().hideProgressDialog();
        if (result == 0) {
            if (presenter.getDevice() != null && alarmboxCapabilityInfo != null) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("type", "type_alarm_box");
                bundle.putSerializable("time", this.buildWeekTimeMap(alarmboxCapabilityInfo));
                bundle.putSerializable("device", presenter.getDevice());
                intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
                viewRef.get().startPage(intent, WeekDetectTimeListActivity.class);
            }
        } else {
            viewRef.get().showToastInfo(ProviderManager.getErrorTipProvider().getErrorTip(ProviderManager.getAppProvider().getAppContext(), result, ""), 0);
        }

    }

    /**
     * Either records the alarm-box capability extras or marks the run as failed. In both cases it
     * then joins the barrier, because the barrier action that hides the dialog runs only after
     * both parties arrive.
     */
    @Override
    public void onGetAlarmBoxSoundCaps(int result, int channelCount, boolean supportArmingLight, int alarmBoxInCount, int alarmBoxOutCount, ArrayList<Integer> alarmBoxInArr, ArrayList<Integer> alarmBoxOutArr) {
        if (result != 0) {
            remoteConfigResult = false;
        } else {
            resultIntent.putExtra("ioCount", channelCount);
            resultIntent.putExtra("hasFlash", supportArmingLight);
            resultIntent.putExtra("alarmBoxInCount", alarmBoxInCount);
            resultIntent.putExtra("alarmBoxOutCount", alarmBoxOutCount);
            resultIntent.putExtra("alarmBoxInArr", alarmBoxInArr);
            resultIntent.putExtra("alarmBoxOutArr", alarmBoxOutArr);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.d("blue", "mRemoteCyclicBarrier 1", null);
                    remoteConfigBarrier.await();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Offers three levels (close, middle, high) and preselects index inputType - 1. For example,
     * inputType 1 selects close and 3 selects high. The picker opens with eventId 154 and request
     * code 118.
     */
    @Override
    public void onSoundLoaded(int result, int inputType) {
        viewRef.get().hideProgressDialog();
        if (result == 0) {
            ArrayList<String> list = new ArrayList<>();
            list.addAll(Arrays.asList(new String[]{ProviderManager.getAppProvider().getAppContext().getString(R.string.alarmbox_config_sound_close), ProviderManager.getAppProvider().getAppContext().getString(R.string.alarmbox_config_sound_middle), ProviderManager.getAppProvider().getAppContext().getString(R.string.alarmbox_config_sound_high)}));
            ArrayList<Integer> arrayList = new ArrayList<>();
            arrayList.add(Integer.valueOf(inputType - 1));
            Intent intent = new Intent();
            intent.putExtra("title", ProviderManager.getAppProvider().getAppContext().getString(R.string.alarmbox_config_sound));
            intent.putStringArrayListExtra("item_titles", list);
            intent.putIntegerArrayListExtra("item_selected_ids", arrayList);
            intent.putExtra("eventId", 154);
            viewRef.get().openPageForResult(intent, 118, SoundSpinnerActivity.class);
        } else {
            viewRef.get().showToastInfo(ProviderManager.getErrorTipProvider().getErrorTip(ProviderManager.getAppProvider().getAppContext(), result, ""), 0);
        }

    }

    /**
     * The set result code is passed straight to showLanguage.
     */
    @Override
    public void onSoundSet(int result) {
        viewRef.get().hideProgressDialog();
        viewRef.get().showLanguage(result);
    }

    /**
     * Reached when the mode query fell back to the switch-mode state query. It records switch mode
     * when the array is non-empty, then continues the chain with the alarm-box output query.
     */
    @Override
    public void onAlarmOutStateInfo(final int result, final ALARM_CONTROL[] alarmControls) {
        new Thread(new Runnable() {
            public void run() {
                if (result == 0 && alarmControls != null && alarmControls.length > 0) {
                    alarmOutInfo.setHasSwithMode(true);
                    alarmOutInfo.setAlarmCtrol(alarmControls);
                }
                alarmOutInfo.setSwithModeResult(result);
                AlarmOutModule.getInstance().queryAlarmboxAlarmOut(presenter.getDevice());
            }
        }).start();
    }

    @Override
    public void onAlarmControlResult(int result, ALARM_CONTROL[] alarmControls) {

    }

    @Override
    public void onTriggerModeInfo(int result, TRIGGER_MODE_CONTROL[] triggerModeControls) {

    }

    /**
     * One specific error result means three-mode is not available. The chain then goes to the
     * switch-mode state query, and no three-mode result is recorded. Any other result is recorded,
     * and the chain moves straight to the alarm-box output query.
     */
    @Override
    public void onAlarmOutModeInfo(final int result, final TRIGGER_MODE_CONTROL[] alarmTriggerControls) {
        if (result == -2147483569) {
            AlarmOutModule.getInstance().queryAlarmOutState(presenter.getDevice());
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                // For example, result 0 with two controls sets hasThreeMode and stores both; a
                // failure leaves the flag unset but still records the code.
                if (result == 0 && alarmTriggerControls != null && alarmTriggerControls.length > 0) {
                    alarmOutInfo.setHasThreeMode(true);
                    alarmOutInfo.setAlarmTriggerMode(alarmTriggerControls);
                }
                alarmOutInfo.setThreeModeResult(result);
                AlarmOutModule.getInstance().queryAlarmboxAlarmOut(presenter.getDevice());
            }
        }).start();
    }

    /**
     * The wait dialog is hidden in onScheduleLoaded.
     */
    public void getAlarmBoxSchedule(Device device) {
        viewRef.get().showProgressDialog(R.string.common_msg_wait,false);
        new GetAlarmBoxScheduleTask(device, this).execute();
    }

    /**
     * The wait dialog is hidden in onSoundLoaded.
     */
    public void getAlarmBoxSound(Device device) {
        viewRef.get().showProgressDialog(R.string.common_msg_wait,false);
        new GetAlarmBoxSoundTask(device, this).execute();
    }

    /**
     * Starts a new alarm-output round. The fresh accumulator keeps flags from an earlier round out
     * of this one, and registering this instance as callback must happen before the first query.
     */
    public void getAlarmOutInfo(Device device) {
        viewRef.get().showProgressDialog(R.string.common_msg_wait,false);
        this.alarmOutInfo = new AllAlarmOutInfo();
        this.alarmOutBarrier.reset();
        AlarmOutModule.getInstance().setCallBack(this);
        AlarmOutModule.getInstance().queryAlarmOutMode(device);
    }

    /**
     * Runs one cloud-upgrade check on a worker thread and reports it from a handler on the calling
     * thread's looper. A new latch is stored in upgradeStateLatch before the task starts, so
     * goLocalUpgrade waits on the check that is current. With showResult false it only updates the
     * stored state and the view's check result.
     */
    public void getLocalUpgrade(final Device device , final boolean showResult) {
        LogHelper.d("blue", "getLocalUpgrade",null);
        final CountDownLatch latch = new CountDownLatch(1);
        this.upgradeStateLatch = latch;
        this.localUpgradeStateInProgress = true;
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (viewRef == null || viewRef.get() == null) {
                    LogHelper.d("blue", "getLocalUpgrade mView is null",null);
                } else {
                    viewRef.get().hideProgressDialog();
                    localUpgradeStateInProgress = false;
                    if (msg.what == 1) {
                        hasLocalUpgradeState = true;
                        cloudUpgradeInfo = (NET_OUT_CHECK_CLOUD_UPGRADER) msg.obj;
                        LogHelper.d("blue", "szOldVersion = " + new String(cloudUpgradeInfo.szOldVersion).trim(),null);
                        LogHelper.d("blue", "szNewVersion = " + new String(cloudUpgradeInfo.szNewVersion).trim(),null);
                        viewRef.get().showUpgradeCheckResult(true , cloudUpgradeInfo);
                        if(showResult) {
                            if (cloudUpgradeInfo.emState == 0 || cloudUpgradeInfo.emState == 1) {
                                Intent intent = new Intent();
                                intent.putExtra("currentVersion", (new String(cloudUpgradeInfo.szOldVersion)).trim());
                                viewRef.get().startPage(intent, CloudUpgradeLatestActivity.class);
                                // The latch is released here before returning.
                                latch.countDown();
                                return;
                            } else {
                                // Progress query starts, then control falls through to release the
                                // latch below.
                                queryUpgradeProgress(device);
                            }
                        }
                    } else {
                        viewRef.get().showUpgradeCheckResult(false , null);
                        if(showResult) {
                            if (lastErrorCode == -2147483569) {
                                viewRef.get().showToastInfo(R.string.livepreview_function_paas_not_support, 0);
                            } else {
                                viewRef.get().showToastInfo(R.string.common_msg_get_cfg_failed, 0);
                            }
                        }

                        LogHelper.d("blue", "getLocalUpgrade failed",null);
                        // Cleared so that the next goLocalUpgrade runs a fresh check instead of
                        // reusing a failure.
                        hasLocalUpgradeState = false;
                    }

                    latch.countDown();
                }

            }
        };

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                NET_IN_CHECK_CLOUD_UPGRADER pIn = new NET_IN_CHECK_CLOUD_UPGRADER();
                NET_OUT_CHECK_CLOUD_UPGRADER pOut = new NET_OUT_CHECK_CLOUD_UPGRADER();
                boolean result = INetSDK.CheckCloudUpgrader(LoginModule.instance().getLoginHandle(device).handle, pIn, pOut, 5000);
                LogHelper.d("blue", "getLocalUpgrade ret = " + result + ", errorCode = " + INetSDK.GetLastError(),null);
                // Written before the message is sent, so the handler reads the error code of this
                // check.
                lastErrorCode = INetSDK.GetLastError();
                // pOut is sent even on failure, but the handler reads it only when what is 1.
                handler.obtainMessage(result ? 1 : 0, pOut).sendToTarget();
            }
        };
        RxThread thread = new RxThread();
        thread.createThread(task);
    }

    /**
     * Records alarm-box outputs when the list is non-empty, then continues the chain with the
     * light alarm-output query. That query is given the localized horn label from the view's
     * context.
     */
    @Override
    public void onAlarmboxAlarmOutInfo(final int result, final ArrayList<AlarmboxAlarmOutInfo> alarmboxInfos) {
        new Thread(new Runnable() {
            public void run() {
                if (result == 0 && alarmboxInfos != null && alarmboxInfos.size() > 0) {
                    alarmOutInfo.setHasAlarmboxMode(true);
                    alarmOutInfo.setExAlarmOutputStates(alarmboxInfos);
                }
                alarmOutInfo.setAlarmboxModeResult(result);
                AlarmOutModule.getInstance().queryLightAlarmOut(presenter.getDevice(), viewRef.get().getContextInfo().getString(R.string.alarm_out_horn));
            }
        }).start();
    }

    /**
     * Reads the disable-linkage config and reports through showPtzPosition as (status, enabled).
     * It sends (-1, -1) with no login or on a failed read, (0, 1) when enabled and (0, 0) when
     * disabled. A cleared view reference skips the report.
     */
    public void queryDisableLinkageState(final Device device) {
        RxThread thread = new RxThread();
        thread.createThread(new Observable.OnSubscribe() {
            @Override
            public void call(Object subscriber) {
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                if (handle.handle == 0) {
                    if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().showPtzPosition(-1, -1);
                    }
                } else {
                    NET_CFG_DISABLE_LINKAGE pstuConfig = new NET_CFG_DISABLE_LINKAGE();
                    boolean ret = INetSDK.GetConfig(handle.handle, 9300, -1, pstuConfig, 5000, null);
                    if (ret) {
                        if (pstuConfig.bEnable) {
                            if (viewRef != null && viewRef.get() != null) {
                                viewRef.get().showPtzPosition(0, 1);
                            }
                        } else {
                            if (viewRef != null && viewRef.get() != null) {
                                viewRef.get().showPtzPosition(0, 0);
                            }
                        }
                    } else {
                        if (viewRef != null && viewRef.get() != null) {
                            viewRef.get().showPtzPosition(-1, -1);
                        }
                    }
                }
            }
        });
    }
}
