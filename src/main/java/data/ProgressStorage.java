/*
 * The overview is the class comment. addDone takes its key number from a counter stored in the
 * same preferences file, and getAll parses every "task" entry back into DoneTask objects. The
 * instance is shared and tied to the application context.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Keeps each done task in SharedPreferences under its own key, as its time, a space, its text. */
public class ProgressStorage {
    private static final String NAME = "progress";
    private static final String NEXT_ID = "next_id";
    /**
     * Shared by every caller and guarded by the synchronized getInstance.
     */
    private static ProgressStorage instance;

    private final Context context;
    private final SharedPreferences prefs;

    private ProgressStorage(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ProgressStorage getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Building a new instance when the application context changes keeps a stale one from
        // pointing at an old context's preferences.
        if (instance == null || instance.context != appContext) {
            instance = new ProgressStorage(appContext);
        }
        return instance;
    }

    public void addDone(String text) {
        // The counter starts at 0, so the first task is stored as "task0" and next_id becomes 1.
        // Keys are never reused, even after remove.
        long id = prefs.getLong(NEXT_ID, 0);
        prefs.edit().putLong(NEXT_ID, id + 1)
                .putString("task" + id, System.currentTimeMillis() + " " + text).apply();
    }

    public List<DoneTask> getAll() {
        List<DoneTask> tasks = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // The prefix check skips next_id and any other non-task entry in the file.
            if (entry.getKey().startsWith("task")) {
                String value = (String) entry.getValue();
                // Only the first space splits the value, so the text may hold spaces. For example,
                // "5000 Read a book" gives time 5000 and text "Read a book".
                int space = value.indexOf(' ');
                tasks.add(new DoneTask(entry.getKey(), value.substring(space + 1),
                        new Date(Long.parseLong(value.substring(0, space)))));
            }
        }
        // The order follows the map from prefs.getAll, which is unspecified, so callers sort when
        // they need an order.
        return tasks;
    }

    public void remove(DoneTask task) {
        prefs.edit().remove(task.getId()).apply();
    }

    /**
     * clear also removes next_id, so numbering starts again at task0.
     */
    public void deleteProgress() {
        prefs.edit().clear().apply();
    }
}
