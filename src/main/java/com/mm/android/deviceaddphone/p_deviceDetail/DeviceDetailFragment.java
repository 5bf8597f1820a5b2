/*
 * Drives the phone form where a new device's details are entered before it is saved. The fragment
 * is the passive view of a model-view-presenter pair. DeviceDetailPresenter, created in
 * initPresenter, reads the form through the get…Input and get…Text methods and controls what is
 * shown through the show…, set… and go… callbacks. Taps in onClick and bus events in
 * onMessageEvent are passed to the presenter rather than handled here. The layout is inflated and
 * wired only on the first onCreateView and is then reused. Two static flags are shared with other
 * pages: AddDeviceHelper.isConnectedDeviceAdd changes the layout and navigation, and
 * DeviceAddInfoCache's safe-mode flag is set before a save started from the title bar or the
 * safe-mode dialog.
 */
package com.mm.android.deviceaddphone.p_deviceDetail;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddbase.constract.DeviceDetailConstract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.helper.ErrorHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.DeviceDetailPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.deviceaddphone.p_aboutDS.AddAboutBellActivity;
import com.mm.android.deviceaddphone.p_aboutDS.AddAboutDSActivity;
import com.mm.android.deviceaddphone.p_timezone.TimeZoneConfigActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.WiredModifyEvent;
import com.mm.android.mobilecommon.mm.bean.DeviceAddInfoCache;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * newInstance builds a raw instance, and initPresenter always assigns a DeviceDetailPresenter, so
 * in practice T is that presenter.
 */
