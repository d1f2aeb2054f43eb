/*
 * Shows image URLs from the intent extra "images" one at a time in a single ImageView through
 * Universal Image Loader. Touches reach a GestureDetector from onTouchEvent, whose fling callback
 * moves position and calls showImage to load the entry at that index.
 */
package com.lorrovo.tones.games.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lorrovo.tones.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * App screenshots full screen, one at a time; a fling left shows the next, a fling right the
 * previous. Empty entries (apps with fewer than ten screenshots) are left out.
 */
public class ImageSliderFullScrean extends AppCompatActivity {

    ImageView sliderImage;
    List<String> images;
    /**
     * Index into images, kept between 0 and size - 1 by the bounds checks in onFling.
     */
    int position = 0;
    GestureDetector gestureDetector;
    ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_slider);
        sliderImage = (ImageView) findViewById(R.id.slider_image);

        images = new ArrayList<>();
        // The extra must be present; the loop reads it without a null check. Because only
        // non-blank entries are kept, position never points at a blank URL.
        for (String image : getIntent().getStringArrayListExtra("images")) {
            if (StringUtils.isNotBlank(image)) {
                images.add(image);
            }
        }

        imageLoader = ImageLoader.getInstance();
        // The loader singleton must be set up before displayImage runs in showImage.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A negative velocityX is a leftward fling. With 3 images and position 2, the
                // bound check fails and the image stays.
                if (velocityX < 0 && position < images.size() - 1) {
                    position++;
                    showImage();
                } else if (velocityX > 0 && position > 0) {
                    position--;
                    showImage();
                }
                // The fling counts as handled even at either end of the list.
                return true;
            }
        });
        showImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each touch first; the activity's default handling runs only when the
        // detector does not consume it.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void showImage() {
        // When every entry was blank the list is empty, and get(0) would throw.
        if (images.size() > 0) {
            imageLoader.displayImage(images.get(position), sliderImage);
        }
    }
}
