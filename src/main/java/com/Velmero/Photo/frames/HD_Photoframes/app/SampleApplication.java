package com.Velmero.Photo.frames.HD_Photoframes.app;

import android.app.Application;

/**
 * The application class the manifest names. Splash casts getApplication() to it.
 */
public class SampleApplication extends Application {
}
