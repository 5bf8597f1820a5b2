/*
 * Bar with two selectors for playback records: a date range chosen in a calendar pop-up and a
 * record type chosen in a wheel picker. Confirming the calendar only stores the range in startDate
 * and endDate. The text refresh and the presenter's record query run when a type is confirmed,
 * using that stored range. Record type names are kept in a list indexed by type code plus one. The
 * view needs an Activity in its context chain, that Activity must be a FragmentActivity for the
 * picker, and the package-visible presenter field must be assigned.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.playmodule.views.popwindow.CalendarPopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PBTimeTypeControlView extends LinearLayout implements View.OnClickListener {
	PlaybackPresenter presenter;
	private Activity   activity;

	private TextView  timeText;
	private TextView  typeText;

	/**
	 * Record type code last confirmed, from -1 to 5; it starts at -1.
	 */
	private int                  selectedTypeIndex = -1;
	private CalendarPopWindow    calendarPopWindow;
	private Date                 startDate;
	private Date                 endDate;
	private ArrayList<String>    recordTypes       = new ArrayList<>();

	public PBTimeTypeControlView(Context context) {
		super(context);
		init(context);
	}

	public PBTimeTypeControlView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PBTimeTypeControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.play_playback_timetype_control, this);
		// Resolved once at construction; it is null if no Activity is found while unwrapping.
		this.activity = findActivity(context);
		// Record type names in the order of their codes, -1 (all) to 5, as the presenters list them.
		for (int type = -1; type <= 5; type++) {
			recordTypes.add(PlayHelper.createRecordType(context, type).getRecordTypeStr());
		}
		this.bindViews();
	}

	private static Activity findActivity(Context context) {
		// Follows the base context of each wrapper until an Activity is found; reaching a context
		// that is not a wrapper ends the loop with null.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	private void updateTimeText(Date startDate, Date endDate, int type) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		// Calendar months start at 0, hence the plus one.
		int startMonth = cal.get(Calendar.MONTH) + 1;
		int startDay = cal.get(Calendar.DAY_OF_MONTH);
		cal.setTime(endDate);
		int endMonth = cal.get(Calendar.MONTH) + 1;
		int endDay = cal.get(Calendar.DAY_OF_MONTH);

		String monthText;
		String dayText;
		// Only month and day are compared, so the year is ignored. Start month 3 day 5 and end
		// month 3 day 9 print 03/05 - 03/09, while equal month and day print just 03/05.
		if (startMonth == endMonth && startDay == endDay) {
			monthText = String.format("%02d", startMonth);
			dayText = String.format("%02d", startDay);
			timeText.setText(monthText + "/" + dayText);
		} else {
			monthText = String.format("%02d", startMonth);
			dayText = String.format("%02d", startDay);
			String endMonthText = String.format("%02d", endMonth);
			String endDayText = String.format("%02d", endDay);
			timeText.setText(monthText + "/" + dayText + " - " + endMonthText + "/" + endDayText);
		}

		// type here is the list index, which is the code plus one, so code -1 reads entry 0.
		this.typeText.setText(recordTypes.get(type));
	}

	private void bindViews() {
		this.findViewById(R.id.pb_time_select).setOnClickListener(this);
		this.findViewById(R.id.pb_type_select).setOnClickListener(this);
		timeText = this.findViewById(R.id.pb_time);
		typeText = this.findViewById(R.id.pb_type_text);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.pb_time_select) {
			// A new pop window is built on every tap and replaces the reference held in
			// calendarPopWindow.
			calendarPopWindow = (CalendarPopWindow) new PopWindowFactory().createPopWindow(activity,
					PopWindowFactory.PopWindowType.calendar, true, this.presenter);

			calendarPopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			calendarPopWindow.setActivity(activity);
			// Confirming only stores the range; no query or text update runs until a record type
			// is confirmed.
			calendarPopWindow.setCalendarConfirm(new CalendarPopWindow.CalendarConfirm() {
				@Override
				public void confirm(Date newStartDate, Date newEndDate) {
					//保存确认的时间范围
					startDate = newStartDate;
					endDate = newEndDate;
				}
			});
		} else if (view.getId() == R.id.pb_type_select) {
			final SingleWheelPickerDialog picker = SingleWheelPickerDialog.newInstance(getResources()
					.getString(R.string.pb_record_type), "", recordTypes, 0);
			picker.setConfirmButtonClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (picker == null) {
						return;
					}
					// The dialog is dismissed before the double-tap check, so a rejected rapid tap
					// still closes it without running a query.
					picker.dismiss();
					if (UIUtils.isFastDoubleClick()) {
						return;
					}

					int currentSelectedIndex = picker.getCurrentSelectedIndex();
					// The picker index is a list position, so subtracting one gives a type code.
					// Index 3 gives code 2, and updateTimeText then receives 3 back as its list
					// index.
					selectedTypeIndex = currentSelectedIndex - 1;
					updateTimeText(startDate, endDate, selectedTypeIndex + 1);
					// The query uses the last confirmed calendar range together with the new type
					// code.
					presenter.queryRecords(startDate, endDate, selectedTypeIndex);
				}
			});
			// The cast requires the resolved activity to be a FragmentActivity.
			picker.show(((FragmentActivity) activity).getSupportFragmentManager(), "SingleWheelPickerDialog");
		}
	}
}
