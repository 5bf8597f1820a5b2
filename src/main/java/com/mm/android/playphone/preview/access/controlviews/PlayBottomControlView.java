/*
 * Portrait bottom control bar of the door-access live preview. It inflates its layout and wires
 * the lock, record, answer and hang-up buttons to itself. Each click becomes a call on the
 * AccessPreviewPresenter given by setPresenter, which must be set before any click arrives.
 * Callers push state back in through setDoorState, setAccessIsOpen and setRecordSelected. setMode
 * shows or hides the call button group and posts CALL_MODE_CHANGED so other parts of the play
 * module can react.
 */
package com.mm.android.playphone.preview.access.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.AccessPreviewPresenter;

public class PlayBottomControlView extends BaseView implements View.OnClickListener {

    private ImageView lockBtn;
    private ImageView recordBtn;
    private ImageView callAnswerBtn;
    private ImageView callHangupBtn;

    /**
     * Holds the answer and hang-up buttons; it is visible in call mode and gone in common mode.
     */
    private View callContainer;

    private AccessPreviewPresenter presenter;

    /**
     * Starts as null, so the first setMode call with either value always runs.
     */
    Mode mode;

    public enum Mode{
        common,
        call
    }

    public PlayBottomControlView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Shared by all three constructors; the layout must be inflated into this view before
     * initViews can look up the buttons.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_access_bottom_control, this);
        initViews();
    }

    private void initViews() {
        lockBtn = findViewById(R.id.lock_btn);
        recordBtn = findViewById(R.id.record_btn);
        callAnswerBtn = findViewById(R.id.call_answer_btn);
        callHangupBtn = findViewById(R.id.call_hungup_btn);

        lockBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        callAnswerBtn.setOnClickListener(this);
        callHangupBtn.setOnClickListener(this);

        callContainer = findViewById(R.id.call_container);
    }

    /**
     * 设置门禁的presenter，来进行关锁，开锁，抓图，开音频等操作
     * @param presenter
     */
    public void setPresenter(AccessPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Picks the open or closed lock icon and sets the enabled state with alpha; this is how the
     * lock button becomes usable again after a click disables it.
     */
    public void setDoorState(boolean open, boolean enable) {
        lockBtn.setImageDrawable(open ? getResources().getDrawable(R.drawable.access_livepreview_body_opendoor_n)
                : getResources().getDrawable(R.drawable.access_livepreview_body_closedoor_n));
        UIUtils.setEnabledWithAlpha(enable, lockBtn);
    }

    public void setRecordSelected(boolean recording) {
        recordBtn.setSelected(recording);
    }

    @Override
    public void onClick(View v){
        int i = v.getId();
        if (i == R.id.lock_btn) {
            // The button is disabled right after the open request, so repeated taps send no
            // further requests until setDoorState enables it again.
            presenter.openDoor();
            UIUtils.setEnabledWithAlpha(false, lockBtn);
        } else if (R.id.call_answer_btn == i) {
            presenter.answerCall(true);
        } else if (R.id.record_btn == i) {
            // The record button asks the presenter to reset the current window.
            presenter.resetWindow(PlayConstantHelper.CURRENT_WINDOW);
        } else if (R.id.call_hungup_btn == i) {
            // Switches back to common mode before hanging up, so the call buttons are hidden and
            // the mode event is posted first.
            setMode(Mode.common);
            presenter.hangUp();
        }
    }

    public void setAccessIsOpen(boolean open){
        if (open){
            lockBtn.setImageResource(R.drawable.access_livepreview_body_opendoor_n);
        } else {
            lockBtn.setImageResource(R.drawable.access_livepreview_body_closedoor_n);
        }
    }

    public void setCallAnswered(boolean answered) {
    }

    public void setMode(Mode mode){
        // Passing the current mode again returns early, so no duplicate CALL_MODE_CHANGED event is
        // posted. Once a mode is set, a null argument would reach the switch and throw
        // NullPointerException.
        if (mode == this.mode){
            return;
        }
        this.mode = mode;

        boolean callFlag = true;

        switch (mode){

            case common:
                callContainer.setVisibility(View.GONE);
                break;

            case call:
                callContainer.setVisibility(View.VISIBLE);
                callFlag = false;
                break;
        }

        // The event carries true for common mode and false for call mode under the key bool_param;
        // for example, setMode(call) posts bool_param=false.
        Bundle param = new Bundle();
        param.putBoolean("bool_param",callFlag);
        PlayHelper.postEvent(PlayEvent.CALL_MODE_CHANGED, param);
    }

    public void setMuteBtnSelected(boolean isMute) {

    }

    public PlayBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
