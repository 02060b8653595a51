/*
 * Binds a list of EffectItem to cells of the effect_item layout. Each bind shows the item's
 * picture and sets a click listener that passes that item's filter to the FilterAppliedListener
 * given at construction, which decides what applying means. The list is kept by reference, so
 * getItemCount reports its size at the moment of each call.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app.effects;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Velmero.Photo.frames.HD_Photoframes.app.R;

import java.util.List;

/**
 * The effects strip: one filtered thumbnail per item. A tap hands the item's filter to the
 * listener.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {

    private final List<EffectItem> effects;
    private final FilterAppliedListener listener;

    public EffectAdapter(List<EffectItem> effects, FilterAppliedListener listener) {
        this.effects = effects;
        this.listener = listener;
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.effect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        // final so the click listener captures the item bound here. A recycled holder gets a new
        // listener on its next bind, which replaces the old one.
        final EffectItem effect = effects.get(position);
        holder.image.setImageBitmap(effect.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.applyFilter(effect.filter);
            }
        });
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    static class EffectViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        EffectViewHolder(View v) {
            super(v);
            // Looked up once per holder, so binds need no view search.
            image = v.findViewById(R.id.effect_image);
        }
    }
}
