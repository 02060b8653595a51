/*
 * Shadows WallpaperManager.setBitmap so tests can read the last bitmap set from a static field,
 * cleared between tests.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The device's wallpaper service for the tests (robolectric.properties names it). Robolectric
 * 4.18.1's own shadow of WallpaperManager refers to a class that SDK 35 lacks, so WallpaperManager
 * could not even load. This one keeps the bitmap last set.
 */
@Implements(WallpaperManager.class)
public class HostWallpaper {

    /**
     * Static so tests read it without reaching the shadow instance; null until setBitmap runs.
     */
    static Bitmap wallpaper;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = fullImage;
        return 1;
    }

    @Resetter
    public static void reset() {
        wallpaper = null;
    }
}
