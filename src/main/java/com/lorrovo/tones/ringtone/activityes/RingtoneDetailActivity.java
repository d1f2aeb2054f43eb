/*
 * Shows one ringtone or video item and lets the user play, download, set as ringtone, like,
 * favorite, review and share it. Views are looked up in initTabs and initView, then initialRecycle
 * builds the detail URL and fillRecycleView fetches JSON that fills the texts, rating, tags,
 * related items and reviews, and stores the shown item in home1. Nearly every click handler reads
 * home1, so those actions assume the detail response has arrived. State shared with other screens
 * lives in static Constant fields: the current service, the shared MediaPlayer, its handler and
 * the playing ids. Each JSON request this class builds goes through the Volley queue with caching
 * turned off.
 */
package com.lorrovo.tones.ringtone.activityes;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.hkm.soltag.TagContainerLayout;
import co.hkm.soltag.ext.LayouMode;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ayz4sci.androidfactory.DownloadProgressView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.lorrovo.tones.R;
import com.lorrovo.tones.model.AddedReview;
import com.lorrovo.tones.model.DetailModel;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.model.Reviews;
import com.lorrovo.tones.model.UserResponse;
import com.lorrovo.tones.ringtone.ApplicationDetail;
import com.lorrovo.tones.ringtone.Service;
import com.lorrovo.tones.ringtone.adapter.DetailReviewAdapter;
import com.lorrovo.tones.ringtone.adapter.DetailRingtoneAdapter;
import com.lorrovo.tones.ringtone.playdownload.SongsManager;
import com.lorrovo.tones.search.SearchActivity;
import com.lorrovo.tones.search.SharedPreference;
import com.lorrovo.tones.service.AppController;
import com.lorrovo.tones.service.DetailService;
import com.lorrovo.tones.service.UrlConst;
import com.lorrovo.tones.smartloginlibrary.Login;
import com.lorrovo.tones.smartloginlibrary.SmartCustomLoginListener;
import com.lorrovo.tones.smartloginlibrary.SmartCustomLogoutListener;
import com.lorrovo.tones.smartloginlibrary.SmartLoginBuilder;
import com.lorrovo.tones.smartloginlibrary.SmartLoginConfig;
import com.lorrovo.tones.smartloginlibrary.manager.UserSessionManager;
import com.lorrovo.tones.smartloginlibrary.users.SmartFacebookUser;
import com.lorrovo.tones.smartloginlibrary.users.SmartGoogleUser;
import com.lorrovo.tones.smartloginlibrary.users.SmartUser;
import com.lorrovo.tones.tags.SampleCollections;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.util.Utils;
import com.lorrovo.tones.utils.BlurImage;
import com.lorrovo.tones.utils.ConstantMethode;
import com.lorrovo.tones.utils.ControlClass;
import com.lorrovo.tones.utils.MInterstitialAd;
import com.lorrovo.tones.utils.UIParallaxScroll;
import com.lorrovo.tones.utils.UITabsred;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RingtoneDetailActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, SmartCustomLogoutListener, SmartCustomLoginListener, MoPubView.BannerAdListener {
    public static final int progress_bar_type = 0;
    /**
     * Query fragments appended to request URLs: the country code, and the user id when a user is
     * stored.
     */
    private static final String CG = "&cg=";
    private static final String UID = "&uid=";
    /**
     * Duration of the prepared track in milliseconds, written by the prepare task. It is static so
     * the static progressBarUpdate can divide by it, and the seek bar's touch handler scales by it
     * too.
     */
    private static int mediaFileLengthInMilliseconds;
    private ProgressDialog pDialog;
    Context context;
    private String url;
    EditText comment;
    ControlClass controlClass;
    SmartUser currentUser;
    UserResponse user;
    LinearLayout commentDetail;
    TextView addComment, loadMoreReviews, down;
    /**
     * True while the comment form is open. The add_comment button toggles it, and it is reset
     * after a review is sent or refused.
     */
    boolean expendeble = false;
    /**
     * Next page of reviews to request. It starts at 2 because the detail response already carries
     * the first page, and it grows by one after each successful load.
     */
    public int loadMorePageReviews = 2;
    ImageView imageSmall;
    @Bind(R.id.titleBar)
    TextView titleBar;
    private Dialog dialog;
    Button favori, download;
    /**
     * 1 when the shown item is a favorite, 0 otherwise. It is read from the detail response and
     * flipped locally by fav().
     */
    private int favoriFlag;
    TextView genre;
    TextView fsize;
    TextView review;
    Bitmap blurBitmap;
    LinearLayout tagsAndDescription;
    RatingBar ratingBarDetail, ratingBarComment;
    TagContainerLayout tagcontainerLayout2;
    private TextView downRc;
    @Bind(R.id.rcbad)
    TextView rcBad;
    @Bind(R.id.rcgood)
    TextView rcGood;
    @Bind(R.id.title)
    TextView titleview;
    private List<Reviews> reviewses;
    DetailService detailService;
    private List<Home> relateds;
    /**
     * Item currently shown, taken from the detail response. It stays null until that response
     * arrives.
     */
    Home home1 = null;
    LinearLayout topview;
    String title;
    ImageView mImg, mImg1;
    TextView mSum, mDescr;
    int imgId;
    private MoPubView moPubView;
    private AdView mAdView;
    private int srvNo;
    ImageView playPauseButton;
    ProgressBar progressBarPrepare;
    SeekBar seekBarPlaying;
    MInterstitialAd interstitialAd;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 21) {
        }
        setContentView(R.layout.activity_ringtone_detail);
        context = this;
        // Helper that sends likes and dislikes, favorite changes and download counts for this
        // screen.
        mApplicationDetail = new ApplicationDetail(context);

        addAds();
        interstitialAd = new MInterstitialAd();
        interstitialAd.setnterstitialAd(this);

        // initTabs and initView must run before initialRecycle, which clears listViewRelated and
        // writes to download, and before fillRecycleView writes into the bound text views.
        initTabs();
        initView();

        detailService = new DetailService();
        relateds = new ArrayList<>();
        reviewses = new ArrayList<>();
        user = SharedPreference.getUser(getApplicationContext());
        Gson gson = new Gson();
        // Extras: "id" is used when no item JSON is passed, and "home" is a JSON-serialised Home.
        // A missing "home" gives a null homeDto.
        int id = getIntent().getExtras().getInt("id", 0);
        String home = getIntent().getExtras().getString("home");
        final Home homeDto = gson.fromJson(home, Home.class);
        srvNo = getIntent().getExtras().getInt("srv");
        getIntent().getExtras().getInt("img");

        // The preview picture comes either from bitmap bytes passed by the caller or, failing
        // that, from the item's picture URL fetched in the background.
        byte[] byteArray = getIntent().getByteArrayExtra("bitmap");
        if (byteArray != null) {
            Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            imageSmall.setImageBitmap(bmp);
            // Reads the bitmap back from the ImageView's drawable, which is the one just decoded.
            final Bitmap bitmap = ((BitmapDrawable) imageSmall.getDrawable()).getBitmap();

            // The blurred backgrounds are only built above SDK 17. On older devices only the small
            // image is set.
            if (Build.VERSION.SDK_INT > 17) {
                Log.d("sdk", Build.VERSION.SDK_INT + "");
                setBulurImage(mImg, bitmap);
                setBulurImage(mImg1, bitmap);

            }
        } else if (homeDto != null) {
            // The network read runs in doInBackground and the views are touched in onPostExecute
            // on the main thread. An IOException leaves bmp null, so the small image is cleared
            // and no blur is made.
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    Bitmap bmp = null;
                    try {
                        bmp = BitmapFactory.decodeStream((InputStream) new URL(homeDto.getPix()).getContent());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return bmp;
                }

                @Override
                protected void onPostExecute(Object o) {

                    Bitmap bmp = (Bitmap) o;
                    imageSmall.setImageBitmap(bmp);
                    if (bmp != null && Build.VERSION.SDK_INT > 17) {
                        Log.d("sdk", Build.VERSION.SDK_INT + "");
                        setBulurImage(mImg, bmp);
                        setBulurImage(mImg1, bmp);

                    }

                    super.onPostExecute(o);
                }
            }.execute();


        }

        // Prefers the id from the passed item JSON. Otherwise the "id" extra is used, which
        // defaults to 0.
        if (homeDto != null) initialRecycle(homeDto.getId());
        else initialRecycle(id);

        initLogin();


    }

    /**
     * Finds both banner views and starts loading the second one with a default request. Its pause,
     * resume and destroy calls follow the activity lifecycle below.
     */
    private void addAds() {
        moPubView = (MoPubView) findViewById(R.id.adview);
        moPubView.setAdUnitId(getString(R.string.mopub_id));

        /***** Start Admob *****/
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        /************ end Admob *************/
    }

    /**
     * Stays true unless the user leaves with back, which decides whether onDestroy resets
     * Constant.
     */
    private boolean backpressed = true;

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onBackPressed() {
        backpressed = false;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        moPubView.destroy();
        mAdView.destroy();
        // Constant.defaultValues() runs only when the screen is destroyed without a back press.
        // One example is finish() from startRingToneDetayActivity, which opens another detail
        // screen.
        if (backpressed) Constant.defaultValues();
        super.onDestroy();
    }

    /**
     * Reads the signed-in session user into currentUser and composes a label for it depending on
     * which kind of account it is.
     */
    private void initLogin() {
        currentUser = UserSessionManager.getCurrentUser(this);
        String userDetails = null;
        if (currentUser != null) {
            if (currentUser instanceof SmartFacebookUser) {
                SmartFacebookUser user = (SmartFacebookUser) currentUser;
                userDetails = user.getProfileName() + " (FacebookUser)" + "is logged in";
            } else if (currentUser instanceof SmartGoogleUser) {
                SmartGoogleUser user = (SmartGoogleUser) currentUser;
                userDetails = user.getDisplayName() + " (GoogleUser) is logged in";
            } else {
                userDetails = currentUser.getUsername() + " (Custom User) is logged in";
            }

        }
    }

    private void initView() {
        ((UIParallaxScroll) this.findViewById(R.id.scroller)).setOnScrollChangedListener(mOnScrollChangedListener);

        ((Button) this.findViewById(R.id.title_bar_left_menu)).setOnClickListener(this);
        // Fills titleBar, titleview, rcGood and rcBad through the view binder. This must come
        // before titleBar is used on the next lines.
        ButterKnife.bind(this);
        topview = (LinearLayout) findViewById(R.id.layout_top);
        mImg = (ImageView) findViewById(R.id.imageView);
        mImg1 = (ImageView) findViewById(R.id.imageView1);
        imageSmall = (ImageView) findViewById(R.id.imageSmall);
        // The header starts fully transparent with the small title hidden. The scroll listener
        // raises the alpha and fades the title in.
        titleBar.setVisibility(View.INVISIBLE);
        topview.getBackground().setAlpha(0);
        mSum = (TextView) findViewById(R.id.sumary);
        mDescr = (TextView) findViewById(R.id.description);
        genre = (TextView) findViewById(R.id.txgenre);
        down = (TextView) findViewById(R.id.txdown);
        fsize = (TextView) findViewById(R.id.txfsize);
        review = (TextView) findViewById(R.id.txreview);
        favori = (Button) findViewById(R.id.favori);

    }

    /**
     * Wires the three-way tab group to onCheckedChanged and the play button to onClick, and finds
     * the list, review, rating and download views.
     */
    private void initTabs() {
        UITabsred tab = (UITabsred) findViewById(R.id.toggle);
        tab.setOnCheckedChangeListener(this);

        listViewRelated = (LinearLayout) findViewById(R.id.listView);
        listViewReviews = (LinearLayout) findViewById(R.id.listViewReviews);
        playPauseButton = (ImageView) findViewById(R.id.imgPlay);
        progressBarPrepare = (ProgressBar) findViewById(R.id.progressBar);
        seekBarPlaying = (SeekBar) findViewById(R.id.seekbarPlay);
        playPauseButton.setOnClickListener(this);
        tagsAndDescription = (LinearLayout) findViewById(R.id.tags_description);
        loadMoreReviews = (TextView) findViewById(R.id.load_more_reviews);
        addComment = (TextView) findViewById(R.id.add_comment);
        commentDetail = (LinearLayout) findViewById(R.id.commentdetail);
        ratingBarComment = (RatingBar) findViewById(R.id.ratingBar);
        comment = (EditText) findViewById(R.id.comment);

        // The screen opens on the related-items tab, so the description, review list and review
        // controls start hidden.
        tagsAndDescription.setVisibility(View.GONE);
        listViewReviews.setVisibility(View.GONE);
        loadMoreReviews.setVisibility(View.GONE);
        addComment.setVisibility(View.GONE);

        ratingBarDetail = (RatingBar) findViewById(R.id.ratingBarDetail);
        downRc = (TextView) findViewById(R.id.down);
        tagcontainerLayout2 = (TagContainerLayout) findViewById(R.id.tagcontainerLayout2);

        BlurImage.cusomeRatingBar(ratingBarDetail);
        BlurImage.cusomeRatingBar(ratingBarComment);

        download = (Button) findViewById(R.id.download);
    }

    /**
     * getDown() and getReviews() are dereferenced, so both must be non-null in the response. The
     * category text fills both mSum and genre.
     */
    private void setTextViews(Home home) {
        mDescr.setText(home.getTanim());
        titleview.setText(home.getTitle());
        titleBar.setText(home.getTitle());
        mSum.setText(home.getCatx());
        genre.setText(home.getCatx());
        down.setText(home.getDown().toString());
        fsize.setText(home.getFsize());
        review.setText(home.getReviews().toString());


    }

    /**
     * Shows exactly one section per tab: toggle1 shows related items, toggle2 shows tags and
     * description, toggle3 shows reviews. The comment form is collapsed each time.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.toggle1:
                listViewRelated.setVisibility(View.VISIBLE);
                listViewReviews.setVisibility(View.GONE);
                loadMoreReviews.setVisibility(View.GONE);
                addComment.setVisibility(View.GONE);
                commentDetail.setVisibility(View.GONE);
                tagsAndDescription.setVisibility(View.GONE);
                break;
            case R.id.toggle2:
                listViewRelated.setVisibility(View.GONE);
                listViewReviews.setVisibility(View.GONE);
                loadMoreReviews.setVisibility(View.GONE);
                addComment.setVisibility(View.GONE);
                commentDetail.setVisibility(View.GONE);
                tagsAndDescription.setVisibility(View.VISIBLE);
                break;
            case R.id.toggle3:
                listViewReviews.setVisibility(View.VISIBLE);
                if (home1 != null) {

                    // More than 10 reviews means more exist than the first page holds, so the
                    // load-more link is shown and wired.
                    if (home1.getReviews() > 10) {
                        loadMoreReviews.setVisibility(View.VISIBLE);
                        loadMoreReviews.setOnClickListener(this);
                    }
                }


                listViewRelated.setVisibility(View.GONE);

                commentDetail.setVisibility(View.GONE);
                addComment.setVisibility(View.VISIBLE);
                tagsAndDescription.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Only the id is passed, so the new screen has no bitmap or item JSON and gets its picture
     * from its own detail response. finish() replaces this screen instead of stacking it.
     */
    private void startRingToneDetayActivity(Integer id) {
        Intent intent = new Intent(context, RingtoneDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
        finish();

    }

    /**
     * Shows a non-cancelable progress dialog, requests the detail JSON and fills the screen. The
     * dialog is dismissed on every path the handlers cover: success, a null response, a
     * JSONException and a Volley error.
     */
    private void fillRecycleView() {
        final ProgressDialog loading = new ProgressDialog(this, R.style.StyledDialog);
        loading.setCancelable(false);
        loading.show();

        if (user != null) {
            // Appends to the url field that initialRecycle has just reset from getUrl, so the
            // suffixes are added once per load.
            url += UID + user.getUid();
        }
        url += CG + Constant.getCountryCode();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (response != null) {
                        DetailModel detail = detailService.getRingtones(response);
                        List<Home> relateds = detail.getRelateds();
                        List<Home> home = detail.getHome();
                        List<String> tag = detail.getStrTag();
                        List<Reviews> reviewses = detail.getReviewses();
                        fiilTags(tag);
                        // The first entry of the home list is taken as the shown item. Every later
                        // step and most click handlers read home1.
                        home1 = home.get(0);
                        setRating(home1);
                        favoriFlag = home1.getFav();
                        if (favoriFlag == 1) {
                            favori.setBackgroundResource(R.drawable.ic_favorite_set);
                        } else {
                            favori.setBackgroundResource(R.drawable.ic_favorite);
                        }
                        setTextViews(home1);
                        // Stops the shared player if anything is playing and resets this screen's
                        // play controls, so earlier playback doesn't continue under this item's
                        // controls.
                        if (Constant.mediaPlayer.isPlaying()) {
                            Constant.mediaPlayer.stop();
                            playPauseButton.setImageResource(R.drawable.play_button_circle);
                            seekBarPlaying.setVisibility(View.INVISIBLE);

                        }

                        // Loads the full picture in the background. setBulurImage ignores a null
                        // bitmap, so a failed download leaves the earlier images in place.
                        new AsyncTask() {
                            Bitmap bitmap = null;

                            @Override
                            protected Object doInBackground(Object[] params) {

                                try {
                                    bitmap = BitmapFactory.decodeStream((InputStream) new URL(home1.getPix()).getContent());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                if (bitmap != null) {
                                    imageSmall.setImageBitmap(bitmap);
                                }

                                if (Build.VERSION.SDK_INT > 17) {
                                    setBulurImage(mImg, bitmap);
                                    setBulurImage(mImg1, bitmap);
                                }

                                super.onPostExecute(o);
                            }
                        }.execute();


                        mFlag = 1;
                        View view;
                        // Each related item gets its own row view appended to the list. A tap
                        // reads the row's tag as an Integer id and opens that item's detail
                        // screen.
                        for (Home ringtone : relateds) {
                            DetailRingtoneAdapter relatedAdapter = new DetailRingtoneAdapter(context);
                            view = relatedAdapter.getView(ringtone, getApplicationContext());
                            listViewRelated.addView(view);

                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.d("ben tag ---->", String.valueOf(v.getTag()));
                                    startRingToneDetayActivity((Integer) v.getTag());
                                }
                            });



                        }
                        // Shows load-more when the total count is above one page of 10.
                        if (home1.getReviews() > 10) {
                            loadMoreReviews.setVisibility(View.VISIBLE);
                        }
                        for (Reviews review : reviewses) {
                            DetailReviewAdapter reviewAdapter = new DetailReviewAdapter(context, Constant.SERV_RINGTONE_NUMBER);
                            view = reviewAdapter.getView(review, getApplicationContext());
                            listViewReviews.addView(view);

                        }

                        // The download button doubles as the action button: for an item already on
                        // disk it reads "view" for video or "set" otherwise, and "download" when
                        // the item is not yet on disk.
                        if (ControlClass.isDownloaded(getApplicationContext(), getService(), home1)) {
                            if (Constant.currentService == Constant.SERV_VIDEO_NUM) {
                                download.setText(getResources().getString(R.string.view));
                            } else {
                                download.setText(getResources().getString(R.string.set));
                            }

                        } else {
                            download.setText(getResources().getString(R.string.download));
                        }

                        loading.dismiss();
                    } else loading.dismiss();


                } catch (JSONException e) {
                    loading.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
            }
        });

        // The cached entry is removed and caching is switched off, so each visit asks the server
        // again.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);


    }


    /**
     * Maps the hit score onto the rating bar by dividing by 20, so a hit of 64 gives 3.2 and a hit
     * of 100 gives 5.0.
     */
    private void setRating(Home home1) {
        float rating = home1.getHit() / 20f;
        // Formats to one decimal with Locale.US. The comma replace then leaves a dot-decimal
        // string that Float.valueOf accepts.
        String ratingStr = String.format(Locale.US, "%.01f", rating);
        ratingStr = ratingStr.replace(',', '.');
        float floatRate = Float.valueOf(ratingStr);
        ratingBarDetail.setRating(floatRate);
        // A missing good or bad count is shown as 0 rather than "null".
        rcGood.setText(String.valueOf(home1.getRcgood() != null ? home1.getRcgood() : 0));
        rcBad.setText(String.valueOf(home1.getRcbad() != null ? home1.getRcbad() : 0));
        int votes;
        Integer good = home1.getRcgood() != null ? home1.getRcgood() : 0;
        Integer bad = home1.getRcbad() != null ? home1.getRcbad() : 0;
        votes = good + bad;
        String votesText = "(" + votes + ")";
        // Shows the total votes in brackets; for example, 12 good and 3 bad give "(15)".
        downRc.setText(votesText);

    }

    int mFlag = 0;
    LinearLayout listViewRelated = null, listViewReviews = null;

    /**
     * Rebuilds url from the id, so the suffixes added by fillRecycleView start from scratch, and
     * clears the related rows before the new ones are added.
     */
    public void initialRecycle(int id) {
        url = getUrl(id);

        listViewRelated.removeAllViews();

        // Sets the button label early when the item is already on disk. fillRecycleView sets it
        // again once the response arrives.
        if (ControlClass.isDownloaded(getApplicationContext(), getService(), home1)) {
            if (Constant.currentService == Constant.SERV_VIDEO_NUM)
                download.setText(getResources().getString(R.string.view));
            else
                download.setText(getResources().getString(R.string.set));


        }
        fillRecycleView();


    }

    @Override
    protected void onStart() {
        super.onStart();
        // onClick's network checks and alert dialogs go through controlClass, so clicks rely on
        // onStart having run.
        controlClass = new ControlClass();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops the blurred background bitmap from mImg when the screen is no longer visible.
        mImg.setImageResource(0);
    }


    ApplicationDetail mApplicationDetail;

    /**
     * Fades the header background in as the content scrolls over the picture, and swaps the small
     * title bar in once the header is fully opaque.
     */
    private UIParallaxScroll.OnScrollChangedListener mOnScrollChangedListener = new UIParallaxScroll.OnScrollChangedListener() {
        @Override
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {

            // Scroll distance over which the fade happens: picture height plus title height minus
            // the header's own height.
            final int headerHeight = findViewById(R.id.imageView).getHeight() + titleview.getHeight() - topview.getHeight();
            // Clamped to the range 0 to 1. For example, with a 600px picture, an 80px title and a
            // 180px header, headerHeight is 500; a scroll of 250 gives a ratio of 0.5 and an alpha
            // of 127.
            final float ratio = (float) Math.min(Math.max(t, 0), headerHeight) / headerHeight;
            final int newAlpha = (int) (ratio * 255);
            topview.getBackground().setAlpha(newAlpha);
            topview.getBackground().setAlpha(newAlpha);
            Animation animationFadeIn = AnimationUtils.loadAnimation(RingtoneDetailActivity.this, R.anim.fadein);
            Animation animationFadeOut = AnimationUtils.loadAnimation(RingtoneDetailActivity.this, R.anim.fadeout);

            // Fades the title bar in only on reaching full opacity while it is hidden. Below full
            // opacity, a visible title bar is faded out and hidden.
            if (newAlpha == 255 && titleBar.getVisibility() != View.VISIBLE && !animationFadeIn.hasStarted()) {
                titleBar.setVisibility(View.VISIBLE);
                titleBar.startAnimation(animationFadeIn);
            } else if (newAlpha < 255 && !animationFadeOut.hasStarted() && titleBar.getVisibility() != View.INVISIBLE) {
                titleBar.startAnimation(animationFadeOut);
                titleBar.setVisibility(View.INVISIBLE);
            }

        }
    };


    /**
     * Blurs bmp with a radius of 25 into imageview. A null bitmap does nothing, and any exception
     * is printed, leaving the previous image.
     */
    private void setBulurImage(ImageView imageview, Bitmap bmp) {


        if (bmp != null) {
            try {
                Bitmap blurBitmap = BlurImage.blurRenderScript(bmp, 25, this);
                imageview.setImageBitmap(blurBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Base of the rating request. The branches below append the rating value, item id, service
        // suffix and optional user id.
        String url = "http://api.tones.example/api4/?rate=";
        switch (i) {
            case R.id.dis_like:
                if (!controlClass.isConnectingToInternet(getApplicationContext())) {
                    controlClass.showAlertDialog(RingtoneDetailActivity.this, getString(R.string.no_network_title), getString(R.string.no_network_connect), false);
                } else {


                    // A dislike sends rating 0 and a like sends rating 5. In both cases the vote
                    // is sent and the shown counter raised by one only when the stored-vote check
                    // returns true.
                    url += "0&id=" + home1.getId() + getServiceUrl();
                    if (user != null) {
                        url += UID + user.getUid();
                    }
                    if (SharedPreference.storeDisLike(getApplicationContext(), home1.getId())) {
                        mApplicationDetail.likeDisLike(findViewById(R.id.parent), url, home1.getId());
                        increaseCount(rcBad);
                    }
                }


                break;
            case R.id.like:
                if (!controlClass.isConnectingToInternet(getApplicationContext())) {
                    controlClass.showAlertDialog(RingtoneDetailActivity.this, getString(R.string.no_network_title), getString(R.string.no_network_connect), false);
                } else {
                    url += "5&id=" + home1.getId() + getServiceUrl();
                    if (user != null)
                        url += UID + user.getUid();
                    if (SharedPreference.storeLike(getApplicationContext(), home1.getId())) {
                        mApplicationDetail.likeDisLike(findViewById(R.id.parent), url, home1.getId());
                        increaseCount(rcGood);
                    }
                }
                break;
            case R.id.add_comment:
                // Toggles the comment form open and closed.
                if (expendeble) {
                    commentDetail.setVisibility(View.GONE);
                    expendeble = false;
                } else {
                    commentDetail.setVisibility(View.VISIBLE);
                    expendeble = true;
                }

                break;
            case R.id.send:
                if (!controlClass.isConnectingToInternet(getApplicationContext())) {
                    controlClass.showAlertDialog(RingtoneDetailActivity.this, getString(R.string.no_network_title), getString(R.string.no_network_connect), false);
                    break;
                }

                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard. When nothing has focus a null token is passed.
                inputManager.hideSoftInputFromWindow((null == this.getCurrentFocus()) ? null : this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // A review already stored for this item and service blocks another one. The form
                // is closed and a message shown instead.
                boolean isReviews = SharedPreference.isReviews(getApplicationContext(), home1.getId(), ConstantMethode.getService(Constant.currentService));
                if (isReviews) {
                    commentDetail.setVisibility(View.GONE);
                    expendeble = false;
                    Snackbar.make(findViewById(R.id.parent), "You can't add more reviews now! ", Snackbar.LENGTH_SHORT).show();

                } else {
                    sendReview();
                }


                break;
            case R.id.load_more_reviews:
                if (!controlClass.isConnectingToInternet(getApplicationContext())) {
                    controlClass.showAlertDialog(RingtoneDetailActivity.this, getString(R.string.no_network_title), getString(R.string.no_network_connect), false);
                } else loadMoreReviews();
                break;

            case R.id.title_bar_left_menu:
                onBackPressed();
                break;

            case R.id.search:
                // Sets the search default before opening the search screen.
                Constant.defaultSearch = 5;
                startScreen(SearchActivity.class);
                break;
            case R.id.body:
                startScreen(BodyActivity.class);
                break;
            case R.id.favori:
                if (!controlClass.isConnectingToInternet(getApplicationContext())) {
                    controlClass.showAlertDialog(RingtoneDetailActivity.this, getString(R.string.no_network_title), getString(R.string.no_network_connect), false);
                } else if (user == null) {
                    login();
                } else {
                    fav();
                }
                break;
            case R.id.share:
                if (!controlClass.isConnectingToInternet(getApplicationContext())) {
                    controlClass.showAlertDialog(RingtoneDetailActivity.this, getString(R.string.no_network_title), getString(R.string.no_network_connect), false);
                } else {
                    share();
                }
                break;
            case R.id.imgPlay:

                if (!controlClass.isConnectingToInternet(getApplicationContext())) {
                    controlClass.showAlertDialog(RingtoneDetailActivity.this, getString(R.string.no_network_title), getString(R.string.no_network_connect), false);
                } else {
                    // Ringtones play inside this screen once the detail has loaded. Videos are
                    // handed to an external player.
                    if (Constant.currentService == Constant.SERV_RINGTONE_NUMBER) {
                        if (home1 != null) {
                            playMusic();
                        }
                    } else if (Constant.currentService == Constant.SERV_VIDEO_NUM) {
                        playVideo();
                    }
                }

                break;

            // The three buttons come from the set-as dialog built in openDialog. Each sets the
            // file for its type and closes the dialog.
            case R.id.standart_ringtone:
                setFile(RingtoneManager.TYPE_RINGTONE);
                dialog.cancel();
                break;

            case R.id.notification:
                setFile(RingtoneManager.TYPE_NOTIFICATION);
                dialog.cancel();
                break;

            case R.id.alarm:
                setFile(Constant.PERMITTION_ALARM);
                dialog.cancel();
                break;


        }

    }

    /**
     * Requires the view's text to be a plain integer, as written by setRating. The text is parsed
     * and rewritten one higher.
     */
    private void increaseCount(TextView textView) {
        String s = textView.getText().toString();
        int count = Integer.parseInt(s);
        textView.setText(String.valueOf(count + 1));
    }

    private void share() {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_SUBJECT, "Check this out: " + home1.getTitle());
        // The shared link is a site path chosen by getShareUrl followed by the item id.
        share.putExtra(Intent.EXTRA_TEXT, "http://www.tones.example/" + getShareUrl() + home1.getId());
        startActivity(Intent.createChooser(share, "Share Ringtone"));

    }

    private void startScreen(Class screen) {
        // Remembers the current service so the caller can restore it on return. The new screen is
        // told to search ringtones.
        Constant.currentServiceBack = Constant.currentService;
        Intent i = new Intent(RingtoneDetailActivity.this, screen);
        i.putExtra(Constant.searchService, Constant.SERV_RINGTONE_NUMBER);
        startActivity(i);
    }

    /**
     * Switches the heart icon before sending, then flips favoriFlag and picks the add or remove
     * request to match. The only caller reaches this after checking that user is non-null.
     */
    private void fav() {
        String url = null;
        if (favoriFlag == 0)
            favori.setBackgroundResource(R.drawable.ic_favorite_set);
        else
            favori.setBackgroundResource(R.drawable.ic_favorite);

        if (favoriFlag == 0) {
            url = "http://api.tones.example/api4/?_DARGS=AddToFav&id=";
            favoriFlag = 1;
        } else if (favoriFlag == 1) {
            url = "http://api.tones.example/api4/?_DARGS=RemoveFav&id=";
            favoriFlag = 0;
        }

        mApplicationDetail.callFav(url, home1.getId(), UID, user.getUid(), getServiceUrl());

    }


    private void playVideo() {
        // Streams the remote file by handing its URL to any app that views video/mp4.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(home1.getDosya()));
        intent.setDataAndType(Uri.parse(home1.getDosya()), "video/mp4");
        startActivity(intent);
    }

    private void playMusic() {
        // If another page last used the shared player, it is stopped before this screen claims it
        // by setting whatPage to 10. Any prepare task still pending is cancelled so two tasks
        // don't drive the player.
        if (Constant.whatPage != 10) Constant.mediaPlayer.stop();
        Constant.whatPage = 10;
        if (Constant.asyncTask != null) Constant.asyncTask.cancel(true);

        // When the player is idle, the track is prepared in the background and started. When it is
        // playing, the tap pauses it.
        if (!Constant.mediaPlayer.isPlaying()) {
            Constant.asyncTask = new AsyncTask() {


                @Override
                protected void onPreExecute() {
                    Constant.prepareFlags = false;
                    progressBarPrepare.setVisibility(View.VISIBLE);
                    super.onPreExecute();
                }

                @Override
                protected Object doInBackground(Object[] params) {
                    // idPrepareProgress marks the item being prepared and is cleared in
                    // onPostExecute. idPlayer then marks the item that is playing until playback
                    // completes.
                    Constant.idPrepareProgress = home1.getId();
                    Constant.mediaPlayer.reset();

                    try {
                        Constant.mediaPlayer.setDataSource(home1.getDosya());
                        // prepare() blocks until the stream is ready, which is why it runs in
                        // doInBackground. The duration is recorded before start for the seek
                        // maths.
                        Constant.mediaPlayer.prepare();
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

                    playPauseButton.setImageResource(R.drawable.pause_button_circle);
                    Constant.idPlayer = home1.getId();
                    Constant.idPrepareProgress = null;
                    progressBarPrepare.setVisibility(View.INVISIBLE);
                    seekBarPlaying.setVisibility(View.VISIBLE);
                    progressBarUpdate(seekBarPlaying);

                    super.onPostExecute(o);
                }
            }.execute();
        } else {
            Constant.mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.play_button_circle);
        }

        // These listeners are set again on every tap. They replace whatever a previous screen
        // attached to the shared player.
        Constant.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Constant.idPlayer = null;
                if (home1 != null) {
                    playPauseButton.setImageResource(R.drawable.play_button_circle);
                    seekBarPlaying.setVisibility(View.INVISIBLE);
                }
            }
        });

        Constant.mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Buffering is shown as the seek bar's secondary progress, in percent.
                seekBarPlaying.setSecondaryProgress(percent);
            }
        });

        seekBarPlaying.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == seekBarPlaying.getId() && Constant.mediaPlayer.isPlaying()) {
                    SeekBar sb = (SeekBar) v;
                    // Converts the bar's 0 to 100 progress to milliseconds. For example, a 30000
                    // ms track at 40 seeks to 300 × 40 = 12000 ms; integer division drops the
                    // remainder, so 30050 ms behaves like 30000 ms.
                    int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                    Constant.mediaPlayer.seekTo(playPositionInMillisecconds);
                }
                // Returning false lets the SeekBar handle the touch itself, so the thumb still
                // moves.
                return false;
            }
        });
    }

    /**
     * Sets the bar to the played percentage, so 12000 of 30000 ms gives 40. It then posts itself
     * on the shared handler every 1000 ms until the player stops.
     */
    private static void progressBarUpdate(final SeekBar seekBar) {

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


    public void downLoadMp3(View v) {
        if (!controlClass.isConnectingToInternet(getApplicationContext())) {
            controlClass.showAlertDialog(RingtoneDetailActivity.this, getString(R.string.no_network_title), getString(R.string.no_network_connect), false);
        } else {
            // Only an item not yet on disk is downloaded, and only after downloadCounted returns
            // true and the item has a non-blank file URL.
            if (!ControlClass.isDownloaded(getApplicationContext(), getService(), home1)) {
                if (mApplicationDetail.downloadCounted(findViewById(R.id.parent), home1.getId(), getServiceUrl(), context)) {
                    if (StringUtils.isNotBlank(home1.getDosya())) {
                        // SDK 17 and below create the public folder in the background before
                        // downloading. SDK 18 to 22 download directly. SDK 23 and above first ask
                        // for the storage permission, and the download continues from
                        // getPermissions or onRequestPermissionsResult.
                        if (Build.VERSION.SDK_INT <= 17) {
                            new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] params) {
                                    File f = null;
                                    f = Environment.getExternalStoragePublicDirectory(getDir());

                                    if (!f.exists()) {
                                        Boolean mkdirs = f.mkdirs();
                                        Log.d("file", String.valueOf(mkdirs));

                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    downloadFile();
                                    super.onPostExecute(o);
                                }
                            }.execute();

                        } else if (Build.VERSION.SDK_INT < 23) {
                            downloadFile();
                        } else getPermissions("android.permission.WRITE_EXTERNAL_STORAGE", Constant.PERMITTION_WRIDE);
                    }
                }
            } else {

                // For an item already on disk the button acts instead: a video opens from storage,
                // and anything else opens the set-as dialog.
                if (Constant.currentService == Constant.SERV_VIDEO_NUM) {
                    playVideoFromDisk();
                } else openDialog();

            }
        }
    }

    /**
     * Below SDK 23 the file is set at once. From SDK 23 the app needs the system write-settings
     * grant, so without it the settings screen opens and the user has to tap again after granting.
     */
    private void setFile(int type) {
        if (Build.VERSION.SDK_INT < 23) {
            SongsManager songsManager = new SongsManager();
            // Uses the same sanitised title as downloadFile, where every character other than a
            // letter, digit, dot or dash becomes an underscore.
            String fileName = home1.getTitle().replaceAll("[^a-zA-Z0-9.-]", "_");
            songsManager.setRingtone(type, getApplicationContext(), fileName);
            Snackbar.make(findViewById(R.id.parent), "Ringtone updated! ", Snackbar.LENGTH_SHORT).show();
        } else {
            if (!Settings.System.canWrite(this)) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + this.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                setFilePermission(type);
            }

        }

        dialog.cancel();

    }

    /**
     * Shows the set-as dialog with the item title. Its three buttons report back through this
     * activity's onClick, which calls setFile with the matching type.
     */
    private void openDialog() {
        dialog = new Dialog(RingtoneDetailActivity.this, R.style.PauseDialog);
        dialog.setContentView(R.layout.custome_dialog_set);
        dialog.setTitle(home1.getTitle());
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        Button standartRingtone = (Button) dialog.findViewById(R.id.standart_ringtone);
        Button notification = (Button) dialog.findViewById(R.id.notification);
        Button alarm = (Button) dialog.findViewById(R.id.alarm);
        standartRingtone.setOnClickListener(this);
        notification.setOnClickListener(this);
        alarm.setOnClickListener(this);
    }

    /**
     * Queues the file with the system DownloadManager and tracks its progress in the on-screen
     * progress view.
     */
    private void downloadFile() {
        DownloadProgressView downloadProgressView = (DownloadProgressView) findViewById(R.id.downloadProgressView);
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(home1.getDosya()));
        // File name is the title with every character other than a letter, digit, dot or dash
        // replaced by an underscore, plus the URL's extension. For example, "Happy Song!" and a
        // URL ending in ".mp3" give "Happy_Song_.mp3".
        String fileName = home1.getTitle().replaceAll("[^a-zA-Z0-9.-]", "_");
        String extension = FilenameUtils.getExtension(home1.getDosya());
        request.setTitle(fileName);
        request.setDescription(home1.getTanim());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(this.getApplicationContext(), getDir(), getDir() + "/" + fileName + "." + extension);
        // The later setDestinationUri sets the final target: the public folder from getDir(),
        // under the sanitised name.
        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(getDir()), fileName + "." + extension)));
        request.allowScanningByMediaScanner();
        long downloadId = downloadManager.enqueue(request);
        Snackbar.make(findViewById(R.id.parent), "Download started ", Snackbar.LENGTH_SHORT).show();
        downloadProgressView.show(downloadId,
                new DownloadProgressView.DownloadStatusListener() {
                    @Override
                    public void downloadFailed(int reason) {
                        Snackbar.make(findViewById(R.id.parent), "Download failed! ", Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void downloadSuccessful() {
                        Snackbar.make(findViewById(R.id.parent), "Download Successful ", Snackbar.LENGTH_SHORT).show();
                        // The download is recorded before the button is relabelled, because
                        // isDownloaded reads that record.
                        savePreference();
                        if (ControlClass.isDownloaded(getApplicationContext(), getService(), home1)) {
                            if (Constant.currentService == Constant.SERV_VIDEO_NUM) {
                                download.setText(getResources().getString(R.string.view));
                            } else {
                                download.setText(getResources().getString(R.string.set));
                            }
                        }
                    }

                    @Override
                    public void downloadCancelled() {
                        Snackbar.make(findViewById(R.id.parent), "Download cancelled! ", Snackbar.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * Stamps the item with the current time and records it as downloaded for the current service
     * key.
     */
    private void savePreference() {
        home1.setDateTime(new Date());
        SharedPreference.storeDownload(home1, getApplicationContext(), getService());
    }


    public void login() {
        SmartLoginBuilder smartLoginBuilder = (new SmartLoginBuilder());

        ArrayList<String> facebookPermissions = new ArrayList<String>();
        facebookPermissions.add("public_profile");
        facebookPermissions.add("email");
        facebookPermissions.add("user_birthday");
        facebookPermissions.add("user_friends");

        Intent smartLoginIntent = smartLoginBuilder.with(getApplicationContext())
                .setAppLogo(getlogo())
                .isFacebookLoginEnabled(true)
                .withFacebookAppId(getString(R.string.facebook_app_id))
                .withFacebookPermissions(facebookPermissions)
                .isGoogleLoginEnabled(true)
                .isCustomLoginEnabled(true, SmartLoginConfig.LoginType.withEmail)
                .setSmartCustomLoginHelper(this)
                .build();
        // Request code 5. onActivityResult branches on the result code and ignores the request
        // code.
        startActivityForResult(smartLoginIntent, 5);
    }


    private int getlogo() {
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String userDetails = "Login Failed";
        Login login = new Login(this);
        // result codes: 1 Facebook, 2 Google, 3 custom login, 0 failed or cancelled
        if (resultCode == 1) {
            try {
                SmartFacebookUser facebookUser = (SmartFacebookUser) data.getParcelableExtra("studios.codelight.user");
                userDetails = facebookUser.getProfileName() + " " + facebookUser.getEmail() + " " + facebookUser.getBirthday();
                Log.d("Face-->", userDetails);
            } catch (Exception e) {

                Log.d("Face-->", userDetails);
            }
        } else if (resultCode == 2) {
            SmartGoogleUser user = (SmartGoogleUser) data.getParcelableExtra("studios.codelight.user");
            userDetails = user.getEmail() + " " + user.getBirthday() + " " + user.getAboutMe();
            Log.d("Face-->", userDetails);
        } else if (resultCode == 3) {
            SmartUser user = (SmartUser) data.getParcelableExtra("studios.codelight.user");
            userDetails = user.getUsername() + " (Custom User)";
            Log.d("Face-->", userDetails);
        } else if (resultCode == 0) {
            Log.d("Face-->", userDetails);
        }
        // Reloads the stored user whatever the result. If the sign-in stored a user, the next
        // favorite tap goes to fav() instead of login().
        this.user = SharedPreference.getUser(getApplicationContext());
    }

    @Override
    public boolean customUserSignout(SmartUser smartUser) {
        // Signout, signin and signup are all accepted without any checks.
        return true;
    }


    @Override
    public boolean customSignin(SmartUser smartUser) {
        return true;
    }

    @Override
    public boolean customSignup(SmartUser smartUser) {
        return true;
    }

    private void fiilTags(List<String> tag) {
        // Renders the tags in the round-corner style with single choice selection.
        SampleCollections.ROUND_CORNER.render(this).setMode(LayouMode.SINGLE_CHOICE).define(this).setTags(tag);
    }


    private void sendReview() {

        String review = comment.getText().toString();
        // Sends only non-blank text. Otherwise a toast asks for a review.
        if (StringUtils.isNoneBlank(review)) {


            AddedReview addReviewModel = new AddedReview();
            addReviewModel.setId(home1.getId());
            addReviewModel.setCount(0);

            String url = UrlConst.URL_ADD_REVIEW_RINGTONE + home1.getId() + getServiceUrl();

            if (user != null) {
                url += UID + user.getUid();
            }
            // The rating is truncated to a whole number, so 3.5 stars are sent as 3.
            int rating = (int) ratingBarComment.getRating();
            Service service = new Service(this);
            service.sendComment(url, review, rating, user);
            try {
                // Storing the review makes the isReviews check in onClick refuse another one. A
                // failure here is printed, and the list is still reloaded.
                SharedPreference.storeReviews(getApplicationContext(), addReviewModel, ConstantMethode.getService(Constant.currentService));
            } catch (Exception e) {

                e.printStackTrace();
            }
            // Refreshes the first page so the new review can appear, then collapses the form.
            reLoadReviews();
            commentDetail.setVisibility(View.GONE);
            expendeble=false;

        } else {
            Toast.makeText(this, "Please Enter Your Review", Toast.LENGTH_SHORT).show();
        }
    }


    private void loadMoreReviews() {

        // Requests page loadMorePageReviews of comments for the current item and service, with the
        // country code and optional user id.
        String urlMore = "http://api.tones.example/api4/?id=" + home1.getId() + "&p=comments" + getServiceUrl() + "&page=" + loadMorePageReviews + CG + Constant.getCountryCode();

        if (user != null) {
            urlMore += UID + user.getUid();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, urlMore, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (response != null) {
                        List<Reviews> moreReviews = detailService.getMoreReviews(response);
                        for (Reviews review : moreReviews) {
                            DetailReviewAdapter reviewAdapter = new DetailReviewAdapter(context, Constant.SERV_RINGTONE_NUMBER);
                            View view = reviewAdapter.getView(review, getApplicationContext());
                            listViewReviews.addView(view);

                        }
                        ++loadMorePageReviews;
                        // Treats each page as 10 reviews. For example, with 25 reviews, loading
                        // page 2 moves the counter to 3, and 20 < 25 keeps the link; loading page
                        // 3 moves it to 4, and 30 ≥ 25 hides it.
                        if (((loadMorePageReviews - 1) * 10) >= home1.getReviews()) {
                            loadMoreReviews.setVisibility(View.GONE);
                        }
                    }

                    else {
                        // A null response or a parse error hides the link. A network error leaves
                        // it visible so the user can retry.
                        loadMoreReviews.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    loadMoreReviews.setVisibility(View.GONE);


                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Fetches page 1 again and replaces every review row with it. The load-more counter is left as
     * it is.
     */
    private void reLoadReviews() {

        String urlMore = "http://api.tones.example/api4/?id=" + home1.getId() + "&p=comments" + getServiceUrl() + "&page=1" + CG + Constant.getCountryCode();

        if (user != null) {
            urlMore += UID + user.getUid();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, urlMore, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (response != null) {
                        if (listViewReviews != null)
                            listViewReviews.removeAllViews();
                        List<Reviews> moreReviews = detailService.getMoreReviews(response);
                        for (Reviews review : moreReviews) {
                            DetailReviewAdapter reviewAdapter = new DetailReviewAdapter(context, Constant.SERV_RINGTONE_NUMBER);
                            View view = reviewAdapter.getView(review, getApplicationContext());
                            listViewReviews.addView(view);

                        }

                    }

                    else {
                        loadMoreReviews.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    loadMoreReviews.setVisibility(View.GONE);


                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        AppController.getInstance().getRequestQueue().getCache().remove(urlMore);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Detail URL: the id query followed by the service suffix from getServiceUrl.
     */
    private String getUrl(int id) {
        String url = "http://api.tones.example/api4/?id=" + id;
        url += getServiceUrl();
        return url;
    }

    /**
     * Ringtones add srv=5 and videos add srv=8. Any other service adds nothing.
     */
    private String getServiceUrl() {
        String url = "";


        if (Constant.currentService == Constant.SERV_RINGTONE_NUMBER) {
            url += "&srv=5";

        } else if (Constant.currentService == Constant.SERV_VIDEO_NUM) {
            url += "&srv=8";
        }
        return url;

    }

    /**
     * Storage folder for downloads: Constant.RINGTONE_DIR for ringtones or Constant.VIDEO_DIR for
     * videos.
     */
    private String getDir() {
        String url = "";
        if (Constant.currentService == Constant.SERV_RINGTONE_NUMBER)
            url = Constant.RINGTONE_DIR;
        else if (Constant.currentService == Constant.SERV_VIDEO_NUM)
            url = Constant.VIDEO_DIR;
        return url;
    }

    /**
     * Service key under which downloads are recorded and looked up ("ringtone" or "video").
     */
    private String getService() {
        String url = "";
        if (Constant.currentService == Constant.SERV_RINGTONE_NUMBER)
            url = "ringtone";
        else if (Constant.currentService == Constant.SERV_VIDEO_NUM)
            url = "video";
        return url;
    }

    /**
     * Path prefix of shared links for ringtones or videos. The item id is appended by share().
     */
    private String getShareUrl() {
        String url = "";
        if (Constant.currentService == Constant.SERV_RINGTONE_NUMBER)
            url = "ringtones/?id=m";
        else if (Constant.currentService == Constant.SERV_VIDEO_NUM)
            url = "videos/?id=v";
        return url;
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {

    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

        if (errorCode != null) {
            errorCode.toString();
        }
    }

    @Override
    public void onBannerClicked(MoPubView banner) {

    }

    @Override
    public void onBannerExpanded(MoPubView banner) {

    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {

    }

    // request code PERMITTION_WRIDE means a download; any other code is the ringtone type to set
    private void getPermissions(String permittion, int requestCode) {
        // If the permission is already held, the code skips the prompt and continues as the result
        // callback would.
        if (ContextCompat.checkSelfPermission(this, permittion) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permittion},
                    requestCode);
        } else {
            if (requestCode == Constant.PERMITTION_WRIDE) downloadFile();
            else setFilePermission(requestCode);
        }
    }

    /**
     * Receives the request code passed to getPermissions, so the same routing applies once the
     * user answers.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull final int[] grantResults) {
        // Below SDK 30 the storage permission governs the download's public folder, so there nothing
        // is started unless it was granted (a dismissed request has no result).
        if (Build.VERSION.SDK_INT < 30
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) return;
        switch (requestCode) {
            case Constant.PERMITTION_WRIDE:
                downloadFile();
                break;
            default:
                setFilePermission(requestCode);
                break;
        }
    }

    /**
     * Sets the downloaded file, found by its sanitised title, as the given sound type and confirms
     * with a snackbar. It is reached after the needed grants.
     */
    private void setFilePermission(int type) {
        SongsManager songsManager = new SongsManager();
        String fileName = home1.getTitle().replaceAll("[^a-zA-Z0-9.-]", "_");
        songsManager.setRingtone(type, getApplicationContext(), fileName);
        Snackbar.make(findViewById(R.id.parent), "Ringtone updated! ", Snackbar.LENGTH_SHORT).show();
    }

    private void playVideoFromDisk() {
        String fileName = Utils.getFileName(home1);
        String extention = "." + Utils.getExtention(home1);
        // Opens the stored copy from a fixed video folder on external storage, named by Utils, as
        // video/mp4 in any matching app.
        Uri parse = Uri.parse("file:///sdcard/lorrovo/video/" + fileName + extention);
        Intent intent = new Intent(Intent.ACTION_VIEW,parse);
        intent.setDataAndType(parse, "video/mp4");
        startActivity(intent);
    }



}
