/*
 * Stand-in for the LargeImage library's LongImageView (com.shizhefei.view.largeimage), which is
 * not served. A plain stand-in written from the app's calls: it decodes a picture from a stream,
 * shows it at the view's full width and scrolls vertically when it is taller than the view.
 */
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import java.io.InputStream;

public class LongImageView extends ScrollView {

    private ImageView mImageView;

    public LongImageView(Context context) {
        this(context, null);
    }

    public LongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Full width; the height keeps the picture's aspect ratio.
                Drawable drawable = getDrawable();
                if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = (int) ((long) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
                setMeasuredDimension(width, height);
            }
        };
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Decodes the stream (it is not closed here) and shows the picture from its top.
     */
    public void setImage(InputStream inputStream) {
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        mImageView.setImageBitmap(bitmap);
        scrollTo(0, 0);
    }
}
