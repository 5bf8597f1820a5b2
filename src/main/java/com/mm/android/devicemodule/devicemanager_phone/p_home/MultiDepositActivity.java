/*
 * Lists the presenter's depositable devices as a multiple-choice list and keeps each Device's
 * check flag in step with the list. The Next button is enabled only while the presenter reports a
 * selection. Next either passes the company from this page's intent (mode 1) or first runs a QR
 * scan to get it, then opens DeviceDepositActivity with the selected devices. Scan and deposit
 * results come back through onActivityResult, told apart by their request codes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.MultiDepositConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.MultiDepositPresenter;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit.DeviceDepositActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the devices to deposit with a company in one go. The company comes from its QR card, or,
 * when a company's request opened the page (mode 1), from that request; the deposit itself is set
 * on the deposit page, whose result closes this one.
 */
public class MultiDepositActivity<T extends MultiDepositConstract.Presenter> extends BaseMvpActivity<T>
        implements MultiDepositConstract.View, View.OnClickListener {

    private static final int REQUEST_SCAN = 124;
    private static final int REQUEST_DEPOSIT = 218;
    /** What the deposit screen (DeviceDepositActivity) ends with once the devices are deposited. */
    private static final int DEPOSITED = 20000;

    private ListView listView;
    private View emptyView;
    private View nextButton;
    /**
     * Replaced by the presenter's list in showDepositDevices. Row positions index it, because the
     * adapter's names are built from that same list in the same order.
     */
    private List<Device> devices = new ArrayList<>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_multi_deposit_activity);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new MultiDepositPresenter<>(this, this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_multi_deposit_title);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        listView = findViewById(R.id.device_multi_deposit_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // ListView has already toggled the row's checked state when this runs, so that state
            // is copied to the Device.
            devices.get(position).setCheck(listView.isItemChecked(position));
            updateNextButton();
        });
        emptyView = findViewById(R.id.device_multi_deposit_empty);
        nextButton = findViewById(R.id.device_multi_deposit_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.loadDepositDevices();
    }

    private void updateNextButton() {
        // The button follows the presenter's selection rather than the ListView's, so setCheck
        // must run before this.
        boolean any = !mPresenter.getSelectedDevices().isEmpty();
        nextButton.setEnabled(any);
        // A disabled button is drawn half transparent.
        nextButton.setAlpha(any ? 1f : 0.5f);
    }

    @Override
    public void showDepositEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }

    @Override
    public void showDepositDevices(List<Device> deviceList) {
        devices = deviceList;
        List<String> names = new ArrayList<>();
        for (Device device : deviceList) {
            names.add(device.getDeviceName());
        }
        // A new adapter is built on each call, so the checks are restored from each Device's
        // isCheck.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < deviceList.size(); i++) {
            listView.setItemChecked(i, deviceList.get(i).isCheck());
        }
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        updateNextButton();
    }

    private void openDeposit(String companyId, String companyName) {
        Intent intent = new Intent(this, DeviceDepositActivity.class);
        intent.putExtra("deviceList", mPresenter.getSelectedDevices());
        intent.putExtra("companyId", companyId);
        intent.putExtra("companyName", companyName);
        // msgId is forwarded only when this page was opened with one.
        intent.putExtra("operateType", "1");
        if (getIntent().hasExtra("msgId")) {
            intent.putExtra("msgId", getIntent().getLongExtra("msgId", -1));
        }
        goToActivityForResult(intent, REQUEST_DEPOSIT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.device_multi_deposit_next) {
            // Mode 1 already has the company from the intent, so no scan is needed.
            if (mPresenter.getMode() == 1) {
                openDeposit(getIntent().getStringExtra("companyId"), getIntent().getStringExtra("companyName"));
            } else {
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("type", "shareCompany");
                goToActivityForResult(intent, REQUEST_SCAN);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20000 is tested before the RESULT_OK check because it is not RESULT_OK and would
        // otherwise be ignored. The deposit page's data is passed on to this page's caller.
        if (requestCode == REQUEST_DEPOSIT && resultCode == DEPOSITED) {
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // Other results, such as a cancelled scan or any other deposit result, leave the page open
        // with its selection.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A scan result without data is ignored.
        if (requestCode == REQUEST_SCAN && data != null) {
            openDeposit(data.getStringExtra("companyId"), data.getStringExtra("companyName"));
        }
    }
}
