/*
 * Lists face database entries for the user to choose from, and on leaving hands the adapter's
 * current data to the presenter to save. The presenter reads the intent, then loadFaces answers
 * through showFaceList. Both the back image and the back key save, set RESULT_OK and finish, so
 * the caller sees a successful result from either back route.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SubscribeFaceSelectConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SubscribeFaceSelectPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.SubscribeFaceSelectAdapter;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;

public class SubscribeFaceSelectActivity<T extends SubscribeFaceSelectConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, SubscribeFaceSelectConstract.View {

    private SubscribeFaceSelectAdapter adapter;
    private ListView listView;

    /**
     * Passes the adapter's whole data list to saveSelectedFaces before setResult and finish, so
     * the caller gets RESULT_OK only after the save call.
     */
    private void finishWithResult() {
        mPresenter.saveSelectedFaces(adapter.getData());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void initData() {
        // Unlike the sibling screens, the intent is dispatched before the adapter exists.
        // loadFaces comes last, after the list has its adapter, because showFaceList writes into
        // the adapter.
        mPresenter.dispatchIntentData(getIntent());
        adapter = new SubscribeFaceSelectAdapter(this, R.layout.device_module_subscribe_item);
        listView.setAdapter(adapter);
        mPresenter.loadFaces();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_face_select_layout);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SubscribeFaceSelectPresenter<>(this, this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.facedb_name);
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setOnClickListener(this);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        listView = (ListView) findViewById(R.id.spinner_list);
    }

    @Override
    public void showFaceList(ArrayList<FaceDBInfo> data) {
        adapter.setData(data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finishWithResult();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
