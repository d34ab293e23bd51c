/*
 * Shows one task picked at random from the tasks array. Marking it done stores it in
 * ProgressStorage and then leaves the screen through the activity's back handling.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soboleva.whattodo.R;

import java.util.Random;

import data.ProgressStorage;

public class RandomFragment extends BaseFragment {
    public static final String TAG = "random";

    public static RandomFragment newInstance() {
        return new RandomFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_random, container, false);
        String[] tasks = b0().getStringArray(R.array.tasks);
        // A new pick is made on every onCreateView, so a recreated view may show a different task.
        // An empty array makes nextInt throw.
        final String task = tasks[new Random().nextInt(tasks.length)];

        ((TextView) view.findViewById(R.id.random_task)).setText(task);
        view.findViewById(R.id.button_mark_done).setOnClickListener(v -> {
            ProgressStorage.getInstance(H()).addDone(task);
            // Going through the activity's onBackPressed runs MainActivity's StateSaver step and
            // pops this screen off the back stack.
            A().onBackPressed();
        });
        return view;
    }
}
