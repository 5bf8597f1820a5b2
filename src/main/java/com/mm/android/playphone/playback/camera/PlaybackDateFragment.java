/*
 * Lets the user pick a playback date on a month calendar and a record type from a grid, then hands
 * the choice back to the host activity. When the month changes, through a calendar swipe or the
 * date control's arrows, the header text is updated and the presenter is asked for that month's
 * data. The presenter answers through showCalendar with one flag per day, and flagged days are
 * drawn as marked dates. Day picks from the calendar or from a year-month-day dialog go to
 * selectDate. The OK button sets the presenter's result intent as RESULT_OK and finishes the
 * activity; title index 2 finishes it without setting a result.
 */
package com.mm.android.playphone.playback.camera;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.YearMonthDaySelectDialog;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.constract.PlaybackDateConstract;
import com.mm.android.playmodule.mvp.presenter.PlaybackDatePresenter;
import com.mm.android.playphone.adapter.PBRecordTypeAdapter;
import com.mm.android.playphone.playback.camera.controlviews.PBDateControlView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.Date;
import java.util.HashMap;

public class PlaybackDateFragment<T extends PlaybackDateConstract.Presenter>
        extends BaseMvpFragment<T>
        implements PlaybackDateConstract.View, PBDateControlView.OnDateControlListener,
        View.OnClickListener, CommonTitle.OnTitleClickListener, CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener, YearMonthDaySelectDialog.PeriodSelectListener {
    CalendarView calendarView;
    PBDateControlView dateControlView;
    CommonTitle titleBar;
    RecyclerView recordTypeList;
    TextView okButton;
    View recordTypeView;
    PBRecordTypeAdapter recordTypeAdapter;
    /**
     * Last chosen year, month and day, with the month 1-based as the calendar library and the
     * dialog give it; they seed the date dialog and stay 0 until set.
     */
    int selectedYear;
    int selectedMonth;
    int selectedDay;
    YearMonthDaySelectDialog periodDialog;

    private void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.title);
        titleBar.setTitleCenter(R.string.play_module_pb_selcted_filer);
        titleBar.setTitleRight(R.string.common_cancel);
        titleBar.setTextColorRight(R.color.color_common_default_main_bg);
        titleBar.setOnTitleClickListener(this);
        // On tablets the title bar and its divider are both hidden.
        if (ProviderManager.getAppProvider().isTablet()) {
            titleBar.setVisibility(View.GONE);
            View view1 = view.findViewById(R.id.title_divder);
            view1.setVisibility(View.GONE);
        }
    }

    private void submitSelection() {
        // The result is set before finish so that the host's caller receives it.
        mPresenter.loadCalendar();
        getActivity().setResult(Activity.RESULT_OK, mPresenter.createResultIntent());
        getActivity().finish();
    }

    private void initDateControls(View view) {
        dateControlView = view.findViewById(R.id.date_view);
        dateControlView.hideRecordType();
        dateControlView.showDropDown();
        dateControlView.setListener(this);
        calendarView = view.findViewById(R.id.calendarView);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);

    }

    /**
     * A null bundle leaves the arguments unset, so initData then passes null to the presenter.
     */
    public static PlaybackDateFragment newInstance(Bundle bundle) {
        PlaybackDateFragment fragment = new PlaybackDateFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void previous() {
        calendarView.scrollToPre();
    }

    @Override
    public void next() {
        calendarView.scrollToNext();
    }

    @Override
    public void onMonthChange(int year, int month) {
        selectedYear = year;
        selectedMonth = month;
        showDateText(year + "/" + month);
        // The library's months are 1-based and java.util.Calendar's are 0-based, so month 3
        // becomes MONTH 2; the result of the current-month check goes to setLoading.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.YEAR, year);
        calendar.set(java.util.Calendar.MONTH, month - 1);
        setLoading(TimeUtils.isCurrentMonthOrLater(calendar));
        mPresenter.onMonthChanged(year, month);
    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        selectedMonth = calendar.getMonth();
        selectedDay = calendar.getDay();
        selectedYear = calendar.getYear();
        LogHelper.d("waylen", "onCalendarSelect year:" + selectedMonth + "--month:" + selectedDay + "--day:" + selectedYear, null);
        // The picked day is passed to the presenter as a Date built from the calendar's
        // milliseconds.
        Date date = new Date(calendar.getTimeInMillis());
        mPresenter.selectDate(date);
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
        LogHelper.d("waylen", "onCalendarOutOfRange year:", null);
    }

    @Override
    public void onInfoClicked() {
        //打开日期选择器
        showPeriodDialog(selectedYear, selectedMonth, selectedDay, this);
    }

    /**
     * The dialog opens on the stored year, month and day, which are 0 if nothing has been chosen
     * yet.
     */
    private void showPeriodDialog(int year, int month, int day, YearMonthDaySelectDialog.PeriodSelectListener listener) {
        periodDialog = new YearMonthDaySelectDialog();
        periodDialog.setPeriodSelectListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt("begin_year", year);
        bundle.putInt("begin_month", month);
        bundle.putInt("begin_day", day);
        periodDialog.setArguments(bundle);
        periodDialog.show(getActivity().getSupportFragmentManager(), "MessagePushTimeSelectDialog");
    }

    @Override
    public void showDateText(String date) {
        // No description, and file type -1, since this header shows only the year/month text.
        dateControlView.setDate(date, null, -1);
    }

    private void initOkButton(View view) {
        okButton = view.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
    }

    @Override
    public void setSelectedDate(Date date) {
        java.util.Calendar calendar = TimeUtils.date2Calendar(date);
        // MONTH is converted back to 1-based for the library: a Date in March gives MONTH 2, which
        // scrolls to month 3.
        calendarView.scrollToCalendar(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DATE));
    }

    @Override
    public void setCalendarEnabled(boolean isEnabled) {
        // The record type grid is rebuilt from the presenter's list for the given flag.
        recordTypeAdapter.setData(mPresenter.getRecordTypes(isEnabled));
    }

    @Override
    public void showCalendar(int year, int month, boolean[] dateStates) {
        java.util.Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        // The array index is the day of the month minus one; for example, {false, true, true}
        // marks days 2 and 3.
        int day = 0;
        for (boolean s : dateStates) {
            if (s) {
                com.haibin.calendarview.Calendar calendar1 = new com.haibin.calendarview.Calendar();
                calendar1.setYear(year);
                calendar1.setMonth(month);
                calendar1.setDay(day + 1);
                calendar1.setSchemeColor(getActivity().getResources().getColor(R.color.color_common_btn_delete_bg_h));
                calendar1.addScheme(new com.haibin.calendarview.Calendar.Scheme());
                calendar1.addScheme(getActivity().getResources().getColor(R.color.color_common_btn_delete_bg_h), "");
                // Marked days are keyed by each Calendar's own string form in the map given to
                // setSchemeDate.
                map.put(calendar1.toString(), calendar1);
            }
            ++day;
        }

        calendarView.setSchemeDate(map);
    }

    private void initRecordTypeList(View view) {
        recordTypeList = view.findViewById(R.id.record_type_list);
        // The grid starts from the presenter's types for true; the cast holds because
        // initPresenter always creates a PlaybackDatePresenter.
        recordTypeAdapter = new PBRecordTypeAdapter(getActivity(), mPresenter.getRecordTypes(true));
        recordTypeAdapter.setPresenter((PlaybackDatePresenter) mPresenter);
        // The record types are laid out in three columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recordTypeList.setLayoutManager(layoutManager);
        recordTypeList.setAdapter(recordTypeAdapter);
        recordTypeView = view.findViewById(R.id.record_type_view);

    }

    @Override
    public void setRecordType(int recordType) {
        recordTypeAdapter.setSelectedType(recordType);
    }

    @Override
    public void setEmptyVisible(boolean isEnable) {
        recordTypeList.setEnabled(isEnable);
        // Disabling the type grid also dims it to half opacity.
        recordTypeList.setAlpha(isEnable ? 1.0f : 0.5f);
    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // The arguments from newInstance, possibly null, are handed to the presenter to parse.
        mPresenter.dispatchBundleData(bundle);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new PlaybackDatePresenter(this);
    }

    @Override
    protected void initView(View view) {
        initTitleBar(view);
        initDateControls(view);
        initRecordTypeList(view);
        initOkButton(view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_btn) {
            submitSelection();

        }
    }

    @Override
    public void onCommonTitleClick(int index) {
        // Only index 2 closes the activity, and it sets no result first.
        if (index == 2) {
            getActivity().finish();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets the host window background: a rounded white shape on tablets, the plain page colour
        // on phones.
        if (ProviderManager.getAppProvider().isTablet()) {
            Drawable drawable = getResources().getDrawable(R.drawable.shape_corner_white_15dp);
            getActivity().getWindow().setBackgroundDrawable(drawable);
        } else {
            Drawable drawable = getResources().getDrawable(R.color.color_common_all_page_bg);
            getActivity().getWindow().setBackgroundDrawable(drawable);
        }
        return inflater.inflate(R.layout.play_playback_date_picker_fragment, container, false);
    }

    @Override
    public void onPeriodConfirm(int year, int month, int day, BaseDialogFragment dialogFragment) {
        LogUtil.d("yizhou", "onPeriodConfirm year:" + year + "--month:" + month + "--day:" + day);
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        // A library Calendar is built from the confirmed fields only to get the milliseconds for
        // the Date given to selectDate.
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(selectedYear);
        calendar.setMonth(selectedMonth);
        calendar.setDay(selectedDay);
        // The calendar is also moved to the confirmed day, so the view and the stored selection
        // agree.
        calendarView.scrollToCalendar(selectedYear, selectedMonth, selectedDay);
        Date date = new Date(calendar.getTimeInMillis());
        mPresenter.selectDate(date);
        // The header shows only year and month, as in onMonthChange.
        showDateText(year + "/" + month);
        // The dialog is closed only after the selection has been applied.
        dialogFragment.dismiss();
    }
}
