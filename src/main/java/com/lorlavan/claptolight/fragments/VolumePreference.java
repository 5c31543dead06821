/*
 * A preference row that shows a percentage. The value is cached so that text set before the row is
 * bound, or before it is bound again, still appears. A layout without the volumevalue view simply
 * shows no value.
 */
package com.lorlavan.claptolight.fragments;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorlavan.claptolight.R;

/**
 * Shows the volume percentage in the layout's volumevalue field.
 */
public class VolumePreference extends Preference {
    private TextView valueTextView;
    private String value;

    public VolumePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        valueTextView = view.findViewById(R.id.volumevalue);
        if (valueTextView != null && value != null)
            valueTextView.setText(value + " %");
    }

    public void setValueForValueTextView(String value) {
        // For example, "70" is shown as "70 %".
        this.value = value;
        if (valueTextView != null)
            valueTextView.setText(value + " %");
    }
}
