package com.lorrovo.tones.blurDto;

import android.graphics.Bitmap;

/**
 * The picture of one home strip item, to be blurred as the strip background.
 */
public class HomeImages {
    private Bitmap image;

    /**
     * Null until a bitmap has been assigned.
     */
    public Bitmap getImage() {
        return image;
    }
}
