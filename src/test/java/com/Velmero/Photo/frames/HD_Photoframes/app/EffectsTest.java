/*
 * Checks the editor's effects strip: R.id.loadeffects shows a horizontal RecyclerView with one
 * thumbnail per preset, each filtered from the solid photo, and tapping one filters the canvas
 * photo. A second tap on the same button hides the strip.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import static com.Velmero.Photo.frames.HD_Photoframes.app.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    /** What each preset makes of the photo colour rgb(100, 120, 140), in the strip's order. */
    private static final int[] FILTERED = {
            Color.rgb(160, 180, 200), // bright
            Color.rgb(83, 115, 147),  // contrast
            Color.rgb(116, 116, 116), // grey
            Color.rgb(150, 135, 100), // warm
            Color.rgb(60, 125, 190),  // cool
            Color.rgb(79, 122, 165)}; // vivid

    @Test
    public void theStripShowsEachFilterAndATapAppliesItToTheOriginal() {
        Bitmap photo = solid(PHOTO_COLOR, 50, 50);
        MainActivity editor = openEditor(0, false, photo);
        ImageView canvasPhoto = editor.findViewById(R.id.one1);
        editor.findViewById(R.id.loadeffects).performClick();
        idle();
        RecyclerView strip = editor.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) strip.getLayoutManager()).getOrientation());
        assertEquals(FILTERED.length, strip.getAdapter().getItemCount());
        for (int i = 0; i < FILTERED.length; i++) {
            // findViewHolderForAdapterPosition returns null for unbound positions, so each one is
            // scrolled to and the looper drained first.
            strip.scrollToPosition(i);
            idle();
            ImageView thumbnail = (ImageView) strip.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(FILTERED[i], shownBitmap(thumbnail).getPixel(10, 10));
        }
        strip.scrollToPosition(0);
        idle();

        strip.getChildAt(0).performClick();
        assertEquals(FILTERED[0], shownBitmap(canvasPhoto).getPixel(5, 5));
        // Preset 2 after preset 0 must give exactly FILTERED[2], not grey over bright, so each
        // filter starts from the original, which keeps PHOTO_COLOR in selectedBitmap.
        strip.getChildAt(2).performClick();
        assertEquals(FILTERED[2], shownBitmap(canvasPhoto).getPixel(5, 5));
        assertEquals(PHOTO_COLOR, MainActivity.selectedBitmap.getPixel(5, 5));

        editor.findViewById(R.id.loadeffects).performClick();
        idle();
        assertEquals(View.GONE, strip.getVisibility());
    }
}
