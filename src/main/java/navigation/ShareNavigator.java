/*
 * The overview is the class comment. Every screen replaces the one in the fragment container and
 * goes onto the back stack under its own tag, so back returns to the menu. When a logo view is
 * passed, it moves to the new screen with a ChangeBounds shared-element transition.
 */
package navigation;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.ChangeBounds;

import com.soboleva.whattodo.R;

import app.screens.DoneFragment;
import app.screens.RandomFragment;
import app.screens.SettingsFragment;
import app.screens.TasksFragment;

/** Opens the menu's screens on the back stack; tasks and random share the menu's logo. */
public final class ShareNavigator {

    public static void openDone(FragmentManager fragmentManager) {
        open(fragmentManager, DoneFragment.newInstance(), DoneFragment.TAG, null);
    }

    public static void openSettings(FragmentManager fragmentManager) {
        open(fragmentManager, SettingsFragment.newInstance(), SettingsFragment.TAG, null);
    }

    public static void openTasks(FragmentManager fragmentManager, View logo) {
        open(fragmentManager, TasksFragment.newInstance(), TasksFragment.TAG, logo);
    }

    public static void openRandom(FragmentManager fragmentManager, View logo) {
        open(fragmentManager, RandomFragment.newInstance(), RandomFragment.TAG, logo);
    }

    private static void open(FragmentManager fragmentManager, Fragment fragment, String tag,
                             View sharedLogo) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The logo must have a transition name, because addSharedElement pairs it with the view in
        // the new screen that has the same name.
        if (sharedLogo != null) {
            fragment.setSharedElementEnterTransition(new ChangeBounds());
            // Fragment shared-element transitions need a reordering-allowed transaction to run.
            transaction.setReorderingAllowed(true)
                    .addSharedElement(sharedLogo, sharedLogo.getTransitionName());
        }
        // The back stack entry takes the same tag as the fragment, so a single back press pops
        // exactly this screen.
        transaction.replace(R.id.fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }
}
