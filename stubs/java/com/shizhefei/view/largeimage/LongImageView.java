/*
 * Stand-in for the LargeImage library's LongImageView (com.shizhefei.view.largeimage), which is
 * not served. A plain stand-in written from the app's calls: a picture view (the help screen also
 * handles it as an ImageView) that decodes a picture from a stream, shows it at the view's full
 * width and scrolls it vertically by dragging when it is taller than the view.
 */
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;

public class LongImageView extends ImageView {

    private float mLastY;

    public LongImageView(Context context) {
        this(context, null);
    }

    public LongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Decodes the stream (it is not closed here) and shows the picture from its top.
     */
    public void setImage(InputStream inputStream) {
        setImageBitmap(BitmapFactory.decodeStream(inputStream));
        fitWidth();
        scrollTo(0, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitWidth();
        scrollTo(0, Math.min(getScrollY(), maxScroll()));
    }

    /** Scales the picture to the view's width, keeping its aspect ratio. */
    private void fitWidth() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() == 0) {
            return;
        }
        float scale = (float) getWidth() / drawable.getIntrinsicWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }

    /** How far the picture at full width reaches below the view. */
    private int maxScroll() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return 0;
        }
        long height = (long) getWidth() * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        return (int) Math.max(0, height - getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int y = Math.round(getScrollY() + mLastY - event.getY());
                scrollTo(0, Math.max(0, Math.min(y, maxScroll())));
                mLastY = event.getY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
