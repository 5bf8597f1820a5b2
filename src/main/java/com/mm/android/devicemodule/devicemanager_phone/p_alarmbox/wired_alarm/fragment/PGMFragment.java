/*
 * Lists a wired alarm host's programmable outputs as rows of switches and lets each one be
 * switched on or off. onCreateView reads the host from the arguments and starts load. load reads
 * the states on a worker thread and posts them to showOutputs. showOutputs builds one row per
 * output, and a tap sends the new state to the host through switchOutput. Every SDK call runs off
 * the main thread, and results come back through the shared main-looper handler.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.WiredAlarmModel;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * The programmable outputs (PGM) of a wired alarm host ("device" of the arguments): one switch per
 * alarm output, read from the host and switched through the device SDK.
 */
public class PGMFragment extends Fragment {

    /**
     * Bound to the main looper, so worker threads can hand results back to the view code.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private LinearLayout list;
    private Device host;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_wired_pgm_fragment, container, false);
        list = view.findViewById(R.id.pgm_list);
        // Without arguments or a "device" entry, host is null and load returns early, so the list
        // stays empty.
        host = getArguments() == null ? null : (Device) getArguments().getSerializable("device");
        load();
        return view;
    }

    private void load() {
        if (host == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean[] states;
                BusinessException error = null;
                try {
                    states = WiredAlarmModel.loadOutputs(host);
                } catch (BusinessException e) {
                    // On failure the empty array still goes to showOutputs, which clears any
                    // earlier rows before the error toast is shown.
                    states = new boolean[0];
                    error = e;
                }
                final boolean[] shown = states;
                final BusinessException failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been removed while the thread ran; without this
                        // check, getContext and the inflater would have no host.
                        if (isAdded()) {
                            showOutputs(shown);
                            if (failure != null) {
                                Toast.makeText(getContext(), UniBusinessErrorTip.getErrorTip(failure, getContext()), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    private void showOutputs(boolean[] states) {
        // Clearing first means a second load replaces the rows instead of adding a second set.
        list.removeAllViews();
        for (int i = 0; i < states.length; i++) {
            View row = getLayoutInflater().inflate(R.layout.device_wired_pgm_item, list, false);
            ((TextView) row.findViewById(R.id.pgm_name)).setText(getString(R.string.device_wired_pgm_name, i + 1));
            final View toggle = row.findViewById(R.id.pgm_switch);
            toggle.setSelected(states[i]);
            // The index is copied into a final local so each row's listener keeps its own output
            // number.
            final int index = i;
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for the opposite of the switch's shown state; the switch itself changes
                    // only after the host confirms.
                    switchOutput(index, !toggle.isSelected(), toggle);
                }
            });
            list.addView(row);
        }
    }

    /**
     * Each tap starts its own thread and call. On failure the switch keeps its old state and no
     * message is shown.
     */
    private void switchOutput(final int index, final boolean on, final View toggle) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done;
                try {
                    WiredAlarmModel.switchOutput(host, index, on);
                    done = true;
                } catch (BusinessException e) {
                    done = false;
                }
                final boolean switched = done;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (switched) {
                            toggle.setSelected(on);
                        }
                    }
                });
            }
        }).start();
    }
}
