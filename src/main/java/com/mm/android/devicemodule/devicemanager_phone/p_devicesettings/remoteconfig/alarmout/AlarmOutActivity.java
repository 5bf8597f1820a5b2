/*
 * Builds one Row per output from three intent extras and shows them through RowAdapter. A tap
 * sends the next state for that row's kind: a flipped switch or the next trigger mode through
 * AlarmOutModule, the next box mode as the "ExAlarmOut" config through ConfigManager, or a flipped
 * horn through SetCoaxialControlIOTask. Each result callback updates the matching row, found by
 * kind and number, only on success. onChanged then hides the progress dialog, shows any error text
 * and redraws. AlarmOutModule's callback is set in onResume; box writes set a ConfigManager
 * callback on each tap.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmout;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.alarmout.AlarmOutModule;
import com.mm.buss.cctv.alarmpir.SetCoaxialControlIOTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm outputs of a device, as the settings hub read them: the device's own outputs, each
 * switched on and off ("alarmstate" "alarmstate") or set to auto / on / off ("alarmmode"); the
 * outputs of its extension alarm boxes (auto / on / off); the horns of its cameras (on / off). A
 * tap on a row changes that output on the device at once.
 */
public class AlarmOutActivity extends BaseActivity implements AlarmOutModule.AlarmOutCallBack,
        SetCoaxialControlIOTask.SetCoaxialControlIOResult {
    /**
     * Switch and horn rows hold 0 for off and nonzero for on. Mode and box rows hold 1 for on, 2
     * for off and anything else for auto, as the adapter labels them.
     */
    private static final int KIND_SWITCH = 0;
    private static final int KIND_MODE = 1;
    private static final int KIND_BOX = 2;
    private static final int KIND_HORN = 3;
    /** Trigger modes in the order a tap walks through them: auto, on, off. */
    private static final int[] MODES = {0, 1, 2};
    private final List<Row> rows = new ArrayList<>();
    private Device device;
    private RowAdapter adapter;

    /**
     * One list entry. num is the index or channel sent to the device and matched by find. source
     * is set only for box rows and holds the config that gets written.
     */
    private static class Row {
        int kind;
        int num;
        String name;
        int state;
        Object source;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_channel_choose);
        device = (Device) getIntent().getSerializableExtra("device");
        ((TextView) findViewById(R.id.title_center)).setText(R.string.remote_alarm_out);
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<AlarmChannel> channels = (List<AlarmChannel>) getIntent().getSerializableExtra("alarmout_channel");
        // All local outputs share one kind, chosen by the "alarmstate" extra: "alarmmode" gives
        // mode rows, and any other value or none gives switch rows.
        boolean modes = "alarmmode".equals(getIntent().getStringExtra("alarmstate"));
        if (channels != null) {
            for (AlarmChannel channel : channels) {
                Row row = new Row();
                row.kind = modes ? KIND_MODE : KIND_SWITCH;
                row.num = channel.getNum();
                // An unnamed output gets the section title plus a 1-based number, e.g. num 0 is
                // labelled with the title and 1.
                row.name = channel.getName() != null ? channel.getName() : getString(R.string.remote_alarm_out) + " " + (channel.getNum() + 1);
                row.state = channel.getState();
                rows.add(row);
            }
        }
        ArrayList<AlarmboxAlarmOutInfo> boxOutputs = (ArrayList<AlarmboxAlarmOutInfo>) getIntent().getSerializableExtra("alarmboxalarmout_channel");
        if (boxOutputs != null) {
            for (AlarmboxAlarmOutInfo output : boxOutputs) {
                Row row = new Row();
                row.kind = KIND_BOX;
                row.num = output.getNum();
                row.name = StringUtility.byteArray2String(output.getExalarmoutput_info().szChnName);
                row.state = output.getExalarmoutput_info().nOutputMode;
                // Box rows keep their info object, because change edits and sends its config.
                row.source = output;
                rows.add(row);
            }
        }
        ArrayList<AlarmHornInfo> horns = (ArrayList<AlarmHornInfo>) getIntent().getSerializableExtra("alarmlightout_channel");
        if (horns != null) {
            for (AlarmHornInfo horn : horns) {
                Row row = new Row();
                row.kind = KIND_HORN;
                row.num = horn.getChannel();
                row.name = horn.getName();
                // Horns are only open or closed, stored as 1 or 0.
                row.state = horn.isOpen() ? 1 : 0;
                rows.add(row);
            }
        }
        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> change(rows.get(position)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume instead of onCreate, so it is set again each time the screen
        // returns to the front.
        AlarmOutModule.getInstance().setCallBack(this);
    }

    /**
     * Gives the mode after the given one and wraps around: 0 gives 1, 1 gives 2, 2 gives 0. A
     * value not in MODES restarts at 0.
     */
    private int nextMode(int mode) {
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i] == mode) {
                return MODES[(i + 1) % MODES.length];
            }
        }
        return MODES[0];
    }

    private void change(Row row) {
        // Each branch's result handler calls onChanged, which hides this dialog.
        showProgressDialog(R.string.common_msg_wait, false);
        switch (row.kind) {
            case KIND_SWITCH:
                ALARM_CONTROL control = new ALARM_CONTROL();
                control.index = (short) row.num;
                // Asks for the opposite state, e.g. a row at 1 sends 0; the row changes only when
                // onAlarmControlResult reports success.
                control.state = (short) (row.state == 0 ? 1 : 0);
                AlarmOutModule.getInstance().controlAlarmOut(device, new ALARM_CONTROL[]{control});
                break;
            case KIND_MODE:
                TRIGGER_MODE_CONTROL mode = new TRIGGER_MODE_CONTROL();
                mode.index = (short) row.num;
                // Sends the next mode, e.g. auto 0 sends on 1; the row follows in
                // onTriggerModeInfo.
                mode.mode = (short) nextMode(row.state);
                AlarmOutModule.getInstance().setAlarmTriggerMode(device, new TRIGGER_MODE_CONTROL[]{mode});
                break;
            case KIND_BOX:
                AlarmboxAlarmOutInfo output = (AlarmboxAlarmOutInfo) row.source;
                // Unlike the other kinds, the box config and the row change before the write. They
                // are put back to oldMode if the device answers with an error, so a refused mode
                // does not stay in the config object.
                final int oldMode = output.getExalarmoutput_info().nOutputMode;
                output.getExalarmoutput_info().nOutputMode = nextMode(row.state);
                row.state = output.getExalarmoutput_info().nOutputMode;
                ConfigManager.instance().setCallback(new ConfigManager.ConfigCallback() {
                    @Override
                    public void onGetNewDevConfigResult(int result, int channel, Object config) {
                    }

                    @Override
                    public void OnSetNewDevConfigResult(int result) {
                        if (result != 0) {
                            output.getExalarmoutput_info().nOutputMode = oldMode;
                            row.state = oldMode;
                        }
                        onChanged(result);
                    }

                    @Override
                    public void OnQueryNewSystemInfoResult(int result, int channel, Object info) {
                    }
                });
                ConfigManager.instance().setNewDevConfigAsync(device, row.num, "ExAlarmOut", output.getExalarmoutput_info());
                break;
            default:
                // Only horn rows reach here. It asks for on when the row shows off, and for off
                // otherwise; the row follows in onSetCoaxialControlIOResult.
                new SetCoaxialControlIOTask(device, false, row.num, 2, row.state == 0, this).execute();
                break;
        }
    }

    /**
     * Common end of every change. It hides the dialog, shows the device's error text for a nonzero
     * result and redraws all rows, so a failed change shows the unchanged state.
     */
    private void onChanged(int result) {
        hindProgressDialog();
        if (result != 0) {
            showToast(ProviderManager.getDMSSMainProvider().getErrorDescription(this, result, ""), 0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Linear search for the first row with this kind and number. It returns null when none
     * matches, and callers then leave the rows as they are.
     */
    private Row find(int kind, int num) {
        for (Row row : rows) {
            if (row.kind == kind && row.num == num) {
                return row;
            }
        }
        return null;
    }

    @Override
    public void onAlarmControlResult(int result, ALARM_CONTROL[] controls) {
        // The returned controls, not the request, set the row state. A failure or a null array
        // updates nothing but still closes the dialog through onChanged.
        if (result == 0 && controls != null) {
            for (ALARM_CONTROL control : controls) {
                Row row = find(KIND_SWITCH, control.index);
                if (row != null) {
                    row.state = control.state;
                }
            }
        }
        onChanged(result);
    }

    @Override
    public void onTriggerModeInfo(int result, TRIGGER_MODE_CONTROL[] modes) {
        if (result == 0 && modes != null) {
            for (TRIGGER_MODE_CONTROL mode : modes) {
                Row row = find(KIND_MODE, mode.index);
                if (row != null) {
                    row.state = mode.mode;
                }
            }
        }
        onChanged(result);
    }

    @Override
    public void onSetCoaxialControlIOResult(boolean isRelayOutput, int errorCode, int relayOutput, boolean isTalking,
                                            int relayType, int relayInput) {
        // Matches the relay output number against horn channel numbers; isTalking becomes the new
        // on/off state.
        Row row = find(KIND_HORN, relayOutput);
        if (errorCode == 0 && row != null) {
            row.state = isTalking ? 1 : 0;
        }
        onChanged(errorCode);
    }

    /**
     * The read callbacks stay empty because the rows come from the intent, not from reads made
     * here.
     */
    @Override
    public void onAlarmOutStateInfo(int result, ALARM_CONTROL[] controls) {
    }

    @Override
    public void onAlarmOutModeInfo(int result, TRIGGER_MODE_CONTROL[] modes) {
    }

    @Override
    public void onAlarmHornInfo(int result, ArrayList<AlarmHornInfo> infos) {
    }

    @Override
    public void onAlarmboxAlarmOutInfo(int result, ArrayList<AlarmboxAlarmOutInfo> outputs) {
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view when one is given.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.devset_alarm_out_item, parent, false);
            Row row = rows.get(position);
            ((TextView) view.findViewById(R.id.alarm_out_name)).setText(row.name);
            int stateRes;
            // Switch and horn rows read any nonzero state as open. Other rows show 1 as open, 2 as
            // closed and anything else as auto.
            if (row.kind == KIND_SWITCH || row.kind == KIND_HORN) {
                stateRes = row.state != 0 ? R.string.common_button_open : R.string.common_button_close;
            } else {
                stateRes = row.state == 1 ? R.string.common_button_open
                        : row.state == 2 ? R.string.common_button_close : R.string.fun_alarm_trigger_auto;
            }
            ((TextView) view.findViewById(R.id.alarm_out_state)).setText(stateRes);
            return view;
        }
    }
}
