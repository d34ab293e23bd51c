/*
 * Holds one stored done task as its storage key, its text and the time it was done. The fields
 * never change after construction, and there is no equals, so two instances match only when they
 * are the same object.
 */
package data;

import java.util.Date;

public class DoneTask {
    /**
     * The SharedPreferences key the task came from, such as "task3", which ProgressStorage.remove
     * uses to delete it.
     */
    private final String id;
    private final String text;
    private final Date date;

    public DoneTask(String id, String text, Date date) {
        this.id = id;
        this.text = text;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public Date getDate() {
        return date;
    }
}
