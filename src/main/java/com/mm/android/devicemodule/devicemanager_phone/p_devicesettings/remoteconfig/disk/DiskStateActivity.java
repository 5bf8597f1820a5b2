/*
 * Shows a device's storage and formats it. initView resolves the Device from the intent's id,
 * falling back to the cloud device list. initData then adds one row per disk for a multi-channel
 * device, or a single storage row for a single-channel one. The format button checks a typed
 * password against the device's and hands the work to the presenter, which calls back through the
 * view methods. showRights starts per-disk queries, and the per-disk callbacks close the progress
 * dialog once the last disk index reports.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DiskStateConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DiskStatePresenter;
import com.mm.android.devicemodule.devicemanager_phone.bean.SingleChannelDisk;
import com.mm.android.devicemodule.devicemanager_phone.widget.DiskFormatDialog;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.Locale;

public class DiskStateActivity<T extends DiskStateConstract.Presenter> extends BaseMvpActivity<T> implements
        View.OnClickListener, DiskStateConstract.View {
    /**
     * The name of format is compared against status strings in showDiskError.
     */
    public enum FormatStatus {
        format,
        formating,
        formated;
    }

    private LayoutInflater inflater;
    private SDK_HARDDISK_STATE diskState;
    private RoundTextView formatButton;
    /**
     * Byte divisors for the single-channel row, whose sizes are held in bytes.
     */
    private Double gigabyteUnit = 1024 * 1024 * 1024.0;
    private Double megabyteUnit = 1024 * 1024.0;
    private Device device;
    private LinearLayout diskContainer;
    /**
     * Sizes here are in bytes; initData builds it from the first disk's megabyte figures when the
     * intent did not pass one.
     */
    private SingleChannelDisk singleChannelDisk;

    private void initTitle() {
        TextView name = (TextView) findViewById(R.id.title_center);
        name.setText(device == null ? "" : device.getDeviceName());
        ImageView backView = (ImageView) findViewById(R.id.title_left_image);
        backView.setBackgroundResource(R.drawable.title_btn_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the one row shown for single-channel devices, hiding the name and status lines and
     * relabeling the format button; both sizes stay blank when singleChannelDisk is null.
     */
    private void addSingleChannelItem() {
        formatButton.setText(getString(R.string.disk_format_storage));
        View diskItem = inflater.inflate(R.layout.device_module_disk_state_item, null);
        diskItem.findViewById(R.id.disk_item_name_layout).setVisibility(View.GONE);
        diskItem.findViewById(R.id.disk_item_status_layout).setVisibility(View.GONE);
        TextView freeSizeView = (TextView) diskItem.findViewById(R.id.disk_item_free_value);
        String freeSize = "";
        if (singleChannelDisk != null) {
            // A size must be above 1 GiB to be shown in G: 1610612736 bytes gives "1.50 G", while
            // exactly 1073741824 bytes gives 1.0, which is not above 1.0, and prints "1024.00 M".
            if (singleChannelDisk.getFreeSpace() / gigabyteUnit > 1.0) {
                freeSize = String.format(Locale.US, "%.2f", singleChannelDisk.getFreeSpace() / gigabyteUnit) + " G";
            } else {
                freeSize = String.format(Locale.US, "%.2f", singleChannelDisk.getFreeSpace() / megabyteUnit) + " M";
            }
        }
        freeSizeView.setText(freeSize);
        TextView totalSizeView = (TextView) diskItem.findViewById(R.id.disk_item_total_value);
        String totalSize = "";
        if (singleChannelDisk != null) {
            if (singleChannelDisk.getTotalSpace() / gigabyteUnit > 1.0) {
                totalSize = String.format(Locale.US, "%.2f", singleChannelDisk.getTotalSpace() / gigabyteUnit) + " G";
            } else {
                totalSize = String.format(Locale.US, "%.2f", singleChannelDisk.getTotalSpace() / megabyteUnit) + " M";
            }
        }
        totalSizeView.setText(totalSize);
        diskContainer.addView(diskItem);
    }

    private void addDiskItems() {
        // The three labels are indexed by the low four bits of each disk's dwStatus.
        String[] disk_state = new String[]{getString(R.string.hdd_report_disk_status_offline),
                getString(R.string.hdd_report_disk_status_running), getString(R.string.hdd_report_disk_status_other)};
        for (int i = 0; i < diskState.dwDiskNum; i++) {
            View diskItem = inflater.inflate(R.layout.device_module_disk_state_item, null);
            TextView diskName = (TextView) diskItem.findViewById(R.id.disk_item_name_value);
            // Disk numbers from the SDK start at 0 and are shown from 1, zero-padded: bDiskNum 0
            // becomes "01".
            diskName.setText(String.format(Locale.US,
                    getString(R.string.hdd_report_disk) + " %02d", diskState.stDisks[i].bDiskNum + 1));
            TextView diskStatus = (TextView) diskItem.findViewById(R.id.disk_item_status_value);
            diskStatus.setText(disk_state[diskState.stDisks[i].dwStatus & 0x0F]);
            TextView freeSizeView = (TextView) diskItem.findViewById(R.id.disk_item_free_value);
            // The SDK sizes are treated as megabytes and integer division picks the unit, so 2560
            // gives "2.50 G" while 1023 stays "1023 M".
            String freeSize = diskState.stDisks[i].dwFreeSpace / 1024 > 0 ? String.format(Locale.US, "%.2f",
                    diskState.stDisks[i].dwFreeSpace / 1024f)
                    + " G" : diskState.stDisks[i].dwFreeSpace + " M";
            freeSizeView.setText(freeSize);
            TextView totalSizeView = (TextView) diskItem.findViewById(R.id.disk_item_total_value);
            String totalSize = diskState.stDisks[i].dwVolume / 1024 > 0 ? String.format(Locale.US, "%.2f",
                    diskState.stDisks[i].dwVolume / 1024f)
                    + " G" : diskState.stDisks[i].dwVolume + " M";
            totalSizeView.setText(totalSize);
            diskContainer.addView(diskItem);
        }
    }

    /**
     * device is only assigned in initView, so this shows nothing unless initView ran first. A
     * device with 0 channels, or with several channels but no "disk_info" extra, gets no rows.
     */
    @Override
    public void initData() {
        if (device == null || device.getChannelCount() < 0) {
            return;
        }
        diskState = (SDK_HARDDISK_STATE) getIntent().getSerializableExtra("disk_info");
        singleChannelDisk = (SingleChannelDisk) getIntent().getSerializableExtra("pass_single_channel_disk");
        if (diskState != null && 1 < device.getChannelCount()) {
            addDiskItems();
        } else if (1 == device.getChannelCount()) {
            if (singleChannelDisk == null && diskState != null) {
                singleChannelDisk = new SingleChannelDisk();
                // The long factor keeps the multiply out of int range: 4096 MB becomes 4294967296
                // bytes, which would overflow an int.
                singleChannelDisk.setTotalSpace(1024 * 1024L * diskState.stDisks[0].dwVolume);
                singleChannelDisk.setFreeSpace(1024 * 1024L * diskState.stDisks[0].dwFreeSpace);
            }
            if (diskState == null) {
                // Only the single item was passed: it stands for one disk, the first, which is
                // what formatting then formats.
                diskState = new SDK_HARDDISK_STATE();
                diskState.dwDiskNum = 1;
            }
            addSingleChannelItem();
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_disk_state);
        inflater = LayoutInflater.from(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DiskStatePresenter(this);
    }

    @Override
    protected void initView() {
        // An id of 1000000 or more that is not found locally is looked up in the cloud device list
        // with that offset removed, so 1000042 becomes 42.
        int deviceID = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceID);
        if (device == null && deviceID >= 1000000) {
            // a cloud device (the settings page's storage row) is in the account's cloud device list
            DeviceEntity entity = DeviceDao.getInstance(this, ProviderManager.getApiAccountCustomProvider().getUsername(3)).getDeviceById(deviceID - 1000000);
            device = entity == null ? null : entity.toDevice();
        }
        initTitle();
        diskContainer = (LinearLayout) findViewById(R.id.disk_layout_parent);
        formatButton = (RoundTextView) findViewById(R.id.rtv_format);
        formatButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rtv_format) {
            DiskFormatDialog dialog = new DiskFormatDialog(this);
            dialog.show();
            dialog.setOnFormatDisksListener(new DiskFormatDialog.OnFormatDisksListener() {
                @Override
                public void onFormatConfirmed(String pwd) {
                    // The typed password must equal the stored device password before anything is
                    // sent; otherwise only an error toast is shown and no progress dialog opens.
                    if (device.getPassWord().equals(pwd)) {
                        showProgressDialog(R.string.common_msg_wait, false);
                        // The setDiskAttribute path needs a logged-in user and a single-channel
                        // cloud device with a serial number, a channel list and the platform value
                        // checked here; any other device goes through setDiskProperties.
                        if (ProviderManager.getUserProvider().isLogin() && device.getCloudDevice() != null
                                && device.getCloudDevice().getSN() != null
                                && device.getChannelList() != null
                                && device.getCloudDevice().getDevPlatform() == 2
                                && device.getChannelCount() == 1) {

                            mPresenter.setDiskAttribute(device.getCloudDevice().getSN(), 0);

                        } else {
                            mPresenter.setDiskProperties(device, "MHardisk", "AuthStoreCfg");
                        }

                    } else {
                        showToast(getResources().getString(R.string.mobile_common_bec_account_password_error));
                    }
                }
            });
            setDialogAttribute(dialog);
        }
    }

    @Override
    protected void onDestroy() {
        if (diskContainer != null) {
            diskContainer = null;
        }

        super.onDestroy();
    }

    /**
     * getDiskNum is a disk index: with three disks, index 2 is the last and closes the progress
     * dialog, while each success still shows its own toast.
     */
    @Override
    public void showDiskNumber(int getDiskNum) {
        if (getDiskNum + 1 == diskState.dwDiskNum) {
            hideProgressDialog();
        }
        showToastInfo(R.string.dev_sdcard_format_success);
        refreshAfterFormat(getDiskNum);
    }

    @Override
    public void onFormatFinished() {
        hideProgressDialog();
        showToast(getString(R.string.device_manager_format_fail));
    }

    /**
     * With the right granted, one state query is started per disk index, 0 to dwDiskNum - 1, each
     * with that disk's entry; without it the progress dialog closes with a permission message.
     */
    @Override
    public void showRights(OUT_QueryRights queryRights) {
        if (queryRights.nHasRight) {
            for (int i = 0; i < diskState.dwDiskNum; i++) {
                mPresenter.queryDiskState(i, device, diskState.stDisks[i]);
            }
        } else {
            hideProgressDialog();
            showToast(getString(R.string.common_msg_no_permission));
        }
    }

    /**
     * Only a status of "format" or "start-recover", case ignored, counts as a finished format and
     * refreshes the first row; any other status just closes the progress dialog.
     */
    @Override
    public void showDiskError(String status) {
        hideProgressDialog();
        if (!TextUtils.isEmpty(status)
                && (FormatStatus.format.name().equalsIgnoreCase(status) || "start-recover".equalsIgnoreCase(status))) {
            showToastInfo(R.string.dev_sdcard_format_success);
            updateFreeSpaceText(0);
        }

    }

    @Override
    public void refreshDisks() {
        hideProgressDialog();
        showToast(getString(R.string.device_manager_format_fail));
    }

    /**
     * Mirrors showDiskNumber: only the last disk index closes the progress dialog, but every
     * failure shows a toast.
     */
    @Override
    public void showFormatFailed(int diskIndex) {
        if (diskIndex + 1 == diskState.dwDiskNum) {
            hideProgressDialog();
        }
        showToast(getString(R.string.device_manager_format_fail));
    }

    /**
     * A single-channel device has just one row, so index 0 is always used; otherwise the row index
     * equals the disk index because addDiskItems adds rows in disk order.
     */
    private void refreshAfterFormat(int diskId) {
        if (device.getChannelCount() == 1) {
            updateFreeSpaceText(0);
        } else {
            updateFreeSpaceText(diskId);
        }
    }

    /**
     * No new sizes are fetched after a format; the free value is set to the row's displayed total
     * text.
     */
    private void updateFreeSpaceText(int index) {
        View diskItem = diskContainer.getChildAt(index);
        TextView freeSizeView = (TextView) diskItem.findViewById(R.id.disk_item_free_value);
        TextView totalSizeView = (TextView) diskItem.findViewById(R.id.disk_item_total_value);
        String unUsedDisk = totalSizeView.getText().toString();
        freeSizeView.setText(unUsedDisk);
    }

}
