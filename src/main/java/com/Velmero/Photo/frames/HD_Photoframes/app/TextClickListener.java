/*
 * Handles the editor's text button in two steps. onClick checks that a photo is chosen, inflates
 * the dialog and stores its text field and colour bar on the activity. The OK callback, addText,
 * reads them back from there. It builds an auto-resizing text view, wraps it in an OverlayItem,
 * adds it to the canvas layout and records it in the shared overlay array.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

/**
 * The editor's text tool: a dialog with a text field and a colour bar. OK puts the text on the
 * canvas in the picked colour, fitted to a movable, resizable box kept in the first free slot of
 * MainActivity.overlayItems, so that Save hides its controls.
 */
public class TextClickListener implements View.OnClickListener {

    private static final float MAX_TEXT_SP = 72f;
    private final MainActivity activity;

    public TextClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Without a selected photo the tool stops at a toast and no dialog opens.
        if (MainActivity.selectedBitmap == null) {
            Toast.makeText(activity.getApplicationContext(), "Please Select Image", Toast.LENGTH_LONG).show();
            return;
        }
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.text_dialog, null);
        // Stored on the activity rather than locally, so addText reads the views of whichever
        // dialog was opened last.
        activity.textInput = dialogView.findViewById(R.id.text_input);
        activity.colorSeekBar = dialogView.findViewById(R.id.color_seek_bar);
        new AlertDialog.Builder(activity)
                .setTitle("Add Text")
                .setView(dialogView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addText();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void addText() {
        AutoResizeTextView textView = new AutoResizeTextView(activity);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, MAX_TEXT_SP);
        textView.setTextColor(activity.colorSeekBar.getColor());
        textView.setText(activity.textInput.getText().toString());
        OverlayItem textItem = new OverlayItem(activity, textView);
        // Added to the canvas before the slot search, so the item appears even when every slot is
        // taken. In that case the loop leaves the array unchanged.
        activity.canvasLayout.addView(textItem);
        // Takes the lowest null index and stops. With slots 0 and 1 filled, the item goes to 2.
        for (int i = 0; i < MainActivity.overlayItems.length; i++) {
            if (MainActivity.overlayItems[i] == null) {
                MainActivity.overlayItems[i] = textItem;
                break;
            }
        }
    }
}
