package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and launch counts, kept in its SharedPreferences.
 */
public final class AppPreferences {
    private static final String NAME = "app_preferences";
    private static final String RATED = "rated";
    private static final String FIRST_LAUNCH = "first_launch_time";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String REMINDER_ENABLED = "reminder_enabled";
    private static final String REMINDER_HOUR = "reminder_hour";
    private static final String REMINDER_MINUTE = "reminder_minute";
    private static final String VIBRATION_ENABLED = "vibration_enabled";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the first launch time once and adds one to the launch count.
     */
    public static void countLaunch(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(FIRST_LAUNCH)) {
            editor.putLong(FIRST_LAUNCH, System.currentTimeMillis());
        }
        editor.putInt(LAUNCH_COUNT, getLaunchCount(context) + 1).apply();
    }

    public static long getFirstLaunchTime(Context context) {
        return prefs(context).getLong(FIRST_LAUNCH, System.currentTimeMillis());
    }

    public static int getLaunchCount(Context context) {
        return prefs(context).getInt(LAUNCH_COUNT, 0);
    }

    public static boolean isRated(Context context) {
        return prefs(context).getBoolean(RATED, false);
    }

    public static void setRated(Context context, boolean rated) {
        prefs(context).edit().putBoolean(RATED, rated).apply();
    }

    public static boolean isReminderEnabled(Context context) {
        return prefs(context).getBoolean(REMINDER_ENABLED, false);
    }

    public static int getReminderHour(Context context) {
        return prefs(context).getInt(REMINDER_HOUR, 20);
    }

    public static int getReminderMinute(Context context) {
        return prefs(context).getInt(REMINDER_MINUTE, 0);
    }

    public static void saveReminder(Context context, boolean enabled, int hour, int minute) {
        prefs(context).edit().putBoolean(REMINDER_ENABLED, enabled)
                .putInt(REMINDER_HOUR, hour).putInt(REMINDER_MINUTE, minute).apply();
    }

    public static boolean isVibrationEnabled(Context context) {
        return prefs(context).getBoolean(VIBRATION_ENABLED, true);
    }

    public static void setVibrationEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(VIBRATION_ENABLED, enabled).apply();
    }
}
