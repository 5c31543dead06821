/*
 * A checkbox preference that restyles its title each time its row is bound: the size comes from a
 * dimension resource in pixels, and the colour is set only while the title is enabled.
 */
package com.lorlavan.claptolight;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class CTFCheckBoxPreference extends CheckBoxPreference {

	public CTFCheckBoxPreference(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public CTFCheckBoxPreference(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CTFCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CTFCheckBoxPreference(Context context) {
		super(context);
	}

	@Override
	protected void onBindView(View view) {
		// The superclass binds the title and checkbox first, so the styling below overrides what
		// it set.
		super.onBindView(view);
		setTextTheme(view);
	}
	private void setTextTheme(View view) {
		TextView titleView = (TextView) view.findViewById(android.R.id.title);

		// A row layout without a title view is left unstyled instead of failing.
		if(titleView != null) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getContext().getResources().getDimensionPixelSize(R.dimen.setting_fragment_left_text_size));

			// A disabled title keeps whatever colour binding gave it.
			if(titleView.isEnabled()) {
				titleView.setTextColor(getContext().getResources().
						getColor(R.color.text_grey_color));
			}
		}
	}

}
