/*
 * Shows an alert dialog with two TimePickers for a start time and an end time. The constructor
 * inflates date_picker_dialog, optionally presets both pickers from "H:M" strings, and narrows
 * each picker's NumberPicker columns. On confirm, each time is formatted twice, once by judgeTime
 * as a labelled 12-hour string and once as raw hour:minute, and all four strings go to
 * OnDateSetListener. The cancel button and the time-change hook report nothing.
 */
package com.dalmeto.drfish.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.dalmeto.drfish.R;

import java.util.ArrayList;
import java.util.List;

public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
		TimePicker.OnTimeChangedListener {

	/*-------------------Datepicker control-----------------*/
	public TimePicker mDatePicker_start, mDatePicker_end;
	/**
	 * Called only from the positive button; a null listener throws when the user confirms.
	 */
	private final OnDateSetListener mCallBack;

	private String startFrame = "";
	private String endFrame = "";
	private int width = 0;
	/**
	 * Filled by findNumberPicker and never cleared. After the end picker is scanned it holds the
	 * columns of both pickers, so the start columns get resized a second time, to the same size.
	 */
	private List<NumberPicker> npList;

	public DoubleDatePickerDialog(Context context, int theme, String startT, String endT, OnDateSetListener callBack) {
		super(context, theme);
		npList = new ArrayList<NumberPicker>();
		mCallBack = callBack;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		Context themeContext = getContext();
		setButton(BUTTON_POSITIVE, "确 定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				startFrame = judgeTime(mDatePicker_start.getCurrentHour(), mDatePicker_start.getCurrentMinute());
				endFrame = judgeTime(mDatePicker_end.getCurrentHour(), mDatePicker_end.getCurrentMinute());
				// The raw form has no zero padding: 9:05 becomes "9:5".
				String startTimeReal = mDatePicker_start.getCurrentHour() + ":" + mDatePicker_start.getCurrentMinute();
				String endTimeReal = mDatePicker_end.getCurrentHour() + ":" + mDatePicker_end.getCurrentMinute();
				mCallBack.onDateSet(startFrame, startTimeReal, endFrame, endTimeReal);
			}
		});
		setButton(BUTTON_NEGATIVE, "取 消", this);
		/* -----icon/title------- */
		setIcon(0);
		/* -----dialog-------- */
		LayoutInflater inflater = (LayoutInflater) themeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.date_picker_dialog, null);
		setView(view);
		/* -----datepicker-------- */
		mDatePicker_start = (TimePicker) view.findViewById(R.id.datePickerStart);
		mDatePicker_end = (TimePicker) view.findViewById(R.id.datePickerEnd);
		// Presets only when both strings are non-blank. Each must have the form "H:M": "8:30" sets
		// hour 8 and minute 30. A part that is not a number throws NumberFormatException, and a
		// string with no colon fails on the [1] index.
		if (startT != null && endT != null && !startT.trim().equals("") && !endT.trim().equals("")) {
			mDatePicker_start.setCurrentHour(Integer.parseInt(startT.split(":")[0]));
			mDatePicker_start.setCurrentMinute(Integer.parseInt(startT.split(":")[1]));
			mDatePicker_end.setCurrentHour(Integer.parseInt(endT.split(":")[0]));
			mDatePicker_end.setCurrentMinute(Integer.parseInt(endT.split(":")[1]));
		}
		mDatePicker_start.setOnTimeChangedListener(this);
		mDatePicker_end.setOnTimeChangedListener(this);
		// Runs after setView, so the pickers are already in the dialog's view when their columns
		// are resized.
		resizePikcer(mDatePicker_start);
		resizePikcer(mDatePicker_end);
	}

	/**
	 * Intentionally empty: the pickers' values are read only when the positive button is pressed.
	 */
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
	}

	/**
	 * Handles the negative button and reports nothing to mCallBack.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	/**
	 * 12..23 gives "下午" and the hour minus 12 (12 stays 12), 1..11 gives "上午", and 0 gives "晚上"
	 * with hour 12. Minutes take two digits: 14:30 gives "下午2:30", 12:5 gives "下午12:05", and 0:7 gives "晚上12:07".
	 */
	private String judgeTime(int hourOfDay, int minute) {
		String timeDesc;
		String time;
		String mm = (minute < 10 ? "0" : "") + minute;
		if (hourOfDay >= 12) {
			timeDesc = "下午";
			time = (hourOfDay > 12 ? hourOfDay - 12 : 12) + ":" + mm;
		} else if (hourOfDay > 0 && hourOfDay < 12) {
			timeDesc = "上午";
			time = hourOfDay + ":" + mm;
		} else {
			timeDesc = "晚上";
			time = "12:" + mm;
		}
		return timeDesc + time;
	}

	/**
	 * 重置时间选择器大小
	 * */
	private void resizePikcer(FrameLayout tp) {
		List<NumberPicker> npList = findNumberPicker(tp);
		for (NumberPicker np : npList) {
			resizeNumberPicker(np);
		}
	}

	/**
	 * 得到viewGroup里面的numberpicker组件
	 */
	private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
		// Recurses only into LinearLayout children, so a NumberPicker inside any other kind of
		// ViewGroup is skipped. A null group returns the list unchanged.
		if (viewGroup != null) {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View child = viewGroup.getChildAt(i);
				if (child instanceof NumberPicker) {
					npList.add((NumberPicker) child);
				} else if (child instanceof LinearLayout) {
					findNumberPicker((ViewGroup) child);
				}
			}
		}

		return npList;
	}

	/**
	 * 调整numberpicker大小
	 */
	private void resizeNumberPicker(NumberPicker np) {
		// Each column gets a tenth of the screen width: a 1080-pixel-wide screen gives 108-pixel
		// columns, with zero margins.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		np.setLayoutParams(params);
	}

	public interface OnDateSetListener {
		/**
		 * The frame strings come from judgeTime, such as "下午2:30", and the time strings are the
		 * raw form, such as "14:30".
		 */
		void onDateSet(String startFrame, String startTime, String endFrame, String endTime);
	}
}
