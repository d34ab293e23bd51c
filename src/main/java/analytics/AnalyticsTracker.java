package analytics;

import android.util.Log;

/**
 * Stands in for an analytics service, which can't be had here: each event is one line in the
 * Android log under the tag "Analytics", naming the event and its value.
 */
public final class AnalyticsTracker {
    public static final String LOG_TAG = "Analytics";
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void logAboutClicked() {
        log("about");
    }

    public void logRateClicked(boolean hintShown) {
        log("rate hint_shown=" + hintShown);
    }

    public void logInstagramClicked() {
        log("instagram");
    }

    public void logPolicyClicked() {
        log("policy");
    }

    public void logDoneClicked() {
        log("done");
    }

    public void logRandomClicked() {
        log("random");
    }

    public void logSettingsClicked() {
        log("settings");
    }

    private void log(String event) {
        Log.i(LOG_TAG, event);
    }
}
