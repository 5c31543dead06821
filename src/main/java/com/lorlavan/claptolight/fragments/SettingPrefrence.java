/*
 * A Preference row that shows the sensitivity percentage in a text view of its layout, taken from
 * Utility.getProgress. The four constructors only pass through to Preference. Each time the
 * preference binds its view, it looks up the text view and writes the current progress followed by
 * a percent sign. setValueForValueTextView updates that text view directly once it is bound;
 * before binding it only stores the value in the public field. Binding itself always reads
 * Utility.getProgress.
 */
package com.lorlavan.claptolight.fragments;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorlavan.claptolight.R;
import com.lorlavan.claptolight.Utility;

public class SettingPrefrence extends Preference {
    private TextView valueTextView;
    /**
     * Initialised from the progress when the preference is created. Afterwards it changes only
     * while no view is bound.
     */
    public String value = String.valueOf(Utility.getProgress());
    public SettingPrefrence(Context context) {
        super(context);
    }

    public SettingPrefrence(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingPrefrence(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SettingPrefrence(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        bindViews(view);

        setInitialValues();

    }

    private void bindViews(View view){
        // Null when the bound layout lacks this id, which is why both setters check for null
        // before writing.
        valueTextView = view.findViewById(R.id.sensivityvalue);
    }
    private void setInitialValues(){
        if(valueTextView != null) {
            valueTextView.setText(Utility.getProgress() + " %");
        }
    }

    public void setValueForValueTextView(String value){
        if(valueTextView != null) {
            valueTextView.setText(value + " %");
        }else{
            this.value = value;
        }
    }
}
