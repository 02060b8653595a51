/*
 * Wraps a content view in a square frame, centred in its parent, and moves, scales and rotates it
 * by touch. onInterceptTouchEvent takes every gesture away from the content, so onTouchEvent sees
 * them all. ACTION_DOWN snapshots the translation, size, rotation and the item's centre on screen.
 * ACTION_MOVE works from those snapshots and raw screen coordinates rather than stepwise deltas.
 * dispatchDraw paints the border and control after the children, so they lie on top, unless
 * setControlItemsHidden has turned them off.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A movable item on the editor's canvas: its content inside a border, with a control at the
 * bottom-right corner. Dragging the item moves it; dragging the control resizes it and turns it
 * around its centre. Save hides the border and the control before the canvas is captured.
 */
public class OverlayItem extends FrameLayout {

    /**
     * All in dp, converted with density. They are the starting side, the smallest side a resize
     * allows, and the side of the control's touch square; half of that square is also the padding
     * and the border inset.
     */
    private static final int SIZE_DP = 160, MIN_SIZE_DP = 40, CONTROL_DP = 24;
    private final float density;
    private final int controlSize;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean controlItemsHidden;
    private boolean resizing;
    private float downX, downY, startTranslationX, startTranslationY;
    private float centerX, centerY, startDistance, startAngle, startRotation;
    private int startWidth, startHeight;

    public OverlayItem(Context context, View content) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        controlSize = (int) (CONTROL_DP * density);
        int size = (int) (SIZE_DP * density);
        setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        // Half the control size on every side keeps the content inside the border line. The
        // control circle, centred on the border's corner with a radius equal to that inset, then
        // reaches exactly to the view's edge.
        setPadding(controlSize / 2, controlSize / 2, controlSize / 2, controlSize / 2);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        controlPaint.setColor(Color.rgb(33, 150, 243));
        addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setControlItemsHidden(boolean hidden) {
        controlItemsHidden = hidden;
        // Redraws so the border and control appear or vanish at once.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Only the overlay is skipped; the content drawn by super stays, so a capture taken while
        // hidden holds just the content.
        if (controlItemsHidden) {
            return;
        }
        float inset = controlSize / 2f;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        canvas.drawCircle(getWidth() - inset, getHeight() - inset, inset, controlPaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting every event means the content never receives touches, and the whole item
        // acts as one handle.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Resizing starts only when the down lands in the bottom-right control square, in
                // the item's own unrotated coordinates, and the controls are showing. Any other
                // down, and every down while hidden, starts a drag.
                resizing = !controlItemsHidden && event.getX() > getWidth() - controlSize
                        && event.getY() > getHeight() - controlSize;
                // These snapshots are taken once per gesture. Each move is computed from them
                // afresh, so rounding does not build up over the gesture.
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                startWidth = getWidth();
                startHeight = getHeight();
                startRotation = getRotation();
                // The item is centred in its parent, so its centre on screen is the parent's
                // centre moved by the item's translation.
                int[] parentLocation = new int[2];
                ((View) getParent()).getLocationOnScreen(parentLocation);
                centerX = parentLocation[0] + ((View) getParent()).getWidth() / 2f + startTranslationX;
                centerY = parentLocation[1] + ((View) getParent()).getHeight() / 2f + startTranslationY;
                // A move scales by the ratio of its distance from the centre to this one, and
                // turns by the difference of the angles.
                startDistance = distanceFromCenter(downX, downY);
                startAngle = angleFromCenter(downX, downY);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    // For example, a down 100 px from the centre dragged out to 150 px gives
                    // factor 1.5, so a 420 px side becomes 630.
                    float factor = distanceFromCenter(event.getRawX(), event.getRawY()) / startDistance;
                    float minSize = MIN_SIZE_DP * density;
                    // Each side has a floor of MIN_SIZE_DP in pixels and no upper bound. Both
                    // sides scale by the same factor, so proportions hold until one side hits the
                    // floor.
                    getLayoutParams().width = (int) Math.max(minSize, startWidth * factor);
                    getLayoutParams().height = (int) Math.max(minSize, startHeight * factor);
                    // atan2 is taken in screen coordinates, where y grows downward, so a clockwise
                    // sweep gives a positive delta, the same sense as setRotation.
                    setRotation(startRotation + angleFromCenter(event.getRawX(), event.getRawY()) - startAngle);
                    // Layout params changed in place need requestLayout to take effect. Gravity
                    // CENTER keeps the centre fixed while the size changes.
                    requestLayout();
                } else {
                    // The drag uses the raw screen offset from the down point, which does not
                    // shift as the view moves under the finger.
                    setTranslationX(startTranslationX + event.getRawX() - downX);
                    setTranslationY(startTranslationY + event.getRawY() - downY);
                }
                return true;
            default:
                // Up, cancel and other actions are consumed without change. The snapshots stay
                // until the next down replaces them.
                return true;
        }
    }

    private float distanceFromCenter(float x, float y) {
        return (float) Math.hypot(x - centerX, y - centerY);
    }

    private float angleFromCenter(float x, float y) {
        // Degrees in -180..180 of the point around the centre recorded at down.
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }
}
