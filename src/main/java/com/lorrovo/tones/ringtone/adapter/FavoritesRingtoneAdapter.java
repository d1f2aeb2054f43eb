/*
 * Lists favorite ringtones as rows that can be swiped but not dragged, each showing a title, a
 * category, a count, a star rating and a thumbnail, with a play button and a seek bar. All rows
 * share one player, Constant.mediaPlayer. A tap first stops a player left by another page, then
 * resumes a tone paused on this page, prepares and starts a tone on an AsyncTask, replaces another
 * tone that is playing, or pauses the current one. Constant.idPlayer holds the id of the tone that
 * is playing or paused, and Constant.idPrepareProgress the one being prepared. progressBarUpdate
 * moves the seek bar once a second, and tapping the text opens the detail screen with the item as
 * JSON.
 */
package com.lorrovo.tones.ringtone.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.tones.util.Constant;
import com.thesurix.gesturerecycler.GestureAdapter;
import com.thesurix.gesturerecycler.GestureViewHolder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Built on GestureAdapter so that the list can act on row gestures; the holder below allows swipes
 * and refuses drags.
 */
public class FavoritesRingtoneAdapter extends GestureAdapter<Home, FavoritesRingtoneAdapter.MyViewHolder> {

    private Context mContext;
    private List<Home> items;
    /**
     * Holds the duration of the tone last prepared, shared by all instances because it is static.
     * The seek-bar progress and the seek target are both computed from it.
     */
    private static int mediaFileLengthInMilliseconds;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public FavoritesRingtoneAdapter(List<Home> items, Context mContext) {
        this.items = items;
        this.mContext=mContext;
        // These options cache images on disk and in memory and decode them as RGB_565, two bytes
        // per pixel. They show a download icon while loading and ico_loader on failure.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageOnFail(R.drawable.ico_loader)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // The configuration makes those options the default, with five loader threads at maximum
        // priority and a weak-reference memory cache that holds one size per image.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.MAX_PRIORITY)
                .threadPoolSize(5)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .build();
        // The loader is a process-wide singleton, so each new adapter initializes the same
        // instance.
        imageLoader=ImageLoader.getInstance();
        imageLoader.init(config);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favori_rintone, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Layer 2 of the rating bar's layer list holds the filled stars, tinted orange-red, and
        // layer 0 the empty background, tinted grey. SRC_ATOP recolours them while keeping their
        // shape.
        LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
        float[] hsv = new float[3];
        // hue: 0°-360°, saturation: 0.0-1.0, bright: 0.0-1.0
        Color.RGBToHSV(255, 51, 0, hsv);
        stars.getDrawable(2).setColorFilter(Color.rgb(255, 51, 0), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.rgb(182, 175, 175), PorterDuff.Mode.SRC_ATOP);

        final Home home = items.get(position);
        holder.title.setText(home.getTitle());
        holder.cat.setText(home.getCatx());
        String down = "("+home.getRc()+")";
        holder.down.setText(down);
        // The rating is getHit divided by 20, rounded to one decimal, so 87 gives "4.4". It is
        // formatted in Locale.US, so Float.valueOf reads it back on every device locale.
        float rating = home.getHit()/20.0f;
        String ratingText = String.format(Locale.US, "%.01f", rating).replace(',', '.');
        float ratingValue = Float.valueOf(ratingText);
        holder.ratingBar.setRating(ratingValue);
        // Loads the thumbnail asynchronously with the default options from the constructor.
        imageLoader.displayImage(home.getPix(),holder.thumbNail);
        holder.playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tone paused on this page resumes where it stopped instead of being prepared again.
                boolean paused = Constant.whatPage == 1 && !Constant.mediaPlayer.isPlaying()
                        && home.getId().equals(Constant.idPlayer);
                // paused is computed before whatPage is changed, because after the next lines
                // whatPage always reads 1.
                if(Constant.whatPage!=1){
                    Constant.mediaPlayer.stop();
                }
                Constant.whatPage=1;
                if(paused){
                    // start continues the already prepared player from its current position. The
                    // pause left the seek bar visible, so only the icon and the progress loop need
                    // restoring.
                    Constant.mediaPlayer.start();
                    holder.playPauseButton.setImageResource(R.drawable.pause_button_circle);
                    progressBarUpdate(holder.seekBarPlaying);
                }
                else if(!Constant.mediaPlayer.isPlaying()){
                    // The task is kept in the shared Constant.asyncTask field, replacing whatever
                    // task was stored there before.
                    Constant.asyncTask=new AsyncTask(){
                        @Override
                        protected void onPreExecute() {

                            holder.progressBarPrepare.setVisibility(View.VISIBLE);
                            // The player is reset for this tone, so a paused one can't resume.
                            Constant.idPlayer=null;
                            super.onPreExecute();
                        }

                        @Override
                        protected Object doInBackground(Object[] params) {
                            Constant.idPrepareProgress=home.getId();
                            // reset returns the player to idle so a new source can be set, and the
                            // blocking prepare runs here on the worker thread rather than the UI
                            // thread.
                            Constant.mediaPlayer.reset();
                            try {

                                Constant.mediaPlayer.setDataSource(home.getDosya());
                                Constant.mediaPlayer.prepare();
                                // The duration is stored before start, so the seek bar and the
                                // seek handler use this tone's length.
                                mediaFileLengthInMilliseconds = Constant.mediaPlayer.getDuration();
                                Constant.mediaPlayer.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            Constant.idPrepareProgress=null;
                            holder.progressBarPrepare.setVisibility(View.INVISIBLE);
                            // A source that could not be loaded or prepared leaves nothing playing,
                            // so the row stays as it was.
                            Constant.idPlayer = Constant.mediaPlayer.isPlaying() ? home.getId() : null;
                            if (Constant.idPlayer != null) {
                                holder.playPauseButton.setImageResource(R.drawable.pause_button_circle);
                                holder.seekBarPlaying.setVisibility(View.VISIBLE);
                                // Starts the once-a-second loop that moves this row's seek bar
                                // while the tone plays.
                                progressBarUpdate(holder.seekBarPlaying);
                            }
                            super.onPostExecute(o);
                        }
                    };
                    Constant.asyncTask.execute();
                }
                else{
                    // Reached only while a tone plays. When it is another tone, that tone is
                    // stopped and this one is prepared in its place.
                    if(Constant.idPlayer != home.getId()) {
                        new AsyncTask() {
                            @Override
                            protected void onPreExecute() {

                                holder.playPauseButton.setImageResource(R.drawable.play_button_circle);
                                // Stopping the player and clearing idPlayer on the UI thread mean
                                // that a tap during preparation finds nothing playing and no
                                // paused tone to resume.
                                Constant.mediaPlayer.stop();
                                Constant.idPlayer=null;
                                holder.progressBarPrepare.setVisibility(View.VISIBLE);
                                Constant.idPrepareProgress=home.getId();
                                super.onPreExecute();
                            }

                            @Override
                            protected Object doInBackground(Object[] params) {
                                try {
                                    Constant.mediaPlayer.reset();
                                    Constant.mediaPlayer.setDataSource(home.getDosya());
                                    Constant.mediaPlayer.prepare();
                                    mediaFileLengthInMilliseconds = Constant.mediaPlayer.getDuration();
                                    Constant.mediaPlayer.start();
                                    // idPlayer is set on the worker thread once playback started, and
                                    // again in onPostExecute from the player's state.
                                    Constant.idPlayer = home.getId();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                Constant.idPrepareProgress=null;
                                holder.progressBarPrepare.setVisibility(View.INVISIBLE);
                                Constant.idPlayer = Constant.mediaPlayer.isPlaying() ? home.getId() : null;
                                if (Constant.idPlayer != null) {
                                    holder.seekBarPlaying.setVisibility(View.VISIBLE);
                                    progressBarUpdate(holder.seekBarPlaying);
                                    holder.playPauseButton.setImageResource(R.drawable.pause_button_circle);
                                }
                                super.onPostExecute(o);
                            }
                        }.execute();
                    }else{
                        // idPlayer keeps this tone's id after the pause, so the next tap takes the
                        // resume path. The seek-bar loop ends because isPlaying turns false.
                        Constant.mediaPlayer.pause();
                        holder.playPauseButton.setImageResource(R.drawable.play_button_circle);
                    }
                }

                // The listeners are set again on every tap and so refer to the row tapped last. On
                // completion, idPlayer is cleared, so the finished tone is prepared afresh rather
                // than resumed.
                Constant.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Constant.idPlayer=null;
                        if(home != null){
                            holder.playPauseButton.setImageResource(R.drawable.play_button_circle);
                            holder.seekBarPlaying.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                Constant.mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        // Buffering is reported as a percentage, the same 0 to 100 scale that
                        // progressBarUpdate uses.
                        holder.seekBarPlaying.setSecondaryProgress(percent);
                    }
                });

                holder.seekBarPlaying.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Seeks only while a tone plays, to the duration divided by 100 times the
                        // bar's progress: 30550 ms gives 305 per step, so progress 40 seeks to
                        // 12200 ms.
                        if (v.getId() == holder.seekBarPlaying.getId() && Constant.mediaPlayer.isPlaying()) {
                            SeekBar sb = (SeekBar) v;
                            int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                            Constant.mediaPlayer.seekTo(playPositionInMillisecconds);
                        }
                        // Returning false lets the SeekBar handle the touch as well, so its thumb
                        // and progress still move.
                        return false;
                    }
                });

            }
        });

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text area opens the detail screen, and the play button handles playback
                // separately.
                startRingToneDetayActivity(home,position);
            }
        });

    }

    /**
     * Sends the item as Gson JSON under "home", with an "img" value of 0 and the category under
     * "descr", to RingtoneDetailActivity.
     */
    private void startRingToneDetayActivity(Home home, int position) {
        Intent intent = new Intent(mContext, RingtoneDetailActivity.class);
        Gson gson = new Gson();
        String myJson = gson.toJson(home);
        intent.putExtra("home",myJson);
        intent.putExtra("img" , 0);
        intent.putExtra("descr",home.getCatx());
        mContext.startActivity(intent);


    }


    /**
     * Sets the bar to the elapsed share of the stored duration as a whole percent, so 12000 ms of
     * 30000 ms gives 40. The method reposts itself on Constant.handler every 1000 ms only while
     * the player is playing.
     */
    private static void progressBarUpdate(SeekBar seekBar) {
        seekBar.setProgress((int) (((float) Constant.mediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100));
        if (Constant.mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                @Override
                public void run() {
                    progressBarUpdate(seekBar);
                }
            };
            Constant.handler.postDelayed(notification, 1000);
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from the list passed to the constructor.
        return items.size();
    }


    /**
     * Looks up each row's views once at inflation and extends GestureViewHolder so that the
     * gesture handling can query it.
     */
    public class MyViewHolder extends GestureViewHolder {
        public TextView title, cat, down;
        public RatingBar ratingBar;
        public ImageView thumbNail;
        public final ImageView playPauseButton;
        public final ProgressBar progressBarPrepare;
        public final SeekBar seekBarPlaying;
        public RelativeLayout relativeLayout;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            cat = (TextView) view.findViewById(R.id.catagorie);
            down = (TextView) view.findViewById(R.id.down);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            thumbNail = (ImageView) view.findViewById(R.id.profile);
            playPauseButton = (ImageView) view.findViewById(R.id.imgPlay);
            progressBarPrepare=(ProgressBar)view.findViewById(R.id.progressBar);
            seekBarPlaying=(SeekBar)view.findViewById(R.id.seekbarPlay);
            relativeLayout=(RelativeLayout)view.findViewById(R.id.linearTexts);

        }

        @Override
        public boolean canDrag() {
            return false;
        }

        @Override
        public boolean canSwipe() {
            return true;
        }
    }
}
