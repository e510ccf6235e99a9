/*
 * Stand-in for the mCalendarView library's CellConfig (sun.bob.mcalendarview), which is not
 * served. A plain stand-in written from the app's calls: the shared calendar settings callers
 * set before ExpCalendarView.shrink()/expand().
 * In this stand-in the calendar view (standin.mcalendarview.ExpCalendarLayout) keeps ifMonth in
 * step with its mode and middlePosition with the month it shows (months from the current one);
 * the two *Pos fields are only stored.
 */
package sun.bob.mcalendarview;

public class CellConfig {

    /** true while the calendar shows a whole month, false while it shows one week. */
    public static boolean ifMonth = true;
    /** The page shown now, as months from the current month. */
    public static int middlePosition = 0;
    /** Page that a month-to-week switch starts from. */
    public static int Month2WeekPos = 0;
    /** Page that a week-to-month switch starts from. */
    public static int Week2MonthPos = 0;
}
