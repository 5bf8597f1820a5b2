/*
 * Shows one break message's details through an MVP presenter that receives the launching intent in
 * initData; the show methods are this view's callbacks, and most prefix a localized label to their
 * value. showLocation picks the layout from the status string: "3" offers the fixed and not-fixed
 * buttons. "1" shows the times plus either the stored rating or, when none exists, the star dialog
 * from showMarkDone. The fixed button calls markRead and the not-fixed button deleteBreakMsg, and
 * showDeleteDone closes the screen. A star-set event from the message center switches the view to
 * the rated layout.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.BreakMsgDetailConstract;
import com.mm.android.messagemodulebase.mvp.presenter.BreakMsgDetailPresenter;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.widget.StarEvaluate;

public class BreakMsgDetailActivity<T extends BreakMsgDetailConstract.Presenter> extends BaseMvpFragmentActivity<T> implements
        BreakMsgDetailConstract.View, View.OnClickListener{

    //故障详情内容
    private TextView deviceFixText;
    //故障类型
    private TextView breakTypeText;
    //上报时间
    private TextView beginTimeText;


    //解决时间
    private TextView fixTimeText;
    //故障持续时间
    private TextView dealPeriodText;

    //是否修复故障
    private View confirmBreakArea;
    //星级区域
    private View starDetailArea;
    private StarEvaluate starEvaluate;

    //已解决
    private TextView commitButton;
    //未解决
    private TextView noFixButton;



    @Override
    protected void initPresenter() {
        mPresenter = (T) new BreakMsgDetailPresenter(this, this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_break_msg_detail_layout);
    }


    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.break_msg);
        ((ImageView) findViewById(R.id.title_left_image)).setOnClickListener(this);

        deviceFixText = (TextView) findViewById(R.id.device_fix);
        breakTypeText = (TextView) findViewById(R.id.break_type);
        beginTimeText = (TextView) findViewById(R.id.begin_time);
        fixTimeText = (TextView) findViewById(R.id.fix_time);
        dealPeriodText = (TextView) findViewById(R.id.deal_period);
        confirmBreakArea = findViewById(R.id.confirm_break_area);
        starDetailArea = findViewById(R.id.break_detail_star_area);
        starEvaluate = (StarEvaluate) findViewById(R.id.star_evaluate);
        // The stars here only display a rating; the rating itself is entered in
        // BreakMsgStarFragment.
        starEvaluate.setClickAbility(false);
        commitButton = (TextView) findViewById(R.id.break_msg_commit_btn);
        commitButton.setOnClickListener(this);
        noFixButton = (TextView) findViewById(R.id.break_msg_no_fix_btn);
        noFixButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void showDevice(String device) {
        // Built by plain concatenation, so label "A" and device "B" give "AB"; any separator has
        // to be in the string resource.
        String device_prompt = getString(R.string.break_type) + device;
        breakTypeText.setText(device_prompt);
    }

    @Override
    public void showImage(String appraiseTime) {
        String appraise_prompt = getString(R.string.break_fix_time) + appraiseTime;
        fixTimeText.setText(appraise_prompt);
    }

    @Override
    public void showContent(String fixor) {
        // This one uses String.format, so the break_order_fix resource must hold a placeholder for
        // fixor.
        String fix_prompt = String.format(getString(R.string.break_order_fix), fixor);
        deviceFixText.setText(fix_prompt);
    }

    @Override
    public void showLocation(String status,String appraise) {
        if ("3".equals(status)){
            //显示是否修复的确认区域
            confirmBreakArea.setVisibility(View.VISIBLE);
            starDetailArea.setVisibility(View.GONE);
            commitButton.setVisibility(View.VISIBLE);
            noFixButton.setVisibility(View.VISIBLE);
            fixTimeText.setVisibility(View.GONE);
            dealPeriodText.setVisibility(View.GONE);
        }else if ("1".equals(status)){
            // An empty or null appraise means no rating yet, so the star dialog opens right away.
            if (TextUtils.isEmpty(appraise)) {
                //未评论
                confirmBreakArea.setVisibility(View.GONE);
                starDetailArea.setVisibility(View.GONE);
                commitButton.setVisibility(View.GONE);
                noFixButton.setVisibility(View.GONE);
                showMarkDone();
            }else {
                //已评论
                confirmBreakArea.setVisibility(View.GONE);
                starDetailArea.setVisibility(View.VISIBLE);
                // appraise must be a decimal integer string; Integer.valueOf throws
                // NumberFormatException otherwise.
                starEvaluate.setCurStar(Integer.valueOf(appraise));
                commitButton.setVisibility(View.GONE);
                noFixButton.setVisibility(View.GONE);

            }
            // Both "1" branches show the fix time and duration texts.
            fixTimeText.setVisibility(View.VISIBLE);
            dealPeriodText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTime(String period) {
        String period_prompt = getString(R.string.break_deal_period) + period;
        dealPeriodText.setText(period_prompt);
    }

    @Override
    public void showTitle(String begin) {
        String begin_prompt = getString(R.string.break_begin_time) + begin;
        beginTimeText.setText(begin_prompt);
    }

    @Override
    public void showMarkDone() {
        // The dialog gets the presenter's current bean under "breakMsgBean" and is shown with the
        // tag "BreakMsgStarFragment".
        BreakMsgStarFragment starFragment = new BreakMsgStarFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("breakMsgBean"
                , mPresenter.getBreakMsg());
        starFragment.setArguments(bundle);
        starFragment.show(getSupportFragmentManager(), "BreakMsgStarFragment");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.break_msg_commit_btn) {
            mPresenter.markRead();
        } else if (id == R.id.break_msg_no_fix_btn) {
            mPresenter.deleteBreakMsg();
        }
    }

    @Override
    public void showEmpty() {
        // Hides only the two action buttons and leaves the other areas as they are.
        commitButton.setVisibility(View.GONE);
        noFixButton.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.loadDetail();
    }

    @Override
    public void showDeleteDone() {
        finish();
    }

    /**
     * Reaches the same end state as the rated branch of showLocation; result goes through
     * Integer.valueOf and must be numeric.
     */
    public void showStarEvaluated(String result){
        confirmBreakArea.setVisibility(View.GONE);
        starDetailArea.setVisibility(View.VISIBLE);
        starEvaluate.setCurStar(Integer.valueOf(result));
        commitButton.setVisibility(View.GONE);
        noFixButton.setVisibility(View.GONE);

    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof MessageCenterEvent){
            //评论星级
            if ("message_star_set_action".equalsIgnoreCase(((MessageCenterEvent) event).getCode())){
                // Only star-set events carrying a bean under "afterStarSet" update the screen; the
                // code is compared case-insensitively.
                Bundle bundle = ((MessageCenterEvent) event).getBundle();
                BreakMsgBean starBean = (BreakMsgBean) bundle.getSerializable("afterStarSet");
                if (starBean != null){
                    //隐藏按钮星级打分界面和按钮
                    showStarEvaluated(starBean.getAppraise());
                }
            }
        }
    }
}
