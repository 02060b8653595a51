/*
 * Shows the home layout and wires its three buttons, each to start one screen: the frame grid, the
 * themes or the saved creations. No state is read or written here. The static selectedBitmap is
 * declared here for other screens to share.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen, opened by Splash and by every screen's way back. It leads to the frame grid, the
 * themes and the saved creations.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * The photo handed to MainActivity. Save clears it.
     */
    public static Bitmap selectedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        // Each listener only starts its screen and never finishes this one, so Back from that
        // screen returns here.
        findViewById(R.id.framesbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, FramesActivity.class));
            }
        });
        findViewById(R.id.themesbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, ThemeActivity.class));
            }
        });
        findViewById(R.id.creationsbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, ViewActivity.class));
            }
        });
    }
}
