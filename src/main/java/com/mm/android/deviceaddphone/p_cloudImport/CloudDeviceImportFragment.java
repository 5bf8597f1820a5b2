/*
 * Runs a service login screen for importing devices, with a username/password form and a second
 * panel that replaces it when the presenter reports a valid state. The presenter is built in
 * initPresenter, the views are wired in initView, and initData starts the presenter and picks the
 * panel. The service list in serviceNames is assigned only in hideKeyboard, so showServiceDialog
 * needs hideKeyboard to have run first. The presenter's import mode (0, 1, 2 or 4) sets the
 * selected row, the username label and hint, and whether two links are enabled. A dialog choice
 * goes back to the presenter through selectStep, and most button clicks are forwarded to presenter
 * methods.
 */
package com.mm.android.deviceaddphone.p_cloudImport;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.CloudDeviceImportConstract;
import com.mm.android.deviceaddbase.presenter.CloudDeviceImportPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class CloudDeviceImportFragment<T extends CloudDeviceImportConstract.Presenter> extends BaseMvpFragment<T> implements CloudDeviceImportConstract.View, View.OnClickListener {

    private TextView serviceText;
    private Spinner deviceSpinner;
    /**
     * Rows shown by both the spinner and the choice dialog: two entries when the OEM flag is
     * "true", otherwise four. Every row index in this class is a position in this array.
     */
    private String[] serviceNames;

    private ClearPasswordEditText usernameEdit;
    private ClearPasswordEditText passwordEdit;

    private TextView loginErrorTip;
    private TextView modifyServiceText;
    private CheckBox autoLoginBox;

    private TextView registerText;
    private TextView findPasswordText;
    private TextView usernameLabel;
    private TextView modifyUsername;

    /**
     * Only one of these two panels is visible at a time; showModifyLayout and showLoginLayout swap
     * them.
     */
    private View loginLayout;
    private View modifyLayout;

    private Button editPasswordButton;

    private void showServiceDialog() {
        // Picks the dialog row that matches the current import mode. With the two-entry list built
        // in hideKeyboard, mode 1 maps to row 1 and any other mode to row 0. With the four-entry
        // list, mode 4 maps to row 0, 0 to row 1, 1 to row 2 and 2 to row 3; any other mode maps
        // to row 0.
        int mode = 0;

        // Mode 4 is tested before the list length, so it maps to row 0 whether the list has two
        // entries or four.
        if (mPresenter.getImportMode() == 4) {
            mode = 0;
        } else if (serviceNames.length == 2) {
            mode = mPresenter.getImportMode() == 1 ? 1 : 0;
        } else if (mPresenter.getImportMode() == 0) {
            mode = 1;
        } else if (mPresenter.getImportMode() == 1) {
            mode = 2;
        } else if (mPresenter.getImportMode() == 2) {
            mode = 3;
        } else {
            mode = 0;
        }

        new AlertDialog.Builder(getActivity()).setTitle(R.string.ddns_device).setSingleChoiceItems(serviceNames, mode,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Turns the chosen row back into an import mode, reversing the mapping
                        // above: row 0 is mode 4 in both lists, row 1 is mode 1 in the two-entry
                        // list but mode 0 in the four-entry list, and rows 2 and 3 are modes 1 and
                        // 2.
                        if (which == 0) {
                            mPresenter.selectStep(4);
                        } else if (which == 1) {
                            if (serviceNames.length == 2) {
                                mPresenter.selectStep(1);
                            } else {
                                mPresenter.selectStep(0);
                            }
                        } else if (which == 2) {
                            mPresenter.selectStep(1);
                        } else if (which == 3) {
                            mPresenter.selectStep(2);
                        }

                        // updateLoginHint runs after selectStep, so the label and links are
                        // refreshed from getImportMode after the new step has been passed to the
                        // presenter.
                        serviceText.setText(serviceNames[which]);
                        updateLoginHint();
                        dialog.dismiss();
                    }
                }).show();
    }

    public static Fragment newInstance() {
        // Uses the raw type; the presenter is created later in initPresenter, not here.
        return new CloudDeviceImportFragment();
    }

    /**
     * Modes 0 and 4 show the plain user label with an empty hint, and dim the find-password and
     * register links to 30% alpha and make them unclickable. Every other mode shows an e-mail
     * style hint and restores full alpha and clickability. Text color is set only in the enabled
     * branch, so the disabled branch keeps whatever color was last applied.
     */
    private void updateLoginHint() {
        int mode = mPresenter.getImportMode();
        if (mode == 0 || mode == 4) {
            usernameLabel.setText(getString(R.string.ddns_register_username_user));
            usernameEdit.setHint("");
            findPasswordText.setClickable(false);
            findPasswordText.setAlpha(0.3f);
            registerText.setClickable(false);
            registerText.setAlpha(0.3f);
        } else {
            usernameLabel.setText(getString(R.string.ddns_register_username));
            usernameEdit.setHint("xxx@xxx.com");
            findPasswordText.setClickable(true);
            findPasswordText.setAlpha(1f);
            findPasswordText.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
            registerText.setClickable(true);
            registerText.setAlpha(1f);
            registerText.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
        }
    }

    private void showModifyLayout() {
        loginLayout.setVisibility(View.GONE);
        modifyLayout.setVisibility(View.VISIBLE);
    }

    private void showLoginLayout(boolean anim) {
        loginLayout.setVisibility(View.VISIBLE);
        modifyLayout.setVisibility(View.GONE);
    }

    @Override
    public String getDeviceName() {
        // Leading and trailing spaces are removed, so "  abc " is returned as "abc"; getPassword
        // trims the same way.
        return usernameEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    /**
     * Reports whether the fragment is visible.
     */
    @Override
    public boolean isPageVisible() {
        return isVisible();
    }

    @Override
    public boolean isAutoLoginChecked() {
        return autoLoginBox.isChecked();
    }

    @Override
    public void startPage(Intent intent) {
        // Any exception from startActivity, such as an intent that no activity can handle, becomes
        // a generic error toast instead of propagating.
        try {
            startActivity(intent);
        } catch (Exception e) {
            showToastInfo(R.string.common_msg_unknow_error, 0);
        }
    }

    @Override
    public void showPasswordError() {
        // Closes the hosting activity; getActivity() must be non-null here.
        getActivity().finish();
    }

    @Override
    protected void initData() {
        mPresenter.start();

        // isValid is read only after start(), so the modify panel appears only if the presenter
        // reports valid once it has started; otherwise panel visibility is left as it is.
        if (mPresenter.isValid()) {
            showModifyLayout();
        }
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked and compiles to a cast to T's bound.
        mPresenter = (T) new CloudDeviceImportPresenter(this, getActivity());
    }

    @Override
    protected void initView(View view) {
        ImageView backBtn = view.findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_manage_back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        TextView textView = view.findViewById(R.id.title_center);
        textView.setText(R.string.ddns_dev_ddns);

        serviceText = view.findViewById(R.id.ddns_service_text);
        view.findViewById(R.id.ddns_server_row).setOnClickListener(this);
        loginLayout = view.findViewById(R.id.login_layout);
        usernameEdit = view.findViewById(R.id.ddns_username);
        passwordEdit = view.findViewById(R.id.ddns_password);
        passwordEdit.setNeedEye(true);
        loginErrorTip = (TextView) view.findViewById(R.id.ddns_login_error_tip);
        autoLoginBox = (CheckBox) view.findViewById(R.id.auto_login);
        findPasswordText = view.findViewById(R.id.find_password);
        findPasswordText.setOnClickListener(this);
        view.findViewById(R.id.ddns_login).setOnClickListener(this);
        registerText = view.findViewById(R.id.ddns_register);
        registerText.setOnClickListener(this);
        // The spinner is looked up inside loginLayout, not in the whole view.
        deviceSpinner = loginLayout.findViewById(R.id.spinner_device);

        modifyLayout = view.findViewById(R.id.modify_layout);
        view.findViewById(R.id.login_out).setOnClickListener(this);
        editPasswordButton = view.findViewById(R.id.edit_password);
        editPasswordButton.setOnClickListener(this);

        usernameLabel = view.findViewById(R.id.ddns_username_text);
        // Must come after the label, edit field and both link views are assigned above, and it
        // reads mPresenter.getImportMode(), so the presenter must already exist.
        updateLoginHint();
        showLoginLayout(false);

        // hideKeyboard writes into these two views, so it has to run after initView.
        modifyServiceText = view.findViewById(R.id.modify_ddns_service_text);
        modifyUsername = view.findViewById(R.id.modify_ddns_username);
    }

    @Override
    public void hideKeyboard() {
        usernameEdit.setText(mPresenter.getInputSn());
        // The OEM flag is compared as the string "true", so getIsOSVersion() must return non-null.
        if (OEMMoudle.instance().getIsOSVersion().equals("true")) {
            serviceNames = new String[]{getString(R.string.ddns_p2p), getString(R.string.ddns_quick)};
        } else {
            serviceNames = new String[]{getString(R.string.ddns_p2p), getString(R.string.ddns_easy4ip),
                    getString(R.string.ddns_quick), getString(R.string.ddns_)};
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                serviceNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        deviceSpinner.setAdapter(adapter);
        // Uses the same mode-to-row mapping as showServiceDialog, but it branches on the OEM flag
        // instead of the list length. Example: with four entries, mode 2 gives i = 3, and the
        // spinner, service text and modify-panel text all show serviceNames[3].
        int i = 0;
        if (OEMMoudle.instance().getIsOSVersion().equals("true")) {
            if (mPresenter.getImportMode() == 4) {
                i = 0;
            } else if (mPresenter.getImportMode() == 1) {
                i = 1;
            } else {
                i = 0;
            }
        } else {
            if (mPresenter.getImportMode() == 4) {
                i = 0;
            } else if (mPresenter.getImportMode() == 0) {
                i = 1;
            } else if (mPresenter.getImportMode() == 1) {
                i = 2;
            } else if (mPresenter.getImportMode() == 2) {
                i = 3;
            } else {
                i = 0;
            }
        }
        deviceSpinner.setSelection(i);
        serviceText.setText(serviceNames[i]);

        // In modes 0 and 4 the edit-password button is hidden; nothing in this class makes it
        // visible again.
        if (mPresenter.getImportMode() == 0 || mPresenter.getImportMode() == 4) {
            editPasswordButton.setVisibility(View.GONE);
        }

        modifyUsername.setText(mPresenter.getInputSn());
        modifyServiceText.setText(serviceNames[i]);
    }

    @Override
    public void showCount(int count) {
        // count is passed straight to setVisibility, so callers must pass View.VISIBLE, INVISIBLE
        // or GONE.
        loginErrorTip.setVisibility(count);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ddns_server_row) {
            showServiceDialog();
        } else if (i == R.id.title_left_image) {
            getActivity().finish();
        } else if (i == R.id.find_password) {
            mPresenter.importDevice();
        } else if (i == R.id.ddns_login) {
            mPresenter.stop();
        } else if (i == R.id.ddns_register) {
            mPresenter.loadDevice();
        } else if (i == R.id.login_out) {
            // Logout turns off both stored flags in the private "dss_config" preferences with
            // commit(), which writes synchronously. It then clears only the password, so the
            // username stays filled when the login panel returns.
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("dss_config", Context.MODE_PRIVATE).edit();
            editor.putBoolean("ddnsAutoLogin", false);
            editor.putBoolean("ddnsLogined", false);
            editor.commit();

            passwordEdit.setText("");
            showLoginLayout(true);
        } else if (i == R.id.edit_password) {
            mPresenter.refreshList();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloud_device_import, container, false);
    }

    @Override
    public void onPause() {
        // Removes the username error and focus from both fields before the fragment pauses.
        usernameEdit.setError(null);
        usernameEdit.clearFocus();
        passwordEdit.clearFocus();
        super.onPause();
    }
}
