/*
 * Shows the user's completed tasks as a horizontal list for one month and as filled markers on a
 * month calendar, with running totals above. onCreateView builds a repository first, then the list
 * and the calendar, which both read from it. Scrolling the calendar to a month reloads the list
 * for that month, and clicking a day scrolls the list to that day's first task. Tapping a list
 * item opens a dialog whose confirm button removes the task from the repository, the list and the
 * calendar, then recounts the totals.
 */
package app.screens;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.soboleva.whattodo.R;
import com.soboleva.whattodo.ui.adapters.SmoothLinearLayoutManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import adapters.DoneAdapter;
import data.DoneTask;
import listeners.OnItemClickListener;
import repository.DoneRepository;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DoneFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DoneFragment extends BaseFragment {
    public static final String TAG = "b6.c";

    private RecyclerView horizontalList;
    private TextView calendarTitle;
    private CompactCalendarView calendarView;
    private TextView totalDoneText;
    private TextView strikeText;
    private TextView emptyText;
    /**
     * Set to the first day of each month the calendar scrolls to; it stays null until the first
     * scroll.
     */
    private Date selectedDate;

    private DoneAdapter doneAdapter;
    private DoneRepository doneRepository;

    public DoneFragment() {
    }


    public static DoneFragment newInstance() {
        DoneFragment fragment = new DoneFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_done, container, false);
        // Created before the setup calls, because the adapter, the totals and the month title all
        // read from it.
        doneRepository = new DoneRepository(H());

        setupDoneList(view);
        setupCalendar(view);

        // Runs after setupCalendar so calendarView is assigned; every done task, in any month,
        // gets a marker.
        showDoneEvents(doneRepository.getAllDone());

        return view;
    }

    private void showDoneEvents(List<DoneTask> events) {
        List<Event> calendarEvents = new ArrayList<>();

        for (DoneTask e : events) {
            // One event per task, all in the same colour at the task's timestamp, so two tasks on
            // one day give that day two events.
            Event calendarEvent = new Event(b0().getColor(R.color.colorCalendarDoneDay), e.getDate().getTime());
            calendarEvents.add(calendarEvent);
        }

        calendarView.addEvents(calendarEvents);
    }

    private void setupDoneList(View view) {
        horizontalList = view.findViewById(R.id.horizontal_recycler_view);

        // This starting list is replaced by the current month's tasks as soon as setupCalendar
        // calls updateMonthTitle.
        doneAdapter = new DoneAdapter(doneRepository.getInitialList(),
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(DoneTask item) {
                        showCancelDialog(item);
                    }
                });

        SmoothLinearLayoutManager layoutManager
                = new SmoothLinearLayoutManager(H(), RecyclerView.HORIZONTAL, false);

        horizontalList.setLayoutManager(layoutManager);
        horizontalList.setAdapter(doneAdapter);
        horizontalList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
    }

    private void setupCalendar(View view) {

        totalDoneText = view.findViewById(R.id.total_done_textview);
        strikeText = view.findViewById(R.id.strike_textview);

        emptyText = view.findViewById(R.id.empty_textview);

        // Called before the calendar is set up, because it needs only the repository and the two
        // text views found above.
        updateTotals();

        calendarView = view.findViewById(R.id.calendar_done);
        calendarView.setUseThreeLetterAbbreviation(true);
        calendarView.shouldDrawIndicatorsBelowSelectedDays(true);
        calendarView.setShouldDrawDaysHeader(true);
        calendarView.displayOtherMonthDays(false);
        calendarView.setShouldDrawDaysHeader(true);
        calendarView.shouldSelectFirstDayOfMonthOnScroll(false);
        calendarView.setEventIndicatorStyle(CompactCalendarView.FILL_LARGE_INDICATOR);

        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // Keeps the new month and reloads the list, the empty text and the title for it.
                selectedDate = firstDayOfNewMonth;
                updateMonthTitle(selectedDate);
            }

            @Override
            public void onDayClick(Date dateClicked) {
                // Only the day of month is compared, not month or year. The index i within the
                // month's events, which stand in the list's order, is the list's position. If no
                // event matches, the list does not move.
                List<Event> events
                        = calendarView.getEventsForMonth(dateClicked);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateClicked);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                Calendar eventsCalendar = Calendar.getInstance();

                // Scroll the list to the first item done on the clicked day
                for (int i = 0; i < events.size(); i++) {
                    eventsCalendar.setTimeInMillis(events.get(i).getTimeInMillis());
                    if (dayOfMonth == eventsCalendar.get(Calendar.DAY_OF_MONTH)) {
                        horizontalList.smoothScrollToPosition(i);
                        return;
                    }
                }
            }
        });

        calendarView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the entry animation runs once, after the first layout;
                        // left in place, it would restart on every later layout pass.
                        calendarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        calendarView.showCalendarWithAnimation();
                    }
                });

        // Must be found before updateMonthTitle, which sets its text.
        calendarTitle = view.findViewById(R.id.calendar_title);
        updateMonthTitle(Calendar.getInstance().getTime());
    }

    private void updateMonthTitle(Date selectedDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        // Calendar.MONTH is zero-based, so January reaches the repository as 0.
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);


        List<DoneTask> updatedDataSet = doneRepository.getDoneForMonth(month, year);
        doneAdapter.updateItems(updatedDataSet);
        // The adapter already holds the new list; an empty month fades the empty-state text in,
        // and any task fades it out.
        if (updatedDataSet.size() == 0) {
            emptyText.animate().alpha(1);
        } else {
            emptyText.animate().alpha(0);
        }

        // LLLL is the standalone full month name in the default locale, followed by the year.
        DateFormat sdf = new SimpleDateFormat("LLLL y", Locale.getDefault());
        String formattedCalendarTitle = sdf.format(selectedDate);

        calendarTitle.setText(formattedCalendarTitle);
    }

    private void showCancelDialog(final DoneTask item) {
        LayoutInflater factory = LayoutInflater.from(A());
        final View dialogView = factory.inflate(R.layout.dialog_cancel_done, null);
        final AlertDialog dialog = new AlertDialog.Builder(A())
                .setView(dialogView).create();
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialogView.findViewById(R.id.button_ok).setOnClickListener(v -> {
            confirmRemoveDone(item, dialog, v);
        });
        dialogView.findViewById(R.id.button_cancel).setOnClickListener(v -> {
            dismissDialog(dialog, v);
        });
        dialog.show();
    }

    /**
     * The repository is updated before updateTotals so that the totals count the removal. The
     * task's calendar marker is removed with it.
     */
    private void confirmRemoveDone(DoneTask item, AlertDialog dialog, View v) {
        doneRepository.cancelDone(item);
        doneAdapter.removeItem(item);
        // The event is built the same way as in showDoneEvents, with the same colour and the
        // task's timestamp.
        calendarView.removeEvent(new Event(b0().getColor(R.color.colorCalendarDoneDay), item.getDate().getTime()));
        updateTotals();
        dialog.dismiss();
    }

    private void updateTotals() {
        String totalDoneLabel = b0().getText(R.string.total_done) + " " + doneRepository.getTotalDone();
        totalDoneText.setText(totalDoneLabel);

        int longestRun = doneRepository.getLongestStrike();

        // The count picks the plural form and also fills its placeholder, so in English 1 gives
        // the singular wording and 3 the plural one.
        String longestRunText = b0()
                .getQuantityString(R.plurals.plurals_for_days, longestRun, longestRun);

        String runLabel = b0().getText(R.string.longest_strike) + " " + longestRunText;
        strikeText.setText(runLabel);
    }

    /**
     * The clicked view is not used; the dialog is only dismissed.
     */
    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }


}
