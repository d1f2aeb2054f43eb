/*
 * Builds a detail row for one ringtone and lets its play button start, switch or pause the tone on
 * the player shared through Constant. The constructor configures the ImageLoader singleton and
 * stores it in a static field, so an instance must be created before the static getView is called.
 * getView fills the row's text, star rating and thumbnail, then playMp3 attaches a click handler
 * that prepares the tone on an AsyncTask and records the playing id in Constant.idPlayer. It then
 * starts progressBarUpdate, which moves the seek bar once a second while playback lasts. The
 * static imagePlay slot and mediaFileLengthInMilliseconds carry state across all rows this class
 * builds.
 */
package com.lorrovo.tones.ringtone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.lorrovo.tones.util.Constant;

import java.io.IOException;
import java.util.Locale;

public class DetailRingtoneAdapter {


    private DisplayImageOptions options;
    /**
     * Static because getView and playMp3 are static; it stays null until the constructor has run
     * once.
     */
    private static ImageLoader imageLoader;
    /**
     * Duration of the tone last prepared by any row, read by the seek touch handler and
     * progressBarUpdate to convert between milliseconds and the 0–100 progress scale.
     */
    private static int mediaFileLengthInMilliseconds;
    /**
     * One-element array holding the play button of the row last switched to the pause icon, so a
     * click on another row can turn it back to play.
     */
    static final ImageView[] imagePlay = new ImageView[1];

    /**
     * Options and configuration are passed to ImageLoader.init, so every later displayImage call
     * made through this class uses disk and memory caching and RGB_565 bitmaps.
     */
    public DetailRingtoneAdapter(Context context) {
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

    @SuppressLint("InflateParams")
    public static View getView(Home home, Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.relatet_rintone_detail, null, false);
        TextView title = (TextView) rowView.findViewById(R.id.title);
        TextView catagorie = (TextView) rowView.findViewById(R.id.catagorie);
        TextView down = (TextView) rowView.findViewById(R.id.down);
        RatingBar ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBar);
        final ProgressBar progressBarPrepare = (ProgressBar) rowView.findViewById(R.id.progressBar);
        final SeekBar seekBarPlaying = (SeekBar) rowView.findViewById(R.id.seekbarPlay);


        // In a RatingBar's progress LayerDrawable, layer 2 draws the filled stars (tinted orange
        // here) and layer 0 the empty background (tinted grey).
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();

        float[] hsv = new float[3];
        Color.RGBToHSV(255, 51, 0, hsv);

        stars.getDrawable(2).setColorFilter(
                Color.rgb(255, 51, 0), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.rgb(182, 175, 175),
                PorterDuff.Mode.SRC_ATOP);
        title.setText(home.getTitle());
        catagorie.setText(home.getCatx());
        // The download count is shown in parentheses, e.g. 12 becomes "(12)"; a null count would
        // show as "(null)".
        Integer rc = home.getRc();
        String rcText = "(" + rc + ")";
        down.setText(rcText);

        // Hit is mapped to a 0-5 star scale at one decimal, for example 73 / 20 = 3.65, which
        // formats to "3.7". It is formatted in Locale.US so that Float.valueOf can read it back
        // whatever the device's digits and decimal separator are.
        float rating = home.getHit() / 20.0f;
        String formatted = String.format(Locale.US, "%.01f", rating);
        String ratingText = formatted.replace(',', '.');
        Float ratingValue = Float.valueOf(ratingText);
        ratingBar.setRating(ratingValue);
        // The row is tagged with the tone id, so code holding the view can tell which Home it
        // shows.
        imageLoader.displayImage(home.getPix(), (ImageView) rowView.findViewById(R.id.profile));
        final ImageView imgplay = (ImageView) rowView.findViewById(R.id.imgPlay);
        rowView.setTag(home.getId());

