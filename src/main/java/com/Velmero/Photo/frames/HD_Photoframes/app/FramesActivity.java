/*
 * Shows a grid of photo frames and, when one is tapped, opens MainActivity with its position and
 * an isFrames flag of true. Positions 0 to 7 open at once. Positions 8 to 25 open at once only if
 * FrameListAdapter's matching frameFile exists; otherwise, given a connection at creation time and
 * the storage write permission, FrameDownloadTask fetches cnpf<position>.png into a Download
 * folder under external storage and then opens MainActivity. The tapped position is kept in
 * selectedPos, which the download task and the permission callback both read, so it must be set
 * before either runs. A denied permission leads to a dialog that can request it again.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class FramesActivity extends AppCompatActivity {

    /**
     * Grid position last tapped. openMainActivity, FrameDownloadTask and
     * onRequestPermissionsResult all read it, so a download started after a permission prompt
     * still targets the frame tapped before the prompt appeared.
     */
    int selectedPos = 0;
    /**
     * Static and set once in onCreate from isNetworkConnected. Taps and the download task read it
     * without checking again, so a connection gained or lost after creation is not seen until
     * onCreate runs again.
     */
    public static Boolean isConnected;
    /**
     * Destination file for the frame being downloaded. downloadFrame assigns it, and
     * FrameDownloadTask.onPostExecute tests whether it exists to choose between opening
     * MainActivity and showing a toast.
     */
    File cachedFile;
    /**
     * Receives the decoded frame in onPostExecute, just before MainActivity is started.
     */
    Bitmap bitmap;
    /**
     * Created and shown in onPreExecute and dismissed in onPostExecute, so each download gets a
     * fresh dialog.
     */
    ProgressDialog progressDialog;
    /**
     * Path relative to the external storage root, built in onCreate. It begins with a slash so it
     * can be appended directly to the root path.
     */
    String folderPath;
    /**
     * Rebuilt for every launch of MainActivity and filled with the keys pos and isFrames.
     */
    Bundle extras;

    /**
     * One listener serves both buttons, so the listener must check the button code it receives to
     * tell them apart.
     */
    private void showSettingsDialog(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("Go to setting", onClickListener).setNegativeButton("Cancel", onClickListener).create().show();
    }

    /**
     * Launches MainActivity with selectedPos rather than a parameter, so callers must set
     * selectedPos first; the tap listener sets it before its switch.
     */
    public void openMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        this.extras = new Bundle();
        // Carries the grid position and isFrames true, the same two extras every launch path in
        // this class sends.
        this.extras.putInt("pos", this.selectedPos);
        this.extras.putBoolean("isFrames", true);
        intent.putExtras(this.extras);
        startActivity(intent);
    }

    /**
     * Copies the image at frameUrl to cnpf<frameNumber>.png under folderPath on external storage,
     * logging errors instead of throwing them. An existing file is never overwritten, so each
     * frame is fetched at most once. The method does network and disk I/O and runs on
     * FrameDownloadTask's worker thread. For example, frameNumber 12 writes <storage
     * root>/Android/data/<package>/Download/cnpf12.png.
     */
    public void downloadFrame(String frameUrl, int frameNumber) {
        InputStream inputStream = null;
        URL url;
        try {
            url = new URL(frameUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            url = null;
        }

        try {
            // If opening the stream throws IOException, inputStream stays null, and the null check
            // below then skips the copy, so no file is created.
            inputStream = url.openStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // The directory is created before the output file is opened, because FileOutputStream
            // cannot create a file whose parent directory is missing.
            File file = new File(Environment.getExternalStorageDirectory() + folderPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            try {
                // mkdir returns false when the directory already exists. After mkdirs above has
                // made it, the "not created" message is printed, and execution continues either
                // way.
                if (file.mkdir()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            File path = Environment.getExternalStorageDirectory();
            FileOutputStream fileOutputStream = null;
            // Assigned before the existence check, so onPostExecute has a path to test even when
            // no copy takes place.
            cachedFile = new File(path + folderPath + "/cnpf" + frameNumber + ".png");

            // The copy runs only when the frame is not already on disk and the network stream was
            // opened.
            if (!cachedFile.exists() && inputStream != null) {

                try {
                    fileOutputStream = new FileOutputStream(path + folderPath + "/cnpf" + frameNumber + ".png");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                try {
                    // Copies in 1024-byte chunks. read returns -1 at the end of the stream, which
                    // ends the loop. Each write uses the count actually read, so a short final
                    // chunk is not padded; a 2500-byte image could arrive as reads of 1024, 1024
                    // and 452 bytes.
                    byte[] buffer = new byte[1024];
                    // a read or write error ends the copy and deletes the partial file
                    try {
                        while (true) {
                            int read = inputStream.read(buffer, 0, 1024);
                            if (read < 0) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // After this delete, onPostExecute finds no file and shows the toast
                        // instead of opening a partial image.
                        cachedFile.delete();
                    }
                } finally {
                    // Closing in finally releases the file handle whether the copy finished or
                    // stopped on an error.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        } finally {
            // The outer finally closes the network stream on every path, including when the file
            // already existed and nothing was read.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns true if any network listed by the ConnectivityManager is in the CONNECTED state. A
     * missing manager or a null list yields false. The loop keeps scanning after a match, so the
     * answer does not depend on which network is connected. Only onCreate calls it.
     */
    public boolean isNetworkConnected() {
        NetworkInfo[] allNetworkInfo;
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The assignment inside the condition fetches the list only when the manager is non-null,
        // and the negated OR skips the loop if either value is null.
        if (!(connectivityManager == null || (allNetworkInfo = connectivityManager.getAllNetworkInfo()) == null)) {
            for (int i = 0; i < allNetworkInfo.length; i++) {
                if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    connected = true;
                }
            }
        }
        return connected;
    }

    /**
     * Starts HomeActivity without calling super, so the back key does not finish this activity; it
     * stays on the back stack beneath HomeActivity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.maingrid);

        // Sampled once here and stored in the static isConnected, which the tap handler and the
        // download task both rely on.
        isConnected = isNetworkConnected();

        // Built from the package name, giving /Android/data/<package>/Download, which
        // downloadFrame and onPostExecute append to the storage root.
        folderPath = "/Android/data/" + getApplicationContext().getPackageName() + "/Download";

        getSharedPreferences("myPrefs", MODE_PRIVATE);

        // Replaces the action bar title with a centred custom TextView. Passing only
        // DISPLAY_SHOW_CUSTOM to setDisplayOptions turns off the other display options, so the
        // default title is hidden.
        ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().show();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbarFrame)));
        TextView textView = new TextView(getApplicationContext());
        textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        textView.setText("Choose Frames");
        textView.setTextColor(Color.parseColor("#b24f9a"));
        textView.setTextSize(25.0f);
        textView.setGravity(Gravity.CENTER);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(textView);
        GridView gridView = findViewById(R.id.gridview);
        // FrameListAdapter supplies the grid cells, and the click positions below index its items;
        // positions 0 to 25 are handled.
        gridView.setAdapter(new FrameListAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Recorded first, because openMainActivity, FrameDownloadTask and
                // onRequestPermissionsResult read selectedPos rather than the position argument.
                selectedPos = position;
                // Positions 0 to 7 need no file check and no download.
                if (position < 8) {
                    // Built inline with the position argument, which equals selectedPos at this
                    // point.
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    extras = new Bundle();
                    extras.putInt("pos", position);
                    extras.putBoolean("isFrames", true);
                    intent.putExtras(extras);
                    startActivity(intent);
                } else {

                    // frames from 8 on are downloaded before first use
                    switch (position) {
                        // Position 8 opens through openMainActivity, while the later cases build
                        // the same Intent inline. A position above 25 matches no case, so tapping
                        // it does nothing.
                        case 8:
                            // An existing file opens at once with no connection needed. Otherwise,
                            // without a connection a toast is shown; with a connection, the
                            // download starts only if the write permission is already granted.
                            if (FrameListAdapter.frameFile8.exists()) {
                                openMainActivity();
                            } else if (!isConnected) {
                                Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                            } else {
                                if (ContextCompat.checkSelfPermission(FramesActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                    // Runs with no arguments; the task reads selectedPos to build
                                    // both the URL and the file name.
                                    new FrameDownloadTask().execute();

                                } else {
                                    // 654 is the request code that onRequestPermissionsResult
                                    // switches on. A grant there starts the download for the same
                                    // selectedPos.
                                    ActivityCompat.requestPermissions(FramesActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 654);
                                }
                            }
                            break;
                        // Position 9 follows the same order as 8: file check, then connection
                        // check, then permission check before FrameDownloadTask fetches cnpf9.png.
                        case 9:
                            if (FrameListAdapter.frameFile9.exists()) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                extras = new Bundle();
                                extras.putInt("pos", position);
                                extras.putBoolean("isFrames", true);
                                intent.putExtras(extras);
                                startActivity(intent);

                            } else if (!isConnected) {
                                Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                            } else {
                                if (!isConnected) {
                                    Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                } else if (ContextCompat.checkSelfPermission(FramesActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                    new FrameDownloadTask().execute();

                                } else {
                                    ActivityCompat.requestPermissions(FramesActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 654);
                                }
                            }
                            break;
                        // Position 10 tests frameFile10. If that file is missing and a connection
                        // is present, the task downloads cnpf10.png, because selectedPos was set
                        // to 10 above.
                        case 10:
                            if (FrameListAdapter.frameFile10.exists()) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                extras = new Bundle();
                                extras.putInt("pos", position);
                                extras.putBoolean("isFrames", true);
                                intent.putExtras(extras);
                                startActivity(intent);

                            } else if (!isConnected) {
                                Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                            } else {
                                if (!isConnected) {
                                    Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                } else if (ContextCompat.checkSelfPermission(FramesActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                    new FrameDownloadTask().execute();

                                } else {
                                    ActivityCompat.requestPermissions(FramesActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 654);
                                }
                            }
                            break;
                        // Position 11 pairs frameFile11 with the download of cnpf11.png; a
                        // successful download leads to MainActivity with pos 11.
                        case 11:
                            if (FrameListAdapter.frameFile11.exists()) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                extras = new Bundle();
                                extras.putInt("pos", position);
                                extras.putBoolean("isFrames", true);
                                intent.putExtras(extras);
                                startActivity(intent);

                            } else if (!isConnected) {
                                Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                            } else {
                                if (!isConnected) {
                                    Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                } else if (ContextCompat.checkSelfPermission(FramesActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                    new FrameDownloadTask().execute();

                                } else {
                                    ActivityCompat.requestPermissions(FramesActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 654);
                                }
                            }
                            break;
                        // Cases 12 to 25 repeat this pattern, each testing its own frameFile
                        // field. Adding a frame therefore needs a new case here and a matching
                        // field in FrameListAdapter.
                        case 12:

                            if (FrameListAdapter.frameFile12.exists()) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                extras = new Bundle();
                                extras.putInt("pos", position);
                                extras.putBoolean("isFrames", true);
                                intent.putExtras(extras);
                                startActivity(intent);

                            } else if (!isConnected) {
                                Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                            } else {
                                if (!isConnected) {
                                    Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                } else if (ContextCompat.checkSelfPermission(FramesActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                    new FrameDownloadTask().execute();

                                } else {
                                    ActivityCompat.requestPermissions(FramesActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 654);
                                }
                            }
                            break;

                        // Position 13 launches with pos 13 whether the file was already present or
                        // has just been fetched by the task.
                        case 13:


                            if (FrameListAdapter.frameFile13.exists()) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                extras = new Bundle();
                                extras.putInt("pos", position);
                                extras.putBoolean("isFrames", true);
                                intent.putExtras(extras);
                                startActivity(intent);

                            } else if (!isConnected) {
                                Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                            } else {
                                if (!isConnected) {
                                    Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                } else if (ContextCompat.checkSelfPermission(FramesActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                    new FrameDownloadTask().execute();

                                } else {
                                    ActivityCompat.requestPermissions(FramesActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 654);
                                }
                            }
                            break;
                        case 14:

                            if (FrameListAdapter.frameFile14.exists()) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                extras = new Bundle();
                                extras.putInt("pos", position);
                                extras.putBoolean("isFrames", true);
                                intent.putExtras(extras);
                                startActivity(intent);

                            } else if (!isConnected) {
                                Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                            } else {
                                if (!isConnected) {
                                    Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                } else if (ContextCompat.checkSelfPermission(FramesActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                    new FrameDownloadTask().execute();

                                } else {
                                    ActivityCompat.requestPermissions(FramesActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 654);
                                }
                            }
                            break;
                        case 15:

                            if (FrameListAdapter.frameFile15.exists()) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                extras = new Bundle();
                                extras.putInt("pos", position);
                                extras.putBoolean("isFrames", true);
                                intent.putExtras(extras);
                                startActivity(intent);

                            } else if (!isConnected) {
                                Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                            } else {
                                if (!isConnected) {
                                    Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                } else if (ContextCompat.checkSelfPermission(FramesActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                    new FrameDownloadTask().execute();

                                } else {
                                    ActivityCompat.requestPermissions(FramesActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 654);
                                }
                            }
                            break;
                        // For position 16, a missing frameFile16 with no connection shows only the
                        // toast and leaves selectedPos at 16 for the next tap.
                        case 16:


                            if (FrameListAdapter.frameFile16.exists()) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                extras = new Bundle();
                                extras.putInt("pos", position);
                                extras.putBoolean("isFrames", true);
                                intent.putExtras(extras);
                                startActivity(intent);

                            } else if (!isConnected) {
                                Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                            } else {
                                if (!isConnected) {
                                    Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                } else if (ContextCompat.checkSelfPermission(FramesActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                    new FrameDownloadTask().execute();

                                } else {
                                    ActivityCompat.requestPermissions(FramesActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 654);
                                }
                            }
                            break;
                        case 17:

                            if (FrameListAdapter.frameFile17.exists()) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                extras = new Bundle();
                                extras.putInt("pos", position);
                                extras.putBoolean("isFrames", true);
                                intent.putExtras(extras);
                                startActivity(intent);

                            } else if (!isConnected) {
                                Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                            } else {
                                if (!isConnected) {
                                    Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                } else if (ContextCompat.checkSelfPermission(FramesActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                    new FrameDownloadTask().execute();

                                } else {
                                    ActivityCompat.requestPermissions(FramesActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 654);
                                }
                            }
                            break;
                        // Position 18 downloads cnpf18.png when frameFile18 is absent and the
                        // permission is held.
                        case 18:


                            if (FrameListAdapter.frameFile18.exists()) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                extras = new Bundle();
                                extras.putInt("pos", position);
                                extras.putBoolean("isFrames", true);
                                intent.putExtras(extras);
                                startActivity(intent);

                            } else if (!isConnected) {
                                Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                            } else {
                                if (!isConnected) {
                                    Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                } else if (ContextCompat.checkSelfPermission(FramesActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                    new FrameDownloadTask().execute();

                                } else {
                                    ActivityCompat.requestPermissions(FramesActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 654);
                                }
                            }
                            break;
                        case 19:

                            if (FrameListAdapter.frameFile19.exists()) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                extras = new Bundle();
                                extras.putInt("pos", position);
                                extras.putBoolean("isFrames", true);
                                intent.putExtras(extras);
                                startActivity(intent);

                            } else if (!isConnected) {
                                Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                            } else {
                                if (!isConnected) {
                                    Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                } else if (ContextCompat.checkSelfPermission(FramesActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                    new FrameDownloadTask().execute();

                                } else {
                                    ActivityCompat.requestPermissions(FramesActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 654);
                                }
                            }
                            break;
                        case 20:
                            // Position 20 tests frameFile20; a download needs both the start-up
                            // connection flag and the granted permission.
                            if (FrameListAdapter.frameFile20.exists()) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                extras = new Bundle();
                                extras.putInt("pos", position);
                                extras.putBoolean("isFrames", true);
                                intent.putExtras(extras);
                                startActivity(intent);

                            } else if (!isConnected) {
                                Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                            } else {
                                if (!isConnected) {
                                    Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                } else if (ContextCompat.checkSelfPermission(FramesActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                    new FrameDownloadTask().execute();

                                } else {
                                    ActivityCompat.requestPermissions(FramesActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 654);
                                }
                            }
                            break;
                        // Position 21 follows the same file, connection and permission order as
                        // the cases above.
                        case 21:

                            if (FrameListAdapter.frameFile21.exists()) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                extras = new Bundle();
                                extras.putInt("pos", position);
                                extras.putBoolean("isFrames", true);
                                intent.putExtras(extras);
                                startActivity(intent);

                            } else if (!isConnected) {
                                Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                            } else {
                                if (!isConnected) {
                                    Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                } else if (ContextCompat.checkSelfPermission(FramesActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                    new FrameDownloadTask().execute();

                                } else {
                                    ActivityCompat.requestPermissions(FramesActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 654);
                                }
                            }
                            break;
                        case 22:


                            if (FrameListAdapter.frameFile22.exists()) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                extras = new Bundle();
                                extras.putInt("pos", position);
                                extras.putBoolean("isFrames", true);
                                intent.putExtras(extras);
                                startActivity(intent);

                            } else if (!isConnected) {
                                Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                            } else {
                                if (!isConnected) {
                                    Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                } else if (ContextCompat.checkSelfPermission(FramesActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                    new FrameDownloadTask().execute();

                                } else {
                                    ActivityCompat.requestPermissions(FramesActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 654);
                                }
                            }
                            break;
                        // Position 23 fetches cnpf23.png on the download path and otherwise opens
                        // directly.
                        case 23:

                            if (FrameListAdapter.frameFile23.exists()) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                extras = new Bundle();
                                extras.putInt("pos", position);
                                extras.putBoolean("isFrames", true);
                                intent.putExtras(extras);
                                startActivity(intent);

                            } else if (!isConnected) {
                                Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                            } else {
                                if (!isConnected) {
                                    Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                } else if (ContextCompat.checkSelfPermission(FramesActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                    new FrameDownloadTask().execute();

                                } else {
                                    ActivityCompat.requestPermissions(FramesActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 654);
                                }
                            }
                            break;
                        case 24:


                            if (FrameListAdapter.frameFile24.exists()) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                extras = new Bundle();
                                extras.putInt("pos", position);
                                extras.putBoolean("isFrames", true);
                                intent.putExtras(extras);
                                startActivity(intent);

                            } else if (!isConnected) {
                                Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                            } else {
                                if (!isConnected) {
                                    Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                } else if (ContextCompat.checkSelfPermission(FramesActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                    new FrameDownloadTask().execute();

                                } else {
                                    ActivityCompat.requestPermissions(FramesActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 654);
                                }
                            }
                            break;
                        // Position 25 is the last one handled; its download saves cnpf25.png.
                        case 25:


                            if (FrameListAdapter.frameFile25.exists()) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                extras = new Bundle();
                                extras.putInt("pos", position);
                                extras.putBoolean("isFrames", true);
                                intent.putExtras(extras);
                                startActivity(intent);

                            } else if (!isConnected) {
                                Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                            } else {
                                if (!isConnected) {
                                    Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                } else if (ContextCompat.checkSelfPermission(FramesActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                    new FrameDownloadTask().execute();

                                } else {
                                    ActivityCompat.requestPermissions(FramesActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 654);
                                }
                            }
                            break;
                    }

                }

            }
        });
    }

    /**
     * Downloads the frame for selectedPos off the UI thread while a progress dialog is shown.
     * onPreExecute shows the dialog, doInBackground calls downloadFrame, and onPostExecute
     * dismisses the dialog and opens MainActivity if the file now exists. doInBackground returns
     * null; the frame is handed on through the file on disk and the cachedFile field.
     */
    private class FrameDownloadTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {

            // A selectedPos of 1 skips the download, and the task moves straight to onPostExecute.
            if (selectedPos != 1) {
                try {
                    // The static flag from onCreate controls the network call. Any exception is
                    // logged, so the task still reaches onPostExecute.
                    if (isConnected) {
                        // For selectedPos 14 this fetches cnpf14.png and saves it locally as
                        // cnpf14.png, so the remote and local names always share the same number.
                        downloadFrame("http://frames.example/moreapps/cnpf" + selectedPos + ".png", selectedPos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread after doInBackground returns. The dialog is dismissed first,
            // so it closes on both outcomes.
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // cachedFile is the path that downloadFrame assigned. It exists if this download
            // succeeded or an earlier one left the file, and it does not exist after a failed copy
            // was deleted.
            if (cachedFile.exists()) {
                // Decodes the same path that cachedFile points to into the bitmap field before
                // MainActivity is started.
                FramesActivity.this.bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + folderPath + "/cnpf" + selectedPos + ".png");

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                extras = new Bundle();
                extras.putInt("pos", selectedPos);
                extras.putBoolean("isFrames", true);
                intent.putExtras(extras);
                startActivity(intent);
            } else
                Toast.makeText(getApplicationContext(), "Connect to internet & apply this theme", Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FramesActivity.this);
            progressDialog.setTitle("Downloading...");
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();

        }
    }


    /**
     * Handles the answer to the 654 request made from the tap handler or from the dialog below. A
     * grant starts FrameDownloadTask for the stored selectedPos, a denial shows the dialog, and
     * other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        switch (permsRequestCode) {
            case 654:
                // An empty grantResults array, which Android delivers when the request is
                // cancelled, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new FrameDownloadTask().execute();
                } else {
                    // The positive button requests the permission again with code 654, so a grant
                    // then returns here and starts the download; Cancel only closes the dialog.
                    showSettingsDialog("Write external Storage permission must checked", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                ActivityCompat.requestPermissions(FramesActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 654);
                            }
                        }
                    });
                    break;
                }
        }
    }
}
