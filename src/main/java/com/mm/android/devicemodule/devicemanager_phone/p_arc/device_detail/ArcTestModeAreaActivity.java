/*
 * Lists the parts of one hub area while test mode runs. initView titles the screen with the area
 * passed as "areaRoomBean" and builds a list adapter that holds the presenter. initData starts
 * test mode, and the presenter answers through showTestModeList or showTestModeError. The back
 * arrow only closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcTestModeAreaConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcTestModeAreaPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.DetailTestModeAreaAdapter;
import com.mm.android.mobilecommon.entity.arc.ArcTestModeBean;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

/**
 * The parts of one area in test mode (opened from the test-mode screen with "areaRoomBean" and the
 * hub's "deviceSN"): each row starts or ends that part's test.
 */
public class ArcTestModeAreaActivity extends BaseMvpActivity<ArcTestModeAreaPresenter> implements ArcTestModeAreaConstract.View, View.OnClickListener {

    private DetailTestModeAreaAdapter adapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_test_mode);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new ArcTestModeAreaPresenter<>(this, this);
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        // A missing or wrongly typed extra gives a blank title rather than a crash, since the null
        // case is checked.
        AreaRoomBean area = (AreaRoomBean) getIntent().getSerializableExtra("areaRoomBean");
        ((TextView) findViewById(R.id.title_center)).setText(area == null ? "" : area.getName());
        // The adapter gets the presenter, so each row can call it to start or end its part's test.
        adapter = new DetailTestModeAreaAdapter(this, R.layout.test_mode_part_item, mPresenter);
        ((ListView) findViewById(R.id.test_mode_area_list)).setAdapter(adapter);
    }

    @Override
    protected void initData() {
        mPresenter.startTestMode();
    }

    @Override
    public void showTestModeList(List<ArcTestModeBean> testModeList) {
        // Each update replaces the adapter's whole list and redraws it.
        adapter.setData(testModeList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showTestModeError(String error) {
        // The error string is ignored; every failure shows the same short toast.
        showToastInfo(R.string.device_arc_test_mode_failed, Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
