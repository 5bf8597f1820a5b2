/*
 * Shows the chime choice and the device list for a device being added. Tapping a chime row toggles
 * the presenter's connect type between mechanical (1), electronic (2) and none (-1), and
 * re-evaluates the Save button after each change. The list comes from the presenter through
 * showAboutDsList. The presenter reads it back through getAboutDsList. Save goes to saveAboutInfo.
 * A confirmed Skip, or a call to finishAdd, posts ADD_DEVICE_FINISH carrying the device entity and
 * closes the screen.
 */
package com.mm.android.deviceaddphone.p_aboutDS;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.constract.AddAboutBellConstract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.presenter.AddAboutBellPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.adapter.AddAboutBellAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

public class AddAboutBellActivity<T extends AddAboutBellConstract.Presenter> extends BaseMvpActivity<T> implements AddAboutBellConstract.View,
        View.OnClickListener {
    /**
     * Each chime row's background marks the selection: shape_corner_device_bg_8dp means selected
     * and shape_corner_white_8dp means not.
     */
    private View mechanicalChimeView;
    private View electronicChimeView;
    private ListView listView;
    private View saveButton;
    private TextView noDsTips;
    private AddAboutBellAdapter adapter;

    /**
     * Save's enabled state follows mPresenter.isAboutEnabled. It is fully opaque when enabled and
     * at half opacity when disabled, the same pair initView uses for the initial disabled state.
     */
    @Override
    public void updateSaveButton() {
        if (mPresenter.isAboutEnabled()) {
            saveButton.setEnabled(true);
            saveButton.setAlpha((float) 1.0);
        } else {
            saveButton.setEnabled(false);
            saveButton.setAlpha((float) 0.5);
        }
    }

    /**
     * Returns the adapter's current data. The adapter also holds the presenter, so row changes and
     * this list stay on the same objects.
     */
    @Override
    public List<AboutDSInfo> getAboutDsList() {
        return adapter.getData();
    }

    @Override
    public void showAboutDsList(ArrayList<AboutDSInfo> aboutDSInfos) {
        // The empty check comes after setData, so an empty list still replaces the old rows.
        adapter.setData(aboutDSInfos);
        // An empty list makes the no-device tip visible. A non-empty list leaves the tip as it
        // was.
        if (aboutDSInfos.size() == 0) {
            noDsTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finishAdd() {
        // The device entity goes under the key "deviceEntity". The event is sent before finish, so
        // listeners receive the device while this screen is still closing.
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceEntity", mPresenter.getDeviceEntity());
        new AddDeviceEvent(AddDeviceEvent.ADD_DEVICE_FINISH, bundle).notifyEvent();
        finish();
    }

    @Override
    protected void initData() {
        // Runs first so the presenter holds the intent data before the adapter is built from it
        // and before loadDoorDevices().
        mPresenter.dispatchIntentData(getIntent());
        // The cast to AddAboutBellPresenter matches what initPresenter creates. Another presenter
        // type here would throw ClassCastException. listView comes from initView, so initView must
        // have run first.
        adapter = new AddAboutBellAdapter(this,R.layout.add_device_add_about_bell_item,(AddAboutBellPresenter)mPresenter);
        listView.setAdapter(adapter);
        mPresenter.loadDoorDevices();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.add_about_bell_layout);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T; it holds because T is bounded by the contract's Presenter.
        mPresenter = (T) new AddAboutBellPresenter(this);
    }

    @Override
    protected void initView() {
        ImageView backBtn = (ImageView) findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_btn_back);
        backBtn.setOnClickListener(this);

        TextView titleTxt = (TextView) findViewById(R.id.title_center);
        titleTxt.setText(R.string.device_module_add_about_bell);

        TextView rightTxt = (TextView) findViewById(R.id.title_right_text);
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setText(R.string.add_device_skip);
        rightTxt.setOnClickListener(this);

        mechanicalChimeView = findViewById(R.id.add_about_mechanical_chime);
        mechanicalChimeView.setOnClickListener(this);

        electronicChimeView = findViewById(R.id.add_about_electronic_chime);
        electronicChimeView.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.add_about_bell_list);

        saveButton = findViewById(R.id.add_about_ds_save);
        saveButton.setOnClickListener(this);
        // Save starts disabled at half opacity until a chime tap, or another updateSaveButton
        // call, enables it.
        saveButton.setEnabled(false);
        saveButton.setAlpha((float) 0.5);
        noDsTips = findViewById(R.id.no_ds_tips);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Back closes the screen without posting the finish event.
            finish();
        } else if (id == R.id.title_right_text) {
            // Skip asks first. The dialog is not cancelable, so only its buttons close it; confirm
            // ends the flow through finishAdd.
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(R.string.add_device_ds_exit);
            builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    finishAdd();
                }
            }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else if (id == R.id.add_about_mechanical_chime) {
            // A connect type of 1 makes this tap a toggle-off: both highlights clear and the type
            // becomes -1. Otherwise mechanical (1) is selected and highlighted.
            if (mPresenter.getConnectType()==1){
                // Example: with type 1 already set, a tap clears both highlights and stores -1. A
                // second tap takes the else branch, highlights mechanical and stores 1.
                mechanicalChimeView.setBackgroundResource(R.drawable.shape_corner_white_8dp);
                electronicChimeView.setBackgroundResource(R.drawable.shape_corner_white_8dp);
                mPresenter.setConnectType(-1);
            }else{
                mechanicalChimeView.setBackgroundResource(R.drawable.shape_corner_device_bg_8dp);
                electronicChimeView.setBackgroundResource(R.drawable.shape_corner_white_8dp);
                mPresenter.setConnectType(1);
            }
            // Runs after every change to the connect type, so Save always reflects the new choice.
            updateSaveButton();
        } else if (id == R.id.add_about_electronic_chime) {
            // Same toggle for electronic: a connect type of 2 clears the type to -1, otherwise it
            // becomes 2.
            if (mPresenter.getConnectType()==2){
                mechanicalChimeView.setBackgroundResource(R.drawable.shape_corner_white_8dp);
                electronicChimeView.setBackgroundResource(R.drawable.shape_corner_white_8dp);
                mPresenter.setConnectType(-1);
            }else{
                mechanicalChimeView.setBackgroundResource(R.drawable.shape_corner_white_8dp);
                electronicChimeView.setBackgroundResource(R.drawable.shape_corner_device_bg_8dp);
                mPresenter.setConnectType(2);
            }
            updateSaveButton();
        } else if (id == R.id.add_about_ds_save) {
            // Save is delegated entirely to the presenter; this screen does not close itself here.
            mPresenter.saveAboutInfo();
        }
    }
}
