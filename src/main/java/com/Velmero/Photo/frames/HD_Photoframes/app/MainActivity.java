/*
 * Runs the photo-frame editing screen, in which the user's picture in mainImageView sits under a
 * frame in frameOverlayView. The picture can be dragged, pinch-scaled and rotated by touch,
 * filtered, decorated with stickers and then saved. The picture comes from the static
 * HomeActivity.selectedBitmap or is replaced from the gallery or camera through onActivityResult,
 * and the sticker, effects, frames and save buttons do nothing but show a toast while
 * selectedBitmap is null. Frames 0 to 7 are bundled drawables. Frames 8 to 25 are PNG files under
 * storageSubPath, which FrameDownloadTask fetches through downloadFrame when the file is absent
 * and the stored isOnline value is true. Boolean flags record which panel or dialog is open, and
 * the back key, the cancel button and each tool button close the others through those flags before
 * acting.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Velmero.Photo.frames.HD_Photoframes.app.effects.EffectAdapter;
import com.Velmero.Photo.frames.HD_Photoframes.app.effects.EffectItem;
import com.Velmero.Photo.frames.HD_Photoframes.app.effects.EffectStore;
import com.Velmero.Photo.frames.HD_Photoframes.app.effects.FilterAppliedListener;
import com.zomato.photofilters.imageprocessors.Filter;

import image.filter.pack.FilterListLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements FilterAppliedListener, so the effects adapter built in loadEffects with this activity
 * can hand a chosen filter to applyFilter. Most state lives in instance fields shared by the many
 * anonymous listeners created in onCreate. selectedBitmap, stickerViews, overlayItems and isOnline
 * are static, so they are shared by all instances of the class.
 */
@SuppressLint("InflateParams")
public class MainActivity extends Activity implements FilterAppliedListener {

    /**
     * onCreate looks up only the gallery, effects, text, save, cancel, frames and sticker buttons.
     * Each tool press swaps the backgrounds of the five tool buttons so that the pressed one shows
     * its highlighted drawable.
     */
    Button galleryButton, spareButton1, effectsButton, spareButton2, textButton, spareButton3, saveButton, spareButton4, cancelButton, spareButton6,
            framesButton, spareButton7, stickerButton, spareButton8, spareButton9, spareButton10, spareButton11, spareButton12, spareButton13, spareButton14,
            spareButton15, spareButton16, spareButton17;

    /**
     * Static reference to the view with id editt, set in onCreate; being static, it can be reached
     * from code that holds no MainActivity instance.
     */
    static TextView editTitleView;
    Typeface spareTypeface = null;
    String spareText2 = null;
    /**
     * mainImageView shows the user's picture and receives the touch gestures, while
     * frameOverlayView shows the current frame. frameThumb1 to frameThumb8 and downloadThumb1 to
     * downloadThumb18 are looked up again from each new frames dialog, so they point at views of
     * the latest dialog only.
     */
    ImageView mainImageView, frameOverlayView, frameThumb1, frameThumb2, frameThumb3, frameThumb4, frameThumb5, frameThumb6, frameThumb7, frameThumb8,
            downloadThumb1,
            downloadThumb2, downloadThumb3, downloadThumb4, downloadThumb5, downloadThumb6, downloadThumb7, downloadThumb8, downloadThumb9, downloadThumb10,
            downloadThumb11,
            downloadThumb12, downloadThumb13, downloadThumb14, downloadThumb15, downloadThumb16, downloadThumb17, downloadThumb18;

    /**
     * downloadFrame writes downloadedFrameFile on the worker thread, and
     * FrameDownloadTask.onPostExecute reads it to decide whether a file arrived. cachedFrameFile8
     * to cachedFrameFile25 are rebuilt each time the frames dialog opens and point at cnpf8.png to
     * cnpf25.png under storageSubPath.
     */
    File downloadedFrameFile, cachedFrameFile8, cachedFrameFile9, cachedFrameFile10, cachedFrameFile11, cachedFrameFile12, cachedFrameFile13,
            cachedFrameFile14, cachedFrameFile15, cachedFrameFile16, cachedFrameFile17, cachedFrameFile18, cachedFrameFile19, cachedFrameFile20, cachedFrameFile21,
            cachedFrameFile22, cachedFrameFile23, cachedFrameFile24, cachedFrameFile25;


    Context appContext;
    /**
     * lastTouchPoint is the first finger's position at ACTION_DOWN, the origin for drag offsets.
     * midPoint is the centre between two fingers and is the pivot for pinch scaling.
     */
    PointF lastTouchPoint, midPoint;
    /**
     * Held in a field only while getImagePath runs; that method closes it in its finally block.
     */
    Cursor mediaCursor;
    /**
     * Absolute path of the file the camera app writes into, set by createImageFile and read back
     * when request code 0 returns.
     */
    String cameraPhotoPath;
    /**
     * Bitmaps decoded from the last camera shot and the last gallery pick; each is copied into
     * selectedBitmap when its result arrives.
     */
    static Bitmap cameraBitmap, galleryBitmap;

    /**
     * The picture being edited. It starts as HomeActivity.selectedBitmap and is replaced by camera
     * or gallery results. applyFilter and loadEffects use it as the unfiltered source, and the
     * tool buttons test it for null before they act.
     */
    public static Bitmap selectedBitmap;
    static String spareText1;


    /**
     * selectedFrameIndex is the downloadable frame last tapped (8 to 25), read by
     * FrameDownloadTask on its worker thread. touchMode drives the gesture state machine: 0 is
     * idle, 1 is a one-finger drag, 2 is a two-finger scale and rotate.
     */
    int selectedFrameIndex = 0, spareIndex1 = 0, spareIndex2 = 0, spareIndex3 = 0,
            touchMode = 0;

    /**
     * One flag per panel: the sub panel, effects strip, frames dialog and sticker panel.
     * onBackPressed, the cancel button and each tool button test and clear these flags to close
     * whatever is open. openedFromFrames picks FramesActivity over HomeActivity when leaving.
     * isEditing comes from the isediting extra and hideOneImage from its initializer, and either
     * one hides mainImageView.
     */
    boolean isFramesDialogOpen = false, isEffectsListOpen = false, openedFromFrames = false,
            isSubPanelOpen = false, spareFlag1 = false, isEditing, isStickerPanelOpen = false,
            hideOneImage = false;

    Button saveButtonFinal;

    /**
     * frameBitmap is a decoded downloadable frame shown in frameOverlayView; capturedBitmap is the
     * snapshot of canvasLayout taken on save.
     */
    Bitmap frameBitmap, capturedBitmap;

    EditText textInput;

    ColorSeekBar colorSeekBar;
    /**
     * Container captured on save. StickerAdapter adds chosen stickers to it as child views, so
     * they end up in the saved image.
     */
    FrameLayout canvasLayout;

    /**
     * Connectivity sampled once in onCreate. The frame thumbnails read this stored value rather
     * than checking again, so a connection that changes after the screen opens is not seen until
     * onCreate runs again.
     */
    public static Boolean isOnline;

    /**
     * Forty sticker drawables in display order. The sticker dialog boxes them into a list for
     * StickerAdapter, whose two-column grid shows them as twenty rows.
     */
    private final int[] stickerResIds = {
            R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3,
            R.drawable.sticker4, R.drawable.sticker5, R.drawable.sticker6,
            R.drawable.sticker7, R.drawable.sticker8, R.drawable.sticker9,
            R.drawable.sticker10, R.drawable.sticker11, R.drawable.sticker12,
            R.drawable.sticker13, R.drawable.sticker14, R.drawable.sticker15,
            R.drawable.sticker16, R.drawable.sticker17, R.drawable.sticker18,
            R.drawable.sticker19, R.drawable.sticker20, R.drawable.sticker21,
            R.drawable.sticker22, R.drawable.sticker23, R.drawable.sticker24,
            R.drawable.sticker25, R.drawable.sticker26, R.drawable.sticker27,
            R.drawable.sticker28, R.drawable.sticker29, R.drawable.sticker30,
            R.drawable.sticker31, R.drawable.sticker32, R.drawable.sticker33,
            R.drawable.sticker34, R.drawable.sticker35, R.drawable.sticker36,
            R.drawable.sticker37, R.drawable.sticker38, R.drawable.sticker39,
            R.drawable.sticker40};

    // Controls
    public static OverlayItem[] overlayItems;
    /**
     * onCreate collects these into overlayItems in order, with overlayItem1 at index 0; the save
     * handler walks that array to hide their controls.
     */
    OverlayItem overlayItem1, overlayItem2, overlayItem3, overlayItem4, overlayItem5, overlayItem6, overlayItem7, overlayItem8, overlayItem9, overlayItem10;

    // Stickers added to the canvas
    static List<StickerView> stickerViews;


