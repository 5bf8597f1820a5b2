/*
 * Step three of the soft-AP add flow lets the user enter the user name and password.
 * SoftAPStep3Presenter supplies the Wi-Fi SSID shown in snText and the stored password, and the
 * Next button calls its next(). initView must run before initData, because initData adds a text
 * watcher to the fields that initView looks up and fills them in. The password field's trimmed
 * text decides whether Next is enabled and how opaque it is. The getters return the trimmed field
 * texts. A password-error event posted by step four sets a flag, and initView turns that flag into
 * a visible tip the next time the view is built.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.SoftAPStep3Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.SoftAPStep3Presenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.SoftApExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * T is bound to the step-3 contract presenter, but initPresenter always builds a
 * SoftAPStep3Presenter and casts it to T without a check.
 */
public class SoftAPStep3EditInfoFragment<T extends SoftAPStep3Constract.Presenter> extends SoftAPBaseFragment<T> implements
        SoftAPStep3Constract.View, View.OnClickListener
        , TextWatcher {

    private ClearPasswordEditText userNameEdit;
    private ClearPasswordEditText passwordEdit;
    private View nextButton;
    private TextView snText;
    /**
     * Only onMessageEvent sets this to true, and only initView reads it. Nothing in this class
     * sets it back to false, so once it is set the tip shows on every later rebuild of the view.
     */
    private boolean passwordErrorFlag = false;
    private TextView passwordTipView;

    /**
     * Takes no arguments. The field values come from the presenter in initData, not from a bundle.
     */
    public static Fragment newInstance() {
        return new SoftAPStep3EditInfoFragment();
    }

    @Override
    public void clearInputs() {
        // Clears no field. It opens the step-4 Wi-Fi config screen through AddDeviceHelper.
        AddDeviceHelper.showSoftApStep4WifiConfig(this);
    }

    @Override
    public String getSsid() {
        // Returns the trimmed text of the user-name field, which initView presets to admin.
        return userNameEdit.getText().toString().trim();
    }

    @Override
    public String getDeviceName() {
        // Returns the trimmed text of snText, which initData fills with the presenter's Wi-Fi
        // SSID.
        return snText.getText().toString().trim();
    }

    @Override
    public String getWifiName() {
        // Returns the trimmed text of the password field. initData uses this value to set the Next
        // button's first state.
        return passwordEdit.getText().toString().trim();
    }

    /**
     * Registered only on passwordEdit. This compares the trimmed text, so a password of only
     * spaces disables the button here, as initData's trimmed check does.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (!"".equals(editable.toString().trim())) {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1f);
        } else {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.5f);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    protected void initData() {
        // The watcher is added before setText, so filling in the stored password already runs
        // afterTextChanged. The explicit check below gives the same result for the same trimmed
        // text.
        passwordEdit.addTextChangedListener(this);
        snText.setText(mPresenter.getWifiSsid());
        passwordEdit.setText(mPresenter.getPwd());
        if (!TextUtils.isEmpty(getWifiName())) {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1f);
        } else {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.5f);
        }
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast from the concrete presenter to T.
        mPresenter = (T) new SoftAPStep3Presenter(this);
    }

    @Override
    protected void initView(View mRootView) {
        View titleView = mRootView.findViewById(R.id.deivce_soft_ap_step3_editinfo_title);
        TextView centerTitle = (TextView) titleView.findViewById(R.id.title_center);
        centerTitle.setText(R.string.device_add_title);
        ImageView leftImage = (ImageView) titleView.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImage.setOnClickListener(this);
        ImageView rightImage = (ImageView) mRootView.findViewById(R.id.title_right_image);
        // While it is GONE the view gets no taps, so the popup branch in onClick does not run from
        // this image.
        rightImage.setVisibility(View.GONE);
        rightImage.setOnClickListener(this);
        rightImage.setBackgroundResource(R.drawable.common_nav_more_selector);

        snText = (TextView) mRootView.findViewById(R.id.deivce_soft_ap_step3_editinfo_edit_sn);

        userNameEdit = (ClearPasswordEditText) mRootView.findViewById(R.id.deivce_soft_ap_step3_editinfo_edit_user_name);
        userNameEdit.setNeedEye(false);

        passwordEdit = (ClearPasswordEditText) mRootView.findViewById(R.id.deivce_soft_ap_step3_editinfo_edit_password);
        passwordEdit.setNeedEye(true);

        // Preset user name. The selection call below places the cursor after it.
        userNameEdit.setText("admin");
        ImageView scanPic = (ImageView) mRootView.findViewById(R.id.deivce_soft_ap_step3_editinfo_pic_scan);
        scanPic.setOnClickListener(this);
        nextButton = mRootView.findViewById(R.id.deivce_soft_ap_step3_editinfo_next_btn);
        nextButton.setOnClickListener(this);

        // Puts the cursor at the end of the trimmed text. With the admin preset that is index 5.
        userNameEdit.setSelection(userNameEdit.getText().toString().trim().length());
        userNameEdit.requestFocus();

        passwordTipView = (TextView) mRootView.findViewById(R.id.device_add_soft_ap_step3_password_tip);
        // The tip's visibility is chosen only here, from the flag's value when the view is built.
        // INVISIBLE instead of GONE keeps the tip's space in the layout, so nothing shifts when it
        // appears.
        if (passwordErrorFlag) {
            passwordTipView.setVisibility(View.VISIBLE);
        } else {
            passwordTipView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores a tap that UIUtils.isFastDoubleClick reports as a quick repeat, so a double tap
        // cannot open two dialogs or call next twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Add way 104 confirms and then finishes the whole activity. Any other add way
            // confirms and then restarts the add flow through the fragment manager. In both
            // dialogs the Cancel listener has an empty body.
            if (AddDeviceModel.getInstance().getAddWay() == 104) {
                CommonAlertDialog.Builder exitNetConfig = new CommonAlertDialog.Builder(getActivity());
                exitNetConfig.setMessage(R.string.device_add_exit_net_config);
                exitNetConfig.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().finish();
                    }
                });
                exitNetConfig.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                exitNetConfig.show();
            } else {
                CommonAlertDialog.Builder build = new CommonAlertDialog.Builder(getActivity());
                build.setMessage(R.string.device_add_exit_tips);
                build.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        AddDeviceHelper.restartAddFlow(getFragmentManager());
                    }
                });
                build.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                build.show();
            }
        } else if (id == R.id.title_right_image) {
            SoftApExtKt.showSoftApPopWindow(getActivity());
        } else if (id == R.id.deivce_soft_ap_step3_editinfo_next_btn) {
            // Reaches the presenter only while Next is enabled, which means the trimmed password
            // is non-empty.
            mPresenter.next();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.device_soft_ap_step3_editinfo_phone, container, false);
    }

    @Override
    public void onDestroyView() {
        Activity activity = getActivity();
        // This only logs. The null check skips the log once the fragment has no activity.
        if (null != activity) {
            LogHelper.d("blue", "SoftAPStep3EditInfoFragment clearnetwork", null);
        }
        super.onDestroyView();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        String code = event.getCode();
        // Only the password-error code is handled, and a null code would throw here. Step four
        // posts this code right after popping back to this screen. The flag takes effect when
        // initView next runs. EventBus delivers the event on the main thread because of
        // ThreadMode.MAIN.
        if (code.equals("message_add_device_password_error")) {
            passwordErrorFlag = true;
        }
    }
}
