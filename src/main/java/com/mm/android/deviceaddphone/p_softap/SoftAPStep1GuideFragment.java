/*
 * Runs the first step of adding a device over its soft-AP hotspot. It shows an illustration and
 * tips chosen by device type, and sends the user to an automatic or a manual Wi-Fi connection
 * screen. The presenter is asked to enable AP mode in initData and later calls showApName with the
 * device type, which picks the image, its size and the tip texts. On "next", the SDK level, GPS
 * state, location permission and the presenter's AP-mode flag together decide which step-2 screen
 * AddDeviceHelper opens. The inflated view is cached in rootView, so initPresenter, initView and
 * initData run once per fragment instance even when the view is recreated.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.Manifest;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.SoftAPStep1Constract;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.SoftAPStep1Presenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.SoftApExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class SoftAPStep1GuideFragment<T extends SoftAPStep1Constract.Presenter> extends SoftAPBaseFragment<T> implements SoftAPStep1Constract.View, View.OnClickListener {

    /**
     * Holds the inflated layout across onCreateView calls so the screen and its state are reused
     * instead of rebuilt.
     */
    private View rootView;
    private ImageView hotspotImage;
    private TextView tipText2;
    private TextView instructionText;
    /**
     * Package-private so the guide popup runnable can read its bottom edge to place the overlay.
     */
    ImageView titleRightImage;
    private TextView tipText1;
    private TextView tipText3;
    private TextView tipText4;
    private TextView changeNetTips;

    /**
     * Shows a full-screen first-time guide overlay under the title's right icon.
     */
    Runnable guidePopRunnable = new Runnable() {
        @Override
        public void run() {

            // Width and height of -1 are MATCH_PARENT, so the popup covers the whole window.
            PopupWindow p = new PopupWindow(-1,-1);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.config_guide_pop, null);
            p.setContentView(view);

            LinearLayout rootView = view.findViewById(R.id.pop_add_root_view);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
            // The overlay's top margin equals the bottom of the title's right icon, so its content
            // starts just below that icon. On the matched device the status bar height is added to
            // correct the offset.
            int bottom = titleRightImage.getBottom();
            if(OSHelper.isHUAWEIGRATL00()){//部分华为12手机标题与状态栏有偏差
                bottom+=UIUtils.getStatusBarHeight(mContext);
            }
            // Adds a 10 dp right margin, converted to pixels for the current screen density.
            layoutParams.setMargins(0,bottom, UIUtils.dp2px(mContext, 10.0f), 0);
            rootView.setLayoutParams(layoutParams);
            p.setAnimationStyle(0);
            // Half-alpha black gives the dimmed backdrop behind the guide.
            p.setBackgroundDrawable(new ColorDrawable(0x80000000));
            p.setOutsideTouchable(false);
            // Tapping the guide content is the way the guide is closed, because outside touches
            // are disabled above.
            view.findViewById(R.id.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    p.dismiss();
                }
            });

            // Any dismissal clears the first-time flag in preferences, so the guide is treated as
            // already seen from then on.
            p.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    DssConfigPreferencesUtils.getInstance(mContext).setFirstTimeConfigNetwork(false);
                }
            });
            p.showAtLocation(view,0,0,0);
        }
    };

    public static Fragment newInstance() {
        return new SoftAPStep1GuideFragment();
    }

    /**
     * Chooses the step-2 screen by SDK level. On API 29 and above it always goes to manual Wi-Fi.
     * On API 23 exactly it asks for WRITE_SETTINGS: denial leads to manual and a grant leads to
     * auto. Every other level goes straight to auto. onClose and onFinish are empty, so closing
     * the dialog without a decision leaves the user on this screen.
     */
    private void requestHotspotPermission() {//6.0以后动态权限处理
        if(Build.VERSION.SDK_INT>=29){//android10以后由于权限不足只能手动
            AddDeviceHelper.showSoftApStep2ManualWifi(SoftAPStep1GuideFragment.this);
        }else if(Build.VERSION.SDK_INT==23){
            HiPermission.create(getActivity())
                    .checkSinglePermission(Manifest.permission.WRITE_SETTINGS, new PermissionCallback() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onDeny(String permission, int position) {
                            AddDeviceHelper.showSoftApStep2ManualWifi(SoftAPStep1GuideFragment.this);
                        }

                        @Override
                        public void onGuarantee(String permission, int position) {
                            AddDeviceHelper.showSoftApStep2AutoWifi(SoftAPStep1GuideFragment.this);
                        }
                    });
        } else {
            AddDeviceHelper.showSoftApStep2AutoWifi(SoftAPStep1GuideFragment.this);
        }

    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: a subclass that binds T to a different presenter type would fail only
        // when mPresenter is used as that type.
        mPresenter = (T) new SoftAPStep1Presenter(this);
    }

    @Override
    protected void initView(View root) {
        View view = root.findViewById(R.id.deivce_soft_ap_step_prepare_title);
        TextView title = view.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);

        ImageView back = view.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_manage_back_btn);
        back.setOnClickListener(this);

        // Starts hidden, but its click listener is already set so the more-options popup works
        // once something makes it visible.
        titleRightImage = root.findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.GONE);
        titleRightImage.setOnClickListener(this);
        titleRightImage.setBackgroundResource(R.drawable.common_nav_more_selector);

        TextView connHotspotButton = root.findViewById(R.id.deivce_soft_ap_step_prepare_next);
        connHotspotButton.setOnClickListener(this);

        hotspotImage = root.findViewById(R.id.softap_step1_hotspot);
        tipText1 = root.findViewById(R.id.softap_step1_tip1);
        tipText2 = root.findViewById(R.id.softap_step1_tip2);
        tipText3 = root.findViewById(R.id.softap_step1_tip3);
        tipText4 = root.findViewById(R.id.softap_step1_tip4);
        instructionText = root.findViewById(R.id.device_soft_ap_step_prepare_instruction);
        changeNetTips = root.findViewById(R.id.change_net_tips);
    }

    @Override
    protected void initData() {
        // AP mode is enabled before the user taps "next", because the next-button handler decides
        // the route from mPresenter.isApModeOn().
        mPresenter.enableApMode();

        // Both branches hide the network-change tip, so its visibility does not depend on the
        // selected popup type.
        if (SoftApExtKt.selectSoftApPopType(getActivity()) == PopWindowFactory.PopWindowType.OPTION4) {
            changeNetTips.setVisibility(View.GONE);
        } else {
            changeNetTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped so a single tap cannot start two permission requests or
        // two navigations.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        // Dispatches on view id. The instruction id only receives clicks after showApName has
        // taken the DS branch, because only that branch registers the listener.
        int id = view.getId();
        if (id == R.id.title_left_image) {
            // Both paths reset Wi-Fi first. When the add way is 104 the whole activity is
            // finished; otherwise only the edit fragment is exited through the fragment manager.
            if (AddDeviceModel.getInstance().getAddWay() == 104) {
                WifiHelper.resetWifi(getActivity());
                getActivity().finish();
            } else {
                WifiHelper.resetWifi(getActivity());
                AddDeviceHelper.exitEditFragment(getFragmentManager());
            }
        } else if (id == R.id.deivce_soft_ap_step_prepare_next) {
            // From API 27 (O_MR1) on, the GPS provider must be on before anything else. If it is
            // off, only a toast is shown and the flow stops here. If it is on, fine location
            // permission is requested, which the inline comment says must come after GPS is
            // enabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!ok) {//选择gps
                    showToastInfo(R.string.add_device_gps_tips, Toast.LENGTH_SHORT);
                } else {//必须要判断允许gps以后弹出权限框
                    HiPermission.create(getActivity())
                            .checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallback() {
                                @Override
                                public void onClose() {

                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onDeny(String permission, int position) {
                                    // Denial and grant run the same logic. With AP mode on, the
                                    // choice falls through to requestHotspotPermission, which
                                    // still varies by SDK level; with it off, the manual Wi-Fi
                                    // screen is shown.
                                    if (mPresenter.isApModeOn()) {
                                        requestHotspotPermission();
                                    } else {//手动
                                        AddDeviceHelper.showSoftApStep2ManualWifi(SoftAPStep1GuideFragment.this);
                                    }
                                }


                                @Override
                                public void onGuarantee(String permission, int position) {
                                    if (mPresenter.isApModeOn()) {
                                        requestHotspotPermission();

                                    } else {//手动
                                        AddDeviceHelper.showSoftApStep2ManualWifi(SoftAPStep1GuideFragment.this);
                                    }

                                }
                            });
                }
            } else if (mPresenter.isApModeOn()) {
                requestHotspotPermission();

            } else {//手动

                AddDeviceHelper.showSoftApStep2ManualWifi(SoftAPStep1GuideFragment.this);
            }

        } else if (id == R.id.title_right_image) {
            SoftApExtKt.showSoftApPopWindow(getActivity());
        } else if (id == R.id.device_soft_ap_step_prepare_instruction) {
            AddDeviceHelper.showSoftApStep1Exception(this);
        }
    }

    /**
     * Left empty on purpose: all view setup happens in onCreateView, so this override does not
     * call the superclass.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // the view is set up in onCreateView
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the inherited destroyed-view flag each time a view is handed back to the
        // framework, including when the cached view is reused.
        isDestoryView = false;
        // A cached view still attached to its old parent must be removed first. Otherwise, when
        // the fragment manager adds it to the new container, Android throws IllegalStateException
        // because the child already has a parent.
        if (rootView != null) {//如果rootView不为空，进行缓存
            //缓存的rootView需要判断是否已经被加了parent，如果有就需要移除
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Presenter creation, view binding and data loading run in this order only on the
            // first inflation. initView must precede initData because initData uses changeNetTips,
            // and initPresenter must precede both because initData calls mPresenter.
            rootView = inflater.inflate(R.layout.device_soft_ap_step1_guide_phone, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    public void showApName(String deviceType) {
        String sn = AddDeviceModel.getInstance().getSn();
        LogHelper.d("jdoe", "updateHotSpot showDeviceType:" + deviceType + " sn:   " + sn, null);
        if (TextUtils.isEmpty(deviceType)) {
            return;
        }
        // An exact "DB" or any type containing the DB-series marker takes this branch. It is the
        // only branch that fills and shows tip texts 3 and 4.
        if (deviceType.equals("DB") || deviceType.contains(AddDeviceModel.TYPE_DB_SERIES)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 210);
            params.height = DisplayUtil.dip2px(getActivity(), 160);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_2kdoorbell_troubleshooting_n);
            tipText1.setText(R.string.add_device_db_softap_tip1_new);
            tipText2.setText(R.string.add_device_db_softap_tip2_new);
            tipText3.setText(R.string.add_device_db_softap_tip3_new);
            tipText4.setText(R.string.add_device_db_softap_tip4_new);
            tipText3.setVisibility(View.VISIBLE);
            tipText4.setVisibility(View.VISIBLE);
        } else if (deviceType.contains("L26")) {
            tipText2.setText(R.string.add_device_l26_softap_tip2);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 190);
            params.height = DisplayUtil.dip2px(getActivity(), 157);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.l26_light_loading);
            // The cast assumes the drawable resource is an animation list. Calling stop before
            // start makes the animation restart from its first frame, since start has no effect on
            // an animation that is already running.
            AnimationDrawable sdAnim = (AnimationDrawable) hotspotImage.getBackground();
            sdAnim.stop();
            sdAnim.start();

        } else if (deviceType.contains("C26")) {
            tipText2.setText(R.string.add_device_l26_softap_tip2);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 157);
            params.height = DisplayUtil.dip2px(getActivity(), 124);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.c26_light_loading);
            // Same restart as the L26 branch, with a smaller image and the same tip-2 text.
            AnimationDrawable sdAnim = (AnimationDrawable) hotspotImage.getBackground();
            sdAnim.stop();
            sdAnim.start();

        } else if (deviceType.contains("VTO")) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 375);
            params.height = DisplayUtil.dip2px(getActivity(), 285);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_vto);
        }
        else if (deviceType.contains("DS") || deviceType.contains(AddDeviceModel.TYPE_DS_SERIES)) {
            tipText1.setText(R.string.add_device_softap_auto_ds11_tip1);
            tipText2.setText(R.string.add_device_softap_auto_ds11_tip2_ex);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 240);
            params.height = DisplayUtil.dip2px(getActivity(), 160);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_ds11_n);

            // ds11增加常见问题
            instructionText.setVisibility(View.VISIBLE);
            // The underline and anti-aliasing make the text look like a link. Its click opens the
            // exception screen through onClick.
            instructionText.setText(R.string.green_light_not_light);
            instructionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            instructionText.getPaint().setAntiAlias(true);//抗锯齿
            instructionText.setOnClickListener(this);

        }
        else if (deviceType.contains(AddDeviceModel.TYPE_AMC)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 375);
            params.height = DisplayUtil.dip2px(getActivity(), 285);
            hotspotImage.setLayoutParams(params);
            // AMC devices whose serial number contains amcSnPrefix get a different illustration
            // from other AMC devices, at the same size.
            if(sn.contains(amcSnPrefix)){
                hotspotImage.setBackgroundResource(R.drawable.left45);
            }else{
                hotspotImage.setBackgroundResource(R.drawable.amc_softap);
            }
        }
        else if (deviceType.contains(AddDeviceModel.TYPE_WIRED_IPC)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 375);
            params.height = DisplayUtil.dip2px(getActivity(), 285);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_generalipc_wired_n);
        }
        else if (deviceType.contains(AddDeviceModel.TYPE_XVR)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 375);
            params.height = DisplayUtil.dip2px(getActivity(), 285);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_xvr);

        } else if (deviceType.contains(AddDeviceModel.TYPE_DVR)) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 375);
            params.height = DisplayUtil.dip2px(getActivity(), 285);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_xvr);
        } else if (deviceType.contains(AddDeviceModel.TYPE_INTERCOM)) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 375);
            params.height = DisplayUtil.dip2px(getActivity(), 285);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_vto);
        } else if (deviceType.contains(AddDeviceModel.TYPE_DOORBELL)) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 210);
            params.height = DisplayUtil.dip2px(getActivity(), 160);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_2kdoorbell_troubleshooting_n);
        } else if (deviceType.contains(AddDeviceModel.TYPE_ALARM_PANEL)) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 375);
            params.height = DisplayUtil.dip2px(getActivity(), 285);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_alarmcp);
        } else if(deviceType.contains(AddDeviceModel.TYPE_HVR)){

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 375);
            params.height = DisplayUtil.dip2px(getActivity(), 285);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_xvr);
        } else if(deviceType.contains(AddDeviceModel.TYPE_ACCESS_CONTROL)){

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 350);
            params.height = DisplayUtil.dip2px(getActivity(), 285);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_access);
        } else if(deviceType.contains("ALARMBOX")){

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 210);
            params.height = DisplayUtil.dip2px(getActivity(), 210);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_alarmbox_n);
        } else if(deviceType.contains(AddDeviceModel.TYPE_ARC)){

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 210);
            params.height = DisplayUtil.dip2px(getActivity(), 210);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_detector_gateway_switch_n);
            tipText1.setText(R.string.add_device_softap_arc_tip1);
            tipText2.setText(R.string.add_device_softap_arc_tip2);
        }
        else if(deviceType.contains(AddDeviceModel.TYPE_NVR) || deviceType.contains(AddDeviceModel.TYPE_DOOR_LOCK)){

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 375);
            params.height = DisplayUtil.dip2px(getActivity(), 285);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_generalipc_wired_n);

        } else {
            // Fallback for any non-empty type that matches no marker above: a 114 by 160 dp
            // generic IPC image, with tip texts unchanged.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(), 114);
            params.height = DisplayUtil.dip2px(getActivity(), 160);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_generalipc_n);
        }
    }

    /**
     * Serial-number substring tested only in the AMC branch of showApName.
     */
    private static String amcSnPrefix = "AMC503";

}
