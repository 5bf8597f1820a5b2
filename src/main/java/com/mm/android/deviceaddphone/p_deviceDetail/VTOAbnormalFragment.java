/*
 * Shows why adding a device failed and what to try next. initData asks the presenter to retry, and
 * the presenter answers through showErrorText with a device name. If that name contains the
 * alarm-host marker, the reason, recommendation and button texts switch to alarm-host wording;
 * otherwise the layout's own texts stay. The retry button asks the presenter for the tip again to
 * choose between leaving the scan flow and opening the wired power step.
 */
package com.mm.android.deviceaddphone.p_deviceDetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.AbnormalConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.AbnormalPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class VTOAbnormalFragment<T extends AbnormalConstract.Presenter> extends BaseMvpFragment<T> implements AbnormalConstract.View,
        View.OnClickListener {
    private TextView reason1Text;
    private TextView reason2Text;
    private TextView recommendation1Text;
    private TextView recommendation2Text;
    private TextView smartconfigButton;

    public static Fragment newInstance() {
        return new VTOAbnormalFragment<>();
    }

    /**
     * Only a name containing ALARM_HOST_TYPE changes any text, and every other name leaves the
     * layout defaults as they are. It writes to the five fields assigned in initView, so it must
     * not run before initView.
     */
    @Override
    public void showErrorText(String strErrorDeviceName) {
        if (strErrorDeviceName.contains(AddDeviceModel.ALARM_HOST_TYPE)) {
            reason1Text.setText(R.string.add_device_alarmhost_reason1);
            reason2Text.setText(R.string.add_device_alarmhost_reason2);
            recommendation1Text.setText(R.string.add_device_alarmhost_recommendation1);
            recommendation2Text.setText(R.string.add_device_alarmhost_recommendation2);
            smartconfigButton.setText(R.string.smartconfig_restart);
        }
    }

    @Override
    protected void initData() {
        // The retry's outcome comes back through showErrorText, which needs the views found in
        // initView.
        mPresenter.retry();
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to the type parameter; newInstance lets the compiler infer T, so at
        // runtime the field just holds this AbnormalPresenter.
        mPresenter = (T) new AbnormalPresenter<>(this);
    }

    @Override
    protected void initView(View contentView) {
        ImageView titleBack = contentView.findViewById(R.id.title_left_image);
        titleBack.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleBack.setOnClickListener(this);
        TextView titleView = contentView.findViewById(R.id.title_center);
        titleView.setText(R.string.device_add_title);
        reason1Text = contentView.findViewById(R.id.might_be_reasen1);
        reason2Text = contentView.findViewById(R.id.might_be_reasen2);
        recommendation1Text = contentView.findViewById(R.id.recommendation1);
        recommendation2Text = contentView.findViewById(R.id.recommendation2);
        smartconfigButton = contentView.findViewById(R.id.re_smartconfig);
        smartconfigButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // The back arrow only pops this fragment off the back stack; the hosting activity
            // stays open.
            getFragmentManager().popBackStack();
        } else if (id == R.id.re_smartconfig) {
            // Uses the same marker test as showErrorText, but reads the tip from the presenter at
            // click time. A tip with the marker leaves the scan flow; any other tip goes to the
            // wired power step.
            if (mPresenter.getAbnormalTip().contains(AddDeviceModel.ALARM_HOST_TYPE)) {
                AddDeviceHelper.exitScanFragment(getFragmentManager());
            } else {
                AddDeviceHelper.showWiredStep1PowerTip(getFragmentManager());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vto_abnormal_layout, container, false);
    }

}
