/*
 * Lists the Wi-Fi networks a device can see and lets the user move the device onto one. Open
 * networks connect directly through the presenter, while secured ones go to DeviceWifiPwdActivity
 * with request code 303. Outcomes travel back to the caller as result codes: 302 with a
 * CurWifiInfo when connected, 301 after re-adding an offline device, and 305 with the presenter's
 * current Wi-Fi when the user leaves. showWifiState switches among five mutually exclusive panels.
 * A connection error opens DeviceWifiPwdWaitActivity with request 99, and its result 308 is turned
 * into a CurWifiInfo built from the presenter's selected network.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceWifiConfigListConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceWifiConfigListPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceWifiConfigAdapter;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.List;

/**
 * All list, connection and device data comes from the presenter; this class only maps it onto
 * views and result codes.
 */
public class DeviceWifiConfigListActivity<T extends DeviceWifiConfigListConstract.Presenter> extends BaseMvpActivity<T>
        implements DeviceWifiConfigListConstract.View, View.OnClickListener, AdapterView.OnItemClickListener {

    private View deviceOfflineView;

    private View wifiEmptyView;

    private View wifiErrorView;

    private View wifiListLayout;

    private View noWifiView;

    private TextView curWifiText;

    private View curWifiStateLayout;

    private TextView selectedWifiName;

    private ImageView selectedWifiLock;

    private ListView  wifiListView;

    /**
     * Created on the first showWifiList call and reused after that.
     */
    private DeviceWifiConfigAdapter wifiAdapter;

    @Override
    public void showWifiList(List<WifiInfo> list) {
        // Later calls only swap the data, but the adapter is set on the list again each time.
        if (wifiAdapter == null) {
            wifiAdapter = new DeviceWifiConfigAdapter(this, R.layout.device_module_wifi_config_item);
        }
        wifiAdapter.setData(list);
        wifiListView.setAdapter(wifiAdapter);
    }



    /**
     * Back navigation always ends with result 305 and the presenter's current Wi-Fi, whether or
     * not anything was changed.
     */
    public void returnCurWifiInfo() {
        Intent intent = new Intent();
        intent.putExtra("curWifiInfo", mPresenter.getCurrentWifi());
        setResult(305, intent);
        finish();
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // The same call serves the title's refresh text, so opening the screen and tapping refresh
        // do the same work.
        mPresenter.openWifiSettings(this);
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_function_wifi_config_list);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceWifiConfigListPresenter(this, this);
    }

    @Override
    protected void initView() {
        ImageView backIv = (ImageView) findViewById(R.id.title_left_image);
        backIv.setBackgroundResource(R.drawable.title_btn_back);
        backIv.setOnClickListener(this);
        TextView confirmTv = (TextView) findViewById(R.id.title_right_text);
        confirmTv.setVisibility(View.VISIBLE);
        confirmTv.setText(getResources().getString(R.string.device_add_onlien_no_wifi_refresh));
        confirmTv.setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.title_center);
        titleTv.setText(R.string.smartconfig_step1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleTv.getLayoutParams();
        // Fixes the title width at 250dp so that long titles fit between the side buttons.
        layoutParams.width = UIUtils.dip2px(this, 250.0f);
        titleTv.setLayoutParams(layoutParams);

        TextView deviceReconfigTv = (TextView) findViewById(R.id.wifi_config_device_offline_reconfig);
        // Underlines the reconfigure link. It launches the add-device flow with request 300.
        deviceReconfigTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        deviceReconfigTv.setOnClickListener(this);

        wifiErrorView = findViewById(R.id.wifi_config_wifi_error);
        wifiEmptyView = findViewById(R.id.wifi_config_wifi_empty);
        deviceOfflineView = findViewById(R.id.wifi_config_device_offline);
        wifiListLayout = findViewById(R.id.wifi_config_wifi_list_layout);

        selectedWifiName = (TextView) findViewById(R.id.selected_wifi_name);
        selectedWifiLock = (ImageView) findViewById(R.id.selected_wifi_right_lock);
        wifiListView = (ListView) findViewById(R.id.select_wifi_list);
        wifiListView.setOnItemClickListener(this);

        curWifiText = (TextView) findViewById(R.id.cur_wifi_text);
        curWifiStateLayout = findViewById(R.id.cur_wifi_state_layout);

        noWifiView = findViewById(R.id.wifi_config_phone_no_wifi);
    }



    @Override
    public void showConnectResult(String SSID, boolean result) {
        // An empty SSID hides both current-Wi-Fi views. A non-empty one shows the name with the
        // lock icon, and the result flag does not change what is shown.
        if(SSID.isEmpty()){
            curWifiText.setVisibility(View.GONE);
            curWifiStateLayout.setVisibility(View.GONE);
        }else{
            curWifiText.setVisibility(View.VISIBLE);
            curWifiStateLayout.setVisibility(View.VISIBLE);
            selectedWifiName.setText(SSID);
            selectedWifiLock.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 300 with result 301 forwards 301 upward. Request 303 with 302 forwards the
        // password screen's data. Request 99 with 308 rebuilds the current Wi-Fi from the selected
        // network. With 303/302 and null data, the screen stays open.
        if (requestCode == 300 && resultCode == 301) {
            setResult(301);
            finish();
        } else if (requestCode == 303 && resultCode == 302) {
            if (data != null) {
                setResult(302, data);
                finish();
            }
        }else if(requestCode==99 && resultCode==308){
            CurWifiInfo curWifiInfo = new CurWifiInfo();
            curWifiInfo.setLinkEnable(true);
            curWifiInfo.setSSID(mPresenter.getSelectedWifi().getSSID());
            curWifiInfo.setIntensity(mPresenter.getSelectedWifi().getIntensity());
            showCurrentWifi(curWifiInfo);
        }
        // The base class receives every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back action so that the caller still gets result 305 and the
        // current Wi-Fi.
        returnCurWifiInfo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            returnCurWifiInfo();
        } else if (id == R.id.title_right_image || id == R.id.title_right_text) {
            mPresenter.openWifiSettings(this);
        } else if (id == R.id.wifi_config_device_offline_reconfig) {
            // addWay 104 and the device entity go to the add-device route, and request 300 pairs
            // with the 301 check in onActivityResult.
            Postcard build = ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity");
            build.withInt("addWay", 104);
            build.withSerializable("deviceEntity", mPresenter.getDevice());
            build.navigation(this, 300);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final WifiInfo wifi = wifiAdapter.getItem(position);
        // The auth check ignores case, so "open" and "OPEN" both connect with no password. Any
        // other value, null included, goes to the password screen.
        if ("OPEN".equalsIgnoreCase(wifi.getAuth())) {
            mPresenter.connectWifi(wifi);
        } else {
            Intent it = new Intent(this, DeviceWifiPwdActivity.class);
            it.putExtra("wifiInfo", wifi);
            it.putExtra("deviceEntity", mPresenter.getDevice());
            startActivityForResult(it, 303);
        }
    }

    @Override
    public void showCurrentWifi(CurWifiInfo curWifiInfo) {
        // Gives the same 302 plus curWifiInfo result as DeviceWifiPwdActivity, so the caller sees
        // one result shape for every success path.
        Intent intent = new Intent();
        intent.putExtra("curWifiInfo", curWifiInfo);
        setResult(302, intent);
        finish();
    }


    @Override
    public void showWifiState(int state) {
        // State 0 shows the list, 1 the error, 2 the empty view, 3 device offline and 4 phone
        // without Wi-Fi. Only state 0 also hides the current-Wi-Fi views, and values outside 0–4
        // change nothing.
        if (state == 0) {
            wifiListLayout.setVisibility(View.VISIBLE);
            curWifiStateLayout.setVisibility(View.GONE);
            curWifiText.setVisibility(View.GONE);
            wifiErrorView.setVisibility(View.GONE);
            wifiEmptyView.setVisibility(View.GONE);
            deviceOfflineView.setVisibility(View.GONE);
            noWifiView.setVisibility(View.GONE);

        } else if (state == 1) {
            wifiListLayout.setVisibility(View.GONE);
            wifiErrorView.setVisibility(View.VISIBLE);
            wifiEmptyView.setVisibility(View.GONE);
            deviceOfflineView.setVisibility(View.GONE);
            noWifiView.setVisibility(View.GONE);
        } else if (state == 2) {
            wifiListLayout.setVisibility(View.GONE);
            wifiErrorView.setVisibility(View.GONE);
            wifiEmptyView.setVisibility(View.VISIBLE);
            deviceOfflineView.setVisibility(View.GONE);
            noWifiView.setVisibility(View.GONE);
        } else if (state == 3) {
            wifiListLayout.setVisibility(View.GONE);
            wifiErrorView.setVisibility(View.GONE);
            wifiEmptyView.setVisibility(View.GONE);
            deviceOfflineView.setVisibility(View.VISIBLE);
            noWifiView.setVisibility(View.GONE);
        }
        else if (state == 4){
            wifiListLayout.setVisibility(View.GONE);
            wifiErrorView.setVisibility(View.GONE);
            wifiEmptyView.setVisibility(View.GONE);
            deviceOfflineView.setVisibility(View.GONE);
            noWifiView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showWifiError(String ssid,String deviceSN) {
        // Both extras are read by the wait screen, and request 99 pairs with the 308 check in
        // onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("targetSSID",ssid);
        intent.putExtra("deviceSN",deviceSN);
        intent.setClass(this, DeviceWifiPwdWaitActivity.class);
        goToActivityForResult(intent, 99);
    }
}
