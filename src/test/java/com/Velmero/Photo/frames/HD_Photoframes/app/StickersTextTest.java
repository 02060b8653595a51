/*
 * Robolectric tests that drive the editor's sticker and text tools through real clicks and touch
 * events dispatched into the window. addSticker and addText each open their dialog, make a choice,
 * confirm it, and return the view the choice added to the canvas. The tests then drag, resize and
 * turn a sticker, check the text's colour and minimum size, and check what the canvas draws once
 * saved. Each helper calls idle() after opening a dialog and after acting, so posted layout and
 * dismissal work has run before any view is read. MainActivity.overlayItems is static state the
 * helpers read, and openEditor sets HomeActivity.selectedBitmap.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import static com.Velmero.Photo.frames.HD_Photoframes.app.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StickersTextTest {

    /**
     * Adapter positions count from 0, so the first test expects this position to show
     * R.drawable.sticker7.
     */
    private static final int STICKER = 6;

    /** A finger on the screen at (x, y), through the window as a user's touch arrives. */
    private static void touch(Activity activity, int action, float x, float y) {
        // The event goes through the decor view's hit testing to whichever view lies under (x, y),
        // so the coordinates must be in window terms, as centerOnScreen gives them.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static float[] centerOnScreen(View item) {
        int[] location = new int[2];
        ((View) item.getParent()).getLocationOnScreen(location);
        // Parent's screen position plus layout offset, half size and translation; rotation and
        // scale are ignored. Example: a parent at (0, 100) with left 50, width 200 and
        // translationX 30 gives x = 0 + 50 + 100 + 30 = 180.
        return new float[]{location[0] + item.getLeft() + item.getWidth() / 2f + item.getTranslationX(),
                location[1] + item.getTop() + item.getHeight() / 2f + item.getTranslationY()};
    }

    private static StickerView addSticker(MainActivity editor) {
        editor.findViewById(R.id.stickerbtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The grid lays out its rows only when the looper runs; until then
        // findViewHolderForAdapterPosition returns null.
        idle();
        RecyclerView grid = dialog.findViewById(R.id.stickers_recycler_view);
        assertEquals(40, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        grid.findViewHolderForAdapterPosition(STICKER).itemView.performClick();
        // Picking a sticker must dismiss the dialog by itself.
        assertFalse(dialog.isShowing());
        FrameLayout canvas = editor.findViewById(R.id.rl);
        idle();
        // The newest sticker is the canvas's last child, which the first test relies on when it
        // adds stickers twice.
        return (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);
    }

    private static AutoResizeTextView addText(MainActivity editor, String text, float colorPosition) {
        editor.findViewById(R.id.textbtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        idle();
        editor.textInput.setText(text);
        ColorSeekBar bar = editor.colorSeekBar;
        // Only ACTION_DOWN is sent, so the colour must be taken on touch-down. Position 1/7 of the
        // width gives red and 5/7 gives blue, as the tests assert.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() * colorPosition, 5, 0));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // overlayItems[0] holds the text item just added, and the text view is its first child.
        return (AutoResizeTextView) MainActivity.overlayItems[0].getChildAt(0);
    }

    @Test
    public void stickersAreAddedAgainAndAgainThenDraggedResizedAndTurned() {
        MainActivity editor = openEditor(0, false, solid(Color.GRAY, 400, 400));
        FrameLayout canvas = editor.findViewById(R.id.rl);
        addSticker(editor);
        StickerView sticker = addSticker(editor);
        // Two stickers raise the count to 4, so each addition adds a child rather than replacing
        // the previous one.
        assertEquals(4, canvas.getChildCount());
        assertTrue(shownBitmap((ImageView) sticker.getChildAt(0))
                .sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticker7)));

        float[] center = centerOnScreen(sticker);
        touch(editor, MotionEvent.ACTION_DOWN, center[0], center[1]);
        touch(editor, MotionEvent.ACTION_MOVE, center[0] + 30, center[1] + 20);
        touch(editor, MotionEvent.ACTION_UP, center[0] + 30, center[1] + 20);
        assertEquals(30f, sticker.getTranslationX(), 0.01f);
        assertEquals(20f, sticker.getTranslationY(), 0.01f);

        int size = sticker.getWidth();
        center = centerOnScreen(sticker);
        // A point 5 px inside the bottom-right corner, on the diagonal, at distance corner·√2 from
        // the centre.
        float corner = size / 2f - 5;
        touch(editor, MotionEvent.ACTION_DOWN, center[0] + corner, center[1] + corner);
        // Moving straight below the centre at twice that distance doubles the finger's distance
        // and turns its angle from 45° to 90°, because y grows downward. With size 200, corner is
        // 95: the finger starts at (95, 95) and ends at (0, about 268.7).
        touch(editor, MotionEvent.ACTION_MOVE, center[0], center[1] + 2 * corner * (float) Math.sqrt(2));
        touch(editor, MotionEvent.ACTION_UP, center[0], center[1] + 2 * corner * (float) Math.sqrt(2));
        idle();
        // The new width appears only after the idle above runs layout; a tolerance of 1 px absorbs
        // rounding.
        assertEquals(2 * size, sticker.getWidth(), 1);
        assertEquals(45f, sticker.getRotation(), 0.01f);
        // Resizing and turning leave the earlier drag's translation unchanged.
        assertEquals(30f, sticker.getTranslationX(), 0.01f);
    }

    @Test
    public void textIsAddedInThePickedColourWithinItsBox() {
        MainActivity editor = openEditor(0, false, solid(Color.GRAY, 400, 400));
        AutoResizeTextView text = addText(editor, "Hello", 1 / 7f);
        FrameLayout canvas = editor.findViewById(R.id.rl);
        assertSame(MainActivity.overlayItems[0], canvas.getChildAt(canvas.getChildCount() - 1));
        assertEquals("Hello", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());

        float minimum = text.getTextSize() + 10;
        text.setMinTextSize(minimum);
        // A minimum above the current size must raise the text size to that minimum at once.
        assertEquals(minimum, text.getTextSize(), 0.01f);
        text.setText(null);
        assertEquals("", text.getText().toString());
    }

    @Test
    public void theSavedPictureShowsStickerAndTextWithoutTheirControls() {
        MainActivity editor = openEditor(0, false, solid(Color.GRAY, 400, 400));
        StickerView sticker = addSticker(editor);
        AutoResizeTextView text = addText(editor, "Hi", 5 / 7f);
        View canvas = editor.findViewById(R.id.rl);
        // DrawnCanvas.of counts 4 shapes while the items are being edited, and the save below must
        // leave none.
        assertEquals(4, DrawnCanvas.of(canvas).shapes);

        editor.findViewById(R.id.savebtn).performClick();
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        DrawnCanvas captured = DrawnCanvas.of(canvas);
        assertEquals(0, captured.shapes);
        assertEquals(3, captured.bitmaps.size());
        // The third bitmap drawn must be the sticker's own image.
        assertTrue(captured.bitmaps.get(2).sameAs(shownBitmap((ImageView) sticker.getChildAt(0))));
        assertEquals("Hi", String.join("", captured.texts));
        // Saving must not change the chosen colour.
        assertEquals(Color.BLUE, text.getCurrentTextColor());
    }
}
