/*
 * Shows a single switch whose selected state reflects the presenter's message-receive setting.
 * initData passes the intent, then loads the setting, which arrives through showReceiveState. A
 * tap shows a wait dialog and asks for the opposite of what is displayed; the switch itself
 * changes only when showReceiveState is called again.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.MsgReceiveConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.MsgReceivePresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * Switches the alarm messages of a cloud device's channel on or off for this phone.
 */
public class MsgReceiveActivity extends BaseMvpActivity<MsgReceivePresenter<MsgReceiveActivity>> implements MsgReceiveConstract.View {
    private ImageView receiveSwitch;

    @Override
    protected void initLayout() {
        setContentView(R.layout.devset_switch_setting);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new MsgReceivePresenter<>(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_msg_receive);
        ((TextView) findViewById(R.id.setting_label)).setText(R.string.devset_msg_receive);
        findViewById(R.id.title_left_image).setOnClickListener(v -> finish());
        receiveSwitch = (ImageView) findViewById(R.id.setting_switch);
        receiveSwitch.setOnClickListener(v -> {
            showProgressDialog(R.string.common_msg_wait, false);
            // Requests the inverse of the displayed state: a selected (on) switch sends false. The
            // tap itself does not flip the switch.
            mPresenter.setMsgReceive(!v.isSelected());
        });
    }

    @Override
    protected void initData() {
        // The intent is passed before the load, and this order is kept.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.loadMsgReceive();
    }

    @Override
    public void showReceiveState(boolean msgReceive) {
        receiveSwitch.setSelected(msgReceive);
    }
}
