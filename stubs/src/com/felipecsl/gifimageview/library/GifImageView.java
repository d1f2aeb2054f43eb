// Stand-in for the GifImageView library's view: an ImageView that decodes GIF bytes with the platform's
// ImageDecoder and plays the animation; before Android 9, or for a still image, it shows the first frame.
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.nio.ByteBuffer;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                setImageDrawable(ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes))));
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    public void startAnimation() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }
}
