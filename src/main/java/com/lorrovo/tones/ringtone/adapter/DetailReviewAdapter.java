/*
 * Builds one view per review for the detail screens: it fills in the texts, tints the rating bar,
 * toggles an expandable section, links a cross-listed title to its detail screen, and wires like
 * and dislike buttons. Votes are counted on screen before the server confirms them; the review id
 * goes into a static list so the same direction cannot be sent twice in the process, and a failed
 * request takes both back. The constructor also sets up the process-wide Universal Image Loader
 * used for the reviewer thumbnails.
 */
package com.lorrovo.tones.ringtone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lorrovo.tones.R;
import com.lorrovo.tones.apps.AppsDetailActivity;
import com.lorrovo.tones.model.Reviews;
import com.lorrovo.tones.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.tones.service.AppController;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.wallpapers.activities.WallpaperDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Builds the review rows of the detail screens, with their like and dislike buttons.
 */
public class DetailReviewAdapter {
    /**
     * Static state is shared by every instance and row. servNo and mContext are the instance's
     * own, so a row keeps the service and screen it was built for.
     */
    static final ImageView[] imagePlay = new ImageView[1];
    /**
     * Ids of reviews already liked in this process, shared by every adapter and row; likedislike
     * skips an id found here, and only a failed vote request removes one.
     */
    static List<Integer> like = new ArrayList<>();
    /**
     * Overwritten by the constructor; startDetailActivity chooses its target screen from this
     * value.
     */
    int servNo = 5;
    /**
     * Kept apart from like, so one review can be both liked and disliked once each.
     */
    static List<Integer> disLike = new ArrayList<>();
    private static int mediaFileLengthInMilliseconds;
    private Context mContext;
    /**
     * Static and reassigned on each construction to the same ImageLoader singleton; the library
     * applies only the first init call and ignores later ones while it stays initialised.
     */
    private static ImageLoader imageLoader;
    private boolean isNotVisible = true;
    private DisplayImageOptions options;

    public DetailReviewAdapter(Context context, int servNo) {
        mContext = context;
        this.servNo = servNo;
        // RGB_565 takes 2 bytes per pixel instead of ARGB_8888's 4, so a 100 x 100 thumbnail needs
        // 20,000 bytes instead of 40,000, at the cost of transparency.
        options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageOnFail(R.drawable.ico_loader).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        // Five loader threads at maximum priority, a weakly referenced memory cache, and only one
        // cached size per image URL.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options).threadPriority(Thread.MAX_PRIORITY)
                .threadPoolSize(5)
                .memoryCache(new WeakMemoryCache()).denyCacheImageMultipleSizesInMemory().build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }


    @SuppressLint("InflateParams")
    public View getView(final Reviews review, Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent ignores the layout_ attributes on the row's root, which is
        // the warning the InflateParams suppression silences.
        final View rowView = inflater.inflate(R.layout.review_rintone_detail, null, false);

        TextView name = (TextView) rowView.findViewById(R.id.name);
        TextView comment = (TextView) rowView.findViewById(R.id.comment);
        TextView time = (TextView) rowView.findViewById(R.id.time);
        final TextView rcgood = (TextView) rowView.findViewById(R.id.rcgood);
        final TextView rcbad = (TextView) rowView.findViewById(R.id.rcbad);
        TextView from = (TextView) rowView.findViewById(R.id.from);
        TextView gender = (TextView) rowView.findViewById(R.id.gender);
        TextView browser = (TextView) rowView.findViewById(R.id.browser);
        TextView alsoOn = (TextView) rowView.findViewById(R.id.reviewSizeSmalThanFor);
        final TextView btitle = (TextView) rowView.findViewById(R.id.btitle);
        RatingBar ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBar);
        ImageView thumbNail = (ImageView) rowView.findViewById(R.id.profile);
        LinearLayout likeReview = (LinearLayout) rowView.findViewById(R.id.button1);
        LinearLayout disLikeReview = (LinearLayout) rowView.findViewById(R.id.button2);
        final RelativeLayout expandableLayout = (RelativeLayout) rowView.findViewById(R.id.expnad);

