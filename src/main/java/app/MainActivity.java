/*
 * Hosts every screen in a single fragment container and starts the app on the menu. It keeps two
 * hooks on that container. When the back stack changes, a shown screen that is a LogoHolder resets
 * its logo. When back is pressed, a shown StateSaver saves its state before the fragment is
 * popped.
 */
package app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.soboleva.whattodo.R;

import app.screens.MenuFragment;
import utils.AppPreferences;
import utils.LogoHolder;
import utils.StateSaver;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The listener runs after each pop or push, so a LogoHolder gets its logo reset once it is
        // shown again.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (shownFragment() instanceof LogoHolder) {
                ((LogoHolder) shownFragment()).resetLogo();
            }
        });
        // The bundle is null only on a fresh start. On recreation the fragment manager restores
        // its own fragments, so adding the menu again would stack a second copy, and the launch
        // would be counted twice.
        if (savedInstanceState == null) {
            AppPreferences.countLaunch(this);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, MenuFragment.newInstance(), MenuFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Saves first, because super.onBackPressed pops the fragment that holds the state.
        if (shownFragment() instanceof StateSaver) {
            ((StateSaver) shownFragment()).saveState();
        }
        super.onBackPressed();
    }

    private Fragment shownFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
