/*
 * Builds one related-wallpaper row from a Home item: title, category, a bracketed count, a star
 * rating from the hit value and a thumbnail from Universal Image Loader. getView is static but
 * uses the static imageLoader that only the constructor sets, so an instance must be built before
 * the first call. Filled stars are tinted orange-red and the background grey.
 */
package com.lorrovo.tones.wallpapers.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lorrovo.tones.R;
import com.lorrovo.tones.model.Home;

import java.util.Locale;

public class DetailWallpaperAdapter {


    static final ImageView[] imagePlay = new ImageView[1];

    private static ImageLoader imageLoader;
    private static int mediaFileLengthInMilliseconds;


    private DisplayImageOptions options;

    /**
     * Sets up display options and initializes the shared ImageLoader singleton with them as its
     * defaults.
     */
    public DetailWallpaperAdapter(Context context) {
        options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageOnFail(R.drawable.ico_loader).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).defaultDisplayImageOptions(options).threadPriority(10)
                .threadPoolSize(5).memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory().build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }
    @SuppressLint("InflateParams")
    public static View getView(final Home p, Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root's params are ignored; that is the lint
        // warning suppressed above.
        View rowView = inflater.inflate(R.layout.relatet_wallpaper_detail, null, false);

        TextView title = (TextView) rowView.findViewById(R.id.title);
        TextView cat = (TextView) rowView.findViewById(R.id.catagorie);
        TextView down = (TextView) rowView.findViewById(R.id.down);

        RatingBar ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBar);
        ImageView thumbNail = (ImageView) rowView.findViewById(R.id.profile);
        final ImageView view = (ImageView) rowView.findViewById(R.id.imgPlay);

        ProgressBar progressBar = (ProgressBar) rowView.findViewById(R.id.progressBar);
        SeekBar seekPlay = (SeekBar) rowView.findViewById(R.id.seekbarPlay);

        // In a RatingBar's layer list, layer 0 is the background and layer 2 the filled progress;
        // layer 1 keeps its default look.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        float hsv[] = new float[3];
        int RR=255;
        int GG=51;
        int BB=0;
        int R2=182;int G2=175;int B2=175;
        Color.RGBToHSV(RR, GG, BB, hsv);
        int darker = Color.rgb(RR, GG, BB);
        stars.getDrawable(2).setColorFilter(darker, PorterDuff.Mode.SRC_ATOP);
        darker = Color.rgb(R2, G2, B2);
        stars.getDrawable(0).setColorFilter(darker, PorterDuff.Mode.SRC_ATOP);

        title.setText(p.getTitle());
        cat.setText(p.getCatx());
        Integer rc = p.getRc();
        // e.g. a count of 42 shows as "(42)"; a null count prints "(null)".
        String downl = "("+rc+")";
        down.setText(downl);
        // e.g. hit 86 gives 4.3. Formatting to one decimal rounds the stars, and with Locale.US
        // the text already uses a dot, so the replace only guards the parse.
        float rating = ((float) p.getHit())/20;
        String formatted = String.format(Locale.US, "%.01f", rating);
        String result = formatted.replace(',', '.');
        float parsedRating = Float.valueOf(result);
        ratingBar.setRating(parsedRating);
        // Loads asynchronously with the default options set in the constructor.
        imageLoader.displayImage(p.getPix(), thumbNail);
        // The tag carries the item id for whoever handles the row.
        rowView.setTag(p.getId());

        return rowView;
    }








}
