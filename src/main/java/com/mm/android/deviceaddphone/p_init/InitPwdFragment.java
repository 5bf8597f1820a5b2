/*
 * Collects a new device password and a contact, hands them to the presenter to initialise the
 * device, and moves to the next screen when the presenter calls back. The device net info from
 * newInstanceWithNetInfo rides in the arguments bundle to dispatchBundleData. The presenter
 * replies through showInitDone, showInitMessage, goDeviceDetail or showErrorCode, and can read the
 * fields through getPwd and getContact. A strength bar follows the password as it is typed. Add
 * way 104 changes both where goDeviceDetail leads and what the back button's exit dialog does.
 */
package com.mm.android.deviceaddphone.p_init;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.constract.RealInitConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.RealInitPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.android.unifiedapimodule.ProviderManager;

public class InitPwdFragment<T extends RealInitConstract.Presenter> extends BaseMvpFragment<T>
        implements RealInitConstract.View, View.OnClickListener {


    private ClearPasswordEditText contactEdit;
    private TextView sureButton;
    private ClearPasswordEditText passwordEdit;
    private PwdStrengthBar strengthBar;

    private void initTitleBar(View contentView) {
        ImageView back = contentView.findViewById(R.id.title_left_image);
        back.setOnClickListener(this);
        back.setBackgroundResource(R.drawable.title_btn_back);
        TextView tv = contentView.findViewById(R.id.title_center);
        tv.setText(R.string.device_add_title);
    }

    /**
     * Stored under the key "devicNetInfo", spelled as shown; initData passes the whole bundle on.
     */
    public static Fragment newInstanceWithNetInfo(DEVICE_NET_INFO_EX net_info_ex) {
        Fragment fragment = new InitPwdFragment<>();
        Bundle bundle = new Bundle();
        bundle.putSerializable("devicNetInfo", net_info_ex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showInitDone() {
        AddDeviceHelper.showSoftApStep4WifiConfig(this);
    }

    @Override
    public void showErrorCode(int error) {
        // Any code other than 1 turns the contact field into a phone field capped at 11
        // characters. Code 1 leaves the field as set in initView, prefilled with the account
        // email.
        if (error != 1) {
            contactEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            contactEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
    }

    @Override
    public void showInitMessage(String strMessage) {
        // The presenter's message is forwarded unchanged to the cloud access screen.
        AddDeviceHelper.showInitCloudAccess(this, strMessage);
    }

    @Override
    public void goDeviceDetail() {
        // In add way 104 it calls startInit, sets result 301 and finishes the activity without
        // opening device detail; other modes go straight to device detail.
        if (AddDeviceModel.getInstance().getAddWay() == 104) {
            mPresenter.startInit();
            getActivity().setResult(301);
            getActivity().finish();
        } else {
            AddDeviceHelper.showDeviceDetail(this);
        }
    }

    @Override
    public String getPwd() {
        // Returns the raw text. Spaces are not trimmed here, while onClick trims only the contact.
        return passwordEdit.getText().toString();
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new RealInitPresenter<>(this, getActivity());
        mPresenter.cancelInit();
    }

    @Override
    protected void initView(View contentView) {
        initTitleBar(contentView);
        contactEdit = contentView.findViewById(R.id.device_init_contact);
        sureButton = contentView.findViewById(R.id.device_init_sure);
        passwordEdit = contentView.findViewById(R.id.device_init_password);
        passwordEdit.setNeedEye(true);
        strengthBar = contentView.findViewById(R.id.device_new_pwd_strength);
        sureButton.setOnClickListener(this);
        // Caps the password at 32 characters, together with a WordInputFilter built with a single
        // space.
        passwordEdit.setFilters(new InputFilter[]{new WordInputFilter(" "), new InputFilter.LengthFilter(32)});
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The bar is visible only while text is present. updateBar still runs on every
                // change, empty text included, so the bar is current when it shows again.
                if (!TextUtils.isEmpty(s.toString())) {
                    strengthBar.setVisibility(View.VISIBLE);
                } else {
                    strengthBar.setVisibility(View.GONE);
                }
                strengthBar.updateBar(StringHelper.getPwdStrength(s.toString()));
            }
        });
        // Starts hidden because the field is empty and the watcher fires only on later edits.
        strengthBar.setVisibility(View.GONE);
        passwordEdit.setFocusable(true);
        passwordEdit.setFocusableInTouchMode(true);
        passwordEdit.requestFocus();

        // Prefills the contact with the account email; showErrorCode may later switch the same
        // field to phone input.
        String emailAddress = ProviderManager.getAccountProvider().getAccountEmail();
        contactEdit.setText(emailAddress);
    }

    @Override
    public String getContact() {
        return contactEdit.getText().toString();
    }

    @Override
    public void onClick(View view) {
        // Taps that UIUtils reports as a fast double click are dropped, so one press cannot start
        // initialisation twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.device_init_sure) {
            // The password is sent as typed, while the contact is trimmed first.
            mPresenter.initDevice(passwordEdit.getText().toString(), contactEdit.getText().toString().trim());
        } else if (id == R.id.title_left_image) {
            // Both branches show a confirm and cancel dialog, and cancel has an empty handler.
            // Confirm finishes the whole activity in add way 104; in every other mode it leaves
            // the scan flow through the fragment manager.
            if (AddDeviceModel.getInstance().getAddWay() == 104) {
                CommonAlertDialog.Builder dialog = new CommonAlertDialog.Builder(getActivity());
                dialog.setMessage(R.string.device_add_exit_net_config);
                dialog.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().finish();
                    }
                });
                dialog.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                dialog.show();
            } else {
                CommonAlertDialog.Builder dialog = new CommonAlertDialog.Builder(getActivity());
                dialog.setMessage(R.string.device_add_exit_tips);
                dialog.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        AddDeviceHelper.exitScanFragment(getFragmentManager());
                    }
                });
                dialog.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                dialog.show();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_init_layout_phone, container, false);
    }

}
