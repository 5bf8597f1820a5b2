/*
 * Shows a popup panel that lists a device's alarm outputs and lets the user change them through
 * the singleton AlarmOutModule, whose answers come back through the callback methods here.
 * refreshStatus finds the device for a preview window, clears the rows and asks for the trigger
 * modes. One specific failure code from that query leads to a state query instead, so the panel
 * shows either three-way mode buttons or on/off switches. Each change clones the confirmed array
 * into a pending copy, edits one entry and sends the whole copy. A success result makes the copy
 * the confirmed array, and a failure restores the copy from it.
 */
package com.mm.android.phone.remoteconfig;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.ALARM_CONTROL;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.base.utils.ErrorHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.buss.cctv.alarmout.AlarmOutModule;
import com.mm.logic.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmPopWindow implements AlarmOutModule.AlarmOutCallBack {
    private Device device;
    /**
     * Kept apart from device because the result handlers look up the stored channel list by this
     * id; refreshStatus leaves it unchanged when no device is found.
     */
    private int devId;
    /**
     * Built once in showAtView and then reused; the trigger-mode and alarm-control result handlers
     * drop their results unless it is showing.
     */
    private PopupWindow popupWindow;
    /**
     * Holds one row per output; refreshStatus clears it and whichever query result arrives fills
     * it.
     */
    private LinearLayout container;
    private Context context;
    /**
     * The switch of the last toggled row; onAlarmControlResult flips its image only after the
     * device accepts the change.
     */
    private ImageView currentSwitch;
    /**
     * Confirmed on/off states as last read or accepted, while the Copy array holds what was last
     * sent; each state query replaces both.
     */
    private ALARM_CONTROL[] alarmControls;
    private ALARM_CONTROL[] alarmControlCopy;
    /**
     * Same confirmed and pending pairing as the alarm control arrays, applied to the trigger
     * modes.
     */
    private TRIGGER_MODE_CONTROL[] triggerModes;
    private TRIGGER_MODE_CONTROL[] triggerModeCopy;
    AlarmOutCallBack callBack;
    /**
     * Lets the hosting page react: onDismiss fires when the popup closes, and onDataReceived fires
     * when a query answer arrives or no device is found, so the page can end its wait.
     */
    public interface AlarmOutCallBack{
        public void onDismiss();
        void onDataReceived();
    }

    public AlarmPopWindow(Context context) {
        this.context = context;
        // Registers at once so that query answers reach this panel; refreshStatus registers again
        // in case release cleared the module's callback or something replaced it.
        AlarmOutModule.getInstance().setCallBack(this);
    }

    /** The preview window whose device's outputs the panel shows. */
    private int windowIndex;
    /**
     * Chooses the panel background in showAtView: white when true, translucent black otherwise.
     */
    private boolean portrait = true;

    public void setWindowIndex(int windowIndex) {
        this.windowIndex = windowIndex;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public void setAlarmOutCallBack(AlarmOutCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Reads the outputs of the window's device again: the preview keeps that device on its play
     * window as the flag "alarmOutDevice". Without one the wait ends at once.
     */
    public void refreshStatus() {
        // Cleared first so that a window without a device leaves no earlier device as the target
        // of later changes.
        device = null;
        if (context instanceof Activity) {
            View view = ((Activity) context).findViewById(R.id.play_window);
            if (view instanceof PlayWindow && ((PlayWindow) view).getFlag(windowIndex, "alarmOutDevice") instanceof Device) {
                device = (Device) ((PlayWindow) view).getFlag(windowIndex, "alarmOutDevice");
                devId = device.getId();
            }
        }
        if (container != null) {
            // Old rows are removed before the query because both query result handlers only append
            // rows.
            container.removeAllViews();
        }
        if (device == null) {
            if (callBack != null) {
                callBack.onDataReceived();
            }
            return;
        }
        AlarmOutModule.getInstance().setCallBack(this);
        // Always starts with the mode query; onAlarmOutModeInfo may chain into the state query.
        AlarmOutModule.getInstance().queryAlarmOutMode(device);
    }

    /** Opens the panel over anchor with the size and offsets the page computed. */
    public void showAtView(View anchor, int width, int height, int xOffset, int yOffset) {
        // The popup is built only on the first call; later calls reuse it and just update its
        // size, background and position. The container sits in a ScrollView so that a long output
        // list scrolls within the given height.
        if (popupWindow == null) {
            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(container);
            popupWindow = new PopupWindow(scrollView, width, height, true);
            popupWindow.setOutsideTouchable(true);
            // The listener holds this panel itself, so it reads callBack at dismiss time rather
            // than the value set now.
            AlarmPopWindowDismissListener dismissListener = new AlarmPopWindowDismissListener();
            dismissListener.popWindow = this;
            popupWindow.setOnDismissListener(dismissListener);
        }
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        container.setBackgroundColor(portrait ? Color.WHITE : 0xCC000000);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, xOffset, -yOffset);
    }

    /** The page goes away: results no longer come here. */
    public void release() {
        dismissPopup();
        // The module callback is cleared so that late answers no longer reach this panel; callBack
        // is nulled only after dismissPopup, so the page can still hear of the dismissal.
        AlarmOutModule.getInstance().setCallBack(null);
        callBack = null;
    }

    // state: 2 = auto, 1 = manual, 0 = off
    private void setTriggerMode(final int position,final int state){
        // The copy starts from the confirmed modes so that an earlier rejected edit is not sent
        // again, and only the clicked row differs. For example, confirmed modes [2,0] and a click
        // on Off in row 0 send [0,0].
        for (int i=0;i<triggerModeCopy.length;i++){
            triggerModeCopy[i]= CloneUtils.clone(triggerModes[i]);
        }
        triggerModeCopy[position].mode= (short) state;
        // The row's buttons already show the new choice; onTriggerModeInfo keeps them or reverts
        // them.
        AlarmOutModule.getInstance().setAlarmTriggerMode(device,triggerModeCopy);
    }

    private void toggleAlarmOut(ImageView imageView ,final int position){
        currentSwitch = imageView;
        // The state is read before the copy is refreshed; between requests the copy equals the
        // confirmed array because both result paths resync the two.
        short state=alarmControlCopy[position].state;
        for(int i=0;i<alarmControlCopy.length;i++){
            alarmControlCopy[i]= CloneUtils.clone(alarmControls[i]);
        }
        // Flips 0 to 1 and 1 to 0, and sends any other state unchanged. For example, confirmed
        // [1,0] and a tap on row 1 send [1,1].
        switch (state){
            case 0 :
                alarmControlCopy[position].state= (short) 1; break;
            case 1 :
                alarmControlCopy[position].state= (short) 0; break;
        }
        // The switch image stays as it is until onAlarmControlResult reports success.
        AlarmOutModule.getInstance().controlAlarmOut(device,alarmControlCopy);
    }

    /**
     * Used for query failures; confirming the dialog also closes the panel.
     */
    private void showMessageDialog(String messageID, boolean show) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
        builder.setMessage(messageID).setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dismissPopup();
                    }
                }).show();
    }

    @Override
    public void onTriggerModeInfo(int msg, TRIGGER_MODE_CONTROL[] triggerModeControls) {
        // Results that arrive after the popup has closed are dropped, and the arrays stay as they
        // were.
        if (popupWindow != null && popupWindow.isShowing()) {

            // Nonzero means failure. Show a generic error and reset the copy and the row buttons
            // to the confirmed values; the values passed in are the rejected copy that was sent.
            if(msg!=0){
                Toast.makeText(context, ErrorHelper.getErrorMessage(20004, context), Toast.LENGTH_SHORT).show();
                for(int i=0;i<triggerModes.length;i++){
                    triggerModeCopy[i]=CloneUtils.clone(triggerModes[i]);
                    // Row i of the container is taken as output i; a missing row is skipped.
                    View row = container.getChildAt(i);
                    if (row != null) {
                        short mode = triggerModes[i].mode;
                        row.findViewById(com.mm.android.AMCREST2.R.id.device_alarm_trigger_auto).setSelected(mode == 2);
                        row.findViewById(com.mm.android.AMCREST2.R.id.device_alarm_trigger_manual).setSelected(mode == 1);
                        row.findViewById(com.mm.android.AMCREST2.R.id.device_alarm_trigger_off).setSelected(mode == 0);
                    }
                }
            }else {
                for(int i=0;i<triggerModeCopy.length;i++){
                    // On success the sent copy becomes the confirmed state, so the next edit
                    // builds on it.
                    triggerModes[i]=CloneUtils.clone(triggerModeCopy[i]);
                }
            }
        }
    }

    @Override
    public void onAlarmHornInfo(int msg, ArrayList<AlarmHornInfo> hornInfos){}

    @Override
    public void onAlarmControlResult(int msg, ALARM_CONTROL[] alarmControls) {
        if (popupWindow != null && popupWindow.isShowing()) {
            // A failure resets only the copy; the switch image was never flipped, so nothing on
            // screen needs undoing.
            if(msg!=0){
                Toast.makeText(context, ErrorHelper.getErrorMessage(20004, context), Toast.LENGTH_SHORT).show();
                for(int i=0;i<this.alarmControls.length;i++){
                    this.alarmControlCopy[i]=CloneUtils.clone(this.alarmControls[i]);
                }
            }else {
                // The tag holds the drawable now shown, so success swaps it for the other one; a
                // tag other than these two leaves the image unchanged.
                switch ((Integer) currentSwitch.getTag()){
                    case R.drawable.common_body_switchon_n:
                        currentSwitch.setTag(R.drawable.common_body_switchoff_n);
                        currentSwitch.setImageResource(R.drawable.common_body_switchoff_n);
                        break;
                    case R.drawable.common_body_switchoff_n:
                        currentSwitch.setTag(R.drawable.common_body_switchon_n);
                        currentSwitch.setImageResource(R.drawable.common_body_switchon_n);
                        break;
                }
                for(int i=0;i<alarmControlCopy.length;i++){
                    this.alarmControls[i]=CloneUtils.clone(alarmControlCopy[i]);
                }
            }
        }
    }
    @Override
    public void onAlarmboxAlarmOutInfo(int msg, ArrayList<AlarmboxAlarmOutInfo> alarmboxAlarmOutInfos) {

    }

    @Override
    public void onAlarmOutModeInfo(final int msg, final TRIGGER_MODE_CONTROL[] triggerModeControls) {
        // This one failure code makes the panel fall back to the on/off state query; no rows are
        // built, and onDataReceived waits for that answer.
        if(msg==-2147483569) {
            AlarmOutModule.getInstance().queryAlarmOutState(device);
            return;
        }
        if(callBack!=null)
            callBack.onDataReceived();
        if (msg == 0) {
            List<AlarmChannel> alarmChannels = new ArrayList<AlarmChannel>();
            // An empty list closes the panel with a notice instead of showing an empty panel.
            if (triggerModeControls.length <= 0) {
                popupWindow.dismiss();
                Toast.makeText(context, R.string.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
            } else {
                // The received array becomes the confirmed modes, and the copy starts out equal to
                // it.
                triggerModes=triggerModeControls;
                triggerModeCopy=new TRIGGER_MODE_CONTROL[triggerModes.length];
                for (int i = 0; i < triggerModes.length; i++) {
                    triggerModeCopy[i]= CloneUtils.clone(triggerModes[i]);
                    AlarmChannel channel = new AlarmChannel();
                    channel.setNum(triggerModes[i].index);
                    channel.setState(triggerModes[i].mode);
                    alarmChannels.add(channel);
                }
                // Rows are built from the stored channel list for devId, read back after this
                // update, rather than from the array itself; row position i is then the index used
                // into triggerModes.
                AlarmChannelManager.instance().updateAlarmChannlsByDev(devId, alarmChannels, context.getString(R.string.remote_alarm_out));
                List<AlarmChannel> result = AlarmChannelManager.instance()
                        .getAlarmChannelsByDev(devId);
                // With no stored list no rows are added, although the arrays are already set.
                if (result == null) {
                    return;
                }
                for (int i = 0; i < result.size(); i++) {
                    View view = View.inflate(context,
                            com.mm.android.AMCREST2.R.layout.alarm_item, null);
                    TextView channeltxt = (TextView) view
                            .findViewById(com.mm.android.AMCREST2.R.id.device_alarm_name);
                    channeltxt.setText(context.getResources().getString(R.string.alarm_out));

                    channeltxt.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));

                    TextView countTxt = (TextView) view
                            .findViewById(com.mm.android.AMCREST2.R.id.device_alarm_num);
                    countTxt.setText(result.get(i).getNum()+"");

                    final TextView autoView=(TextView)view.findViewById(com.mm.android.AMCREST2.R.id.device_alarm_trigger_auto);
                    final TextView manualView=(TextView)view.findViewById(com.mm.android.AMCREST2.R.id.device_alarm_trigger_manual);
                    final TextView offView=(TextView)view.findViewById(com.mm.android.AMCREST2.R.id.device_alarm_trigger_off);
                    autoView.setVisibility(View.VISIBLE);
                    manualView.setVisibility(View.VISIBLE);
                    offView.setVisibility(View.VISIBLE);
                    // A stored state outside 0 to 2 leaves all three buttons unselected.
                    if (result.get(i).getState() == 2) {
                        autoView.setSelected(true);
                        manualView.setSelected(false);
                        offView.setSelected(false);
                    } else if (result.get(i).getState() == 1) {
                        autoView.setSelected(false);
                        manualView.setSelected(true);
                        offView.setSelected(false);
                    } else if (result.get(i).getState() == 0) {
                        autoView.setSelected(false);
                        manualView.setSelected(false);
                        offView.setSelected(true);
                    }
                    // Captured for the listeners; it is the position in the array that is sent to
                    // the device.
                    final int index=i;
                    autoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The selection changes before sending, and a failure result reselects
                            // the confirmed mode.
                            autoView.setSelected(true);
                            manualView.setSelected(false);
                            offView.setSelected(false);
                            setTriggerMode(index,2);
                        }
                    });

                    manualView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            autoView.setSelected(false);
                            manualView.setSelected(true);
                            offView.setSelected(false);
                            setTriggerMode(index,1);
                        }
                    });
                    offView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            autoView.setSelected(false);
                            manualView.setSelected(false);
                            offView.setSelected(true);
                            setTriggerMode(index,0);
                        }
                    });
                    // Rows are dropped if showAtView has not built the container yet.
                    if (container != null) {
                        container.addView(view);
                    }
                }
            }
        }else if(msg==-2147483623){
            showMessageDialog(ErrorHelper.getErrorMessage(msg,context),true);
        }else{
            showMessageDialog(ErrorHelper.getErrorMessage(20003,context),true);
        }
    }

    public void dismissPopup() {
        // Does nothing before the first show or when the popup is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onAlarmOutStateInfo(final int msg, final ALARM_CONTROL[] alarmControls) {
        // Called for every answer, success or not, so the page can end its wait.
        if (callBack != null) {
            callBack.onDataReceived();
        }

        if (msg == 0) {
            List<AlarmChannel> alarmChannels = new ArrayList<AlarmChannel>();
            if (alarmControls.length <= 0) {
                popupWindow.dismiss();
                Toast.makeText(context, R.string.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
            } else {
                // Stored as the confirmed on/off states, with a fresh clone of each entry in the
                // copy for later edits.
                this.alarmControls = alarmControls;

                this.alarmControlCopy=new ALARM_CONTROL[alarmControls.length];
                for (int i = 0; i < this.alarmControls.length; i++) {
                    alarmControlCopy[i]=CloneUtils.clone(this.alarmControls[i]);
                    AlarmChannel channel = new AlarmChannel();
                    channel.setNum(this.alarmControls[i].index);
                    channel.setState(this.alarmControls[i].state);
                    alarmChannels.add(channel);
                }
                AlarmChannelManager.instance().updateAlarmChannlsByDev(devId, alarmChannels, context.getString(R.string.remote_alarm_out));
                List<AlarmChannel> result = AlarmChannelManager.instance()
                        .getAlarmChannelsByDev(devId);
                if (result == null) {
                    return;
                }
                for (int i = 0; i < result.size(); i++) {
                    final RelativeLayout view = (RelativeLayout) View.inflate(context,
                            com.mm.android.AMCREST2.R.layout.alarm_item, null);
                    TextView channeltxt = (TextView) view
                            .findViewById(com.mm.android.AMCREST2.R.id.device_alarm_name);
                    channeltxt.setText(context.getResources().getString(R.string.alarm_out));
                    channeltxt.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));

                    TextView countTxt = (TextView) view
                            .findViewById(com.mm.android.AMCREST2.R.id.device_alarm_num);
                    countTxt.setText(result.get(i).getNum()+"");

                    ImageView switchview = (ImageView) view
                            .findViewById(com.mm.android.AMCREST2.R.id.device_push_icon);
                    switchview.setVisibility(View.VISIBLE);
                    // Only state 1 shows as on, and any other value shows as off; the tag records
                    // which drawable is set for onAlarmControlResult.
                    if (result.get(i).getState() == 1) {
                        switchview.setTag(R.drawable.common_body_switchon_n);
                        switchview.setImageResource(R.drawable.common_body_switchon_n);
                    } else {
                        switchview.setTag(R.drawable.common_body_switchoff_n);
                        switchview.setImageResource(R.drawable.common_body_switchoff_n);
                    }
                    final int index=i;
                    switchview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleAlarmOut((ImageView)v,index);
                        }
                    });

                    // A tap anywhere on the row toggles the same output as a tap on its switch.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageView switchview = (ImageView) view.findViewById(com.mm.android.AMCREST2.R.id.device_push_icon);
                            toggleAlarmOut(switchview, index);
                        }
                    });
                    if (container != null) {
                        container.addView(view);
                    }
                }
            }
        } else {
            if(msg==-2147483623){
                showMessageDialog(ErrorHelper.getErrorMessage(msg, context), true);
            }else{
                showMessageDialog(ErrorHelper.getErrorMessage(20003, context), true);
            }
        }
    }
}
