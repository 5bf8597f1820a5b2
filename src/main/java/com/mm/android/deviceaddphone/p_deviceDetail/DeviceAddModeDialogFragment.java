/*
 * Dialog for choosing how to add a device: IP, vendor, quick or P2P. Tapping a button passes the
 * matching AddDeviceModel constant to the presenter's selectMode and then dismisses the dialog.
 * updateModeViews, run from initData, shows or hides buttons using the presenter's current mode
 * and flags from the local data provider.
 */
package com.mm.android.deviceaddphone.p_deviceDetail;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.deviceaddbase.constract.DeviceAddModeConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.DeviceAddModePresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

public class DeviceAddModeDialogFragment<T extends DeviceAddModeConstract.Presenter> extends BaseMvpDialogFragment<T> implements DeviceAddModeConstract.View,View.OnClickListener{

    public static DialogFragment newInstance(){ return new DeviceAddModeDialogFragment();}
    /**
     * Buttons are kept as fields because updateModeViews toggles their visibility after initView
     * has assigned them.
     */
    private View vendorButton;
    private View quickButton;
    private View p2pButton;

    public void updateModeViews(){
        // Mode 101 shows vendor and quick and hides P2P; 102 does the reverse. Any other value
        // leaves the layout's own visibility, and the IP button is never touched.
        if(mPresenter.getCurrentMode() == 101){
            vendorButton.setVisibility(View.VISIBLE);
            quickButton.setVisibility(View.VISIBLE);
            p2pButton.setVisibility(View.GONE);
        }
        else if(mPresenter.getCurrentMode() == 102){
            vendorButton.setVisibility(View.GONE);
            quickButton.setVisibility(View.GONE);
            p2pButton.setVisibility(View.VISIBLE);
        }
        // Runs after the mode branch, so either flag hides the vendor button even in mode 101.
        if(ProviderManager.getDMSSLocalDataProvider().isVendorModeHidden()||(ProviderManager.getDMSSLocalDataProvider().isVendorModeDisabled())){
            vendorButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        updateModeViews();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceAddModePresenter<DeviceAddModeConstract.View>(this,getActivity());
    }

    @Override
    protected void initView(View rootView) {
            View ipModeButton = rootView.findViewById(R.id.addmode_ip);
            ipModeButton.setOnClickListener(this);
            vendorButton = rootView.findViewById(R.id.addmode_dahua);
            vendorButton.setOnClickListener(this);
            quickButton = rootView.findViewById(R.id.addmode_quick);
            quickButton.setOnClickListener(this);

            p2pButton = rootView.findViewById(R.id.addmode_p2p);

            p2pButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.addmode_ip) {
            mPresenter.selectMode(AddDeviceModel.ADD_MODE_IP);
            dismiss();
        } else if (id == R.id.addmode_dahua) {
            mPresenter.selectMode(AddDeviceModel.ADD_MODE_VENDOR);
            dismiss();
        } else if (id == R.id.addmode_quick) {
            mPresenter.selectMode(AddDeviceModel.ADD_MODE_QUICK);
            dismiss();
        } else if (id == R.id.addmode_p2p) {
            mPresenter.selectMode(AddDeviceModel.ADD_MODE_P2P);
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable  Bundle savedInstanceState) {
        // A transparent window background leaves only the inflated layout's own drawing visible
        // around the dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.device_addmode_dailog_fragment,container,false);
    }
}
