/*
 * Lets the user pick a city for a cloud device's time zone and saves it through
 * SetDeviceTimeZoneTask. onCreate reads the device passed under "deviceEntity" and fills the list
 * from CityHelper's cached city list. Tapping a row only moves the adapter's selection, and Save
 * writes the chosen zone and city index into the device before it starts the task. The task
 * reports back through onSetDeviceTimeZoneResult, which either shows a failure toast and keeps the
 * page open or returns the updated device to the caller as the activity result.
 */
package com.mm.android.deviceaddphone.p_timezone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.adapter.TimeZoneAdapter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.JsonUtil;

import org.json.JSONException;

import java.util.List;
import java.util.TimeZone;

/**
 * The time zone of a device just bound to the cloud, picked from the city list; saving
 * sends it to the cloud, then the add flow goes on to the device's preview ("timeZonePreview").
 */
public class TimeZoneConfigActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener {

    private DeviceEntity device;
    private TimeZoneAdapter adapter;
    private List<CityHelper.City> cities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_add_timezone_phone);
        // This is null when the caller passes no device, and Save then does nothing because
        // onClick checks for it.
        device = (DeviceEntity) getIntent().getSerializableExtra("deviceEntity");
        ImageView back = findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_add_timezone_title);
        TextView save = findViewById(R.id.device_add_timezone_save);
        save.setOnClickListener(this);
        cities = CityHelper.getHelper().getCityList(this);
        adapter = new TimeZoneAdapter(this, cities);
        ListView list = findViewById(R.id.device_add_timezone_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the adapter keeps the selection, and nothing is sent until Save is pressed.
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.device_add_timezone_save && device != null) {
            CityHelper.City city = adapter.getSelectedCity();
            // The device keeps whole hours east of UTC, taken from the zone's raw offset in
            // milliseconds divided by 3,600,000. For a zone eight hours ahead, 28,800,000 /
            // 3,600,000 = 8. Integer division drops any fraction, so a +05:30 zone gives 5.
            // getRawOffset leaves out summer time.
            device.setTimeZone(TimeZone.getTimeZone(city.getTimeZone()).getRawOffset() / 3600000);
            // The city's id is its index in the city list, so this records which city was picked.
            device.setAreaIndex(city.getId());
            try {
                new SetDeviceTimeZoneTask(JsonUtil.makeDeviceTimeInfo(device), device, this).execute();
            } catch (JSONException e) {
                // A request that cannot be built is reported like a failed save: 0 is not 20000,
                // so the failure toast shows.
                onSetDeviceTimeZoneResult(0);
            }
        }
    }

    @Override
    public void onSetDeviceTimeZoneResult(int resultCode) {
        // Any code other than 20000 counts as a failure, and the page stays open so the user can
        // try again.
        if (resultCode != 20000) {
            Toast.makeText(this, R.string.emap_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        // This tells the caller to go on to the device's preview, and the device travels back with
        // its new time zone and area index.
        data.putExtra("timeZonePreview", true);
        data.putExtra("deviceEntity", device);
        setResult(RESULT_OK, data);
        finish();
    }
}
