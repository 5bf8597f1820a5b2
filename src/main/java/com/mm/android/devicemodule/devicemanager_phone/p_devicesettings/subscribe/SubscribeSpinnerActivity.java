/*
 * Shows the per-channel options for one alarm type with a select-all toggle. On leaving it hands
 * the adapter's data to the presenter through setSpinnerItems and returns RESULT_OK. The presenter
 * reads the intent and fills the list through showSpinnerItems, and the same flag that turns on
 * multi-select mode hides the toggle. Item taps act only when the face database is supported and
 * the presenter's selected index is 6. Then SubscribeFaceSelectActivity opens for the tapped
 * channel with request 99, and a RESULT_OK return reloads the items.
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
import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeSpinnerBean;
import com.mm.android.devicemodule.devicemanager_base.helper.SubscribeManager;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SubscribeSpinnerConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SubscribeSpinnerPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.SubscribeSpinnerAdapter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class SubscribeSpinnerActivity<T extends SubscribeSpinnerConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, SubscribeSpinnerConstract.View, AdapterView.OnItemClickListener {

    private TextView titleText;
    private SubscribeSpinnerAdapter adapter;
    private ListView spinnerList;
    private TextView selectAllButton;

    /**
     * Writes the adapter's data back to the presenter before finishing, so edits are kept
     * whichever back route is used.
     */
    private void finishWithResult() {
        mPresenter.setSpinnerItems(adapter.getData());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void initData() {
        // The adapter is built before dispatch, so it exists when showSpinnerItems arrives. The
        // cast means T must be SubscribeSpinnerPresenter.
        adapter = new SubscribeSpinnerAdapter(this, R.layout.device_module_subscribe_item, (SubscribeSpinnerPresenter) mPresenter);
        spinnerList.setAdapter(adapter);
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_spinner_layout);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SubscribeSpinnerPresenter<>(this, this);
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
        selectAllButton.setVisibility(View.VISIBLE);
        spinnerList = (ListView) findViewById(R.id.spinner_list);
        spinnerList.setOnItemClickListener(this);
    }

    @Override
    public void showSpinnerItems(List<SubscribeSpinnerBean> data, boolean isLoading) {
        adapter.setMultiSelectMode(isLoading);
        adapter.setData(data);
        setSpinnerLoading(adapter.isAllSelected());
        selectAllButton.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showSpinnerError(String errorMessage) {
        titleText.setText(errorMessage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The face picker always returns RESULT_OK, so coming back from it reloads the items from
        // the presenter.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            mPresenter.loadSpinnerItems();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finishWithResult();
        } else if (id == R.id.title_right_text) {
            // Flips the current state. With all 4 items selected, isAllSelected is true, so the
            // label goes back to select-all and every item is cleared. Unlike the second-level
            // screen, the presenter is not told here; it gets the data only in finishWithResult.
            boolean isSelectAll = adapter.isAllSelected();
            setSpinnerLoading(!isSelectAll);
            adapter.selectAll(!isSelectAll);
        }
    }

    @Override
    public void setSpinnerLoading(boolean isSelectAll) {
        if (isSelectAll) {
            selectAllButton.setText(R.string.device_module_unselect_all);
        } else {
            selectAllButton.setText(R.string.device_module_select_all);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The test uses the presenter's selected index, not the tapped item; when it fails the tap
        // does nothing. When it passes, only the tapped item's channel is sent, under
        // "currentChannel".
        if (SubscribeManager.getInstance().isFaceDbSupported() && mPresenter.getSelectedIndex() == 6) {
            Intent intent = new Intent();
            intent.putExtra("currentChannel", adapter.getItem(position).getChannel());
            intent.setClass(this, SubscribeFaceSelectActivity.class);
            goToActivityForResult(intent, 99);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves and returns RESULT_OK through the same path as the back image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
