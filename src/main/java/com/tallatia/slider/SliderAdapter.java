package com.tallatia.slider;

/**
 * Source of the slides of a slider.
 */
public abstract class SliderAdapter {

    /**
     * Number of slides.
     */
    public abstract int getCount();
}
