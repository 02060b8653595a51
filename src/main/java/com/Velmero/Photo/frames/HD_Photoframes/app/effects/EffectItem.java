/*
 * A plain mutable holder; EffectStore.getEffects replaces image with its filtered thumbnail.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app.effects;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * One entry of the effects strip: its picture and the filter it stands for.
 */
public class EffectItem {
    public Bitmap image;
    public Filter filter;
}