    /**
     * Preferences file named myPrefs; onBackPressed reads its isRated value.
     */
    SharedPreferences myPreferences;
    /**
     * customDialog is the gallery-or-camera chooser, stickerDialog the sticker grid and
     * framesDialog the frame picker. Each is created anew on every press of its button, replacing
     * the earlier reference.
     */
    Dialog customDialog, stickerDialog, framesDialog;

    /**
     * imageMatrix is the transform currently shown on mainImageView. savedMatrix is a snapshot
     * taken when a gesture starts, and each move rebuilds imageMatrix from it so that changes do
     * not compound from one move event to the next.
     */
    Matrix imageMatrix, savedMatrix;

    /**
     * Distance between the two fingers when the second one went down; the pinch ratio is the
     * current distance divided by this value. It starts at 1 so the division is defined before any
     * pinch.
     */
    float startSpacing = 1f;

    /**
     * savedImagePath is the full path of the last saved JPEG, which is passed to SaveActivity.
     * storageSubPath is the folder, relative to the external storage root, where downloadable
     * frames are cached as cnpf<N>.png.
     */
    String savedImagePath, storageSubPath;

    /**
     * Set to true by the static initializer only after loadLibrary returns. If loading throws,
     * class initialization fails and the flag is never set.
     */
    public static boolean libraryLoaded;

    static {
        // Loads the native image-processing library when the class is first initialized, before
        // any filter's processFilter can run in applyFilter.
        System.loadLibrary("NativeImageProcessor");
        libraryLoaded = true;
    }

    /**
     * effectsRecycler is looked up afresh in the effects button handler; stickerRecycler comes
     * from the latest sticker dialog.
     */
    RecyclerView effectsRecycler, stickerRecycler;
    /**
     * Created in FrameDownloadTask.onPreExecute and dismissed in its onPostExecute.
     */
    ProgressDialog progressDialog;
    /**
     * Extras of the launching intent: pos chooses the initial frame, and isFrames sets
     * openedFromFrames.
     */
    Bundle intentExtras;
    /**
     * Initial frame index from the pos extra: below 8 it is a bundled frame, otherwise the cached
     * file cnpf<pos>.png.
     */
    int selectedPosition;
    /**
     * Preferences file named onexmobile; onCreate reads its pos value.
     */
    SharedPreferences appPreferences;

    /**
     * Maps indexes 0 to 7 onto the bundled frames a to h, the same drawables the first eight
     * thumbnails set. Any other index, including a negative one, puts selectedBitmap itself into
     * the overlay. onCreate calls this only for pos values below 8, so a pos of -1 would show the
     * user's picture in the frame slot.
     */
    public void setFrameByIndex(int index) {
        if (index == 0) {
            frameOverlayView.setImageResource(R.drawable.a);
        } else if (index == 1) {
            frameOverlayView.setImageResource(R.drawable.b);
        } else if (index == 2) {
            frameOverlayView.setImageResource(R.drawable.c);
        } else if (index == 3) {
            frameOverlayView.setImageResource(R.drawable.d);
        } else if (index == 4) {
            frameOverlayView.setImageResource(R.drawable.e);
        } else if (index == 5) {
            frameOverlayView.setImageResource(R.drawable.f);
        } else if (index == 6) {
            frameOverlayView.setImageResource(R.drawable.g);
        } else if (index == 7) {
            frameOverlayView.setImageResource(R.drawable.h);
        } else {
            frameOverlayView.setImageBitmap(selectedBitmap);
        }
    }

    /* **********    Effects Code   ******* */

    private void loadEffects() {
        // The application context is captured here for the EffectStore.getEffects call inside the
        // runnable.
        final Context ctx = getApplication();
        // A Handler created on the main thread defers the work until the current click has been
        // handled. The list is still built on the main thread, so the RecyclerView can be touched
        // directly.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Every effect item shares this one bitmap as its preview source. It is read when
                // the runnable runs, not when loadEffects was called.
                Bitmap bitmap = MainActivity.selectedBitmap;


                Log.d("dev", String.valueOf(bitmap));

                // Clearing first keeps repeated presses of the effects button from adding
                // duplicate entries to the store.
                EffectStore.clear();
                // One EffectItem per filter from FilterListLoader, in the loader's order.
                List<Filter> filters = FilterListLoader.getFilters(getApplicationContext());
                for (Filter filter : filters) {
                    EffectItem effectItem = new EffectItem();
                    effectItem.image = bitmap;
                    effectItem.filter = filter;
                    EffectStore.add(effectItem);
                }

                // The adapter's list comes from EffectStore.getEffects rather than from the loop
                // above, so whatever the store returns is what the user sees.
                final List<EffectItem> effects = EffectStore.getEffects(ctx);

                Log.d("dev", String.valueOf(effects.size()));

                // This activity is passed to the adapter; as a FilterAppliedListener it can
                // receive the chosen filter in applyFilter.
                EffectAdapter adapter = new EffectAdapter(effects, MainActivity.this);
                effectsRecycler.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Creates an empty, uniquely named JPEG file in the app's external Pictures directory and
     * records its path. The name is JPEG_, then a yyyyMMdd_HHmmss timestamp, then an underscore.
     * createTempFile adds random digits before .jpg, so two shots in the same second still get
     * different files.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // onActivityResult reads this field to find the photo after the camera app returns, so it
        // must be set before the capture intent starts.
        cameraPhotoPath = image.getAbsolutePath();
        return image;
    }


