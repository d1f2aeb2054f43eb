package com.tallatia.slider.Indicators;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

/**
 * Slide number indicator: a text view of type T inflated from the given layout.
 */
public class NumContainer<T extends TextView> {

    protected T mNumView;

    @SuppressWarnings("unchecked")
    public NumContainer(Context context, int layout) {
        // The cast is unchecked: a root of another type fails only where mNumView is used as T.
        mNumView = (T) LayoutInflater.from(context).inflate(layout, null);
    }
}
