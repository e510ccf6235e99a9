/*
 * Stand-in for the mCalendarView library's OnMonthScrollListener
 * (sun.bob.mcalendarview.listeners), which is not served. A plain stand-in written from the app's
 * calls.
 */
package sun.bob.mcalendarview.listeners;

import sun.bob.mcalendarview.vo.DateData;

public abstract class OnMonthScrollListener {

    /** While a swipe is under way: how far it has moved, as a fraction of the view's width. */
    public abstract void onMonthScroll(float positionOffset);

    /** After a swipe moved the calendar: the first day of the month now shown. */
    public abstract void onMonthChange(DateData date);
}
