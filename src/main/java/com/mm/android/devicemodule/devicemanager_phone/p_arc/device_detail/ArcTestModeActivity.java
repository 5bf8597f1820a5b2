/*
 * Screen listing areas for test mode. initData gives the intent to the presenter, creates the list
 * adapter and starts runTestMode. The presenter answers through showTestAreas, which loads the
 * areas into the adapter and attaches it to the list. Tapping an area that has at least one zone
 * opens ArcTestModeAreaActivity with that area; an area without zones shows a toast.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcTestModeConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcTestModePresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.DetailTestModeAdapter;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class ArcTestModeActivity<T extends ArcTestModeConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, ArcTestModeConstract.View, AdapterView.OnItemClickListener {

    private ListView areaList;
    /**
     * Created in initData and used by showTestAreas and onItemClick, so it must exist before
     * either runs.
     */
    private DetailTestModeAdapter areaAdapter;

    @Override
    public void showTestAreas(List<AreaRoomBean> areaRoomBeens) {
        // The adapter is reattached on each delivery, so a later call replaces the shown list.
        areaAdapter.setData(areaRoomBeens);
        areaList.setAdapter(areaAdapter);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // Built before runTestMode so that the presenter's showTestAreas callback finds a non-null
        // adapter.
        areaAdapter = new DetailTestModeAdapter(this, R.layout.test_mode_area_item);
        mPresenter.runTestMode();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_test_mode);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ArcTestModePresenter<>(this, this);
    }

    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.title_center);
        tvTitle.setText(R.string.gate_area);
        ImageView backImg = (ImageView) findViewById(R.id.title_left_image);
        backImg.setBackgroundResource(R.drawable.title_btn_back);
        backImg.setOnClickListener(this);

        areaList = (ListView) findViewById(R.id.test_mode_area_list);
        areaList.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AreaRoomBean areaRoomBean = areaAdapter.getItem(position);
        // A null or empty zone list counts as an area with no parts.
        if (areaRoomBean.getZone() != null && areaRoomBean.getZone().size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("areaRoomBean", areaRoomBean);
            // The extra named "deviceSN" carries the value of the presenter's getTestAreaName.
            intent.putExtra("deviceSN", mPresenter.getTestAreaName());
            intent.setClass(this, ArcTestModeAreaActivity.class);
            startActivity(intent);
        } else {
            showToastInfo(R.string.area_not_has_part, Toast.LENGTH_SHORT);
        }
    }

}
