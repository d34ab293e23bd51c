/*
 * Edits the daily reminder: a checkbox turns it on or off, a time picker sets its hour and minute,
 * and a save button schedules or cancels it and then goes back. If the system blocks
 * notifications, turning the reminder on unchecks the box again and, on Android 13 and later, asks
 * for the notification permission. The permission result sets the box and stores the choice. The
 * vibration checkbox writes its setting at once, and a delete button confirms and then wipes
 * stored progress. saveState, hiding the time controls, the permission result and save all store
 * the current checkbox and picker values through saveReminder.
 */
package app.screens;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.soboleva.whattodo.R;

import utils.ExternalLinks;
import utils.AppPreferences;
import utils.StateSaver;

import reminders.ReminderScheduler;

import java.util.Calendar;

import androidx.transition.TransitionManager;

import data.ProgressStorage;

/**
 * A simple {@link Fragment} subclass with reminder settings and a button which opens a dialog for
 * deleting progress.
 * Use the {@link SettingsFragment#newInstance} factory method
 * to create an instance of this fragment.
 *
 * <p>
 * Stores reminder preference (whether it is on or off, time to display notification).
 */
public class SettingsFragment extends BaseFragment implements StateSaver {
    public static final String TAG = "b6.l";

    private ViewGroup settingsContainer;
    private Button saveButton;
    private ImageView timeImage;
    private TimePicker timePicker;
    private CheckBox notificationsCheckBox;
    private CompoundButton.OnCheckedChangeListener notificationsListener;
    private CheckBox vibrationsCheckBox;
    private Button deleteButton;

    /**
     * Registered while the fragment is being constructed, since the Activity Result API requires
     * registration before the fragment is created.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    isGranted -> onNotificationPermissionResult(isGranted)
            );

    public SettingsFragment() {
    }

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        settingsContainer = view.findViewById(R.id.settings_container);

        saveButton = view.findViewById(R.id.button_save);
        saveButton.setOnClickListener(v -> saveSettings(v));

        timeImage = view.findViewById(R.id.image_above_time_picker);
        timePicker = view.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);

        notificationsCheckBox = view.findViewById(R.id.notifications_checkbox);
        // Kept in a field so onNotificationToggled can detach and reattach this same listener.
        notificationsListener = (buttonView, isChecked) -> onNotificationToggled(buttonView, isChecked);
        notificationsCheckBox.setOnCheckedChangeListener(notificationsListener);

        vibrationsCheckBox = view.findViewById(R.id.vibrations_checkbox);
        vibrationsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored on every change, without waiting for the save button.
                AppPreferences.setVibrationEnabled(H(), vibrationsCheckBox.isChecked());
            }
        });
        vibrationsCheckBox.setChecked(AppPreferences.isVibrationEnabled(H()));

        // Runs after the notifications listener is attached, so checking the box here also runs
        // onNotificationToggled and shows the time controls.
        refreshViews();

        deleteButton = view.findViewById(R.id.button_delete_progress);
        deleteButton.setOnClickListener(v -> showDeleteDialog(v));

        return view;
    }

    @Override
    public void saveState() {
        saveReminder();
    }

    private void refreshViews() {
        // True only when the stored preference is on and, from Android 7.0, the system also allows
        // notifications.
        boolean isChecked = areNotificationsAllowed();
        notificationsCheckBox.setChecked(isChecked);
        timePicker.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        saveButton.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        timeImage.setVisibility(!isChecked ? View.VISIBLE : View.INVISIBLE);

        // The picker is loaded with the stored time even while it is hidden.
        timePicker.setCurrentHour(AppPreferences.getReminderHour(H()));
        timePicker.setCurrentMinute(AppPreferences.getReminderMinute(H()));
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) H()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private boolean areNotificationsAllowed() {
        boolean isChecked = AppPreferences.isReminderEnabled(H());
        // areNotificationsEnabled exists only from API 24, so older versions rely on the
        // preference alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return isChecked;
        } else  {
            return isChecked && getNotificationManager().areNotificationsEnabled();
        }
    }

    private void openAppSettings(View v) {
        ExternalLinks.openAppSettings(H());
    }


    private void onNotificationPermissionResult(Boolean isGranted) {
        notificationsCheckBox.setChecked(isGranted);
        setTimeControlsVisible(isGranted);

        // Stored at once, so the result holds even if the user never presses save.
        saveReminder();

        if (isGranted) {
            return;
        }

        // The snackbar appears only after a denial with no rationale to show, and its action opens
        // the app's settings screen.
        if (!shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
            Snackbar.make(k0(), R.string.snackbar_allow_notifications,
                    Snackbar.LENGTH_LONG).setAction(R.string.open, (v) -> openAppSettings(v)).show();
        }
    }

    private void setTimeControlsVisible(boolean isVisible) {
        // Animates the visibility changes below within the settings container.
        TransitionManager.beginDelayedTransition(settingsContainer);

        if (isVisible) {
            timePicker.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            timeImage.setVisibility(View.INVISIBLE);
        } else {
            // Hiding the controls also stores the box's current state with the picker's time.
            saveReminder();

            timePicker.setVisibility(View.INVISIBLE);
            saveButton.setVisibility(View.INVISIBLE);
            timeImage.setVisibility(View.VISIBLE);
        }

    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        // No dismiss call is needed here, because the builder's buttons close the dialog after
        // their handler runs.
        ProgressStorage
                .getInstance(H()).deleteProgress();
    }


    private static void onDeleteCancelled(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void showDeleteDialog(View v) {
        new AlertDialog.Builder(G1())
                .setCancelable(true)
                .setTitle(R.string.dialog_delete_progress_title)
                .setMessage(R.string.dialog_delete_progress_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onDeleteConfirmed(dialog, which))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onDeleteCancelled(dialog, which))
                .create()
                .show();
    }

    private void saveSettings(View v) {
        if (notificationsCheckBox.isChecked()) {
            int hour = timePicker.getCurrentHour();
            int minute = timePicker.getCurrentMinute();
            // Starts from the current moment, so only hour and minute change: at 14:30:15, picking
            // 09:00 gives 09:00:15 on today's date.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);

            ReminderScheduler.schedule(H(), calendar.getTimeInMillis());

        } else {
            ReminderScheduler.cancel(H());
        }

        saveReminder();

        // Leaves the screen only after scheduling and storing the reminder.
        A().onBackPressed();

    }

    private void onNotificationToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !getNotificationManager().areNotificationsEnabled()) {
            // Keep the box unchecked until the permission is granted
            notificationsCheckBox.setOnCheckedChangeListener(null);
            notificationsCheckBox.setChecked(false);
            notificationsCheckBox.setOnCheckedChangeListener(notificationsListener);

            setTimeControlsVisible(false);

            // Before Android 13 there is no runtime notification permission to request, so the box
            // just stays unchecked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            }

            return;
        }

        setTimeControlsVisible(isChecked);
    }

    private void saveReminder() {
        // Stores the box and picker values as they are, whether or not anything was scheduled.
        AppPreferences.saveReminder(H(), notificationsCheckBox.isChecked(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
    }

}
