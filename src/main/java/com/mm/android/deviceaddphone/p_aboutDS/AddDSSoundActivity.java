/*
 * Shows the ring sounds for a device and returns the one the user checks. The presenter receives
 * the intent, then confirmRing is called; showRingList binds the rings to the adapter and attaches
 * the adapter to the list. Save returns the index of the checked ring under "index" with
 * RESULT_OK. When the screen is destroyed, the presenter is asked to stop the ring.
 */
package com.mm.android.deviceaddphone.p_aboutDS;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.constract.AddDSSoundConstract;
import com.mm.android.deviceaddbase.presenter.AddDSSoundPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.adapter.DeviceRingSoundConfigAdapter;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class AddDSSoundActivity<T extends AddDSSoundConstract.Presenter> extends BaseMvpActivity<T> implements AddDSSoundConstract.View,
                                                                                                               View.OnClickListener {

    private ListView listView;

    private DeviceRingSoundConfigAdapter configAdapter;

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // The adapter is created here but attached only in showRingList, so the list stays empty
        // until rings arrive.
        configAdapter = new DeviceRingSoundConfigAdapter(this, R.layout.add_device_ring_config_item,
                                                         (AddDSSoundPresenter) mPresenter);
        mPresenter.confirmRing();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.add_device_ring_config);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AddDSSoundPresenter(this);
    }

    @Override
    protected void initView() {
        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_back_btn_s);
        backButton.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.device_function_ring_sound_config);
        TextView saveText = (TextView) findViewById(R.id.title_right_text);
        saveText.setText(R.string.common_save);
        saveText.setVisibility(View.VISIBLE);
        saveText.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.device_function_ring_config_list);
    }

    @Override
    public void showRingList(java.util.List<com.mm.android.mobilecommon.entity.doorbell.RingsInfo> content) {
        // 将铃声信息显示在列表上
        configAdapter.setData(content);
        // The adapter is attached again on every call, which rebinds the list from the new data.
        listView.setAdapter(configAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image || id == R.id.title_right_text) {
            // -1 is returned when no ring is checked. If several rings are checked the last one
            // wins: rings with index 3 and 5 both checked return 5.
            int index = -1;
            // 点击保存时取出选中铃声的序号并返回
            List<RingsInfo> ringsInfos = configAdapter.getData();
            for(RingsInfo ringsInfo : ringsInfos){
                if(ringsInfo.isChecked())
                    index = ringsInfo.getIndex();
            }
            Intent intent = new Intent();
            intent.putExtra("index",index);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the ring through the presenter before the base class tears the activity down.
        mPresenter.stopRing();
        super.onDestroy();
    }
}
