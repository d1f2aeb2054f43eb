/*
 * Subclasses the slider library's NumContainer for TextView, giving it the app's numfield layout
 * through its constructor.
 */
package com.lorrovo.tones.wallpapers.modules;

import android.content.Context;
import android.widget.TextView;

import com.tallatia.slider.Indicators.NumContainer;
import com.lorrovo.tones.R;

public class NumZero  extends NumContainer<TextView> {
    public NumZero(Context context) {
        super(context, R.layout.numfield);
    }

}
