package com.mm.android.messagemodule.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.mobilecommon.widget.MessageDateView;

import java.util.Date;

/**
 * One page per day of the date strip (seven), each the channel's alarm messages of its day.
 */
public class AlarmMessageFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private static final int DAYS = 7;

    private final String deviceId;
    private final String channelId;
    private final String deviceType;
    private final String channelName;
    private final int cloudDeviceType;
    private Fragment currentFragment;

    public AlarmMessageFragmentPagerAdapter(FragmentManager fm, String deviceId, String channelId, String deviceType, String channelName, int cloudDeviceType) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.deviceType = deviceType;
        this.channelName = channelName;
        this.cloudDeviceType = cloudDeviceType;
    }

    /**
     * The day chosen on the strip: the pages are made again (the strip's days end today).
     */
    public void setDate(Date date) {
        notifyDataSetChanged();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return AlarmMessageFragment.newInstanceWithArgs(MessageDateView.dayOf(position), channelId, deviceId, deviceType, channelName, cloudDeviceType);
    }

    @Override
    public int getCount() {
        return DAYS;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }

    /**
     * Only the current page shows (and so acts on the screen's events); the pages beside it wait
     * hidden.
     */
    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        super.finishUpdate(container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View page = container.getChildAt(i);
            page.setVisibility(currentFragment != null && page == currentFragment.getView() ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
