/*
 * Detail screen for a device unbind message, acting as the UnBindDeviceMessageDetailConstract view
 * of UnBindDeviceMessageDetailPresenter. initData puts a fixed tip into the content view and
 * passes the launching intent to the presenter. The presenter fills the rows through the show
 * methods and toggles the state, result and button areas with View visibility constants. The
 * confirm button asks for an unbind, the cancel button asks for a reload of the detail, and
 * showUnbindDone closes the screen.
 */
package com.mm.android.messagemodulephone.p_detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.UnBindDeviceMessageDetailConstract;
import com.mm.android.messagemodulebase.mvp.presenter.UnBindDeviceMessageDetailPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class UnBindDeviceMessageDetailActivity<T extends UnBindDeviceMessageDetailConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, UnBindDeviceMessageDetailConstract.View {

    private TextView messageContentText;
    private TextView timeText;
    private TextView typeText;
    private TextView snText;
    private TextView stateText;
    private View stateArea;
    private View dealTimeArea;
    private TextView dealTimeText;
    private View buttonArea;
    private View okButton;
    private View cancelButton;

    @Override
    public void showDeviceName(String deviceName) {
        // Each show method writes into one fixed view found in initView; the device name goes into
        // time_str.
        timeText.setText(deviceName);
    }

    @Override
    public void showUnbindState(int visibility, String state) {
        // The visibility applies to the whole row, so GONE hides the label as well, while the text
        // is still set.
        stateArea.setVisibility(visibility);
        stateText.setText(state);
    }

    @Override
    public void showUnbindError(int visibility, String result) {
        dealTimeArea.setVisibility(visibility);
        dealTimeText.setText(result);
    }

    @Override
    public void showDeviceSn(String deviceSn) {
        typeText.setText(deviceSn);
    }

    @Override
    public void showReason(String result) {
        snText.setText(result);
    }

    @Override
    public void showUnbindDone() {
        finish();
    }

    /**
     * Public but not part of the contract; initData uses it for the fixed tip.
     */
    public void setMessageContent(String messageContent) {
        messageContentText.setText(messageContent);
    }

    @Override
    protected void initData() {
        // The content text comes only from resources; none of the presenter's callbacks write to
        // this view.
        setMessageContent(getString(R.string.unbind_msg_tips));

        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_unbind_device_detail);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast that binds the generic T to the concrete presenter created here.
        mPresenter = (T) new UnBindDeviceMessageDetailPresenter(this, this);
    }

    @Override
    protected void initView() {
        ImageView backOperateImageView = (ImageView) findViewById(R.id.title_left_image);
        backOperateImageView.setBackgroundResource(R.drawable.title_btn_back);
        backOperateImageView.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.push_detail);

        buttonArea = findViewById(R.id.btn_area);
        okButton = findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);

        //内容区
        messageContentText = (TextView) findViewById(R.id.msg_content);
        timeText = (TextView) findViewById(R.id.time_str);
        typeText = (TextView) findViewById(R.id.type_str);
        snText = (TextView) findViewById(R.id.sn_str);
        stateText = (TextView) findViewById(R.id.state_str);
        dealTimeText = (TextView) findViewById(R.id.dealtime_str);

        stateArea = findViewById(R.id.state_area);
        dealTimeArea = findViewById(R.id.dealtime_area);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.ok_btn) {
            // ok_btn starts the unbind and cancel_btn reloads the detail; results come back
            // through the show callbacks.
            mPresenter.unbindDevice();
        } else if (id == R.id.cancel_btn) {
            mPresenter.loadDetail();
        }
    }

    @Override
    public void showUnbindErrorCode(int visibility) {
        // Shows or hides both action buttons together through their shared container.
        buttonArea.setVisibility(visibility);
    }
}
