/*
 * Detail screen for a deposit message, acting as the DepositMessageDetailConstract view of
 * DepositMessageDetailPresenter. initData attaches two adapters that share one item layout, one
 * for succeeded entries and one for failed entries. It then hands the launching intent to the
 * presenter, which reports back through showDepositId, showDepositError and showDepositDetails.
 * The back image is the only control, and it closes the screen.
 */
package com.mm.android.messagemodulephone.p_detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.DepositMessageDetailConstract;
import com.mm.android.messagemodulebase.mvp.presenter.DepositMessageDetailPresenter;
import com.mm.android.messagemodulephone.adapter.DepositDetailAdapter;
import com.mm.android.mobilecommon.entity.message.MultiDepositBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class DepositMessageDetailActivity<T extends DepositMessageDetailConstract.Presenter> extends BaseMvpActivity<T> implements DepositMessageDetailConstract.View, View.OnClickListener {

    private TextView titleText;
    private TextView timeText;
    private TextView tipText;

    private ListView successList, failedList;
    private View resultArea;

    private DepositDetailAdapter successAdapter, failedAdapter;

    @Override
    public void showDepositId(String strDepositId) {
        timeText.setText(strDepositId);
    }

    @Override
    public void showDepositError(String errorString) {
        titleText.setText(errorString);
    }

    @Override
    public void showDepositDetails(List<MultiDepositBean> depositSuccess, List<MultiDepositBean> depositFailed) {
        // Failed entries decide the failed block: with at least one, the result area and failed
        // list are shown and the tip gets deposit_success; with none, both are hidden and the tip
        // gets common_dev_list. Both lists must be non-null, or size() throws.
        if (depositFailed.size() > 0) {
            resultArea.setVisibility(View.VISIBLE);
            failedList.setVisibility(View.VISIBLE);
            failedAdapter.setData(depositFailed);
            tipText.setText(R.string.deposit_success);
        } else {
            resultArea.setVisibility(View.GONE);
            failedList.setVisibility(View.GONE);
            tipText.setText(R.string.common_dev_list);
        }
        // Success entries decide whether the tip is visible, so with zero successes the tip text
        // chosen above stays hidden. For example, 2 successes and 0 failures show common_dev_list
        // above the success list and hide the failed area.
        if (depositSuccess.size() > 0) {
            tipText.setVisibility(View.VISIBLE);
            successList.setVisibility(View.VISIBLE);
            successAdapter.setData(depositSuccess);
        } else {
            tipText.setVisibility(View.GONE);
            successList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Both adapters are attached before dispatchIntentData, because showDepositDetails calls
        // setData on them directly.
        successAdapter = new DepositDetailAdapter(this, R.layout.message_module_deposit_detail_item);
        successList.setAdapter(successAdapter);

        failedAdapter = new DepositDetailAdapter(this, R.layout.message_module_deposit_detail_item);
        failedList.setAdapter(failedAdapter);

        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_deposit_detail);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DepositMessageDetailPresenter(this, this);
    }

    @Override
    protected void initView() {
        ImageView backOperateImageView = (ImageView) findViewById(R.id.title_left_image);
        backOperateImageView.setBackgroundResource(R.drawable.title_btn_back);
        backOperateImageView.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.push_detail);

        titleText = (TextView) findViewById(R.id.msg_title);
        timeText = (TextView) findViewById(R.id.deposit_end_time_text);
        tipText = (TextView) findViewById(R.id.success_tip);
        // failed_tip is the container shown and hidden together with the failed list.
        resultArea = findViewById(R.id.failed_tip);

        successList = (ListView) findViewById(R.id.device_list_success);
        failedList = (ListView) findViewById(R.id.device_list_failed);

        timeText = (TextView) findViewById(R.id.deposit_end_time_text);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        }
    }
}
