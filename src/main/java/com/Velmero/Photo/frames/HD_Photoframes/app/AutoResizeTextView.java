package com.Velmero.Photo.frames.HD_Photoframes.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shrinks the text to the largest whole pixel size between minTextSize and originalTextSize that
 * fits the measured size minus compound padding. It refits when the size, text, line limit or
 * minimum changes.
 */
public class AutoResizeTextView extends TextView {
    private RectF textBounds = new RectF();
    private TextPaint textPaint;
    private SparseIntArray textSizeCache;
    private float lineSpacingMult = 1.0f;
    private float lineSpacingAdd = 0.0f;
    private int layoutWidth;
    private RectF availableArea;
    private float originalTextSize, minTextSize = 20.0f;
    private boolean initialized;
    private int maxLines;
    private boolean cacheEnabled = true;
    /**
     * Writes to the shared textPaint and textBounds, so each call overwrites the previous
     * measurement. It never returns 0, so the search always runs until lo passes hi.
     */
    private final SizeTester sizeTester = new SizeTester() {
        /**
         * Returns -1 if the text fits at the suggested size, 1 otherwise.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public int fits(int suggestedTextSize, final RectF availableSpace) {
            textPaint.setTextSize(suggestedTextSize);
            final String text = getText().toString();
            // With one line nothing wraps, so only the unwrapped width and one font spacing of
            // height are checked.
            final boolean singleLine = getMaxLines() == 1;
            StaticLayout layout;
            if (singleLine) {
                /* For single lines we just measure the text bounds. */
                textBounds.bottom = textPaint.getFontSpacing();
                textBounds.right = textPaint.measureText(text);
            } else {
                /* For multiple lines we have to create a layout. */
                layout = new StaticLayout(text,
                        textPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL,
                        lineSpacingMult, lineSpacingAdd, true);
                // Se e' richiesto uno specifico numero di righe, valuta
                if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
                    // -1 means unlimited lines and skips this check. A layout with more lines than
                    // allowed is too big whatever its height.
                    return 1;
                }
                textBounds.bottom = layout.getHeight();
                int maxRight = -1;
                // The widest line gives the width, with each line width truncated to whole pixels.
                for (int i=0; i < layout.getLineCount(); i++) {
                    if (maxRight < layout.getLineWidth(i)) {
                        maxRight = (int) layout.getLineWidth(i);
                    }
                }
                textBounds.right = maxRight;
            }
            // availableArea keeps left and top at 0, so the bounds must also start at the origin
            // for contains to compare only width and height.
            textBounds.offsetTo(0, 0);
            if (availableSpace.contains(textBounds)) {
                return -1;
            }
            /* The text doesn't fit, must be smaller */
            return 1;
        }
    };
    /**
     * The maximum lines.
     */
    @Override
    public int getMaxLines() {
        return maxLines;
    }
    /**
     * The overridden method calls 'refitText()'.
     *
     * @param w Width
     * @param h Height
     * @param oldw Old width
     * @param oldh Old height
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached sizes depend on the available area, so they are dropped before any resize, even
        // when the size is unchanged.
        textSizeCache.clear();
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            refitText();
        }
    }
    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        refitText();
    }
    @Override
    public void setLineSpacing(final float add, final float mult) {
        // Kept for the tester's layout and takes effect on the next refit, not here.
        super.setLineSpacing(add, mult);
        lineSpacingMult = mult;
        lineSpacingAdd = add;
    }
    @Override
    public void setLines(final int lines) {
        super.setLines(lines);
        maxLines = lines;
        textSizeCache.clear();
        refitText();
    }
    @Override
    public void setMaxLines(final int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        textSizeCache.clear();
        refitText();
    }
    /**
     * Sets the minimum text size, default value is 20.
     *
     * @param minTextSize Minimum text size
     */
    public void setMinTextSize(final float minTextSize) {
        this.minTextSize = minTextSize;
        textSizeCache.clear();
        refitText();
    }
    @Override
    public void setSingleLine() {
        super.setSingleLine();
        maxLines = 1;
        textSizeCache.clear();
        refitText();
    }
    @Override
    public void setTextSize(final float size) {
        // This value is the upper bound of the search. The shrunk size is applied separately, so
        // later refits can grow back up to it.
        originalTextSize = size;
        textSizeCache.clear();
        resizeText(getText().toString());
    }
    @Override
    public void setText(final CharSequence text, final BufferType type) {
        super.setText(text, type);
        // The base view turns null into empty text, so the text is read back from it.
        resizeText(getText().toString());
    }
    @Override
    public void setSingleLine(final boolean singleLine) {
        super.setSingleLine(singleLine);
        if(singleLine){
            maxLines = 1;
        }
        else maxLines = -1;
        textSizeCache.clear();
        refitText();
    }
    @Override
    public void setTextSize(final int unit, final float size) {
        final Context c = getContext();
        Resources r;
        // Without a context, the system resources convert the unit.
        if (c == null) r = Resources.getSystem();
        else r = c.getResources();
        originalTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        textSizeCache.clear();
        resizeText(getText().toString());
    }

    public AutoResizeTextView(final Context context) {
        super(context);
        init();
    }
    private void init() {
        textPaint = new TextPaint(getPaint());
        originalTextSize = getTextSize();
        availableArea = new RectF();
        textSizeCache = new SparseIntArray();
        // 0 means no line limit was set. -1 is the value the tester treats as unlimited.
        if ( maxLines == 0) {
            maxLines = -1; // negativo indica infiniti
        }
        initialized = true;
    }

    private static interface SizeTester {
        /**
         * Stima la dimensione del testo
         */
        int fits(int suggestedSize, final RectF availableSpace);
    }
    private void resizeText(final String text) {
        // Guards calls made by the TextView constructor before init has created the cache, the
        // paint and the area.
        if(!initialized) return;
        final int startSize = (int) minTextSize;
        // Before the first measure pass both sizes are 0, so no size fits.
        final int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        layoutWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        availableArea.right = layoutWidth;
        availableArea.bottom = heightLimit;
        final int newTextSize = findOptimalSize(startSize, (int) originalTextSize, sizeTester, availableArea);
        // Calls the superclass so originalTextSize and the cache stay as they are. Going through
        // the override would make the shrunk size the new upper bound.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
    }
    private void refitText() {
        resizeText(getText().toString());
    }

    /**
     * Ricerca bilanciata
     *
     * @param low minimum size
     * @param high maximum size
     * @param sizeTester tester for a candidate text size
     * @param availableSpace rectangular area
     * @return Best size
     */
    private static int binarySearch(final int low, final int high, final SizeTester sizeTester, final RectF availableSpace) {
        // Returns at most high - 1, because high itself is never tried. With low 20 and high 40,
        // the result is 39 if every size fits and 19, one below low, if none fits.
        int lastBest = low;
        int lo = low;
        int hi = high - 1;
        int mid;
        while (lo <= hi) {
            mid = (lo + hi) >>> 1;
            final int midValue = sizeTester.fits(mid, availableSpace);
            if (midValue < 0) {
                lastBest = lo;
                lo = mid + 1;
            } else if (midValue > 0) {
                hi = mid - 1;
                lastBest = hi;
            } else  return mid;
        }
        return lastBest;
    }
    /**
     * Ricerca l'ottima dimensione, usando la cache se abilitata.
     *
     * @param low minimum text size
     * @param high supplied high text size
     * @param sizeTester callback function
     * @param availableSpace available drawable rectangle
     * @return size best
     */
    private int findOptimalSize(final int low, final int high, final SizeTester sizeTester, final RectF availableSpace) {
        if (!cacheEnabled) {
            return binarySearch(low, high, sizeTester, availableSpace);
        }
        // cached sizes are keyed by text length
        final String text = getText().toString();
        // Texts of equal length share one cached size, even when their widths differ.
        final int key = text == null ? 0 : text.length();
        int size = textSizeCache.get(key);
        // SparseIntArray returns 0 for a missing key, so a stored size of 0 counts as absent and
        // is searched again.
        if (size != 0) return size;
        size = binarySearch(low, high, sizeTester, availableSpace);
        textSizeCache.put(key, size);
        return size;
    }
}
