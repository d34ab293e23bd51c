/*
 * The overview is the class comment. Each broadcast makes sure the channel exists, then posts the
 * notification under one fixed id. Whether to vibrate is read from AppPreferences on each
 * broadcast, so a changed setting applies to the next reminder.
 */
package reminders;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.soboleva.whattodo.R;

import app.MainActivity;
import utils.AppPreferences;

/** Answers the daily alarm with a notification that opens the app; vibrates if that is on. */
public class ReminderReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "reminder";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Creating a channel whose id already exists does not make a second one, so doing this on
        // every broadcast is harmless. It also means the channel exists before the notification
        // that uses it is posted.
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(context.getString(R.string.reminder_channel))
                .build());

        // Request code 0 and a plain MainActivity intent make every reminder open the app the same
        // way. FLAG_IMMUTABLE stops the intent from being changed by whoever fires it.
        PendingIntent openApp = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // Because the id is fixed, a new reminder replaces one still showing instead of adding
        // another. setAutoCancel removes it once tapped.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_logo_nobg)
                .setContentTitle(context.getString(R.string.reminder_title))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build());

        // Vibration is on unless it was turned off, because its stored default is true. The call
        // vibrates for 500 ms.
        if (AppPreferences.isVibrationEnabled(context)) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
        }
    }
}
