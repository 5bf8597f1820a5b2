/*
 * Shown when an online search cannot run without Wi-Fi. The back button finishes the activity. The
 * refresh button asks OnlineSearchNoWifiPresenter whether Wi-Fi is enabled: if it is, this screen
 * is replaced by the online search, and if not, a toast explains why.
 */
package com.mm.android.deviceaddphone.p_onlinesearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.OnlineSearchNoWifiConstract;
import com.mm.android.deviceaddbase.presenter.OnlineSearchNoWifiPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class OnlineSearchNoWifiFragment<T extends OnlineSearchNoWifiConstract.Presenter> extends BaseMvpFragment<T> implements OnlineSearchNoWifiConstract.View, View.OnClickListener {

    public static Fragment newInstance() {
        return new OnlineSearchNoWifiFragment<>();
    }
    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new OnlineSearchNoWifiPresenter(this);
    }

    @Override
    protected void initView(View view) {
        ImageView backBtn = (ImageView) view.findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_manage_back_btn);
        backBtn.setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.title_center);
        title.setText("Select Device");

        view.findViewById(R.id.online_search_refresh).setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; the title bar and refresh button are bound in initView.
        return inflater.inflate(R.layout.device_online_no_wifi_layout_phone, container, false);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            getActivity().finish();
        } else if (i == R.id.online_search_refresh) {
            // Popping first removes this screen from the back stack, so that back from the new
            // search screen does not return here.
            if (mPresenter.checkWifiEnabled(getActivity())) {
                getFragmentManager().popBackStack();
                AddDeviceHelper.showOnlineSearch(getFragmentManager());
            } else {
                showToastInfo(R.string.device_add_online_no_wifi, 0);
            }
        }
    }
}
