/*
 * A switch preference that restyles its row on every bind. It sets the title's text size and color
 * from app resources, then walks the whole row so that each TextView wraps instead of being cut
 * short. The constructors only forward to SwitchPreference.
 */
package com.lorlavan.claptolight.viewpagerAnimation;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlavan.claptolight.R;

public class WTFSwitchPreference extends SwitchPreference {

    public WTFSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WTFSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WTFSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WTFSwitchPreference(Context context) {
        super(context);
    }



    @Override
    protected void onBindView(View view) {
        // The base binding runs first, so the title and switch are filled in before they are
        // restyled.
        super.onBindView(view);

        setTextTheme(view);

        adjustViews(view);
    }

    private void setTextTheme(View v) {
        TextView title = (TextView) v.findViewById(android.R.id.title);
        // A layout without a standard title view keeps its default styling.
        if (title != null){

            // The size is given in raw pixels because getDimensionPixelSize already converts the
            // dimension. Passing it as sp would scale it a second time.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimensionPixelSize(R.dimen.setting_fragment_left_text_size));

            title.setTextColor(getContext().getResources().getColor(R.color.text_grey_color));

        }
    }


    // Walks the view tree and lets every TextView wrap onto multiple lines instead of being truncated.
    protected void adjustViews(View view) {
        if (view instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                adjustViews(vg.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setSingleLine(false);
            tv.setEllipsize(null);
        }
    }
}
