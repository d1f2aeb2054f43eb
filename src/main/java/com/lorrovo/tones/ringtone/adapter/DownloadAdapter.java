/*
 * Feeds a swipeable RecyclerView list of downloaded items, one Home per row. Row layout and type
 * icon are picked from the global service values in Constant: the layout when a view holder is
 * created, the icon each time a row is bound. Thumbnails load through the ImageLoader singleton,
 * which the constructor configures with the same options DetailRingtoneAdapter uses.
 */
package com.lorrovo.tones.ringtone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lorrovo.tones.R;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.util.Constant;
import com.thesurix.gesturerecycler.GestureAdapter;
import com.thesurix.gesturerecycler.GestureViewHolder;

import java.util.List;

/**
 * GestureAdapter supplies the swipe handling; this class only decides layout, binding and the
 * gestures allowed per row.
 */
public class DownloadAdapter extends GestureAdapter<Home, DownloadAdapter.MyViewHolder> {

    /**
     * Held by reference, so getItemCount and binding follow whatever is in the caller's list at
     * the time.
     */
    private List<Home> items;

    private Context mContext;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Looks up the title, category, thumbnail and type icon views once per inflated row so binding
     * can reuse them.
     */
    public class MyViewHolder extends GestureViewHolder {
        public TextView title, genre;
        public ImageView thumbNail, imgPlayer;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            genre = (TextView) view.findViewById(R.id.genre);
            thumbNail = (ImageView) view.findViewById(R.id.profile);
            imgPlayer = (ImageView) view.findViewById(R.id.imgPlay);

        }

        /**
         * Rows can be swiped but not dragged to reorder.
         */
        @Override
        public boolean canDrag() {
            return false;
        }

        @Override
        public boolean canSwipe() {
            return true;
        }


    }

    public DownloadAdapter(List<Home> items, Context context) {
        this.items = items;
        this.mContext = context;

        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageOnFail(R.drawable.ico_loader)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        ImageLoaderConfiguration imgconfig = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.MAX_PRIORITY)
                .threadPoolSize(5)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(imgconfig);


    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;
        // The ringtone layout is used when the current service is ringtones or the back service is
        // apps or games; any other combination gets the wallpaper layout. The choice is made only
        // when a holder is created, so holders already created keep their layout if these values
        // change.
        if (Constant.currentService == Constant.SERV_RINGTONE_NUMBER || Constant.currentServiceBack == Constant.SERV_APPS_NUM || Constant.currentServiceBack == Constant.SERV_GAME_NUM) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.downloads_ringtone_item, parent, false);

        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.downloads_wallpaper_item, parent, false);
        }


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Home item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.genre.setText(item.getCatx());

        // The icon follows currentServiceBack. A value matching none of the eight cases leaves the
        // icon the layout or a recycled row already had.
        if (Constant.currentServiceBack == Constant.SERV_APPS_NUM) {
            holder.imgPlayer.setImageResource(R.drawable.ic_apps);

        } else if (Constant.currentServiceBack == Constant.SERV_THEME_NUM) {
            holder.imgPlayer.setImageResource(R.drawable.ic_tema);

        } else if (Constant.currentServiceBack == Constant.SERV_GAME_NUM) {
            holder.imgPlayer.setImageResource(R.drawable.ic_games);

        } else if (Constant.currentServiceBack == Constant.SERV_VIDEO_NUM) {
            holder.imgPlayer.setImageResource(R.drawable.ic_video);

        } else if (Constant.currentServiceBack == Constant.SERV_RINGTONE_NUMBER) {
            holder.imgPlayer.setImageResource(R.drawable.ic_ringtones);

        } else if (Constant.currentServiceBack == Constant.SERV_WALLPAPERS_NUM) {
            holder.imgPlayer.setImageResource(R.drawable.ic_wall);

        } else if (Constant.currentServiceBack == Constant.SERV_LIVE_WALL_NUM) {
            holder.imgPlayer.setImageResource(R.drawable.ic_wall);

        } else if (Constant.currentServiceBack == Constant.SERV_ANM_WALL_NUM) {
            holder.imgPlayer.setImageResource(R.drawable.ic_tag_faces_black_24dp);

        }


        // When Pix is null, loading is skipped and a recycled thumbnail is cleared, so it doesn't
        // keep the previous row's image.
        if (item.getPix() != null) {
            imageLoader.displayImage(item.getPix(), holder.thumbNail);
        } else {
            imageLoader.cancelDisplayTask(holder.thumbNail);
            holder.thumbNail.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list as it is now, so items added or removed there take effect once
        // the adapter is notified.
        return items.size();
    }


}