    /**
     * Starts the system camera with request code 0 and tells it to write the full-size photo into
     * a file of this app. Nothing happens if no activity handles ACTION_IMAGE_CAPTURE or if the
     * first file cannot be created.
     */
    private void openCameraIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no camera app is installed; starting the intent in
        // that case would throw ActivityNotFoundException.
        if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            if (photoFile != null) {
                // The URI goes through FileProvider so that the camera app may write to the file;
                // the authority must match the provider declared for this package. createImageFile
                // runs again here and overwrites cameraPhotoPath, so the stored path names the
                // file this URI points at.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.Velmero.Photo.frames.HD_Photoframes.app.provider",
                        createImageFile());
                takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 0 selects the camera branch in onActivityResult.
                startActivityForResult(takePictureIntent, 0);
            }
        }
    }


    /**
     * Gives effectsRecycler a horizontal strip layout scrolled to the first item, then fills it
     * through loadEffects. It runs on every press of the effects button, including the press that
     * hides the strip, so the adapter is rebuilt each time.
     */
    private void setupEffectsList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.scrollToPosition(0);
        effectsRecycler.setLayoutManager(layoutManager);
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // so it can skip relaying out the strip.
        effectsRecycler.setHasFixedSize(true);
        loadEffects();
    }


    /**
     * Shows a two-button dialog after a permission is denied. Both buttons share one listener,
     * which receives BUTTON_POSITIVE or BUTTON_NEGATIVE in which, so the caller decides what each
     * button does.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Go to setting", listener)
                .setNegativeButton("Cancel", listener)
                .create()
                .show();
    }

    /**
     * Receives the chosen filter through FilterAppliedListener. Working on a mutable ARGB_8888
     * copy leaves selectedBitmap untouched, so every choice starts from the same unfiltered
     * picture and filters never stack: choosing filter A and then filter B shows only B.
     */
    @Override
    public void applyFilter(Filter zomatoFilter) {
        Bitmap bitmap = selectedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Only mainImageView shows the filtered result and selectedBitmap is not replaced. The
        // saved image carries the filter only because saving captures the views on screen.
        mainImageView.setImageBitmap(zomatoFilter.processFilter(bitmap));
    }

    /**
     * Writes the bitmap as JPEG and then opens the save screen. If any step throws, the user is
     * told that the image was not saved and the save screen does not open.
     */
    public void saveBitmap(Bitmap bitmap) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Compresses at JPEG quality 40 of 100 into memory first, so the bytes are ready
            // before the target path is worked out.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
            // From Android 10 (API level 29, VERSION_CODES.Q) onward, the file goes into the
            // app-specific external directory. Older versions write under the root of shared
            // external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                savedImagePath = (getExternalFilesDir(null)).toString() + "/NewFlowerFrameshotoFrames/";
            } else {
                savedImagePath = Environment.getExternalStorageDirectory() + "/NewFlowerFrameshotoFrames/";
            }
            File folder = new File(savedImagePath);
            // A failure to create the folder is ignored here. createNewFile below then throws, and
            // the outer catch reports that the image was not saved.
            try {
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            } catch (Exception e) {
            }
            // The current time in milliseconds names the file, for example 1234567890123.jpeg, so
            // saves made at least a millisecond apart get distinct names.
            savedImagePath = savedImagePath + String.valueOf(System.currentTimeMillis()) + ".jpeg";
            File f = new File(savedImagePath);
            // Removing any file of the same name before createNewFile means the write starts from
            // an empty file.
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            // try-with-resources closes the stream even when the write throws; the exception then
            // reaches the outer catch.
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
            }

            Toast.makeText(getApplicationContext(), "Image Saved Successfully", Toast.LENGTH_LONG).show();
            // savedImagePath now holds the complete file path, which openSaveScreen passes on, so
            // this call must come after the write.
            openSaveScreen();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Image Not Saved", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Copies the PNG at frameURL into cnpf<currentFrameIndex>.png under storageSubPath on external
     * storage and records the target file in downloadedFrameFile. It runs on FrameDownloadTask's
     * worker thread and touches no views. IO errors are printed rather than thrown, so the caller
     * learns that a download failed only because the file is absent afterwards.
     */
    public void downloadFrame(String frameURL, int currentFrameIndex) {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        URL url = null;
        try {
            url = new URL(frameURL);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        try {
            inputStream = url.openStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Builds the download folder, for example <external
            // storage>/Android/data/<package>/Download, and creates any absent parent folders.
            File file = new File(Environment.getExternalStorageDirectory() + storageSubPath);

            if (!file.exists()) {
                file.mkdirs();
            }


            try {
                if (file.mkdir()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            File sdcard = Environment.getExternalStorageDirectory();

            // For currentFrameIndex 12 this is .../Download/cnpf12.png, the same name that the
            // frames dialog and onCreate look for.
            downloadedFrameFile = new File(sdcard + storageSubPath + "/cnpf" + currentFrameIndex + ".png");

            // Read the data from the stream
            int byteCount;
            // A file that is already present is never downloaded again, so a failed copy deletes
            // its partial file.
            if (!downloadedFrameFile.exists() && inputStream != null) {
                try {
                    outputStream = new FileOutputStream(sdcard + storageSubPath + "/cnpf" + currentFrameIndex + ".png");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    // Copies in 1024-byte chunks; read returns -1 at the end of the stream, which
                    // ends the loop.
                    byte buffer[] = new byte[1024];
                    while ((byteCount = inputStream.read(buffer, 0, buffer.length)) >= 0) {
                        outputStream.write(buffer, 0, byteCount);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    downloadedFrameFile.delete();
                } finally {
                    // Closing the file in finally releases it whether the copy finished or failed.
                    if (outputStream != null) {
                        try {
                            // flushing output
                            outputStream.close();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } finally {
            // The network stream is closed on every path, including when the file already existed
            // and nothing was copied.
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
     * Returns a bitmap of what view v currently draws, children included, or null if the copy
     * fails. After an OutOfMemoryError it requests garbage collection and tries once more. A
     * second failure, or any other exception, leaves the result null.
     */
    public Bitmap captureView(View v) {
        Bitmap bitmap = null;
        try {
            v.setDrawingCacheEnabled(true);
            v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            try {
                v.buildDrawingCache();

                try {
                    // The bitmap is made from the cache here, before the finally block turns the
                    // cache off.
                    bitmap = Bitmap.createBitmap(v.getDrawingCache());
                } catch (OutOfMemoryError e) {
                    // Handle the error
                    e.printStackTrace();
                    System.gc();
                    try {
                        bitmap = Bitmap.createBitmap(v.getDrawingCache());
                    } catch (OutOfMemoryError e2) {
                        e2.printStackTrace();

                    }
                }
            } finally {
                // Turning the cache off in finally lets the view release it, whether the copy
                // succeeded or failed.
                v.setDrawingCacheEnabled(false);
            }

        } catch (Exception e) {
        }


        return bitmap;
    }

    /**
     * Looks up the filesystem path behind a content URI through the MediaStore DATA column and
     * returns it. The cursor is closed in finally on every path, including when
     * getColumnIndexOrThrow throws because the provider has no such column.
     */
    public String getImagePath(Context context, Uri uri) {
        try {
            String[] projection = {MediaStore.MediaColumns.DATA};
            mediaCursor = context.getContentResolver().query(uri, projection, null, null, null);
            int column_index = mediaCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            mediaCursor.moveToFirst();
            return mediaCursor.getString(column_index);
        } finally {
            if (mediaCursor != null) {
                mediaCursor.close();
            }
        }
    }

    /**
     * Returns true as soon as any network listed by getAllNetworkInfo is in the CONNECTED state.
     * It returns false when none is, or when the manager or its list is null.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info;
        if (manager != null) {
            info = manager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Handles both image sources: request code 0 is the camera, which wrote to cameraPhotoPath,
     * and request code 1 is the gallery chooser. The last block runs for every result, cancelled
     * ones included. If selectedBitmap is still set from before, mainImageView gets that picture
     * back after the gallery button blanked it, and "Picture selected" is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A camera result counts only with RESULT_OK; a cancelled shot leaves selectedBitmap as it
        // was.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // cameraPhotoPath is a plain path, so parsing it yields a URI whose getPath returns
            // that same path.
            Uri imageUri = Uri.parse(cameraPhotoPath);
            // bitmap factory
            File file = new File(imageUri.getPath());
            try {
                // If the file cannot be opened, the method returns at once, without the toast and
                // with the previous selectedBitmap kept.
                try (FileInputStream cameraStream = new FileInputStream(file)) {
                    cameraBitmap = BitmapFactory.decodeStream(cameraStream);
                }
            } catch (IOException e) {
                return;
            }
            // Asks the media scanner to index the new photo so that other apps can see it; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(this, new String[]{imageUri.getPath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            // The full-size photo decoded from the file replaces the picture being edited.
            selectedBitmap = cameraBitmap;
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // The picked image comes back as a URI in data and is decoded in one of the two ways
            // below.
            Uri selectedImageUri = data.getData();
            if (Build.MANUFACTURER == "Xiaomi") {
                String selectedImagePath = getImagePath(getApplicationContext(), selectedImageUri);
                if (selectedImagePath != null) {
                    try {
                        File imgFile = new File(selectedImagePath);
                        // The file size in whole kilobytes picks the down-sampling. 4096 KB or
                        // more decodes with inSampleSize 8; 2048 to 4095 KB and 1024 to 2047 KB
                        // decode with 3, which BitmapFactory may round down to 2; smaller files
                        // decode at full size. A 5000 KB, 4000 by 3000 photo takes the first
                        // branch and is decoded at 500 by 375. Exactly 2048 KB matches the second
                        // branch first.
                        if ((imgFile.length() / 1024) >= 4096) {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inSampleSize = 8;
                            galleryBitmap = BitmapFactory.decodeFile(selectedImagePath, opts);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            galleryBitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
                        } else if ((imgFile.length() / 1024) >= 2048 && (imgFile.length() / 1024) <= 4095) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 3;
                            galleryBitmap = BitmapFactory.decodeFile(selectedImagePath, options);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            galleryBitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
                        } else if ((imgFile.length() / 1024) >= 1024 && (imgFile.length() / 1024) <= 2048) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 3;
                            galleryBitmap = BitmapFactory.decodeFile(selectedImagePath, options);
                        } else {
                            galleryBitmap = BitmapFactory.decodeFile(selectedImagePath);
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                // Other devices decode through the content resolver at full resolution. An
                // OutOfMemoryError gets one garbage collection and one retry, and a second failure
                // leaves galleryBitmap as it was.
                if (null != selectedImageUri) {
                    try {
                        try {
                            galleryBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                        } catch (OutOfMemoryError e) {
                            // Handle the error
                            e.printStackTrace();
                            System.gc();
                            try {
                                galleryBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                            } catch (OutOfMemoryError e2) {
                                e2.printStackTrace();

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Whatever galleryBitmap now holds becomes the picture being edited.
            selectedBitmap = galleryBitmap;
        }

        try {
            // A null picture here means nothing usable was picked, so the user is prompted instead
            // of being shown an empty view.
            if (selectedBitmap == null) {
                Toast.makeText(this, "Please select Image", Toast.LENGTH_SHORT).show();
            } else {
                mainImageView.setImageBitmap(selectedBitmap);
                Toast.makeText(this, "Picture selected", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Back first closes every open panel or dialog and stays on this screen. Only when nothing is
     * open does it start FramesActivity or HomeActivity, chosen by openedFromFrames.
     * super.onBackPressed is not called, so the default finish does not happen here.
     */
    @Override
    public void onBackPressed() {
        boolean isRated = myPreferences.getBoolean("isRated", false);
        if (isSubPanelOpen || isEffectsListOpen || isFramesDialogOpen || isStickerPanelOpen) {
            if (isSubPanelOpen) {
                isSubPanelOpen = false;
            }
            if (isEffectsListOpen) {
                effectsRecycler.setVisibility(View.GONE);
                isEffectsListOpen = false;
            }
            if (isFramesDialogOpen) {
                framesDialog.dismiss();
                isFramesDialogOpen = false;
            }
            if (isStickerPanelOpen) {
                stickerRecycler.setVisibility(View.GONE);
                isStickerPanelOpen = false;
            }
        } else {
            if (openedFromFrames) {
                try {
                    startActivity(new Intent(this, FramesActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    startActivity(new Intent(this, HomeActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared after leaving, so a later back press on this same instance goes to
            // HomeActivity unless onCreate reads isFrames again.
            openedFromFrames = false;
        }
    }

    /**
     * Sets up the fullscreen editor, takes the picture from HomeActivity, wires every tool button,
     * picks the initial frame from the pos extra and installs the drag, pinch and rotate handler
     * on mainImageView. frameOverlayView is looked up only after the listeners are created. The
     * listeners read the field when they run, after onCreate has set it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the system throws. The
        // fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            setContentView(R.layout.activity_editing);
        } catch (Exception e) {

        }

        // For example /Android/data/<package>/Download; every cached frame path is the external
        // storage root, then this, then /cnpf<N>.png.
        storageSubPath = "/Android/data/" + getApplicationContext().getPackageName() + "/Download";


        Bundle extraData = getIntent().getExtras();
        // The launching intent must carry extras; isediting later hides mainImageView.
        isEditing = extraData.getBoolean("isediting");

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Boolean isCapturedByCamera = preferences.getBoolean("clickimage", false);
        // Creates a picFolder directory under the shared Pictures directory. mkdirs returns false
        // when the folder already exists, and that result is not acted on.
        final String FILES_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/picFolder/";
        File folder = new File(FILES_PATH);
        boolean createFile = folder.mkdirs();


        // Takes the picture HomeActivity left in its static field; the same assignment is repeated
        // before the frame setup below.
        selectedBitmap = HomeActivity.selectedBitmap;
        // overlayItems takes whatever the ten overlayItem fields hold at this point, in order; the
        // save handler walks this array.
        overlayItems = new OverlayItem[10];
        overlayItems[0] = overlayItem1;
        overlayItems[1] = overlayItem2;
        overlayItems[2] = overlayItem3;
        overlayItems[3] = overlayItem4;
        overlayItems[4] = overlayItem5;
        overlayItems[5] = overlayItem6;
        overlayItems[6] = overlayItem7;
        overlayItems[7] = overlayItem8;
        overlayItems[8] = overlayItem9;
        overlayItems[9] = overlayItem10;

        // A fresh list on each onCreate. Because the field is static, this replaces the list of
        // any earlier instance. StickerAdapter appends each placed sticker, and the save handler
        // hides their controls.
        stickerViews = new ArrayList<>();

        myPreferences = this.getSharedPreferences("myPrefs", MODE_PRIVATE);

        appContext = getApplicationContext();

        appPreferences = appContext.getSharedPreferences("onexmobile", MODE_PRIVATE);

        canvasLayout = findViewById(R.id.rl);
        saveButton = findViewById(R.id.savebtn);
        framesButton = findViewById(R.id.loadframes);
        galleryButton = findViewById(R.id.gallerybtn);
        effectsButton = findViewById(R.id.loadeffects);
        textButton = findViewById(R.id.textbtn);
        stickerButton = findViewById(R.id.stickerbtn);
        mainImageView = findViewById(R.id.one1);
        cancelButton = findViewById(R.id.cancel_main);
        editTitleView = findViewById(R.id.editt);

        int currentPosition = appPreferences.getInt("pos", 0);
        // Connectivity is sampled once here, and the downloadable-frame thumbnails rely on this
        // stored value.
        isOnline = isNetworkAvailable();


        // Go back
        cancelButton.setOnClickListener(new View.OnClickListener() {
            // Follows the same rules as onBackPressed: close whatever panel is open, or leave for
            // FramesActivity or HomeActivity when nothing is open. A change to one of the two
            // should be mirrored in the other.
            public void onClick(View view) {
                try {
                    if (isSubPanelOpen || isEffectsListOpen || isFramesDialogOpen || isStickerPanelOpen) {
                        if (isSubPanelOpen) {
                            isSubPanelOpen = false;
                        }
                        if (isEffectsListOpen) {
                            effectsRecycler.setVisibility(View.GONE);
                            isEffectsListOpen = false;
                        }
                        if (isFramesDialogOpen) {
                            framesDialog.dismiss();
                            isFramesDialogOpen = false;
                        }
                        if (isStickerPanelOpen) {
                            stickerRecycler.setVisibility(View.GONE);
                            isStickerPanelOpen = false;
                        }
                    } else {
                        if (openedFromFrames) {
                            try {
                                startActivity(new Intent(MainActivity.this, FramesActivity.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                startActivity(new Intent(MainActivity.this, HomeActivity.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        openedFromFrames = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Sticker
        stickerButton.setOnClickListener(new View.OnClickListener() {
            // Builds a new sticker dialog on each press, with the forty stickers in a two-column
            // grid. Picking one adds it to canvasLayout through StickerAdapter and dismisses the
            // dialog.
            public void onClick(View view) {
                // Stickers need a picture to decorate; without one, only a toast appears.
                if (selectedBitmap == null) {
                    Toast.makeText(getApplicationContext(), "Please Select Image", Toast.LENGTH_LONG).show();
                } else {
                    // The background swap marks the sticker tool as active and the other tools as
                    // idle.
                    galleryButton.setBackgroundResource(R.drawable.adimage);
                    framesButton.setBackgroundResource(R.drawable.frames1);
                    effectsButton.setBackgroundResource(R.drawable.effects);
                    textButton.setBackgroundResource(R.drawable.text);
                    stickerButton.setBackgroundResource(R.drawable.stickers1);
                    stickerDialog = new Dialog(MainActivity.this);
                    stickerDialog.setContentView(R.layout.select_sticker_activity);
                    ImageView closeStickerDialogButton = stickerDialog.findViewById(R.id.sticker_close);
                    closeStickerDialogButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            stickerDialog.dismiss();
                            isEffectsListOpen = false;
                        }
                    });


                    stickerRecycler = stickerDialog.findViewById(R.id.stickers_recycler_view);

                    try {
                        stickerRecycler.setVisibility(View.VISIBLE);
                        // Opening the sticker dialog closes the effects strip, the frames dialog
                        // and the sub panel, so only one tool is open at a time.
                        if (isEffectsListOpen) {
                            effectsRecycler.setVisibility(View.GONE);
                            isEffectsListOpen = false;
                        }
                        if (isFramesDialogOpen) {
                            framesDialog.dismiss();
                            isFramesDialogOpen = false;
                        }
                        if (isSubPanelOpen) {
                            isSubPanelOpen = false;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        GridLayoutManager layoutManager = new GridLayoutManager(MainActivity.this, 2);
                        stickerRecycler.setLayoutManager(layoutManager);
                        // Boxes the int ids into a list sized up front, because the adapter takes
                        // a List<Integer>.
                        final List<Integer> items = new ArrayList<>(stickerResIds.length);
                        for (int res : stickerResIds) {
                            items.add(res);
                        }
                        StickerAdapter adapter = new StickerAdapter(items, MainActivity.this);
                        stickerRecycler.setAdapter(adapter);

                        // The dialog is shown only after its adapter is set; an exception while
                        // building the grid skips showing it.
                        stickerDialog.show();
                    } catch (Exception e) {

                    }
                }
            }
        });

        // Text
        textButton.setOnClickListener(new TextClickListener(this));


        // Pick From Gallery
        galleryButton.setOnClickListener(new View.OnClickListener() {
            // Offers gallery or camera in a dialog that closes only through its buttons, because
            // touches outside are ignored. The current picture is blanked at once. If the pick is
            // cancelled, onActivityResult puts selectedBitmap back on screen.
            public void onClick(View view) {
                galleryButton.setBackgroundResource(R.drawable.addimage1);
                framesButton.setBackgroundResource(R.drawable.frames1);
                effectsButton.setBackgroundResource(R.drawable.effects);
                textButton.setBackgroundResource(R.drawable.text);
                stickerButton.setBackgroundResource(R.drawable.stickers);
                mainImageView.setVisibility(View.VISIBLE);

                mainImageView.setImageBitmap(null);
                customDialog = new Dialog(MainActivity.this);
                customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                customDialog.setContentView(R.layout.custom_dialog);
                customDialog.setCanceledOnTouchOutside(false);
                customDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                ImageView btn_gallery = customDialog.findViewById(R.id.btn_gallery);
                ImageView btn_camera = customDialog.findViewById(R.id.btn_camera);
                customDialog.show();

                btn_gallery.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Without storage permission, the request goes out with code 654 and the
                        // dialog stays open; onRequestPermissionsResult then starts the chooser
                        // and dismisses the dialog. With permission, the chooser starts at once
                        // with request code 1.
                        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 654);
                        } else {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // createChooser lets the user pick among the apps that can return an
                            // image; the result arrives with request code 1.
                            startActivityForResult(Intent.createChooser(intent, "Complete action using"), 1);
                            customDialog.dismiss();
                        }
                    }
                });

                btn_camera.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The camera path works the same way with permission request code 321;
                        // openCameraIntent then starts the camera with activity request code 0.
                        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, 321);
                        } else {
                            try {
                                openCameraIntent();
                            } catch (IOException e) {
                            }

                            // The dialog is dismissed even if openCameraIntent threw an
                            // IOException.
                            customDialog.dismiss();
                        }
                    }
                });
            }
        });

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        // Load Effects Starts
        effectsButton.setOnClickListener(new View.OnClickListener() {
            // Toggles the horizontal effects strip: one press shows it, the next hides it. Either
            // way, the frames dialog and sticker panel are closed and setupEffectsList rebuilds
            // the list.
            public void onClick(View view) {
                // Looked up on every press, so effectsRecycler is set before the flag handling
                // below, onBackPressed or the other buttons use it.
                effectsRecycler = findViewById(R.id.recycler_view);
                if (selectedBitmap == null) {
                    Toast.makeText(getApplicationContext(), "Please Select Image", Toast.LENGTH_SHORT).show();
                    isEffectsListOpen = false;
                } else {
                    try {
                        galleryButton.setBackgroundResource(R.drawable.adimage);
                        framesButton.setBackgroundResource(R.drawable.frames1);
                        effectsButton.setBackgroundResource(R.drawable.effects1);
                        textButton.setBackgroundResource(R.drawable.text);
                        stickerButton.setBackgroundResource(R.drawable.stickers);

                        if (isEffectsListOpen) {
                            effectsRecycler.setVisibility(View.GONE);
                            isEffectsListOpen = false;
                        } else {
                            effectsRecycler.setVisibility(View.VISIBLE);
                            isEffectsListOpen = true;
                        }

                        if (isFramesDialogOpen) {
                            framesDialog.dismiss();
                            isFramesDialogOpen = false;
                        }
                        if (isSubPanelOpen) {
                            isSubPanelOpen = false;
                        }
                        if (isStickerPanelOpen) {
                            stickerRecycler.setVisibility(View.GONE);
                            isStickerPanelOpen = false;
                        }

                        setupEffectsList();
                    } catch (Exception e) {

                    }
                }
            }
        });
        // Saving needs a picture. It closes all panels, hides sticker and overlay controls so
        // their handles are not drawn into the capture, then takes a snapshot of canvasLayout and
        // writes it with saveBitmap. Each stage has its own try, so an exception while hiding
        // controls does not stop the capture.
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectedBitmap == null) {
                    Toast.makeText(getApplicationContext(), "Please Select Image", Toast.LENGTH_LONG).show();
                } else {
                    // Panels Closing
                    try {
                        // First Close all Panels
                        if (isSubPanelOpen) {
                            isSubPanelOpen = false;
                        }
                        if (isEffectsListOpen) {
                            effectsRecycler.setVisibility(View.GONE);
                            isEffectsListOpen = false;
                        }
                        if (isFramesDialogOpen) {
                            framesDialog.dismiss();
                            isFramesDialogOpen = false;
                        }
                        if (isStickerPanelOpen) {
                            stickerRecycler.setVisibility(View.GONE);
                            isStickerPanelOpen = false;
                        }

                        // Hide Resize/Rotate Controls For Stickers
                        for (StickerView sticker : stickerViews) {
                            // Hiding each sticker's controls before the capture keeps its handles
                            // out of the saved picture.
                            sticker.setControlItemsHidden(true);

                        }

                        // Hide Resize/Rotate Controls for overlay items
                        if (overlayItems.length > 0) {
                            for (int i = 0; i < overlayItems.length; i++) {
                                overlayItems[i].setControlItemsHidden(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Stickers capturing
                    try {
                        // captureView can return null. saveBitmap then fails inside its own try
                        // and reports that the image was not saved.
                        capturedBitmap = captureView(canvasLayout);
                        saveBitmap(capturedBitmap);
                    } catch (Exception e) {
                    }

                    // HomeActivity's static picture is cleared after saving, while this activity's
                    // selectedBitmap keeps its value.
                    HomeActivity.selectedBitmap = null;
                }
            }
        });

        // Opens a new frame picker dialog. Thumbnails 1 to 8 apply the bundled frames a to h.
        // Thumbnails 9 to 26 stand for downloadable frames 8 to 25; on tap, each is shown from its
        // cached file or downloaded when isOnline is true. Every choice dismisses the dialog and
        // clears isFramesDialogOpen.
        framesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectedBitmap == null) {
                    Toast.makeText(getApplicationContext(), "Please Select Image", Toast.LENGTH_LONG).show();
                } else {
                    galleryButton.setBackgroundResource(R.drawable.adimage);
                    framesButton.setBackgroundResource(R.drawable.frames2);
                    effectsButton.setBackgroundResource(R.drawable.effects);
                    textButton.setBackgroundResource(R.drawable.text);
                    stickerButton.setBackgroundResource(R.drawable.stickers);

                    framesDialog = new Dialog(MainActivity.this);
                    // Cancelling with back or an outside touch clears the flag too, so later
                    // handlers do not try to dismiss a dialog that is already gone.
                    framesDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            isFramesDialogOpen = false;
                        }
                    });
                    framesDialog.setContentView(R.layout.frames_selection_layout);
                    framesDialog.show();
                    ImageView closeFramesDialogButton = framesDialog.findViewById(R.id.frames_close);
                    closeFramesDialogButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            framesDialog.dismiss();
                            isFramesDialogOpen = false;
                        }
                    });

                    // The eighteen cached-file paths are rebuilt on every open: cachedFrameFile8
                    // is <storage>/Android/data/<package>/Download/cnpf8.png, and so on up to
                    // cnpf25.png.
                    cachedFrameFile8 = new File(Environment.getExternalStorageDirectory()
                            + storageSubPath + "/cnpf8.png");
                    cachedFrameFile9 = new File(Environment.getExternalStorageDirectory()
                            + storageSubPath + "/cnpf9.png");
                    cachedFrameFile10 = new File(Environment.getExternalStorageDirectory()
                            + storageSubPath + "/cnpf10.png");
                    cachedFrameFile11 = new File(Environment.getExternalStorageDirectory()
                            + storageSubPath + "/cnpf11.png");
                    cachedFrameFile12 = new File(Environment.getExternalStorageDirectory()
                            + storageSubPath + "/cnpf12.png");
                    cachedFrameFile13 = new File(Environment.getExternalStorageDirectory()
                            + storageSubPath + "/cnpf13.png");
                    cachedFrameFile14 = new File(Environment.getExternalStorageDirectory()
                            + storageSubPath + "/cnpf14.png");
                    cachedFrameFile15 = new File(Environment.getExternalStorageDirectory()
                            + storageSubPath + "/cnpf15.png");
                    cachedFrameFile16 = new File(Environment.getExternalStorageDirectory()
                            + storageSubPath + "/cnpf16.png");
                    cachedFrameFile17 = new File(Environment.getExternalStorageDirectory()
                            + storageSubPath + "/cnpf17.png");
                    cachedFrameFile18 = new File(Environment.getExternalStorageDirectory()
                            + storageSubPath + "/cnpf18.png");
                    cachedFrameFile19 = new File(Environment.getExternalStorageDirectory()
                            + storageSubPath + "/cnpf19.png");
                    cachedFrameFile20 = new File(Environment.getExternalStorageDirectory()
                            + storageSubPath + "/cnpf20.png");
                    cachedFrameFile21 = new File(Environment.getExternalStorageDirectory()
                            + storageSubPath + "/cnpf21.png");
                    cachedFrameFile22 = new File(Environment.getExternalStorageDirectory()
                            + storageSubPath + "/cnpf22.png");
                    cachedFrameFile23 = new File(Environment.getExternalStorageDirectory()
                            + storageSubPath + "/cnpf23.png");
                    cachedFrameFile24 = new File(Environment.getExternalStorageDirectory()
                            + storageSubPath + "/cnpf24.png");
                    cachedFrameFile25 = new File(Environment.getExternalStorageDirectory()
                            + storageSubPath + "/cnpf25.png");


                    try {
                        // The dialog has already been shown above. If the flag is still true from
                        // an earlier dialog, this new dialog is dismissed at once and the flag
                        // cleared; otherwise the flag is set.
                        if (isFramesDialogOpen) {
                            framesDialog.dismiss();
                            isFramesDialogOpen = false;
                        } else {
                            isFramesDialogOpen = true;
                        }
                        if (isEffectsListOpen) {
                            effectsRecycler.setVisibility(View.GONE);
                            isEffectsListOpen = false;
                        }
                        if (isSubPanelOpen) {
                            isSubPanelOpen = false;
                        }
                        if (isStickerPanelOpen) {
                            stickerRecycler.setVisibility(View.GONE);
                            isStickerPanelOpen = false;
                        }
                        // The views are taken from the new dialog each time, so the listeners
                        // attach to the current dialog's thumbnails.
                        frameThumb1 = framesDialog.findViewById(R.id.image1);
                        frameThumb2 = framesDialog.findViewById(R.id.image2);
                        frameThumb3 = framesDialog.findViewById(R.id.image3);
                        frameThumb4 = framesDialog.findViewById(R.id.image4);
                        frameThumb5 = framesDialog.findViewById(R.id.image5);
                        frameThumb6 = framesDialog.findViewById(R.id.image6);
                        frameThumb7 = framesDialog.findViewById(R.id.image7);
                        frameThumb8 = framesDialog.findViewById(R.id.image8);
                        // downloadThumbN sits at R.id.image(N+8) and stands for frame N+7:
                        // downloadThumb1 is image9 and frame 8, and downloadThumb18 is image26 and
                        // frame 25.
                        downloadThumb1 = framesDialog
                                .findViewById(R.id.image9);
                        downloadThumb2 = framesDialog
                                .findViewById(R.id.image10);
                        downloadThumb3 = framesDialog
                                .findViewById(R.id.image11);
                        downloadThumb4 = framesDialog
                                .findViewById(R.id.image12);
                        downloadThumb5 = framesDialog
                                .findViewById(R.id.image13);
                        downloadThumb6 = framesDialog
                                .findViewById(R.id.image14);
                        downloadThumb7 = framesDialog
                                .findViewById(R.id.image15);
                        downloadThumb8 = framesDialog
                                .findViewById(R.id.image16);
                        downloadThumb9 = framesDialog
                                .findViewById(R.id.image17);
                        downloadThumb10 = framesDialog
                                .findViewById(R.id.image18);
                        downloadThumb11 = framesDialog
                                .findViewById(R.id.image19);
                        downloadThumb12 = framesDialog
                                .findViewById(R.id.image20);
                        downloadThumb13 = framesDialog
                                .findViewById(R.id.image21);
                        downloadThumb14 = framesDialog
                                .findViewById(R.id.image22);
                        downloadThumb15 = framesDialog
                                .findViewById(R.id.image23);
                        downloadThumb16 = framesDialog
                                .findViewById(R.id.image24);
                        downloadThumb17 = framesDialog
                                .findViewById(R.id.image25);
                        downloadThumb18 = framesDialog
                                .findViewById(R.id.image26);
                        // A thumbnail whose frame file is already on disk switches to its second
                        // drawable, the same one its click handler sets when a download starts.
                        if (cachedFrameFile8.exists()) {
                            downloadThumb1.setImageResource(R.drawable.i2);
                        }
                        if (cachedFrameFile9.exists()) {
                            downloadThumb2.setImageResource(R.drawable.j2);
                        }
                        if (cachedFrameFile10.exists()) {
                            downloadThumb3.setImageResource(R.drawable.k2);
                        }
                        if (cachedFrameFile11.exists()) {
                            downloadThumb4.setImageResource(R.drawable.l2);
                        }
                        if (cachedFrameFile12.exists()) {
                            downloadThumb5.setImageResource(R.drawable.m2);
                        }
                        if (cachedFrameFile13.exists()) {
                            downloadThumb6.setImageResource(R.drawable.n2);
                        }
                        if (cachedFrameFile14.exists()) {
                            downloadThumb7.setImageResource(R.drawable.o2);
                        }
                        if (cachedFrameFile15.exists()) {
                            downloadThumb8.setImageResource(R.drawable.p2);
                        }
                        if (cachedFrameFile16.exists()) {
                            downloadThumb9.setImageResource(R.drawable.q2);
                        }
                        if (cachedFrameFile17.exists()) {
                            downloadThumb10.setImageResource(R.drawable.r2);
                        }
                        if (cachedFrameFile18.exists()) {
                            downloadThumb11.setImageResource(R.drawable.s2);
                        }
                        if (cachedFrameFile19.exists()) {
                            downloadThumb12.setImageResource(R.drawable.t2);
                        }
                        if (cachedFrameFile20.exists()) {
                            downloadThumb13.setImageResource(R.drawable.u2);
                        }
                        if (cachedFrameFile21.exists()) {
                            downloadThumb14.setImageResource(R.drawable.v2);
                        }
                        if (cachedFrameFile22.exists()) {
                            downloadThumb15.setImageResource(R.drawable.w2);
                        }
                        if (cachedFrameFile23.exists()) {
                            downloadThumb16.setImageResource(R.drawable.x2);
                        }
                        if (cachedFrameFile24.exists()) {
                            downloadThumb17.setImageResource(R.drawable.y2);
                        }
                        if (cachedFrameFile25.exists()) {
                            downloadThumb18.setImageResource(R.drawable.z2);
                        }
                        // Bundled frames apply at once, with no file access; thumbnails 1 to 8 set
                        // the same drawables as setFrameByIndex does for 0 to 7.
                        frameThumb1.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                frameOverlayView.setImageResource(R.drawable.a);
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });
                        frameThumb2.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                frameOverlayView.setImageResource(R.drawable.b);
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });
                        frameThumb3.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                frameOverlayView.setImageResource(R.drawable.c);
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });
                        frameThumb4.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                frameOverlayView.setImageResource(R.drawable.d);
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });
                        frameThumb5.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                frameOverlayView.setImageResource(R.drawable.e);
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });
                        frameThumb6.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                frameOverlayView.setImageResource(R.drawable.f);
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });
                        frameThumb7.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                frameOverlayView.setImageResource(R.drawable.g);
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });
                        frameThumb8.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                frameOverlayView.setImageResource(R.drawable.h);
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });
                        // For a downloadable frame, selectedFrameIndex is set first because
                        // FrameDownloadTask reads it on its worker thread. A cached file is
                        // decoded and shown at once. Otherwise, when isOnline is true, the
                        // download starts and the thumbnail switches to its second drawable
                        // straight away, before the result is known. Offline, a toast asks for a
                        // connection and nothing else changes.
                        downloadThumb1.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {

                                try {
                                    selectedFrameIndex = 8;
                                    // The existence check uses the File built when the dialog
                                    // opened, and the decode builds the same path again from
                                    // selectedFrameIndex; both name cnpf8.png.
                                    if (cachedFrameFile8.exists()) {
                                        frameOverlayView
                                                .setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                                        + storageSubPath + "/cnpf"
                                                        + selectedFrameIndex + ".png"));
                                    } else {
                                        if (isOnline) {
                                            try {
                                                // The task runs asynchronously, so the dialog below
                                                // is dismissed before the download finishes and
                                                // onPostExecute sets the frame later.
                                                new FrameDownloadTask().execute();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                downloadThumb1.setImageResource(R.drawable.i2);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Dismissal follows the try, so the dialog closes even when
                                // decoding or starting the download threw.
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });
                        downloadThumb2.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {

                                try {
                                    // Frame 9, file cnpf9.png; the steps match the first
                                    // downloadable thumbnail.
                                    selectedFrameIndex = 9;

                                    if (cachedFrameFile9.exists()) {
                                        frameOverlayView
                                                .setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                                        + storageSubPath + "/cnpf"
                                                        + selectedFrameIndex + ".png"));
                                    } else {
                                        if (isOnline) {

                                            try {
                                                new FrameDownloadTask().execute();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                downloadThumb2.setImageResource(R.drawable.j2);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });
                        downloadThumb3.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {

                                try {
                                    // Frame 10, file cnpf10.png.
                                    selectedFrameIndex = 10;
                                    if (cachedFrameFile10.exists()) {
                                        frameOverlayView
                                                .setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                                        + storageSubPath + "/cnpf"
                                                        + selectedFrameIndex + ".png"));
                                    } else {
                                        if (isOnline) {

                                            try {
                                                new FrameDownloadTask().execute();

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                downloadThumb3.setImageResource(R.drawable.k2);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });
                        downloadThumb4.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {

                                try {
                                    // Frame 11, file cnpf11.png.
                                    selectedFrameIndex = 11;
                                    if (cachedFrameFile11.exists()) {
                                        frameOverlayView
                                                .setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                                        + storageSubPath + "/cnpf"
                                                        + selectedFrameIndex + ".png"));
                                    } else {
                                        if (isOnline) {
                                            try {
                                                new FrameDownloadTask().execute();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                downloadThumb4.setImageResource(R.drawable.l2);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });
                        downloadThumb5.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                try {
                                    // Frame 12: if cnpf12.png is absent and isOnline is true, the
                                    // remote cnpf12.png is fetched into that same file name.
                                    selectedFrameIndex = 12;
                                    if (cachedFrameFile12.exists()) {
                                        frameOverlayView
                                                .setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                                        + storageSubPath + "/cnpf"
                                                        + selectedFrameIndex + ".png"));
                                    } else {
                                        if (isOnline) {
                                            try {
                                                new FrameDownloadTask().execute();

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                downloadThumb5.setImageResource(R.drawable.m2);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });
                        downloadThumb6.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                try {
                                    // Frame 13, file cnpf13.png.
                                    selectedFrameIndex = 13;
                                    if (cachedFrameFile13.exists()) {
                                        frameOverlayView
                                                .setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                                        + storageSubPath + "/cnpf"
                                                        + selectedFrameIndex + ".png"));
                                    } else {
                                        if (isOnline) {
                                            try {
                                                new FrameDownloadTask().execute();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                downloadThumb6.setImageResource(R.drawable.n2);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });
                        downloadThumb7.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                try {
                                    // Frame 14, file cnpf14.png.
                                    selectedFrameIndex = 14;
                                    if (cachedFrameFile14.exists()) {
                                        frameOverlayView
                                                .setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                                        + storageSubPath + "/cnpf"
                                                        + selectedFrameIndex + ".png"));
                                    } else {
                                        if (isOnline) {
                                            try {
                                                new FrameDownloadTask().execute();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                downloadThumb7.setImageResource(R.drawable.o2);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });
                        downloadThumb8.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                try {
                                    // Frame 15, file cnpf15.png.
                                    selectedFrameIndex = 15;
                                    if (cachedFrameFile15.exists()) {
                                        frameOverlayView
                                                .setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                                        + storageSubPath + "/cnpf"
                                                        + selectedFrameIndex + ".png"));
                                    } else {
                                        if (isOnline) {

                                            try {
                                                new FrameDownloadTask().execute();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                downloadThumb8.setImageResource(R.drawable.p2);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });
                        downloadThumb9.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                try {
                                    // Frame 16, file cnpf16.png.
                                    selectedFrameIndex = 16;

                                    if (cachedFrameFile16.exists()) {
                                        frameOverlayView
                                                .setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                                        + storageSubPath + "/cnpf"
                                                        + selectedFrameIndex + ".png"));
                                    } else {
                                        if (isOnline) {
                                            try {
                                                new FrameDownloadTask().execute();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                downloadThumb9.setImageResource(R.drawable.q2);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });
                        downloadThumb10.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                try {
                                    // Frame 17, file cnpf17.png.
                                    selectedFrameIndex = 17;
                                    if (cachedFrameFile17.exists()) {
                                        frameOverlayView
                                                .setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                                        + storageSubPath + "/cnpf"
                                                        + selectedFrameIndex + ".png"));
                                    } else {
                                        if (isOnline) {
                                            try {
                                                new FrameDownloadTask().execute();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                downloadThumb10.setImageResource(R.drawable.r2);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });
                        downloadThumb11.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                try {
                                    // Frame 18, file cnpf18.png.
                                    selectedFrameIndex = 18;
                                    if (cachedFrameFile18.exists()) {
                                        frameOverlayView
                                                .setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                                        + storageSubPath + "/cnpf"
                                                        + selectedFrameIndex + ".png"));
                                    } else {
                                        if (isOnline) {

                                            try {
                                                new FrameDownloadTask().execute();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                downloadThumb11.setImageResource(R.drawable.s2);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                framesDialog.dismiss();
                                isFramesDialogOpen = false;

                            }
                        });
                        downloadThumb12.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                try {
                                    // Frame 19, file cnpf19.png.
                                    selectedFrameIndex = 19;
                                    if (cachedFrameFile19.exists()) {
                                        frameOverlayView
                                                .setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                                        + storageSubPath + "/cnpf"
                                                        + selectedFrameIndex + ".png"));
                                    } else {
                                        if (isOnline) {
                                            try {
                                                new FrameDownloadTask().execute();
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }

                                            try {
                                                downloadThumb12.setImageResource(R.drawable.t2);
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }

                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });
                        downloadThumb13.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                try {
                                    // Frame 20, file cnpf20.png.
                                    selectedFrameIndex = 20;
                                    if (cachedFrameFile20.exists()) {
                                        frameOverlayView
                                                .setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                                        + storageSubPath + "/cnpf"
                                                        + selectedFrameIndex + ".png"));
                                    } else {
                                        if (isOnline) {

                                            try {
                                                new FrameDownloadTask().execute();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                downloadThumb13.setImageResource(R.drawable.u2);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });
                        downloadThumb14.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                try {
                                    // Frame 21, file cnpf21.png.
                                    selectedFrameIndex = 21;
                                    if (cachedFrameFile21.exists()) {
                                        frameOverlayView
                                                .setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                                        + storageSubPath + "/cnpf"
                                                        + selectedFrameIndex + ".png"));
                                    } else {
                                        if (isOnline) {

                                            try {
                                                new FrameDownloadTask().execute();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                downloadThumb14.setImageResource(R.drawable.v2);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;

                            }
                        });
                        downloadThumb15.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                try {
                                    // Frame 22, file cnpf22.png.
                                    selectedFrameIndex = 22;
                                    if (cachedFrameFile22.exists()) {
                                        frameOverlayView
                                                .setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                                        + storageSubPath + "/cnpf"
                                                        + selectedFrameIndex + ".png"));
                                    } else {
                                        if (isOnline) {
                                            try {
                                                new FrameDownloadTask().execute();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                downloadThumb15.setImageResource(R.drawable.w2);
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }

                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;

                            }
                        });

                        downloadThumb16.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                try {
                                    // Frame 23, file cnpf23.png.
                                    selectedFrameIndex = 23;
                                    if (cachedFrameFile23.exists()) {
                                        frameOverlayView
                                                .setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                                        + storageSubPath + "/cnpf"
                                                        + selectedFrameIndex + ".png"));
                                    } else {
                                        if (isOnline) {
                                            try {
                                                new FrameDownloadTask().execute();
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }
                                            try {
                                                downloadThumb16.setImageResource(R.drawable.x2);
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }

                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });
                        downloadThumb17.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                try {
                                    // Frame 24, file cnpf24.png.
                                    selectedFrameIndex = 24;

                                    if (cachedFrameFile24.exists()) {
                                        frameOverlayView
                                                .setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                                        + storageSubPath + "/cnpf"
                                                        + selectedFrameIndex + ".png"));
                                    } else {
                                        if (isOnline) {
                                            try {
                                                new FrameDownloadTask().execute();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                downloadThumb17.setImageResource(R.drawable.y2);

                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }

                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });

                        downloadThumb18.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                try {
                                    // Frame 25, the last downloadable one, file cnpf25.png.
                                    selectedFrameIndex = 25;
                                    if (cachedFrameFile25.exists()) {
                                        frameOverlayView
                                                .setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                                        + storageSubPath + "/cnpf"
                                                        + selectedFrameIndex + ".png"));

                                    } else {
                                        if (isOnline) {
                                            try {
                                                new FrameDownloadTask().execute();

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                downloadThumb18.setImageResource(R.drawable.z2);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Connect to Internet", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // As with every thumbnail, the dialog closes whichever branch ran.
                                framesDialog.dismiss();
                                isFramesDialogOpen = false;
                            }
                        });

                    } catch (Exception e) {

                    }
                }
            }
        });

        // frameOverlayView is looked up only here, after the listeners above were created; those
        // listeners read the field when clicked, by which time it is set.
        frameOverlayView = findViewById(R.id.fg);
        intentExtras = getIntent().getExtras();

        selectedBitmap = HomeActivity.selectedBitmap;
        // pos picks the initial frame: pos 3 shows bundled frame d, and pos 12 decodes cnpf12.png.
        selectedPosition = intentExtras.getInt("pos");
        // Remembered so that back and cancel return to FramesActivity rather than HomeActivity.
        openedFromFrames = intentExtras.getBoolean("isFrames");

        // Positions below 8 are bundled frames, so no file is read.
        if (selectedPosition < 8) {

            try {
                setFrameByIndex(selectedPosition);
            } catch (Exception e) {

            }
        } else {
            try {
                // If cnpf<pos>.png is absent or cannot be decoded, decodeFile returns null and the
                // overlay is left empty.
                frameBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                        + storageSubPath + "/cnpf" + selectedPosition + ".png");
            } catch (Exception e) {

            }
            frameOverlayView.setImageBitmap(frameBitmap);
        }

        mainImageView = findViewById(R.id.one1);

        // Either flag hides the picture view but keeps its layout space, because INVISIBLE is used
        // rather than GONE.
        if (isEditing) {
            mainImageView.setVisibility(View.INVISIBLE);
        }
        if (hideOneImage) {
            mainImageView.setVisibility(View.INVISIBLE);
        }
        // Shows HomeActivity's picture, the same bitmap selectedBitmap holds at this point.
        mainImageView.setImageBitmap(HomeActivity.selectedBitmap);
        // Move Image View

        imageMatrix = new Matrix();
        savedMatrix = new Matrix();

        lastTouchPoint = new PointF();
        midPoint = new PointF();

        // Gesture handler for the picture: one finger drags it, and two fingers scale it about
        // their midpoint and rotate it about the view centre. Each move rebuilds imageMatrix from
        // savedMatrix, which was taken at the gesture's start, and applies it to the view.
        // Returning true claims the whole gesture stream.
        mainImageView.setOnTouchListener(new View.OnTouchListener() {
            // Angles in degrees from getAngle; startAngle is taken when the second finger goes
            // down.
            private float currentAngle;
            private float startAngle;

            @Override

            public boolean onTouch(View v, MotionEvent event) {
                ImageView imageView = (ImageView) v;
                System.out.println("matrix=" + savedMatrix.toString());

                // Masking with ACTION_MASK removes the pointer index bits, so second-finger down
                // and up events match their cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // set start position with finger to image
                    case MotionEvent.ACTION_DOWN:
                        savedMatrix.set(imageMatrix);
                        lastTouchPoint.set(event.getX(), event.getY());
                        // touchMode 1 makes later moves count as a drag.
                        touchMode = 1;
                        break;
                    // gesture ended
                    case MotionEvent.ACTION_UP:
                        touchMode = 0;
                        break;
                    // second finger lifted
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting either finger of a pair stops the gesture. The remaining finger
                        // does nothing until a new ACTION_DOWN.
                        touchMode = 0;
                        break;
                    // changing from touch mode to multi-finger-image scaling mode
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startSpacing = getSpacing(event);
                        // Fingers closer than 10 pixels do not start a pinch, which keeps the
                        // ratio below from dividing by a near-zero distance.
                        if (startSpacing > 10f) {
                            savedMatrix.set(imageMatrix);
                            setMidPoint(midPoint, event);
                            touchMode = 2;
                        }
                        // starting finger rotation
                        pointerCoords = new float[4];
                        // A non-null pointerCoords is what enables rotation in later moves; it is
                        // set on the first second-finger touch whatever the spacing.
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);
                        startAngle = getAngle(event);
                        break;
                    // movement occurred
                    case MotionEvent.ACTION_MOVE:
                        // touch mode is single finger
                        if (touchMode == 1) {
                            imageMatrix.set(savedMatrix);
                            // Offset from the touch-down point: starting at (100, 200) and moving
                            // to (130, 180) translates the saved transform by (30, -20).
                            imageMatrix.postTranslate(event.getX() - lastTouchPoint.x,
                                    event.getY() - lastTouchPoint.y);
                            // touch mode is multi-finger image scaling
                        } else if (touchMode == 2) { // currentSpacing is the
                            // distance between two finger
                            float currentSpacing = getSpacing(event);
                            // use ratio for precision scaling
                            if (currentSpacing > 10f) {
                                imageMatrix.set(savedMatrix);
                                // Fingers 100 pixels apart at the start and 150 apart now give a
                                // ratio of 1.5, which scales the saved transform by half again
                                // around midPoint.
                                float ratio = currentSpacing / startSpacing;
                                imageMatrix.postScale(ratio, ratio, midPoint.x, midPoint.y);
                            }
                            if (pointerCoords != null) {
                                currentAngle = getAngle(event);

                                // The rotation is the change since the second finger went down:
                                // going from 30 to 45 degrees rotates by 15 degrees about the
                                // centre of the view.
                                float angleDiff = currentAngle - startAngle;
                                imageMatrix.postRotate(angleDiff, imageView.getMeasuredWidth() / 2,
                                        imageView.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }
                // perform transformation
                imageView.setImageMatrix(imageMatrix);
                return true;
            }

            // calculating distance between two fingers
            @SuppressLint("FloatMath")
            private float getSpacing(MotionEvent event) {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                // Straight-line distance: a dx of 30 and a dy of 40 give 50 pixels.
                return (float) Math.sqrt(x * x + y * y);
            }

            // calculating start midpoint position for scaling zoom ratio
            private void setMidPoint(PointF point, MotionEvent event) {
                point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event
                        .getY(1)) / 2);
            }

            // two finger coordinates recorded when rotation starts
            private float[] pointerCoords;

            @SuppressLint("FloatMath")
            private float getAngle(MotionEvent event) {
                double delta_x = (event.getX(0) - event.getX(1));

                double delta_y = (event.getY(0) - event.getY(1));
                // atan2 gives the direction, in radians between -pi and pi, of the line from the
                // second pointer to the first, covering all four quadrants. A dx of 10 and a dy of
                // 10 give 45 degrees.
                double radians = Math.atan2(delta_y, delta_x);
                return (float) Math.toDegrees(radians);
            }
        });

    }


    /**
     * Resumes the action that needed the permission: code 654 starts the gallery chooser with
     * request code 1, and code 321 opens the camera. An empty grantResults, which the system
     * delivers when the request is interrupted, counts as denied and shows the rationale dialog.
     * That dialog's positive button asks for the permission again rather than opening settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 654: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Complete action using"), 1);
                    // customDialog is the chooser that made this request; it stayed open while the
                    // permission was pending.
                    customDialog.dismiss();
                } else {
                    showPermissionRationale("Write external Storage permission must checked",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 654);
                                    }
                                }
                            }
                    );
                }
            }
            break;
            case 321: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        openCameraIntent();
                    } catch (IOException e) {

                    }
                    // The chooser closes even if openCameraIntent threw an IOException.
                    customDialog.dismiss();
                } else {
                    showPermissionRationale("Camera permission must checked", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, 321);
                            }
                        }
                    });
                }
            }
            break;
        }
    }


    /**
     * Opens SaveActivity with the last saved file's path in the ss extra; saveBitmap calls this
     * only after the file is written.
     */
    public void openSaveScreen() {
        Intent i = new Intent(this, SaveActivity.class);
        i.putExtra("ss", savedImagePath);
        startActivity(i);
    }

    /**
     * Downloads the frame named by selectedFrameIndex off the main thread and puts it on
     * frameOverlayView. onPreExecute shows a progress dialog, doInBackground calls downloadFrame,
     * and onPostExecute dismisses the dialog and shows the file if it exists. The Bitmap result
     * type carries nothing, because doInBackground returns null on every path.
     */
    private class FrameDownloadTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            // No download is attempted for index 1. The thumbnails set only 8 to 25, so a tap on
            // one of them always downloads when isOnline is true.
            if (selectedFrameIndex != 1) {
                if (isOnline) {
                    // The remote file shares its name with the local cache file, so index 12
                    // fetches cnpf12.png into cnpf12.png.
                    final String frameUrl = "http://frames-cdn.example/moreapps/cnpf"
                            + selectedFrameIndex + ".png";
                    downloadFrame(frameUrl, selectedFrameIndex);
                }
            }
            return null;
        }

        protected void onPostExecute(Bitmap image) {
            // progressDialog was created in onPreExecute, which runs before this method.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // downloadedFrameFile is the field downloadFrame just set; whether that file exists,
            // not the returned value, decides success.
            if (downloadedFrameFile.exists()) {

                frameBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                        + storageSubPath + "/cnpf" + selectedFrameIndex + ".png");
                frameOverlayView.setImageBitmap(frameBitmap);

            } else {
                Toast.makeText(getApplicationContext(), "Connect to internet & apply this theme",
                        Toast.LENGTH_LONG).show();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the dialog is up while the
            // download runs.
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setTitle("Downloading...");
            progressDialog
                    .setMessage("Please Wait...");
            progressDialog.show();
        }
    }

    /**
     * Adapter for the sticker grid. It binds each drawable id to a cell, and a tap creates a
     * StickerView with that drawable, adds it to canvasLayout, records it in stickerViews so that
     * saving can hide its controls, and closes the sticker dialog.
     */
    class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        private final List<Integer> stickerIds;
        private final Context context;
        private final LayoutInflater inflater;

        /**
         * Keeps the caller's list as given; the grid shows it in list order.
         */
        StickerAdapter(List<Integer> stickers, Context context) {
            this.stickerIds = stickers;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        private int getStickerResId(int position) {
            return stickerIds.get(position);
        }

        @Override
        public int getItemCount() {
            return stickerIds.size();
        }

        @Override
        public void onBindViewHolder(StickerViewHolder stickerViewHolder, final int position) {
            int resource = getStickerResId(position);
            // Each bind loads the drawable again for the cell being reused.
            stickerViewHolder.stickerImage.setImageDrawable(ContextCompat.getDrawable(context, resource));

            // The listener is replaced on every bind, so a reused cell always adds the sticker it
            // now shows.
            stickerViewHolder.stickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StickerView stickerView = new StickerView(MainActivity.this);
                    stickerView.setOwnerId("onex");
                    stickerView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), stickerIds.get(position)));
                    // Each tap adds a new view, so picking the same sticker twice puts two
                    // independent copies on the canvas.
                    canvasLayout.addView(stickerView);
                    stickerViews.add(stickerView);
                    // stickerDialog is the dialog that built this adapter, because the sticker
                    // button sets the field before creating the adapter.
                    stickerDialog.dismiss();
                }
            });
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Passing false for attachToRoot leaves adding the item view to the RecyclerView.
            return new StickerViewHolder(inflater.inflate(R.layout.sticker_item, viewGroup, false));
        }


        /**
         * Holds the cell's ImageView, looked up once per inflated item instead of on every bind.
         */
        class StickerViewHolder extends RecyclerView.ViewHolder {

            ImageView stickerImage;

            StickerViewHolder(View v) {
                super(v);
                stickerImage = v.findViewById(R.id.sticker_image);
            }
        }
    }
}
