/*
 * Scales and fades ViewPager pages by their distance from the centre, and hides pages that are a
 * full width or more away. For example, position 0.5 gives scale 0.925 and alpha 0.75.
 */
package com.lorlavan.claptolight.viewpagerAnimation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages shrink and fade as they move away from the centre.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.abs(position);
        if (distance >= 1) {
            page.setAlpha(0f);
            return;
        }
        float scale = 1 - 0.15f * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1 - 0.5f * distance);
    }
}
