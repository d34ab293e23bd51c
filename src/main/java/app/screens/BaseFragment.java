/*
 * Gives the screens short names for the Fragment getters they call. onResume also runs the Y0
 * hook, so a subclass can override Y0 to act on each resume without overriding onResume itself.
 */
package app.screens;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/** The short names that the screens call, for the Fragment members they stand for. */
public abstract class BaseFragment extends Fragment {

    public Context H() {
        return getContext();
    }

    public Resources b0() {
        return getResources();
    }

    public FragmentActivity G1() {
        return requireActivity();
    }

    public FragmentActivity A() {
        return getActivity();
    }

    public FragmentManager P() {
        return getParentFragmentManager();
    }

    public View k0() {
        return getView();
    }

    /** onResume() calls it. */
    public void Y0() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so an override of Y0 sees a fragment that is already resumed.
        Y0();
    }
}
