/*
 * Lets ProgressBar draw the bar, then on each draw measures and centres a whole-number percentage
 * label over it. One Paint and one Rect are built once and reused by every draw.
 */
package com.dalmeto.drfish.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar that writes its progress as a percentage over the middle of the bar.
 */
public class TextProgressBar extends ProgressBar {

    private Paint mTextPaint;
    private Rect mTextBounds = new Rect();

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        // Rounds down, and a max of 0 gives 0% instead of dividing by zero. Example: progress 37
        // of max 120 gives 3700 / 120 = 30.
        int percent = max > 0 ? getProgress() * 100 / max : 0;
        String text = percent + "%";
        mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        // Subtracting the glyph box's left and top offsets turns the centred box into the drawText
        // origin, which lies on the baseline.
        float x = (getWidth() - mTextBounds.width()) / 2f - mTextBounds.left;
        float y = (getHeight() - mTextBounds.height()) / 2f - mTextBounds.top;
        canvas.drawText(text, x, y, mTextPaint);
    }
}
