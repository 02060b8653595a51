// Stand-in for the AVLoadingIndicatorView library (com.wang.avi), which the registry does not serve.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AVLoadingIndicatorView library, which the registry does not serve: a view for
 * layouts with show() and hide() that draws three dots, the bright one moving along while shown.
 */
public class AVLoadingIndicatorView extends View {

    private static final long STEP_MS = 150;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean shown;

    /**
     * Only the layout-inflation constructor exists in this stub, unlike the library's view, which
     * can also be built from a Context alone.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        shown = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        shown = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!shown) {
            return;
        }
        float radius = Math.min(getWidth() / 6f, getHeight() / 2f);
        int bright = (int) (SystemClock.uptimeMillis() / STEP_MS % 3);
        for (int i = 0; i < 3; i++) {
            paint.setColor(i == bright ? Color.rgb(255, 64, 129) : Color.rgb(189, 189, 189));
            canvas.drawCircle(getWidth() * (2 * i + 1) / 6f, getHeight() / 2f, radius * 0.8f, paint);
        }
        postInvalidateDelayed(STEP_MS);
    }
}
