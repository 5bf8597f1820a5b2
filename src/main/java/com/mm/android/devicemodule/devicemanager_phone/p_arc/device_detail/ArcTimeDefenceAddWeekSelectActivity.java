/*
 * Lets the user pick weekdays for a timed defence schedule from a list, with a title-bar toggle
 * that selects or clears every day. The presenter is built in initPresenter and the adapter
 * receives it in initData. The presenter then reads the launching Intent and can push the week
 * list back through showWeekList. Leaving by the back key or the back arrow hands the adapter's
 * current list to applyWeekList instead of closing the screen. Within this class the screen only
 * finishes in showWeekSelectResult, which returns the Intent given to it as an OK result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcTimeDefenceAddWeekSelectConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcTimeDefenceAddWeekSelectPresenter;
import com.mm.android.devicemodule.devicemanager_phone.bean.ArcTimeDefenceWeekBean;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.ArcTimeDefenceAddWeekSelectAdapter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class ArcTimeDefenceAddWeekSelectActivity<T extends ArcTimeDefenceAddWeekSelectConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, ArcTimeDefenceAddWeekSelectConstract.View {

    private ListView mListView;

    private TextView mTitleRightText;

    private ArcTimeDefenceAddWeekSelectAdapter mAdapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_arc_week_select);
    }

    @Override
    protected void initView() {
        ImageView titleLeftImg = findViewById(R.id.title_left_image);
        titleLeftImg.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImg.setOnClickListener(this);
        TextView titleText = findViewById(R.id.title_center);
        titleText.setText(R.string.common_title_date);
        View titleRightImg = findViewById(R.id.title_right_image);
        titleRightImg.setVisibility(View.GONE);
        // Kept in a field because showWeekEmpty rewrites its label whenever the selection state
        // changes.
        mTitleRightText = findViewById(R.id.title_right_text);
        mTitleRightText.setVisibility(View.VISIBLE);
        mTitleRightText.setText(R.string.device_module_select_all);
        mTitleRightText.setOnClickListener(this);

        mListView = findViewById(R.id.list);
    }

    @Override
    protected void initData() {
        // The cast relies on initPresenter having stored an ArcTimeDefenceAddWeekSelectPresenter.
        // The adapter is created before dispatchIntentData because showWeekList and showWeekEmpty
        // dereference it.
        mAdapter = new ArcTimeDefenceAddWeekSelectAdapter(this, R.layout.time_defence_add_week_item, (ArcTimeDefenceAddWeekSelectPresenter) mPresenter);
        mListView.setAdapter(mAdapter);

        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ArcTimeDefenceAddWeekSelectPresenter(this, this);
    }

    @Override
    public void showWeekSelectResult(Intent data) {
        // -1 is Activity.RESULT_OK, so the caller receives data as a successful result.
        setResult(-1, data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPresenter.applyWeekList(mAdapter.getData());
            // Returning true consumes the back key, so the default back handling does not close
            // the screen before the selection is applied.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showWeekList(List<ArcTimeDefenceWeekBean> list) {
        mAdapter.setData(list);
    }

    @Override
    public void showWeekEmpty() {
        // Only syncs the right-hand label: "unselect all" when every day is selected, otherwise
        // "select all".
        if (mAdapter.isAllSelected()) {
            mTitleRightText.setText(R.string.device_module_unselect_all);
        } else {
            mTitleRightText.setText(R.string.device_module_select_all);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            mPresenter.applyWeekList(mAdapter.getData());
        } else if (id == R.id.title_right_text) {
            // Inverts the whole selection from its current state and then refreshes the label to
            // match. For example, when all days are selected, every day is cleared and the label
            // returns to "select all".
            mAdapter.setAllSelected(!mAdapter.isAllSelected());
            showWeekEmpty();
        }
    }
}
