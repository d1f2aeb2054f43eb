package com.lorrovo.tones.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image inside the largest circle centred in the view. It is filled by
 * whichever loader the caller uses, and keeps what it was given.
 */
public class CircularNetworkImageView extends ImageView {

    private final Path circle = new Path();

    public CircularNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        // Radius is half the shorter side: a 200x100 view gives centre (100, 50) and radius 50.
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip from reaching whatever is drawn after this view.
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
