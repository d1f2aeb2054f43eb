/*
 * Binds a list of Home items to RecyclerView rows that show a title, a category, a count in
 * parentheses, a tinted star rating and a thumbnail image. The constructor keeps the caller's list
 * reference, so the item count always follows that list. It also builds the image display options
 * and initialises the process-wide ImageLoader singleton with them. onCreateViewHolder inflates a
 * row, and ViewHolder looks up its child views once. onBindViewHolder then fills those views for
 * each position.
 */
package com.lorrovo.tones.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lorrovo.tones.R;
import com.lorrovo.tones.model.Home;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RingtoneDetailAdapter extends RecyclerView.Adapter<RingtoneDetailAdapter.ViewHolder> {

    private Context context;
    private List<Home> ringtones = new ArrayList<Home>();
    private LayoutInflater inflater = null;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public RingtoneDetailAdapter(Context context,
                                 List<Home> ringtones) {
        this.context = context;
        this.ringtones = ringtones;
        // The cast requires the given Context to be an Activity; any other Context throws
        // ClassCastException here.
        inflater = ((Activity) context).getLayoutInflater();
       // RGB_565 stores two bytes per pixel instead of four, which halves bitmap memory. Images
       // are cached both on disk and in memory, with a placeholder shown while loading and another
       // shown on failure.
       options = new DisplayImageOptions.Builder()
               .cacheOnDisk(true).showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageOnFail(R.drawable.ico_loader)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // Five loader threads share a weak-reference memory cache, and only one decoded size of
        // each image is kept in memory.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.MAX_PRIORITY)
                .threadPoolSize(5)
                .memoryCache(new WeakMemoryCache())
               .denyCacheImageMultipleSizesInMemory()
                .build();

        // The loader is a singleton, so this configuration applies to every user of
        // ImageLoader.getInstance() in the process.
        imageLoader = ImageLoader.getInstance();
    imageLoader.init(configuration);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // from is a static LayoutInflater method, so the parent's context is used here, not the
        // stored inflater. Passing false leaves attaching the row to the RecyclerView.
        View v = inflater.from(parent.getContext())
                .inflate(R.layout.relatet_rintone_detail, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A RatingBar's progress drawable layers are background, secondary progress and progress.
        // Layer 2 tints the filled stars orange-red, and layer 0 tints the empty stars grey.
        LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
        int r=255;
        int g=51;
        int b=0;
        float[] hsb = new float[3];
        Color.RGBToHSV(r, g, b, hsb);
        stars.getDrawable(2).setColorFilter(Color.rgb(255, 51, 0), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.rgb(182,175,175), PorterDuff.Mode.SRC_ATOP);
        Home m = ringtones.get(position);
        holder.title.setText(m.getTitle());
        holder.cat.setText(m.getCatx());
        Integer rc = m.getRc();
        // For example, rc 3830 is shown as "(3830)". A null count prints as "(null)" through
        // string concatenation.
        String down="("+rc+")";
        holder.down.setText(down);
        float ratingStars= m.getHit();
        // Dividing by 20 maps a 0 to 100 hit value onto 0 to 5 stars. For example, 100 gives 5.0,
        // and 70 formats to "3.5".
        float rating_value=ratingStars/20;
        String sRatingValue=String.format(Locale.US, "%.01f", rating_value);
        // Locale.US formats with Latin digits and a dot; a comma would be changed to a dot here
        String svalue="";
        int coma=sRatingValue.indexOf(",");
        if(coma!= -1){
            svalue=sRatingValue.replace(',','.');
        }else{
            svalue=sRatingValue;
        }
        // Parsing needs a dot separator and Latin digits, which the Locale.US format gives.
        float float_value = Float.valueOf(svalue);

        holder.ratingBar.setRating(float_value);
        // The image loads asynchronously into the recycled ImageView, using the default options
        // set in the constructor.
        imageLoader.displayImage(m.getPix(), holder.thumbNail);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public int getItemCount() {
        return ringtones.size();
    }

    /**
     * Holds the row's child views so that binding avoids a findViewById call each time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, cat,down ;
        public TextView fileSize;
        public RatingBar ratingBar;
        public ImageView thumbNail;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            cat = (TextView) itemView.findViewById(R.id.catagorie);
            down = (TextView) itemView.findViewById(R.id.down);
            ratingBar=(RatingBar) itemView.findViewById(R.id.ratingBar);
            thumbNail = (ImageView) itemView
                    .findViewById(R.id.profile);
        }
    }

}
