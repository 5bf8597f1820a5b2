/*
 * Shows a start-up guide in one of two forms, chosen by the boolean extra isCanCanle. When the
 * extra is false, a single inflated page with a button and a countdown label is shown, and a timer
 * ticks once a second. When the countdown runs out or the button is pressed, the guide is marked
 * as shown in shared preferences and the app's home screen is opened, and the back key is
 * swallowed in this form. When the extra is true, a pager built from guideResIds is shown instead
 * and no timer is started.
 */
package com.mm.android.phone.more;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mm.android.AMCREST2.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.phone.more.adapter.ViewPagerAdapter;
import com.mm.android.phone.more.adapter.ViewPagerNewAdapter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private ViewPagerNewAdapter newPagerAdapter;
    private List<View> pageViews;
    private int[] guideResIds;
    private boolean canCancel;
    private TextView countdownText;
    private int countdown;
    private Timer countdownTimer;
    /**
     * Runs on the main thread, where the timer thread hands each tick so the label can be updated.
     * Starting from 4, the label reads 04, 03, 02, 01, 00. Once a tick finds the shared counter
     * below zero, the counter is reset to 4 and the guide is left.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    GuideActivity.this.countdownText.setText("0" + msg.arg1);
                    if (GuideActivity.this.countdown < 0) {
                        GuideActivity.this.countdown = 4;
                        GuideActivity.this.markGuideShown();
                        GuideActivity.this.leaveGuide();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    private class goHomeListener implements View.OnClickListener {
        private goHomeListener() {
        }

        /**
         * In the cancelable form the button only closes the screen. Otherwise it records that the
         * guide was seen before leaving, the same path the countdown takes.
         */
        public void onClick(View v) {
            if (GuideActivity.this.canCancel) {
                GuideActivity.this.finishWithAnimation();
                return;
            }
            GuideActivity.this.markGuideShown();
            GuideActivity.this.leaveGuide();
        }
    }

    private void initData() {
        this.canCancel = getIntent().getBooleanExtra("isCanCanle", false);
        this.countdown = 4;
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        this.pageViews = new ArrayList();
        View view = inflater.inflate(R.layout.guide_new, null);
        this.pageViews.add(view);
        view.findViewById(R.id.gudie_btn).setOnClickListener(new goHomeListener());
        this.countdownText = (TextView) view.findViewById(R.id.guide_time);
        this.viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        this.pagerAdapter = new ViewPagerAdapter(this.pageViews);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
    }

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(com.mm.logic.R.anim.activity_right_back, com.mm.logic.R.anim.activity_left_back);
    }

    /**
     * Cancels the timer first so no further ticks reach the handler after navigation.
     */
    private void leaveGuide() {
        this.countdownTimer.cancel();
        if (this.canCancel) {
            finishWithAnimation();
            return;
        }
        ProviderManager.getAppProvider().goHome(this, null);
        finish();
    }

    /**
     * The first tick comes after 100 ms, then one every 1000 ms. The counter is read and
     * decremented on the timer thread while the handler checks it on the main thread.
     */
    private void startCountdown() {
        this.countdownTimer = new Timer();
        this.countdownTimer.schedule(new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                message.arg1 = GuideActivity.this.countdown;
                GuideActivity.this.countdownHandler.sendMessage(message);
                GuideActivity guideActivity = GuideActivity.this;
                guideActivity.countdown--;
            }
        }, 100, 1000);
    }

    private void initNewGuideView() {
        this.guideResIds = new int[0];
        this.viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        this.newPagerAdapter = new ViewPagerNewAdapter(this.guideResIds, this);
        this.viewPager.setAdapter(this.newPagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
    }

    /**
     * Mode 0 opens a private preferences file. commit writes synchronously, so the flag is stored
     * before the screen is left.
     */
    private void markGuideShown() {
        SharedPreferences.Editor editor = getSharedPreferences("start_guide", 0).edit();
        editor.putBoolean("isFirstIn", false);
        editor.commit();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_layout);
        initData();
        if (this.canCancel) {
            initNewGuideView();
            return;
        }
        initView();
        startCountdown();
    }

    /**
     * The timer exists only when the countdown was started, hence the null check. Cancelling it
     * stops its background thread when the activity goes away.
     */
    protected void onDestroy() {
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key; every other key keeps its default handling.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        // In the non-cancelable form back is consumed, so the user can leave only through the
        // button or the countdown.
        if (!this.canCancel) {
            return true;
        }
        // In the cancelable form back closes with the reverse slide animation before the default
        // handling runs.
        finishWithAnimation();
        return super.onKeyDown(keyCode, event);
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
    }
}
