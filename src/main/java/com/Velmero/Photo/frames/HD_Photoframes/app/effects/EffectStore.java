/*
 * Holds one static list shared by every caller. clear and add fill it. getEffects overwrites each
 * item's image in place with a filtered square thumbnail and hands back that same list.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app.effects;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of the effects strip, filled by MainActivity each time the strip opens.
 */
public class EffectStore {

    private static final int THUMBNAIL_DP = 80;
    private static final List<EffectItem> effects = new ArrayList<>();

    public static void clear() {
        effects.clear();
    }

    public static void add(EffectItem effectItem) {
        effects.add(effectItem);
    }

    /**
     * Returns the stored items, each picture turned into a thumbnail of itself with the item's
     * filter applied to a copy, so the shared picture stays as it was.
     */
    public static List<EffectItem> getEffects(Context context) {
        int size = (int) (THUMBNAIL_DP * context.getResources().getDisplayMetrics().density);
        for (EffectItem effect : effects) {
            // Scaled to a square whatever the picture's aspect: 80 dp at density 2 gives 160 by
            // 160. It is then copied as a mutable ARGB_8888 bitmap before the filter runs on it.
            Bitmap thumbnail = Bitmap.createScaledBitmap(effect.image, size, size, true)
                    .copy(Bitmap.Config.ARGB_8888, true);
            effect.image = effect.filter.processFilter(thumbnail);
        }
        // The live list is returned, not a copy.
        return effects;
    }
}
