/*
 * The view behind the stand-in for the mCalendarView library's ExpCalendarView
 * (sun.bob.mcalendarview.views), which is not served. A plain stand-in written from the app's
 * calls, drawn with plain views: a row of weekday titles over a grid of day cells (TextViews),
 * Sunday first. Layouts name this class; code reaches it through the ExpCalendarView interface
 * (see there why the two are split).
 * It starts showing the week of today; expand() shows the whole month and shrink() one week row
 * again (the row of the last tapped day, else of today, else the month's first row). Tapping a day
 * reports its date; a horizontal swipe moves one month and reports the new month.
 */
package standin.mcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import sun.bob.mcalendarview.CellConfig;
import sun.bob.mcalendarview.listeners.OnExpDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthScrollListener;
import sun.bob.mcalendarview.views.ExpCalendarView;
import sun.bob.mcalendarview.vo.DateData;

public class ExpCalendarLayout extends LinearLayout implements ExpCalendarView {

    private static final String[] WEEK_TITLES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 6;
    private static final int ACCENT_COLOR = Color.rgb(26, 189, 157);
    private static final int MARK_COLOR = Color.rgb(255, 224, 178);

    private final TextView[][] mCells = new TextView[ROWS][7];
    private final LinearLayout[] mRows = new LinearLayout[ROWS];
    private final Set<Integer> mMarked = new HashSet<Integer>();
    private final int mTodayKey;
    private final int mTouchSlop;

    /** The month shown; mMonth runs from 1 to 12. */
    private int mYear;
    private int mMonth;
    private boolean mMonthMode;
    private DateData mSelected;

    private OnExpDateClickListener mDateClickListener;
    private OnMonthScrollListener mMonthScrollListener;

    private float mDownX;
    private float mDownY;
    private boolean mSwiping;

    public ExpCalendarLayout(Context context) {
        this(context, null);
    }

    public ExpCalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                getResources().getDisplayMetrics());

        LinearLayout titles = new LinearLayout(context);
        for (String title : WEEK_TITLES) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.GRAY);
            view.setText(title);
            titles.addView(view, new LayoutParams(0, cellHeight, 1));
        }
        addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        OnClickListener cellClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCellClick(v);
            }
        };
        for (int r = 0; r < ROWS; r++) {
            mRows[r] = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setOnClickListener(cellClick);
                mCells[r][c] = cell;
                mRows[r].addView(cell, new LayoutParams(0, cellHeight, 1));
            }
            addView(mRows[r], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        Calendar today = Calendar.getInstance();
        mYear = today.get(Calendar.YEAR);
        mMonth = today.get(Calendar.MONTH) + 1;
        mTodayKey = key(mYear, mMonth, today.get(Calendar.DAY_OF_MONTH));
        mMonthMode = false;
        CellConfig.ifMonth = false;
        CellConfig.middlePosition = 0;
        fill();
    }

    @Override
    public ExpCalendarView markDate(int year, int month, int day) {
        mMarked.add(key(year, month, day));
        fill();
        return this;
    }

    @Override
    public ExpCalendarView setOnDateClickListener(OnExpDateClickListener listener) {
        mDateClickListener = listener;
        return this;
    }

    @Override
    public ExpCalendarView setOnMonthScrollListener(OnMonthScrollListener listener) {
        mMonthScrollListener = listener;
        return this;
    }

    /** Shows one week row. */
    @Override
    public void shrink() {
        mMonthMode = false;
        CellConfig.ifMonth = false;
        fill();
    }

    /** Shows the whole month. */
    @Override
    public void expand() {
        mMonthMode = true;
        CellConfig.ifMonth = true;
        fill();
    }

    private void onCellClick(View cell) {
        Object day = cell.getTag();
        if (day == null) {
            return;
        }
        mSelected = new DateData(mYear, mMonth, (Integer) day);
        fill();
        if (mDateClickListener != null) {
            mDateClickListener.onDateClick(mSelected);
        }
    }

    private void moveMonth(int delta) {
        mMonth += delta;
        if (mMonth > 12) {
            mMonth = 1;
            mYear++;
        } else if (mMonth < 1) {
            mMonth = 12;
            mYear--;
        }
        CellConfig.middlePosition += delta;
        fill();
        if (mMonthScrollListener != null) {
            mMonthScrollListener.onMonthChange(new DateData(mYear, mMonth, 1));
        }
    }

    /**
     * Writes the shown month into the cells and shows the rows of the current mode.
     */
    private void fill() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(mYear, mMonth - 1, 1);
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        int usedRows = (offset + days + 6) / 7;

        int weekDay = 1;
        if (mSelected != null && mSelected.getYear() == mYear && mSelected.getMonth() == mMonth) {
            weekDay = mSelected.getDay();
        } else if (mTodayKey / 100 == mYear * 100 + mMonth) {
            weekDay = mTodayKey % 100;
        }
        int weekRow = (offset + weekDay - 1) / 7;
        int selectedKey = mSelected == null ? 0
                : key(mSelected.getYear(), mSelected.getMonth(), mSelected.getDay());

        for (int i = 0; i < ROWS * 7; i++) {
            TextView cell = mCells[i / 7][i % 7];
            int day = i - offset + 1;
            if (day < 1 || day > days) {
                cell.setText("");
                cell.setTag(null);
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            int key = key(mYear, mMonth, day);
            cell.setText(String.valueOf(day));
            cell.setTag(day);
            cell.setTypeface(null, key == mTodayKey ? Typeface.BOLD : Typeface.NORMAL);
            if (key == selectedKey) {
                cell.setBackgroundColor(ACCENT_COLOR);
                cell.setTextColor(Color.WHITE);
            } else {
                cell.setBackgroundColor(mMarked.contains(key) ? MARK_COLOR : Color.TRANSPARENT);
                cell.setTextColor(key == mTodayKey ? ACCENT_COLOR : Color.DKGRAY);
            }
        }
        for (int r = 0; r < ROWS; r++) {
            boolean shown = mMonthMode ? r < usedRows : r == weekRow;
            mRows[r].setVisibility(shown ? VISIBLE : GONE);
        }
    }

    private static int key(int year, int month, int day) {
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    // A sideways drag belongs to the calendar, not to the day cell under it.
                    mSwiping = true;
                }
                break;
            default:
                break;
        }
        return mSwiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                }
                if (mSwiping && mMonthScrollListener != null && getWidth() > 0) {
                    mMonthScrollListener.onMonthScroll(Math.abs(dx) / getWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A swipe over a fifth of the width moves one month: leftwards to the next one.
                if (mSwiping && Math.abs(dx) > getWidth() / 5f) {
                    moveMonth(dx < 0 ? 1 : -1);
                }
                mSwiping = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mSwiping = false;
                return true;
            default:
                return true;
        }
    }
}