public class DeviceDetailFragment<T extends DeviceDetailConstract.Presenter> extends BaseMvpFragment<T> implements
    DeviceDetailConstract.View, View.OnClickListener {
    /**
     * Request code for the route opened in goModifyPassword, whose result comes back through
     * onActivityResult.
     */
    public static int requestCode = 10086;
    /**
     * Keeps the inflated layout when the view is re-created. While it is non-null, onCreateView
     * reuses it instead of inflating and wiring it again.
     */
    private View rootView;
    private ClearPasswordEditText deviceNameEdit, userNameEdit, passwordEdit, addressEdit, portEdit;
    private TextView serialNumberText, roomNumText, registerModeText, roomNumReloadText;
    /**
     * These rows are shown or hidden as whole lines of the form. Fields inside a hidden row keep
     * their text, so the getters can still return old values from a row the user cannot see.
     */
    private View snRow, usernameRow, passwordRow, addressRow, portRow, registerModeRow, roomNumRow, checkReasonRow;
    private RelativeLayout deviceNameLayout;
    private View localAddTips;
    private ImageView addWayArrow, roomNumLoading;

    /**
     * Both the back image and the Save text route to onClick. The right image is hidden so only
     * the Save text shows in that slot.
     */
    private void initTitleBar(View root) {
        ImageView leftImage = (ImageView)root.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImage.setOnClickListener(this);
        TextView center = (TextView)root.findViewById(R.id.title_center);
        center.setText(R.string.device_add_title);
        root.findViewById(R.id.title_right_image).setVisibility(View.GONE);
        TextView right = (TextView)root.findViewById(R.id.title_right_text);
        right.setVisibility(View.VISIBLE);
        right.setText(R.string.common_save);
        right.setOnClickListener(this);
    }

    public static Fragment newInstance() {
        return new DeviceDetailFragment();
    }

    @Override
    public String getPortInput() {
        // The text is trimmed, and the initView filter keeps it to digits. It may still be empty,
        // and it is not range-checked here.
        return portEdit.getText().toString().trim();
    }

    @Override
    public void goDoorLocalPreview(Bundle b) {
        LogHelper.d("blue", "goDoorLocalPreview", null);
        // Starts door playback with the caller's bundle, posts the refresh event so device lists
        // reload, then finishes the host activity. goDoorCloudPreview, goLocalPreview and
        // goCloudPreview end with the same three steps and differ only in play type or log tag.
        ProviderManager.getDMSSPlayCompatibleProvider().startPlaybackWithContext(b, AppDefine.PlayType.door.ordinal(), getContext());
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void setCheckReasonVisibility(int visibility) {
        checkReasonRow.setVisibility(visibility);
    }

    @Override
    public void showRoomNum(boolean show) {
        // Passing false does nothing, so it never hides the row; hiding goes through
        // setRoomNumVisibility.
        if (show) {
            roomNumRow.setVisibility(View.VISIBLE);
            roomNumText.setText(mPresenter.getRoomNum());
        }
    }

    @Override
    public void goModifyPassword(Bundle b) {
        // Passes the caller's bundle on under seria_param and copies its deviceID entry into the
        // int extra deviceId. Bundle.getInt gives 0 when that key is absent.
        Postcard postcard = ARouter.getInstance().build("/DeviceModule/activity/ ModifyPasswordActivity");
        postcard.withBundle("seria_param", b);
        postcard.withInt("deviceId",b.getInt("deviceID"));
        postcard.navigation(getActivity(), requestCode);
        // When isConnectedDeviceAdd is set, the activity stays open so this page can receive the result.
        // Otherwise it finishes right after navigating.
        if (!AddDeviceHelper.isConnectedDeviceAdd) {
            getActivity().finish();
        }

    }

    @Override
    public void goTimeZoneConfig(DeviceEntity entity) {
        Intent it = new Intent();
        it.putExtra("deviceEntity", entity);
        it.setClass(getActivity(), TimeZoneConfigActivity.class);
        // The fragment itself starts this activity, so the result for request code 0x9c comes back
        // to onActivityResult here and is passed to the presenter.
        startActivityForResult(it, 0x9c);
    }

    @Override
    public void showAboutDs(DeviceEntity entity) {
        String model = AddDeviceModel.getInstance().getModelName();
        // Opens the bell page when the model name contains AddDeviceModel.BELLRING, and the DS
        // page otherwise. For example, a null model name goes to AddAboutDSActivity.
        Intent it = new Intent(getActivity(), model != null && model.contains(AddDeviceModel.BELLRING) ? AddAboutBellActivity.class : AddAboutDSActivity.class);
        it.putExtra("deviceEntity", entity);
        startActivity(it);
    }

    @Override
    public String getRoomNumText() {
        // Reads the room-number text, which is filled from the presenter's getRoomNum.
        return roomNumText.getText().toString().trim();
    }

    @Override
    public String getPasswordInput() {
        // The text is trimmed, so spaces typed at either end of the password are dropped before
        // the presenter reads it.
        return passwordEdit.getText().toString().trim();
    }

    /**
     * Runs once, from the first onCreateView. The account fields are filled here, and kept as typed
     * when a DEVICE_INFO_UPDATE event fills the detail again.
     */
    @Override
    protected void initData() {
        mPresenter.initAddWay();
        mPresenter.fillDetail(false);
        mPresenter.queryRoomNum();
    }

    @Override
    protected void initPresenter() {
        // This is an unchecked cast to T. The presenter receives this fragment as its view and the
        // host activity as context, which is non-null here because onCreateView only runs while
        // the fragment is attached.
        this.mPresenter = (T)new DeviceDetailPresenter(this, getActivity());
    }

    @Override
    protected void initView(View root) {
        initTitleBar(root);
        deviceNameEdit = (ClearPasswordEditText)root.findViewById(R.id.device_edit_name);

        // The first filter gets a pattern matching code points in the listed emoji and symbol
        // blocks. The second caps the name at 50 chars; LengthFilter counts UTF-16 units, so a
        // character outside the basic plane uses two of them.
        deviceNameEdit.setFilters(new InputFilter[] {new WordInputFilter(
            "[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"),
                new InputFilter.LengthFilter(50)});

        serialNumberText = (TextView)root.findViewById(R.id.device_edit_sn);
        snRow = root.findViewById(R.id.sn_row);
        userNameEdit = (ClearPasswordEditText)root.findViewById(R.id.device_edit_user_name);
        usernameRow = root.findViewById(R.id.username_row);
        passwordEdit = (ClearPasswordEditText)root.findViewById(R.id.device_edit_password);
        passwordEdit.setNeedEye(true);
        passwordRow = root.findViewById(R.id.password_row);
        registerModeRow = root.findViewById(R.id.register_mode_row);
        // The row starts clickable, but setRegisterModeEnabled can later disable it and hide its
        // arrow.
        registerModeRow.setOnClickListener(this);
        registerModeText = (TextView)root.findViewById(R.id.register_mode_text);
        addWayArrow = (ImageView)root.findViewById(R.id.device_addway_arrow);
        addressRow = root.findViewById(R.id.address_row);
        portRow = root.findViewById(R.id.port_row);
        addressEdit = (ClearPasswordEditText)root.findViewById(R.id.device_edit_address);
        portEdit = (ClearPasswordEditText)root.findViewById(R.id.device_edit_port);
        // The pattern matches any character that is not an ASCII digit, so the port field is
        // limited to digits.
        portEdit.setFilters(new InputFilter[] {new WordInputFilter("[^0-9]")});

        roomNumRow = root.findViewById(R.id.roomnum_row);
        roomNumText = (TextView)root.findViewById(R.id.device_roomnum_show);

        roomNumLoading = (ImageView)root.findViewById(R.id.detail_roomnum_loading);
        roomNumReloadText = (TextView)root.findViewById(R.id.detail_roomnum_reload);
        // The reload link calls queryRoomNum again through onClick.
        roomNumReloadText.setOnClickListener(this);

        deviceNameLayout = (RelativeLayout)root.findViewById(R.id.rl_device_name);

        checkReasonRow = root.findViewById(R.id.check_reason_row);
        root.findViewById(R.id.check_reason).setOnClickListener(this);

        root.findViewById(R.id.preview_btn).setOnClickListener(this);

        // In the connected-device flow the name row is removed from the layout. The field inside
        // it still exists, and getDeviceNameInput still reads it.
        if (AddDeviceHelper.isConnectedDeviceAdd) {
            deviceNameLayout.setVisibility(View.GONE);
        }

        localAddTips = root.findViewById(R.id.local_add_tips);

    }

    @Override
    public void exitPage(int action) {
        // action 1 asks before leaving the scan flow, and 2 pops this fragment off the back stack.
        // Any other value, such as 0 or 3, finishes the whole host activity.
        if (action == 1) {
            CommonAlertDialog.Builder build = new CommonAlertDialog.Builder(getActivity());
            build.setMessage(R.string.device_add_exit_tips);
            build.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    // Only confirming leaves, through AddDeviceHelper.exitScanFragment. The cancel
                    // listener below does nothing further.
                    AddDeviceHelper.exitScanFragment(getFragmentManager());
                }
            });
            build.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {

                }
            });
            build.show();
        } else if (action == 2) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }

    }

    @Override
    public String getDeviceNameInput() {
        // The name is trimmed, so a name made only of spaces reaches the presenter as an empty
        // string.
        return deviceNameEdit.getText().toString().trim();
    }

    @Override
    public void setRegisterModeEnabled(boolean enable) {
        // When disabled, the row shows no arrow and takes no taps, so onClick cannot open the
        // add-mode dialog.
        if (enable) {
            addWayArrow.setVisibility(View.VISIBLE);
            registerModeRow.setEnabled(true);
        } else {
            addWayArrow.setVisibility(View.GONE);
            registerModeRow.setEnabled(false);
        }
    }

    @Override
    public void goSoftApWifiConfig() {
        AddDeviceHelper.showSoftApStep4WifiConfig(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees every result first, including 0x9c from goTimeZoneConfig, and only
        // then does the base class handle it.
        mPresenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            // The title back button lets the presenter decide how to leave, rather than finishing here.
            mPresenter.goBack();
        } else if (id == R.id.title_right_text) {
            // Each Save tap turns safe mode back on before saving, so an earlier "continue" choice
            // from handleSafeModeResult does not carry over to a new attempt.
            hideSoftKeyBoard();
            DeviceAddInfoCache.newInstance().setIsToUseSafeMode(true);
            mPresenter.saveDevice();
        } else if (id == R.id.register_mode_row) {
            AddDeviceHelper.showDeviceAddModeDialog(this);
        } else if (id == R.id.detail_roomnum_reload) {
            // showRoomNumStatus makes this link visible only for status -1, so a reload is offered
            // only after a failed query.
            mPresenter.queryRoomNum();
        } else if (id == R.id.check_reason) {
            AddDeviceHelper.showVtoAbnormal(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // This is cleared on every call, including when the cached view is reused.
        isDestoryView = false;
        // A cached view may still be attached to its old parent. A View can have only one parent,
        // and adding it to the new container would throw, so it is detached first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // This runs on the first creation only, in the order presenter, views, data. That
            // order makes mPresenter non-null and binds every field before initData asks the
            // presenter to load.
            rootView = inflater.inflate(R.layout.device_edit_phone, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onMessageEvent(BaseEvent e) {
        super.onMessageEvent(e);
        if (e instanceof AddDeviceEvent) {
            if (AddDeviceEvent.DEVICE_INFO_UPDATE.equals(e.getCode())) {
                mPresenter.fillDetail(true);
            } else if (AddDeviceEvent.DEVICE_DETAIL_BACK.equals(e.getCode()) && isViewActive()) {
                LogHelper.d("blue", "DEVICE_DETAIL_BACK", null);
                mPresenter.goBack();
            } else if (AddDeviceEvent.ABOUT_DS_BACK.equals(e.getCode())) {
                LogHelper.d("blue", "ABOUT_DS_BACK DeviceDetailFragment", null);
                mPresenter.onAboutDsBack(((AddDeviceEvent)e).getBundle());
            }

        } else if (e instanceof LoginSuccessEvent && isViewActive() && isVisible()) {
            // After a login succeeds, and only while this page is active and visible, the save is
            // retried 500 ms later. The retry runs through a Handler created on the thread that
            // delivers the event, and the safe-mode flag is left as it is.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.saveDevice();
                }
            }, 500);
        } else if (e instanceof WiredModifyEvent) {
            // A wired-modify event sends the user to the same soft-AP Wi-Fi step as
            // goSoftApWifiConfig.
            AddDeviceHelper.showSoftApStep4WifiConfig(this);
        }
    }



    @Override
    public String getSerialNumberText() {
        // Reads the serial-number text set by showAddressRows in mode 0.
        return serialNumberText.getText().toString().trim();
    }

    @Override
    public void showRegisterMode(int registerMode) {
        // Each known mode sets its label. An unknown value leaves the previous label in place.
        if (registerMode == AddDeviceModel.MODE_IP_DOMAIN) {
            registerModeText.setText(R.string.ip_domian);
        } else if (registerMode == AddDeviceModel.MODE_P2P) {
            registerModeText.setText(R.string.p_to_p);
        } else if (registerMode == AddDeviceModel.MODE_DDNS) {
            registerModeText.setText(R.string._ddns);
        } else if (registerMode == AddDeviceModel.MODE_QUICK_DDNS) {
            registerModeText.setText(R.string.quick_ddns);
        } else if (registerMode == AddDeviceModel.MODE_IP) {
            registerModeText.setText(R.string.device_add_detail_mode_ip);
        }
    }

    @Override
    public void goDoorCloudPreview(Bundle b) {
        LogHelper.d("blue", "goDoorCloudPreview", null);
        ProviderManager.getDMSSPlayCompatibleProvider().startPlaybackWithContext(b, AppDefine.PlayType.door.ordinal(), getContext());
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();

    }

    @Override
    public void showLongToast(final int messageId) {
        // The toast is posted to the UI thread, so callers on other threads can use this method.
        // It uses the shared custom layout, centred on screen, with the message set on that
        // layout's own TextView.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getActivity(), messageId, Toast.LENGTH_LONG);
                View layout = getActivity().getLayoutInflater().inflate(com.mm.android.mobilecommon.R.layout.toast_layout, null);
                TextView text = (TextView)layout.findViewById(com.mm.android.mobilecommon.R.id.toast_text);
                text.setText(messageId);
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    public void showLoginError(final int errorCode, final int leftCount) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg;
                // The error code chooses the dialog. Any code not listed falls to the default
                // branch, a short toast with ErrorHelper's message.
                switch (errorCode) {
                    case 0x80000064:
                    case 0x80000065:
                    case 0x80000075:
                    case 201:
                    case 202:
                    case 217:
                        // 登录失败 剩余登录次数
                        if (leftCount > 0 && leftCount <= 5) {
                            msg = String.format(getActivity().getResources().getString(R.string.device_add_login_error_count),
                                leftCount, leftCount);
                            new CommonAlertDialog.Builder(getActivity()).setMessage(msg).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener(){
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            msg = ErrorHelper.getErrorMessage(errorCode, getActivity());
                            new CommonAlertDialog.Builder(getActivity()).setMessage(msg).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener(){
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                        break;
                    case 220:
                        // gx兼容模式登陆
                        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.gx_login_with_compatible_mode_fail).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog d, int which) {
                                d.dismiss();
                            }
                        }).show(true);
                        break;
                    case 199:
                        // 安全模式不支持，询问升级还是继续
                        new CommonAlertDialog.Builder(getActivity())
                            .setMessage(R.string.login_device_safe_mode_not_surpport)
                            .setCancelable(false)
                            .setNegativeButton(R.string.login_device_safe_mode_upgrade, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    handleSafeModeResult(dialog, which);
                                }
                            }).setPositiveButton(R.string.login_device_safe_mode_continue, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    handleSafeModeResult(dialog, which);
                                }
                            }).
                            show(true);
                        break;

                    case 0x80000068:
                    case 205:
                        //设备为锁定状态
                        new CommonAlertDialog.Builder(getActivity())
                                .setMessage(R.string.device_add_lock_tag)
                                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {

                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                     break;
                    default:
                        showToastInfo(ErrorHelper.getErrorMessage(errorCode, getActivity()), Toast.LENGTH_SHORT);
                }
            }
        });

    }

    /**
     * A which value of 1 retries the save with safe mode off. Any other value leaves the flag as
     * it is and only opens a second dialog.
     */
    public void handleSafeModeResult(CommonAlertDialog dialog, int which) {
        if (1 == which) {
            // 继续登录
            dialog.dismiss();
            // The flag is cleared before saveDevice so the retry is sent without safe mode. The
            // next Save tap in onClick sets it back to true.
            DeviceAddInfoCache.newInstance().setIsToUseSafeMode(false);
            mPresenter.saveDevice();
        } else {
            // 提示如何升级
            new CommonAlertDialog.Builder(getActivity())
                    .setMessage(R.string.login_device_how_to_upgrade)
                    .setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog12, int which2) {
                            dialog12.dismiss();
                        }
                    }).show(true);
        }
    }


    @Override
    public void goDeviceList() {
        LogHelper.d("blue", "goDeviceList", null);
        // Posts the refresh event, then the device-manager start event, and only then finishes the
        // activity.
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        new DMSSCommonEvent(DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START).notifyEvent();
        getActivity().finish();
    }

    @Override
    public void showAddressRows(int mode, String content) {
        // Mode 0 shows the serial row, mode 1 shows the address and port rows, and mode 2 shows
        // the address row alone. Any other value changes nothing. content goes only into the field
        // of the shown row, so the other field keeps its old text.
        if (mode == 0) {
            snRow.setVisibility(View.VISIBLE);
            addressRow.setVisibility(View.GONE);
            portRow.setVisibility(View.GONE);
            serialNumberText.setText(content);
        } else if (mode == 1) {
            snRow.setVisibility(View.GONE);
            addressRow.setVisibility(View.VISIBLE);
            portRow.setVisibility(View.VISIBLE);
            addressEdit.setText(content);
        } else if (mode == 2) {
            snRow.setVisibility(View.GONE);
            addressRow.setVisibility(View.VISIBLE);
            portRow.setVisibility(View.GONE);
            addressEdit.setText(content);
        }

    }

    @Override
    public String getUserNameInput() {
        return userNameEdit.getText().toString().trim();
    }

    @Override
    public void showAccountInfo(String userName, String password) {
        // Both fields are overwritten, so any text the user typed is replaced.
        userNameEdit.setText(userName);
        passwordEdit.setText(password);
    }

    @Override
    public void goGatePreview(Bundle b) {

        LogHelper.d("blue", "goArc3000GatePreview", null);
        // Opens the gate page class supplied by the device provider with the bundle, then posts
        // the refresh event and finishes, as the preview methods do.
        goToActivity(ProviderManager.getDMSSDeviceCompatibleProvider().getArc3000GateActivityClass(),
                b);
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void showLoginTipDialog(final int accountType) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                // Types 0, 1 and 2 each choose a message. Any other value still shows the dialog,
                // with no message set.
                switch (accountType) {
                    case 0:
                        builder.setMessage(R.string.add_device_only_p2p_way_unlogined_tips);
                        break;
                    case 1:
                        builder.setMessage(R.string.add_device_only_account_unlogined_tips);
                        break;
                    case 2:
                        builder.setMessage(R.string.add_device_type_error_unlogined_tips);
                        break;
                    default:
                        break;
                }
                // The dialog cannot be cancelled, so the user must choose login or cancel.
                builder.setCancelable(false)
                        .setPositiveButton(R.string.door_db_tip_go_login,
                                new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog,
                                                        int which) {
                                        // Before the login page opens, the SaaS service is
                                        // initialised with the account id and the app's
                                        // versionName. A fixed string is used if the package
                                        // lookup fails. The stored user name and password are then
                                        // copied into the app provider, so the array must hold at
                                        // least two entries.
                                        String accountId = ProviderManager.getAppProvider().getAccountId();
                                        String ua = "";
                                        try {
                                            PackageInfo info = getActivity().getPackageManager().getPackageInfo(
                                                    getActivity().getPackageName(), 0);
                                            ua = info.versionName;
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                            ua = "2.60";
                                        }
                                        ProviderManager.getSaasService().init(accountId, "phone", "", "", "", ua, 1);
                                        String[] account = ProviderManager.getUserProvider().getUserNameAndPassword();
                                        ProviderManager.getAppProvider().setLoginInfo(account[0], account[1]);
                                        Postcard postcard = ARouter.getInstance().build("/UserModule/activity/UserLoginActivity");
                                        postcard.withInt("from", 11);
                                        // greenChannel makes ARouter skip its interceptors for
                                        // this jump. The login page receives 11 under "from".
                                        postcard.greenChannel();
                                        postcard.navigation(getActivity());
                                    }
                                })
                        .setNegativeButton(R.string.common_cancel,
                                new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog,
                                                        int which) {
                                        dialog.cancel();
                                    }
                                });
                builder.show();
            }
        });

    }

    @Override
    public void goLocalPreview(Bundle channelBundle) {
        LogHelper.d("blue", "goLocalPreview", null);
        ProviderManager.getDMSSPlayCompatibleProvider().startPlaybackWithContext(channelBundle, AppDefine.PlayType.preview.ordinal(), getContext());
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void setRoomNumVisibility(int roomNumVisibility) {
        // Making the room row visible also hides the username and password rows. Any other value
        // changes only the room row and never brings those two rows back.
        roomNumRow.setVisibility(roomNumVisibility);
        if (roomNumVisibility == View.VISIBLE) {
            usernameRow.setVisibility(View.GONE);
            passwordRow.setVisibility(View.GONE);
        }
    }

    @Override
    public void goCloudPreview(Bundle channelBundle) {
        LogHelper.d("blue", "goCloudPreview", null);
        ProviderManager.getDMSSPlayCompatibleProvider().startPlaybackWithContext(channelBundle, AppDefine.PlayType.preview.ordinal(), getContext());
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void showRoomNumStatus(int status) {
        // Status 2 shows the loading image and restarts its animation from the first frame,
        // because stop followed by start resets an AnimationDrawable. Status 1 shows the
        // presenter's room number, and -1 shows the reload link. Other values leave the row
        // unchanged.
        if (status == 2) {
            roomNumLoading.setVisibility(View.VISIBLE);
            roomNumReloadText.setVisibility(View.GONE);
            roomNumText.setVisibility(View.GONE);
            AnimationDrawable animDpw = (AnimationDrawable)roomNumLoading.getBackground();
            animDpw.stop();
            animDpw.start();
        } else if (status == 1) {
            roomNumLoading.setVisibility(View.GONE);
            roomNumReloadText.setVisibility(View.GONE);
            roomNumText.setVisibility(View.VISIBLE);
            roomNumText.setText(mPresenter.getRoomNum());
        } else if (status == -1) {
            roomNumLoading.setVisibility(View.GONE);
            roomNumReloadText.setVisibility(View.VISIBLE);
            roomNumText.setVisibility(View.GONE);
        }
    }

    @Override
    public void goAlarmBox(Bundle channelBundle) {
        LogHelper.d("blue", "goAlarmbox", null);
        CommonHelper.notifyDMSSCommonEvent(
                DMSSCommonEvent.OTHER_ALARMBOX_PAGE_START);
        // Posts the alarm-box start event and opens the page through the main provider with
        // request code 4, then posts the refresh event and finishes.
        ProviderManager.getDMSSMainProvider().openPageForResult(getActivity(),
                channelBundle, 4);
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void goDoorAccessPreview(Bundle b) {
        LogHelper.d("blue", "goDoorAccessPreview", null);
        CommonHelper.notifyDMSSCommonEvent(
                DMSSCommonEvent.OTHER_DOORACCESS_PAGE_START);
        // The flag is written into the caller's own bundle before that bundle is passed on with
        // code 14.
        b.putBoolean("play_show_settings", false);
        ProviderManager.getDMSSMainProvider().openPageForResult(getActivity(),
                b, 14);
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void setUserNameRowVisibility(int visibility) {
        usernameRow.setVisibility(visibility);
    }

    @Override
    public void setOnlineState(boolean isOnline) {
        // true hides the mode, serial, address, port, username and password rows. false changes
        // nothing, so this method never shows those rows again.
        if (isOnline){
            registerModeRow.setVisibility(View.GONE);
            snRow.setVisibility(View.GONE);
            addressRow.setVisibility(View.GONE);
            portRow.setVisibility(View.GONE);
            usernameRow.setVisibility(View.GONE);
            passwordRow.setVisibility(View.GONE);
        }
    }

    @Override
        public String getAddressInput() {
        // Reads the address field set by showAddressRows in modes 1 and 2.
        return addressEdit.getText().toString().trim();
    }
}
