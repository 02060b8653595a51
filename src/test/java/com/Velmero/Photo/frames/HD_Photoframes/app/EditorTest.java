/*
 * Drives MainActivity through Robolectric by clicking its views, feeding activity results and
 * permission answers, and reading back the latest toast, dialog and started activity. Each test
 * builds the editor with openEditor and checks the photo view R.id.one1, the R.id.fg view, the
 * R.id.rl view and the static selectedBitmap. The helpers pickFromGallery, deniedThenAskedAgain
 * and touch chain the steps a user takes, so each test reads as one ordered flow of clicks.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import static com.Velmero.Photo.frames.HD_Photoframes.app.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Several tests read only the latest toast, dialog or started activity, so each test must
     * begin from the state newTestDevice sets up.
     */
    @Before
    public void newDevice() {
        newTestDevice();
    }

    @Test
    public void opensWithTheBundledOrDownloadedFrame() throws Exception {
        // Position 3 with nothing on disk must show the bundled R.drawable.d.
        MainActivity editor = openEditor(3, true, null);
        assertTrue(shows((ImageView) editor.findViewById(R.id.fg), R.drawable.d));

        // Once downloadedFrame has put frame 12 on disk, a fresh editor must show that file
        // instead of a drawable.
        File frame = downloadedFrame(12, true);
        editor = openEditor(12, true, null);
        assertTrue(showsFile((ImageView) editor.findViewById(R.id.fg), frame));
    }

    /**
     * Taps the gallery button of the picker dialog and returns the chooser the editor started for
     * result with request code 1, so the caller can answer it with receiveResult. The storage
     * permission must already be granted, or a permission request comes instead of the chooser.
     */
    private Intent pickFromGallery(MainActivity editor) {
        editor.findViewById(R.id.gallerybtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        return pick.intent;
    }

    @Test
    public void galleryPickPutsThePhotoOnTheCanvas() throws Exception {
        // Granting storage first lets the gallery button go straight to the chooser.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity editor = openEditor(0, false, null);
        Intent pick = pickFromGallery(editor);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("Please select Image", ShadowToast.getTextOfLatestToast());

        // A real 40x30 red JPEG gives the OK result a file URI the editor can decode.
        File photo = writeJpeg(solid(Color.RED, 40, 30), new File(editor.getCacheDir(), "photo.jpg"));
        pick = pickFromGallery(editor);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals("Picture selected", ShadowToast.getTextOfLatestToast());
        // assertSame: the photo view holds the very bitmap stored in MainActivity.selectedBitmap.
        assertSame(MainActivity.selectedBitmap, shownBitmap((ImageView) editor.findViewById(R.id.one1)));
    }

    /**
     * Taps a picker button without the permission, denies the request, then accepts the rationale
     * alert, whose positive button must issue a new PermissionsRequest with the same code; that
     * one is granted. The picker dialog stays usable, so the caller reuses it for the next button.
     */
    private static void deniedThenAskedAgain(MainActivity editor, Dialog picker, int button, int code) {
        picker.findViewById(button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        answerPermissions(editor, false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The second request may be posted rather than made inside the click, so the looper is
        // drained before reading it.
        idle();
        ShadowActivity.PermissionsRequest again = shadowOf(editor).getLastRequestedPermission();
        assertNotSame(request, again);
        assertEquals(code, again.requestCode);
        answerPermissions(editor, true);
    }

    @Test
    public void deniedPermissionsShowTheRationaleThatAsksAgain() {
        MainActivity editor = openEditor(0, false, null);
        editor.findViewById(R.id.gallerybtn).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Gallery asks with code 654 and, once granted, starts the chooser with code 1; the camera
        // button on the same picker then asks with 321.
        deniedThenAskedAgain(editor, picker, R.id.btn_gallery, 654);
        assertEquals(1, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        deniedThenAskedAgain(editor, picker, R.id.btn_camera, 321);
    }

    @Test
    public void cameraPhotoIsWrittenThroughTheProviderAndShown() throws Exception {
        // A camera app installed for ACTION_IMAGE_CAPTURE lets the capture intent resolve and
        // start for result with request code 0.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        installApp(camera, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        MainActivity editor = openEditor(0, false, null);
        editor.findViewById(R.id.gallerybtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();

        ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(0, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.Velmero.Photo.frames.HD_Photoframes.app.provider", output.getAuthority());
        // The test acts as the camera: it writes a 60x50 blue JPEG to the file under Pictures
        // named by the URI's last segment, then returns RESULT_OK with null data, so width 60
        // proves the editor read that file.
        writeJpeg(solid(Color.BLUE, 60, 50), new File(editor.getExternalFilesDir("Pictures"), output.getLastPathSegment()));
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(60, shownBitmap((ImageView) editor.findViewById(R.id.one1)).getWidth());
        assertEquals("Picture selected", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds one event from x,y pairs: four values give pointers 0 and 1 at (xy[0],xy[1]) and
     * (xy[2],xy[3]); an odd trailing value is dropped by the integer division.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void thePhotoIsDraggedPinchedAndTwisted() {
        ImageView photo = openEditor(0, false, solid(Color.GRAY, 100, 100)).findViewById(R.id.one1);
        float[] values = new float[9];
        // A one-finger drag from (100,100) to (130,90) must translate by (30,-10).
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 90));
        photo.getImageMatrix().getValues(values);
        assertEquals(30f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(-10f, values[Matrix.MTRANS_Y], 0.01f);

        // ACTION_POINTER_DOWN with index 1 shifted in marks the second finger going down; the
        // fingers start 100 apart on a horizontal line.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        photo.dispatchTouchEvent(touch(pointerDown, 100, 100, 200, 100));
        // Moving them to 50 and 250 doubles the distance to 200 at the same angle, so scale 2 and
        // skew 0.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        photo.getImageMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
        assertEquals(0f, values[Matrix.MSKEW_X], 0.01f);

        // Turning the pair vertical keeps distance 200 but rotates 90 degrees: scale becomes 2·cos
        // 90 = 0 and skew 2·sin 90 in size, checked without sign since it depends on the turn's
        // direction.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 0, 150, 200));
        photo.getImageMatrix().getValues(values);
        assertEquals(0f, values[Matrix.MSCALE_X], 0.01f);
        assertEquals(2f, Math.abs(values[Matrix.MSKEW_X]), 0.01f);
    }

    @Test
    public void framesDialogReplacesTheOverlay() throws Exception {
        MainActivity editor = openEditor(0, false, solid(Color.GRAY, 100, 100));
        ImageView overlay = editor.findViewById(R.id.fg);
        editor.findViewById(R.id.loadframes).performClick();
        Dialog frames = ShadowDialog.getLatestDialog();
        // Before frame 12 is on disk the image13 thumbnail shows m1; tapping image3 must close the
        // dialog and put R.drawable.c on R.id.fg.
        assertTrue(shows((ImageView) frames.findViewById(R.id.image13), R.drawable.m1));
        frames.findViewById(R.id.image3).performClick();
        assertFalse(frames.isShowing());
        assertTrue(shows(overlay, R.drawable.c));

        // The dialog is rebuilt on each click, so after the download image13 shows m2 and tapping
        // it shows the file.
        File frame = downloadedFrame(12, true);
        editor.findViewById(R.id.loadframes).performClick();
        frames = ShadowDialog.getLatestDialog();
        assertTrue(shows((ImageView) frames.findViewById(R.id.image13), R.drawable.m2));
        frames.findViewById(R.id.image13).performClick();
        assertTrue(showsFile(overlay, frame));

        editor.findViewById(R.id.loadframes).performClick();
        frames = ShadowDialog.getLatestDialog();
        frames.findViewById(R.id.frames_close).performClick();
        assertFalse(frames.isShowing());
    }

    @Test
    public void toolsWithoutAPhotoAskForOne() {
        MainActivity editor = openEditor(0, false, null);
        // Toasts are reset before each click so every tool is judged by its own toast; afterwards
        // no dialog was shown and nothing started.
        for (int tool : new int[]{R.id.loadframes, R.id.loadeffects, R.id.stickerbtn, R.id.textbtn, R.id.savebtn}) {
            ShadowToast.reset();
            editor.findViewById(tool).performClick();
            assertEquals("Please Select Image", ShadowToast.getTextOfLatestToast());
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void saveWritesTheCanvasAndOpensTheSaveScreen() throws Exception {
        Bitmap photo = solid(Color.GRAY, 100, 100);
        MainActivity editor = openEditor(0, false, photo);
        editor.findViewById(R.id.savebtn).performClick();
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        // Exactly one file must land in this folder, and SaveActivity must receive its path in the
        // "ss" extra while HomeActivity.selectedBitmap is cleared.
        File[] saved = new File(editor.getExternalFilesDir(null), "NewFlowerFrameshotoFrames").listFiles();
        assertEquals(1, saved.length);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(saved[0].getPath(), next.getStringExtra("ss"));
        assertNull(HomeActivity.selectedBitmap);

        View canvas = editor.findViewById(R.id.rl);
        // The JPEG matches the R.id.rl view's size, and that view drew the photo instance first,
        // then a bitmap identical to R.drawable.a.
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(canvas.getWidth(), jpeg.getWidth());
        assertEquals(canvas.getHeight(), jpeg.getHeight());
        DrawnCanvas captured = DrawnCanvas.of(canvas);
        assertSame(photo, captured.bitmaps.get(0));
        assertTrue(captured.bitmaps.get(1).sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.a)));

        File folder = saved[0].getParentFile();
        // A plain file now sits at the folder's path, so the next save must fail; the && chain
        // fails the assertion if any step fails.
        assertTrue(saved[0].delete() && folder.delete() && folder.createNewFile());
        editor.findViewById(R.id.savebtn).performClick();
        assertEquals("Image Not Saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    /**
     * Passes when red, green and blue each differ by less than 24, ignoring alpha: expected
     * rgb(100,120,140) accepts rgb(110,120,140) but not rgb(124,120,140).
     */
    static void assertClose(int expected, int actual) {
        assertTrue(String.format("%08x vs %08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 24
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    @Test
    public void cancelClosesThePanelThenGoesBackToFramesThenHome() {
        MainActivity editor = openEditor(0, true, solid(Color.GRAY, 100, 100));
        editor.findViewById(R.id.loadeffects).performClick();
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.recycler_view).getVisibility());
        // With the strip open, the first cancel only hides it; the second starts FramesActivity
        // and the third HomeActivity.
        editor.findViewById(R.id.cancel_main).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.recycler_view).getVisibility());
        assertNull(shadowOf(editor).getNextStartedActivity());
        editor.findViewById(R.id.cancel_main).performClick();
        assertEquals(FramesActivity.class.getName(), nextStarted(editor));
        editor.findViewById(R.id.cancel_main).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(editor));
    }

    @Test
    public void backClosesTheFramesDialogThenGoesHome() {
        MainActivity editor = openEditor(0, false, solid(Color.GRAY, 100, 100));
        editor.findViewById(R.id.loadframes).performClick();
        Dialog frames = ShadowDialog.getLatestDialog();
        // The first back only dismisses the frames dialog; the second starts HomeActivity.
        editor.onBackPressed();
        assertFalse(frames.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());
        editor.onBackPressed();
        assertEquals(HomeActivity.class.getName(), nextStarted(editor));
    }
}
