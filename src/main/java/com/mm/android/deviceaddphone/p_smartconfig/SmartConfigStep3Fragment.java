/*
 * Shows the final smart-config step, a success page, and decides where the add flow goes next.
 * initData stops the presenter's polling. showLoading and showNetInfo then act only while this
 * fragment is visible, and isDeviceConnected answers with that same visibility. Add way 104
 * changes both the exit dialog shown on back and where showLoading leads. exitDialog is kept so
 * that showConnectFailed can dismiss it.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.constract.SmartConfigStep3Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.SmartConfigStep3Presenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.WifiNetExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

/**
 * 第三步,完成
 */
public class SmartConfigStep3Fragment<T extends SmartConfigStep3Constract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener,
        SmartConfigStep3Constract.View {

    private TextView successText;
    private TextView successDetailText;
    /**
     * Only the non-104 exit dialog is stored here; the 104 dialog is shown without a reference, so
     * showConnectFailed cannot close it.
     */
    private CommonAlertDialog exitDialog;

    public static Fragment newInstance() {
        return new SmartConfigStep3Fragment();
    }

    @Override
    protected void initPresenter() {
        // Unlike steps 1 and 2, this presenter receives only the view, not the activity.
        mPresenter = (T) new SmartConfigStep3Presenter<>(this);
    }

    @Override
    protected void initView(View rootView) {
        ImageView backButton = (ImageView) rootView.findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setOnClickListener(this);

        TextView title = (TextView) rootView.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);

        ImageView titleRight = (ImageView) rootView.findViewById(R.id.title_right_image);
        titleRight.setVisibility(View.GONE);
        titleRight.setOnClickListener(this);
        titleRight.setBackgroundResource(R.drawable.common_nav_more_selector);
        successText = rootView.findViewById(R.id.tv_success);
        successDetailText = rootView.findViewById(R.id.tv_success_detail);
        // Wired configuration swaps in the Ethernet success text and shows the extra detail line;
        // otherwise the detail line keeps its layout visibility.
        if (AddDeviceHelper.isWiredConfig) {
            successText.setText(R.string.ethernet_smartconfig_success);
            successDetailText.setVisibility(View.VISIBLE);
            successDetailText.setText(R.string.ethernet_smartconfig_success_tip);
        }
    }

    @Override
    protected void initData() {
        // Polling stops when the page loads; showLoading starts it again only on the 104 path.
        mPresenter.stopPolling();
    }

    @Override
    public void showConnectFailed() {
        // Closes the exit dialog if it is open; this method does nothing else.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            // With add way 104, confirming exit finishes the whole activity; otherwise confirming
            // leaves through AddDeviceHelper.exitScanFragment. Cancel does nothing in either case.
            if (AddDeviceModel.getInstance().getAddWay() == 104) {
                CommonAlertDialog.Builder builder =
                        new CommonAlertDialog.Builder(getActivity());
                builder.setMessage(R.string.device_add_exit_net_config);
                builder.setPositiveButton(R.string.device_add_exit_confirm,
                        new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                getActivity().finish();
                            }
                        });
                builder.setNegativeButton(R.string.common_cancel,
                        new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {

                            }
                        });
                builder.show();
            } else {
                CommonAlertDialog.Builder builder =
                        new CommonAlertDialog.Builder(getActivity());
                builder.setMessage(R.string.device_add_exit_tips);
                builder.setPositiveButton(R.string.device_add_exit_confirm,
                        new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                AddDeviceHelper.exitScanFragment(getFragmentManager());
                            }
                        });
                builder.setNegativeButton(R.string.common_cancel,
                        new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {

                            }
                        });
                // The dialog returned by show is kept for showConnectFailed.
                exitDialog = builder.show();
            }
        } else if (id == R.id.title_right_image) {
            WifiNetExtKt.showWifiNetPopWindow(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.smartconfig_step3_phone, container, false);
    }

    @Override
    public boolean isDeviceConnected() {
        // The visibility of this fragment is reported as the connection state.
        return isVisible();
    }

    @Override
    public void showLoading() {
        // Calls that arrive while the page is hidden or detached are ignored.
        if (isVisible()) {
            if (AddDeviceModel.getInstance().getAddWay() == 104) {
                // Starts polling again, sets result code 301 on the activity and closes it.
                mPresenter.startPolling();
                getActivity().setResult(301);
                getActivity().finish();
            } else {
                // Other add ways continue to the device detail screen.
                AddDeviceHelper.showDeviceDetail(this);
            }
        }

    }

    @Override
    public void showNetInfo(DEVICE_NET_INFO_EX deviceNetInfo) {
        if (isVisible()) {
            // Passes the found device's network info to the initial password screen.
            AddDeviceHelper.showInitPwd(this, deviceNetInfo);
        }
    }
}
