/*
 * Shows the doorbell serial numbers that the presenter loads for the device in the launching
 * intent, or a placeholder view when there are none. initData gives the intent to the presenter,
 * builds the adapter and asks for the list. The presenter answers through showDoorBellList.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceAboutDoorBellConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceAboutDoorBellPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceAboutDoorBellAdapter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;

public class DeviceAboutDoorBellActivity<T extends DeviceAboutDoorBellConstract.Presenter> extends BaseMvpActivity<T>
        implements DeviceAboutDoorBellConstract.View, View.OnClickListener {

    private ListView bellList;
    private DeviceAboutDoorBellAdapter bellAdapter;
    private View noDoorbellView;

    @Override
    protected void initData() {
        // Runs before loadDoorBellList so the presenter has the intent data when it loads.
        mPresenter.dispatchIntentData(getIntent());
        bellAdapter = new DeviceAboutDoorBellAdapter(this, R.layout.device_module_device_function_about_doorbell_item);
        mPresenter.loadDoorBellList();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_function_about_doorbell);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast of the concrete presenter to the type parameter T.
        mPresenter = (T) new DeviceAboutDoorBellPresenter<DeviceAboutDoorBellActivity>(this);
    }

    @Override
    protected void initView() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);
        TextView titleText = (TextView) this.findViewById(R.id.title_center);
        titleText.setText(R.string.device_function_about_vto);

        bellList = (ListView) findViewById(R.id.relative_bell_lv);
        noDoorbellView = findViewById(R.id.no_doorbell);
    }

    /**
     * Resets the adapter data and reattaches it on every call. An empty list hides the ListView
     * and shows no_doorbell instead, and `sns` must be non-null.
     */
    @Override
    public void showDoorBellList(ArrayList<String> sns) {
        bellAdapter.setData(sns);
        bellList.setAdapter(bellAdapter);
        if (sns.size() == 0) {
            bellList.setVisibility(View.GONE);
            noDoorbellView.setVisibility(View.VISIBLE);
        } else {
            bellList.setVisibility(View.VISIBLE);
            noDoorbellView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
