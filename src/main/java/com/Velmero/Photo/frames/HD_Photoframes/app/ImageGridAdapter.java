/*
 * Shows saved images from an array of file paths in a grid, with buttons in each cell to share,
 * delete or set the image as wallpaper. getView decodes the file at the cell's position into its
 * ImageView and attaches click listeners that capture that position, so each action works on
 * imagePaths[position]. Delete and wallpaper first ask for confirmation in a dialog. After a
 * successful delete ViewActivity is started again.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class ImageGridAdapter extends BaseAdapter {

  private Activity activity;
  private String[] imagePaths;
  private Bitmap currentBitmap;
  /**
   * Static, so it is shared by every instance and replaced by each constructor call.
   */
  private static LayoutInflater inflater = null;
  private Context context;

  public ImageGridAdapter(Activity a, String[] imagePaths) {
    this.activity = a;
    this.imagePaths = imagePaths;
    context = a;
    inflater = (LayoutInflater) a
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    // A null imagePaths makes the length access throw, which is caught so the grid shows zero
    // cells.
    try {
      return imagePaths.length;
    } catch (Exception e) {
      return 0;
    }
  }

  @Override
  public Object getItem(int position) {
    // Returns the position itself rather than the path; a caller that needs the file must index
    // imagePaths.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    View vi = convertView;
    if (convertView == null){
      // Inflated with no parent, so the item root's layout parameters are not resolved against the
      // grid.
      vi = inflater.inflate(R.layout.gridview_item, null);
    }
    ImageView image = vi.findViewById(R.id.image);
    final ImageView setb = vi.findViewById(R.id.setbutton);
    final ImageView del = vi.findViewById(R.id.deletebutton);
    final ImageView share=vi.findViewById(R.id.sharebutton);

    try {
      // currentBitmap holds only the most recently decoded image and is replaced on every getView
      // call; if decoding runs out of memory, the cell keeps whatever bitmap the recycled view
      // already had.
      this.currentBitmap = BitmapFactory.decodeFile(this.imagePaths[position]);
      image.setImageBitmap(currentBitmap);
    } catch (OutOfMemoryError oome) {
      oome.printStackTrace();
    }
    
    share.setOnClickListener(new View.OnClickListener()
    {
     @Override
     public void onClick(View v) {
       try {
         // Create a new Intent.
         Intent shareIntent = new Intent(Intent.ACTION_SEND);
         shareIntent.setType("image/*");
         shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Christmas Photo Frames App");
         shareIntent.putExtra(Intent.EXTRA_TEXT,"Find your ChristmasPhotos using ChristmasPhotoFrames App.\n Download from Play Store : https://play.google.com/store/apps/details?id=" + context.getPackageName());

         File shareimage = new File(imagePaths[position]);
         // The authority is the package name plus ".provider" and has to match a FileProvider
         // declared with that authority; otherwise getUriForFile throws, the catch below swallows
         // it, and no chooser appears.
         shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,

                 activity.getPackageName()+".provider",shareimage));

         context.startActivity(Intent.createChooser(shareIntent, "Share Image via"));
       }catch(Exception ex){

       }
     }
     });

    del.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        try {
          // delete Image off sdcard file

          final File file = new File(imagePaths[position]);

          // dialog box shows yes or no
          AlertDialog.Builder adb = new AlertDialog.Builder(context);
          adb.setTitle("Delete Image");
          adb.setMessage("Do you want to Delete permentely");

          // yes lisner

          adb.setPositiveButton("YES",
              new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // ViewActivity is started again to show the list without the file, because
                  // imagePaths is not changed here.
                  if (!file.delete()) {
                    // A failed delete leaves the file and the grid unchanged and ends the handler
                    // here.
                    Toast.makeText(context, "Image not deleted", Toast.LENGTH_SHORT).show();
                    return;
                  }
                  try {
                    Intent refresh = new Intent(context, ViewActivity.class);
                    context.startActivity(refresh);
                  } catch (Exception e) {
                  }
                  // Shown after the restart attempt even if starting ViewActivity threw.
                  Toast.makeText(context, "Deleted Successfully",Toast.LENGTH_SHORT).show();
                }
              });

          // NO listner

          adb.setNegativeButton("NO",
              new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // Cancelling only closes the dialog; the file stays on disk.
                  dialog.cancel();
                }
              });

          AlertDialog dialog = adb.create();
          dialog.show();
        } catch (Exception e) {
        }
      }
    });


    setb.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Fetched on each click before the dialog is built; the YES handler uses this instance.
        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        try {
          // dialog box shows yes or no
          AlertDialog.Builder adb = new AlertDialog.Builder(context);
          adb.setTitle("Wallapaper Image");
          adb.setMessage("Do you want to set this Image Wallpaper ");

          // yes lisner
          adb.setPositiveButton("YES",
              new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                  // Decoded when YES is pressed, from the path captured for this cell, not from
                  // currentBitmap, which may by then belong to another cell.
                  Bitmap bitmap = BitmapFactory.decodeFile(imagePaths[position]);
                  try {

                    wallpaperManager.setBitmap(bitmap);
                  } catch (IOException e) {
                    // Only IOException is handled here; any other failure from setBitmap is not
                    // caught in this listener.
                    Toast.makeText(context, "Wallpaper set failured!!!!! ", Toast.LENGTH_SHORT).show();
                  }
                }
              });

          // NO listner
          adb.setNegativeButton("NO",
              new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.cancel();
                }
              });
          AlertDialog dialog = adb.create();
          dialog.show();
        } catch (Exception e) {
        }
      }
    });


    // This decode also catches any Exception along with OutOfMemoryError, printing the trace and
    // leaving the ImageView as it was, so the row is still returned.
    try {
      this.currentBitmap = BitmapFactory.decodeFile(imagePaths[position]);
      image.setImageBitmap(currentBitmap);
    } catch (Exception | OutOfMemoryError oome) {
      oome.printStackTrace();
    }

    return vi;
  }
}
