/*
 * Compound view of three tappable day labels (today, yesterday, the day before), each paired with
 * an underline view. Tapping a label highlights it and its underline in the accent colour, greys
 * the other two, and reports the choice as 0, 1 or 2 to the listener set through
 * setOnItemClickDay. That listener must be set before the first tap, since onClick calls it
 * directly.
 */
package com.dalmeto.drfish.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmeto.drfish.R;

public class ThreeDay extends LinearLayout implements View.OnClickListener {
	private TextView tTextView, yTextView, bTextView;

	private View tView, yView, bView;

	public ThreeDay(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.three_day, this);

		tTextView = (TextView) findViewById(R.id.today);
		yTextView = (TextView) findViewById(R.id.yesterday);
		bTextView = (TextView) findViewById(R.id.beforeYesDay);

		tView = findViewById(R.id.today_line);
		yView = findViewById(R.id.yesterday_line);

		bView = findViewById(R.id.beforeYesDay_line);

		// Click handling is wired only at runtime, not in the layout editor preview.
		if (!isInEditMode()) {
			tTextView.setOnClickListener(this);
			yTextView.setOnClickListener(this);
			bTextView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Each case colours one label and underline and clears the other two, so after any tap
		// exactly one day shows as selected.
		switch (v.getId()) {
		case R.id.today:
			tTextView.setTextColor(Color.parseColor("#66CDAA"));
			yTextView.setTextColor(Color.parseColor("#FF908F8F"));
			bTextView.setTextColor(Color.parseColor("#FF908F8F"));

			tView.setBackgroundColor(Color.parseColor("#66CDAA"));
			yView.setBackground(null);
			bView.setBackground(null);
			mSelectDay.changeResult(0);
			break;
		case R.id.yesterday:
			tTextView.setTextColor(Color.parseColor("#FF908F8F"));
			yTextView.setTextColor(Color.parseColor("#66CDAA"));
			bTextView.setTextColor(Color.parseColor("#FF908F8F"));

			tView.setBackground(null);
			yView.setBackgroundColor(Color.parseColor("#66CDAA"));
			bView.setBackground(null);
			mSelectDay.changeResult(1);
			break;
		case R.id.beforeYesDay:
			tTextView.setTextColor(Color.parseColor("#FF908F8F"));
			yTextView.setTextColor(Color.parseColor("#FF908F8F"));
			bTextView.setTextColor(Color.parseColor("#66CDAA"));

			tView.setBackground(null);
			yView.setBackground(null);
			bView.setBackgroundColor(Color.parseColor("#66CDAA"));
			mSelectDay.changeResult(2);
			break;
		}
	}

	private SelectDay mSelectDay;

	public void setOnItemClickDay(SelectDay selectDay) {
		this.mSelectDay = selectDay;
	}

	/**
	 * Receives the day as an offset back from today: 0 today, 1 yesterday, 2 the day before.
	 */
	public interface SelectDay {
		public void changeResult(int day);
	}
}
