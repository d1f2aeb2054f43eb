/*
 * Binds a list of Home items to grid rows, showing each item's title, catx text, Rc count, a star
 * rating derived from its hit value and a thumbnail loaded through Universal Image Loader. All
 * rows share one MediaPlayer, AsyncTask, Handler and a set of id markers held as static fields of
 * Constant. Constant.idPlayer marks the item that is playing and Constant.idPrepareProgress marks
 * the item being prepared, and getView redraws every recycled row from these markers. Tapping a
 * row's play button prepares and starts the item's dosya source off the main thread, switches
 * playback to it, or pauses it, and then refreshes a seek bar once a second. Tapping the row
 * itself opens RingtoneDetailActivity with the item as JSON and the thumbnail as PNG bytes.
 */
package com.lorrovo.tones.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own reference to the item list and reads it directly in getCount, getItem and getView,
 * so those methods see whatever that list holds.
 */
public class UnvGridAdapter extends ArrayAdapter<Home> {

    private List<Home> ringtones = new ArrayList<Home>();
    private Context ctx;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private int layoutResourceId;
    private LayoutInflater inflater = null;
    int durumId = 0;
    private SeekBar seekBar;
    /**
     * Duration of the tone prepared most recently. It is written on a background thread and read
     * by the seek bar touch handler and by progressBarUpdate.
     */
    private int mediaFileLengthInMilliseconds;
    /**
     * Holder of the row that last started playback successfully. It is static, so it is shared by
     * every adapter instance, and the switch branch uses it to reset that row's icon to play.
     */
    private static ViewHolder viewHolder;
    private String PACKAGE = "IDENTIFY";
    /**
     * Thumbnail edge length in dp, applied to every bound row in getView.
     */
    private int flagId, hashCode, imageWith;

    public UnvGridAdapter(Context ctx, List<Home> items,
                          int layoutResourceId, int imageWith) {

        super(ctx, layoutResourceId, items);
        this.ctx = ctx;
        this.layoutResourceId = layoutResourceId;
        this.ringtones = items;
        this.imageWith = imageWith;
        // The context must be an Activity, because the cast throws ClassCastException for any
        // other Context.
        inflater = ((Activity) ctx)
                .getLayoutInflater();
        // Caches images on disk and in memory and shows the platform download icon while loading
        // and ico_loader on failure. RGB_565 uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageOnFail(R.drawable.ico_loader).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                ctx).defaultDisplayImageOptions(options).threadPriority(10)
                .threadPoolSize(5).memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory().build();
        // ImageLoader is a process-wide singleton; the library keeps the configuration from the
        // first init call and ignores later ones, so a second adapter does not reconfigure it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

    }

    /**
     * Caches a row's child views and is stored as the row's tag. dosya holds the playback source
     * of the item most recently bound to that row.
     */
    public static class ViewHolder {
        public TextView title, cat, down;
        public RatingBar ratingBar;
        public ImageView thumbNail, playPauseButton;
        public String dosya;
        public RelativeLayout relative;
        public ProgressBar progressBarPrepare;
        public SeekBar seekBarPlaying;
    }


    @Override
    public int getCount() {
        return ringtones.size();
    }

    @Override
    public Home getItem(int position) {
        return ringtones.get(position);
    }

