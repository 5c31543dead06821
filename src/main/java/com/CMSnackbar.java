package com;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.viewpagerindicator.R;

/**
 * Creates snackbars whose text is horizontally centered and limited to three lines.
 *
 */
public class CMSnackbar {

    private CMSnackbar() {

    }

    public static Snackbar make(View view, CharSequence message, int duration) {
        return setupTextView(Snackbar.make(view, message, duration));
    }

    public static Snackbar make(View view, int resId, int duration) {
        return setupTextView(Snackbar.make(view, resId, duration));
    }

    /**
     * Centers the text and caps it at three lines, then returns the same snackbar so callers can
     * chain or show it.
     */
    private static Snackbar setupTextView(Snackbar snackbar) {
        //Get the view
        View snackbarView = snackbar.getView();
        //Get the textview
        TextView tv = (TextView) snackbarView.findViewById(R.id.snackbar_text);

        //If android version is greater than equal to 17 then align text by gravity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Text alignment must follow gravity, or the centering below has no effect;
            // setTextAlignment exists only from API 17.
            tv.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        }
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        // Longer messages are cut off after three lines.
        tv.setMaxLines(3);

        return snackbar;
    }

}
