/*
 * The overview is the class comment. The three page openers send an ACTION_VIEW intent through one
 * helper that turns ActivityNotFoundException into false, so callers can show their own error.
 * openAppSettings has no such guard.
 */
package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.soboleva.whattodo.R;

/**
 * Opens pages outside the app. Each open returns false when no app can show the page.
 */
public final class ExternalLinks {

    public static boolean openStorePage(Activity activity) {
        // The market: scheme goes to an app store that handles it, using this app's own package
        // name. With no such app, it returns false.
        return open(activity, "market://details?id=" + activity.getPackageName());
    }

    public static boolean openInstagram(Activity activity) {
        return open(activity, activity.getString(R.string.instagram_url));
    }

    public static boolean openPrivacyPolicy(Activity activity) {
        return open(activity, activity.getString(R.string.privacy_policy_url));
    }

    public static void openAppSettings(Context context) {
        // Opens the system details page for this app. It is not wrapped in the try, so a missing
        // handler throws to the caller.
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    /**
     * startActivity throws ActivityNotFoundException when no installed app accepts the intent.
     * That exception is the only failure turned into false.
     */
    private static boolean open(Activity activity, String address) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
