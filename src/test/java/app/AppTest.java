package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.soboleva.whattodo.R;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Starts MainActivity as a device does and uses it as a person does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final long DAY = 24L * 60 * 60 * 1000;
    final Context context = RuntimeEnvironment.getApplication();
    MainActivity activity;

    void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle(0);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        idle(1000);
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    void back() {
        activity.onBackPressed();
        idle(1000);
        drawFrame();
    }

    /** Draws a frame, as a device does: an undrawn view asks for none when it changes. */
    void drawFrame() {
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888)));
    }

    /** Stores a task done at that time, as ProgressStorage keeps it. */
    void recordDone(String text, long time) {
        context.getSharedPreferences("progress", Context.MODE_PRIVATE).edit()
                .putString("task" + time, time + " " + text).commit();
    }
}
