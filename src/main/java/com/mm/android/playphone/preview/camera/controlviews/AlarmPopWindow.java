package com.mm.android.playphone.preview.camera.controlviews;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.R;
import com.mm.buss.cctv.alarmout.AlarmOutModule;

import java.util.ArrayList;

/**
 * The alarm outputs of the selected preview window's device: one row per output with its on/off
 * switch. The states are read from the device when the panel opens; a tap switches the output on
 * the device and the row follows once the device confirms.
 */
public class AlarmPopWindow implements AlarmOutModule.AlarmOutCallBack {

    /** Key under which the preview keeps the device of the window whose outputs are shown. */
    public static final String FLAG_ALARM_DEVICE = "alarmOutDevice";

    public interface AlarmOutCallBack {
        void onHideLoading();

        void onDismiss();
    }

    private final Activity activity;
    private final LinearLayout container;
    private final PopupWindow popupWindow;
    private AlarmOutCallBack alarmOutCallBack;
    private int windowIndex;
    private boolean portrait = true;
    private Device device;
    private ALARM_CONTROL[] controls;
    private ALARM_CONTROL[] pending;

    public AlarmPopWindow(Activity activity) {
        this.activity = activity;
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(container);
        popupWindow = new PopupWindow(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (alarmOutCallBack != null) {
                    alarmOutCallBack.onDismiss();
                }
            }
        });
    }

    public void setWindowIndex(int windowIndex) {
        this.windowIndex = windowIndex;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public void setAlarmOutCallBack(AlarmOutCallBack callBack) {
        this.alarmOutCallBack = callBack;
    }

    /** Reads the outputs of the window's device again. */
    public void refreshStatus() {
        device = null;
        View view = activity.findViewById(R.id.play_window);
        if (view instanceof PlayWindow) {
            Object flag = ((PlayWindow) view).getFlag(windowIndex, FLAG_ALARM_DEVICE);
            if (flag instanceof Device) {
                device = (Device) flag;
            }
        }
        container.removeAllViews();
        if (device == null) {
            hideLoading();
            return;
        }
        AlarmOutModule.getInstance().setCallBack(this);
        AlarmOutModule.getInstance().queryAlarmOutState(device);
    }

    /** Opens the panel over anchor: width, height and offsets as the page computed them. */
    public void showAtView(View anchor, int width, int height, int xOffset, int yOffset) {
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        container.setBackgroundColor(portrait ? Color.WHITE : 0xCC000000);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, xOffset, -yOffset);
    }

    public void dismissAlarm() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** The page goes away: results no longer come here. */
    public void release() {
        dismissAlarm();
        AlarmOutModule.getInstance().setCallBack(null);
        alarmOutCallBack = null;
    }

    private void hideLoading() {
        if (alarmOutCallBack != null) {
            alarmOutCallBack.onHideLoading();
        }
    }

    private void showRows() {
        container.removeAllViews();
        for (int i = 0; i < controls.length; i++) {
            final int position = i;
            TextView row = new TextView(activity);
            row.setPadding(32, 24, 32, 24);
            row.setTextColor(portrait ? Color.BLACK : Color.WHITE);
            row.setText(activity.getString(R.string.alarm_out) + " " + (controls[i].index + 1));
            row.setSelected(controls[i].state == 1);
            row.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    controls[i].state == 1 ? R.drawable.common_body_switchon_n : R.drawable.common_body_switchoff_n, 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position);
                }
            });
            container.addView(row);
        }
    }

    private void toggle(int position) {
        pending = new ALARM_CONTROL[controls.length];
        for (int i = 0; i < controls.length; i++) {
            pending[i] = new ALARM_CONTROL();
            pending[i].index = controls[i].index;
            pending[i].state = controls[i].state;
        }
        pending[position].state = (short) (controls[position].state == 1 ? 0 : 1);
        AlarmOutModule.getInstance().controlAlarmOut(device, pending);
    }

    @Override
    public void onAlarmOutStateInfo(int result, ALARM_CONTROL[] alarmControls) {
        hideLoading();
        if (result != 0 || alarmControls == null || alarmControls.length == 0) {
            Toast.makeText(activity, R.string.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
            dismissAlarm();
            return;
        }
        controls = alarmControls;
        showRows();
    }

    @Override
    public void onAlarmControlResult(int result, ALARM_CONTROL[] alarmControls) {
        if (result == 0 && pending != null) {
            controls = pending;
            showRows();
        } else {
            Toast.makeText(activity, R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT).show();
        }
        pending = null;
    }

    @Override
    public void onAlarmOutModeInfo(int result, TRIGGER_MODE_CONTROL[] modes) {
    }

    @Override
    public void onAlarmHornInfo(int result, ArrayList<com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo> infos) {
    }

    @Override
    public void onTriggerModeInfo(int result, TRIGGER_MODE_CONTROL[] modes) {
    }

    @Override
    public void onAlarmboxAlarmOutInfo(int result, ArrayList<com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo> infos) {
    }
}
