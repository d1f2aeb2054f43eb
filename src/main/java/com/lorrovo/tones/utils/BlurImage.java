/*
 * Two independent view helpers. One tints a RatingBar's star layers. The other blurs a bitmap with
 * RenderScript's intrinsic blur and returns a new bitmap.
 */
package com.lorrovo.tones.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.widget.RatingBar;

public class BlurImage {

    /**
     * Colours the stars as the list rows do: filled ones red-orange, empty ones grey. Needs the
     * default three-layer progress drawable.
     */
    public static void cusomeRatingBar(RatingBar ratingBar) {
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // In the default drawable, layer 2 is the filled progress and layer 0 is the background.
        // SRC_ATOP tints only their opaque star pixels.
        stars.getDrawable(2).setColorFilter(Color.rgb(255, 51, 0), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.rgb(182, 175, 175), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Returns a blurred copy of the bitmap; radius is in pixels, 1 to 25.
     */
    public static Bitmap blurRenderScript(Bitmap smallBitmap, int radius, Context context) {
        // The blur works on a mutable ARGB_8888 copy, because the U8_4 element expects four 8-bit
        // channels, and the caller's bitmap is left as it was.
        Bitmap inputBitmap = smallBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // The allocations wrap the input and output bitmaps. forEach writes the blur into
        // blurOutput, and copyTo moves it back into outputBitmap, which is what the method
        // returns.
        RenderScript renderScript = RenderScript.create(context);
        Allocation blurInput = Allocation.createFromBitmap(renderScript, inputBitmap);
        Allocation blurOutput = Allocation.createFromBitmap(renderScript, outputBitmap);
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        blur.setInput(blurInput);
        blur.setRadius(radius);
        blur.forEach(blurOutput);
        blurOutput.copyTo(outputBitmap);

        return outputBitmap;
    }
}
