/*
 * Shows a list of favorite ringtones, each row with a title, a category, a count in parentheses, a
 * star rating derived from the hit count, a thumbnail and a play button. Every row plays through
 * one shared player, Constant.mediaPlayer. A tap first stops a player left over from another page,
 * then does one of three things: prepares and starts the row's tone on an AsyncTask, replaces
 * another tone that is playing, or pauses the current one. Constant.idPlayer and
 * Constant.idPrepareProgress record which tone is playing or being prepared, and progressBarUpdate
 * moves the row's seek bar once a second during playback. Tapping the text area opens the detail
 * screen with the item serialized as JSON.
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
import android.support.v7.widget.RecyclerView;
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

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class FavoriAdapter extends RecyclerView.Adapter<FavoriAdapter.MyViewHolder> {

    /**
     * Used to build the image loader configuration and to start the detail activity.
     */
    private Context mContext;
    private List<Home> items;
    /**
     * Holds the duration of the tone this class last prepared. Because it is static, every
     * instance shares it, and both the seek-bar progress and the seek target are computed from it.
     */
    private static int mediaFileLengthInMilliseconds;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * A one-slot holder for the play button last switched to pause. It is static so that a tap in
     * any row can switch that earlier button back to play when another tone takes over.
     */
    final static ImageView[] imagePlay=new ImageView[1];

    public FavoriAdapter(List<Home> items, Context mContext) {
        this.items = items;
        this.mContext=mContext;
        // These options cache images on disk and in memory, decode them as RGB_565 (two bytes per
        // pixel instead of four) and scale them exactly to the view. A download icon shows while
        // an image loads and ico_loader shows if it fails.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageOnFail(R.drawable.ico_loader)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // The configuration makes those options the default and uses five loader threads at
        // maximum priority, with a weak-reference memory cache that keeps one size per image.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.MAX_PRIORITY)
                .threadPoolSize(5)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .build();
        // The loader is the library's process-wide singleton, so every adapter built here
        // initializes the same instance.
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
        // The rating bar's progress drawable is a layer list: layer 2 holds the filled stars,
        // tinted orange-red, and layer 0 the empty background, tinted grey. SRC_ATOP keeps each
        // star's shape and only replaces its colour.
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
        // Dividing the hit count by 20 scales it to five stars, so 90 becomes 4.5 stars and 100
        // the full five; the text round trip below then rounds it to one decimal.
        float rating = home.getHit()/20.0f;
        // Formatted in Locale.US, so Float.valueOf reads it back whatever the device's digits and
        // decimal separator are.
        String ratingText = String.format(Locale.US, "%.01f", rating).replace(',', '.');
        float ratingValue = Float.valueOf(ratingText);
        holder.ratingBar.setRating(ratingValue);
        // Loads the thumbnail asynchronously with the default options set in the constructor.
        imageLoader.displayImage(home.getPix(),holder.thumbNail);

        holder.playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // whatPage marks which page last used the shared player, so a tone from another
                // page is stopped before this page claims the player by setting whatPage to 1.
                if(Constant.whatPage!=1){
                    Constant.mediaPlayer.stop();
                }
                Constant.whatPage=1;

                // A tone paused earlier counts as not playing here, so tapping it again resets the
                // player and prepares the tone from its start.
                if(!Constant.mediaPlayer.isPlaying()){
                    new AsyncTask() {
                        @Override
                        protected void onPreExecute() {
                            // Runs on the UI thread, so the spinner appears before the blocking
                            // prepare begins.
                            holder.progressBarPrepare.setVisibility(View.VISIBLE);
                            super.onPreExecute();
                        }

                        @Override
                        protected Object doInBackground(Object[] params) {
                            // prepare blocks until the source is loaded, which is why it runs on
                            // the worker thread. reset returns the shared player to its idle state
                            // so that a new data source can be set.
                            Constant.idPrepareProgress=home.getId();
                            Constant.mediaPlayer.reset();
                            try {
                                Constant.mediaPlayer.setDataSource(home.getDosya());
                                Constant.mediaPlayer.prepare();
                                // The duration is stored before start, so the seek bar and the
                                // seek handler both use this tone's length.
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
                                // Remembered so that a later tap on another row can switch this
                                // button back to play.
                                imagePlay[0] = holder.playPauseButton;
                            }
                            super.onPostExecute(o);
                        }
                    }.execute();

                }
                else{
                    // Reached only while something is playing. If it is not this row's tone, the
                    // earlier tone's button is reset and this tone is prepared in its place.
                    if(Constant.idPlayer != home.getId()) {
                        new AsyncTask() {
                            @Override
                            protected void onPreExecute() {
                                // imagePlay[0] is assigned after a successful start in this adapter;
                                // it is still null when another list on this page started the tone.
                                if (imagePlay[0] != null) {
                                    imagePlay[0].setImageResource(R.drawable.play_button_circle);
                                }
                                // Stopping on the UI thread ends the old tone at once, and the
                                // background step then resets the player for the new source.
                                Constant.mediaPlayer.stop();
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
                                    // idPlayer is set here, on the worker thread, once playback started,
                                    // and again in onPostExecute from the player's state.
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
                                    imagePlay[0] = holder.playPauseButton;
                                }
                                super.onPostExecute(o);
                            }
                        }.execute();
                    }else{
                        // This row's tone is playing, so the tap pauses it. The seek-bar loop ends
                        // on its next tick because isPlaying is then false.
                        Constant.mediaPlayer.pause();
                        holder.playPauseButton.setImageResource(R.drawable.play_button_circle);
                    }
                }

                // The completion and buffering listeners are set again on every tap, so they
                // always refer to the row tapped last. On completion, idPlayer is cleared and that
                // row returns to its play icon with the seek bar hidden.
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
                        // Buffering arrives as a percentage, the same 0 to 100 scale that
                        // progressBarUpdate uses for the main progress.
                        holder.seekBarPlaying.setSecondaryProgress(percent);
                    }
                });

                holder.seekBarPlaying.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Seeks only while a tone plays. The duration is divided by 100 first and
                        // then multiplied by the bar's progress: 30550 ms gives 305 per step, so
                        // progress 40 seeks to 12200 ms.
                        if (v.getId() == holder.seekBarPlaying.getId() && Constant.mediaPlayer.isPlaying()) {
                            SeekBar sb = (SeekBar) v;
                            int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                            Constant.mediaPlayer.seekTo(playPositionInMillisecconds);
                        }
                        // Returning false leaves the event to the SeekBar, so it still moves its
                        // own thumb and progress.
                        return false;
                    }
                });

            }
        });

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's text area opens the detail screen, while the play button handles
                // playback on its own.
                startRingToneDetayActivity(home,position);
            }
        });

    }

    /**
     * Passes the whole item as Gson JSON under "home", together with an "img" value of 0 and the
     * category under "descr", for RingtoneDetailActivity.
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
     * 30000 ms gives 40. While the player is playing, it reposts itself on Constant.handler every
     * 1000 ms, so the loop stops by itself after a pause, a stop or the end of the tone.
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
        // The row count follows the list given to the constructor, which is held by reference
        // rather than copied here.
        return items.size();
    }


    /**
     * Looks up each row's views once, when the row is inflated, so binding only has to set values
     * and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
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

    }
}
