/*
 * Supplies a single page with the door's openings for the chosen date and forwards date changes to
 * it. The page reference is refreshed both when getItem creates a fragment and when
 * instantiateItem returns one, including a fragment restored from saved state. That way setDate
 * reaches the fragment actually on screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import android.view.ViewGroup;

import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.AccessRecordFragment;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.Date;

/**
 * One page: the door's openings on the day chosen in the date strip.
 */
public class AccessRecordFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final Device device;
    /**
     * Starts at the current time and is used for any page created later.
     */
    private Date date = new Date();
    private AccessRecordFragment page;

    public AccessRecordFragmentPagerAdapter(FragmentManager fm, Device device) {
        // Only the current page is resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.device = device;
    }

    /** Shows the openings of that day. */
    public void setDate(Date date) {
        this.date = date;
        if (page != null) {
            // The page ignores the date until it has read its device in initData.
            page.showDay(date);
        }
    }

    @Override
    public Fragment getItem(int position) {
        page = AccessRecordFragment.newInstance(device, date);
        return page;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        page = (AccessRecordFragment) super.instantiateItem(container, position);
        return page;
    }

    @Override
    public int getCount() {
        return 1;
    }
}
