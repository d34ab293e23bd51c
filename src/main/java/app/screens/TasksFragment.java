/*
 * Lists every entry of the tasks array. Each tap records that entry as done in ProgressStorage and
 * confirms it with a toast. The screen stays open, so the same task can be recorded any number of
 * times.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.soboleva.whattodo.R;

import data.ProgressStorage;

public class TasksFragment extends BaseFragment {
    public static final String TAG = "tasks";

    public static TasksFragment newInstance() {
        return new TasksFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tasks, container, false);
        final String[] tasks = b0().getStringArray(R.array.tasks);

        ListView tasksList = view.findViewById(R.id.tasks_list);
        tasksList.setAdapter(new ArrayAdapter<>(H(), android.R.layout.simple_list_item_1, tasks));
        // The adapter was built from this same array, so the tapped position indexes it directly.
        // For example, position 1 records tasks[1].
        tasksList.setOnItemClickListener((parent, v, position, id) -> {
            ProgressStorage.getInstance(H()).addDone(tasks[position]);
            Toast.makeText(H(), R.string.task_done, Toast.LENGTH_SHORT).show();
        });
        return view;
    }
}
