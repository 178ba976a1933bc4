/*
 * Builds and shows an alert dialog holding a single text field. OK passes the field's text to the
 * owning MainActivity's search, and Cancel only closes the dialog. Each call to showDialog builds
 * a new dialog and a new field.
 */
package com.ixnorex.imagenesdeamor.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ixnorex.imagenesdeamor.MainActivity;
import com.ixnorex.imagenesdeamor.R;

/**
 * The search dialog: one text field whose OK searches the images of the activity.
 */
public class DialogUtils {

    private final MainActivity activity;

    public DialogUtils(MainActivity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        // Declared final so that the click listener can read what the user typed at the moment OK
        // is pressed.
        final EditText input = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.action_search)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.search(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
