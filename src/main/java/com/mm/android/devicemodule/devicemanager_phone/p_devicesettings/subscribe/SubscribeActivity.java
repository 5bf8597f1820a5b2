/*
 * Shows a device's subscription settings: the device name, an enable switch whose state lives in
 * the image's selected flag, and a list of alarm types. On start the presenter reads the intent
 * and loads the subscribe detail, then fills the views through the show and set callbacks. The
 * save and clear buttons call subscribe and unsubscribe, and onSubscribeSuccess closes the screen.
 * Tapping an alarm type opens one of three screens, chosen by its id and the subscribed state. A
 * RESULT_OK from request 99 or 88 makes the presenter load the next subscribe page, and onDestroy
 * asks the presenter to refresh.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeShowBean;
import com.mm.android.devicemodule.devicemanager_base.helper.SubscribeManager;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SubscribeConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SubscribePresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.SubscribeAdapter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class SubscribeActivity<T extends SubscribeConstract.Presenter>
        extends BaseMvpActivity<T> implements View.OnClickListener
        , SubscribeConstract.View, AdapterView.OnItemClickListener {

    private TextView titleText;
    private ListView listView;
    private SubscribeAdapter adapter;
    private TextView deviceNameText;
    private TextView deviceNameRealText;
    private ImageView enableImage;
    private View switchArea;
    private TextView saveButton;

    @Override
    protected void initData() {
        // The adapter is built before the intent is dispatched and the detail loaded, so it exists
        // when showSubscribeItems arrives. The cast means T must be SubscribePresenter.
        adapter = new SubscribeAdapter(this, R.layout.device_module_subscribe_item, (SubscribePresenter) mPresenter);
        listView.setAdapter(adapter);
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.loadSubscribeDetail();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_subscribe);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SubscribePresenter<>(this, this);
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.title_center);
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setOnClickListener(this);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        listView = (ListView) findViewById(R.id.alarm_type_list);
        listView.setOnItemClickListener(this);
        deviceNameText = (TextView) findViewById(R.id.push_config_device_name);
        deviceNameRealText = (TextView) findViewById(R.id.push_config_device_name_real);
        enableImage = (ImageView) findViewById(R.id.push_config_enable_img);
        enableImage.setOnClickListener(this);
        switchArea = findViewById(R.id.switch_area);
        TextView tips = (TextView) findViewById(R.id.tips);
        saveButton = (TextView) findViewById(R.id.sub_save_btn);
        saveButton.setOnClickListener(this);
        findViewById(R.id.sub_clear_btn).setOnClickListener(this);
    }

    @Override
    public void showDeviceName(String deviceName) {
        deviceNameRealText.setText(deviceName);
    }

    @Override
    public void showSubscribeHint(String deviceName) {
        deviceNameText.setText(deviceName);
    }

    @Override
    public void setSubscribeButton(boolean isSelected) {
        enableImage.setSelected(isSelected);
    }

    @Override
    public boolean isSubscribeChecked() {
        return enableImage.isSelected();
    }

    @Override
    public void showSubscribeItems(List<SubscribeShowBean> subscribeShowBeens, boolean isCheckable) {
        adapter.setMultiSelectMode(isCheckable);
        adapter.setData(subscribeShowBeens);
    }

    @Override
    public void showSubscribeFailure(String message) {
        titleText.setText(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request 99 (spinner or face screen) and request 88 (second-level screen) both report
        // back here. Only RESULT_OK triggers the next-page load; a cancelled return changes
        // nothing.
        if ((requestCode == 99 || requestCode == 88) && resultCode == RESULT_OK) {
            mPresenter.loadNextSubscribePage();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text || id == R.id.sub_clear_btn) {
            mPresenter.unsubscribe();
        } else if (id == R.id.push_config_enable_img) {
            // Only flips the selected flag locally. Nothing is sent until save, and
            // isSubscribeChecked exposes the current value.
            v.setSelected(!v.isSelected());
        } else if (id == R.id.sub_save_btn) {
            mPresenter.subscribe();
        }
    }

    @Override
    public void onSubscribeSuccess() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The presenter refresh runs before super.onDestroy.
        mPresenter.refreshSubscribe();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mPresenter.isSubscribed() && SubscribeManager.getInstance().isTypeLocked(adapter.getItem(position).getAlarmId())) {
            return;
        }

        if (mPresenter.isSubscribed() && adapter.getItem(position).getAlarmId() == 6 && !SubscribeManager.getInstance().isFaceDbSupported()) {
            return;
        }

        if (adapter.getItem(position).getAlarmId() == 7 || adapter.getItem(position).getAlarmId() == 8 || adapter.getItem(position).getAlarmId() == 1) {
            Intent intent = new Intent();
            intent.putExtra("alarmId", adapter.getItem(position).getAlarmId());
            // Besides the id, the second-level screen gets the device entity under "deviceEntity"
            // and the subscribe count under "alarmInputs".
            intent.putExtra("deviceEntity",mPresenter.getDeviceEntity());
            intent.putExtra("alarmInputs",mPresenter.getSubscribeCount());
            intent.setClass(this, Subscribe2LevelActivity.class);
            goToActivityForResult(intent, 88);
            return;
        }

        // Reaching this with type 6 while subscribed implies face support, because the unsupported
        // case already returned.
        if (mPresenter.isSubscribed() && adapter.getItem(position).getAlarmId() == 6 && SubscribeManager.getInstance().isFaceDbSupported()) {
            Intent intent = new Intent();
            // The face picker gets no extras on this path.
            intent.setClass(this, SubscribeFaceSelectActivity.class);
            goToActivityForResult(intent, 99);
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("alarmId", adapter.getItem(position).getAlarmId());
        intent.setClass(this, SubscribeSpinnerActivity.class);
        goToActivityForResult(intent, 99);
    }

}
