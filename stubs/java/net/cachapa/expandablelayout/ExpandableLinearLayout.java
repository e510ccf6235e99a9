/*
 * Stand-in for the ExpandableLayout library's ExpandableLinearLayout
 * (net.cachapa.expandablelayout), which is not served. A plain stand-in written from the app's
 * calls: a vertical LinearLayout whose children marked app:layout_expandable="true" show when it
 * is expanded and hide when it is collapsed, by default with a height animation.
 * It reads the app's own attrs (R.styleable.ExpandableLayout: el_duration, el_expanded,
 * layout_expandable).
 */
package net.cachapa.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalmeto.drfish.R;

public class ExpandableLinearLayout extends LinearLayout {

    private static final int DEFAULT_DURATION = 300;

    private int mDuration;
    private boolean mExpanded;
    private ValueAnimator mAnimator;

    public ExpandableLinearLayout(Context context) {
        this(context, null);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        mDuration = a.getInt(R.styleable.ExpandableLayout_el_duration, DEFAULT_DURATION);
        mExpanded = a.getBoolean(R.styleable.ExpandableLayout_el_expanded, false);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showExpandableChildren(mExpanded);
    }

    public void expand() {
        expand(true);
    }

    public void expand(boolean animate) {
        setExpanded(true, animate);
    }

    public void collapse() {
        collapse(true);
    }

    public void collapse(boolean animate) {
        setExpanded(false, animate);
    }

    private void setExpanded(final boolean expanded, boolean animate) {
        if (mAnimator != null) {
            // Its end listener settles the previous change first.
            mAnimator.cancel();
        }
        mExpanded = expanded;
        int startHeight = getHeight();
        showExpandableChildren(expanded);
        // Without a size yet there is nothing to animate from.
        if (!animate || getWidth() == 0 || getLayoutParams() == null) {
            return;
        }
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int endHeight = getMeasuredHeight();
        if (startHeight == endHeight) {
            return;
        }
        if (!expanded) {
            // Hidden children stay visible while the layout shrinks over them.
            showExpandableChildren(true);
        }
        final ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.setDuration(mDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!expanded) {
                    showExpandableChildren(false);
                }
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                if (mAnimator == animator) {
                    mAnimator = null;
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    private void showExpandableChildren(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).expandable) {
                child.setVisibility(show ? VISIBLE : GONE);
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LinearLayout.LayoutParams) {
            return new LayoutParams((LinearLayout.LayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /** LinearLayout params plus the layout_expandable flag. */
    public static class LayoutParams extends LinearLayout.LayoutParams {

        public boolean expandable;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
            expandable = a.getBoolean(R.styleable.ExpandableLayout_layout_expandable, false);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LinearLayout.LayoutParams source) {
            super(source);
        }
    }
}
