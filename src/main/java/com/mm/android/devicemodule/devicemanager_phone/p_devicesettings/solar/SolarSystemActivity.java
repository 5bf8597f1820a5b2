/*
 * Loads the solar systems through SolarSystemPresenter and shows them in a ListView, or shows an
 * empty text when there are none. A row opens SolarSystemSettingActivity with that item and the
 * presenter's device. When it returns 211, the list is loaded again. The activity and SolarAdapter
 * share one list, which is edited in place and then redrawn.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SolarSystemConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SolarSystemPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.SolarAdapter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings page's "other parameters" row of a recorder: the solar power systems it reports; a
 * row opens the rename screen (request 210, result 211 with "new_solar_name").
 */
public class SolarSystemActivity<T extends SolarSystemConstract.Presenter> extends BaseMvpActivity<T>
        implements SolarSystemConstract.View, View.OnClickListener {
    /**
     * The request code for the settings screen; only result 211 for it triggers a reload.
     */
    private static final int RENAME = 210;

    private ListView listView;
    private TextView emptyView;
    private SolarAdapter adapter;
    /**
     * The same list object is given to the adapter, so clearing and refilling it in place,
     * followed by notifyDataSetChanged, updates the rows. The field is final so that it is never
     * swapped for another list.
     */
    private final List<SolarSystemItem> systems = new ArrayList<>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_solar_system);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SolarSystemPresenter(this);
    }

    @Override
    protected void initView() {
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_solar_systems);
        listView = (ListView) findViewById(R.id.solar_list);
        emptyView = (TextView) findViewById(R.id.solar_empty);
        adapter = new SolarAdapter(this, R.layout.device_module_solar_row_item, systems);
        adapter.setItems(systems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, SolarSystemSettingActivity.class);
            // The tapped position indexes this list, which is the same one the adapter draws, so
            // the row and the item always match.
            intent.putExtra("solar_item", systems.get(position));
            intent.putExtra("device", mPresenter.getDevice());
            startActivityForResult(intent, RENAME);
        });
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // The dialog is closed in showSolarSystemList.
        showProgressDialog(R.string.common_msg_wait, false);
        mPresenter.loadSolarSystem();
    }

    @Override
    public void showSolarSystemList(List data, int total) {
        hideProgressDialog();
        systems.clear();
        // The presenter passes a raw List, and each element is cast, so any element that is not a
        // SolarSystemItem throws here.
        for (Object item : data) {
            systems.add((SolarSystemItem) item);
        }
        adapter.notifyDataSetChanged();
        // A negative total marks a failed load. The list is still replaced, possibly with an empty
        // one, and a toast is added. For example, total -1 with no data shows both the toast and
        // the empty text.
        if (total < 0) {
            showToastInfo(R.string.solar_getdata_error);
        }
        emptyView.setVisibility(systems.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(systems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload for 211 does not show the progress dialog again; any other result leaves the
        // list as it was.
        if (requestCode == RENAME && resultCode == 211) {
            mPresenter.loadSolarSystem();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
