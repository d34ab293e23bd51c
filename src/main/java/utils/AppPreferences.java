/*
 * Reads and writes the app's settings in one SharedPreferences file: the launch count and first
 * launch time, whether the app has been rated, the reminder switch and time, and vibration. Each
 * setter commits with apply, and each getter returns a fixed default when nothing has been stored.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPreferences {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Stores the first launch time once and adds one to the launch count.
     */
    public static void countLaunch(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // The first launch time is written only while the key is absent, so later launches never
        // move it.
        if (!prefs.contains("first_launch_time")) {
            editor.putLong("first_launch_time", System.currentTimeMillis());
        }
        // The count is read before this edit is applied, and both values go into a single apply.
        // For example, a stored count of 9 becomes 10.
        editor.putInt("launch_count", getLaunchCount(context) + 1).apply();
    }

    public static long getFirstLaunchTime(Context context) {
        // When nothing is stored, the current time is returned, so the elapsed time since first
        // launch reads as zero.
        return prefs(context).getLong("first_launch_time", System.currentTimeMillis());
    }

    public static int getLaunchCount(Context context) {
        return prefs(context).getInt("launch_count", 0);
    }

    public static boolean isRated(Context context) {
        return prefs(context).getBoolean("rated", false);
    }

    public static void setRated(Context context, boolean rated) {
        prefs(context).edit().putBoolean("rated", rated).apply();
    }

    public static boolean isReminderEnabled(Context context) {
        return prefs(context).getBoolean("reminder_enabled", false);
    }

    public static int getReminderHour(Context context) {
        // The reminder defaults to 20:00 until saveReminder stores another time.
        return prefs(context).getInt("reminder_hour", 20);
    }

    public static int getReminderMinute(Context context) {
        return prefs(context).getInt("reminder_minute", 0);
    }

    /**
     * All three values are written in one edit, so a reader never sees the switch from one save
     * with the time from another.
     */
    public static void saveReminder(Context context, boolean enabled, int hour, int minute) {
        prefs(context).edit().putBoolean("reminder_enabled", enabled)
                .putInt("reminder_hour", hour).putInt("reminder_minute", minute).apply();
    }

    public static boolean isVibrationEnabled(Context context) {
        return prefs(context).getBoolean("vibration_enabled", true);
    }

    public static void setVibrationEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("vibration_enabled", enabled).apply();
    }
}
