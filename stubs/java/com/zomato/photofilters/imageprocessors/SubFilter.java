// Stand-in for the photo-filter library (com.zomato.photofilters), which the registry does not serve.
package com.zomato.photofilters.imageprocessors;

/**
 * Stand-in for the photo-filter library: one step of a Filter, working on ARGB pixels in place.
 */
public interface SubFilter {
    /**
     * Takes a pixel array here; the library's SubFilter processes and returns a Bitmap.
     */
    void process(int[] pixels);
}
