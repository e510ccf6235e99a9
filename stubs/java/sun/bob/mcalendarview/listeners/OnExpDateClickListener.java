/*
 * Stand-in for the mCalendarView library's OnExpDateClickListener
 * (sun.bob.mcalendarview.listeners), which is not served. A plain stand-in written from the app's
 * calls: the calendar view reports a tapped day here, and it is handed on to the ViewClick.
 */
package sun.bob.mcalendarview.listeners;

import sun.bob.mcalendarview.vo.DateData;

public class OnExpDateClickListener {

    private final ViewClick mViewClick;

    public OnExpDateClickListener(ViewClick viewClick) {
        mViewClick = viewClick;
    }

    public void onDateClick(DateData date) {
        if (mViewClick != null) {
            mViewClick.getDateClick(date);
        }
    }

    public interface ViewClick {
        void getDateClick(DateData dateData);
    }
}
