/*
 * Stand-in for the mCalendarView library's DateData (sun.bob.mcalendarview.vo), which is not
 * served. A plain stand-in written from the app's calls: one calendar date, month 1 to 12.
 */
package sun.bob.mcalendarview.vo;

public class DateData {

    private final int year;
    private final int month;
    private final int day;

    public DateData(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    /** 1 for January to 12 for December. */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
