// Stand-in for the photo-filter library (com.zomato.photofilters), which the registry does not serve.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the photo-filter library's Filter, which the registry does not serve: a list of
 * sub-filters applied in order to a bitmap's pixels by the native library NativeImageProcessor.
 */
public class Filter {

    private final List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /**
     * Applies every sub-filter to the pixels of the given mutable bitmap and returns it.
     */
    public Bitmap processFilter(Bitmap bitmap) {
        // A null bitmap throws here, while the library's Filter returns null unchanged.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (SubFilter subFilter : subFilters) {
            subFilter.process(pixels);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
