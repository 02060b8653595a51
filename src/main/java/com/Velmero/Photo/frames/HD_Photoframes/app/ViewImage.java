/*
 * Full-screen view of one creation, with share, delete and set-as-wallpaper buttons. onCreate
 * reads the "filepath" array and "position" index sent by ViewActivity into final locals that
 * every listener captures. All three actions and the shown bitmap therefore refer to
 * filePaths[position]. Delete and wallpaper each ask for confirmation in a dialog, and on success
 * start a fresh ViewActivity, which lists the folder again. Most steps sit in try blocks with
 * empty catches, so a failing setup or action leaves the screen open without a message.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class ViewImage extends Activity {
    /**
     * Decoded image of the current file, kept in a field once it is shown.
     */
    Bitmap bitmap;
    ImageView fullImageView;
    ImageView shareButton, deleteButton, setButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These are final so the anonymous listeners can capture them. They are assigned only in
        // the first try block, whose catch returns, so later code in onCreate always sees both
        // assigned.
        final int position;
        final String filePaths[];
        try {
            super.onCreate(savedInstanceState);
            try {
                setContentView(R.layout.view_image);
            } catch (Exception e) {
            }
            Intent i = getIntent();
            position = i.getExtras().getInt("position");
            // getStringArrayExtra returns null when the extra is absent. Indexing it later then
            // throws inside the try blocks that use it.
            filePaths = i.getStringArrayExtra("filepath");
            fullImageView = findViewById(R.id.full_image_view);
            shareButton = findViewById(R.id.sharebutton);
        } catch (Exception e) {
            // Without the extras there is nothing to show
            return;
        }
        try {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                "Christmas Photo Frames App");
                        shareIntent
                                .putExtra(
                                        Intent.EXTRA_TEXT,
                                        "Find your ChristmasPhotos using ChristamsPhotoFrames App.\n"
                                                + " Download from Play Store : "
                                                + "https://play.google.com/store/apps/details?id="
                                                + getPackageName());

                        // An index outside the array, or a failure from the provider, is caught
                        // below, and the share then does nothing.
                        File imagefile = new File(filePaths[position]);
                        // The authority is the package name plus ".provider", the same one
                        // SaveActivity uses for sharing.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ViewImage.this, getApplication().getPackageName() + ".provider", imagefile));
                        startActivity(Intent.createChooser(shareIntent,
                                "Share Image via"));
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }


        try {
            deleteButton = findViewById(R.id.deletebutton);
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The File is built before the dialog and captured, so YES deletes the
                        // file that was shown when the button was pressed.
                        final File file = new File(filePaths[position]);
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                ViewImage.this);
                        builder.setTitle("Delete Image");

                        builder.setMessage("Do you want to Delete permanently");
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // delete returns false rather than throwing when the file cannot
                                // be removed. After the toast the screen stays as it is.
                                if (!file.delete()) {
                                    Toast.makeText(getApplicationContext(), "Image not deleted", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                try {
                                    // This activity is not finished, so it stays in the back stack
                                    // under the newly listed grid.
                                    Intent i = new Intent(
                                            getApplicationContext(),
                                            ViewActivity.class);
                                    startActivity(i);
                                } catch (Exception e) {
                                }
                                Toast.makeText(getApplicationContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                            }
                        });

                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                            }
                        });

                        AlertDialog alertDialog = builder.create();

                        alertDialog.show();
                    } catch (Exception e) {
                    }
                }
            });

            setButton = findViewById(R.id.setbutton);
            setButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The application context is enough for WallpaperManager; only the dialog
                    // needs this activity as its context.
                    final WallpaperManager wallpaperManager = WallpaperManager
                            .getInstance(getApplicationContext());
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                ViewImage.this);
                        builder.setTitle("Wallapaper Image");

                        builder.setMessage("Do you want to set this Image Wallpaper ");
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // decodeFile returns null for a missing or unreadable file. An
                                    // IOException from setBitmap is reported with a toast instead
                                    // of the success one.
                                    wallpaperManager.setBitmap(BitmapFactory
                                            .decodeFile(filePaths[position]));
                                } catch (IOException e) {
                                    // The early return skips both the grid restart and the success
                                    // toast.
                                    Toast.makeText(ViewImage.this,
                                            "Wallpaper set failured!!!!! ",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                try {
                                    // Same as after a delete: a new grid is started and this
                                    // screen stays below it.
                                    Intent i = new Intent(
                                            getApplicationContext(),
                                            ViewActivity.class);
                                    startActivity(i);
                                } catch (Exception e) {
                                }
                                Toast.makeText(ViewImage.this, "Wallpaper set successfully",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });

                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                            }
                        });

                        AlertDialog alertDialog = builder.create();

                        alertDialog.show();
                    } catch (Exception e) {
                    }

                }
            });
        } catch (Exception e) {
        }


        try {
            // Decoded at full size. A null filePaths or an index outside the array throws here and
            // is only printed. A null from decodeFile leaves the image view empty.
            bitmap = BitmapFactory.decodeFile(filePaths[position]);
            fullImageView.setImageBitmap(bitmap);
        } catch (Exception e1) {
            try {
                e1.printStackTrace();
            } catch (Exception e) {
            }
        }
    }
}
