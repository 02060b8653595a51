/*
 * A single callback from EffectAdapter: a tap on a thumbnail passes that item's filter here.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app.effects;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Told which filter the user picked in the effects strip.
 */
public interface FilterAppliedListener {
    void applyFilter(Filter filter);
}