        // Tapping the name or the thumbnail flips both the review's expendeble flag and the
        // section's visibility, keeping the two in step.
        name.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Log.d("expandeble", "expandeble");
                                        if (review.isExpendeble()) {
                                            expandableLayout.setVisibility(View.GONE);
                                            review.setExpendeble(false);
                                        } else {
                                            expandableLayout.setVisibility(View.VISIBLE);
                                            review.setExpendeble(true);
                                        }
                                    }
                                }
        );

        thumbNail.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             if (review.isExpendeble()) {
                                                 expandableLayout.setVisibility(View.GONE);
                                                 review.setExpendeble(false);
                                             } else {
                                                 expandableLayout.setVisibility(View.VISIBLE);
                                                 review.setExpendeble(true);
                                             }
                                         }
                                     }
        );


        // A RatingBar's progress drawable keeps the background in layer 0 and the filled stars in
        // layer 2; those two are tinted, and the secondary layer 1 is left alone.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        float[] hsv = new float[3];
        Color.RGBToHSV(255, 51, 0, hsv);
        stars.getDrawable(2).setColorFilter(Color.rgb(255, 51, 0), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.rgb(182, 175, 175), PorterDuff.Mode.SRC_ATOP);


        // The label follows the global Constant.currentService rather than this adapter's servNo;
        // for an unmatched service the layout's own text is shown, and the view is still made
        // visible.
        if (review.getAlso() == 1) {
            if (Constant.currentService == Constant.SERV_RINGTONE_NUMBER) {
                alsoOn.setText("Also on Tonebox Ringtones");
            } else if (Constant.currentService == Constant.SERV_WALLPAPERS_NUM) {
                alsoOn.setText("Also on Tonebox Wallpapers");
            } else if (Constant.currentService == Constant.SERV_APPS_NUM) {
                alsoOn.setText("Also on Tonebox Apps");
            } else if (Constant.currentService == Constant.SERV_THEME_NUM) {
                alsoOn.setText("Also on Tonebox Themes");
            } else if (Constant.currentService == Constant.SERV_LIVE_WALL_NUM) {
                alsoOn.setText("Also on Tonebox Live Wallpapers");
            } else if (Constant.currentService == Constant.SERV_ANM_WALL_NUM) {
                alsoOn.setText("Also on Tonebox Animated Wallpapers");
            } else if (Constant.currentService == Constant.SERV_VIDEO_NUM) {
                alsoOn.setText("Also on Tonebox Videos");
            } else if (Constant.currentService == Constant.SERV_GAME_NUM) {
                alsoOn.setText("Also on Tonebox Games");
            }
            alsoOn.setVisibility(View.VISIBLE);

        }
        // The title is shown and linked only when it is non-null and not whitespace; a click opens
        // the detail screen of the review's getBid().
        if (StringUtils.isNoneBlank(review.getBtitle())) {
            btitle.setText(review.getBtitle());
            btitle.setVisibility(View.VISIBLE);
            btitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDetailActivity(review.getBid());
                }
            });
        }
        // Computes a one-decimal value in Locale.US (Latin digits, a dot), but the result is
        // discarded; the bar gets the raw getReyting, the stars the app posts with a review.
        float rating = review.getReyting() / 20f;
        String format = String.format(Locale.US, "%.01f", rating); // result string: "0.9"
        Float.valueOf(format.replace(',', '.'));
        ratingBar.setRating(review.getReyting());

        name.setText(review.getUname());
        comment.setText(review.getComment());
        time.setText(review.getDate());
        // The counters are written as plain integers because likedislike and the error handler
        // parse them back; a null getRcgood or getRcbad would throw here.
        rcgood.setText(review.getRcgood().toString());
        rcbad.setText(review.getRcbad().toString());
        from.setText(review.getUlke());
        browser.setText(review.getBrowser());
        if (StringUtils.isNoneBlank(review.getGender())) {
            gender.setText(review.getGender());
        }

        // Thumbnails load only on API level 17 and up; on older devices the layout's own image
        // stays in place.
        if (StringUtils.isNoneBlank(review.getImage()) && Build.VERSION.SDK_INT > 16) {

            imageLoader.displayImage(review.getImage(),
                    thumbNail);
        }
        // Type 1 is a like and type 2 a dislike; each button passes its own counter view so only
        // that number changes.
        likeReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likedislike(1, review, rcgood, rowView);
            }
        });
        disLikeReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likedislike(2, review, rcbad, rowView);
            }
        });
        // The review id is kept as the row's tag.
        rowView.setTag(review.getId());
        return rowView;
    }


    /**
     * Updates the count on screen before the server answers: the id is recorded, the text is
     * parsed and bumped (for example "12" becomes "13"), and only then is the vote sent. A second
     * tap in the same direction does nothing while the id stays recorded. Text that is not an
     * integer throws NumberFormatException.
     */
    private static void likedislike(int type, Reviews review, TextView textView, View rowView) {
        if (type == 1) {

            if (like != null && !like.contains(review.getId())) {
                like.add(review.getId());
                String s = textView.getText().toString();
                int count = Integer.parseInt(s);
                textView.setText(String.valueOf(++count));
                sendReviewVote(rowView, review.getId(), 1);
            }
        } else if (type == 2) {
            if (disLike != null && !disLike.contains(review.getId())) {
                disLike.add(review.getId());
                String s = textView.getText().toString();
                int count = Integer.parseInt(s);
                textView.setText(String.valueOf(++count));
                sendReviewVote(rowView, review.getId(), 2);
            }
        }
    }

    /**
     * like 1 sends crate=1 and anything else crate=0, with the review id as cid; a like for id 42
     * ends in crate=1&cid=42.
     */
    private static void sendReviewVote(final View rowview, int id, int like) {
        String voteUrl;
        if (like == 1) {
            voteUrl = "http://api.downloads.example/api4/?p=rate&crate=1&cid=" + id;
        } else {
            voteUrl = "http://api.downloads.example/api4/?p=rate&crate=0&cid=" + id;
        }

        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                voteUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The confirmation appears only for a non-null JSON response.
                        if (response != null) {
                            Snackbar.make(rowview, "Your vote will be counted! ", Snackbar.LENGTH_SHORT).show();
                        }


                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The vote was not stored: the count goes back and the vote can be sent again.
                        (like == 1 ? DetailReviewAdapter.like : disLike).remove(Integer.valueOf(id));
                        // The counter view is looked up again in the row by id, since only the row
                        // is captured here; its text is parsed and lowered by one, for example
                        // "13" back to "12".
                        TextView count = (TextView) rowview.findViewById(like == 1 ? R.id.rcgood : R.id.rcbad);
                        count.setText(String.valueOf(Integer.parseInt(count.getText().toString()) - 1));
                    }
                }
        );
        // Dropping the cached entry and turning off caching makes a resent vote reach the server
        // instead of being answered from Volley's cache.
        AppController.getInstance().getRequestQueue().getCache().remove(voteUrl);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Codes 5 and 8 open the ringtone detail screen, 6 and 7 the wallpaper one, and any other code
     * the apps detail screen. Uses the mContext given to this instance's constructor.
     */
    private void startDetailActivity(int id) {
        Class activityClass;
        if (servNo == Constant.SERV_RINGTONE_NUMBER || servNo == Constant.SERV_VIDEO_NUM) {
            activityClass = RingtoneDetailActivity.class;
        } else if (servNo == Constant.SERV_WALLPAPERS_NUM || servNo == Constant.SERV_ANM_WALL_NUM) {
            activityClass = WallpaperDetailActivity.class;
        } else {
            activityClass = AppsDetailActivity.class;
        }

        // No FLAG_ACTIVITY_NEW_TASK is added, so mContext should be an Activity; Android rejects
        // starting an activity from other contexts without that flag.
        Intent intent = new Intent(mContext, activityClass);
        intent.putExtra("id", id);
        mContext.startActivity(intent);
    }
}
