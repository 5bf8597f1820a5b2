/*
 * Lists devices for push subscription and sends a tap to the matching push settings screen. The
 * mode comes from the "type" extra in onCreate. onResume rebuilds the shared device list every
 * time the screen is shown, so changes made in a settings screen appear on return. The list holds
 * either DeviceEntity (cloud) or Device (local) objects, and both row binding and click handling
 * branch on the runtime type. Local devices of the push activity kind first query the device's
 * push capabilities before their settings open.
 */
package com.mm.android.messagemodule.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.push.PushConfigServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Push subscription: the devices whose events can be pushed to this phone. "type" 1 lists the
 * account's cloud devices (their cloud push switches), any other type the phone's own devices
 * (cameras and recorders, door stations, access control), each opening its push settings.
 */
public class DevicePushActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Backing list shared with the adapter; onResume fills it, and its element type depends on the
     * mode.
     */
    private final List<Object> devices = new ArrayList<>();
    private CommonAdapter<Object> adapter;
    private boolean cloud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_common_message_list);
        // A missing extra defaults to 0, which means local mode.
        cloud = getIntent().getIntExtra("type", 0) == 1;
        findViewById(R.id.title_left_image).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.push_subscribe);
        ListView listView = (ListView) findViewById(R.id.message_list);
        adapter = new CommonAdapter<Object>(R.layout.message_module_listitem_message, devices, this) {
            @Override
            public void convert(ViewHolder holder, Object item, int position, ViewGroup parent) {
                // Cloud row: device name with serial number.
                if (item instanceof DeviceEntity) {
                    ((TextView) holder.findViewById(R.id.msg_title)).setText(((DeviceEntity) item).getDeviceName());
                    ((TextView) holder.findViewById(R.id.tv_content)).setText(((DeviceEntity) item).getSN());
                    holder.findViewById(R.id.msg_time).setVisibility(View.GONE);
                } else {
                    // Local row: the subtitle reads the subscription state from PushManager each
                    // time the row is bound.
                    Device device = (Device) item;
                    ((TextView) holder.findViewById(R.id.msg_title)).setText(device.getDeviceName());
                    ((TextView) holder.findViewById(R.id.tv_content)).setText(PushManager.instance().isDeviceSubscribed(device.getId())
                            ? R.string.push_subscribed : R.string.push_not_subscribed);
                    holder.findViewById(R.id.msg_time).setVisibility(View.GONE);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before reloading so repeated resumes do not duplicate rows.
        devices.clear();
        if (cloud) {
            // Cloud devices come from the DAO opened for the account user name returned by
            // getUsername(3).
            devices.addAll(DeviceDao.getInstance(this, ProviderManager.getAccountProvider().getUsername(3)).getALLDeviceList());
        } else {
            // Local devices come from three getAllDevice calls with 0, 1 and 4, in that order, so
            // the rows keep that grouping.
            devices.addAll(DeviceManager.instance().getAllDevice(0));
            devices.addAll(DeviceManager.instance().getAllDevice(1));
            devices.addAll(DeviceManager.instance().getAllDevice(4));
        }
        adapter.notifyDataSetChanged();
        // The empty view shows only when the chosen source returned no device.
        findViewById(R.id.empty_message_lv).setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = adapter.getItem(position);
        Intent intent = new Intent();
        if (item instanceof DeviceEntity) {
            intent.setClass(this, ProviderManager.getPushConfigProvider().getPushReceiverClass());
            intent.putExtra("deviceSn", ((DeviceEntity) item).getSN());
        } else {
            Device device = (Device) item;
            // Type 1 opens the push service class, type 4 the push notify class, and any other
            // type the push activity class. For example, a Device of type 4 opens
            // getPushNotifyClass with its id.
            Class target = device.getType() == 1 ? ProviderManager.getPushConfigProvider().getPushServiceClass()
                    : device.getType() == 4 ? ProviderManager.getPushConfigProvider().getPushNotifyClass()
                    : ProviderManager.getPushConfigProvider().getPushActivityClass();
            intent.setClass(this, target);
            intent.putExtra("deviceId", device.getId());
            // Only the push activity target needs the capability query. openWithPushCaps starts
            // the screen itself, so return skips the goToActivity below.
            if (target == ProviderManager.getPushConfigProvider().getPushActivityClass()) {
                openWithPushCaps(device, intent);
                return;
            }
        }
        goToActivity(intent);
    }

    /**
     * Opens a camera's push settings once the device told what its push supports: the receive
     * period is offered where its push keeps a schedule.
     */
    private void openWithPushCaps(final Device device, final Intent intent) {
        // A wait dialog covers the device query until onPostExecute dismisses it.
        showProgressDialog(R.string.common_msg_wait, false);
        new BaseTask() {
            private boolean schedule;

            {
                // The instance initializer sets the device the task works with before execute;
                // doTask then uses its LoginHandle's handle for the query.
                mLoginDevice = device;
            }

            @Override
            protected Integer doTask(LoginHandle loginHandle, String... params) {
                // Only the bPushEventSchedule flag of the capabilities is kept. The returned 0 is
                // not read by onPostExecute.
                schedule = PushConfigServer.getInstance().getMobilePusherCaps(loginHandle.handle).bPushEventSchedule;
                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                dismissProgressDialog();
                // The screen opens after every query; schedule keeps its default false unless
                // doTask set it.
                goToActivity(intent.putExtra("supportPushEventSchedule", schedule));
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is registered with this listener.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