        playMp3(home, imgplay, progressBarPrepare, seekBarPlaying, context);
        return rowView;


    }


    private static void playMp3(final Home p, final ImageView imagePlay, final ProgressBar progressBarPrepare, final SeekBar seekbarPlaying, final Context context) {

        imagePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // When whatPage is not 1, the shared player is stopped before whatPage is set to
                // 1, so isPlaying below reports false and the first branch prepares this tone.
                if (Constant.whatPage != 1) {
                    Constant.mediaPlayer.stop();
                }
                Constant.whatPage = 1;

                // Any earlier preparation task is cancelled so its onPostExecute won't update a
                // row after this click has taken over the player.
                if (Constant.asyncTask != null) {
                    Constant.asyncTask.cancel(true);
                }
                // Nothing playing, including a paused tone: the player is reset and the tone
                // starts again from the beginning rather than resuming.
                if (!Constant.mediaPlayer.isPlaying()) {

                    Constant.asyncTask = new AsyncTask() {
                        @Override
                        protected void onPreExecute() {
                            progressBarPrepare.setVisibility(View.VISIBLE);
                            Constant.prepareFlags = false;
                            super.onPreExecute();
                        }

                        @Override
                        protected Object doInBackground(Object[] objects) {

                            Constant.idPrepareProgress = p.getId();
                            // reset returns the player to the idle state, the only state in which
                            // setDataSource is accepted.
                            Constant.mediaPlayer.reset();

                            try {
                                Constant.mediaPlayer.setDataSource(p.getDosya());
                                Constant.mediaPlayer.prepare();
                                // Read right after prepare, so the value belongs to this tone
                                // before seek handling or progress updates use it.
                                mediaFileLengthInMilliseconds = Constant.mediaPlayer.getDuration();
                                Constant.mediaPlayer.start();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {

                            Constant.prepareFlags = true;
                            Constant.idPrepareProgress = null;
                            progressBarPrepare.setVisibility(View.INVISIBLE);
                            // A source that could not be loaded or prepared leaves nothing playing,
                            // so the row stays as it was.
                            Constant.idPlayer = Constant.mediaPlayer.isPlaying() ? p.getId() : null;
                            if (Constant.idPlayer != null) {
                                imagePlay.setImageResource(R.drawable.pause_button_circle);
                                seekbarPlaying.setVisibility(View.VISIBLE);
                                progressBarUpdate(seekbarPlaying);
                                // This row becomes the one a later switch to another tone resets
                                // to the play icon.
                                DetailRingtoneAdapter.imagePlay[0] = imagePlay;
                            }
                            super.onPostExecute(o);
                        }
                    }.execute(context);

                } else if (Constant.idPlayer != p.getId()) {

                    Constant.asyncTask = new AsyncTask() {
                        @Override
                        protected void onPreExecute() {

                            Constant.prepareFlags = false;

                            // The last-playing button of these rows is reset. It is still null
                            // when the tone playing now was started by another list on this page.
                            if (DetailRingtoneAdapter.imagePlay[0] != null) {
                                DetailRingtoneAdapter.imagePlay[0].setImageResource(R.drawable.play_button_circle);
                            }
                            // stop runs on the UI thread before doInBackground resets the player,
                            // so the old tone goes quiet as soon as the click is handled.
                            Constant.mediaPlayer.stop();

                            progressBarPrepare.setVisibility(View.VISIBLE);
                            Constant.idPrepareProgress = p.getId();
                            super.onPreExecute();
                        }

                        @Override
                        protected Object doInBackground(Object[] objects) {
                            try {

                                Constant.mediaPlayer.reset();
                                Constant.mediaPlayer.setDataSource(p.getDosya());
                                Constant.mediaPlayer.prepare();
                                mediaFileLengthInMilliseconds = Constant.mediaPlayer.getDuration();
                                Constant.mediaPlayer.start();

                                // idPlayer is set only after start succeeds. The first branch
                                // sets it in onPostExecute, once playback has started.
                                Constant.idPlayer = p.getId();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            Constant.prepareFlags = true;
                            Constant.idPrepareProgress = null;
                            progressBarPrepare.setVisibility(View.INVISIBLE);
                            Constant.idPlayer = Constant.mediaPlayer.isPlaying() ? p.getId() : null;
                            if (Constant.idPlayer != null) {
                                seekbarPlaying.setVisibility(View.VISIBLE);
                                progressBarUpdate(seekbarPlaying);
                                imagePlay.setImageResource(R.drawable.pause_button_circle);
                                DetailRingtoneAdapter.imagePlay[0] = imagePlay;
                            }

                            super.onPostExecute(o);
                        }
                    }.execute(context);


                } else {
                    // Same tone clicked while playing: it is paused. progressBarUpdate then stops
                    // rescheduling because isPlaying is false, leaving the seek bar where it was.
                    Constant.mediaPlayer.pause();
                    imagePlay.setImageResource(R.drawable.play_button_circle);
                }




                // A MediaPlayer holds one listener of each kind, so each click replaces the
                // completion and buffering listeners with ones bound to this row's button and seek
                // bar.
                Constant.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Constant.idPlayer = null;
                        if (p != null) {
                            imagePlay.setImageResource(R.drawable.play_button_circle);
                            seekbarPlaying.setVisibility(View.INVISIBLE);
                        }
                    }
                });

                Constant.mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        // Buffering percent (0–100) is shown as the seek bar's secondary progress,
                        // the same scale used for the playback progress.
                        seekbarPlaying.setSecondaryProgress(percent);
                    }
                });

                seekbarPlaying.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (v.getId() == seekbarPlaying.getId()) {
                            if (Constant.mediaPlayer.isPlaying()) {
                                SeekBar sb = (SeekBar) v;
                                // Example: a 30,000 ms tone gives 30,000 / 100 = 300 ms per step,
                                // so progress 40 seeks to 12,000 ms. The integer division drops
                                // the remainder, e.g. 30,050 ms still gives 300.
                                int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                                Constant.mediaPlayer.seekTo(playPositionInMillisecconds);
                            }
                        }
                        // Returning false lets the SeekBar still handle the touch itself and move
                        // its thumb.
                        return false;
                    }
                });
            }
        });
    }

    private static void progressBarUpdate(final SeekBar seekbarPlaying) {
        // Position is turned into a 0–100 value: 12,000 / 30,000 = 0.4, times 100 gives 40. The
        // float cast keeps the division from truncating to 0.
        seekbarPlaying.setProgress((int) (((float) Constant.mediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100));
        // The update reschedules itself every 1000 ms on Constant.handler only while playing, so
        // pause, stop or completion ends the loop.
        if (Constant.mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    progressBarUpdate(seekbarPlaying);
                }
            };
            Constant.handler.postDelayed(notification, 1000);
        }
    }


}
