/*
 * Shows the alarm messages of one device channel, one pager page per date. MessageDateView picks a
 * date, and selectDatePosition hands it to the pager adapter and moves the pager, which can't be
 * swiped, to the same index. Edit mode swaps the title bar buttons, shows the delete and mark menu
 * and hides the date strip. It is coordinated with the page fragments only through EventBus
 * UniMessageEvent codes. The activity posts edit-mode, select-all, delete and mark events, and the
 * fragments answer with forbid, allow or exit edit mode, selection count and sweep events.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageFragmentPagerAdapter;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIHelper;
import com.mm.android.mobilecommon.widget.MessageDateView;
import com.mm.android.mobilecommon.widget.ViewPagerNoCache;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlarmMessageActivity extends BaseFragmentActivity implements View.OnClickListener, MessageDateView.OnDayChangeListener {
    /**
     * enterEditMode and exitEditMode return early when already in the requested state, so repeated
     * calls don't post the edit-mode event twice.
     */
    private boolean editMode = false;
    private TextView leftSelectAllText;
    private Button backButton;
    private Button rightButton;
    private TextView rightRealText;
    private TextView titleText;
    private View centerLayout;
    private View deleteBtn;
    private View menuMarkBtn;
    private View menuLayout;
    private AlarmMessageFragmentPagerAdapter pagerAdapter;
    private ViewPagerNoCache viewPager;
    private MessageDateView dateView;
    private String channelName;

    private void enterEditMode(boolean sendEvent) {
        if (editMode) return;
        editMode = true;
        updateBackButton(editMode, false);
        updateRightButton(editMode);
        menuLayout.setVisibility(View.VISIBLE);
        // Delete and mark stay disabled until a selection-count event or select-all turns them on.
        UIHelper.setEnabledEX(false, deleteBtn, menuMarkBtn);
        dateView.setVisibility(View.GONE);
        dateView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.message_module_date_view_slide_out));
        if (sendEvent) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("edit", editMode);
            EventBus.getDefault().post(new UniMessageEvent("event_message_editmode", bundle));
        }
    }

    private void exitEditMode(boolean sendEvent) {
        if (!editMode) return;
        editMode = false;
        updateBackButton(editMode, false);
        updateRightButton(editMode);
        menuLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_out_bottom));
        menuLayout.setVisibility(View.GONE);
        dateView.setVisibility(View.VISIBLE);
        // sendEvent is false when the exit came from a fragment's exit event, so that event isn't
        // answered with another edit-mode event.
        if (sendEvent) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("edit", editMode);
            EventBus.getDefault().post(new UniMessageEvent("event_message_editmode", bundle));
        }
    }

    private void initMenu() {
        menuLayout = findViewById(R.id.include_menu);
        deleteBtn = findViewById(R.id.menu_delete_btn);
        deleteBtn.setOnClickListener(this);
        menuMarkBtn = findViewById(R.id.menu_mark_btn);
        menuMarkBtn.setOnClickListener(this);
        UIHelper.setEnabledEX(false, deleteBtn, menuMarkBtn);
    }

    private void initTitleBar() {
        leftSelectAllText = findViewById(R.id.left_select_all);
        backButton = findViewById(R.id.title_back);
        rightButton = findViewById(R.id.title_right_txt);
        rightRealText = findViewById(R.id.title_right_real_txt);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightRealText.setOnClickListener(this);
        leftSelectAllText.setOnClickListener(this);
        titleText = findViewById(R.id.title_center);
        // channelName must already be set, which is why onCreate runs initData before
        // initAllViews.
        titleText.setText(channelName);
        centerLayout = findViewById(R.id.layout_center);
        centerLayout.setOnClickListener(this);
    }

    private void initAllViews() {
        initTitleBar();
        initMenu();
        // initView comes last because it attaches the adapter built in initData and selects a date
        // at once.
        initView();
    }

    private void initData() {
        channelName = getIntent().getStringExtra("CHANNEL_NAME");
        String deviceId = getIntent().getStringExtra(AlarmMessageFragment.deviceIdKey);
        String channelId = getIntent().getStringExtra(AlarmMessageFragment.childIdKey);
        String deviceType = getIntent().getStringExtra("deviceType");
        // Absent extra gives -1.
        int cloudDeviceType = getIntent().getIntExtra("cloudDeviceType", -1);
        pagerAdapter = new AlarmMessageFragmentPagerAdapter(getSupportFragmentManager(), deviceId, channelId, deviceType, channelName,cloudDeviceType);
    }

    private void initView() {
        viewPager = (ViewPagerNoCache) findViewById(R.id.alarm_message_viewpager);
        dateView = (MessageDateView) findViewById(R.id.alarm_message_date_view);
        dateView.setDayChangeListener(this);
        dateView.setNeedMouthView(true);
        viewPager.slidePageEnable(false);
        viewPager.setAdapter(pagerAdapter);
        // On start the pager shows the date that selectLastPosition picks in the date view.
        selectDatePosition(dateView.selectLastPosition());
    }

    private void selectDatePosition(int position) {
        List<Date> dateList = dateView.getDateList();
        if (dateList == null) return;
        // A null date list or a position at or past its end is ignored; otherwise page index
        // equals date index, so position 3 shows the fourth date on page 3.
        if (position >= dateList.size()) return;
        Date date = dateList.get(position);
        pagerAdapter.setDate(date);
        viewPager.setCurrentItem(position, true);
    }

    private void toggleEditMode() {
        // Edit mode toggles only when the current page is an AlarmMessageFragment that has
        // messages; any other click is ignored.
        BaseFragment fragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        if (fragment == null) return;
        if (!(fragment instanceof AlarmMessageFragment)) return;
        boolean hasMsg = ((AlarmMessageFragment) fragment).hasMessages();
        if (!hasMsg) return;
        if (editMode) {
            exitEditMode(true);
        } else {
            enterEditMode(true);
        }
    }

    private void showDeleteConfirm() {
        new CommonAlertDialog.Builder(this).
                setMessage(R.string.message_msg_del_confirm)
                .setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        // The delete event carries no data; each listening fragment acts on its
                        // own selection.
                        EventBus.getDefault().post(new UniMessageEvent("event_message_delete"));
                    }
                }).setNegativeButton(R.string.mobile_common_cancel, null).setCancelable(false).show();
    }

    private void markSelectedMessages() {
        BaseFragment fragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        if (fragment == null) return;
        if (!(fragment instanceof AlarmMessageFragment)) return;
        boolean hasMsg = ((AlarmMessageFragment) fragment).hasMessages();
        if (!hasMsg) return;
        EventBus.getDefault().post(new UniMessageEvent("event_message_mark"));
    }

    private void selectAll() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("selectAll", true);
        EventBus.getDefault().post(new UniMessageEvent("event_message_select_all", bundle));
        // Select-all turns on the menu buttons at once, without waiting for a selection-count
        // event.
        UIHelper.setEnabledEX(true, deleteBtn, menuMarkBtn);
    }

    private void toggleSelectAll(View view){
        Bundle bundle = new Bundle();
        // The back button's selected flag holds the select-all state: when unselected, this posts
        // selectAll=true, updateSelectAllState marks the button selected, and delete and mark get
        // enabled; a second tap reverses all three.
        bundle.putBoolean("selectAll", !view.isSelected());
        EventBus.getDefault().post(new UniMessageEvent("event_message_select_all", bundle));
        updateSelectAllState(!view.isSelected());
        view.setSelected(view.isSelected());
        UIHelper.setEnabledEX(view.isSelected(), deleteBtn, menuMarkBtn);
    }

    private void updateSelectAllState(boolean isSelectAll) {
        // Outside edit mode the select-all state is not shown.
        if (!editMode) return;
        updateBackButton(true, isSelectAll);
    }

    private void updateBackButton(boolean isEdit, boolean isSelectAll) {
        if (backButton == null) {
            return;
        }
        // In edit mode the back button is hidden and the select-all text takes its place, while
        // the button's selected flag still records select-all.
        if (isEdit) {
            backButton.setVisibility(View.GONE);
            leftSelectAllText.setVisibility(View.VISIBLE);
            if (isSelectAll) {
                backButton.setSelected(true);
            } else {
                backButton.setSelected(false);
            }
        } else {
            backButton.setVisibility(View.VISIBLE);
            leftSelectAllText.setVisibility(View.GONE);
        }

    }

    private void updateRightButton(boolean isEdit) {
        if (rightButton == null) {
            return;
        }
        if (isEdit) {
            rightButton.setVisibility(View.GONE);
            rightRealText.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightRealText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_alarm_message);
        initData();
        initAllViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes initData read the new extras; a new adapter is built and attached, and
        // any open edit mode is left.
        setIntent(intent);
        initData();
        if (viewPager != null) viewPager.setAdapter(pagerAdapter);
        if (dateView != null) dateView.selectLastPosition();
        exitEditMode(true);
        titleText.setText(channelName);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        LogHelper.d("blue" , "id = " + id , null);
        LogHelper.d("blue" , "all id = " + R.id.left_select_all , null);
        if (id == R.id.menu_delete_btn) {
            showDeleteConfirm();
        } else if (id == R.id.menu_mark_btn) {
            markSelectedMessages();
        } else if (id == R.id.title_back) {
            if (editMode) {
                toggleSelectAll(view);
            } else {
                view.setSelected(false);
                finish();
            }
        } else if (id == R.id.title_right_txt || id == R.id.title_right_real_txt) {
            toggleEditMode();
        } else if (id == R.id.left_select_all) {
            selectAll();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof UniMessageEvent) {
            String code = event.getCode();
            switch (code) {
                // These codes come from the page fragments, which turn the edit button on or off.
                case "event_message_forbid_editmode":
                    rightButton.setEnabled(false);
                    break;
                case "event_message_allow_editmode":
                    rightButton.setEnabled(true);
                    break;
                case "event_message_exit_editmode":
                    exitEditMode(false);
                    break;
                case "event_message_new_alarm_message_refresh":
                    if (dateView != null) {
                        dateView.selectLastPosition();
                    }
                    break;
                case "event_message_selectcount_change":
                    UniMessageEvent messageEvent = (UniMessageEvent) event;
                    boolean active = messageEvent.getArg1() > 0;
                    // With arg1 as the selected count, arg1=3 and arg2=5 enable the menu and clear
                    // select-all, while arg1=5 and arg2=5 enable it and leave select-all as it is;
                    // arg1=0 disables delete and mark.
                    boolean isSelectAll = messageEvent.getArg1() >= messageEvent.getArg2();
                    if (!isSelectAll) {
                        updateSelectAllState(false);
                    }
                    UIHelper.setEnabledEX(active, deleteBtn, menuMarkBtn);
                    break;
                case "event_message_sweep_enable":
                    UniMessageEvent messageEvent1 = (UniMessageEvent) event;
                    Bundle bundle = messageEvent1.getBundle();
                    if (rightButton == null) return;
                    if (bundle == null) return;
                    boolean enable = bundle.getBoolean("enable");
                    // INVISIBLE hides the button but keeps its space in the title bar.
                    rightButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                default:
                    break;
            }
        }
    }

    @Override
    public void onDayChangeClick(int position, Date selectDate) {
        // A tap on a day in the date view switches the page the same way as the initial selection.
        selectDatePosition(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In edit mode the back key is always consumed and goes to toggleEditMode instead
                // of closing the screen.
                if (editMode) {
                    toggleEditMode();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, e);
                }
            default:
                return super.onKeyDown(keyCode, e);
        }
    }

    @Override
    protected void onDestroy() {
        // Posted before super.onDestroy so listeners learn that this screen is closing.
        EventBus.getDefault().post(new UniMessageEvent("event_message_alarm_message_result"));
        super.onDestroy();
    }
}
