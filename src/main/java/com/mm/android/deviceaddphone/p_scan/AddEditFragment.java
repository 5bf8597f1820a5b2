/*
 * Lets the user type a device serial number instead of scanning it, choose a connection type and,
 * in some cases, choose local or cloud adding. Each submit path hides the keyboard and, unless the
 * presenter's isFlashlightOn returns true, sends the upper-cased text to
 * ScanPresenter.handleScanResult. The scan contract's view callbacks then open the next step
 * through AddDeviceHelper. State is shared through the AddDeviceModel singleton, which holds the
 * serial number, input flag, add mode, add type, vendor and QR info, and through static
 * AddDeviceHelper flags. A login event re-runs the local/cloud switch logic.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.ScanConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.ScanPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * @title 手动输入序列号
 */
public class AddEditFragment<T extends ScanConstract.Presenter> extends BaseMvpFragment<T> implements ScanConstract.View, View.OnClickListener, TextView.OnEditorActionListener {

    private ClearPasswordEditText codeEditText;
    private View addLocalCloudLayout;
    private TextView addToLocalText;
    private TextView addToCloudText;
    private View localAddTipsView;
    /**
     * Row containers for the type choice. The wifi, poe and dvr rows each set an add type and
     * submit the code.
     */
    private LinearLayout typeLayout, wifiLayout, poeLayout, dvrLayout;

    public static Fragment newInstance() {
        return new AddEditFragment<>();
    }


    @Override
    protected void initData() {
        mPresenter.isFlashlightOn();
        // Decides whether the local/cloud switch is shown once the views are bound. This must
        // follow initView because it writes to the switch views.
        updateAddLocalCloudVisibility();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ScanPresenter(this, getActivity());
    }

