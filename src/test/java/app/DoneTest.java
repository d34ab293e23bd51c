/*
 * Runs the done screen against stored history built around the first day of the current month at
 * 10:00. There are ten tasks in all: seven in this month, two in the month before and one a year
 * earlier. The test checks the calendar events, the list, the total and the longest strike, then
 * taps days on the calendar to scroll the list. It cancels a task through the dialog and pages the
 * calendar back across two months.
 */
package app;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.soboleva.whattodo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DoneTest extends AppTest {
    private final Calendar month = Calendar.getInstance();

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String title() {
        // LLLL is the standalone month name, which matches the header the calendar shows, such as
        // a month name followed by the year.
        return new SimpleDateFormat("LLLL y", Locale.getDefault()).format(month.getTime());
    }

    /** Taps the calendar's cell of that day of this month (weeks start on Monday). */
    private void tapDay(CompactCalendarView calendar, int day) {
        // The offset turns the 1st's Calendar weekday into its column in a Monday-first week.
        // Monday gives (2+5)%7=0 and Sunday gives 6. For example, if the 1st is a Wednesday
        // (offset 2), day 3 falls in cell 4, which is row 0 and the Friday column.
        int cell = day - 1 + (month.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7;
        // The extra row skips the weekday header, and the added 0.5 centres the tap in the cell.
        float y = (cell / 7 + 1.5f) * calendar.getHeightPerDay();
        long now = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(2000);
    }

    @Test
    public void doneScreenShowsProgressScrollsMonthsAndCancelsTasks() {
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 10);
        long first = month.getTimeInMillis();
        // Twenty days before the 1st always falls in the previous month, away from the run that
        // ends it, so it is a lone day.
        recordDone("gap", first - 20 * DAY);
        recordDone("a year before", first - 365 * DAY);
        recordDone("last month's end", first - DAY);
        // A second task on day 1, 1 s after the first, is stored under its own key because
        // recordDone keys by time.
        recordDone("day 1 again", first + 1000);
        for (int day = 1; day <= 6; day++) {
            recordDone("day " + day, first + (day - 1) * DAY);
        }
        launch();
        click(R.id.menu_done);
        drawFrame();
        CompactCalendarView calendar = view(R.id.calendar_done);
        RecyclerView list = view(R.id.horizontal_recycler_view);

        // Seven tasks fall in this month: "day 1 again" plus days 1 to 6.
        assertEquals(7, calendar.getEventsForMonth(month.getTime()).size());
        assertEquals(title(), text(R.id.calendar_title));
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(0, view(R.id.empty_textview).getAlpha(), 0);
        // Ten tasks in all: the four single ones plus days 1 to 6.
        assertEquals("Total done: 10", text(R.id.total_done_textview));
        // The previous month's last day and days 1 to 6 make 7 consecutive days. The gap day is
        // isolated.
        assertEquals("Longest strike: 7 days", text(R.id.strike_textview));

        tapDay(calendar, 3);
        // Oldest first, the list reads day 1, day 1 again, day 2, day 3, so day 3 is at position
        // 3.
        assertEquals(3, list.getChildAdapterPosition(list.getChildAt(0)));
        tapDay(calendar, 1);
        assertEquals(0, list.getChildAdapterPosition(list.getChildAt(0)));

        // Position 2 is day 2. The first dialog is cancelled and must leave all seven tasks. The
        // second is confirmed and removes day 2.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(7, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        idle(1000);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Total done: 9", text(R.id.total_done_textview));
        // Removing day 2 splits the run into the previous month's end plus day 1, which is 2 days,
        // and days 3 to 6, which is 4 days.
        assertEquals("Longest strike: 4 days", text(R.id.strike_textview));
        tapDay(calendar, 3);
        // With day 2 gone, day 3 has moved up to position 2.
        assertEquals(2, list.getChildAdapterPosition(list.getChildAt(0)));

        calendar.scrollLeft();
        idle(1000);
        month.add(Calendar.MONTH, -1);
        assertEquals(title(), text(R.id.calendar_title));
        // The previous month holds the gap task and the previous month's last day.
        assertEquals(2, list.getAdapter().getItemCount());
        calendar.scrollLeft();
        idle(1000);
        // Two months back there is nothing, because the oldest task is about a year earlier. The
        // empty-state text is then fully shown.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(1, view(R.id.empty_textview).getAlpha(), 0);
    }
}
