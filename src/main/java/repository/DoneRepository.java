/*
 * The overview is the class comment. The repository reads ProgressStorage for the done screen: the
 * full list sorted by time, one calendar month's tasks, the total count, and the longest run of
 * consecutive days with at least one task. Cancelling a task deletes it from storage.
 */
package repository;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

import data.DoneTask;
import data.ProgressStorage;

/**
 * The done tasks as the done screen shows them, oldest first.
 */
public class DoneRepository {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final ProgressStorage storage;

    public DoneRepository(Context context) {
        storage = ProgressStorage.getInstance(context);
    }

    public List<DoneTask> getAllDone() {
        List<DoneTask> tasks = storage.getAll();
        // Collections.sort is stable, so tasks with the same time keep the order they had in
        // storage.
        Collections.sort(tasks, (a, b) -> a.getDate().compareTo(b.getDate()));
        return tasks;
    }

    public List<DoneTask> getInitialList() {
        Calendar now = Calendar.getInstance();
        return getDoneForMonth(now.get(Calendar.MONTH), now.get(Calendar.YEAR));
    }

    /** The month is zero-based, as Calendar.MONTH gives it. */
    public List<DoneTask> getDoneForMonth(int month, int year) {
        List<DoneTask> monthTasks = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (DoneTask task : getAllDone()) {
            calendar.setTime(task.getDate());
            if (calendar.get(Calendar.MONTH) == month && calendar.get(Calendar.YEAR) == year) {
                monthTasks.add(task);
            }
        }
        return monthTasks;
    }

    public void cancelDone(DoneTask task) {
        storage.remove(task);
    }

    public int getTotalDone() {
        // Counting needs no order, so this skips the sort that getAllDone does.
        return storage.getAll().size();
    }

    /**
     * The longest run of consecutive days that each have at least one done task; 0 when none.
     */
    public int getLongestStrike() {
        TreeSet<Long> days = new TreeSet<>();
        for (DoneTask task : storage.getAll()) {
            long time = task.getDate().getTime();
            // Adding the zone offset before dividing gives local day numbers. For example, at
            // UTC+3 a task at 22:00 UTC falls at 01:00 local time and counts toward the next day.
            // The TreeSet drops duplicate days and keeps them in ascending order.
            days.add((time + TimeZone.getDefault().getOffset(time)) / DAY_MILLIS);
        }
        int longest = 0;
        int run = 0;
        long previous = Long.MIN_VALUE;
        for (long day : days) {
            // Starting previous at Long.MIN_VALUE makes the first day open a run of 1. For
            // example, days 10, 11, 12 and 14 give runs of 1, 2, 3 and 1, so the longest is 3.
            run = day == previous + 1 ? run + 1 : 1;
            longest = Math.max(longest, run);
            previous = day;
        }
        return longest;
    }
}
