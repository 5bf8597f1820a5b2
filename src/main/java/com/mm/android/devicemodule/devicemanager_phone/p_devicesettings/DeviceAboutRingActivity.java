/*
 * Lists the rings linked to a device, turning each ring SN into a name from the local device
 * cache. The user can unlink a ring through a confirmation dialog, or open the ring sound config
 * and add-ring pages. Both pages get the device SN and the currently linked SN list from the
 * presenter. Loading happens only in onResume, so the list also refreshes on return from those
 * pages.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceAboutRingConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceAboutRingPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceAboutRingAdapter;
import com.mm.android.mobilecommon.cloud.bean.ConnectBellInfo;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceAboutRingActivity<T extends DeviceAboutRingConstract.Presenter> extends BaseMvpActivity<T>
        implements DeviceAboutRingConstract.View, View.OnClickListener, DeviceAboutRingAdapter.OnCancelBtnListener {

    private ListView ringList;
    private DeviceAboutRingAdapter ringAdapter;

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // Passes this as the adapter's cancel listener, so a ring's cancel button reaches
        // onCancelBtnClick.
        ringAdapter = new DeviceAboutRingAdapter(this, R.layout.device_module_device_function_about_ring_list_item, this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_function_about_ring);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceAboutRingPresenter<DeviceAboutRingActivity>(this);
    }

    @Override
    protected void initView() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);
        TextView titleText = (TextView) this.findViewById(R.id.title_center);
        titleText.setText(R.string.devcei_function_about_ring);

        findViewById(R.id.device_function_ring_sound_config).setOnClickListener(this);
        findViewById(R.id.device_function_ring_add_ring).setOnClickListener(this);
        ringList = (ListView) findViewById(R.id.device_function_ring_list);

    }

    /**
     * Empty SNs are skipped. For each other SN the name comes from a cache lookup whose result is
     * used directly, so every non-empty SN must exist in the local device cache.
     */
    @Override
    public void showRingList(List<String> ringSNs) {
        List<ConnectBellInfo> bellInfos = new ArrayList<>();

        if (ringSNs.size() > 0) {
            for (int i = 0; i < ringSNs.size(); i++) {
                ConnectBellInfo connectBellInfo = new ConnectBellInfo();     //已关联铃声的信息
                if (!TextUtils.isEmpty(ringSNs.get(i))) {
                    DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderManager.getApiAccountCustomProvider().getUsername(3));
                    connectBellInfo.setBellSN(ringSNs.get(i));
                    connectBellInfo.setBellName(deviceDao.getDeviceBySN(ringSNs.get(i)).getDeviceName());
                    bellInfos.add(connectBellInfo);
                }
            }
        }
        // Replaces the adapter contents and reattaches it, so each reload shows only the latest
        // list.
        ringAdapter.setData(bellInfos);
        ringList.setAdapter(ringAdapter);
    }

    /**
     * On confirm, the ring's SN is wrapped in a one-element list and passed to the presenter's
     * deleteRings. Cancel only closes the dialog.
     */
    @Override
    public void onCancelBtnClick(final ConnectBellInfo bellInfo) {
        new CommonAlertDialog.Builder(this)
                .setMessage(R.string.device_function_about_ring_cancel_tips)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        List<String> ringSNs = new ArrayList<>();
                        ringSNs.add(bellInfo.getBellSN());
                        mPresenter.deleteRings(ringSNs);
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.device_function_ring_sound_config) {
            Intent ringConfigIntent = new Intent(this, DeviceRingSoundConfigActivity.class);
            // Both target pages receive the same two extras: the device SN and the presenter's
            // current list of linked ring SNs.
            ringConfigIntent.putExtra("devSN", mPresenter.getDevice().getSN());   //设备sn
            ringConfigIntent.putStringArrayListExtra("aboutedRingList", mPresenter.getRingList());   //已关联的铃声sn
            goToActivity(ringConfigIntent);
        } else if (v.getId() == R.id.device_function_ring_add_ring) {
            Intent addRingIntent = new Intent(this, DeviceAddRingActivity.class);
            addRingIntent.putExtra("devSN", mPresenter.getDevice().getSN());   //设备sn
            addRingIntent.putStringArrayListExtra("aboutedRingList", mPresenter.getRingList());   //已关联的铃声sn
            goToActivity(addRingIntent);
        }
    }

    /**
     * Loads rings each time the page becomes visible: on the first show and after returning from
     * the config or add-ring pages.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.loadRings();
    }
}
