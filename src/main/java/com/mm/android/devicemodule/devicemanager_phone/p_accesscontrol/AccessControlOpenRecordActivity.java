/*
 * Shows a device's open-door records one day at a time, with a date strip above a pager. Choosing
 * a day in the strip sets that date on the pager adapter and then moves the pager to the same
 * position, so the strip and the pager stay in step. The device comes from the "device" intent
 * extra and is passed to the adapter. onCreate runs initData before initView because the adapter
 * must exist before it is attached to the pager.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.adapter.AccessRecordFragmentPagerAdapter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.MessageDateView;
import com.mm.android.mobilecommon.widget.ViewPagerNoCache;

import java.util.Date;
import java.util.List;

public class AccessControlOpenRecordActivity extends BaseFragmentActivity implements MessageDateView.OnDayChangeListener,View.OnClickListener {

    private MessageDateView mDateView;
    private ViewPagerNoCache mViewPager;
    private AccessRecordFragmentPagerAdapter mPagerAdapter;
    private Device mDevice;
    private TextView titleCenter;

    private void initTitleBar() {
        titleCenter = (TextView) findViewById(R.id.title_center);
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setOnClickListener(this);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        titleCenter.setText(getResources().getString(R.string.device_function_open_door_record));
    }

    private void showDateAt(int position){
        List<Date> dateList = mDateView.getDateList();
        // A null date list or a position past its end is ignored. Otherwise the adapter's date is
        // set first and the pager then scrolls smoothly to that position.
        if(dateList != null && position < dateList.size()){
            mPagerAdapter.setDate(dateList.get(position));
            mViewPager.setCurrentItem(position,true);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if(getIntent() != null){
            // The device stays null when there is no intent, and the adapter is still created with
            // it.
            mDevice = (Device) intent.getSerializableExtra("device");
        }
        mPagerAdapter = new AccessRecordFragmentPagerAdapter(getSupportFragmentManager(), mDevice);
    }

    protected void initView() {

        initTitleBar();
        mViewPager = (ViewPagerNoCache) findViewById(R.id.alarm_message_viewpager);
        mDateView = (MessageDateView) findViewById(R.id.alarm_message_date_view);
        mDateView.setNeedMouthView(true);
        mDateView.setDayChangeListener(this);

        // Swiping pages is turned off here, so the pager moves only through showDateAt.
        mViewPager.slidePageEnable(false);
        mViewPager.setAdapter(mPagerAdapter);

        // The screen opens on the position returned by selectLastPosition.
        showDateAt(mDateView.selectLastPosition());
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.title_left_image){
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_activity_access_control_open_record);
        initData();
        initView();
    }

    @Override
    public void onDayChangeClick(int position, Date date) {
        // The date is looked up again from the date view by position, so the date argument is not
        // needed.
        showDateAt(position);
    }
}
