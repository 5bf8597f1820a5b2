/*
 * Detail screen for a permission application message, acting as the ApplyPermissionDetailConstract
 * view of ApplyPermissionDetailPresenter. initData hands the launching intent to the presenter,
 * which calls back the show methods to fill the title, time text, device list and button area.
 * initData needs deviceList from initView and mPresenter from initPresenter, so the base activity
 * must call those hooks before it. The two action buttons forward to the presenter, and an OK
 * result for request code 99 closes the screen.
 */
package com.mm.android.messagemodulephone.p_detail;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.ApplyPermissionDetailConstract;
import com.mm.android.messagemodulebase.mvp.presenter.ApplyPermissionDetailPresenter;
import com.mm.android.messagemodulephone.adapter.ApplyDetailAdapter;
import com.mm.android.mobilecommon.entity.message.ApplyPermissionBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class ApplyPermissionDetailActivity<T extends ApplyPermissionDetailConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, ApplyPermissionDetailConstract.View {

    private TextView titleText, timeText, deviceListTip;
    private ListView deviceList;
    private View buttonArea;

    private ApplyDetailAdapter adapter;

    @Override
    public void showPermissionList(boolean show, List<ApplyPermissionBean> permissions) {
        if (show) {
            deviceList.setVisibility(View.VISIBLE);
            deviceListTip.setVisibility(View.VISIBLE);
            adapter.setData(permissions);
        } else {
            deviceList.setVisibility(View.GONE);
            deviceListTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPermissionMessage(String messageTitle) {
        // The message title is written into the time_text view, while showTip fills msg_title.
        timeText.setText(messageTitle);
    }

    @Override
    public void showTip(String tip) {
        titleText.setText(tip);
    }

    @Override
    public void showApplySuccess() {
        finish();
    }

    @Override
    protected void initData() {
        // The adapter must exist before dispatchIntentData, because a synchronous
        // showPermissionList call from the presenter writes straight into it.
        adapter = new ApplyDetailAdapter(this, R.layout.message_module_apply_detail_item);
        deviceList.setAdapter(adapter);

        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_moudle_apply_permission_detail);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast that binds the generic T to the concrete presenter created here.
        mPresenter = (T) new ApplyPermissionDetailPresenter(this, this);
    }

    @Override
    protected void initView() {
        ImageView backOperateImageView = (ImageView) findViewById(R.id.title_left_image);
        backOperateImageView.setBackgroundResource(R.drawable.title_btn_back);
        backOperateImageView.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.push_detail);

        titleText = (TextView) findViewById(R.id.msg_title);
        timeText = (TextView) findViewById(R.id.time_text);

        findViewById(R.id.ok_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);

        deviceList = (ListView) findViewById(R.id.device_list);
        deviceListTip = (TextView) findViewById(R.id.device_list_tip);

        // The button area's visibility is later set only through showApplyErrorCode.
        buttonArea = findViewById(R.id.btn_area);
    }

    @Override
    public void startPageForResult(Intent intent, int requestCode) {
        // Lets the presenter open another page; its result returns to onActivityResult below.
        goToActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 99 combined with RESULT_OK finishes this screen; any other code or
            // result is ignored.
            case 99:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.ok_btn) {
            // ok_btn calls rejectPermission and cancel_btn calls approvePermission; the outcome
            // reaches the screen through the view callbacks, such as showApplySuccess, which
            // finishes.
            mPresenter.rejectPermission();
        } else if (id == R.id.cancel_btn) {
            mPresenter.approvePermission();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initPresenter has assigned the
        // presenter.
        if (mPresenter != null) {
            mPresenter.loadDetail();
        }
    }

    @Override
    public void showApplyErrorCode(int visibility) {
        // visibility is a View constant such as VISIBLE or GONE, passed straight through to the
        // container of both buttons.
        buttonArea.setVisibility(visibility);
    }
}
