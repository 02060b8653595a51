/*
 * Draws a gradient strip through the fixed COLORS stops and lets a touch pick a place on it.
 * onTouchEvent stores the touch as a fraction of the width in position and redraws. onDraw places
 * the ring at that fraction. getColor turns the same fraction back into a colour by blending the
 * two neighbouring stops, so the result matches the evenly spaced gradient that onSizeChanged lays
 * across the width.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar of colours, from black through the hues to white. Touching it picks the
 * colour under the finger, marked by a ring.
 */
public class ColorSeekBar extends View {

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fraction of the width last touched, kept in 0..1 by onTouchEvent. It starts at 0, so an
     * untouched bar yields the first stop, black.
     */
    private float position;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStyle(Paint.Style.STROKE);
        // 3 dp in pixels. onDraw subtracts it from the radius so the ring stays within the view's
        // height.
        thumbPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        thumbPaint.setColor(Color.DKGRAY);
    }

    /**
     * The picked colour: the bar's colour at the touched place, from 0 (left end) to 1.
     */
    public int getColor() {
        // Eight stops make seven segments. Position 0.5 gives scaled 3.5, index 3 and t 0.5,
        // halfway between the fourth and fifth stops. At position 1, scaled is 7 and the min caps
        // index at 6 with t 1, so index + 1 never runs past the array.
        float scaled = position * (COLORS.length - 1);
        int index = Math.min((int) scaled, COLORS.length - 2);
        float t = scaled - index;
        int from = COLORS[index], to = COLORS[index + 1];
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt on every size change because the gradient spans exactly 0..w. CLAMP keeps the
        // end colours past either edge. Before the first size change the bar paint has no shader.
        barPaint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        // The bar fills the middle half of the height, a quarter in from top and bottom, leaving
        // room for the ring, whose radius is half the height.
        canvas.drawRect(0, radius / 2, getWidth(), getHeight() - radius / 2, barPaint);
        canvas.drawCircle(position * getWidth(), radius, radius - thumbPaint.getStrokeWidth(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch action, not only down, updates the pick. The clamp makes a drag past either
        // end stick at 0 or 1. Returning true keeps the rest of the gesture coming here.
        position = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        invalidate();
        return true;
    }
}
