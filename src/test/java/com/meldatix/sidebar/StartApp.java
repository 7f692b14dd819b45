/*
 * Launches the app's launcher activity under Robolectric the way a user would, then prints a text
 * picture of the result instead of asserting anything. The output covers the app name, the screen
 * title, the visible plain buttons, the settings fragment's preference tree, the activities the
 * launch started and the overlay windows that were added. The launcher class is read from the
 * package's launch intent rather than named in the code. The main looper is drained before
 * anything is read, so posted work has already run. printButtons and printPreferences each walk
 * their tree depth first.
 */
package com.meldatix.sidebar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start command: opens the app in its host as a user does and prints what the screen shows.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The application Robolectric built for this test; the later casts to App rely on it being
        // an App.
        Context app = RuntimeEnvironment.getApplication();
        // The user has allowed the app to draw over other apps.
        ShadowSettings.setCanDrawOverlays(true);
        // The launch intent comes from the manifest's launcher entry, and its component names the
        // activity class, which is loaded by name.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName returns Class<?>, so this cast is the unchecked one covered by the
        // method's suppression.
        Class<? extends Activity> launcher = (Class<? extends Activity>)
                Class.forName(launch.getComponent().getClassName());
        // setup() drives the activity through create, start, postCreate, resume and visible before
        // get() hands it back.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs whatever the activity posted during setup, so the screen and windows are complete
        // before they are printed.
        ShadowLooper.idleMainLooper();

        System.out.println("App: " + app.getClass().getName() + " (" + app.getString(R.string.app_name) + ")");
        System.out.println("Screen: " + launcher.getSimpleName() + ", title \"" + activity.getTitle() + "\"");
        // Starting at the decor view finds buttons anywhere in the window, not only inside the
        // content layout.
        printButtons(activity.getWindow().getDecorView());
        // The launcher screen must host a PreferenceFragment under this id; the cast and
        // getPreferenceScreen below depend on it.
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(R.id.activity_settings_fragment);
        printPreferences(settings.getPreferenceScreen(), "  ");
        System.out.println("Started activities: ");
        Intent started;
        // Each call pops one recorded start intent and returns null once none remain, so the loop
        // prints and drains them all.
        while ((started = shadowOf((android.app.Application) app).getNextStartedActivity()) != null) {
            System.out.println("  " + started.getComponent());
        }
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The header ends in "none" only when isDrawerAttached is false; otherwise the window
        // lines below follow it.
        System.out.println("Overlay windows: " + (((App) app).isDrawerAttached() ? "" : "none"));
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            // Only system-alert windows count as overlays here, so the activity's own window and
            // any other type are skipped.
            if (params.type != WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) {
                continue;
            }
            // The window whose view is App.drawerView is called drawer; every other system-alert
            // window is printed as edge strip.
            String name = view == ((App) app).drawerView ? "drawer" : "edge strip";
            System.out.println("  " + name + ": x " + params.x + ", y " + params.y
                    + ", width " + params.width + ", height " + params.height);
        }
    }

    private static void printButtons(View view) {
        // CompoundButton extends Button, so check boxes and switches are excluded, leaving plain
        // buttons. isShown also requires every ancestor to be visible.
        if (view instanceof Button && !(view instanceof CompoundButton) && view.isShown()) {
            System.out.println("Button: " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void printPreferences(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            // Prints the title alone, or "title: summary" when a summary exists. Top-level items
            // get two spaces and each nested group adds two more.
            System.out.println(indent + preference.getTitle()
                    + (preference.getSummary() == null ? "" : ": " + preference.getSummary()));
            if (preference instanceof PreferenceGroup) {
                printPreferences((PreferenceGroup) preference, indent + "  ");
            }
        }
    }
}
