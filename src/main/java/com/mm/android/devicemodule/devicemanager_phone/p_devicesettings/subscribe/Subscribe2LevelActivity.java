/*
 * Shows a second-level list of alarm types for subscription, with a title-bar toggle that selects
 * or clears every item. The presenter fills the list through showSubscribeList and sets the
 * toggle's visibility. Taps are ignored for disabled types, and for types locked at this level
 * while the presenter reports select-all. Types 25 and 22 go straight to the presenter's
 * setSubscribeType, and every other type opens SubscribeSpinnerActivity with request 99. Both back
 * routes return RESULT_OK, and onDestroy asks the presenter to reload the subscribe list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeShow2LevelBean;
import com.mm.android.devicemodule.devicemanager_base.helper.SubscribeManager;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.Subscribe2LevelConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.Subscribe2LevelPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.Subscribe2LevelAdapter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class Subscribe2LevelActivity<T extends Subscribe2LevelConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener
        , Subscribe2LevelConstract.View, AdapterView.OnItemClickListener {

    private TextView titleText;
    private TextView selectAllButton;
    private ListView alarmList;
    private Subscribe2LevelAdapter alarmAdapter;

    /**
     * Always reports RESULT_OK, even when nothing changed, so SubscribeActivity, which opens this
     * screen with request 88, loads its next page on return.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void initData() {
        // The adapter is built before the intent is dispatched, so it already exists if the
        // presenter responds by calling showSubscribeList. The presenter is cast to the concrete
        // class, so T must be Subscribe2LevelPresenter.
        alarmAdapter = new Subscribe2LevelAdapter(this, R.layout.device_module_subscribe_item, (Subscribe2LevelPresenter) mPresenter);
        alarmList.setAdapter(alarmAdapter);
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_subscribe_2level);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new Subscribe2LevelPresenter<>(this, this);
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.title_center);
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setOnClickListener(this);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        selectAllButton = (TextView) findViewById(R.id.title_right_text);
        selectAllButton.setText(R.string.device_module_select_all);
        selectAllButton.setOnClickListener(this);
        alarmList = (ListView) findViewById(R.id.alarm_type_list);
        alarmList.setOnItemClickListener(this);
    }

    @Override
    public void showSubscribeStatus(int state) {
        selectAllButton.setVisibility(state);
    }

    @Override
    public void showSubscribeError(String message) {
        titleText.setText(message);
    }

    @Override
    public void showSubscribeList(List<SubscribeShow2LevelBean> subscribeShowBeens, boolean subscribed) {
        alarmAdapter.setMultiSelectMode(subscribed);
        alarmAdapter.setData(subscribeShowBeens);
        setLoadingState(alarmAdapter.isAllSelected());
    }

    @Override
    public void setLoadingState(boolean isSelectAll) {
        if (isSelectAll) {
            selectAllButton.setText(R.string.device_module_unselect_all);
        } else {
            selectAllButton.setText(R.string.device_module_select_all);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // SubscribeSpinnerActivity sends RESULT_OK through every back route, so any return from
        // request 99 makes the presenter load the next page.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            mPresenter.loadNextPage();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finishWithResult();
        } else if (id == R.id.title_right_text) {
            // Flips the current state. With 3 of 5 items selected, isAllSelected is false, so the
            // label becomes unselect-all, every item is selected and the presenter is told
            // select-all is true.
            boolean selectAll = alarmAdapter.isAllSelected();
            setLoadingState(!selectAll);
            alarmAdapter.selectAll(!selectAll);
            mPresenter.setSelectAll(!selectAll);
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, and the reload is skipped when no presenter was created.
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.loadSubscribeList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Disabled types are ignored whatever the selection; the lock check below applies only
        // while the presenter reports select-all.
        if (SubscribeManager.getInstance().isTypeDisabled(alarmAdapter.getItem(position).getAlarmId())) {
            return;
        }

        if (mPresenter.isSelectAll() && SubscribeManager.getInstance().isTypeLockedInSecondLevel(alarmAdapter.getItem(position).getAlarmId())) {
            return;
        }

        // Types 25 and 22 open no sub-screen; the tap only passes the id to setSubscribeType.
        if (alarmAdapter.getItem(position).getAlarmId() == 25) {
            mPresenter.setSubscribeType(25);
            return;
        }

        if (alarmAdapter.getItem(position).getAlarmId() == 22) {
            mPresenter.setSubscribeType(22);
            return;
        }

        // Every other type opens the spinner screen with its alarmId; onActivityResult matches
        // request 99.
        Intent intent = new Intent();
        intent.putExtra("alarmId", alarmAdapter.getItem(position).getAlarmId());
        intent.setClass(this, SubscribeSpinnerActivity.class);
        goToActivityForResult(intent, 99);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also goes through finishWithResult, so the caller gets RESULT_OK on either
        // back route.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