    /**
     * The position serves as the id, so ids follow positions and are not tied to particular items.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final View vi;
        final ViewHolder holder;

        if (convertView == null) {

            // Inflating with a null parent means the root element's layout_width and layout_height
            // in the XML are not applied.
            vi = inflater.inflate(layoutResourceId, null);
            holder = new ViewHolder();
            holder.relative = ((RelativeLayout) vi.findViewById(R.id.relatives));
            holder.title = (TextView) vi.findViewById(R.id.title);
            holder.cat = (TextView) vi.findViewById(R.id.catx);
            holder.down = (TextView) vi.findViewById(R.id.down);
            holder.ratingBar = (RatingBar) vi.findViewById(R.id.ratingBar);
            holder.thumbNail = (ImageView) vi.findViewById(R.id.thumbnail);
            holder.playPauseButton = (ImageView) vi.findViewById(R.id.imgPlay);
            holder.progressBarPrepare = (ProgressBar) vi.findViewById(R.id.progressBar);
            holder.seekBarPlaying = (SeekBar) vi.findViewById(R.id.seekbarPlay);
            vi.setTag(holder);
        } else {
            vi = convertView;
            holder = (ViewHolder) vi.getTag();
        }

        // A RatingBar progress drawable is a layer list whose layer 0 is the empty-star background
        // and layer 2 the filled stars. The filled stars are tinted orange-red and the empty ones
        // grey.
        LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
        float[] hsv = new float[3];
        Color.RGBToHSV(255, 51, 00, hsv);
        stars.getDrawable(2).setColorFilter(Color.rgb(255, 51, 00), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.rgb(182, 175, 175), PorterDuff.Mode.SRC_ATOP);

        Home p = ringtones.get(position);

        holder.title.setText(p.getTitle());
        holder.cat.setText(p.getCatx());


        // Recycled rows may still show another item's state, so each indicator is reset first and
        // then set only when this item's id matches the shared marker.
        holder.playPauseButton.setImageResource(R.drawable.play_button_circle);
        if (ringtones.get(position).getId() == Constant.idPlayer)
            holder.playPauseButton.setImageResource(R.drawable.pause_button_circle);

        holder.progressBarPrepare.setVisibility(View.INVISIBLE);
        if (ringtones.get(position).getId() == Constant.idPrepareProgress)
            holder.progressBarPrepare.setVisibility(View.VISIBLE);

        holder.seekBarPlaying.setVisibility(View.INVISIBLE);
        if (ringtones.get(position).getId() == Constant.idPlayer)
            holder.seekBarPlaying.setVisibility(View.VISIBLE);

        // An Rc of 12 is shown as "(12)".
        Integer rc = p.getRc();
        String downl = "(" + rc + ")";
        holder.down.setText(downl);
        // The hit value is divided by 20 and rounded to one decimal. A hit of 86 gives 4.3. In
        // locales that print "4,3", the replace turns it back into "4.3" so Float.valueOf can
        // parse it.
        float rating = ((float) p.getHit()) / 20;
        String rate = String.format("%.01f", rating);
        String rates = rate.replace(',', '.');
        float roundedRating = Float.valueOf(rates);
        holder.ratingBar.setRating(roundedRating);

        holder.thumbNail.setMaxWidth(imageWith);
        holder.thumbNail.setMinimumHeight(imageWith);
        // The size is converted from dp for the layout params; for example, 100 dp at density 2.0
        // gives 200 px.
        holder.thumbNail.getLayoutParams().width = dpToPx(imageWith);
        holder.thumbNail.getLayoutParams().height = dpToPx(imageWith);
        // The click listener's background task reads the source from the holder, so it plays the
        // item bound last to this view.
        holder.dosya = p.getDosya();
        imageLoader.displayImage(p.getPix(), holder.thumbNail);

        // A new listener is created on every bind, capturing this position and this row's holder.
        View.OnClickListener buttonPlayOrPauseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the previous playback was started from a page other than 2, the shared player
                // is stopped before this page takes it over.
                if (Constant.whatPage != 2)
                    Constant.mediaPlayer.stop();
                Constant.whatPage = 2;
                // Cancels a preparation that is still pending. A cancelled AsyncTask runs
                // onCancelled instead of onPostExecute, so its row is not marked as playing.
                if (Constant.asyncTask != null)
                    Constant.asyncTask.cancel(true);

                // A paused player also lands here, and because doInBackground calls reset, tapping
                // a paused row starts its tone from the beginning.
                if (!Constant.mediaPlayer.isPlaying()) {
                    Constant.asyncTask = new AsyncTask() {
                        @Override
                        protected void onPreExecute() {
                            holder.progressBarPrepare.setVisibility(View.VISIBLE);
                            super.onPreExecute();
                        }

                        @Override
                        protected Object doInBackground(Object[] params) {
                            // The marker is set before the blocking prepare, so a rebind during
                            // preparation still shows this row's spinner.
                            Constant.idPrepareProgress = ringtones.get(position).getId();
                            // reset returns the player to its idle state, which setDataSource
                            // requires, and prepare blocks until the source is ready, which is why
                            // this runs off the main thread.
                            Constant.mediaPlayer.reset();
                            try {
                                Constant.mediaPlayer.setDataSource(holder.dosya);
                                Constant.mediaPlayer.prepare();
                                mediaFileLengthInMilliseconds = Constant.mediaPlayer.getDuration();
                                Constant.mediaPlayer.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Returning the exception tells onPostExecute that loading failed;
                                // only IOException is turned into such a result.
                                return e;
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            // The tone could not be loaded: the row stays on play.
                            if (o != null) {
                                Constant.idPrepareProgress = null;
                                holder.progressBarPrepare.setVisibility(View.INVISIBLE);
                                return;
                            }
                            holder.playPauseButton.setImageResource(R.drawable.pause_button_circle);
                            // The item becomes the playing one only after a successful start, then
                            // the progress refresh loop begins for this row.
                            Constant.idPlayer = ringtones.get(position).getId();
                            Constant.idPrepareProgress = null;
                            holder.progressBarPrepare.setVisibility(View.INVISIBLE);
                            holder.seekBarPlaying.setVisibility(View.VISIBLE);
                            progressBarUpdate(holder);
                            viewHolder = holder;
                            super.onPostExecute(o);
                        }
                    };
                    Constant.asyncTask.execute();

                } else {
                    // The player is busy with a different item, so playback switches to this one.
                    // Tapping the playing item instead pauses it.
                    if (Constant.idPlayer != ringtones.get(position).getId()) {

                        Constant.asyncTask = new AsyncTask() {
                            @Override
                            protected void onPreExecute() {
                                // Runs on the main thread before loading: the previous owner's
                                // icon goes back to play, the old tone stops and the spinner
                                // appears on this row.
                                viewHolder.playPauseButton.setImageResource(R.drawable.play_button_circle);
                                Constant.mediaPlayer.stop();
                                holder.progressBarPrepare.setVisibility(View.VISIBLE);
                                Constant.idPrepareProgress = ringtones.get(position).getId();
                                super.onPreExecute();
                            }

                            @Override
                            protected Object doInBackground(Object[] params) {

                                try {
                                    Constant.mediaPlayer.reset();
                                    Constant.mediaPlayer.setDataSource(holder.dosya);
                                    Constant.mediaPlayer.prepare();
                                    mediaFileLengthInMilliseconds = Constant.mediaPlayer.getDuration();
                                    Constant.mediaPlayer.start();
                                    // In this branch the playing marker is set on the background
                                    // thread right after start.
                                    Constant.idPlayer = ringtones.get(position).getId();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return e;
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                // The spinner is cleared whether loading succeeded or failed.
                                Constant.idPrepareProgress = null;
                                holder.progressBarPrepare.setVisibility(View.INVISIBLE);
                                // The tone could not be loaded and the earlier one is stopped:
                                // nothing plays, so the row stays on play.
                                if (o != null) {
                                    Constant.idPlayer = null;
                                    return;
                                }
                                holder.seekBarPlaying.setVisibility(View.VISIBLE);
                                progressBarUpdate(holder);
                                holder.playPauseButton.setImageResource(R.drawable.pause_button_circle);
                                viewHolder = holder;
                                super.onPostExecute(o);
                            }
                        };
                        Constant.asyncTask.execute();

                    } else {
                        // The marker is left unchanged; the next tap finds the player not playing
                        // and takes the first branch.
                        Constant.mediaPlayer.pause();
                        holder.playPauseButton.setImageResource(R.drawable.play_button_circle);
                    }
                }

                // A MediaPlayer holds one listener of each kind, so each tap replaces the previous
                // listeners with ones bound to this row's holder. On completion, the playing
                // marker is cleared and this row returns to its idle look.
                Constant.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        Constant.idPlayer = null;
                        if (holder != null) {
                            holder.playPauseButton.setImageResource(R.drawable.play_button_circle);
                            holder.seekBarPlaying.setVisibility(View.INVISIBLE);
                        }
                    }
                });

                Constant.mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        // Buffering progress arrives as a percentage from 0 to 100 and matches the
                        // seek bar's percent scale.
                        holder.seekBarPlaying.setSecondaryProgress(percent);
                    }
                });

                holder.seekBarPlaying.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (v.getId() == holder.seekBarPlaying.getId()) {
                            if (Constant.mediaPlayer.isPlaying()) {
                                SeekBar sb = (SeekBar) v;
                                // Seeks to the touched percentage: a 30000 ms tone gives 300 ms
                                // per step, so progress 40 seeks to 12000 ms. Integer division
                                // drops any remainder of the duration.
                                int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                                Constant.mediaPlayer.seekTo(playPositionInMillisecconds);
                            }
                        }
                        // Returning false lets the SeekBar still handle the touch and move its
                        // thumb.
                        return false;
                    }
                });
            }
        };

        holder.playPauseButton.setOnClickListener(buttonPlayOrPauseListener);
        pressView(ringtones.get(position), holder.thumbNail, holder.relative);


        return vi;


    }

    /**
     * Shows the position as a percentage of the duration, so 15000 of 30000 ms gives 50. It posts
     * itself again through Constant.handler every 1000 ms while the player is playing, and the
     * chain ends after the first check that finds it paused, stopped or finished.
     */
    private void progressBarUpdate(final ViewHolder holder) {
        holder.seekBarPlaying.setProgress((int) (((float) Constant.mediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100));
        if (Constant.mediaPlayer.isPlaying()) {
            Runnable update = new Runnable() {
                public void run() {
                    progressBarUpdate(holder);
                }
            };
            Constant.handler.postDelayed(update, 1000);
        }
    }

    /**
     * Tapping anywhere on the row opens the detail screen for this item, passing the thumbnail so
     * its current image can be sent along.
     */
    private void pressView(final Home home, final ImageView imageview, final RelativeLayout relative) {
        relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRingToneDetayActivity(home, imageview);
            }
        });
    }

    private void playRingtone(ViewHolder holder, ImageView imgPlay) {
    }

    // This function is called when want to see detail of ringtone
    private void startRingToneDetayActivity(Home ringtone, ImageView thumbNail) {
        Intent betailIntent = new Intent(ctx, RingtoneDetailActivity.class);
        // The bitmap extra is added only when the thumbnail holds a BitmapDrawable; any other
        // drawable makes the cast throw, and the exception is caught so the intent is sent without
        // it. PNG is lossless, so the quality value 50 has no effect.
        if (thumbNail.getDrawable() != null) {
            try {
                Bitmap image = ((BitmapDrawable) thumbNail.getDrawable())
                        .getBitmap();
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.PNG, 50, bs);
                betailIntent.putExtra("bitmap", bs.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The whole item is passed as Gson JSON under "home", with catx repeated under "descr" and
        // a fixed 0 under "img".
        Gson gson = new Gson();
        String json = gson.toJson(ringtone);
        betailIntent.putExtra("home", json);
        betailIntent.putExtra("img", 0);
        betailIntent.putExtra("descr", ringtone.getCatx());
        ctx.startActivity(betailIntent);
    }

    /**
     * Uses the system display density and truncates, so 48 dp at density 3.0 gives 144 px and 10
     * dp at 1.5 gives 15.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

}
