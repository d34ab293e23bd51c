/*
 * Sets and cancels the daily reminder alarm that wakes the device and delivers a broadcast to
 * ReminderReceiver. Both methods build the same PendingIntent, so cancel removes the alarm that
 * schedule set.
 */
package reminders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class ReminderScheduler {

    /** Repeats daily at that time of day, the first time at its next coming. */
    public static void schedule(Context context, long timeMillis) {
        // Whole days are added until the time is in the future. For example, today's time an hour
        // ago becomes the same time tomorrow, and a time later today is kept as it is.
        long first = timeMillis;
        while (first <= System.currentTimeMillis()) {
            first += AlarmManager.INTERVAL_DAY;
        }
        // RTC_WAKEUP fires on wall-clock time even while the device sleeps. setRepeating then
        // repeats every INTERVAL_DAY after the first firing.
        alarmManager(context).setRepeating(AlarmManager.RTC_WAKEUP, first,
                AlarmManager.INTERVAL_DAY, reminderIntent(context));
    }

    public static void cancel(Context context) {
        alarmManager(context).cancel(reminderIntent(context));
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent reminderIntent(Context context) {
        // The request code, component and flags are the same on every call, so the alarm manager
        // treats these intents as one. Scheduling again replaces the earlier alarm instead of
        // adding a second.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, ReminderReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
