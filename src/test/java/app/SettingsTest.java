/*
 * Drives the settings screen through the menu and checks reminder scheduling, notification
 * permission handling and progress deletion. Shadow notification and alarm managers are captured
 * once per test instance so tests can read scheduled alarms and posted notifications, and can
 * toggle whether notifications are enabled. openSettings must run before setTime or
 * answerPermission, since both read views or requests from the launched screen. fireAlarm
 * simulates the reminder going off by sending the next alarm's pending intent and reading what the
 * resulting notification would open.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.soboleva.whattodo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

import app.screens.MenuFragment;
import data.ProgressStorage;
import utils.AppPreferences;

public class SettingsTest extends AppTest {
    private final ShadowNotificationManager notifications = shadowOf(
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    private final ShadowAlarmManager alarms = shadowOf(
            (AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    private CheckBox openSettings() {
        launch();
        click(R.id.menu_settings);
        return view(R.id.notifications_checkbox);
    }

    private void setTime(int hour, int minute) {
        TimePicker picker = view(R.id.time_picker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    /**
     * Returns the saved intent behind the first posted notification's tap action, so repeated
     * calls keep reading that first notification.
     */
    private Intent fireAlarm() throws Exception {
        alarms.peekNextScheduledAlarm().operation.send();
        idle(0);
        return shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void saveSchedulesDailyReminderAndBackStoresIt() throws Exception {
        openSettings().performClick();
        setTime(7, 45);
        view(R.id.vibrations_checkbox).performClick();
        click(R.id.button_save);
        assertTrue(shown() instanceof MenuFragment);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // A wait in (0, DAY] means the alarm is the next 7:45; for example, saving at 8:00 gives a
        // trigger 23 h 45 min later.
        long wait = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7 * 60 + 45, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));

        // The alarm is not rescheduled between the two fires, so the different vibration results
        // show that vibration depends on the preference read when the alarm fires.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(MainActivity.class.getName(), fireAlarm().getComponent().getClassName());
        assertFalse(shadowOf(vibrator).isVibrating());
        AppPreferences.setVibrationEnabled(context, true);
        fireAlarm();
        assertTrue(shadowOf(vibrator).isVibrating());

        assertTrue(openSettings().isChecked());
        // Leaving with back instead of save still stores the new hour; unchecking and saving then
        // cancels the alarm, leaving none scheduled.
        setTime(6, 30);
        back();
        assertEquals(6, AppPreferences.getReminderHour(context));
        openSettings().performClick();
        click(R.id.button_save);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    private void answerPermission(boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", request.requestedPermissions[0]);
        notifications.setNotificationsEnabled(granted);
        // Result code 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, matching the enabled
        // state set just before.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {granted ? 0 : -1});
        idle(1000);
    }

    @Test
    public void reminderAsksForNotificationPermission() {
        notifications.setNotificationsEnabled(false);
        CheckBox box = openSettings();
        // The box stays unchecked until the permission answer arrives.
        box.performClick();
        assertFalse(box.isChecked());
        answerPermission(true);
        assertTrue(box.isChecked() && view(R.id.time_picker).isShown());

        // Unchecks the granted reminder, then disables notifications so the next click asks for
        // permission again and is denied.
        box.performClick();
        notifications.setNotificationsEnabled(false);
        box.performClick();
        answerPermission(false);
        assertFalse(box.isChecked() || view(R.id.time_picker).isShown());
        view(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void deleteProgressAsksFirst() {
        recordDone("walk", 1000);
        openSettings();
        // Negative is pressed first, so the size check on the next pass proves that cancelling
        // kept the record; positive then deletes it.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertEquals(1, ProgressStorage.getInstance(context).getAll().size());
            click(R.id.button_delete_progress);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            idle(0);
        }
        assertTrue(ProgressStorage.getInstance(context).getAll().isEmpty());
    }
}
