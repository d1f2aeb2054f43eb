/*
 * Binds a list of Home items to grid cells that show a thumbnail, title, category, a count in
 * parentheses and a star rating, and opens a detail screen when a cell is tapped. The constructor
 * configures the shared Universal Image Loader singleton, which getView then uses to fetch
 * thumbnails asynchronously. Cell sizes, the thumbnail cast and the chosen detail activity depend
 * on the global Constant.currentService, which is read on each bind and click rather than stored.
 * The item list is shared with the caller, so items the caller appends appear after
 * notifyDataSetChanged.
 */
package com.lorrovo.tones.games.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.lorrovo.tones.ui.CircularNetworkImageView;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.wallpapers.activities.WallpaperDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UnvGridAdapterGame  extends ArrayAdapter<Home> {
    private int imageWith;
    private Context context;
    private static ViewHolder viewHolder;
    private int layoutResourceId;
    private List<Home> ringtones = new ArrayList<Home>();
    private LayoutInflater inflater = null;
    int durumId=0;
    private String PACKAGE = "IDENTIFY";
    private SeekBar seekBar;
    private int hashCode;
    private int flagId;
    private int mediaFileLengthInMilliseconds;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * context must be an Activity, because its layout inflater is taken through a cast; any other
     * Context throws ClassCastException here.
     */
    public UnvGridAdapterGame(Context context, List<Home> ringtones, int layoutResourceId, int imageWith) {
        super(context, layoutResourceId, ringtones);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.ringtones = ringtones;
        this.imageWith=imageWith;
        this.inflater = ((Activity) context).getLayoutInflater();

        // RGB_565 uses two bytes per pixel instead of four, and EXACTLY scales each decoded bitmap
        // to the size of its target view.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageOnFail(R.drawable.ico_loader)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // The loader is a process-wide singleton, so this configuration goes to the shared
        // instance that getView calls later.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(options).threadPriority(Thread.MAX_PRIORITY)
                    .threadPoolSize(5)
                    .memoryCache(new WeakMemoryCache())
                    .denyCacheImageMultipleSizesInMemory()
                    .build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);

    }

    @Override
    public int getCount() {
        return ringtones.size();
    }

    @Override
    public Home getItem(int position) {
        return ringtones.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // A new cell is inflated and its child views are looked up once; recycled cells reuse the
        // holder kept in the view tag.
        if (convertView==null) {
            vi = inflater.inflate(layoutResourceId, null);

            holder = new ViewHolder();
            holder.relative = (RelativeLayout) vi.findViewById(R.id.relatives);
            holder.title = (TextView) vi.findViewById(R.id.title);
            holder.cat = (TextView) vi.findViewById(R.id.catx);
            holder.down = (TextView) vi.findViewById(R.id.down);
            holder.ratingBar = (RatingBar) vi.findViewById(R.id.ratingBar);
           // The thumbnail is cast according to the service that is active when the cell is
           // inflated.
           if(Constant.currentService ==Constant.SERV_GAME_NUM||Constant.currentService ==Constant.SERV_APPS_NUM){
               holder.thumbNail = (CircularNetworkImageView) vi.findViewById(R.id.thumbnail);
           }else {
                holder.thumbNail = (ImageView) vi.findViewById(R.id.thumbnail);
            }


            vi.setTag(holder);
        }
        else {
            holder = (ViewHolder) vi.getTag();
        }


        // In a RatingBar's progress drawable, layer 2 draws the filled stars and layer 0 the empty
        // background, so these filters recolour the filled and empty stars separately.
        LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
        float[] hsv = new float[3];
        Color.RGBToHSV(255, 51, 0, hsv);
        stars.getDrawable(2).setColorFilter(Color.rgb(255,51, 0), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.rgb(182, 175, 175), PorterDuff.Mode.SRC_ATOP);

        Home p = ringtones.get(position);
        holder.title.setText(p.getTitle());
        holder.cat.setText(p.getCatx());
        Integer rc = p.getRc();
        String downl="("+rc + ")";
        holder.down.setText(downl);

        // Hits are divided by 20 and rounded to one decimal: a hit of 90 gives 4.5 stars, and 84
        // gives 4.2. Locale.US keeps a dot as the separator, so Float.valueOf can parse the
        // string.
        float index=p.getHit() / 20.f;
        String rat = String.format(Locale.US, "%.01f", index);
        String res = rat.replace(',', '.');
        float num = Float.valueOf(res);
        holder.ratingBar.setRating(num);


        // Sizes are given in dp and converted to pixels: with imageWith 100 and density 2.0, these
        // cells get 160 dp, or 320 px, of height.
        if (Constant.currentService == Constant.SERV_THEME_NUM || Constant.currentService == Constant.SERV_LIVE_WALL_NUM||Constant.currentService == Constant.SERV_ANM_WALL_NUM){
            holder.thumbNail.setMaxWidth(imageWith);
            holder.thumbNail.getLayoutParams().height = dpToPx(imageWith+60);
            holder.title.setTextSize(10);
            holder.cat.setTextSize(9);
        }
        else  if (Constant.currentService == Constant.SERV_VIDEO_NUM){
            holder.thumbNail.setMaxWidth(imageWith);
            holder.thumbNail.setMinimumHeight(imageWith);
            holder.thumbNail.getLayoutParams().height = dpToPx(imageWith-30);
        }
       else {
            holder.thumbNail.getLayoutParams().height = dpToPx(imageWith);
            holder.thumbNail.getLayoutParams().width= dpToPx(imageWith);
            holder.thumbNail.setMaxWidth(imageWith);
            holder.thumbNail.setMinimumHeight(imageWith);
        }

        holder.dosya=p.getDosya();
        // The image loads asynchronously; the download icon shows while it loads and the fallback
        // drawable shows if loading fails.
        imageLoader.displayImage(p.getPix(), holder.thumbNail);
        final ImageView imageview=holder.thumbNail;
        final Home home=ringtones.get(position);
        RelativeLayout relative=holder.relative;
        // The click listener is set again on every bind, so a recycled cell opens the item now
        // bound to it, not the one it showed before.
        pressView(home,imageview,relative);

      return vi;
    }

    private void pressView(final Home home, final ImageView imageview, final RelativeLayout relative) {
        relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                Class loader;
                // The target screen is chosen at tap time, from the service active at that moment.
                if (Constant.currentService == Constant.SERV_ANM_WALL_NUM) {
                    loader = WallpaperDetailActivity.class;
                }else   if (Constant.currentService == Constant.SERV_VIDEO_NUM) {
                    loader = RingtoneDetailActivity.class;
                }
                else {
                    loader = AppsDetailActivity.class;
                }

                startRingToneDetayActivity(home,imageview,loader);
            }
        });
    }

    /**
     * The whole item travels as Gson JSON under "home", and its category is also passed separately
     * as "descr"; the receiving screen must read these keys.
     */
    private void startRingToneDetayActivity(final Home home, final ImageView imageview,Class loader) {
        Intent intent = new Intent(context, loader);
        Gson gson = new Gson();
        String s = gson.toJson(home);
        intent.putExtra("home", s);
        intent.putExtra("img", 0);
        intent.putExtra("descr",home.getCatx());
        context.startActivity(intent);
    }


    /**
     * Uses the system display density and truncates toward zero: 100 dp at density 3.0 becomes 300
     * px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Caches a cell's child views so that getView skips findViewById on recycled cells.
     */
    public static class ViewHolder {
        public TextView title,cat,down;
        public ImageView thumbNail;
        public RatingBar ratingBar;
        public String dosya;
        public RelativeLayout relative;
    }

}
