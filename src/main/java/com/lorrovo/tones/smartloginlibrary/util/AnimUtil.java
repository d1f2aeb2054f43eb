/*
 * Starts a 500 ms upward slide of the view by its own height, then sets the view to GONE in the
 * same call.
 */
package com.lorrovo.tones.smartloginlibrary.util;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class AnimUtil {
    public static void slideToTop(View view) {
        TranslateAnimation animate = new TranslateAnimation(0,0,0,-view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }
}
