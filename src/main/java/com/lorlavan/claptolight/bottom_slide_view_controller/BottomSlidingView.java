package com.lorlavan.claptolight.bottom_slide_view_controller;

/**
 * Only a field type in ViewPagerHandling; nothing calls it.
 */
public class BottomSlidingView {
}
