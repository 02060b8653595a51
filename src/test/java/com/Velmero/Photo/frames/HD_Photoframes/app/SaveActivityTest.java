/*
 * Opens SaveActivity on a saved 30x20 green JPEG passed by path in the "ss" extra, then taps each
 * button and checks the started intent, the toast or the bitmap HostWallpaper kept. installOnly
 * decides which apps the device has, so a button can be tried with and without a handler.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import static com.Velmero.Photo.frames.HD_Photoframes.app.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    private File saved;
    private SaveActivity screen;

    @Before
    public void openSavedImage() throws Exception {
        newTestDevice();
        // Same folder the editor's save writes to.
        saved = writeJpeg(solid(Color.GREEN, 30, 20),
                new File(app().getExternalFilesDir(null), "NewFlowerFrameshotoFrames/1.jpeg"));
        screen = Robolectric.buildActivity(SaveActivity.class,
                new Intent(app(), SaveActivity.class).putExtra("ss", saved.getPath())).setup().get();
    }

    /** Lets the host refuse intents no installed app answers, and installs one for the filter. */
    private static void installOnly(String pkg, IntentFilter filter) {
        // With checkActivities on, starting an intent nothing resolves throws
        // ActivityNotFoundException, which the screen must handle; a null pkg installs nothing,
        // and earlier installs stay.
        shadowOf(app()).checkActivities(true);
        if (pkg != null) {
            installApp(new ComponentName(pkg, pkg + ".Main"), filter);
        }
    }

    @Test
    public void showsTheSavedImageAndHomeFinishes() {
        // Width 30 shows the saved file was decoded; R.id.facebook then starts HomeActivity and
        // finishes the screen.
        assertEquals(30, shownBitmap((ImageView) screen.findViewById(R.id.image)).getWidth());
        screen.findViewById(R.id.facebook).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareOffersTheImageThroughTheProvider() {
        screen.findViewById(R.id.insta).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The stream inside the chooser's wrapped intent must be a content URI of the app's
        // provider, not a file path.
        Uri image = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertEquals("com.Velmero.Photo.frames.HD_Photoframes.app.provider", image.getAuthority());
    }

    @Test
    public void whatsappGetsTheImageOrIsReportedMissing() throws Exception {
        // With nothing installed the button must toast; once a package handling ACTION_SEND for
        // image/jpeg exists, the intent must target it, carry the stream and grant read access to
        // the URI.
        installOnly(null, null);
        screen.findViewById(R.id.whatsapp).performClick();
        assertEquals("Whatsapp does not Exist.", ShadowToast.getTextOfLatestToast());

        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("image/jpeg");
        installOnly("com.whatsapp", send);
        screen.findViewById(R.id.whatsapp).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void wallpaperIsSetFromTheImage() {
        // HostWallpaper's kept bitmap has width 30, matching the saved image.
        screen.findViewById(R.id.twitter).performClick();
        assertEquals("Wallpaper Set successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(30, HostWallpaper.wallpaper.getWidth());
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebPage() {
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        // With only a browser for https the web store page opens; once a market handler is added
        // beside it, the market URI must win.
        installOnly("com.example.browser", web);
        screen.findViewById(R.id.sharImg).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + screen.getPackageName(),
                shadowOf(screen).getNextStartedActivity().getDataString());

        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        installOnly("com.example.store", market);
        screen.findViewById(R.id.sharImg).performClick();
        assertEquals("market://details?id=" + screen.getPackageName(),
                shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
