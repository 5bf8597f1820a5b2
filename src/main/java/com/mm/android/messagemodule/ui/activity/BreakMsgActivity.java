/*
 * Hosts a break-message list on an MVP base activity. A BreakMsgPresenter is created in
 * initPresenter, an initially empty BreakMsgAdapter is set up in initData, and taps open
 * BreakMsgDetailActivity. Pulls to refresh reach onRefresh, which does nothing, and load-more is
 * turned off.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.BreakMsgAdapter;
import com.mm.android.messagemodulebase.mvp.constract.BreakMsgConstract;
import com.mm.android.messagemodulebase.mvp.presenter.BreakMsgPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class BreakMsgActivity<T extends BreakMsgConstract.Presenter> extends BaseMvpActivity<T> implements
        BreakMsgConstract.View, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnRefreshListener {

    private ListView listView;

    SmartRefreshLayout refreshLayout;

    private BreakMsgAdapter adapter;


    @Override
    protected void initPresenter() {
        // Unchecked cast: the presenter is a BreakMsgPresenter whatever T is declared as.
        mPresenter = (T) new BreakMsgPresenter(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_break_msg_layout);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.break_msg);
        ((ImageView) findViewById(R.id.title_left_image)).setOnClickListener(this);
        ImageView iv = (ImageView) findViewById(R.id.title_right_image);
        iv.setVisibility(View.VISIBLE);
        iv.setBackgroundResource(R.drawable.common_title_edit_selector);
        iv.setOnClickListener(this);
        initListAndRefresh();
    }

    private void initListAndRefresh() {
        listView = (ListView) findViewById(R.id.refresh_layout);
        //单击监听
        listView.setOnItemClickListener(this);
        //长点击事件监听
        listView.setOnItemLongClickListener(this);
        listView.setDividerHeight(1);

        refreshLayout = findViewById(R.id.message_module_srl);
        refreshLayout.setOnRefreshListener(this);
        // Both automatic and manual load-more are off, so the layout only reports pulls to
        // refresh.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);

    }

    @Override
    protected void initData() {
        // The adapter starts with an empty list.
        adapter = new BreakMsgAdapter(R.layout
                .message_module_listitem_break_msg_channel, new ArrayList<>(), this);
        listView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }


    /**
     * 选中单个item
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //跳转到故障消息详情页面
        Intent intent = new Intent();
        // Unlike BreakMessageFragment, position indexes the adapter directly with no offset; the
        // bean goes out under the "breakMsgBean" key.
        intent.putExtra("breakMsgBean", adapter.getItem(position));
        intent.setClass(this, BreakMsgDetailActivity.class);
        goToActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    }

    /**
     * Ends the refresh animation of the given activity; activity must be assigned before run,
     * since only refreshLayout is null-checked.
     */
    static class FinishRefreshTask implements Runnable{
        BreakMsgActivity activity;

        @Override
        public void run() {
            if (null!= activity.refreshLayout){
                activity.refreshLayout.finishRefresh();
            }
        }
    }
}
