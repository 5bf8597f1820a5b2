/*
 * Lets the user choose two cloud options with check boxes and then binds the device to the cloud
 * through the presenter. The MAC given to newInstanceWithMac travels in the arguments bundle and
 * reaches the presenter in initData. The presenter answers through showSuccess or showFailure:
 * success always opens device detail, while failure in add way 104 reloads the account, sets
 * result 301 and finishes the activity. In custom OEM builds the first check box is hidden but
 * stays selected, so bindCloud still gets true for it.
 */
package com.mm.android.deviceaddphone.p_init;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.CloudAccessConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.CloudAccessPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.UIUtils;

public class InitCloudAccessFragment<T extends CloudAccessConstract.Presenter> extends BaseMvpFragment<T>
        implements CloudAccessConstract.View, View.OnClickListener {

    private ImageView checkBox1;
    private ImageView checkBox2;
    private TextView confirmButton;

    /**
     * The close button is wired to the presenter's close but set to GONE, so it cannot be tapped
     * on this screen.
     */
    private void initTitleBar(View contentView) {
        ImageView close = contentView.findViewById(R.id.title_left_image);
        close.setBackgroundResource(R.drawable.common_title_close);
        close.setOnClickListener(this);
        close.setVisibility(View.GONE);
        TextView tv = contentView.findViewById(R.id.title_center);
        tv.setText(R.string.device_cloud_update);
        // Widens the title to 240 dp, converted to pixels for the activity's density, by editing
        // its LinearLayout params in place.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) tv.getLayoutParams();
        llp.width = UIUtils.dip2px(getActivity(), 240);

    }

    public static Fragment newInstanceWithMac(String strMac) {
        Fragment fragment = new InitCloudAccessFragment<>();
        Bundle bundle = new Bundle();
        // Stored under the key "mac"; initData passes the whole bundle to the presenter rather
        // than reading the key here.
        bundle.putSerializable("mac", strMac);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showSuccess() {
        AddDeviceHelper.showDeviceDetail(this);
    }

    @Override
    public void showFailure() {
        // Only add way 104 loads the account and ends the activity with result 301; every other
        // mode treats failure like success and opens device detail.
        if (AddDeviceModel.getInstance().getAddWay() == 104) {
            mPresenter.loadAccount();
            getActivity().setResult(301);
            getActivity().finish();
        } else {
            AddDeviceHelper.showDeviceDetail(this);
        }
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
        // In add way 104 the confirm button reads as done, matching showFailure, which finishes
        // the activity in that mode. It needs confirmButton from initView.
        if (AddDeviceModel.getInstance().getAddWay() == 104) {
            confirmButton.setText(R.string.common_button_done);
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new CloudAccessPresenter<>(this,getActivity());
    }

    @Override
    protected void initView(View contentView) {
        initTitleBar(contentView);
        checkBox1 = contentView.findViewById(R.id.check1);
        checkBox2 = contentView.findViewById(R.id.check2);
        confirmButton = contentView.findViewById(R.id.confirm);
        checkBox1.setOnClickListener(this);
        checkBox2.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Both options start selected, so tapping confirm at once calls bindCloud(true, true).
        checkBox1.setSelected(true);
        checkBox2.setSelected(true);
        if (OEMMoudle.instance().isCustomVersion()) {
            contentView.findViewById(R.id.rel_check1).setVisibility(View.GONE);
            contentView.findViewById(R.id.cloud_tag).setVisibility(View.GONE);
            checkBox1.setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.rel_check1).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.cloud_tag).setVisibility(View.VISIBLE);
            checkBox1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.check1) {
            // Each check box flips its own selected state, and confirm reads those states, so the
            // selection is the only record of the user's choice.
            v.setSelected(!v.isSelected());
        } else if (id == R.id.check2) {
            v.setSelected(!v.isSelected());
        } else if (id == R.id.confirm) {
            mPresenter.bindCloud(checkBox1.isSelected(), checkBox2.isSelected());
        } else if (id == R.id.title_left_image) {
            mPresenter.close();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_device_cloud_update_phone, container, false);
    }

}
