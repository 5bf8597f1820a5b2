/*
 * Runs the startup sequence that leads to the main screen. The chain starts only when the
 * presenter reports devices through showDevices: both lists are stored and a message goes to a
 * main-thread handler, which asks for storage permission and then runs the password check. Each
 * later step (password dialog, first-run flag, country selection) either starts an activity and
 * resumes in onActivityResult or calls the next step directly. The chain ends in enterMain, which
 * hands the device lists over through WeakDataHolder and finishes. Separately, initData starts a
 * background thread that copies old snapshot files once.
 */
package com.mm.android.base.devicemain;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.mm.android.base.devicemain.constract.SplashConstract;
import com.mm.android.base.devicemain.presenter.SplashPresenter;
import com.mm.android.base.event.PersonCenterEvent;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.base.views.PwdDialogActivity;
import com.mm.android.base.views.SplashCountrySelectActivity;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.ext.PermissionExtKt;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PageLifeEvent;
import com.mm.logic.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity<T extends SplashConstract.Presenter> extends BaseMvpActivity<T> implements SplashConstract.View{
    /**
     * Request codes matched in onActivityResult: 1 resumes after the password dialog, 2 re-runs
     * the password check, 3 enters main after country selection, and 4 and 10 re-run the country
     * check.
     */
    private static final int REQUEST_CODE_FOR_MSG_PWD = 1;
    private static final int REQUEST_CODE_FOR_INPUT_APP_PWD = 2;
    private static final int REQUEST_CODE_FOR_COUNTRY_SPLASH = 3;
    private static final int REQUEST_CODE_FOR_COUNTRY = 4;
    private static final int REQUEST_CODE_FOR_FINGER_TIPS = 10;
    /**
     * MSG_CHECK_PERMISSION always leads to MSG_CHECK_PWD, whether or not permission was granted.
     */
    private static final int MSG_CHECK_PWD = 1;
    private static final int MSG_CHECK_PERMISSION = 2;
    /**
     * Both lists are set together by storeDevicesAndRequestPermission and published by
     * gotoMainActivity. topDevices takes the presenter's first list and originalDevices its
     * multichannel list.
     */
    private List<Device> originalDevices;
    private List<Device> topDevices;
    /**
     * Bound to the main looper, so the permission request and the password check run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_PWD:
                    checkPassword();
                    break;
                case MSG_CHECK_PERMISSION:
                    String tips = String.format(SplashActivity.this.getString(R.string.permission_storage_tips), UIUtility.getAppName(SplashActivity.this));
                    // A refusal only shows a toast; startup goes on to the password check either
                    // way.
                    PermissionExtKt.requestStoragePermission(SplashActivity.this, tips, granted -> {
                        if (!granted) {
                            Toast.makeText(SplashActivity.this, R.string.permission_refused_tips, Toast.LENGTH_LONG).show();
                        }
                        handler.sendEmptyMessage(MSG_CHECK_PWD);
                        return null;
                    });
                    break;
            }
        }
    };

    @Override
    @PageLifeEvent
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When an existing task is brought to the front, this instance finishes at once instead of
        // repeating the startup chain.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            LogHelper.d("blue", "finish1", null);
            finish();
            return;
        }
        setContentView(com.mm.android.AMCREST2.R.layout.splash);
        // The permission and password chain starts only from showDevices, the callback for this
        // load.
        mPresenter.loadDevices(DeviceConstantHelper.DeviceType.all);
        ImageView splash_width_bottom = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.splash_width_bottom);
        ImageView splash_width = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.splash_width);
        // The alternate style swaps both splash images together.
        if (ProviderManager.getDMSSLocalDataProvider().isAlternateSplashStyle()) {
            splash_width_bottom.setBackgroundResource(R.drawable.splash_width_bottom);
            splash_width.setBackgroundResource(R.drawable.splash_width_image);
        }
        UIUtility.prepareSnapshotDir(this);
    }

    @Override
    public void showDevices(List<Device> deviceList, List<Device> multichannelDevices) {
        saveDevicesIfReady(deviceList, multichannelDevices);
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        startCopyTask();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SplashPresenter<>(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FOR_MSG_PWD) {
            LogHelper.d("blue", "requestCode = 1", null);
            // Below API 21 a result from the password dialog does nothing and the splash stays
            // open. From 21 up, RESULT_OK continues and any other result closes the splash.
            if (Build.VERSION.SDK_INT >= 21) {
                if (resultCode == Activity.RESULT_OK) {
                    checkFirstRun();
                } else {
                    LogHelper.d("blue", "finish4", null);
                    finish();
                }
            }
        } else if (requestCode == REQUEST_CODE_FOR_INPUT_APP_PWD) {
            checkPassword();
        } else if (requestCode == REQUEST_CODE_FOR_COUNTRY_SPLASH) {
            // Main is entered whatever result the country picker returns.
            enterMain();
        } else if (requestCode == REQUEST_CODE_FOR_COUNTRY) {
            checkCountryAndNavigate();
        } else if (requestCode == REQUEST_CODE_FOR_FINGER_TIPS) {
            checkCountryAndNavigate();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty stored country always forces the picker. A pending flag shows the picker unless the
     * compatible provider says to enter main directly. Otherwise the flow goes straight to main.
     * Both first branches clear the pending flag, so a pending prompt is shown at most once.
     */
    private void checkCountryAndNavigate() {
        if ("".equals(SharedPreferUtility.getCountry(this))) {
            SharedPreferUtility.setCountryPending(this, false);
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SplashCountrySelectActivity.class);
            startActivityForResult(intent, REQUEST_CODE_FOR_COUNTRY_SPLASH);
        } else if (SharedPreferUtility.isCountryPending(this)) {
            SharedPreferUtility.setCountryPending(this, false);
            if (ProviderManager.getDMSSCompatibleProvider().shouldEnterMainDirectly()) {
                enterMain();
                return;
            }
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SplashCountrySelectActivity.class);
            startActivityForResult(intent, REQUEST_CODE_FOR_COUNTRY_SPLASH);
        } else {
            enterMain();
        }
    }

    /**
     * Protection is on only when isOpen equals 1. The stored password and its isAes flag go to the
     * dialog, which reports back under REQUEST_CODE_FOR_MSG_PWD. Any other value, including the
     * default 0 when nothing is stored, skips to checkFirstRun.
     */
    private void checkPassword() {
        SharedPreferences sharedPref = getSharedPreferences("dss_password", MODE_PRIVATE);
        String pwd = sharedPref.getString("password", null);
        boolean isAes = sharedPref.getBoolean("isAes", false);
        int pwdIsOpen = sharedPref.getInt("isOpen", 0);
        if (pwdIsOpen == 1) {
            Intent intent = new Intent();
            intent.putExtra("type", 1);
            intent.putExtra("password", pwd);
            intent.putExtra("isAes", isAes);
            intent.setClass(getApplicationContext(), PwdDialogActivity.class);
            startActivityForResult(intent, REQUEST_CODE_FOR_MSG_PWD);
        } else {
            checkFirstRun();
        }
    }

    /**
     * Both branches continue to checkCountryAndNavigate. The first-launch flag is written as true
     * only when this is not a first launch and local data is neither empty nor locked.
     */
    private void checkFirstRun() {
        if (SharedPreferUtility.isFirstLaunch(this) || ProviderManager.getDMSSLocalDataProvider().isLocalDataEmpty() || ProviderManager.getDMSSLocalDataProvider().isLocalDataLocked()) {
            checkCountryAndNavigate();
        } else {
            SharedPreferUtility.setFirstLaunch(this, true);
            checkCountryAndNavigate();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the splash cannot be dismissed while the chain runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Recursively copies every readable file under oldPath into newPath, creating directories as
     * needed. Entries that are missing, not regular files or unreadable are logged and skipped.
     * Any exception is printed and stops the rest of that directory level, while files already
     * copied stay in place.
     */
    private void copyFolder(String oldPath, String newPath) {
        try {
            File newF = new File(newPath);
            // A failed mkdirs is only logged; the file opens that follow then throw and are caught
            // below.
            if (!newF.exists() && !newF.mkdirs()) {
                LogHelper.d("blue", "copyFolder: cannot create directory.", null);
            }
            String[] file = new File(oldPath).list();
            for (int i = 0; i < file.length; i++) {
                // Avoids doubling the separator: with oldPath ".../snapshot/" and entry "a.jpg"
                // the path becomes ".../snapshot/a.jpg".
                File temp = oldPath.endsWith(File.separator) ? new File(oldPath + file[i]) : new File(oldPath + File.separator + file[i]);
                if (temp.isDirectory()) {
                    copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i]);
                    continue;
                } else if (!temp.exists()) {
                    LogHelper.d("blue", "copyFolder:  oldFile not exist.", null);
                    continue;
                } else if (!temp.isFile()) {
                    LogHelper.d("blue", "copyFolder:  oldFile not file.", null);
                    continue;
                } else if (!temp.canRead()) {
                    LogHelper.d("blue", "copyFolder:  oldFile cannot read.", null);
                    continue;
                }

                try (FileInputStream fileInputStream = new FileInputStream(temp);
                     FileOutputStream fileOutputStream = new FileOutputStream(newPath + "/" + temp.getName())) {
                    LogHelper.d("blue", "copyFolder: file name = " + temp.getName(), null);
                    // Copies in 1024-byte chunks and writes only len bytes each time: a 2500-byte
                    // file is read as 1024, 1024 and 452 bytes before read returns -1.
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = fileInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startCopyTask() {
        // Runs off the main thread and apart from the startup chain, so main may open before the
        // copy ends.
        new Thread(() -> copySnapshotFiles()).start();
    }

    private void gotoMainActivity(String position) {
        Bundle bundle = new Bundle();
        bundle.putString("Position", position);
        // The casts require both lists to be ArrayList instances. They are passed under the keys
        // topDevices and originalDevices rather than in the bundle.
        WeakDataHolder.getInstance().saveData("topDevices", (ArrayList<Device>) topDevices);
        WeakDataHolder.getInstance().saveData("originalDevices", (ArrayList<Device>) originalDevices);
        ProviderManager.getDMSSCompatibleProvider().goToMainActivity(this, bundle);
        LogHelper.d("blue", "finish3", null);
        // Finishing removes the splash, so the startup chain does not run again from it.
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Always true, so every showDevices call stores the lists and posts the permission message.
     */
    private boolean canProceed() {
        return true;
    }

    private void saveDevicesIfReady(List<Device> devices, List<Device> multichannelDevices) {
        if (canProceed()) {
            storeDevicesAndRequestPermission(devices, multichannelDevices);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {

        // pwd_protection_right continues to the country check and pwd_protection_cancel closes the
        // splash; other events and codes are ignored.
        if (event instanceof PersonCenterEvent) {
            if ("pwd_protection_right".equals(event.getCode())) {
                checkCountryAndNavigate();
            } else if ("pwd_protection_cancel".equals(event.getCode())) {
                LogHelper.d("blue", "finish5", null);
                finish();
            }
        }
    }

    private void enterMain() {
        SharedPreferUtility.setMainEntered(getApplicationContext(), true);
        SharedPreferences sharedPref = getSharedPreferences("in_memory_position", 0);
        // The position defaults to "-1" when none was saved and is forwarded as the Position
        // bundle extra.
        String position = sharedPref.getString("position", "-1");
        gotoMainActivity(position);
    }


    /**
     * Runs at most once while the copied flag stays set. With a stored country, the snapshot
     * folder on external storage is copied to the app's path before the flag is set. With no
     * country, the flag is set without copying.
     */
    private void copySnapshotFiles() {
        if (!TextUtils.isEmpty(SharedPreferUtility.getCountry(SplashActivity.this))) {
            if (!SharedPreferUtility.isSnapshotCopied(SplashActivity.this)) {
                LogHelper.d("blue", "copy file start", null);
                copyFolder(Environment.getExternalStorageDirectory().getPath() + "/snapshot/", SDCardUtil.getAppSDCardPath() + "/snapshot/");
                LogHelper.d("blue", "copy file over", null);
                SharedPreferUtility.setSnapshotCopied(SplashActivity.this, true);
            }
        } else {
            SharedPreferUtility.setSnapshotCopied(SplashActivity.this, true);
        }
    }

    private void storeDevicesAndRequestPermission(List<Device> deviceList, List<Device> multichannelDevices) {
        // The lists are stored before the message is posted, so they are in place when enterMain
        // later reads them.
        this.topDevices = deviceList;
        this.originalDevices = multichannelDevices;
        handler.sendEmptyMessage(MSG_CHECK_PERMISSION);

    }
}
