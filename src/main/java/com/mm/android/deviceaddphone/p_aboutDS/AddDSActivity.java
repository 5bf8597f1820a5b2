/*
 * Lets the user pick devices from a list and returns their serial numbers to the screen that
 * launched it. The presenter first receives the launching intent, then supplies the device list.
 * DeviceAddRingAdapter keeps track of which devices are selected. Confirming from the title bar
 * returns the selected SNs under "selectedRings" with RESULT_OK. The title back image and the
 * hardware back key both go through handleBackPressed. It closes at once when nothing is selected,
 * and otherwise asks whether to save.
 */
package com.mm.android.deviceaddphone.p_aboutDS;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.constract.AddDSConstract;
import com.mm.android.deviceaddbase.presenter.AddDSPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.adapter.DeviceAddRingAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;

public class AddDSActivity<T extends AddDSConstract.Presenter> extends BaseMvpActivity<T> implements AddDSConstract.View,
                                                                                                                 View.OnClickListener {
    private ListView listView;

    private DeviceAddRingAdapter ringAdapter;

    @Override
    protected void initData() {
        // The intent reaches the presenter before the device list is read from it. listView must
        // already exist from initView.
        mPresenter.dispatchIntentData(getIntent());
        ringAdapter = new DeviceAddRingAdapter(this, R.layout.add_device_add_ring_item);
        // The adapter receives the list once; selection state lives in the adapter from then on.
        ringAdapter.setData(mPresenter.getDeviceList());
        listView.setAdapter(ringAdapter);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.add_device_add_ring);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AddDSPresenter(this);
    }

    @Override
    protected void initView() {
        ImageView backBtn1 = (ImageView) findViewById(R.id.title_left_image);
        backBtn1.setOnClickListener(this);

        TextView titleRightTxt = (TextView) findViewById(R.id.title_right_text);
        titleRightTxt.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.device_function_add_ring_list);
    }

    /**
     * Sets RESULT_OK with the SN list and closes the screen. For two selected devices with SNs A
     * and B, the caller reads ["A", "B"] from "selectedRings".
     */
    public void returnSelectedRings(ArrayList<String> ringSNList) {
        Intent intent = new Intent();
        intent.putExtra("selectedRings", ringSNList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            handleBackPressed();
        } else if (id == R.id.title_right_text) {
            // With nothing selected, confirm does nothing and the screen stays open.
            if (ringAdapter.getSelectedDevices().size() == 0) {
                return;
            }
            ArrayList<String> rings = new ArrayList<>();
            // SNs are added in the order the adapter returns the selected devices.
            for (DeviceEntity deviceEntity : ringAdapter.getSelectedDevices()) {
                rings.add(deviceEntity.getSN());
            }
            returnSelectedRings(rings);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the default back handling never runs and
        // handleBackPressed decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void handleBackPressed() {
        // With no selection the screen closes without setting a result, so the launcher gets
        // RESULT_CANCELED and no "selectedRings".
        if (ringAdapter.getSelectedDevices().size() == 0) {
            finish();
            return;
        }
        // With a selection, Save in the dialog returns the SNs, while Cancel closes without a
        // result, dropping the selection.
        new CommonAlertDialog.Builder(this).setMessage(R.string.device_function_ring_sound_config_tips)
                                           .setPositiveButton(R.string.common_save,
                                                              new CommonAlertDialog.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(CommonAlertDialog dialog,
                                                                                      int id) {
                                                                      dialog.dismiss();
                                                                      // The selection is checked again when Save is
                                                                      // tapped; an empty selection just closes the screen.
                                                                      if (ringAdapter.getSelectedDevices()
                                                                                     .size() == 0) {
                                                                          finish();
                                                                          return;
                                                                      }
                                                                      showProgressDialog(R.string.common_msg_wait,
                                                                                         false);
                                                                      // The SN list is built the same way as in onClick
                                                                      // before it is returned.
                                                                      ArrayList<String> rings = new ArrayList<>();
                                                                      for (DeviceEntity deviceEntity : ringAdapter.getSelectedDevices()) {
                                                                          rings.add(deviceEntity.getSN());
                                                                      }
                                                                      returnSelectedRings(rings);
                                                                  }
                                                              })
                                           .setNegativeButton(R.string.common_cancel,
                                                              new CommonAlertDialog.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(CommonAlertDialog dialog,
                                                                                      int id) {
                                                                      dialog.dismiss();
                                                                      finish();
                                                                  }
                                                              })
                                           .show();
    }
}
