/*
 * Lets the user choose which of the account's gateways the detector joins. initData asks the
 * presenter for gateways, and showGateList fills a plain list of names while keeping the matching
 * entities. A row tap hands that entity to the presenter, and the shared layout's next button is
 * hidden, so a tap on a row is the only way forward from the list.
 */
package com.mm.android.deviceaddphone.p_detector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.deviceaddbase.constract.AddDetectorStep2GateSelectConstract;
import com.mm.android.deviceaddbase.presenter.AddDetectorStep2GateSelectPresenter;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;
import java.util.List;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;

/**
 * Picks the gateway the detector joins, out of the account's gateways.
 */
public class AddDetectorStep2GateSelectFragment<T extends AddDetectorStep2GateSelectConstract.Presenter> extends BaseMvpFragment<T> implements AddDetectorStep2GateSelectConstract.View, android.widget.AdapterView.OnItemClickListener, View.OnClickListener {

    private TextView tipText;
    private TextView nextButton;
    private ListView listView;
    /**
     * Holds the entities in the same order as the names shown, so a row position indexes the gate
     * that row displays.
     */
    private final List<DeviceEntity> gates = new ArrayList<>();

    public static Fragment newInstance() {
        return new AddDetectorStep2GateSelectFragment<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_add_step_phone, container, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AddDetectorStep2GateSelectPresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View rootView) {
        ImageView back = rootView.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        TextView title = rootView.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);
        tipText = rootView.findViewById(R.id.device_add_step_tip);
        tipText.setText(R.string.device_add_select_gateway);
        nextButton = rootView.findViewById(R.id.device_add_step_next);
        nextButton.setOnClickListener(this);
        nextButton.setVisibility(View.GONE);
        listView = rootView.findViewById(R.id.device_add_step_list);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The list stays empty until the presenter calls showGateList.
        mPresenter.loadGates();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getActivity().onBackPressed();
        } else if (id == R.id.device_add_step_next) {
        }
    }

    /**
     * Opens the detector light tip page instead of showing a spinner.
     */
    @Override
    public void showLoading() {
        AddDeviceHelper.showDetectorStep3TipLight(this);
    }

    @Override
    public void showGateList(List<DeviceEntity> list) {
        // Copies the entries rather than keeping the caller's list, so later changes to that list
        // cannot shift positions under the names shown.
        gates.clear();
        gates.addAll(list);
        List<String> names = new ArrayList<>();
        for (DeviceEntity gate : list) {
            names.add(gate.getDeviceName());
        }
        // A fresh ArrayAdapter on every call replaces the previous rows entirely.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView's position matches the index in gates, because both lists were filled in
        // one pass over the same input.
        mPresenter.selectGate(gates.get(position));
    }
}
