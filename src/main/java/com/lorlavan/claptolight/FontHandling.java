/*
 * Loads the Open Sans light and regular typefaces from assets into static fields. init must run
 * before the getters are used, because until then they return null.
 */
package com.lorlavan.claptolight;

import android.content.Context;
import android.graphics.Typeface;

public class FontHandling {
	private final static String TAG = FontHandling.class.getSimpleName();
	private static Typeface typeFaceOpenSansLight;
	private static Typeface typeFaceOpenSansRegular;

	public static void init(Context context) {
		typeFaceOpenSansLight = Typeface.createFromAsset(context.getAssets(), "fonts/open_sans/OpenSans-Light.ttf");
		typeFaceOpenSansRegular = Typeface.createFromAsset(context.getAssets(), "fonts/open_sans/OpenSans-Regular.ttf");
	}

	public static Typeface getOpenSansLight() {
		return typeFaceOpenSansLight;
	}

	public static Typeface getOpenSansRegular() {
		return typeFaceOpenSansRegular;
	}

}
