/*
 * Shows a grid of eight frame thumbnails. A tap on one starts MainActivity with that thumbnail's
 * index in the "pos" extra, from 0 for the first to 7 for the last. The action bar gets a red
 * background and an up arrow. Its menu holds a share provider preloaded with a plain-text
 * invitation to download the app, plus two items that open web pages. Setup steps sit in try
 * blocks whose catches are empty, so a failing step skips the rest of its block instead of ending
 * the activity.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

public class ThemeActivity extends AppCompatActivity {
    /**
     * Bound in order to image1 through image8; each one's place in that order is the position sent
     * to MainActivity.
     */
    ImageView thumbnail1, thumbnail2, thumbnail3, thumbnail4, thumbnail5, thumbnail6, thumbnail7, thumbnail8;
    /**
     * Set when the menu is created and handed the intent built by createShareIntent.
     */
    private ShareActionProvider shareProvider;
    Bundle extras;

    /**
     * Text-only share with no stream attached: a subject, plus a message ending in the store link
     * for this package name.
     */
    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "ChristmasPhotoFrames App");
        shareIntent
                .putExtra(
                        Intent.EXTRA_TEXT,
                        "Please Download ChristmasPhotoFrames App from "
                                + "Google Play: " + "https://play.google.com/store/apps/details?id="
                                + getPackageName());

        return shareIntent;
    }

    /**
     * pos is a thumbnail index from 0 to 7, which MainActivity reads from the "pos" extra. The
     * extras field is replaced on each call, so it only holds the most recent request.
     */
    public void openMain(int pos) {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        extras = new Bundle();
        extras.putInt("pos", pos);
        i.putExtras(extras);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.theme);
        } catch (Exception e) {
        }

        // findViewById returns null for an id missing from the layout rather than throwing. Such a
        // null shows up in the listener block below, where the first null thumbnail stops the
        // wiring of itself and every later one.
        try {
            thumbnail1 = findViewById(R.id.image1);
            thumbnail2 = findViewById(R.id.image2);
            thumbnail3 = findViewById(R.id.image3);
            thumbnail4 = findViewById(R.id.image4);
            thumbnail5 = findViewById(R.id.image5);
            thumbnail6 = findViewById(R.id.image6);
            thumbnail7 = findViewById(R.id.image7);
            thumbnail8 = findViewById(R.id.image8);

        } catch (Exception e) {
        }


        // This sits outside any try and needs a theme that provides a support action bar, since
        // getSupportActionBar returns null otherwise.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ee0000")));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {

            // One listener per thumbnail, each passing its own fixed index to openMain.
            thumbnail1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    openMain(0);
                }
            });

            thumbnail2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    openMain(1);
                }
            });
            thumbnail3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    openMain(2);
                }
            });

            thumbnail4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    openMain(3);
                }
            });

            thumbnail5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    openMain(4);
                }
            });
            thumbnail6.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    openMain(5);
                }
            });

            thumbnail7.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    openMain(6);
                }
            });
            thumbnail8.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    openMain(7);
                }
            });
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menushare, menu);

        MenuItem shareItem = menu.findItem(R.id.menu_share);

        // The menu_share item must declare a support ShareActionProvider as its action provider,
        // because the cast and setShareIntent depend on it.
        shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);

        shareProvider.setShareIntent(createShareIntent());

        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both items open a web page through ACTION_VIEW. A failure to start the activity is
        // swallowed, and returning true marks the item as handled. Any other id, the up arrow
        // included, goes to the superclass.
        if (id == R.id.aboutus) {
            try {
                startActivity(new Intent(
                        Intent.ACTION_VIEW, Uri.parse(String
                        .format("http://www.developer.example"))));
            } catch (Exception e) {
            }

            return true;
        }
        if (id == R.id.likeus) {
            try {
                startActivity(new Intent(
                        Intent.ACTION_VIEW, Uri.parse(String
                        .format("https://www.facebook.com/ExampleDeveloper"))));
            } catch (Exception e) {
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
