/*
 * Header that shows the playback date and the record type, with optional previous and next arrows
 * and a drop-down icon, and reports taps to an OnDateControlListener. After inflation the owner
 * configures it through the show, hide and style setters, and supplies text through setDate. Taps
 * on the info area and the arrows are filtered for rapid repeats before reaching the listener. The
 * listener must be set before any tap.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;

public class PBDateControlView extends BaseView {

	private View      infoView;
	private ImageView previousButton;
	private ImageView nextButton;
	private TextView  dateText;
	private TextView  recordTypeText;
	private ImageView dropDownIcon;

	private OnDateControlListener listener;

	public PBDateControlView(Context context) {
		super(context);
		init(context);
	}

	public PBDateControlView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PBDateControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.play_playback_date_control, this);
		this.bindViews();
	}

	private void bindViews() {
		infoView = this.findViewById(R.id.info_view);
		previousButton = this.findViewById(R.id.previous_img);
		nextButton = this.findViewById(R.id.next_img);
		dateText = this.findViewById(R.id.date_txt);
		recordTypeText = this.findViewById(R.id.record_type_txt);
		dropDownIcon = this.findViewById(R.id.date_down_iv);

		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		infoView.setOnClickListener(this);

		// The arrows start hidden and appear only after showArrows is called.
		previousButton.setVisibility(GONE);
		nextButton.setVisibility(GONE);
	}

	public void setDateTextStyle() {
		// Sets the text size in scaled pixels, so it follows the user's font scale.
		dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		dateText.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
	}
	public void  hideRecordType(){
		recordTypeText.setVisibility(GONE);
	}

	public void showDropDown() {
		dropDownIcon.setVisibility(VISIBLE);
	}

	public void showArrows() {
		previousButton.setVisibility(VISIBLE);
		nextButton.setVisibility(VISIBLE);
	}

	public void setDate(String date, String recordType, int index) {
		// A null or empty recordType leaves both the type label's text and its colour as they
		// were; the date is written in every case.
		if (!TextUtils.isEmpty(recordType)) {
			recordTypeText.setText(recordType);
			// Codes 2, 4 and 5 share the motion-detect colour, and -1 uses the all-types colour.
			// Any code outside -1 to 5 keeps the label's previous colour.
			switch (index) {
				case 0:
					recordTypeText.setTextColor(getResources().getColor(R.color.color_common_control_normal_video_bg));
					break;
				case 1:
					recordTypeText.setTextColor(getResources().getColor(R.color.color_common_control_alarm_video_bg));
					break;
				case 2:
					recordTypeText.setTextColor(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
					break;
				case 3:
					recordTypeText.setTextColor(getResources().getColor(R.color.color_common_control_smart_video_bg));
					break;
				case 4:
					recordTypeText.setTextColor(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
					break;
				case -1:
					recordTypeText.setTextColor(getResources().getColor(R.color.color_common_control_all_video_bg_60));
					break;
				case 5:
					recordTypeText.setTextColor(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
					break;
			}
		}
		this.dateText.setText(date);
	}

	public void setNextEnabled(boolean enabled) {
		// The shared helper sets the enabled state and the alpha together.
		UIUtils.setEnabledWithAlpha(enabled, nextButton);
	}

	@Override
	public void onClick(View view) {
		// A tap that the shared helper reports as too soon after the previous one, using 1000L as
		// its interval, is dropped before reaching the listener.
		if (UIUtils.isFastDoubleClick(1000L)) {
			return;
		}
		int vId = view.getId();
		if (R.id.previous_img == vId) {
			listener.previous();
		} else if (R.id.next_img == vId) {
			listener.next();
		} else if (R.id.info_view == vId) {
			listener.onInfoClicked();
		}
	}

	public void setListener(OnDateControlListener listener) {
		this.listener = listener;
	}

	/**
	 * One callback for each tappable area: the info area and the previous and next arrows.
	 */
	public interface OnDateControlListener {
		void onInfoClicked();
		void previous();
		void next();
	}
}
