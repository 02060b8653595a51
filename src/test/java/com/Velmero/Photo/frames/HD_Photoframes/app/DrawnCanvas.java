/*
 * Records instead of rendering. of draws a view tree onto a 1x1 canvas whose bitmap, text, rect
 * and circle calls are overridden to note their arguments, never calling super. Every drawText and
 * drawTextRun overload funnels into text, which keeps only the drawn slice. Rects and circles are
 * only counted.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A canvas that notes what a view tree draws on it: the bitmaps, the texts and the shapes. It tells what a capture of the tree holds on any machine, whatever Robolectric's
 * graphics mode renders.
 */
class DrawnCanvas extends Canvas {

    final List<Bitmap> bitmaps = new ArrayList<>();
    final List<String> texts = new ArrayList<>();
    int shapes;

    static DrawnCanvas of(View view) {
        DrawnCanvas canvas = new DrawnCanvas();
        view.draw(canvas);
        return canvas;
    }

    private DrawnCanvas() {
        // The 1x1 bitmap gives the Canvas constructor something to wrap. The overridden calls
        // never reach super, so they leave it untouched.
        super(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    }

    private void text(CharSequence text, int start, int end, Paint paint) {
        // Keeps only start..end, so drawText("Hello world", 6, 11, ...) records "world". The paint
        // and position are ignored.
        texts.add(text.subSequence(start, end).toString());
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
        // Each bitmap overload keeps the Bitmap object itself, so a test can check its identity or
        // size.
        bitmaps.add(bitmap);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
        bitmaps.add(bitmap);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        bitmaps.add(bitmap);
    }

    @Override
    public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
        // The char array becomes a String first, so index and count turn into start and end =
        // index + count.
        text(new String(text), index, index + count, paint);
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        text(text, 0, text.length(), paint);
    }

    @Override
    public void drawText(String text, int start, int end, float x, float y, Paint paint) {
        text(text, start, end, paint);
    }

    @Override
    public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        text(text, start, end, paint);
    }

    @Override
    public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd,
                            float x, float y, boolean isRtl, Paint paint) {
        text(text, start, end, paint);
    }

    @Override
    public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount,
                            float x, float y, boolean isRtl, Paint paint) {
        text(new String(text), index, index + count, paint);
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        // Counting is enough to tell whether OverlayItem's overlay was drawn, since each visible
        // item adds one rect and one circle.
        shapes++;
    }

    @Override
    public void drawCircle(float cx, float cy, float radius, Paint paint) {
        shapes++;
    }
}
