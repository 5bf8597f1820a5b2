/*
 * Drives the first smart-config screen, where the user confirms the Wi-Fi SSID and types its
 * password before step 2 starts. The presenter built in initPresenter reports the SSID through
 * showMessage and the help area's visibility through showCountdown, and showConnecting hands the
 * current SSID and password to the step 2 screen. initData sets the start-up order: open Wi-Fi
 * settings through the presenter, ask for fine location if it is missing, start the countdown,
 * then start smart config. Leaving the view asks the presenter to re-enable Wi-Fi.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.SmartConfigStep1Constract;
import com.mm.android.deviceaddbase.presenter.SmartConfigStep1Presenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.WifiNetExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.io.UnsupportedEncodingException;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class SmartConfigStep1Fragment<T extends SmartConfigStep1Constract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener,
        SmartConfigStep1Constract.View {

    /**
     * Shows the SSID that showMessage receives; its trimmed text is what step 2 gets.
     */
    private TextView ssidView;
    /**
     * Password field; its text goes to step 2 as typed and is capped by the byte-count filter set
     * in initView.
     */
    private ClearPasswordEditText passwordEdit;
    private TextView nextButton;
    /**
     * Its selected state mirrors password visibility: selected means the password is shown as
     * plain text.
     */
    private ImageView passwordToggle;
    /**
     * Help area whose visibility is set through showCountdown.
     */
    private View helpArea;

    public static Fragment newInstance() {
        return new SmartConfigStep1Fragment();
    }

    @Override
    protected void initPresenter() {
        // Passes this fragment as the contract view, together with the host activity, to the
        // presenter.
        mPresenter = (T) new SmartConfigStep1Presenter<>(this, getActivity());
    }

    @Override
    public void showCountdown(int visable) {
        // visable is a View visibility constant such as View.VISIBLE or View.GONE and is applied
        // unchanged.
        this.helpArea.setVisibility(visable);
    }

    @Override
    public void showMessage(final String ssid) {
        // Posted to the UI thread so the SSID can be reported from any thread; if the fragment is
        // detached, the update is dropped.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ssidView.setText(ssid);
                }
            });
    }

    @Override
    public void showConnecting() {
        // The SSID is trimmed, but the password keeps any leading or trailing spaces.
        AddDeviceHelper.showSmartConfigStep2(this, ssidView.getText().toString().trim(), passwordEdit.getText().toString());
    }

    @Override
    protected void initData() {
        mPresenter.openWifiSettings(getActivity());
        // Without fine location the user first sees an explanatory dialog; with it the countdown
        // starts at once.
        boolean fineLocation = HiPermission.checkPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION");
        if (!fineLocation) {//如果没有权限
            // Stays empty if the package lookup fails, so the tip is formatted with an empty name.
            String appName = "";
            try {
                PackageManager packageManager = getActivity().getPackageManager();
                ApplicationInfo applicationInfo = null;

                applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);

                // The name comes from the application meta-data key app_name, not from string
                // resources.
                appName = applicationInfo.metaData.getString("app_name");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String tips = String.format(getString(R.string.permission_gps_tips), appName);
            new CommonAlertDialog.Builder(getActivity()).setMessage(tips).setPositiveButton(R.string.smartconfig_next, (dialog, which) -> {
                // The dialog button starts the runtime request. Only a grant starts the countdown.
                // Closing, finishing or denying the flow pops this screen off the back stack, and
                // a denial also shows a toast.
                HiPermission.create(getActivity()).checkSinglePermission("android.permission.ACCESS_FINE_LOCATION", new PermissionCallback() {
                    @Override
                    public void onClose() {
                        getFragmentManager().popBackStack();
                    }

                    @Override
                    public void onFinish() {
                        getFragmentManager().popBackStack();
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        showToastInfo(R.string.permission_refused_tips, 0);
                        getFragmentManager().popBackStack();
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        mPresenter.startCountdown();
                    }
                });

            }).show();
        } else {
            mPresenter.startCountdown();
        }
        // Runs right after the permission check in both branches, without waiting for the user to
        // answer the dialog.
        mPresenter.startSmartConfig();
    }

    @Override
    protected void initView(View rootView) {
        ImageView backButton = (ImageView) rootView.findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setOnClickListener(this);

        TextView title = (TextView) rootView.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);

        ImageView titleRight = (ImageView) rootView.findViewById(R.id.title_right_image);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(this);
        titleRight.setBackgroundResource(R.drawable.common_nav_more_selector);

        ssidView = (TextView) rootView.findViewById(R.id.ssid);

        nextButton = (TextView) rootView.findViewById(R.id.next);
        nextButton.setOnClickListener(this);

        passwordToggle = (ImageView) rootView.findViewById(R.id.display_password);
        passwordToggle.setOnClickListener(this);

        passwordEdit = (ClearPasswordEditText) rootView.findViewById(R.id.wifi_pwd);
        //已有内容的UTF-8字节数加上新输入的字符数，最多为64
        InputFilter[] filters = new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                try {
                    // Counts the UTF-8 bytes of the text that will remain, which is dest without
                    // the replaced range dstart..dend, and adds the incoming characters at one
                    // each. Example: 62 ASCII characters already typed plus 3 pasted gives 62 + 3
                    // = 65 > 64, so the whole paste is rejected rather than cut to 2. Each Chinese
                    // character already typed counts as 3 bytes.
                    int byteLength = (dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString()).getBytes("utf-8").length;
                    int strLength = source.toString().length();
                    if (strLength + byteLength > 64) {
                        return "";
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // If UTF-8 encoding fails, the input is refused.
                    return "";
                }

                return source;
            }
        }
        };
        passwordEdit.setFilters(filters);
        passwordEdit.setNeedEye(true);

        // 去设置Wifi
        rootView.findViewById(R.id.smartconfig_step1_go_set_wifi).setOnClickListener(this);

        //帮助警告
        rootView.findViewById(R.id.smartconfig_step1_help).setOnClickListener(this);

        helpArea = rootView.findViewById(R.id.help_area);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back returns to step 0 through the helper rather than a plain back-stack pop.
        if (id == R.id.title_left_image) {
            AddDeviceHelper.popSmartConfigStep0(getFragmentManager());
        } else if (id == R.id.title_right_image) {
            WifiNetExtKt.showWifiNetPopWindow(getActivity());
        } else if (id == R.id.next) {
            mPresenter.next();
        } else if (id == R.id.display_password) {
            // The caret position is saved before the transformation method is swapped and restored
            // afterwards, so toggling visibility leaves the caret where it was.
            int position = passwordEdit.getSelectionStart();
            if (passwordToggle.isSelected()) {
                passwordToggle.setSelected(false);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                passwordToggle.setSelected(true);
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            Selection.setSelection(passwordEdit.getText(), position);
        } else if (id == R.id.smartconfig_step1_go_set_wifi) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // Opens the system Wi-Fi settings screen with request code 99.
            startActivityForResult(intent, 99);
        } else if (id == R.id.smartconfig_step1_help) {
            AddDeviceHelper.showSmartConfigStep1Tip(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.smartconfig_step1_phone, container, false);
    }

    @Override
    public void onDestroyView() {
        // Asks the presenter to re-enable Wi-Fi before the base class tears the view down.
        mPresenter.requestWifiEnable(getActivity());
        super.onDestroyView();
    }
}
