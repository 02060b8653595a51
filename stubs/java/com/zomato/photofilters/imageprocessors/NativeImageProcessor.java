// Stand-in for the photo-filter library (com.zomato.photofilters), which the registry does not serve.
package com.zomato.photofilters.imageprocessors;

/**
 * Stand-in for the photo-filter library's JNI bridge; stubs/native/NativeImageProcessor.c does the
 * pixel work. The app loads the library (MainActivity's static block) before any filter runs.
 * Each method changes ARGB pixels in place and keeps their alpha.
 */
public class NativeImageProcessor {

    /** Adds the offsets to the red, green and blue channels, clamped to 0..255. */
    public static native void applyOffset(int[] pixels, int red, int green, int blue);

    /** Spreads each channel away from the middle grey 128 by the factor. */
    public static native void applyContrast(int[] pixels, float factor);

    /** Moves each channel towards (level below 1) or away from the pixel's luminance. */
    public static native void applySaturation(int[] pixels, float level);
}
