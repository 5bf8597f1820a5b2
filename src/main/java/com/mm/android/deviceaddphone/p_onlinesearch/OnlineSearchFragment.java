/*
 * Shows the devices found by an online search and lets the user pick one. The view is inflated
 * once, and at that point OnlineSearchPresenter is created and asked to start searching. The
 * contract's view callbacks then switch between the result and error layouts and fill the list. A
 * tapped item is kept in selected and passed to the presenter. startEditDevice later reads it to
 * open either password initialisation or the device detail screen. Searching is stopped whenever
 * the view is destroyed.
 */
package com.mm.android.deviceaddphone.p_onlinesearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddbase.constract.OnlineSearchConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.OnlineSearchPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.adapter.DeviceOnlineAdapter;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.List;

/**
 * @title 搜索结果列表
 */
public class OnlineSearchFragment<T extends OnlineSearchConstract.Presenter> extends BaseMvpFragment<T> implements OnlineSearchConstract.View, View.OnClickListener, AdapterView.OnItemClickListener {

    private View rootView;
    private ListView deviceListView;
    private DeviceOnlineAdapter deviceAdapter;
    private View searchOkLayout;
    private View searchErrorLayout;
    /**
     * Item from the most recent list tap. startEditDevice reads its network info, so it must be
     * set by onItemClick before that callback runs.
     */
    private DeviceSearchInfo selected;

    public static Fragment newInstance() {
        return new OnlineSearchFragment<>();
    }

    @Override
    protected void initData() {
        mPresenter.startSearch();
    }

    private void setupTitleBar(View view) {
        ImageView backBtn = (ImageView) view.findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_manage_back_btn);
        backBtn.setOnClickListener(this);

        ImageView rightText = (ImageView) view.findViewById(R.id.title_right_image);
        rightText.setVisibility(View.INVISIBLE);

        TextView title = (TextView) view.findViewById(R.id.title_center);
        title.setText("Select Device");
    }

    @Override
    protected void initView(View view) {
        setupTitleBar(view);
        deviceListView = (ListView) view.findViewById(R.id.device_listview);
        searchOkLayout = view.findViewById(R.id.search_ok_layout);
        searchErrorLayout = view.findViewById(R.id.search_error_layout);
    }

    @Override
    protected void initPresenter() {
        // The presenter keeps this fragment as its view, and the unchecked cast matches the
        // generic T.
        mPresenter = (T) new OnlineSearchPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        isDestoryView = false;
        // The inflated view is cached across view re-creations, for example when returning through
        // the back stack. A view can have only one parent, so it is detached from its old
        // container before being returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Presenter creation, view binding and the search start run only on this first
            // inflation. Later calls reuse the existing view without restarting the search.
            rootView = inflater.inflate(R.layout.device_online_layout_phone, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        // Stops the presenter's search before the base teardown so it no longer drives views that
        // are being destroyed.
        mPresenter.stopSearch();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            getActivity().finish();
        }
    }

    @Override
    public void showDeviceCount(int count) {
        // A count of zero shows the error layout. Any other count, for example 3, shows the result
        // layout, and the two are never visible together.
        if (count == 0) {
            searchErrorLayout.setVisibility(View.VISIBLE);
            searchOkLayout.setVisibility(View.GONE);
        } else {
            searchErrorLayout.setVisibility(View.GONE);
            searchOkLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSearchEmpty() {
        AddDeviceHelper.showAddDeviceTypeSelect(this);
    }

    @Override
    public void showDeviceList(List<DeviceSearchInfo> deviceSearchList) {
        // Each call builds a new adapter over the given list and re-registers the click listener.
        // onItemClick reads items from this adapter by position.
        deviceAdapter = new DeviceOnlineAdapter(getActivity(), deviceSearchList);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(this);
    }

    @Override
    public void stopSearching() {
        // Hides both the result and the error layout.
        searchOkLayout.setVisibility(View.GONE);
        searchErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selected = (DeviceSearchInfo) deviceAdapter.getItem(position);
        mPresenter.selectDevice(selected);
    }

    @Override
    public void startEditDevice() {
        // a device without a password yet is initialised first
        if (AddDeviceModel.getInstance().isInit()) {
            AddDeviceHelper.showInitPwd(this, selected.getNetInfo());
        } else {
            AddDeviceHelper.showDeviceDetail(this);
        }
    }
}
