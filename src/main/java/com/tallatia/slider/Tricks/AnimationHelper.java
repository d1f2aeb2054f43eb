package com.tallatia.slider.Tricks;

import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import com.tallatia.slider.SliderAdapter;

/**
 * Components Animations Helper
 */

public class AnimationHelper {
    /**
     * Delay in milliseconds before a show or hide starts; the four-argument notify_component
     * overwrites it for every later call.
     */
    public static long mTransitionAnimation = 1000;

    /**
     * this method will show/hide (with animation) given component(indicators or description)
     * due to number of slide in Slides in SliderAdapter
     *
     * @param view
     * @param sliderAdapter
     */
    public static void notify_component(@Nullable final View view, final SliderAdapter sliderAdapter, Handler postHandler, int delayPost) {
        // Stores the delay globally, so it stays in effect for later calls to the three-argument
        // overload too.
        mTransitionAnimation = delayPost;
        notify_component(view, sliderAdapter, postHandler);

    }

    public static void notify_component(@Nullable final View view, final SliderAdapter sliderAdapter, Handler postHandler) {
        if (view != null)
            if (sliderAdapter.getCount() <= 1) {
                postHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because more slides may have arrived while the post was
                        // waiting.
                        if (view != null && sliderAdapter.getCount() <= 1) {
                            // withEndAction exists only from Jelly Bean on, so older versions start
                            // the fade and set the view to GONE at once.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                view.animate().alpha(0f)
                                        .withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                view.setVisibility(View.GONE);
                                            }
                                        });
                            } else {
                                view.animate().alpha(0f);
                                view.setVisibility(View.GONE);
                            }
                        }
                    }
                }, mTransitionAnimation);
            } else {
                if (view.getVisibility() == View.GONE) {
                    postHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the visibility may have changed while the post
                            // was waiting.
                            if (view != null && view.getVisibility() == View.GONE) {
                                view.setVisibility(View.VISIBLE);
                                // Alpha is reset to 0 before fading in, so the view does not flash
                                // at full opacity first.
                                view.setAlpha(0f);
                                view.animate().alpha(1f);
                            }
                        }
                    }, mTransitionAnimation);
                }
            }

    }
}
