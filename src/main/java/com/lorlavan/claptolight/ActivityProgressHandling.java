package com.lorlavan.claptolight;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

/**
 * @purpose This class handles progress dialog an all actions related to it.
 *
 */
public class ActivityProgressHandling {
    private static final String TAG = "ActivityProgressHandling";

    private Activity parentActivity;            // Parent Activity.
    private Dialog dialogProgress = null;       // Progress dialog variable.

    public ActivityProgressHandling(Activity activity) {
        // Initialize parent activity
        parentActivity = activity;
    }

    /****************************************************************************
     * This function shows an indeterminate progress dialog
     *
     * @param progress: Title of progress dialog.
     ****************************************************************************/
    public void show(String progress) {

        // The dialog is created once and reused, so later calls only change the title and show it
        // again.
        if (dialogProgress == null) {
            // Create progress dialog.
            dialogProgress = new Dialog(parentActivity);
            dialogProgress.setContentView(R.layout.activity_progress);
            // Back and outside taps cannot dismiss it, so callers must call hide().
            dialogProgress.setCancelable(false);
        }

        // Setup progress title.
        TextView tv = dialogProgress.findViewById(R.id.textViewProgress);
        tv.setText(progress);

        // Show progress dialog.
        dialogProgress.show();
    }

    public void hide() {
        // Calling hide() before any show() does nothing; the dialog object is kept for reuse.
        if (dialogProgress != null) {
            // Hide dialog.
            dialogProgress.dismiss();
        }
    }
}
