/*
 * Lets the user check local devices from a list passed in the launching intent and export at most
 * ten of them as a device card. The check state lives on the Device objects themselves; each tap
 * or select-all toggles those flags, then refreshes the title count, the select-all label and the
 * bottom button. The bottom button asks a yes or no question: yes opens the password page with the
 * checked devices, and no encodes them and opens the QR code page. Both pages are started with
 * request code 10001, and any RESULT_OK that comes back closes this page.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.GenerateDevicecardAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceManagerDeviceCardPwdActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.QRCodeActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.buss.commonmodule.device.DeviceModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成设备卡页面
 */
public class GenerateDevicecardActivity extends BaseMvpActivity implements View.OnClickListener {

    private View bottomButton;
    private TextView rightText;
    private TextView selectAllText;
    private RecyclerView recyclerView;
    private GenerateDevicecardAdapter adapter;

    /**
     * Replaced in initData by the caller's list. The item click handler indexes it by adapter
     * position, so it relies on the adapter showing this list in the same order.
     */
    private List<Device> devices = new ArrayList<>();
    private TextView titleText;

    /**
     * A disabled button is drawn at half opacity so its state is visible.
     */
    private void setBottomEnabled(boolean enable) {
        bottomButton.setEnabled(enable);
        final float ALPHA = 0.5f;
        bottomButton.setAlpha(enable ? 1f : ALPHA);
    }

