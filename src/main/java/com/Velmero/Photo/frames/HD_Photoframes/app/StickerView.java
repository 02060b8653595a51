/*
 * An OverlayItem whose content is an ImageView. The public constructor creates the image view and
 * passes it to a private one, which hands it to super and still keeps it in a field. A local
 * cannot be created before super runs, so this two-step form is needed.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A sticker on the editor's canvas: an overlay item showing one picture.
 */
public class StickerView extends OverlayItem {

    private final ImageView imageView;
    private String ownerId;

    public StickerView(Context context) {
        this(context, new ImageView(context));
    }

    private StickerView(Context context, ImageView imageView) {
        super(context, imageView);
        this.imageView = imageView;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}
