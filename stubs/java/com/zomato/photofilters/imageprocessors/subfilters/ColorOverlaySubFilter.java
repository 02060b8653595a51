// Stand-in for the photo-filter library (com.zomato.photofilters), which the registry does not serve.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Stand-in for the photo-filter library: tints by adding its own offset to each colour channel.
 */
public class ColorOverlaySubFilter implements SubFilter {
    private final int red, green, blue;

    /**
     * The library's constructor also takes a depth, and its colour levels are floats.
     */
    public ColorOverlaySubFilter(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public void process(int[] pixels) {
        NativeImageProcessor.applyOffset(pixels, red, green, blue);
    }
}
