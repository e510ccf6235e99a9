/*
 * Stand-in for the mCalendarView library's ExpCalendarView (sun.bob.mcalendarview.views), which
 * is not served. A plain stand-in written from the app's calls.
 * It is an interface, and the view is standin.mcalendarview.ExpCalendarLayout, which layouts
 * name: Robolectric never loads "sun." packages into its sandbox, so a View class in this package
 * would be linked against another copy of android.view.View and fail to verify in tests. For the
 * same reason nothing under sun.bob.mcalendarview refers to an android class.
 * The callers' cast (ExpCalendarView) findViewById(...) works on the interface.
 */
package sun.bob.mcalendarview.views;

import sun.bob.mcalendarview.listeners.OnExpDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthScrollListener;

public interface ExpCalendarView {

    /** Highlights the day (month 1 to 12). */
    ExpCalendarView markDate(int year, int month, int day);

    /** Returns this view, so setOnMonthScrollListener can follow. */
    ExpCalendarView setOnDateClickListener(OnExpDateClickListener listener);

    ExpCalendarView setOnMonthScrollListener(OnMonthScrollListener listener);

    /** Shows one week row. */
    void shrink();

    /** Shows the whole month. */
    void expand();
}
