/*
 * Lists one channel's local messages day by day: a date strip picks the day, and a pager that
 * cannot be swiped shows that day's page from an adapter built from the intent's uid and
 * channelNum. The title buttons switch an edit mode, tracked in editMode, that hides the date
 * strip and shows a bottom menu whose delete and mark buttons start disabled. Selection, delete,
 * mark and edit-mode changes are sent to the pages as UniMessageEvent codes on EventBus.
 * onMessageEvent takes events back to update selection, button enablement and edit mode. onCreate
 * must run initData before setupViews, because the pager is bound to the adapter built there.
 */
package com.mm.android.messagemodulephone.p_local;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulephone.adapter.MessageLocalChannelTimeFragmentPagerAdapter;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.utils.UIHelper;
import com.mm.android.mobilecommon.widget.MessageDateView;
import com.mm.android.mobilecommon.widget.ViewPagerNoCache;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageLocalChannelTimeActivity extends BaseFragmentActivity implements View.OnClickListener, MessageDateView.OnDayChangeListener {

    /**
     * Swiping is disabled in initView, so pages change only through selectDate.
     */
    private ViewPagerNoCache viewPager;

    private MessageDateView dateView;

    /**
     * Bottom delete and mark menu, visible only in edit mode.
     */
    private View menuInclude;

    private Button titleBack;
    private Button titleRightTxt;
    private TextView titleRightRealTxt;
    private TextView titleCenter;
    private TextView leftSelectAll;

    private View menuDeleteBtn;
    private View menuMarkBtn;
    private MessageLocalChannelTimeFragmentPagerAdapter pagerAdapter;

    /**
     * Guards enterEditMode and exitEditMode so repeated calls do nothing; the back key and the
     * title_back click also read it.
     */
    private boolean editMode = false;
    private String channelName;
    private View layoutCenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.message_module_activity_alarm_message);

        // Creates pagerAdapter, which setupViews then binds to the pager.
        initData();

        setupViews();
    }

    /**
     * 进入编辑状态
     */
    private void enterEditMode(boolean sendMessage) {
        if (editMode) {
            return;
        }
        editMode = true;
        setLeftButtonMode(true, false);
        setRightButtonMode(editMode);
        menuInclude.setVisibility(View.VISIBLE);
        // Delete and mark stay disabled until a selectcount event or a select-all enables them.
        UIHelper.setEnabledEX(false, menuDeleteBtn, menuMarkBtn);

        dateView.setVisibility(View.GONE);
        dateView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.message_module_date_view_slide_out));

        // The pages learn of the new mode through event_message_editmode, with the edit flag in
        // the bundle.
        if (sendMessage) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("edit", editMode);
            EventBus.getDefault().post(new UniMessageEvent("event_message_editmode", bundle));
        }
    }

    /**
     * 退出编辑状态
     */
    private void exitEditMode(boolean sendMessage) {
        if (!editMode) {
            return;
        }
        editMode = false;
        setLeftButtonMode(false, false);
        setRightButtonMode(editMode);
        menuInclude.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_out_bottom));
        menuInclude.setVisibility(View.GONE);

        dateView.setVisibility(View.VISIBLE);

        // False is passed only from the event_message_exit_editmode handler, so a change the pages
        // asked for is not broadcast back to them.
        if (sendMessage) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("edit", editMode);
            EventBus.getDefault().post(new UniMessageEvent("event_message_editmode", bundle));
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // 底部菜单
        if (viewId == R.id.menu_delete_btn) {
            showDeleteConfirm();

        } else if (viewId == R.id.menu_mark_btn) {
            markSelectedMessages();

        } else if (viewId == R.id.title_back) {
            // In edit mode title_back toggles select-all instead of closing the screen.
            if (editMode) {
                toggleSelectAll(view);
            } else {
                view.setSelected(false);
                finish();
            }

        } else if (viewId == R.id.title_right_txt || viewId == R.id.title_right_real_txt) {
            // Both right title views toggle edit mode; setRightButtonMode shows one of them
            // outside edit mode and the other inside it.
            toggleEditMode();

        } else if (viewId == R.id.left_select_all) {
            selectAllItems();

        }
    }


    @Override
    protected void onDestroy() {

        // Subscribers receive event_message_alarm_message_result each time this activity is
        // destroyed, before super.onDestroy runs.
        EventBus.getDefault().post(new UniMessageEvent("event_message_alarm_message_result"));

        super.onDestroy();
    }

    private void initMenu() {
        menuInclude = findViewById(R.id.include_menu);
        menuDeleteBtn = findViewById(R.id.menu_delete_btn);
        menuDeleteBtn.setOnClickListener(this);

        menuMarkBtn = findViewById(R.id.menu_mark_btn);
        menuMarkBtn.setOnClickListener(this);

        // Delete and mark start disabled and are enabled only after a selection.
        UIHelper.setEnabledEX(false, menuDeleteBtn, menuMarkBtn);
    }

    private void initTitle() {

        leftSelectAll = (TextView) findViewById(R.id.left_select_all);
        titleBack = (Button) findViewById(R.id.title_back);
        titleRightTxt = (Button) findViewById(R.id.title_right_txt);
        titleRightRealTxt = (TextView) findViewById(R.id.title_right_real_txt);
        leftSelectAll.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        titleRightTxt.setOnClickListener(this);
        titleRightRealTxt.setOnClickListener(this);

        titleCenter = (TextView) findViewById(R.id.title_center);
        // channelName must already have been read by initData; onNewIntent sets the title again.
        titleCenter.setText(channelName);
        layoutCenter = findViewById(R.id.layout_center);
        layoutCenter.setOnClickListener(this);

    }

    private void setupViews() {

        initTitle();

        initMenu();

        initView();
    }

    private void initData() {
        // Reads the extras on each call, including from onNewIntent, and replaces pagerAdapter
        // with a new one for the current uid and channelNum; a missing extra leaves the matching
        // value null.
        channelName = getIntent().getStringExtra("CHANNEL_NAME");
        String uid = getIntent().getStringExtra("uid");
        String channelNum = getIntent().getStringExtra("channelNum");
        pagerAdapter = new MessageLocalChannelTimeFragmentPagerAdapter(getSupportFragmentManager(), uid, channelNum);
    }

    private void initView() {

        viewPager = (ViewPagerNoCache) findViewById(R.id.alarm_message_viewpager);

        dateView = (MessageDateView) findViewById(R.id.alarm_message_date_view);
        dateView.setDayChangeListener(this);
        dateView.setNeedMouthView(true);
        viewPager.slidePageEnable(false);
        viewPager.setAdapter(pagerAdapter);

        // Opens on the index the date strip returns from selectLastPosition, and the pager follows
        // through selectDate.
        int position = dateView.selectLastPosition();
        selectDate(position);
    }

    private void toggleEditMode() {
        // Edit mode toggles only when the current page is a MessageLocalChannelTimeFragment that
        // reports itself editable; any other page, or none, makes this a no-op, and instanceof
        // already rejects null.
        BaseFragment childFragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        if (childFragment != null && childFragment instanceof MessageLocalChannelTimeFragment) {
            MessageLocalChannelTimeFragment timeFragment = (MessageLocalChannelTimeFragment) childFragment;
            if (timeFragment.isEditable() == false) {
                return;
            }
        } else {
            return;
        }

        if (editMode) {
            exitEditMode(true);
        } else {
            enterEditMode(true);
        }
    }

    /**
     * 删除前确认
     */
    private void showDeleteConfirm() {
        // The dialog cannot be cancelled by back or outside taps. Only confirm posts
        // event_message_delete, and this class deletes nothing itself, leaving that to subscribers
        // of the code.
        new CommonAlertDialog.Builder(this).setMessage(R.string.message_msg_del_confirm).setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();

                EventBus.getDefault().post(new UniMessageEvent("event_message_delete"));
            }
        }).setNegativeButton(R.string.mobile_common_cancel, null).setCancelable(false).show();
    }

    private void markSelectedMessages() {
        // Same editable-page guard as toggleEditMode before the mark request is broadcast.
        BaseFragment childFragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        if (childFragment != null && childFragment instanceof MessageLocalChannelTimeFragment) {
            MessageLocalChannelTimeFragment timeFragment = (MessageLocalChannelTimeFragment) childFragment;
            if (timeFragment.isEditable() == false) {
                return;
            }
        } else {
            return;
        }

        EventBus.getDefault().post(new UniMessageEvent("event_message_mark"));
    }

    private void selectAllItems() {
        // Always requests full selection and enables the menu at once, without waiting for a
        // selectcount event.
        Bundle bundle = new Bundle();
        bundle.putBoolean("selectAll", true);
        EventBus.getDefault().post(new UniMessageEvent("event_message_select_all", bundle));

        UIHelper.setEnabledEX(true, menuDeleteBtn, menuMarkBtn);
    }

    private void toggleSelectAll(View view) {
        Bundle bundle = new Bundle();
        // The new state is the inverse of the view's selection: an unselected titleBack broadcasts
        // true, updateSelectMode marks it selected while in edit mode, and that selected state
        // then enables delete and mark.
        bundle.putBoolean("selectAll", !view.isSelected());
        EventBus.getDefault().post(new UniMessageEvent("event_message_select_all", bundle));

        updateSelectMode(!view.isSelected());
        view.setSelected(view.isSelected());

        UIHelper.setEnabledEX(view.isSelected(), menuDeleteBtn, menuMarkBtn);
    }

    private void updateSelectMode(boolean selectAll) {
        // Outside edit mode the left button is left untouched.
        if (!editMode) {
            return;
        }
        setLeftButtonMode(true, selectAll);
    }

    private void setLeftButtonMode(boolean editMode, boolean selectAll) {

        // Returns quietly if called before initTitle has bound the views; the parameter shadows
        // the field, so callers pass the mode explicitly.
        if (titleBack == null) {
            return;
        }
        if (editMode) {
            titleBack.setVisibility(View.GONE);
            leftSelectAll.setVisibility(View.VISIBLE);
            // titleBack's selected flag holds the select-all state that toggleSelectAll reads.
            if (selectAll) {
                titleBack.setSelected(true);
            } else {
                titleBack.setSelected(false);
            }
        } else {
            titleBack.setVisibility(View.VISIBLE);
            leftSelectAll.setVisibility(View.GONE);
        }
    }

    private void setRightButtonMode(boolean editMode) {

        if (titleRightTxt == null) {
            return;
        }
        if (editMode) {
            titleRightTxt.setVisibility(View.GONE);
            titleRightRealTxt.setVisibility(View.VISIBLE);
        } else {
            titleRightTxt.setVisibility(View.VISIBLE);
            titleRightRealTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDayChangeClick(int action, Date date) {
        selectDate(action);
    }

    /**
     * 选择具体的日期
     */
    private void selectDate(int index) {
        List<Date> dateList = dateView.getDateList();

        // A null list or an index past the end is ignored: with 7 dates, index 6 shows the last
        // day and index 7 does nothing.
        if (dateList == null || index >= dateList.size()) {
            return;
        }
        Date selectedDate = dateList.get(index);
        // The adapter gets the date before the pager moves to the same index.
        pagerAdapter.setDate(selectedDate);
        viewPager.setCurrentItem(index, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leaves edit mode instead of closing; the key is consumed even when
            // toggleEditMode does nothing because the page is not editable.
            if (editMode) {
                toggleEditMode();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);

        if (event instanceof UniMessageEvent) {
            String code = event.getCode();
            switch (code) {
                case "event_message_exit_editmode"://退出编辑状态
                    exitEditMode(false);
                    break;
                case "event_message_selectcount_change"://选中的数量变化
                    // arg1 is the selected count and arg2 the total. With 3 of 5, delete and mark
                    // are enabled and the select-all highlight is cleared; with 0 of 0, selectAll
                    // is true, so the highlight is left alone, but both buttons are disabled.
                    UniMessageEvent messageEvent = (UniMessageEvent) event;
                    int selectCount = messageEvent.getArg1();
                    int allCount = messageEvent.getArg2();
                    boolean enableBtnState = selectCount > 0;
                    boolean selectAll = selectCount >= allCount;
                    if (!selectAll) {
                        updateSelectMode(selectAll);
                    }
                    UIHelper.setEnabledEX(enableBtnState, menuDeleteBtn, menuMarkBtn);
                    break;
                case "event_message_new_alarm_message_refresh":
                    // Moves the date strip to its last position; the returned index is not passed
                    // to selectDate here.
                    if (dateView!=null)
                        dateView.selectLastPosition();
                    break;
                case "event_message_allow_editmode":
                    // Allow and forbid change only whether the edit toggle accepts taps, not the
                    // current mode.
                    titleRightTxt.setEnabled(true);
                    break;
                case "event_message_forbid_editmode":
                    titleRightTxt.setEnabled(false);
                    break;

                case "event_message_sweep_enable":
                    Bundle bundle = ((UniMessageEvent) event).getBundle();
                    if (null != titleRightTxt && null != bundle) {
                        boolean sweepEnable = bundle.getBoolean("enable");
                        // INVISIBLE keeps the button's space in the title bar.
                        titleRightTxt.setVisibility(sweepEnable ? View.VISIBLE : View.INVISIBLE);
                    }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that initData reads the new extras.
        setIntent(intent);
        initData();
        if (null != viewPager)
            viewPager.setAdapter(pagerAdapter);
        if (null != dateView)
            dateView.selectLastPosition();
        exitEditMode(true);
        // The title follows the channel name read from the new intent.
        titleCenter.setText(channelName);
    }
}
