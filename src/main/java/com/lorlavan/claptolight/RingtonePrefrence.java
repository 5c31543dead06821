/*
 * RingtonePreference that shows its public value text in a label inside its row and opens the
 * ringtone picker on the song stored by Utility, with the silent and default entries hidden.
 * onBindView keeps the bound row so refresh can be called again after value changes.
 */
package com.lorlavan.claptolight;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.RingtonePreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class RingtonePrefrence extends RingtonePreference {
    public RingtonePrefrence(Context context) {
        super(context);
    }

    public RingtonePrefrence(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingtonePrefrence(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RingtonePrefrence(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The text that refresh shows; it stays empty until a caller sets it.
     */
    public String value = "";
    /**
     * The last bound row view; it is null before the first bind, and refresh does nothing then.
     */
    private View preferenceView = null;

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The view is kept before refresh, which reads it.
        preferenceView = view;
        refresh();

    }

    /**
     * Callers set value and then call this to update the label on the row.
     */
    public void refresh() {
        if (preferenceView == null) return;

        // Show the current value in the ringtone selection label
        final int len = value.length();
        TextView ringtoneLabel = (TextView) preferenceView.findViewById(R.id.ringtoneselection);

        // If the row layout has no ringtoneselection view, nothing is shown.
        if (ringtoneLabel != null) {

            ringtoneLabel.setVisibility(View.VISIBLE);
            ringtoneLabel.setText(value);
        }

    }


    @Override
    protected void onPrepareRingtonePickerIntent(Intent intent) {
        // Preselects the stored song by parsing its saved string into a Uri.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(Utility.getTheSongSelected()));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
    }


}
