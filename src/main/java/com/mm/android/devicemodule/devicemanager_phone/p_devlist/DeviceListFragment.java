/*
 * Shows the presenter's devices in a ListView through an inline adapter and sends each user action
 * to the presenter: search text, the edit toggle, delete and row taps. The presenter answers
 * through the view methods below. The fragment keeps its own copy of the devices and the editing
 * flag. editing changes only when the presenter calls showEditMode, not when the button is tapped.
 * In edit mode, a checkbox appears for devices not from the cloud, and each check is written to
 * both the Device and the presenter by position.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devlist;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceListConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceListPresenter;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The device manager page: every device, found by name, opened in its settings with a tap; in edit
 * mode the local devices picked are deleted.
 */
public class DeviceListFragment<T extends DeviceListConstract.Presenter> extends BaseMvpFragment<T>
        implements DeviceListConstract.View, View.OnClickListener {

    /**
     * Replaced in full by showDeviceList. The adapter reads it, and positions in it are what the
     * presenter receives.
     */
    private final List<Device> devices = new ArrayList<>();
    private ListView listView;
    private TextView emptyText;
    private TextView editButton;
    private View deleteButton;
    /**
     * Set only in showEditMode; the adapter reads it to decide whether checkboxes are shown.
     */
    private boolean editing;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the device's id, not its position.
            return devices.get(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are reused, so a recycled row may still carry the checkbox listener of an
            // earlier position.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.device_list_item, parent, false);
            Device device = devices.get(position);
            ((TextView) row.findViewById(R.id.device_list_item_name)).setText(device.getDeviceName());
            CheckBox check = row.findViewById(R.id.device_list_item_check);
            // Cloud devices never get a checkbox, so they cannot be picked for deletion here.
            check.setVisibility(editing && !device.isFromCloud() ? View.VISIBLE : View.GONE);
            // The old listener is removed before setChecked. Otherwise, setting a recycled row's
            // state would fire it and mark a different device.
            check.setOnCheckedChangeListener(null);
            check.setChecked(device.isCheck());
            check.setOnCheckedChangeListener((button, isChecked) -> {
                // The position captured for this bind is the one written, both to the Device flag
                // and to the presenter.
                devices.get(position).setCheck(isChecked);
                mPresenter.setItemChecked(position, isChecked);
            });
            return row;
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_list_fragment, container, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceListPresenter(this);
    }

    @Override
    protected void initView(View rootView) {
        ((TextView) rootView.findViewById(R.id.title_center)).setText(R.string.common_dev_list);
        rootView.findViewById(R.id.title_left_image).setVisibility(View.GONE);
        editButton = rootView.findViewById(R.id.title_right_text);
        editButton.setVisibility(View.VISIBLE);
        editButton.setText(R.string.device_list_edit);
        editButton.setOnClickListener(this);
        listView = rootView.findViewById(R.id.device_list);
        listView.setAdapter(adapter);
        // A tap opens the device's details even in edit mode.
        listView.setOnItemClickListener((parent, view, position, id) -> mPresenter.openDeviceDetail(devices.get(position), getContext()));
        emptyText = rootView.findViewById(R.id.device_list_empty);
        deleteButton = rootView.findViewById(R.id.device_list_delete);
        deleteButton.setOnClickListener(this);
        ((EditText) rootView.findViewById(R.id.device_list_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including when the field is cleared to an empty string.
                mPresenter.searchDevices(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initData() {
        mPresenter.handleArguments(getArguments(), 0);
        mPresenter.loadDeviceList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_text) {
            // Asks for the opposite mode; the label, the delete button and the checkboxes change
            // only when the presenter answers with showEditMode.
            mPresenter.setEditMode(!editing);
        } else if (v.getId() == R.id.device_list_delete && mPresenter.hasSelection()) {
            mPresenter.deleteDevice(null);
        }
    }

    @Override
    public void showDeviceList(List<Device> deviceEntities, boolean isRefreshing) {
        devices.clear();
        devices.addAll(deviceEntities);
        adapter.notifyDataSetChanged();
        // An empty list given here still hides the empty text; empty states are shown only through
        // showEmpty or showNoDevice.
        emptyText.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        // The ListView is emptied but not hidden.
        devices.clear();
        adapter.notifyDataSetChanged();
        emptyText.setText(R.string.device_search_no_result);
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoDevice() {
        showEmpty();
        // Must come after showEmpty, which sets the search text; reversing the order would leave
        // the search message showing.
        emptyText.setText(R.string.device_home_empty);
    }

    @Override
    public void showEditMode(boolean isEditing) {
        // Set before notifyDataSetChanged, so rebound rows see the new mode.
        editing = isEditing;
        editButton.setText(isEditing ? R.string.device_list_done : R.string.device_list_edit);
        deleteButton.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshFinished() {
    }

    @Override
    public void onDeviceDeleted(Device device) {
        // Removes the first device equal to the one deleted, by Device.equals.
        devices.remove(device);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading(boolean isLoading) {
    }

    @Override
    public void showRefreshing(boolean isLoading) {
    }

    @Override
    public void showDeviceInfo(Device deviceEntity) {
    }
}
