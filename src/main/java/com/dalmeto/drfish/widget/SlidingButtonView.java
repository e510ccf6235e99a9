package com.dalmeto.drfish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.dalmeto.drfish.R;
import com.dalmeto.drfish.utils.Utils;

/**
 * Row root that slides sideways: its content (layout_content) is as wide as the screen and the
 * delete button (tv_delete) sits beyond the right edge. A swipe left past half the button's
 * width opens the menu and tells the listener; a shorter swipe snaps back.
 */
public class SlidingButtonView extends HorizontalScrollView {

    private View mDeleteButton;
    private IonSlidingButtonListener mListener;
    private boolean mOnce;

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mOnce) {
            mDeleteButton = findViewById(R.id.tv_delete);
            View content = findViewById(R.id.layout_content);
            if (content != null) {
                content.getLayoutParams().width = Utils.getScreenWidth(getContext());
            }
            mOnce = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // A row laid out anew starts closed.
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A touch that starts on a clickable child never reaches onTouchEvent, so the down is
        // reported here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mListener != null) {
            mListener.onDownOrMove(this);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mListener != null) {
                    mListener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                changeScrollx();
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Snaps to open or closed, whichever is nearer.
     */
    private void changeScrollx() {
        int menuWidth = mDeleteButton != null ? mDeleteButton.getWidth() : 0;
        if (menuWidth > 0 && getScrollX() >= menuWidth / 2) {
            smoothScrollTo(menuWidth, 0);
            if (mListener != null) {
                mListener.onMenuIsOpen(this);
            }
        } else {
            smoothScrollTo(0, 0);
        }
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
    }

    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(SlidingButtonView slidingButtonView);
    }
}
