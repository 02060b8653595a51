/*
 * First screen of the app. On a first launch it waits for the lets-go button; on later launches it
 * hides the buttons and moves on by itself. The "isfirst" flag in the default shared preferences
 * drives this: it starts true and the button writes false. Both the button and the later-launch
 * path reach HomeActivity through startDelayedHome, which posts a delayed start on homeHandler
 * that onDestroy cancels. The terms and privacy links open their pages in a WebView inside a
 * dialog, and the permission callback counts grants against the permissions list.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class Splash extends Activity {


    /**
     * Copy of the "isfirst" preference read once in onCreate. It is not refreshed when the button
     * writes false, so within one run it keeps the launch-time value.
     */
    boolean isFirst;

    SharedPreferences prefs;

    TextView privacyView, termsView;

    SharedPreferences.Editor editor;
    Button letsGoButton;

    /**
     * List the permission callback compares results against; onCreate creates it empty.
     */
    List<String> permissions;

    AVLoadingIndicatorView loadingView;

    /**
     * Created with the activity on the main thread, so its posts run on the main looper. onDestroy
     * clears it.
     */
    Handler homeHandler = new Handler();


    /**
     * Builds a dialog with title as its heading and a WebView loading url as its body. Its only
     * button, Close, just dismisses it.
     */
    public void showWebDialog(String url, String title) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(title);
        WebView wv = new WebView(this);
        wv.loadUrl(url);
        // Loading the link in the same view and returning true keeps taps on links inside the
        // dialog, rather than handing them to another app.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        builder.setView(wv);
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * Shows the loader and starts Home 4000 ms later. The Handler binds to the looper of the
     * thread that creates the activity, the main thread, so the runnable runs on the UI thread.
     * This activity then finishes, so back on Home does not return to it. Leaving it before then
     * cancels the start.
     */
    public void startDelayedHome() {

        loadingView.setVisibility(View.VISIBLE);
        showLoader();
        homeHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                hideLoader();
                try {
                    Intent home = new Intent(Splash.this,
                            HomeActivity.class);
                    startActivity(home);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 4000);
    }

    public void showPermissionDenied() {
        // Non-cancelable, so back or an outside tap cannot close it; only OK does.
        AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
        builder.setTitle("Sorry, Permissions Denied.");

        builder.setMessage("Sorry, This app may not work properly with out permissions. Please re-open the app & accept those permissions.");
        builder.setCancelable(false);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a launch where isFirst was false moves on to Home from here. Otherwise OK
                // just closes the dialog.
                if (!isFirst) {
                    try {

                        startDelayedHome();
                    } catch (Exception e) {

                    }
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }


    void showLoader() {
        loadingView.show();
    }

    void hideLoader() {
        loadingView.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        loadingView = findViewById(R.id.avi);
        SampleApplication application = (SampleApplication) getApplication();

        permissions = new ArrayList<String>();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        letsGoButton = findViewById(R.id.letsgo);
        termsView = findViewById(R.id.terms_and_conditions);
        privacyView = findViewById(R.id.privacy);
        // Defaults to true when the key has never been written, so the very first run shows the
        // buttons.
        isFirst = prefs.getBoolean("isfirst", true);

        letsGoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hiding the three views before the delay keeps the button from being tapped again
                // and posting a second start.
                letsGoButton.setVisibility(View.GONE);
                termsView.setVisibility(View.GONE);
                privacyView.setVisibility(View.GONE);

                editor = prefs.edit();
                editor.putBoolean("isfirst", false);
                // commit writes synchronously, so the false flag is stored before the delay
                // begins. The next launch then skips the buttons even if this one is cut short.
                editor.commit();
                startDelayedHome();
            }

        });

        termsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    showWebDialog(
                            String.format("http://static.example/moreapps/terms-and-conditions.html"),
                            "Terms and Conditions");
                } catch (Exception e) {

                }

            }
        });

        privacyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    showWebDialog(
                            String.format("http://static.example/moreapps/privacy-policy.html"),
                            "Privacy Policy");
                } catch (Exception e) {

                }

            }
        });

        // On every API level a returning user sees no buttons and reaches Home after the delay,
        // while a first-time user is left on the buttons.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!isFirst) {
                letsGoButton.setVisibility(View.GONE);
                termsView.setVisibility(View.GONE);
                privacyView.setVisibility(View.GONE);
                startDelayedHome();
            }
        } else {
            if (!isFirst) {
                letsGoButton.setVisibility(View.GONE);
                termsView.setVisibility(View.GONE);
                privacyView.setVisibility(View.GONE);
                startDelayedHome();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable and message on this handler, not just one,
        // so the delayed Home start cannot fire after the activity is gone.
        homeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 1 is the only one handled; any other code is ignored.
            case 1:
                int granted = 0;

                // Grants are counted only when there is one result per listed permission; a length
                // mismatch leaves granted at 0. For example, two permissions with results granted
                // and denied give 1, which is not 2, so the notice is shown. With an empty list
                // and no results, 0 equals 0 and it counts as all granted.
                if (grantResults.length == this.permissions.size()) {
                    for (int i = 0; i < this.permissions.size(); i++)
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                            granted++;
                }

                if (granted == this.permissions.size()) {
                    if (!isFirst) {
                        // Unlike the other paths, this starts Home at once, with no delay and
                        // without finishing this activity.
                        startActivity(new Intent(getBaseContext(), HomeActivity.class));
                    }
                } else {
                    showPermissionDenied();
                }
                break;

            default:
                break;
        }
    }
}
