package com.dalmeto.drfish.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dalmeto.drfish.R;

/**
 * EditText that draws a line along its bottom edge. The line's colour and thickness come from the
 * line_color and line_height attributes (styleable edittext_bg); without them it is a 1dp grey line.
 */
public class BottomLineEditText extends EditText {

	private Paint mLinePaint;
	private int mLineHeight;

	public BottomLineEditText(Context context) {
		this(context, null);
	}

	public BottomLineEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public BottomLineEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.edittext_bg);
		int lineColor = a.getColor(R.styleable.edittext_bg_line_color, Color.LTGRAY);
		mLineHeight = a.getDimensionPixelSize(R.styleable.edittext_bg_line_height,
				(int) (getResources().getDisplayMetrics().density + 0.5f));
		a.recycle();

		mLinePaint = new Paint();
		mLinePaint.setStyle(Paint.Style.FILL);
		mLinePaint.setColor(lineColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The canvas follows the text scroll, so the line is placed at the scrolled view bounds.
		int left = getScrollX();
		int bottom = getScrollY() + getHeight();
		canvas.drawRect(left, bottom - mLineHeight, left + getWidth(), bottom, mLinePaint);
	}
}