    @Override
    protected void initView(View view) {
        TextView title = (TextView) view.findViewById(R.id.title_center);
        ImageView backBtn = (ImageView) view.findViewById(R.id.title_left_image);
        title.setText(R.string.device_add_title);
        backBtn.setBackgroundResource(R.drawable.title_manage_back_btn);
        backBtn.setOnClickListener(this);
        TextView nextBtn = (TextView) view.findViewById(R.id.enter_code_next);
        nextBtn.setOnClickListener(this);
        codeEditText = (ClearPasswordEditText) view.findViewById(R.id.enter_code);
        codeEditText.setNeedEye(false);

        addLocalCloudLayout = view.findViewById(R.id.add_local_cloud_layout);
        typeLayout = view.findViewById(R.id.ll_type);
        wifiLayout = view.findViewById(R.id.ll_wifi);
        wifiLayout.setOnClickListener(this);
        poeLayout = view.findViewById(R.id.ll_poe);
        poeLayout.setOnClickListener(this);
        dvrLayout = view.findViewById(R.id.ll_dvr);
        dvrLayout.setOnClickListener(this);

        addToLocalText = (TextView) view.findViewById(R.id.add_to_local);
        addToLocalText.setOnClickListener(this);

        addToCloudText = (TextView) view.findViewById(R.id.add_to_cloud);
        addToCloudText.setOnClickListener(this);
        // Cloud is highlighted from the start, which matches add mode 1 set by the cloud handler.
        addToCloudText.setSelected(true);

        addToCloudText.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));

        View addLocalHelpBtn = view.findViewById(R.id.help_btn);
        addLocalHelpBtn.setOnClickListener(this);

        String code = AddDeviceModel.getInstance().getSn();
        // A serial number from the model is filled in only when it has 1 to 30 characters. A
        // 31-character value is not shown and the field stays editable. When it is filled in, the
        // model's isInputSn flag decides whether the user may still edit it.
        if (null != code && code.length() > 0 && code.length() <= 30) {
            codeEditText.setText(code);
            codeEditText.setSelection(code.length());
            if (!AddDeviceModel.getInstance().isInputSn()) {
                codeEditText.setEnabled(false);
            } else {
                codeEditText.setEnabled(true);
            }
        } else {
            codeEditText.setEnabled(true);
        }

        // If the field is still empty, it is made editable and focused and the keyboard is raised,
        // so the user can type straight away.
        if (TextUtils.isEmpty(codeEditText.getText().toString())) {
            codeEditText.setEnabled(true);
            codeEditText.setFocusable(true);
            codeEditText.setFocusableInTouchMode(true);
            codeEditText.requestFocus();
            showSoftKeyBoard();
        }

        String phoneBrand = Build.MANUFACTURER;
        // On the special edition, a manufacturer string of exactly "huawei" or "HUAWEI" gets 15 dp
        // side margins and a 10 dp bottom margin on the Next button. Other casings, such as
        // "Huawei", keep the layout's margins. The cast requires the button's parent to be a
        // RelativeLayout.
        if (ProviderManager.getDMSSLocalDataProvider().isSpecialEdition()) {
            if ("huawei".equals(phoneBrand) || "HUAWEI".equals(phoneBrand)) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        nextBtn.getLayoutParams();
                params.setMargins(UIUtils.dip2px(getActivity(), 15), 0,
                        UIUtils.dip2px(getActivity(), 15), UIUtils.dip2px(getActivity(), 10));
                nextBtn.setLayoutParams(params);
            }
        }

        codeEditText.setOnEditorActionListener(this);

        localAddTipsView = view.findViewById(R.id.local_add_tips);

        // The type rows are always shown, whatever branch ran above.
        typeLayout.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.smart_sn_edit_phone, container, false);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            // Leaving by back clears the shared add-device model, so a later screen does not
            // inherit this serial number or type.
            AddDeviceModel.reset();
            getFragmentManager().popBackStack();
        } else if (i == R.id.enter_code_next) {
            hideSoftKeyBoard();
            if (!mPresenter.isFlashlightOn()) {
                // The typed code is upper-cased before submission, so "ab12cd" is sent as
                // "AB12CD". No local validation runs here.
                mPresenter.handleScanResult(codeEditText.getText().toString().toUpperCase(), getActivity());
            }
        } else if (i == R.id.add_to_local) {
            //本地添加
            addToCloudText.setSelected(false);
            addToCloudText.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
            addToLocalText.setSelected(true);
            addToLocalText.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
            // Mode 0 is stored for local adding. The cloud branch below stores 1, and each tab
            // switch also swaps the selected state and text colours.
            AddDeviceModel.getInstance().setAddMode(0);
        } else if (i == R.id.add_to_cloud) {
            addToCloudText.setSelected(true);
            addToCloudText.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
            addToLocalText.setSelected(false);
            addToLocalText.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
            AddDeviceModel.getInstance().setAddMode(1);
        } else if (i == R.id.help_btn) {
            AddDeviceHelper.showAddHelp(this);
        } else if (i == R.id.ll_wifi) {
            // The add type is stored in the shared model before the same submission as the Next
            // button.
            AddDeviceModel.getInstance().setAddType(AddDeviceModel.ADD_TYPE_WIFI);
            hideSoftKeyBoard();
            if (!mPresenter.isFlashlightOn()) {
                mPresenter.handleScanResult(codeEditText.getText().toString().toUpperCase(), getActivity());
            }
        } else if (i == R.id.ll_poe) {
            AddDeviceModel.getInstance().setAddType(AddDeviceModel.ADD_TYPE_POE);
            // These static helper flags outlive this fragment. Choosing PoE marks a wired
            // configuration and clears the connected-device flag.
            AddDeviceHelper.isWiredConfig = true;
            AddDeviceHelper.isConnectedDeviceAdd = false;
            hideSoftKeyBoard();
            if (!mPresenter.isFlashlightOn()) {
                mPresenter.handleScanResult(codeEditText.getText().toString().toUpperCase(), getActivity());
            }
        } else if (i == R.id.ll_dvr) {
            AddDeviceModel.getInstance().setAddType(AddDeviceModel.ADD_TYPE_DVR);
            hideSoftKeyBoard();
            if (!mPresenter.isFlashlightOn()) {
                mPresenter.handleScanResult(codeEditText.getText().toString().toUpperCase(), getActivity());
            }
        }
    }

    /**
     * Hides the keyboard, then opens the device detail screen through the helper.
     */
    @Override
    public void requestCameraPermission() {
        hideSoftKeyBoard();
        AddDeviceHelper.showDeviceDetail(this);
    }

    /**
     * No-op on this screen; the same applies to the other empty scan callbacks below.
     */
    @Override
    public void showScanStart() {
    }

    @Override
    public void showScanResult(String result) {
    }

    @Override
    public void showScanFinish() {
    }

    /**
     * The keyboard is hidden before each navigation callback so it does not cover the next screen.
     */
    @Override
    public void showScanCancel() {
        hideSoftKeyBoard();
        AddDeviceHelper.showDeviceDisconnect(this);
    }

    @Override
    public void showScanning() {
        hideSoftKeyBoard();
        AddDeviceHelper.showSoftApStep1Guide(getFragmentManager());
    }

    @Override
    public void showScanError(String message) {
    }

    @Override
    public void showQrCode(String message) {
        AddDeviceHelper.showBindByOther(this, message);
    }

    @Override
    public void showFlashlightOn() {
        AddDeviceHelper.showDetectorStep1Guide(this);
    }

    @Override
    public void setFlashlightState(boolean flashlightOn) {
        // Passes the flag received from the presenter on to the device-type screen.
        AddDeviceHelper.showDeviceType(this, flashlightOn);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // GO, DONE and NEXT from the keyboard all submit like the Next button. Returning true
        // consumes the action, and any other action returns false so the default handling runs.
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            hideSoftKeyBoard();
            if (!mPresenter.isFlashlightOn()) {
                mPresenter.handleScanResult(codeEditText.getText().toString().toUpperCase(), getActivity());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        // A login changes the user id, which decides whether the local/cloud switch can appear.
        if (baseEvent instanceof LoginSuccessEvent) {
            updateAddLocalCloudVisibility();
        }
    }

    @Override
    public void showCameraError() {

    }

    @Override
    public void showPermissionDenied() {

    }

    /**
     * Shows the local/cloud switch only for a user id other than 0 whose country, saved in the
     * "is_first_select_country" preferences under "isFirstSelectCountry", is exactly "CA" or "US".
     * With no saved value the default is "", so the switch is hidden. For example, a logged-in
     * "US" user with no vendor and no QR info sees the switch, while a "CA" user whose vendor
     * contains one of the listed vendor constants does not.
     */
    private void updateAddLocalCloudVisibility() {
        SharedPreferences preferences = getActivity().getSharedPreferences("is_first_select_country", Context.MODE_PRIVATE);
        String isFirstSelectCountry = preferences.getString("isFirstSelectCountry", "");
        if (ProviderManager.getUserProvider().getUserId() == 0) {
            addLocalCloudLayout.setVisibility(View.GONE);
        } else {

            if (isFirstSelectCountry.equals("CA") || isFirstSelectCountry.equals("US")) {
                //根据country选择的是否为us & ca ，显示本地和云存储开关
                String vendor = AddDeviceModel.getInstance().getVendor();
                if ((vendor != null && (vendor.contains(AddDeviceModel.VENDOR_UD)
                        || vendor.contains(AddDeviceModel.VENDOR_UA)
                        || vendor.contains(AddDeviceModel.VENDOR_DD)
                        || vendor.contains(AddDeviceModel.VENDOR_PD)
                        || vendor.contains(AddDeviceModel.VENDOR_MWX)
                        || vendor.contains(AddDeviceModel.VENDOR_CP)))
                        || AddDeviceModel.getInstance().getQrInfo() != null) {
                    addLocalCloudLayout.setVisibility(View.GONE);
                } else {
                    addLocalCloudLayout.setVisibility(View.VISIBLE);
                }
                // The mode and the tabs are forced to cloud whether or not the switch is shown.
                // This also overrides a local choice made before a login event.
                addToCloudText.setSelected(true);
                addToCloudText.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
                addToLocalText.setSelected(false);
                addToLocalText.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
                AddDeviceModel.getInstance().setAddMode(1);
            } else {
                //如果不是us & ca ，都不显示
                addLocalCloudLayout.setVisibility(View.GONE);
            }
        }
    }


}
