/*
 * Lists the ringtones the presenter loads for the device in the intent, with a placeholder when
 * the list is empty. Tapping an unchecked ringtone previews it through the presenter by index.
 * Save starts disabled and is enabled by the first tap; it sends the index of the first checked
 * ringtone to selectRingTone. The presenter's onPlayFinished callback closes the page.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceAboutRingToneConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceAboutRingTonePresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceAboutRingToneAdapter;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;

public class DeviceAboutRingToneActivity<T extends DeviceAboutRingToneConstract.Presenter> extends BaseMvpActivity<T>
        implements DeviceAboutRingToneConstract.View, View.OnClickListener, DeviceAboutRingToneAdapter.OnItemClickListener {

    private ListView ringtoneList;
    private DeviceAboutRingToneAdapter ringtoneAdapter;
    private View noRingtoneView;
    private TextView saveText;

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        ringtoneAdapter = new DeviceAboutRingToneAdapter(this, R.layout.device_module_device_function_about_ringtone_list_item, this);
        mPresenter.loadRingTones();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_function_about_ringtone);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceAboutRingTonePresenter<DeviceAboutRingToneActivity>(this);
    }

    @Override
    protected void initView() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);
        saveText = (TextView) this.findViewById(R.id.title_right_text);
        saveText.setVisibility(View.VISIBLE);
        saveText.setText(R.string.common_save);
        // Must follow the assignment of saveText, which setSaveEnabled dereferences.
        setSaveEnabled(false);
        saveText.setOnClickListener(this);
        TextView titleText = (TextView) this.findViewById(R.id.title_center);
        titleText.setText(R.string.device_function_about_ringtone);

        ringtoneList = (ListView) findViewById(R.id.ringtone_lv);
        noRingtoneView = findViewById(R.id.no_ringtone);
    }

    /**
     * Resets and reattaches the adapter on each call. An empty list swaps the ListView for the
     * no_ringtone view.
     */
    @Override
    public void showRingToneList(ArrayList<RingsInfo> ringtones) {
        ringtoneAdapter.setData(ringtones);
        ringtoneList.setAdapter(ringtoneAdapter);
        if (ringtones.size() == 0) {
            ringtoneList.setVisibility(View.GONE);
            noRingtoneView.setVisibility(View.VISIBLE);
        } else {
            ringtoneList.setVisibility(View.VISIBLE);
            noRingtoneView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(RingsInfo ringsInfo) {
        // Runs before the checks, so any tap, including a null item or an already checked
        // ringtone, enables saving.
        setSaveEnabled(true);
        if (ringsInfo != null && ringsInfo.isChecked()) {   //已选中的铃声不再播放
            return;
        }
        if (ringsInfo != null) {
            mPresenter.play(ringsInfo.getIndex());
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.title_left_image) {
            finish();
        } else if (vId == R.id.title_right_text) {
            // Only the first checked ringtone is saved. If none is checked, the click does
            // nothing.
            for (RingsInfo ringsInfo : ringtoneAdapter.getData()) {
                if (ringsInfo.isChecked()) {
                    mPresenter.selectRingTone(ringsInfo.getIndex());
                    return;
                }
            }
        }
    }

    /**
     * Switches the enabled state and the text colour together, so a disabled save also looks
     * inactive.
     */
    private void setSaveEnabled(boolean enabled) {
        saveText.setEnabled(enabled);
        if (enabled) {
            saveText.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
        } else {
            saveText.setTextColor(getResources().getColor(R.color.color_common_progress_bar_default_bg_n));
        }
    }

    /**
     * Closes the page whenever the presenter reports that playback has finished.
     */
    @Override
    public void onPlayFinished() {
        this.finish();
    }
}
