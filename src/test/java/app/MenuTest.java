/*
 * Drives the menu as a user would: the launch count, each button's screen and the way back, the
 * external links with and without an app to handle them, and when the rate hint shakes. The events
 * helper rebuilds the analytics log as one string with a semicolon after each message, so a single
 * equality check covers both the order and the number of events.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.soboleva.whattodo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import analytics.AnalyticsTracker;
import app.screens.*;
import data.DoneTask;
import repository.DoneRepository;
import utils.AppPreferences;

public class MenuTest extends AppTest {

    private String events() {
        return ShadowLog.getLogsForTag(AnalyticsTracker.LOG_TAG).stream()
                .map(item -> item.msg + ";").collect(Collectors.joining());
    }

    @Test
    public void startShowsMenuAndCountsLaunches() {
        launch();
        // On a fresh start the container shows the fragment added under MenuFragment's tag.
        assertSame(activity.getSupportFragmentManager().findFragmentByTag(MenuFragment.TAG), shown());
        StringBuilder words = new StringBuilder("Menu:");
        for (View button : view(R.id.menu_buttons).getTouchables()) {
            // A button that is a group carries its label as its second child, and a plain button
            // is its own label.
            View label = button instanceof ViewGroup ? ((ViewGroup) button).getChildAt(1) : button;
            words.append(" [").append(((TextView) label).getText()).append(']');
        }
        System.out.println(words);
        long firstLaunch = AppPreferences.getFirstLaunchTime(context);
        launch();
        assertEquals(2, AppPreferences.getLaunchCount(context));
        // The second launch raises the count to 2 but must keep the first launch time.
        assertEquals(firstLaunch, AppPreferences.getFirstLaunchTime(context));
    }

    @Test
    public void eachButtonOpensItsScreenAndBackReturnsToMenu() {
        launch();
        int[] buttons = {R.id.menu_tasks, R.id.menu_random, R.id.menu_done, R.id.menu_settings};
        Class<?>[] screens = {TasksFragment.class, RandomFragment.class, DoneFragment.class,
                SettingsFragment.class};
        // tasks[1] is the entry that the tap on row 1 of the tasks list below records as done.
        List<String> done = new ArrayList<>(
                List.of(context.getResources().getStringArray(R.array.tasks)[1]));
        for (int i = 0; i < buttons.length; i++) {
            view(buttons[i]).performClick();
            // Runs one main-looper task at a time, up to 20 tasks, and stops as soon as the menu
            // turns disabled. The assertion that follows can then catch the disabled state during
            // the slide.
            for (int task = 0; task < 20 && view(R.id.menu_done).isEnabled(); task++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            assertFalse("menu disabled while the buttons slide", view(R.id.menu_done).isEnabled());
            idle(1000);
            assertTrue(screens[i].isInstance(shown()));
            if (i == 0) {
                ((ListView) view(R.id.tasks_list)).performItemClick(null, 1, 1);
                assertEquals(context.getString(R.string.task_done), ShadowToast.getTextOfLatestToast());
            }
            // The random screen leaves itself when its task is marked done, so there is no back
            // press. Every other screen is left with back.
            if (i == 1) {
                done.add(((TextView) view(R.id.random_task)).getText().toString());
                click(R.id.button_mark_done);
                drawFrame();
            } else {
                back();
            }
            assertTrue(view(buttons[i]).isShown());
        }
        // Both recorded tasks fall in the current month. Each must match one entry in the done
        // list, and together they must use up the whole list.
        for (DoneTask task : new DoneRepository(context).getInitialList()) {
            assertTrue(done.remove(task.getText()));
        }
        assertTrue(done.isEmpty());
        // Only the random, done and settings buttons log an event. The tasks button logs none.
        assertEquals("random;done;settings;", events());
    }

    private void assertOpens(View link, String address, int error) {
        link.performClick();
        // The first click must start a view intent for the expected address.
        assertEquals(address, shadowOf(activity).getNextStartedActivity().getDataString());
        // With activity checks on, an intent that nothing resolves throws
        // ActivityNotFoundException. The second click therefore fails and must show the given
        // error toast. The checks are then turned off again.
        shadowOf(activity.getApplication()).checkActivities(true);
        link.performClick();
        assertEquals(activity.getString(error), ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).checkActivities(false);
    }

    @Test
    public void rateAndAboutLinksOpenTheirPagesOrToast() {
        launch();
        assertOpens(view(R.id.menu_rate), "market://details?id=com.soboleva.whattodo",
                R.string.rate_error);
        assertTrue(AppPreferences.isRated(context));
        click(R.id.about_button);
        Dialog about = ShadowDialog.getLatestDialog();
        assertOpens(about.findViewById(R.id.instagram_image),
                activity.getString(R.string.instagram_url), R.string.instagram_error);
        assertOpens(about.findViewById(R.id.text_policy),
                activity.getString(R.string.privacy_policy_url), R.string.browser_error);
        // Each link is clicked twice, so each event appears twice. The rate events report that no
        // hint was shown, because this launch is only the first.
        assertEquals("rate hint_shown=false;rate hint_shown=false;about;instagram;instagram;"
                + "policy;policy;", events());
    }

    /** Does the rate image shake on a launch after these, the first so many days ago? */
    private boolean shakesOnLaunch(int earlierLaunches, double daysSinceFirst) {
        // Stores the earlier launches so that launch() adds one more. The first launch time is set
        // to the given number of days before now.
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
                .putInt("launch_count", earlierLaunches)
                .putLong("first_launch_time", System.currentTimeMillis() - (long) (daysSinceFirst * DAY))
                .commit();
        launch();
        // Nothing may shake in the first 900 ms. By 1100 ms exactly one animation must have been
        // set.
        idle(900);
        assertEquals(0, shakes());
        idle(200);
        return shakes() == 1;
    }

    private int shakes() {
        return shadowOf((View) view(R.id.image_rate)).getAnimations().size();
    }

    @Test
    public void rateHintShakesFromTenthLaunchAfterFiveDaysUntilRated() {
        // The first case is a 9th launch after 30 days, and the second a 21st launch after 4.99
        // days. Each misses one of the two limits, so neither shakes. The third case, a 10th
        // launch after 5.01 days, shakes.
        assertFalse(shakesOnLaunch(8, 30));
        assertFalse(shakesOnLaunch(20, 4.99));
        assertTrue(shakesOnLaunch(9, 5.01));
        idle(2000);
        assertEquals("shakes again every 2 s", 2, shakes());
        // Tapping rate while the hint is on logs hint_shown=true and marks the app rated. After
        // that, the same 10th-launch case no longer shakes.
        view(R.id.menu_rate).performClick();
        assertTrue(events().endsWith("rate hint_shown=true;"));
        assertFalse(shakesOnLaunch(9, 5.01));
    }
}
