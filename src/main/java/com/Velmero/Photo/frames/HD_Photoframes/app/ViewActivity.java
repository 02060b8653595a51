/*
 * Lists every file in the app's creations folder in a grid and opens the tapped one in ViewImage.
 * onCreate picks the folder by API level, creates it when needed, and turns its listing into
 * absolute paths in filePaths for ImageGridAdapter. A tap sends the whole path array plus the
 * tapped position, so ViewImage indexes the same list. Back starts HomeActivity rather than
 * leaving this screen. The options menu matches ThemeActivity's, with a text share provider and
 * two web links.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import java.io.File;

public class ViewActivity extends AppCompatActivity {

    GridView gridView;
    ImageGridAdapter adapter;
    /**
     * Absolute paths in the order listFiles returned them. The field is null when the folder is
     * not a directory; otherwise it is sized to the listing, with length 0 when the folder is
     * empty or unreadable.
     */
    private String[] filePaths;
    private File[] creationFiles;
    SharedPreferences prefs;
    /**
     * Last tapped grid position, sent to ViewImage as the "position" extra.
     */
    int selectedPosition = 0;
    /**
     * Static, so it is shared by every instance; set to false whenever back is pressed here.
     */
    public static boolean canReturn = true;
    private ShareActionProvider shareProvider;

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

    @Override
    public void onBackPressed() {
        // super is not called, so this activity stays in the back stack under the newly started
        // Home screen.
        canReturn = false;
        boolean isRated = prefs.getBoolean("isRated", false);
        if (!isRated) {
            startActivity(new Intent(ViewActivity.this, HomeActivity.class));
        } else {
            startActivity(new Intent(ViewActivity.this, HomeActivity.class));
        }
    }

    /**
     * Stays null when external storage is not mounted.
     */
    File folder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any failure during setup ends onCreate here. Unmounted storage leaves folder null after
        // its own message, and a missing or unreadable folder counts as no creations.
        try {

            super.onCreate(savedInstanceState);
            try {
                setContentView(R.layout.gridview_main);
            } catch (Exception e) {
            }
            try {
                // Private preferences file "myPrefs", read on back for the isRated flag.
                prefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            } catch (Exception e) {
            }


            getSupportActionBar().show();
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
            } else {
                // From Android 10 the folder lives in this app's own external files directory;
                // earlier releases use a folder at the root of shared external storage. mkdirs
                // creates any missing parents, and its result is ignored, so a folder that already
                // exists is fine.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    folder = new File(getExternalFilesDir(null)+"/"+ "NewFlowerFrameshotoFrames");
                    folder.mkdirs();
                } else {
                    folder = new File(
                            Environment.getExternalStorageDirectory()
                                    + File.separator + "NewFlowerFrameshotoFrames");
                    folder.mkdirs();
                }
            }
            if (folder.isDirectory()) {
                creationFiles = folder.listFiles();
                // listFiles returns null when the directory cannot be read, and that case becomes
                // an empty array. For example, three files give a filePaths of length 3 holding
                // their three absolute paths.
                filePaths = new String[creationFiles == null ? 0 : creationFiles.length];
                for (int i = 0; i < filePaths.length; i++) {
                    filePaths[i] = creationFiles[i].getAbsolutePath();
                }
            }

            gridView = findViewById(R.id.gridview);
            // Covers both a folder that was missing or not a directory (null) and an empty one.
            // The adapter is still created afterwards, so the grid always gets one.
            if (filePaths == null || filePaths.length <= 0) {
                Toast.makeText(this, "No Creations found.", Toast.LENGTH_SHORT).show();
            }
            adapter = new ImageGridAdapter(this, filePaths);

            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedPosition = position;
                    Intent i = new Intent(ViewActivity.this, ViewImage.class);
                    // The array is passed whole so that ViewImage can index it with the position
                    // extra.
                    i.putExtra("filepath", filePaths);
                    i.putExtra("position", selectedPosition);
                    startActivity(i);
                }
            });

        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menushare, menu);

        MenuItem shareItem = menu.findItem(R.id.menu_share);


        // Same share setup as ThemeActivity: the menu item must carry a support
        // ShareActionProvider, which is given the text-only invitation.
        shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        shareProvider.setShareIntent(createShareIntent());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Same handling as ThemeActivity's menu: two web links whose failures are swallowed, and
        // every other id is passed to the superclass.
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
