/*
 * Shows a local alarm box's parts in a three-column grid, or embeds the host's alarm control page
 * for a type 3 device. The device comes from the arguments, else the first stored type 2 device,
 * else the first type 3. For a box, onResume shows the parts stored for its IP. Meanwhile
 * refreshParts, on a background thread, logs in, reads the box's parts and stores those the store
 * lacks, matched by IP and channel. It then posts the stored list back to the main-thread handler.
 * Tapping a part opens its detail page with the part and the device.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.deviceaddbase.helper.AlarmBoxHelper;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.AlarmPartAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartDetailActivity;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.AlarmPartManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A local alarm box (the arguments' "alarmBoxInfo", else the first one stored, else the first
 * wired host stored): its parts, as stored, then with those the box reports that the app lacks.
 * A tap on a part opens its page. A wired alarm host (type 3) shows its alarm control page
 * instead (its areas and zones as the host reports them), as
 * BaseCCTVMainActivity.openAlarmBox opens one.
 */
public class AlarmBoxFragment extends BaseFragment {

    /**
     * Message code for a stored part list sent from the background read.
     */
    private static final int PARTS = 1;

    private Device device;
    private AlarmPartAdapter adapter;
    private TextView emptyText;

    /**
     * Runs on the main looper so the grid is updated on the UI thread; the isAdded check drops
     * results that arrive after the fragment has left its activity.
     */
    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PARTS && isAdded()) {
                showParts((List<AlarmPart>) msg.obj);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_alarm_box_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments, or no "alarmBoxInfo" entry, the stored devices are searched instead.
        device = getArguments() == null ? null : (Device) getArguments().getSerializable("alarmBoxInfo");
        if (device == null) {
            List<Device> boxes = DeviceManager.instance().getAllDevice(2);
            // Type 2 devices come before type 3, so a box is chosen over a wired host; this relies
            // on getAllDevice returning a list that accepts additions.
            boxes.addAll(DeviceManager.instance().getAllDevice(3));
            device = boxes.isEmpty() ? null : boxes.get(0);
        }
        TextView title = view.findViewById(R.id.title_center);
        view.findViewById(R.id.title_left_image).setOnClickListener(v -> getActivity().finish());
        emptyText = view.findViewById(R.id.alarm_box_empty);
        RecyclerView parts = view.findViewById(R.id.alarm_box_parts);
        parts.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new AlarmPartAdapter(getContext());
        adapter.setOnItemClickListener(part -> {
            Intent intent = new Intent(getContext(), PartDetailActivity.class);
            intent.putExtra("part", part);
            intent.putExtra("device", device);
            startActivity(intent);
        });
        parts.setAdapter(adapter);
        // With no device at all, a default title and the empty text are shown and nothing is read.
        if (device == null) {
            title.setText(R.string.device_alarm_box_title);
            showParts(new ArrayList<AlarmPart>());
            return;
        }
        title.setText(device.getDeviceName());
        // A type 3 host hides the grid and shows the provider's alarm control fragment in its
        // place; no parts are read for it.
        if (device.getType() == 3) {
            Bundle args = new Bundle();
            args.putSerializable("device", device);
            Fragment control = ProviderManager.getDMSSCompatibleProvider().getAlarmControlFragment();
            control.setArguments(args);
            parts.setVisibility(View.GONE);
            getChildFragmentManager().beginTransaction().replace(R.id.alarm_box_control, control).commitAllowingStateLoss();
            return;
        }
        // onResume runs after this and shows the stored parts at once; the refreshed list replaces
        // them when the thread finishes.
        refreshParts();
    }

    /** The parts as stored, again each time the page shows (a part renamed on its page meanwhile). */
    @Override
    public void onResume() {
        super.onResume();
        // A type 3 host, or a missing device, shows no parts list.
        if (device != null && device.getType() != 3) {
            showParts(AlarmPartManager.getInstance().getAlarmParts(device.getIp()));
        }
    }

    /** Reads the box's parts from the box itself and keeps those the app lacks. */
    private void refreshParts() {
        // Copied to a final local so the thread works on the device chosen when it started.
        final Device box = device;
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle handle = LoginModule.instance().getLoginHandle(box);
                // Stops when there is no login handle, when the handle value is 0, or when the
                // device is not an AlarmBoxDevice, leaving the stored list on screen.
                if (handle == null || handle.handle == 0 || !(box instanceof AlarmBoxDevice)) {
                    return;
                }
                List<AlarmPart> parts = AlarmBoxHelper.getAlarmParts(getContext(), handle, (AlarmBoxDevice) box);
                if (parts != null) {
                    List<AlarmPart> missing = new ArrayList<>();
                    for (AlarmPart part : parts) {
                        // A part counts as missing when the store has none for this IP and channel
                        // ID. Stored parts are left as they are, so names changed in the app
                        // survive.
                        if (AlarmPartManager.getInstance().getAlarmPart(box.getIp(), part.getChannelID()) == null) {
                            missing.add(part);
                        }
                    }
                    AlarmPartManager.getInstance().insertParts(missing);
                    // The full stored list is sent, including the parts just added, not only the
                    // new ones.
                    handler.obtainMessage(PARTS, AlarmPartManager.getInstance().getAlarmParts(box.getIp())).sendToTarget();
                }
            }
        }).start();
    }

    private void showParts(List<AlarmPart> parts) {
        adapter.setData(parts);
        // The empty text shows exactly when the list has no parts.
        emptyText.setVisibility(parts.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
