/*
 * The view side of door push settings; the presenter holds the state and does the loading and
 * saving. initData gives the presenter the launching intent before it loads the configuration. The
 * show methods render the name, switch state, door status and tip the presenter supplies. A tap on
 * the switch only asks the presenter to flip its state. Saving starts only when the confirmation
 * dialog passes "confirm" to handleAction.
 */
package com.mm.android.messagemodule.phone;

import android.view.View;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.PushDoorConfigConstract;
import com.mm.android.messagemodulebase.mvp.presenter.PushDoorConfigPresenter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * Push settings of a door station: one switch for its call pushes, saved after a confirmation.
 */
public class PushDoorConfigActivity extends BaseMvpActivity<PushDoorConfigConstract.Presenter> implements PushDoorConfigConstract.View, View.OnClickListener {

    private View switchView;
    private TextView nameText;
    private TextView tipText;

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_push_door_config);
    }

    @Override
    protected void initPresenter() {
        // initData and the click handlers dereference mPresenter, so it must be set here.
        mPresenter = new PushDoorConfigPresenter<>(this);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.push_subscribe);
        nameText = (TextView) findViewById(R.id.mode_name);
        tipText = (TextView) findViewById(R.id.success_tip);
        switchView = findViewById(R.id.push_check);
        switchView.setOnClickListener(this);
        findViewById(R.id.sub_save_btn).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Called before loadConfig, so the presenter already holds the launching extras when it
        // loads.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.loadConfig();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.push_check) {
            // The new value is the opposite of the presenter's state, not the view's selected
            // state, so the presenter stays the source of truth.
            mPresenter.setDoorPush(!mPresenter.isSwitchOn());
        } else if (id == R.id.sub_save_btn) {
            showConfirm();
        } else {
            finish();
        }
    }

    @Override
    public void showDoorStatus(int status) {
        // Status 0 disables the switch; any other value enables it.
        switchView.setEnabled(status != 0);
    }

    @Override
    public void showSwitch(boolean isOn) {
        switchView.setSelected(isOn);
    }

    @Override
    public void showTip(String tip) {
        tipText.setText(tip);
    }

    @Override
    public void showName(String name) {
        nameText.setText(name);
    }

    @Override
    public void showConfirm() {
        new CommonAlertDialog.Builder(this).setMessage(R.string.push_save_confirm)
                .setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        // The dialog closes before the presenter is told; null is passed as the
                        // action's data.
                        mPresenter.handleAction("confirm", null);
                    }
                })
                .setNegativeButton(R.string.mobile_common_cancel, null).show();
    }
}
