/*
 * Step five of the soft-AP flow starts a scan through SoftAPStep5Presenter when data is
 * initialised. While loading, it shows an empty view in place of the list. setRefreshing fills the
 * list with one of two adapters depending on its flag. Tapping a row passes the row position to
 * the presenter's selectWifi, and showWifiList and hideLoading move on to step six and step seven.
 * The back arrow does one of two things, depending on whether the presenter reports WLAN support:
 * it logs out the soft-AP login handle stored in AddDeviceModel and exits, or it returns to step
 * four.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.company.NetSDK.INetSDK;
import com.mm.android.deviceaddbase.constract.SoftAPStep5Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.SoftAPStep5Presenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.adapter.SSIDSAdapter;
import com.mm.android.deviceaddphone.adapter.WlanInfosAdapter;
import com.mm.android.deviceaddphone.ext.SoftApExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

public class SoftAPStep5ShowWifiListFragment<T extends SoftAPStep5Constract.Presenter> extends SoftAPBaseFragment<T>
        implements View.OnClickListener, AdapterView.OnItemClickListener
        , SoftAPStep5Constract.View {
    private ListView wifiListView;
    private View emptyView;
    /**
     * Both adapters are created again on every setRefreshing call. Only the adapter last set on
     * the list is in use.
     */
    private WlanInfosAdapter wlanInfosAdapter;
    private SSIDSAdapter ssidsAdapter;

    public static Fragment newInstance() {
        return new SoftAPStep5ShowWifiListFragment();
    }

    @Override
    public void showWifiList() {
        // Shows no list. It opens step six, the SSID edit screen.
        AddDeviceHelper.showSoftApStep6EditSsid(this);

    }

    @Override
    public void setRefreshing(boolean state) {
        // The visibility switch happens before the activity check, so a detached fragment still
        // swaps the empty view for the list.
        wifiListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        if (getActivity() == null) {
            return;
        }

        // false shows the presenter's access-point info through SSIDSAdapter, and true shows its
        // WLAN list through WlanInfosAdapter. onItemClick sends only the row position, so that
        // position refers to whichever list was set last.
        if (!state) {
            ssidsAdapter = new SSIDSAdapter(getActivity());
            ssidsAdapter.setSsids(mPresenter.getAccessPointInfo());
            wifiListView.setAdapter(ssidsAdapter);
        } else {
            wlanInfosAdapter = new WlanInfosAdapter(getContext());
            wlanInfosAdapter.setWlanInfos(mPresenter.getWlanList());
            wifiListView.setAdapter(wlanInfosAdapter);
        }

        // Set again on each call. The listener is always this fragment, so repeating it changes
        // nothing.
        wifiListView.setOnItemClickListener(this);

    }

    @Override
    protected void initData() {
        LogHelper.d("blue", "isVisible = " + isVisible(), null);
        // The scan runs on every initData. Its results reach this view through setRefreshing.
        mPresenter.startScan();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SoftAPStep5Presenter(this);
    }

    @Override
    protected void initView(View view) {
        View titleView = view.findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_title);
        TextView centerTitle = (TextView) titleView.findViewById(R.id.title_center);
        centerTitle.setText(R.string.device_add_title);
        ImageView leftImage = (ImageView) titleView.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImage.setOnClickListener(this);

        ImageView rightImage2 = (ImageView) titleView.findViewById(R.id.title_right_image);
        rightImage2.setBackgroundResource(R.drawable.common_nav_more_selector);
        // Hidden, so the popup branch gets no taps from this image.
        rightImage2.setVisibility(View.GONE);
        rightImage2.setOnClickListener(this);

        ImageView titleRighe1Image = (ImageView) titleView.findViewById(R.id.title_right_image2);
        // Kept GONE, so the refreshWlanList branch in onClick gets no taps from it while it is
        // hidden.
        titleRighe1Image.setVisibility(View.GONE);
        titleRighe1Image.setBackgroundResource(R.drawable.common_nav_refresh_n);
        titleRighe1Image.setOnClickListener(this);
        // This refresh text returns to step four rather than scanning again on this screen.
        view.findViewById(R.id.tv_refresh).setOnClickListener(this);

        wifiListView = (ListView) view.findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_list);
        emptyView = view.findViewById(R.id.device_soft_ap_step5_show_wifi_list_none);

        TextView skip = (TextView) view.findViewById(R.id.device_soft_ap_step5_show_wifi_list_none_text);
        skip.setOnClickListener(this);
    }

    @Override
    public void showLoading() {
        // Loading reuses emptyView: the list is hidden and the none view is shown until
        // setRefreshing swaps them back.
        wifiListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // Both branches open step seven, so the account-binding test does not change where the
        // user goes. Because && binds tighter than ||, the test reads as: (username set and type
        // equals ACCOUNT_BIND_DEVICE_TYPE) or (type contains ACCOUNT_BIND_TYPE_MARK).
        if (!TextUtils.isEmpty(ProviderManager.getAccountProvider().getUsername()) && AddDeviceModel.getInstance().getDeviceType() != null
                && AddDeviceModel.ACCOUNT_BIND_DEVICE_TYPE.equals(AddDeviceModel.getInstance().getDeviceType())
                || AddDeviceModel.getInstance().getDeviceType() != null
                && AddDeviceModel.getInstance().getDeviceType().contains(AddDeviceModel.ACCOUNT_BIND_TYPE_MARK)) {
            AddDeviceHelper.showSoftApStep7ConfirmNet(this);
        } else {
            AddDeviceHelper.showSoftApStep7ConfirmNet(this);
        }

    }

    @Override
    public void onClick(View v) {
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // With WLAN support, back asks for confirmation, and both confirm buttons log out the
            // stored soft-AP login handle before leaving. Without WLAN support, back returns to
            // step four without a dialog.
            if (mPresenter.isWlanSupported()) {
                if (AddDeviceModel.getInstance().getAddWay() == 104) {
                    CommonAlertDialog.Builder exitNetConfig = new CommonAlertDialog.Builder(this.getActivity());
                    exitNetConfig.setMessage(R.string.device_add_exit_net_config);
                    exitNetConfig.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            long loginHandle = AddDeviceModel.getInstance().getSoftapLoginHandle();
                            LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + loginHandle, null);
                            // -1 means there is no open login. Resetting the stored value after
                            // Logout stops a later exit from logging out the same handle again.
                            // For example, a stored handle of 7 leads to Logout(7), and the stored
                            // value becomes -1.
                            if (loginHandle != -1) {
                                INetSDK.Logout(loginHandle);
                                LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1", null);
                                AddDeviceModel.getInstance().setSoftapLoginHandle(-1);
                            }
                            // Add way 104 then finishes the activity. The other dialog restarts
                            // the add flow instead.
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
                            long loginHandle = AddDeviceModel.getInstance().getSoftapLoginHandle();
                            LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + loginHandle, null);
                            if (loginHandle != -1) {
                                INetSDK.Logout(loginHandle);
                                LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1", null);
                                AddDeviceModel.getInstance().setSoftapLoginHandle(-1);
                            }
                            // Restarts the add flow only after the stored handle has been cleared.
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
            } else {
                AddDeviceHelper.popSoftApStep4WifiConfig(getFragmentManager());
            }
        } else if (id == R.id.title_right_image) {
            SoftApExtKt.showSoftApPopWindow(getActivity());
        } else if (id == R.id.device_soft_ap_step5_show_wifi_list_none_text) {
            // The none text pops only the top back-stack entry, while tv_refresh and the non-WLAN
            // back both go to step four through popSoftApStep4WifiConfig.
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_right_image2) {
            mPresenter.refreshWlanList();
        } else if (id == R.id.tv_refresh) {
            AddDeviceHelper.popSoftApStep4WifiConfig(getFragmentManager());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step5_show_wifi_list, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter most recently set by setRefreshing. It may index either
        // the access-point list or the WLAN list.
        mPresenter.selectWifi(position);
    }
}