    /**
     * No presenter is created; all selection logic lives in this activity.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Takes the devices the caller passed under the key "devices" in place of the empty
            // default list.
            devices = (List<Device>) intent.getSerializableExtra("devices");
            LogUtil.d("devcard_debug", "initData devices:" + devices.size() + "--mAdapter:" + adapter);
        }
        adapter= new GenerateDevicecardAdapter(this, devices);
        recyclerView.setAdapter(adapter);
        // A grid with one column, so entries stack as a single list.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplication(), 1));
        adapter.setOnItemClickListener(new GenerateDevicecardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Device device = devices.get(position);
                // Cloud devices cannot be toggled; the tap is ignored and nothing on screen is
                // refreshed.
                if (device.isFromCloud()) {
                    return;
                }
                // At ten checked devices a tap can only uncheck. For example, with 10 checked,
                // tapping a checked device leaves 9, while tapping an unchecked one shows the
                // limit toast and the count stays at 10.
                if (adapter.getCheckedCount() >= 10) {
                    if (device.isCheck()) {
                        device.setCheck(!device.isCheck());
                    } else {
                        showToastInfo(R.string.dev_ouput_max);
                    }
                } else {
                    device.setCheck(!device.isCheck());
                }

                // The title shows the count in brackets, for example the title followed by " (3)"
                // with three checked, and falls back to the plain title at zero.
                String deviceInfo = getResources().getString(R.string.dev_device_card_title) + " (%s)";
                String result = String.format(deviceInfo, adapter.getCheckedCount());
                if (adapter.getCheckedCount() == 0) {
                    result = getResources().getString(R.string.dev_device_card_title);
                }
                titleText.setText(result);
                adapter.notifyDataSetChanged();
                // Recomputed on every tap so the select-all label follows manual changes, for
                // example flipping to unselect-all once the last eligible device is checked.
                boolean allChecked = isAllChecked();
                selectAllText.setSelected(allChecked);
                if (allChecked) {
                    selectAllText.setText(getResources().getText(R.string.device_module_unselect_all));
                } else {
                    selectAllText.setText(getResources().getText(R.string.device_module_select_all));
                }
                // Entries with id -1 or -2 are not counted. The button is enabled only when at
                // least one other entry is checked.
                ArrayList<Device> list = new ArrayList<>();
                for (Device getDev : adapter.getDevices()) {
                    if (getDev.getId() == -1 ||
                            getDev.getId() == -2) {
                        continue;
                    }
                    if (getDev.isCheck()) {
                        list.add(getDev);
                    }
                }
                if (list.size() > 0) {
                    setBottomEnabled(true);
                } else {
                    setBottomEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_generate_devicecard);
    }

    @Override
    protected void initView() {
        // Hides the back image. Select-all is bound to the left title text and closing to the
        // right title view.
        findViewById(R.id.title_left_image).setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.dev_device_card_title);
        selectAllText = (TextView) findViewById(R.id.title_leftex_txt);
        selectAllText.setOnClickListener(this);
        selectAllText.setText(getResources().getText(R.string.device_module_select_all));
        rightText = (TextView) findViewById(R.id.title_rightex_image);
        rightText.setOnClickListener(this);
        bottomButton = findViewById(R.id.device_manager_device_card);
        bottomButton.setOnClickListener(this);
        recyclerView=(RecyclerView)findViewById(R.id.device_listview);
        // The button starts disabled because nothing is checked yet.
        setBottomEnabled(false);
    }

    /**
     * Applies the flag to each entry not from the cloud and redraws the whole list.
     */
    public void setAllChecked(boolean isChecked) {
        for (Device get : devices) {
            if (!get.isFromCloud()) {
                get.setCheck(isChecked);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Ignores entries with id -1 or -2 and cloud entries, and returns false at the first other
     * entry that is unchecked. A list holding only ignored entries, or no entries, returns true.
     */
    public boolean isAllChecked() {
        for (Device get : devices) {
            if (get.getId() == -1 ||
                    get.getId() == -2) {
                continue;
            }
            if (get.isFromCloud()) {
                continue;
            }
            if (!get.isCheck()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result closes this page, whatever the request code, so returning from either
        // export page with success ends the flow.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.device_manager_device_card) {
            // Gathers checked entries, skipping ids -1 and -2. With none checked, the tap does
            // nothing.
            ArrayList<Device> list = new ArrayList<>();
            for (Device get : adapter.getDevices()) {
                if (get.getId() == -1 ||
                        get.getId() == -2) {
                    continue;
                }
                if (get.isCheck()) {
                    list.add(get);
                }
            }
            if (list.isEmpty()) {
                return;
            }
            // A second guard against more than ten devices, in addition to the limit on item taps.
            if (list.size() > 10) {
                showToastInfo(R.string.dev_ouput_max, Toast.LENGTH_SHORT);
                return;
            }
            // Copied into a final list so that both dialog listeners can capture the same
            // selection.
            final ArrayList<Device> checkedDevices = new ArrayList<>();
            checkedDevices.addAll(list);
            new CommonAlertDialog.Builder(this).
                    setMessage(R.string.device_manager_export_device_tips).
                    setPositiveButton(R.string.common_yes, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            Intent intent = new Intent();
                            // The password page receives the checked devices under the key
                            // "allDevice".
                            intent.putExtra("allDevice" , checkedDevices);
                            intent.setClass(GenerateDevicecardActivity.this, DeviceManagerDeviceCardPwdActivity.class);
                            goToActivityForResult(intent, 10001) ;
                        }
                    }).setNegativeButton(R.string.common_no, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // Encodes the checked devices with an empty second argument and hands
                            // the resulting string to the QR code page.
                            String encodeResult = DeviceModule.getInstance().encodeDevices(checkedDevices, "");
                            Intent intent = new Intent(GenerateDevicecardActivity.this, QRCodeActivity.class);
                            intent.putExtra("encodeResult", encodeResult);
                            goToActivityForResult(intent, 10001) ;
                        }
           }).show();
        } else if (v.getId() == R.id.title_rightex_image) {
            finish();
        } else if (v.getId() == R.id.title_leftex_txt) {
            // The eligible set excludes ids -1 and -2 and cloud devices. The size check comes
            // before the selected-state test, so with eleven eligible devices both select-all and
            // unselect-all only show the limit toast.
            ArrayList<Device> list = new ArrayList<>();
            for (Device get : adapter.getDevices()) {
                if (get.getId() == -1 ||
                        get.getId() == -2) {
                    continue;
                }
                if (get.isFromCloud()) {
                    continue;
                }
                list.add(get);
            }
            if (list.isEmpty()) {
                return;
            }
            if (list.size() > 10 ) {
                showToastInfo(R.string.dev_ouput_max);
                return;
            }
            // The label's selected state serves as the toggle. Selected means everything is
            // checked, so a tap clears all the flags and disables the button.
            if (selectAllText.isSelected()) {
                selectAllText.setSelected(false);
                selectAllText.setText(getResources().getText(R.string.device_module_select_all));
                setBottomEnabled(false);
                setAllChecked(false);
            } else {
                selectAllText.setSelected(true);
                setAllChecked(true);
                selectAllText.setText(getResources().getText(R.string.device_module_unselect_all));
                setBottomEnabled(true);
            }

            // Refreshes the title count the same way the item tap handler does, for example the
            // title followed by " (5)" after selecting five devices.
            String deviceInfo = getResources().getString(R.string.dev_device_card_title) + " (%s)";
            String result = String.format(deviceInfo, adapter.getCheckedCount());
            if (adapter.getCheckedCount() == 0) {
                result = getResources().getString(R.string.dev_device_card_title);
            }
            titleText.setText(result);
        }
    }
}
