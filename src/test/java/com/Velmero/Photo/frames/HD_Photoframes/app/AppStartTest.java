/*
 * Robolectric tests of start-up. launch() finds the launcher through the package manager, builds
 * it and casts it to Splash. The tests then drive its first-run and returning-run branches, which
 * hinge on the "isfirst" preference. Time is advanced with TestSupport.idleFor, so the delayed
 * move to Home is checked on both sides of four seconds. The last two tests click the terms and
 * privacy links and Home's three buttons, and compare the loaded page or the started component.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app as a user opens it: the launcher activity, then Home. Prints the screens it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Splash launch() throws Exception {
        // Uses the same launch intent a launcher would. If the manifest names a different launcher
        // activity, the cast to Splash fails.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() runs the full create, start and resume sequence, so the activity is on screen
        // before any clock is advanced.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        return (Splash) activity;
    }

    private void assertHomeAfterFourSeconds(Splash splash) {
        // At 3.9 s nothing may have started yet; at 4.1 s Home must have. The 200 ms step brackets
        // the four-second delay. peek leaves the intent queued, while get removes it.
        TestSupport.idleFor(Duration.ofMillis(3900));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        TestSupport.idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Building Home from the captured intent shows that the intent can actually open it.
        System.out.println("Screen: " + Robolectric.buildActivity(HomeActivity.class, next).setup()
                .get().getClass().getSimpleName());
    }

    @Test
    public void firstRunWaitsForTheButtonThenOpensHome() throws Exception {
        Splash splash = launch();
        // First run, with no preference stored: the button and both links show, and ten idle
        // seconds start nothing until the button is pressed.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.letsgo).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.terms_and_conditions).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.privacy).getVisibility());
        TestSupport.idleFor(Duration.ofSeconds(10));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());

        splash.findViewById(R.id.letsgo).performClick();
        // The click stores isfirst as false, the same value the returning-run test writes up
        // front.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("isfirst", true));
        assertEquals(View.GONE, splash.findViewById(R.id.letsgo).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.terms_and_conditions).getVisibility());
        // The button and terms link hide and the progress view shows. Once Home has started, the
        // progress view must be gone.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.avi).getVisibility());
        assertHomeAfterFourSeconds(splash);
        assertEquals(View.GONE, splash.findViewById(R.id.avi).getVisibility());
    }

    @Test
    public void returningRunHidesTheControlsAndOpensHome() throws Exception {
        // commit rather than apply, so the value is written before launch reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isfirst", false).commit();
        Splash splash = launch();
        // Returning run: the controls are hidden at once, and Home follows on the same four-second
        // schedule with no click.
        assertEquals(View.GONE, splash.findViewById(R.id.letsgo).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.privacy).getVisibility());
        assertHomeAfterFourSeconds(splash);
    }

    @Test
    public void termsAndPrivacyOpenClosableWebDialogs() throws Exception {
        Splash splash = launch();
        String[][] links = {{"Terms and Conditions", "http://static.example/moreapps/terms-and-conditions.html"},
                {"Privacy Policy", "http://static.example/moreapps/privacy-policy.html"}};
        int[] views = {R.id.terms_and_conditions, R.id.privacy};
        // Runs the same checks for both links. Each click opens a dialog whose title and WebView
        // page are read. The positive button then closes it, and idling processes the dismissal.
        for (int i = 0; i < 2; i++) {
            splash.findViewById(views[i]).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            assertEquals(links[i][0], title.getText().toString());
            WebView webView = TestSupport.find(dialog.getWindow().getDecorView(), WebView.class);
            assertEquals(links[i][1], shadowOf(webView).getLastLoadedUrl());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestSupport.idle();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void homeOpensFramesThemesAndCreations() {
        // Each click is checked at once by taking the next started intent, so the three results
        // cannot be confused.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] buttons = {R.id.framesbtn, R.id.themesbtn, R.id.creationsbtn};
        Class<?>[] screens = {FramesActivity.class, ThemeActivity.class, ViewActivity.class};
        for (int i = 0; i < 3; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
