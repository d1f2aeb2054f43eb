/*
 * RecyclerView adapter over a held list of favourite Home items, with drag and swipe allowed on
 * every row through the gesture library. Each bind fills a row with title, category, bracketed
 * count, a tinted star rating from the hit value and a thumbnail; app and game favourites get a 95
 * dp square thumbnail. A tap copies Constant.currentServiceBack into Constant.currentService and
 * opens a detail screen picked from that service, passing the item as Gson JSON. The constructor
 * initializes the shared ImageLoader singleton that binding uses.
 */
package com.lorrovo.tones.wallpapers.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lorrovo.tones.R;
import com.lorrovo.tones.apps.AppsDetailActivity;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.utils.ConstantMethode;
import com.lorrovo.tones.wallpapers.activities.WallpaperDetailActivity;
import com.thesurix.gesturerecycler.GestureAdapter;
import com.thesurix.gesturerecycler.GestureViewHolder;

import java.util.List;
import java.util.Locale;

public class FavoritesWallpaperAdapter extends GestureAdapter<Home, FavoritesWallpaperAdapter.MyViewHolder> {
    private static int mediaFileLengthInMilliseconds;
    static final ImageView[] imagePlay = new ImageView[1];
    /**
     * Held by reference: the adapter reads items and size straight from the caller's list.
     */
    private List<Home> favorites;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private Context mContext;
    public FavoritesWallpaperAdapter(List<Home> favorites,Context context) {
        this.favorites = favorites;
        mContext=context;
        // Same loader options as the other wallpaper adapters; ImageLoader is one process-wide
        // instance.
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
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new View
        View itemView= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favori_wallpaper, parent, false);
        // Inflated with the parent's layout params but not attached, since the RecyclerView adds
        // the row itself.
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Layer 2 (filled stars) gets orange-red and layer 0 (background) grey on every bind.
        LayerDrawable stars = (LayerDrawable) holder.ratingBar
                .getProgressDrawable();
        float hsv[] = new float[3];
        int RR = 255;
        int GG = 51;
        int BB = 0;
        int R2 = 182;
        int G2 = 175;
        int B2 = 175;
        Color.RGBToHSV(RR, GG, BB, hsv);
        int darker =
                Color.rgb(RR, GG, BB) ;
        stars.getDrawable(2).setColorFilter(darker, PorterDuff.Mode.SRC_ATOP);

        darker = Color.rgb(R2, G2, B2);
        stars.getDrawable(0).setColorFilter(darker, PorterDuff.Mode.SRC_ATOP);
        // Get element from your dataset at this position and replace the contents of the view with that element
        final Home home=favorites.get(position);
        holder.title.setText(home.getTitle());
        holder.cat.setText(home.getCatx());
        // e.g. a count of 7 shows as "(7)".
        Integer rc = home.getRc();
        String downl = "("+rc+")";
        holder.down.setText(downl);
        // Same hit-to-stars conversion as the detail adapter: hit/20, one decimal place, written
        // with Latin digits and a dot so parsing works in every locale.
        float rating = ((float) home.getHit())/20;
        String formatted = String.format(Locale.US, "%.01f", rating);
        String result = formatted.replace(',', '.');
        float parsedRating = Float.valueOf(result);
        holder.ratingBar.setRating(parsedRating);
        imageLoader.displayImage(home.getPix(), holder.thumbNail);
        // Only app and game services resize the thumbnail; e.g. at density 2.0 it becomes 190 by
        // 190 px.
        if(Constant.currentServiceBack==Constant.SERV_APPS_NUM||Constant.currentServiceBack==Constant.SERV_GAME_NUM){
            holder.thumbNail.getLayoutParams().width = ConstantMethode.dpToPx(95);
            holder.thumbNail.getLayoutParams().height = ConstantMethode.dpToPx(95);
        }

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy comes first, so the video check below, which reads currentService, sees
                // the same value as currentServiceBack.
                Constant.currentService=Constant.currentServiceBack;
                Class activityClass;
                // Wallpapers and animated wallpapers open WallpaperDetailActivity, video opens
                // RingtoneDetailActivity, and any other service, apps and games included, opens
                // AppsDetailActivity.
                if (Constant.currentServiceBack == Constant.SERV_WALLPAPERS_NUM || Constant.currentServiceBack == Constant.SERV_ANM_WALL_NUM) {
                    activityClass = WallpaperDetailActivity.class;
                } else if (Constant.currentService == Constant.SERV_VIDEO_NUM) {
                    activityClass = RingtoneDetailActivity.class;
                } else {
                    activityClass = AppsDetailActivity.class;
                }
                startRingToneDetayActivity(home,activityClass);
            }
        });
    }


    /**
     * Sends the item as JSON under "home", a fixed 0 under "img" and the category under "descr",
     * then starts the activity from the adapter's context.
     */
    private void startRingToneDetayActivity(Home home,Class activityClass) {
        Intent intent = new Intent(mContext, activityClass);
        Gson gson = new Gson();
        String json = gson.toJson(home);
        intent.putExtra("home", json);
        intent.putExtra("img",0);
        intent.putExtra("descr",home.getCatx());
        mContext.startActivity(intent);

    }


    @Override
    public int getItemCount() {
        // Counts the held list directly, so changes to it appear once the adapter is notified.
        return favorites.size();
    }

    /**
     * Caches a row's views; taps are caught on the relative layout with id linearTexts rather than
     * on the whole row.
     */
    public class MyViewHolder extends GestureViewHolder {
        public TextView title;
        public TextView cat;
        public TextView down;
        public RatingBar ratingBar;
        public ImageView thumbNail;
        public  RelativeLayout relativeLayout;
        public MyViewHolder(View view) {
            super(view);
            title = (TextView)  view.findViewById(R.id.title);
            cat = (TextView) view.findViewById(R.id.catagorie);
            down = (TextView) view.findViewById(R.id.down);

            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            thumbNail = (ImageView) view.findViewById(R.id.profile);
           relativeLayout=(RelativeLayout)view.findViewById(R.id.linearTexts);


        }

        @Override
        public boolean canDrag() {
            return true;
        }

        @Override
        public boolean canSwipe() {
            return true;
        }
    }
}
