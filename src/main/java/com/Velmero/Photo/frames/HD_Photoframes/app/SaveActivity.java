/*
 * Shows one saved image and offers actions on it. The image's file path arrives in the launching
 * intent's "ss" extra. The actions are: send it to one messaging app, share it through a chooser,
 * set it as wallpaper, open the app's store page, or go to HomeActivity. onCreate stores the path
 * in imagePath before any listener exists, and each listener reads that field, so every action
 * works on the file named at launch. Both kinds of sending pass a FileProvider content URI rather
 * than a raw file path.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class SaveActivity extends AppCompatActivity {

    /**
     * Absolute path of the shown image, set once in onCreate from the "ss" extra and read by each
     * click listener.
     */
    String imagePath;
    /**
     * Each button is bound to a view id whose name differs from the field name, such as homeButton
     * to facebook and rateButton to sharImg. The field name tells what the click does.
     */
    ImageView homeButton, wallpaperButton, shareButton, whatsappButton;
    ImageView imageView, rateButton;

    @Override
    public void onBackPressed() {
        // Closes this screen without starting another, so whatever activity sits below it in the
        // back stack comes back.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_layout);

        // The launching intent must carry extras holding the "ss" string. With no extras,
        // getExtras() is null and onCreate goes no further than this line.
        imagePath = getIntent().getExtras().getString("ss");
        imageView = findViewById(R.id.image);
        rateButton = findViewById(R.id.sharImg);
        whatsappButton = findViewById(R.id.whatsapp);
        homeButton = findViewById(R.id.facebook);
        shareButton = findViewById(R.id.insta);
        wallpaperButton = findViewById(R.id.twitter);
        File imgFile;
        try {
            imgFile = new File(imagePath);
            // Only an existing file is decoded. decodeFile can still return null for a file it
            // cannot read as an image, which leaves the view empty.
            if (imgFile.exists()) {
                Bitmap bitmap = BitmapFactory
                        .decodeFile(imagePath);
                imageView.setImageBitmap(bitmap);
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        whatsappButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                File imagefile = new File(imagePath);
                // The authority is the package name plus ".provider", so it must equal the
                // authority of this app's declared FileProvider. The file must also lie under one
                // of that provider's configured paths, or getUriForFile throws
                // IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(SaveActivity.this, getApplication().getPackageName() + ".provider", imagefile);

                Intent whatIntent = new Intent(Intent.ACTION_SEND);
                // Restricting the intent to one package means no chooser appears. If that app is
                // absent, startActivity throws ActivityNotFoundException, which is answered below
                // with a toast.
                whatIntent.setPackage("com.whatsapp");
                whatIntent.putExtra(Intent.EXTRA_STREAM, uri);
                whatIntent.setType("image/jpeg");
                // Lets the receiving app read the content URI without holding any storage
                // permission of its own.
                whatIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    startActivity(whatIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "Whatsapp does not Exist.", Toast.LENGTH_LONG).show();
                }
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new Home screen and finishes this one, so back from Home does not
                // return here.
                startActivity(new Intent(SaveActivity.this, HomeActivity.class));
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Christmas photo Frames App");
                    shareIntent
                            .putExtra(
                                    Intent.EXTRA_TEXT,
                                    "Please Download ChristmasPhotoFrames App from "
                                            + "Google Play: " + "https://play.google.com/store/apps/details?id="
                                            + getPackageName());
                    File imagefile = new File(imagePath);
                    // Uses the same provider authority as the single-app send above. Any failure
                    // in this block, including one from getUriForFile, ends in the catch with a
                    // short toast.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SaveActivity.this, getApplication().getPackageName() + ".provider", imagefile));
                    // The chooser lists every app that accepts an image send and shows the given
                    // title above the list.
                    startActivity(Intent.createChooser(shareIntent,
                            "Share Image via"));

                } catch (Exception e) {
                    try {
                        Toast.makeText(getApplicationContext(),
                                "Exception occured", Toast.LENGTH_SHORT).show();
                    } catch (Exception e1) {
                    }

                }
            }
        });
        wallpaperButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(
                        displayMetrics);

                // Screen size in pixels for the current orientation, passed to
                // suggestDesiredDimensions after the bitmap is set.
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;

                WallpaperManager myWallpaperManager = WallpaperManager
                        .getInstance(SaveActivity.this);
                try {
                    // The whole file is decoded at its own size. An IOException from setBitmap is
                    // only printed, so the user then sees no toast at all.
                    myWallpaperManager.setBitmap(BitmapFactory.decodeFile(imagePath));
                    myWallpaperManager.suggestDesiredDimensions(width, height);
                    Toast.makeText(getApplicationContext(),
                            "Wallpaper Set successfully", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // The market scheme opens this package's page in the store app. When nothing
                    // handles that scheme, the catch opens the same page over https instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id="
                                    + getPackageName())));
                }
            }
        });

    }
}
