/*
 * Static helpers shared by the Robolectric tests: they open the editor with a photo, run the main
 * looper, answer permission requests, register apps that answer intents, and make, write and
 * compare bitmaps. Work posted to the main looper runs only when idle, idleFor or idleUntil is
 * called, so tests call one of them before reading views. openEditor hands the photo over through
 * the static HomeActivity.selectedBitmap. newTestDevice clears state that outlives a single test.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Helpers shared by the tests.
 */
final class TestSupport {

    static final int PHOTO_COLOR = Color.rgb(100, 120, 140);

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Each test gets new storage folders, while FileProvider keeps the folders it first read in a
     * static cache, and the host's activity check outlives a test: both are cleared here.
     */
    static void newTestDevice() {
        // Reads FileProvider's private static field sCache by name through reflection, then
        // empties the map.
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(
                androidx.core.content.FileProvider.class, "sCache").clear();
        // With the check off, starting an activity that no installed activity answers no longer
        // fails.
        shadowOf(app()).checkActivities(false);
    }

    static void idle() {
        // Runs every task that is already due on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(Duration duration) {
        // Moves the looper clock forward, running delayed tasks as they fall due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper until the condition holds, for background work such as downloads. */
    static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The 10-second wall-clock cap ends the wait silently, so callers must assert the
        // condition afterwards.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Sleeping lets background threads make progress, and idle() then runs what they
            // posted to the main thread.
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Answers the activity's pending permission request as the system does, through its activity
     * result, granting (and then holding) or denying every permission asked for.
     */
    static void answerPermissions(Activity activity, boolean granted) {
        // Each call removes the next queued start-for-result, so starts queued ahead of the
        // permission request are skipped. A request must be pending.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        while (!request.hasExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) {
            request = shadowOf(activity).getNextStartedActivityForResult().intent;
        }
        // The request also sits in the plain started-activity queue, which is drained up to and
        // including it.
        while (!shadowOf(activity).getNextStartedActivity().hasExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) {
            // Activities started before the request stay behind it.
        }
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        // Every permission asked for gets the same answer.
        java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            // Granted permissions are recorded on the application, so later permission checks
            // report them as held; a denial records nothing.
            shadowOf(app()).grantPermissions(names);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Installs on the host an app whose activity answers the filter. */
    static void installApp(ComponentName activity, IntentFilter filter) {
        // Implicit activity intents resolve only against filters with CATEGORY_DEFAULT. The
        // caller's filter object is changed.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    static Bitmap solid(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static File writeJpeg(Bitmap bitmap, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy even at quality 100, so the decoded file may differ slightly from the
            // bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** The editor as FramesActivity or ThemeActivity opens it, with the photo Home hands over. */
    static MainActivity openEditor(int pos, boolean fromFrames, Bitmap photo) {
        // Every call replaces the static photo that the editor reads.
        HomeActivity.selectedBitmap = photo;
        Intent intent = new Intent(app(), MainActivity.class).putExtra("pos", pos).putExtra("isFrames", fromFrames);
        // setup() takes the activity through create, start, resume and becoming visible before it
        // is returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The frame file the app downloads for that position, copied from the frame server's folder. */
    static File downloadedFrame(int pos, boolean present) throws IOException {
        File file = new File(android.os.Environment.getExternalStorageDirectory(),
                "Android/data/" + app().getPackageName() + "/Download/cnpf" + pos + ".png");
        if (present) {
            file.getParentFile().mkdirs();
            // The source path is relative to the working directory, and Files.copy throws if the
            // target already exists.
            java.nio.file.Files.copy(new File("stubs/frames/cnpf" + pos + ".png").toPath(), file.toPath());
        }
        // The file is returned even when absent, so a test can check that it is missing or that it
        // appears later.
        return file;
    }

    static Bitmap shownBitmap(ImageView view) {
        // The view's drawable must be a BitmapDrawable, or the cast throws.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static boolean shows(ImageView view, int drawableId) {
        return shownBitmap(view).sameAs(BitmapFactory.decodeResource(view.getResources(), drawableId));
    }

    static boolean showsFile(ImageView view, File file) {
        return shownBitmap(view).sameAs(BitmapFactory.decodeFile(file.getPath()));
    }

    static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Null when nothing was started; the intent must name a component.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The first view of the given type in a view tree, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and in child order, with the root itself checked first.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
