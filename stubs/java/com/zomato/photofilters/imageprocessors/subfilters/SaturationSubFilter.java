// Stand-in for the photo-filter library (com.zomato.photofilters), which the registry does not serve.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Stand-in for the photo-filter library: 0 turns the picture grey, 1 keeps it, above 1 deepens it.
 */
public class SaturationSubFilter implements SubFilter {
    private final float level;

    public SaturationSubFilter(float level) {
        this.level = level;
    }

    @Override
    public void process(int[] pixels) {
        NativeImageProcessor.applySaturation(pixels, level);
    }
}
