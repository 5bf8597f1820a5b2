/*
 * Lets the user choose a chime type and configure linked devices and ring sound during device add.
 * Three check images act as a single-choice group that reports type 0, 1 or 2 to the presenter and
 * enables Save. Two rows open sub-screens: AddDSActivity, with request code 9, and
 * AddDSSoundActivity, with request code 99. Their results are passed to the presenter in
 * onActivityResult. The screen is updated through showAboutNames, showRingName and setSaveEnabled.
 * Skip calls presenter.next, Save calls presenter.save, and onSuccess posts ADD_DEVICE_FINISH and
 * closes.
 */
package com.mm.android.deviceaddphone.p_aboutDS;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.constract.AddAboutDSConstract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.presenter.AddAboutDSPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * Chime type and linked ring setup. Save unlocks once a type is chosen or setSaveEnabled(true) is
 * called.
 */
public class AddAboutDSActivity<T extends AddAboutDSConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener,
        AddAboutDSConstract.View {

    /**
     * These three images form a single-choice group: each tap selects one and deselects the other
     * two.
     */
    private ImageView electronicCheck;
    private ImageView mechanicalCheck;
    private ImageView dsCheck;
    private TextView aboutValueText;
    private TextView ringValueText;
    private TextView saveButton;

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.add_about_ds_layout);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AddAboutDSPresenter(this, this);
    }

    @Override
    protected void initView() {
        ImageView backBtn1 = (ImageView) findViewById(R.id.title_left_image);
        backBtn1.setBackgroundResource(R.drawable.title_btn_back);
        backBtn1.setOnClickListener(this);

        TextView titlteCenterTxt1 = (TextView) findViewById(R.id.title_center);
        titlteCenterTxt1.setText(R.string.devcei_function_about_ring);

        TextView titleRightTxt = (TextView) findViewById(R.id.title_right_text);
        titleRightTxt.setVisibility(View.VISIBLE);
        titleRightTxt.setText(R.string.add_device_skip);
        titleRightTxt.setOnClickListener(this);

        findViewById(R.id.add_about_ds_electronic_chime).setOnClickListener(this);

        findViewById(R.id.add_about_ds_mechanical_chime).setOnClickListener(this);

        findViewById(R.id.add_about_ds_select_about).setOnClickListener(this);

        findViewById(R.id.add_about_ds_select_ring).setOnClickListener(this);

        electronicCheck = findViewById(R.id.electronic_check);
        mechanicalCheck = findViewById(R.id.mechanical_check);
        dsCheck = findViewById(R.id.ds_check);

        electronicCheck.setOnClickListener(this);
        mechanicalCheck.setOnClickListener(this);
        dsCheck.setOnClickListener(this);

        aboutValueText = findViewById(R.id.add_about_ds_select_about_value);

        ringValueText = findViewById(R.id.add_about_ds_select_ring_value);

        saveButton = findViewById(R.id.add_about_ds_save);
        saveButton.setOnClickListener(this);
        saveButton.setEnabled(false);
        // Save starts disabled at half opacity.
        saveButton.setAlpha((float) 0.5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter receives the result before the base class, with request code 9 from the
        // device picker or 99 from the sound screen.
        mPresenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // Skip goes through the presenter rather than finishing here, so the presenter decides
            // the next step.
            mPresenter.next();
        } else if (id == R.id.electronic_check) {
            // Example: after electronic was picked, tapping mechanical clears electronic, selects
            // mechanical and sends type 1. A type tap only ever enables Save; only
            // setSaveEnabled(false) disables it again.
            electronicCheck.setSelected(true);
            mechanicalCheck.setSelected(false);
            dsCheck.setSelected(false);
            mPresenter.onTypeChanged(0);
            saveButton.setEnabled(true);
            saveButton.setAlpha((float) 1.0);
        } else if (id == R.id.mechanical_check) {
            electronicCheck.setSelected(false);
            mechanicalCheck.setSelected(true);
            dsCheck.setSelected(false);
            mPresenter.onTypeChanged(1);
            saveButton.setEnabled(true);
            saveButton.setAlpha((float) 1.0);
        } else if (id == R.id.ds_check) {
            electronicCheck.setSelected(false);
            mechanicalCheck.setSelected(false);
            dsCheck.setSelected(true);
            mPresenter.onTypeChanged(2);
            saveButton.setEnabled(true);
            saveButton.setAlpha((float) 1.0);
        } else if (id == R.id.add_about_ds_electronic_chime) {
            // selectItem is given 2 for the electronic row and 1 for the mechanical row. These
            // codes are not the same as onTypeChanged's 0 for electronic and 1 for mechanical.
            mPresenter.selectItem(2);
        } else if (id == R.id.add_about_ds_mechanical_chime) {
            mPresenter.selectItem(1);
        } else if (id == R.id.add_about_ds_select_about) {
            Intent intent = new Intent();
            // The already linked SNs go under "aboutedRingList". AddDSActivity hands its intent to
            // its presenter through dispatchIntentData, and the chosen SNs come back through
            // request code 9.
            intent.putExtra("aboutedRingList", mPresenter.getAboutDsSns());
            intent.setClass(this, AddDSActivity.class);
            goToActivityForResult(intent, 9);
        } else if (id == R.id.add_about_ds_select_ring) {
            Intent intent2 = new Intent();
            intent2.putExtra("aboutedRingList", mPresenter.getAboutDsSns());
            // The sound screen gets the same SN list plus the device entity. It answers request
            // code 99 with an "index" extra.
            intent2.putExtra("deviceEntity", mPresenter.getDeviceEntity());
            intent2.setClass(this, AddDSSoundActivity.class);
            goToActivityForResult(intent2, 99);
        } else if (id == R.id.add_about_ds_save) {
            // The save button is routed to mPresenter.save().
            mPresenter.save();
        }
    }

    @Override
    public void onSuccess() {
        // Puts the presenter's device entity under "deviceEntity" and posts ADD_DEVICE_FINISH
        // before closing the screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceEntity", mPresenter.getDeviceEntity());
        new AddDeviceEvent(AddDeviceEvent.ADD_DEVICE_FINISH, bundle).notifyEvent();
        finish();
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        // Uses the same enabled and alpha pair as the type taps. This is the only path that can
        // disable Save again after a type was chosen.
        if (enabled) {
            saveButton.setEnabled(true);
            saveButton.setAlpha((float) 1.0);
        } else {
            saveButton.setEnabled(false);
            saveButton.setAlpha((float) 0.5);
        }
    }

    @Override
    public void showRingName(String content) {
        // showRingName fills the ring value row and showAboutNames fills the about value row.
        ringValueText.setText(content);
    }

    @Override
    public void showAboutNames(String content) {
        aboutValueText.setText(content);
    }
}
