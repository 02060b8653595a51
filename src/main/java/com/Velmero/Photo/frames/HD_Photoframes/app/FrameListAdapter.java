/*
 * Supplies a fixed list of 26 frame thumbnails to a list or grid view. The constructor builds the
 * list once. Eight frames are always included. For each of the next eighteen slots it checks
 * whether a matching PNG exists in the app's Download folder on external storage, and picks the
 * "2" drawable when the file is there and the "1" drawable when it is not. getView then binds each
 * row's ImageView to the drawable chosen for that position, reusing recycled rows.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FrameListAdapter extends BaseAdapter {


    /**
     * Path relative to the external storage root, for example "/Android/data/<package>/Download";
     * each frame file path is the storage root, then this path, then "/cnpfN.png".
     */
    String dataPath;
    /**
     * These are static, so each new adapter overwrites them and any reader sees the paths set by
     * the latest construction; frameFile8 through frameFile25 map to cnpf8.png through cnpf25.png.
     */
    public static File frameFile8, frameFile9, frameFile10, frameFile11, frameFile12;
    public static File frameFile13, frameFile14, frameFile15, frameFile16, frameFile17, frameFile18, frameFile19;
    public static File frameFile20, frameFile21, frameFile22, frameFile23, frameFile24, frameFile25;
    /**
     * The order of this list is the display order; it is filled only in the constructor and always
     * ends with 26 entries, one per slot whatever files exist.
     */
    private final List<FrameItem> frameItems = new ArrayList<FrameItem>();
    private final LayoutInflater inflater;

    public FrameListAdapter(final Context context) {

        inflater = LayoutInflater.from(context);

        dataPath = ("/Android/data/" + context.getPackageName()
                + "/Download");

        frameFile8 = new File(Environment.getExternalStorageDirectory()
                + dataPath + "/" + "cnpf8.png");
        frameFile9 = new File(Environment.getExternalStorageDirectory()
                + dataPath + "/" + "cnpf9.png");
        frameFile10 = new File(Environment.getExternalStorageDirectory()
                + dataPath + "/" + "cnpf10.png");
        frameFile11 = new File(Environment.getExternalStorageDirectory()
                + dataPath + "/" + "cnpf11.png");
        frameFile12 = new File(Environment.getExternalStorageDirectory()
                + dataPath + "/" + "cnpf12.png");
        frameFile13 = new File(Environment.getExternalStorageDirectory()
                + dataPath + "/" + "cnpf13.png");
        frameFile14 = new File(Environment.getExternalStorageDirectory()
                + dataPath + "/" + "cnpf14.png");
        frameFile15 = new File(Environment.getExternalStorageDirectory()
                + dataPath + "/" + "cnpf15.png");
        frameFile16 = new File(Environment.getExternalStorageDirectory()
                + dataPath + "/" + "cnpf16.png");
        frameFile17 = new File(Environment.getExternalStorageDirectory()
                + dataPath + "/" + "cnpf17.png");
        frameFile18 = new File(Environment.getExternalStorageDirectory()
                + dataPath + "/" + "cnpf18.png");
        frameFile19 = new File(Environment.getExternalStorageDirectory()
                + dataPath + "/" + "cnpf19.png");
        frameFile20 = new File(Environment.getExternalStorageDirectory()
                + dataPath + "/" + "cnpf20.png");
        frameFile21 = new File(Environment.getExternalStorageDirectory()
                + dataPath + "/" + "cnpf21.png");
        frameFile22 = new File(Environment.getExternalStorageDirectory()
                + dataPath + "/" + "cnpf22.png");
        frameFile23 = new File(Environment.getExternalStorageDirectory()
                + dataPath + "/" + "cnpf23.png");
        frameFile24 = new File(Environment.getExternalStorageDirectory()
                + dataPath + "/" + "cnpf24.png");
        frameFile25 = new File(Environment.getExternalStorageDirectory()
                + dataPath + "/" + "cnpf25.png");

        // The first eight frames have no file check and always fill positions 0 to 7 with their
        // base drawables.
        frameItems.add(new FrameItem("a1", R.drawable.a1));
        frameItems.add(new FrameItem("b1", R.drawable.b1));
        frameItems.add(new FrameItem("c1", R.drawable.c1));
        frameItems.add(new FrameItem("d1", R.drawable.d1));
        frameItems.add(new FrameItem("e1", R.drawable.e1));
        frameItems.add(new FrameItem("f1", R.drawable.f1));
        frameItems.add(new FrameItem("g1", R.drawable.g1));
        frameItems.add(new FrameItem("h1", R.drawable.h1));


        // From here each slot depends on a downloaded file: if cnpf8.png exists, position 8 shows
        // i2, otherwise i1. The check runs only during construction, so a file that appears later
        // is reflected only by a newly built adapter.
        if (frameFile8.exists()) {
            frameItems.add(new FrameItem("i2", R.drawable.i2));
        } else {
            frameItems.add(new FrameItem("i1", R.drawable.i1));
        }

        if (frameFile9.exists()) {
            frameItems.add(new FrameItem("j2", R.drawable.j2));
        } else {
            frameItems.add(new FrameItem("j1", R.drawable.j1));
        }

        if (frameFile10.exists()) {
            frameItems.add(new FrameItem("k2", R.drawable.k2));
        } else {
            frameItems.add(new FrameItem("k1", R.drawable.k1));
        }
        if (frameFile11.exists()) {
            frameItems.add(new FrameItem("l2", R.drawable.l2));
        } else {
            frameItems.add(new FrameItem("l1", R.drawable.l1));
        }
        if (frameFile12.exists()) {
            frameItems.add(new FrameItem("m2", R.drawable.m2));
        } else {
            frameItems.add(new FrameItem("m1", R.drawable.m1));
        }
        if (frameFile13.exists()) {
            frameItems.add(new FrameItem("n2", R.drawable.n2));
        } else {
            frameItems.add(new FrameItem("n1", R.drawable.n1));
        }
        if (frameFile14.exists()) {
            frameItems.add(new FrameItem("o2", R.drawable.o2));
        } else {
            frameItems.add(new FrameItem("o1", R.drawable.o1));
        }
        if (frameFile15.exists()) {
            frameItems.add(new FrameItem("p2", R.drawable.p2));
        } else {
            frameItems.add(new FrameItem("p1", R.drawable.p1));
        }
        if (frameFile16.exists()) {
            frameItems.add(new FrameItem("q2", R.drawable.q2));
        } else {
            frameItems.add(new FrameItem("q1", R.drawable.q1));
        }
        if (frameFile17.exists()) {
            frameItems.add(new FrameItem("r2", R.drawable.r2));
        } else {
            frameItems.add(new FrameItem("r1", R.drawable.r1));
        }
        if (frameFile18.exists()) {
            frameItems.add(new FrameItem("s2", R.drawable.s2));
        } else {
            frameItems.add(new FrameItem("s1", R.drawable.s1));
        }
        if (frameFile19.exists()) {
            frameItems.add(new FrameItem("t2", R.drawable.t2));
        } else {
            frameItems.add(new FrameItem("t1", R.drawable.t1));
        }
        if (frameFile20.exists()) {
            frameItems.add(new FrameItem("u2", R.drawable.u2));
        } else {
            frameItems.add(new FrameItem("u1", R.drawable.u1));
        }
        if (frameFile21.exists()) {
            frameItems.add(new FrameItem("v2", R.drawable.v2));
        } else {
            frameItems.add(new FrameItem("v1", R.drawable.v1));
        }
        if (frameFile22.exists()) {
            frameItems.add(new FrameItem("w2", R.drawable.w2));
        } else {
            frameItems.add(new FrameItem("w1", R.drawable.w1));
        }
        if (frameFile23.exists()) {
            frameItems.add(new FrameItem("x2", R.drawable.x2));
        } else {
            frameItems.add(new FrameItem("x1", R.drawable.x1));
        }
        if (frameFile24.exists()) {
            frameItems.add(new FrameItem("y2", R.drawable.y2));
        } else {
            frameItems.add(new FrameItem("y1", R.drawable.y1));
        }
        // Last conditional slot, position 25, driven by cnpf25.png.
        if (frameFile25.exists()) {
            frameItems.add(new FrameItem("z2", R.drawable.z2));
        } else {
            frameItems.add(new FrameItem("z1", R.drawable.z1));
        }



    }

    @Override
    public FrameItem getItem(int position) {
        return frameItems.get(position);
    }

    @Override
    public int getCount() {
        return frameItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The drawable resource id doubles as the row id, so a slot keeps the same id as long as
        // its drawable choice stays the same.
        return frameItems.get(position).drawableId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates only when no recycled row is passed in, and stores the picture ImageView as a
        // tag keyed by R.id.picture so later binds skip findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_frames, parent, false);
            view.setTag(R.id.picture, view.findViewById(R.id.picture));

        }

        // The cast relies on the tag set above, so any recycled view passed in must have been
        // inflated by this adapter.
        ImageView imageView = (ImageView) view.getTag(R.id.picture);
        FrameItem item = getItem(position);
        // Rebinding on every call matters because a recycled row still shows the drawable of the
        // position it last displayed.
        imageView.setImageResource(item.drawableId);

        return view;
    }

    private static class FrameItem {
        public final int drawableId;

        FrameItem(String name, int drawableId) {
            this.drawableId = drawableId;
        }
    }
}
