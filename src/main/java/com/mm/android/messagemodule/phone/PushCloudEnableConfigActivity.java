/*
 * Shows two switches, motion and smd, whose state comes from PushCloudEnableConfigPresenter. The
 * activity sets the layout, finds the views, creates the presenter and hands it the launching
 * intent. The presenter calls back showTitle, the two show-layout methods and the two update
 * methods. A tap sends the opposite of the switch's selected state to the presenter; only a later
 * update call changes what the switch shows.
 */
package com.mm.android.messagemodule.phone;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.PushCloudEnableConfigConstract;
import com.mm.android.messagemodulebase.mvp.presenter.PushCloudEnableConfigPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class PushCloudEnableConfigActivity<T extends PushCloudEnableConfigConstract.Presenter> extends BaseMvpActivity<T> implements PushCloudEnableConfigConstract.View, View.OnClickListener {
    private TextView titleText;
    private View motionLayout;
    private View motionSwitch;
    private View smdLayout;
    private View smdSwitch;
    private ProgressBar motionProgress;
    private ProgressBar smdProgress;
    private TextView motionError;
    private TextView smdError;


    /**
     * Needs the content view from initLayout already set, since every view here is looked up by id
     * in it.
     */
    @Override
    protected void initView() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_center);

        motionLayout = findViewById(R.id.push_enable_config_motion_layout);
        motionSwitch = findViewById(R.id.push_enable_config_motion_img);
        motionSwitch.setOnClickListener(this);
        motionProgress = (ProgressBar) findViewById(R.id.motion_switch_progressbar);
        motionError = (TextView) findViewById(R.id.motion_switch_error);

        smdLayout = findViewById(R.id.push_enable_config_smd_layout);
        smdSwitch = findViewById(R.id.push_enable_config_smd_img);
        smdSwitch.setOnClickListener(this);
        smdProgress = (ProgressBar) findViewById(R.id.smd_switch_progressbar);
        smdError = (TextView) findViewById(R.id.smd_switch_error);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_push_cloud_enable_config);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T; the activity itself is passed as both constructor arguments.
        mPresenter = (T) new PushCloudEnableConfigPresenter(this, this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.push_enable_config_motion_img) {
            // The motion switch calls setCloudEnabled and the smd switch calls setPushEnabled: a
            // selected switch sends false, an unselected one sends true.
            mPresenter.setCloudEnabled(!view.isSelected());
        } else if (id == R.id.push_enable_config_smd_img) {
            mPresenter.setPushEnabled(!view.isSelected());
        }
    }

    @Override
    public void showMotionLayout() {
        motionLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSmdLayout() {
        smdLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateMotionSwitch(boolean enable, boolean error) {
        // Either result ends the wait state. An error swaps the switch for the error text and
        // leaves its selected state unchanged; success shows the switch and sets it to enable.
        motionProgress.setVisibility(View.GONE);
        if (error) {
            motionSwitch.setVisibility(View.GONE);
            motionError.setVisibility(View.VISIBLE);
        } else {
            motionSwitch.setVisibility(View.VISIBLE);
            motionError.setVisibility(View.GONE);
            motionSwitch.setSelected(enable);
        }
    }

    @Override
    public void updateSmdSwitch(boolean enable, boolean error) {
        // Same rule as the motion row: the progress bar goes, then either the error text or the
        // switch with the new state.
        smdProgress.setVisibility(View.GONE);
        if (error) {
            smdSwitch.setVisibility(View.GONE);
            smdError.setVisibility(View.VISIBLE);
        } else {
            smdSwitch.setVisibility(View.VISIBLE);
            smdError.setVisibility(View.GONE);
            smdSwitch.setSelected(enable);
        }
    }

    @Override
    public void showTitle(String title) {
        titleText.setText(title);
    }
}
