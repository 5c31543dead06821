package com.lorlavan.claptolight.viewpagerAnimation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The page on the left slides normally; the page on the right stays in place behind it,
 * fading and shrinking.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            float scale = 1 - 0.25f * position;
            page.setAlpha(1 - position);
            page.setTranslationX(-page.getWidth() * position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
