/*
 * Robolectric tests of the themes screen, the saved-creations grid and the single-picture viewer.
 * Each test starts from newTestDevice with external storage mounted. It writes solid JPEGs of a
 * chosen width into the creations folder under the app's external files directory and opens
 * screens with Robolectric. The width acts as a tag: reading the width of a shown or set bitmap
 * tells which file reached it. Share, delete and set actions are driven through their alert
 * dialogs with answer. Outcomes are read from started intents, toasts and the files on disk.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import static com.Velmero.Photo.frames.HD_Photoframes.app.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.view.SubMenu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ShareActionProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    /**
     * Theme thumbnails in order; the k-th must send k as the "pos" extra.
     */
    private static final int[] THUMBNAILS = {R.id.image1, R.id.image2, R.id.image3, R.id.image4,
            R.id.image5, R.id.image6, R.id.image7, R.id.image8};

    @Before
    public void mountedStorage() {
        // Fresh device state before every test, with external storage reported as mounted.
        newTestDevice();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static File creation(String name, int width) throws Exception {
        // Always 20 pixels high; only the width varies, so it identifies the file later. The
        // folder path must match the one the screens list from.
        return writeJpeg(solid(Color.YELLOW, width, 20),
                new File(app().getExternalFilesDir(null), "NewFlowerFrameshotoFrames/" + name));
    }

    private static ViewActivity openCreations() {
        return Robolectric.buildActivity(ViewActivity.class).setup().get();
    }

    private static Uri sharedImage(android.app.Activity activity) {
        // Sharing goes through a chooser. The inner send intent and its EXTRA_STREAM URI are
        // unwrapped from it. This fails if the next started activity is not a chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private static void answer(int button) {
        // Presses a button on the newest alert dialog. Idling then lets the handler's follow-up
        // work finish before the next assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void themesHaveARedBarWithUpToHomeAndOpenTheEditorWithTheirFrame() {
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ActionBar bar = themes.getSupportActionBar();
        // The mask compares only the home-as-up bit and ignores the other display options.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        View barView = themes.findViewById(androidx.appcompat.R.id.action_bar_container);
        // The action bar is drawn into a bitmap, and one pixel mid-width on its second row must
        // equal the expected bar colour.
        Bitmap drawn = Bitmap.createBitmap(barView.getWidth(), barView.getHeight(), Bitmap.Config.ARGB_8888);
        barView.draw(new Canvas(drawn));
        assertEquals(Color.parseColor("#ee0000"), drawn.getPixel(barView.getWidth() / 2, 1));

        // Each click's intent is taken at once, so the k-th intent belongs to the k-th thumbnail.
        for (int k = 0; k < THUMBNAILS.length; k++) {
            themes.findViewById(THUMBNAILS[k]).performClick();
            assertEquals(k, shadowOf(themes).getNextStartedActivity().getIntExtra("pos", -1));
        }
        // The last theme's intent is fed to the editor, whose fg view must then show that theme's
        // frame drawable.
        themes.findViewById(R.id.image8).performClick();
        MainActivity editor = Robolectric.buildActivity(MainActivity.class,
                shadowOf(themes).getNextStartedActivity()).setup().get();
        assertTrue(shows((ImageView) editor.findViewById(R.id.fg), R.drawable.h));

        assertEquals(HomeActivity.class.getName(), themes.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void theMenuSharesTheStoreLinkAndOpensAboutAndLike() throws Exception {
        // A target accepting text/plain sends is installed first, so the share provider lists it
        // at index 0.
        ComponentName target = new ComponentName("com.example.chat", "com.example.chat.Share");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        installApp(target, send);
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // Runs pending work from the activity's start before the share provider is read.
        idle();
        // Read from a private field named shareProvider, so renaming that field breaks this test.
        ShareActionProvider share = ReflectionHelpers.getField(themes, "shareProvider");
        MenuBuilder menu = new MenuBuilder(themes);
        SubMenu targets = menu.addSubMenu("Share");
        // The provider fills a plain MenuBuilder sub-menu. Performing its first item starts the
        // send to the installed target.
        share.onPrepareSubMenu(targets);
        menu.performItemAction(targets.getItem(0), 0);
        Intent shared = shadowOf(themes).getNextStartedActivity();
        assertEquals(target, shared.getComponent());
        // Only the end of the shared text is checked, so any lead-in text may come before the
        // store address.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "https://play.google.com/store/apps/details?id=com.Velmero.Photo.frames.HD_Photoframes.app"));

        // About and like each start a view intent; only the data string is compared.
        shadowOf(themes).clickMenuItem(R.id.aboutus);
        assertEquals("http://www.developer.example", shadowOf(themes).getNextStartedActivity().getDataString());
        shadowOf(themes).clickMenuItem(R.id.likeus);
        assertEquals("https://www.facebook.com/ExampleDeveloper", shadowOf(themes).getNextStartedActivity().getDataString());
    }

    @Test
    public void myCreationsListsEverySavedPictureOrSaysThereIsNone() throws Exception {
        // With an empty folder, the grid screen reports by toast that there are no creations.
        openCreations();
        assertEquals("No Creations found.", ShadowToast.getTextOfLatestToast());

        creation("1.jpeg", 30);
        creation("2.jpeg", 40);
        ViewActivity creations = openCreations();
        GridView grid = creations.findViewById(R.id.gridview);
        // Two files give two grid cells; their order is not checked.
        assertEquals(2, grid.getAdapter().getCount());
        // Back from the grid must start Home, not only finish.
        creations.onBackPressed();
        assertEquals(HomeActivity.class.getName(), nextStarted(creations));
    }

    @Test
    public void aCellSharesDeletesAndSetsItsPicture() throws Exception {
        File first = creation("1.jpeg", 30);
        ViewActivity creations = openCreations();
        GridView grid = creations.findViewById(R.id.gridview);
        // The cell is built straight from the adapter, so its buttons can be clicked without
        // laying out the grid.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(30, shownBitmap((ImageView) cell.findViewById(R.id.image)).getWidth());

        cell.findViewById(R.id.sharebutton).performClick();
        // Sharing from a cell hands over a content URI under the app's provider authority, not a
        // file path.
        assertEquals("com.Velmero.Photo.frames.HD_Photoframes.app.provider", sharedImage(creations).getAuthority());

        cell.findViewById(R.id.setbutton).performClick();
        // Confirming the set dialog makes the picture the wallpaper. A wallpaper width of 30 shows
        // that the cell's file was the one used.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(30, HostWallpaper.wallpaper.getWidth());

        cell.findViewById(R.id.deletebutton).performClick();
        // Negative on the delete dialog keeps the file. Positive removes it and restarts the grid,
        // whose new instance lists nothing.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(first.exists());
        cell.findViewById(R.id.deletebutton).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(first.exists());
        ViewActivity relisted = Robolectric.buildActivity(ViewActivity.class,
                shadowOf(creations).getNextStartedActivity()).setup().get();
        assertEquals(0, ((GridView) relisted.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void aTappedCellOpensTheViewerWhichSharesDeletesAndSetsIt() throws Exception {
        creation("1.jpeg", 30);
        creation("2.jpeg", 40);
        ViewActivity creations = openCreations();
        GridView grid = creations.findViewById(R.id.gridview);
        // Clicks position 1. The listing order is not fixed, so the test reads the path the intent
        // carries and expects width 30 for 1.jpeg, otherwise 40.
        grid.performItemClick(null, 1, 1);
        Intent opened = shadowOf(creations).getNextStartedActivity();
        assertEquals(ViewImage.class.getName(), opened.getComponent().getClassName());
        // Element 1 of the "filepath" array is the clicked position's file.
        File shown = new File(opened.getStringArrayExtra("filepath")[1]);
        ViewImage viewer = Robolectric.buildActivity(ViewImage.class, opened).setup().get();
        int width = shownBitmap((ImageView) viewer.findViewById(R.id.full_image_view)).getWidth();
        assertEquals(shown.getName().equals("1.jpeg") ? 30 : 40, width);

        viewer.findViewById(R.id.sharebutton).performClick();
        // The shared URI's last segment must be the shown file's name.
        assertEquals(shown.getName(), sharedImage(viewer).getLastPathSegment());

        viewer.findViewById(R.id.setbutton).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(width, HostWallpaper.wallpaper.getWidth());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        // Setting the wallpaper and deleting both lead back to the grid screen.
        assertEquals(ViewActivity.class.getName(), nextStarted(viewer));

        viewer.findViewById(R.id.deletebutton).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(shown.exists());
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(ViewActivity.class.getName(), nextStarted(viewer));
    }
}
