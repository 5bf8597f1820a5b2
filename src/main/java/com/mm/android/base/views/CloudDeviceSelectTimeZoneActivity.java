/*
 * A screen that lists time zones by city and returns the one the user taps. onCreate loads the
 * adapter and the start index from the "AreaIndex" extra, then builds the views, then selects and
 * scrolls to that index. A tap returns the adapter's selected city under "city" with RESULT_OK.
 * The back button finishes with no result data.
 */
package com.mm.android.base.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.deviceaddphone.adapter.TimeZoneAdapter;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.logic.R;

public class CloudDeviceSelectTimeZoneActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TimeZoneAdapter timeZoneAdapter;
    private int selectedIndex;
    private ListView timeZoneList;

    private void initViews() {
        TextView titleText = (TextView)findViewById(com.mm.android.AMCREST2.R.id.title_center);
        titleText.setText(R.string.cloud_add_device_time_zone);

        ImageView backBtn = (ImageView)findViewById(com.mm.android.AMCREST2.R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_back_btn_s);
        backBtn.setOnClickListener(this);

        timeZoneList = (ListView)findViewById(com.mm.android.AMCREST2.R.id.time_zone_list);
        // The adapter must already exist here, which is why initData runs before initViews.
        timeZoneList.setAdapter(timeZoneAdapter);
        timeZoneList.setOnItemClickListener(this);
    }

    private void restoreSelection() {
        timeZoneAdapter.setSelectedIndex(selectedIndex);
        // This scrolls the list so the preselected row is visible, as well as marking it in the
        // adapter.
        timeZoneList.setSelection(selectedIndex);
    }

    private void initData() {
        timeZoneAdapter = new TimeZoneAdapter(this, CityHelper.getHelper().getCityList(this));

        // With no extra, the first row (index 0) is selected.
        selectedIndex = getIntent().getIntExtra("AreaIndex", 0);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == com.mm.android.AMCREST2.R.id.title_left_image) {
            // No setResult is called here, so the caller receives the default canceled result.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class may already find these views.
        setContentView(com.mm.android.AMCREST2.R.layout.device_settings_choose_timezone);
        super.onCreate(savedInstanceState);

        initData();
        initViews();
        restoreSelection();
    }

    @Override
    public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
        // The adapter's selection is updated before getSelectedCity is read, so the city returned
        // is the one tapped.
        timeZoneAdapter.setSelectedIndex(position);
        timeZoneAdapter.notifyDataSetChanged();

        Intent data = new Intent();
        data.putExtra("city", timeZoneAdapter.getSelectedCity());
        setResult(RESULT_OK, data);
        finish();
    }
}
