/*
 * Shows the devices the presenter supplies through showShareList and lets the user pick one, then
 * opens the add-share page with that device's serial. showShareEmpty rescans the adapter's entries
 * and enables the share button only while at least one entry is selected. initData attaches the
 * adapter before calling the presenter, so any list pushed back already has an adapter to fill.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.HomeDeviceShareConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.HomeDeviceSharePresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceShareAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceAddShareActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeDeviceShareBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

/**
 * 首页分享设备
 */
public class HomeDeviceShareActivity<T extends HomeDeviceShareConstract.Presenter> extends BaseMvpActivity<T>
        implements HomeDeviceShareConstract.View , View.OnClickListener{

    private ListView listView;
    private View shareButton;
    private View noDeviceView;

    private HomeDeviceShareAdapter adapter;

    @Override
    public void showShareEmpty() {
        // The scan stops at the first selected entry; one selection is enough to enable sharing.
        boolean hasDeviceSelected = false;
        List<HomeDeviceShareBean> lists = adapter.getData();
        for (HomeDeviceShareBean shareBean : lists){
            if (shareBean.isSelected()){
                hasDeviceSelected = true;
                break;
            }
        }
        if (hasDeviceSelected) {
            shareButton.setEnabled(true);
            shareButton.setAlpha(1.0f);
        } else {
            shareButton.setEnabled(false);
            shareButton.setAlpha(0.5f);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showShareList(List<HomeDeviceShareBean> lists) {
        // An empty list shows the no-device view and hides both the list and the button, leaving
        // the adapter's data unchanged.
        if (lists.size() <= 0){
            noDeviceView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }else{
            noDeviceView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            adapter.setData(lists);
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_home_device_share);
    }

    @Override
    protected void initPresenter() {
        // The presenter is created with this activity as its view and cast to T.
        mPresenter = (T) new HomeDeviceSharePresenter<HomeDeviceShareActivity>(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.common_dev_list);
        ImageView leftBtn = (ImageView)findViewById(R.id.title_left_image);
        leftBtn.setBackgroundResource(R.drawable.title_btn_back);
        leftBtn.setOnClickListener(this);
        listView = (ListView)findViewById(R.id.device_listview);
        shareButton = findViewById(R.id.home_share_btn);
        shareButton.setOnClickListener(this);
        noDeviceView = findViewById(R.id.share_no_device);
    }

    @Override
    protected void initData() {
        // The button starts disabled at half opacity until an entry is selected.
        shareButton.setEnabled(false);
        shareButton.setAlpha(0.5f);
        // The adapter is given the presenter, cast to the concrete presenter class.
        adapter = new HomeDeviceShareAdapter(this , R.layout.home_device_share_item , (HomeDeviceSharePresenter)mPresenter);
        listView.setAdapter(adapter);
        // Called only after the adapter is attached.
        mPresenter.cancelShare();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.home_share_btn) {
            String sn = "";
            List<HomeDeviceShareBean> list = adapter.getData();
            // The loop keeps the last selected serial. For example, with the second and fourth
            // entries selected, the fourth one's serial is sent, and with none selected an empty
            // string is sent.
            for (HomeDeviceShareBean shareBean : list) {
                if (shareBean.isSelected()) {
                    sn = shareBean.getDeviceSN();
                }
            }
            Intent intent = new Intent(this, DeviceAddShareActivity.class);
            intent.putExtra("deviceSN", sn);
            // Starts the add-share page with request code 217.
            goToActivityForResult(intent, 216 + 1);
        }
    }
}
