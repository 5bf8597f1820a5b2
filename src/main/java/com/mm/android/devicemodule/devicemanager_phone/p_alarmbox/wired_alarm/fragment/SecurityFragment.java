/*
 * Shows a wired alarm host's areas, each expanded to its zones, or an empty view when there is no
 * host or no data. The host is chosen once in onCreateView. Each onResume reloads through
 * WiredAlarmModel.loadAreas on a worker thread, so changes made on the zone screens show on
 * return. The result is posted to the main thread, and showAreas switches between the list and the
 * empty view.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.adapter.MyExpandableListViewAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.WiredAlarmModel;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

/**
 * The areas of a wired alarm host with their zones (armed or not, open to the zone settings): the
 * host of the arguments ("device"), else the first wired alarm host of the phone (the main
 * screen's security tab). Read from the host through the device SDK each time it is shown.
 */
public class SecurityFragment extends Fragment {

    /**
     * Bound to the main looper, so the loading thread can post its result to view code.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private ExpandableListView list;
    private TextView empty;
    private Device host;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_wired_security_fragment, container, false);
        list = view.findViewById(R.id.security_list);
        empty = view.findViewById(R.id.security_empty);
        Bundle args = getArguments();
        // The instanceof test covers a missing argument as well as one that is not a Device; both
        // fall through to the phone's own list.
        if (args != null && args.getSerializable("device") instanceof Device) {
            host = (Device) args.getSerializable("device");
        } else {
            List<Device> hosts = DeviceManager.instance().getAllDevice(3);
            // An empty device list leaves host null, and load then shows the empty view without
            // any SDK call.
            host = hosts.isEmpty() ? null : hosts.get(0);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list current after returning from a zone's settings.
        load();
    }

    private void load() {
        if (host == null) {
            showAreas(null);
            return;
        }
        // The thread uses a final local copy of the host taken at start.
        final Device device = host;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DataBean> areas = null;
                try {
                    areas = WiredAlarmModel.loadAreas(requireContext().getApplicationContext(), device);
                } catch (BusinessException e) {
                    // A failed load is shown the same way as a host with no areas: the empty view.
                    areas = null;
                }
                final List<DataBean> shown = areas;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            showAreas(shown);
                        }
                    }
                });
            }
        }).start();
    }

    private void showAreas(List<DataBean> areas) {
        // A null list and an empty list both count as nothing to show.
        boolean none = areas == null || areas.isEmpty();
        empty.setVisibility(none ? View.VISIBLE : View.GONE);
        list.setVisibility(none ? View.GONE : View.VISIBLE);
        if (!none) {
            list.setAdapter(new MyExpandableListViewAdapter(requireContext(), areas, host));
            // Every group is expanded, so all zones are visible without tapping an area.
            for (int i = 0; i < areas.size(); i++) {
                list.expandGroup(i);
            }
        }
    }
}
