package com.mm.android.messagemodulephone.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mm.android.messagemodulephone.p_local.MessageLocalChannelTimeFragment;
import com.mm.android.mobilecommon.widget.MessageDateView;

import java.util.Date;

/**
 * One page per day of the date strip (seven), each a local channel's pushes of its day.
 */
public class MessageLocalChannelTimeFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private static final int DAYS = 7;

    private final String uid;
    private final String channelNum;
    private Fragment currentFragment;

    public MessageLocalChannelTimeFragmentPagerAdapter(FragmentManager fm, String uid, String channelNum) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.uid = uid;
        this.channelNum = channelNum;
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
        Bundle bundle = new Bundle();
        bundle.putString("strUID", uid);
        bundle.putString("strChnNum", channelNum);
        bundle.putSerializable("alarmTime", MessageDateView.dayOf(position));
        return MessageLocalChannelTimeFragment.newInstance(bundle);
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
