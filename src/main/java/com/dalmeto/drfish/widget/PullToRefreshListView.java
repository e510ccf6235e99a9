package com.dalmeto.drfish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmeto.drfish.R;

/**
 * ListView with a pull-down header and a load-more footer.
 * The header is the row at position 0, so item positions are one higher than adapter indexes.
 * Pulling the list down from its top opens the header; releasing it once it is fully shown
 * starts a refresh (onRefresh) that lasts until stopRefresh(). Tapping the footer asks for more
 * (onLoadMore); setFooterGone() hides it.
 */
public class PullToRefreshListView extends ListView {

    /** The header opens by the finger's travel divided by this, so it feels heavy. */
    private static final float OFFSET_RADIO = 1.8f;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    private View mHeaderView;
    private View mHeaderContent;
    private TextView mHeaderHint;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgress;
    /** Full height of the header content, read from the layout before it is closed. */
    private int mHeaderHeight;
    private int mState = STATE_NORMAL;

    private View mFooterView;
    private View mFooterContent;

    private float mLastY = -1;
    /** Whether the current gesture has pulled the header, so that its release is no tap. */
    private boolean mPulled;
    private PullListViewListener mListener;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHeight = mHeaderContent.getLayoutParams().height;
        setVisibleHeight(0);
        // Not selectable, so a tap on the header never reaches the item click listener.
        addHeaderView(mHeaderView, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLoadMore();
                }
            }
        });
        addFooterView(mFooterView, null, false);
    }

    public void setXListViewListener(PullListViewListener listener) {
        mListener = listener;
    }

    /**
     * Hides the load-more footer; its row stays in the list with no height.
     */
    public void setFooterGone() {
        mFooterContent.setVisibility(View.GONE);
    }

    /**
     * Ends the refreshing state and closes the header. Harmless when no refresh is running.
     */
    public void stopRefresh() {
        setState(STATE_NORMAL);
        setVisibleHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int visible = getVisibleHeight();
                if (getFirstVisiblePosition() == 0 && (visible > 0 || deltaY > 0)) {
                    setVisibleHeight((int) (visible + deltaY / OFFSET_RADIO));
                    if (mState != STATE_REFRESHING) {
                        setState(getVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
                    }
                    // The list itself stays at its top while the header is being pulled.
                    setSelection(0);
                    mPulled = true;
                    return true;
                }
                break;
            default:
                // ACTION_UP or ACTION_CANCEL: release.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && getVisibleHeight() > 0) {
                    if (mState == STATE_READY) {
                        setState(STATE_REFRESHING);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    // A refreshing header stays fully open, any other one closes.
                    setVisibleHeight(mState == STATE_REFRESHING ? mHeaderHeight : 0);
                }
                if (mPulled) {
                    // The list saw the finger go down but none of the pull: cancel its tap on the
                    // row under the finger.
                    mPulled = false;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private int getVisibleHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        lp.height = height;
        mHeaderContent.setLayoutParams(lp);
    }

    private void setState(int state) {
        if (state == mState) {
            return;
        }
        if (state == STATE_REFRESHING) {
            mHeaderArrow.setVisibility(View.INVISIBLE);
            mHeaderProgress.setVisibility(View.VISIBLE);
            mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        } else {
            mHeaderArrow.setVisibility(View.VISIBLE);
            mHeaderProgress.setVisibility(View.INVISIBLE);
            // The arrow points up while a release would refresh.
            mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
            mHeaderHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
                    : R.string.xlistview_header_hint_normal);
        }
        mState = state;
    }

    public interface PullListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
