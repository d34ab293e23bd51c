/*
 * Shows the app's logo and a set of menu buttons: four lead to other screens, one opens the store
 * page and one opens an about dialog. A navigation click slides every button out of view and keeps
 * the menu disabled while the transition runs; navigation happens only when the transition ends.
 * Y0 slides the hidden buttons back in. After enough days and launches without a rating, the rate
 * image shakes on a repeating timer. Clicks and link outcomes are reported through the analytics
 * tracker.
 */
package app.screens;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.soboleva.whattodo.R;

import utils.ExternalLinks;
import utils.AppPreferences;
import utils.LogoHolder;

import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import analytics.AnalyticsTracker;
import navigation.ShareNavigator;

/**
 * A simple {@link Fragment} subclass with a logo image and buttons to navigate between the app's
 * main screens.
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener, LogoHolder {
    public static final String TAG = "b6.d";

    private ImageView logoImage;
    private ViewGroup menuButtons;
    private View tasksButton;
    private View doneButton;
    private View settingsButton;
    private View rateButton;
    private View randomButton;
    private View aboutButton;
    private ImageView rateImage;

    /**
     * Thresholds for the rate hint: both must be reached, and the user must not have rated yet.
     */
    private final int minLaunches = 10;
    private final int minDays = 5;


    public MenuFragment() {
        // Required empty public constructor
    }

    public static MenuFragment newInstance() {
        MenuFragment fragment = new MenuFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        logoImage = view.findViewById(R.id.logo_image_menu);
        menuButtons = view.findViewById(R.id.menu_buttons);
        tasksButton = view.findViewById(R.id.menu_tasks);
        // Tasks, done, settings and random share onClick; rate and about have their own listeners
        // and do not slide the menu.
        tasksButton.setOnClickListener(this);

        doneButton = view.findViewById(R.id.menu_done);
        doneButton.setOnClickListener(this);

        settingsButton = view.findViewById(R.id.menu_settings);
        settingsButton.setOnClickListener(this);

        rateButton = view.findViewById(R.id.menu_rate);
        rateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRateRequested();
            }
        });

        randomButton = view.findViewById(R.id.menu_random);
        randomButton.setOnClickListener(this);

        aboutButton = view.findViewById(R.id.about_button);
        aboutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logAboutClicked();
                showAboutDialog();
            }
        });

        rateImage = view.findViewById(R.id.image_rate);
        // Runs on each view creation, but starts the timer only when the hint conditions hold.
        maybeShowRateHint();

        return view;
    }

    @Override
    public void resetLogo() {
        logoImage.setImageResource(R.drawable.ic_logo_nobg);
    }

    private void onRateRequested() {
        // A toast reports a store page that could not be opened; the rest of the method runs
        // either way.
        boolean storeOpened = ExternalLinks.openStorePage(G1());
        if (!storeOpened) {
            Toast.makeText(H(), R.string.rate_error, Toast.LENGTH_LONG).show();
        }
        boolean userHasRated = AppPreferences.isRated(H());
        long firstLaunch = AppPreferences.getFirstLaunchTime(H());
        // Whole days since first launch, rounded down by integer division: 5.9 days' worth of
        // milliseconds gives 5, which already meets minDays.
        int days = (int) ((System.currentTimeMillis() - firstLaunch) / (1000 * 60 * 60 * 24));
        int launches = AppPreferences.getLaunchCount(H());
        // Same test as maybeShowRateHint, sent along with the click event.
        boolean willShowHint = !userHasRated && days >= minDays && launches >= minLaunches;

        AnalyticsTracker.getInstance().logRateClicked(willShowHint);
        // Marked as rated only when the store page opened, so a failed attempt keeps the hint
        // eligible.
        if (storeOpened) {
            AppPreferences.setRated(H(), true);
        }
    }

    private void maybeShowRateHint() {
        boolean userHasRated = AppPreferences.isRated(H());
        long firstLaunch = AppPreferences.getFirstLaunchTime(H());
        int days = (int) ((System.currentTimeMillis() - firstLaunch) / (1000 * 60 * 60 * 24));
        int launches = AppPreferences.getLaunchCount(H());

        // Any one failing condition stops here; for example, 12 launches over 4 days does not
        // start the hint.
        if (userHasRated || days < minDays || launches < minLaunches) {
            return;
        }

        // Shake the rate image repeatedly while the fragment is attached
        final Handler handler = new Handler();
        // First shake after 1000 ms, then the runnable reposts itself every 2000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Context context = H();
                // A null context ends the loop, because the runnable returns without reposting.
                if (context == null) {
                    return;
                }
                Animation shake
                        = AnimationUtils.loadAnimation(context, R.anim.shake);
                rateImage.startAnimation(shake);

                handler.postDelayed(this, 2000);
            }
        }, 1000);
    }

    @Override
    public void Y0() {
        super.Y0();
        // The buttons are invisible only after a navigation click hid them; then they are flipped
        // back with a default transition on the container.
        if (tasksButton.getVisibility() == View.INVISIBLE) {
            TransitionManager.beginDelayedTransition(menuButtons);
            toggleVisibility(tasksButton, doneButton, settingsButton,
                    rateButton, randomButton, aboutButton);
        }
    }

    @Override
    public void onClick(final View v) {
        // Navigation is not done on the click itself. It runs from onTransitionEnd, which also
        // re-enables the menu. onTransitionStart disables the menu, so buttons cannot be pressed
        // while the 500 ms set runs. The clicked view is the target of the first item in the set.
        TransitionSet transitionSet = new TransitionSet();
        // The anticipate interpolator makes the clicked button pull back slightly before it slides
        // left.
        Transition clickedSlide = new Slide(Gravity.LEFT)
                .setInterpolator(new AnticipateInterpolator()).addTarget(v);
        transitionSet.addTransition(clickedSlide);
        // This slide has no target, so it applies to every view in the container that changes
        // visibility.
        Transition otherSlide = new Slide(Gravity.LEFT);
        transitionSet.addTransition(otherSlide);
        transitionSet.setDuration(500);
        transitionSet.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                setMenuEnabled(true);
                onMenuItemClickHandler(v);
            }

            @Override
            public void onTransitionStart(Transition transition) {
                setMenuEnabled(false);
            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
        // Both slides start at once rather than one after the other.
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);
        TransitionManager.beginDelayedTransition(menuButtons, transitionSet);
        // The transition animates the visibility flip made right after beginDelayedTransition; all
        // six buttons become invisible.
        toggleVisibility(tasksButton, doneButton, settingsButton,
                rateButton, randomButton, aboutButton);
    }

    private void showAboutDialog() {
        LayoutInflater factory = LayoutInflater.from(H());
        final View dialogView = factory.inflate(R.layout.dialog_about, null);

        dialogView.findViewById(R.id.instagram_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logInstagramClicked();

                // The toast appears when the helper reports that the link was not opened.
                if (!ExternalLinks.openInstagram(G1())) {
                    Toast.makeText(H(), R.string.instagram_error, Toast.LENGTH_LONG).show();
                }
            }
        });
        dialogView.findViewById(R.id.text_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logPolicyClicked();

                if (!ExternalLinks.openPrivacyPolicy(G1())) {
                    Toast.makeText(H(), R.string.browser_error, Toast.LENGTH_LONG).show();
                }
            }
        });


        final AlertDialog dialog = new AlertDialog.Builder(H())
                .setView(dialogView).create();
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Flips each view between VISIBLE and INVISIBLE; a view that is GONE becomes VISIBLE.
     */
    private static void toggleVisibility(View... views) {
        for (View v : views) {
            v.setVisibility(v.getVisibility() == View.VISIBLE
                    ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Tasks and random also pass logoImage along; any other view id falls to default and does
     * nothing.
     */
    private void onMenuItemClickHandler(View v) {
        switch (v.getId()) {
            case R.id.menu_done:
                ShareNavigator.openDone(P());
                AnalyticsTracker.getInstance().logDoneClicked();
                break;
            case R.id.menu_tasks:
                ShareNavigator.openTasks(P(), logoImage);
                break;
            case R.id.menu_random:
                ShareNavigator.openRandom(P(), logoImage);
                AnalyticsTracker.getInstance().logRandomClicked();
                break;
            case R.id.menu_settings:
                ShareNavigator.openSettings(P());
                AnalyticsTracker.getInstance().logSettingsClicked();
                break;
            default:
                return;
        }
    }

    /**
     * Covers the five main buttons; the about button's enabled state is not changed here.
     */
    private void setMenuEnabled(boolean enabled) {
        tasksButton.setEnabled(enabled);
        doneButton.setEnabled(enabled);
        settingsButton.setEnabled(enabled);
        rateButton.setEnabled(enabled);
        randomButton.setEnabled(enabled);
    }

}
