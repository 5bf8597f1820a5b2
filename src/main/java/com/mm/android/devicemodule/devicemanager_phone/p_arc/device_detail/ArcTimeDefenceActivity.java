/*
 * Shows the hub's timed armings in a recycler list and adds new ones. The presenter reads the
 * intent, loads the list, and pushes it back through showTimeDefenceList, while showDefenceEnabled
 * shows or hides the empty view. The title's right text opens a weekday picker for a result. When
 * the picker returns a non-zero day value, a new enabled entry is built for 22:00 on those days,
 * named after the current count, and handed to the presenter to save.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcTimeDefenceConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcTimeDefenceAddWeekSelectPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcTimeDefencePresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.DetailTimeDefenceAdapter;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;

/**
 * The alarm hub's timed armings (opened from the hub settings with the hub as "device"): each
 * with its switch; "add" picks the weekdays (ArcTimeDefenceAddWeekSelectActivity) of a new one,
 * which arms the hub away at 22:00 on those days.
 */
public class ArcTimeDefenceActivity extends BaseMvpActivity<ArcTimeDefencePresenter> implements ArcTimeDefenceConstract.View, View.OnClickListener {

    /**
     * Request code that ties the picker's result in onActivityResult to the "add" tap.
     */
    private static final int REQUEST_DAYS = 1;

    private DetailTimeDefenceAdapter adapter;
    private View emptyView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_time_defence);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new ArcTimeDefencePresenter<>(this, this);
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_arc_time_defence);
        TextView add = findViewById(R.id.title_right_text);
        add.setText(R.string.time_defence_add);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(this);
        emptyView = findViewById(R.id.time_defence_empty);
        RecyclerView list = findViewById(R.id.time_defence_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the presenter, so each row's switch can call it.
        adapter = new DetailTimeDefenceAdapter(R.layout.time_defence_item, mPresenter);
        list.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        mPresenter.loadTimeDefence();
    }

    @Override
    public void showDefenceEnabled(boolean isEnabled) {
        // true hides the empty view and false shows it, whatever the list holds.
        emptyView.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showTimeDefenceList(ArrayList<ArcTimeDefenceBean> defenceList) {
        adapter.refreshDatas(defenceList);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            // The picker is started for a result, which onActivityResult turns into a new entry.
            startActivityForResult(new Intent(this, ArcTimeDefenceAddWeekSelectActivity.class), REQUEST_DAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, any other request code or a missing result intent adds nothing.
        if (requestCode == REQUEST_DAYS && resultCode == RESULT_OK && data != null) {
            // The chosen days come back as one int under REPEAT_DAY. 0 means no day was picked,
            // and it is also the default when the extra is absent, so nothing is added.
            int days = data.getIntExtra(ArcTimeDefenceAddWeekSelectPresenter.REPEAT_DAY, 0);
            if (days == 0) {
                return;
            }
            ArcTimeDefenceBean defence = new ArcTimeDefenceBean();
            // The number is one past the current list size, so with 2 entries the new one is
            // numbered 3.
            defence.setTimeName(getString(R.string.device_arc_time_defence_name, mPresenter.getTimeDefenceList().size() + 1));
            defence.setTimeEnable(true);
            defence.setTimeRepeatDay(days);
            defence.setProfileName("T");
            // A fixed timestamp whose time of day, 22:00, sets when the arming happens.
            defence.setTime("1970-01-01 22:00:00");
            mPresenter.saveTimeDefence(defence);
        }
    }
}
