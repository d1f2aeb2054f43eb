package com.lorrovo.tones.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * Row of tab buttons of the detail screens; its RadioButtons are the tabs, one checked at a time.
 */
public class UITabsred extends RadioGroup {

    /**
     * The two-argument constructor lets it be inflated from layout XML.
     */
    public UITabsred(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
