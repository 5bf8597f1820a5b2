/*
 * Asks for the password needed to decode a device QR code. newInstance stores the scanned result
 * string in the fragment arguments under "resultString". initData hands the whole arguments bundle
 * to ImportQRCodeDePwdPresenter. The title's right text starts importQrCode on the presenter, and
 * getQrPassword exposes the typed password through the view contract. showQrError hides the
 * keyboard and closes the activity.
 */
package com.mm.android.deviceaddphone.p_qrcard;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.ImportQRCodeDePwdConstract;
import com.mm.android.deviceaddbase.presenter.ImportQRCodeDePwdPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

/**
 * @title 输入二维码密码
 * @describe 展示解码设备二维码的密码输入界面
 */
public class ImportQRCodeDePwdFragment<T extends ImportQRCodeDePwdConstract.Presenter> extends BaseMvpFragment<T> implements ImportQRCodeDePwdConstract.View, View.OnClickListener {
    private ClearPasswordEditText passwordEditText;

    public static Fragment newInstance(String resultString) {
        ImportQRCodeDePwdFragment fragment = new ImportQRCodeDePwdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("resultString", resultString);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ImportQRCodeDePwdPresenter(this);
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.title_left_image).setOnClickListener(this);
        view.findViewById(R.id.title_right_text).setOnClickListener(this);
        passwordEditText = (ClearPasswordEditText) view.findViewById(R.id.password_new_text);
        // Input runs through a WordInputFilter built with a single space, then a length filter
        // that stops the text at 32 characters.
        passwordEditText.setFilters(new InputFilter[]{new WordInputFilter(" "), new InputFilter.LengthFilter(32)});
        // The password field gets focus with the keyboard shown as soon as the view is bound.
        showSoftKeyBoardWidthViewFocus(passwordEditText);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_manager_devicecard_depwd_phone, container, false);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (i == R.id.title_right_text) {
            mPresenter.importQrCode();
        }
    }

    @Override
    public String getQrPassword() {
        // Leading and trailing whitespace is trimmed, so "  abc " is returned as "abc".
        return passwordEditText.getText().toString().trim();
    }

    @Override
    public void showQrError() {
        // The keyboard is hidden before the activity finishes so it does not stay on screen.
        hideSoftKeyBoard();
        getActivity().finish();
    }
}
