/*
 * Shows one catalog item (a game, app, theme or live wallpaper, chosen by the shared
 * Constant.currentService) with screenshots, description, tags, related items and reviews, and
 * lets the user rate, favorite, share, review, download and install it. onCreate builds the views,
 * then initialRecycle turns an item id into a request URL and fillRecycleView fetches the detail
 * with Volley. The reply fills each section from the first Home it contains, which is kept in
 * home1. The network actions check connectivity first and return early while home1 is still null.
 * Downloads go through DownloadManager, and on API 23 and up the storage permission is requested
 * first.
 */
package com.lorrovo.tones.apps;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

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
import com.lorrovo.tones.activity.MainActivity;
import com.lorrovo.tones.apps.adapter.AppsAdapter;
import com.lorrovo.tones.games.activities.ImageSliderFullScrean;
import com.lorrovo.tones.games.adapter.UnvGridAdapterGame;
import com.lorrovo.tones.model.AddedReview;
import com.lorrovo.tones.model.DetailModel;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.model.Reviews;
import com.lorrovo.tones.model.UserResponse;
import com.lorrovo.tones.ringtone.ApplicationDetail;
import com.lorrovo.tones.ringtone.Service;
import com.lorrovo.tones.ringtone.activityes.BodyActivity;
import com.lorrovo.tones.ringtone.adapter.DetailReviewAdapter;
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
import com.lorrovo.tones.twowaygridwiew.TwoWayAdapterView;
import com.lorrovo.tones.twowaygridwiew.TwoWayGridView;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.utils.BlurImage;
import com.lorrovo.tones.utils.ConstantMethode;
import com.lorrovo.tones.utils.ControlClass;
import com.lorrovo.tones.utils.MInterstitialAd;
import com.lorrovo.tones.utils.UIParallaxScroll;
import com.lorrovo.tones.utils.UITabsred;
import com.lorrovo.tones.wallpapers.activities.FullScreanActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, tab-change, login-helper and banner listener, so onClick and
 * onCheckedChanged dispatch on view ids rather than through separate listener objects.
 */
public class AppsDetailActivity extends AppCompatActivity
        implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, SmartCustomLogoutListener,
        SmartCustomLoginListener, MoPubView.BannerAdListener {
    public static final int progress_bar_type = 0;
    /**
     * CG and UID are query-string fragments; when URLs are built, the country code or the user id
     * is appended right after them.
     */
    private static final String CG = "&cg=";
    private static final String UID = "&uid=";
    private static int mediaFileLengthInMilliseconds;
    @Bind(R.id.rcgood)
    TextView rcGood;
    @Bind(R.id.rcbad)
    TextView rcBad;
    /**
     * Helper built with this activity's context; the like/dislike, favorite and download-count
     * calls go through it.
     */
    ApplicationDetail mApplicationDetail;
    Context context;
    Bitmap blurBitmap;
    LinearLayout tagsAndDescription;
    ControlClass controlClass;
    DetailService detailService;
    /**
     * home1 is the item currently shown. It stays null until the first detail reply arrives, and
     * the action handlers return early while it is null.
     */
    Home home1 = null;
    Button download;
    Button favori;
    /**
     * Set to 1 when the shown item is a favorite and 0 otherwise; it is set from the detail reply
     * and flipped by fav().
     */
    private int favoriFlag;
    TextView mSum;
    TextView mDescr;
    @Bind(R.id.title)
    TextView titleview;
    @Bind(R.id.titleBar)
    TextView titleBar;
    ImageView mImg;
    TextView genre;
    TextView fsize;
    TextView down;
    TextView review;
    LinearLayout topview;
    RatingBar ratingBarDetail;
    /**
     * A LinearLayout rather than a list view: each review is built by DetailReviewAdapter and
     * added as a child view, and loading more appends further children.
     */
    LinearLayout listViewReviews = null;
    TextView loadMoreReviews;
    TextView addComment;
    LinearLayout commentDetail;
    EditText comment;
    RatingBar ratingBarComment;
    int mFlag = 0;
    /**
     * Item image width handed to the related-items adapters; getImageWith yields 100.
     */
    int imageWith;
    int imgId;
    /**
     * Stored user from SharedPreference. When it is non-null, its uid is added to requests, and
     * favoriting requires it. It is refreshed after the login screen returns.
     */
    UserResponse user;
    String title;
    /**
     * Session user from the login library, read in initLogin; requests use user instead.
     */
    SmartUser currentUser;
    MInterstitialAd interstitialAd;
    private ProgressDialog pDialog;
    private Dialog dialog;
    /**
     * Tracks whether the add-review form is open; the add_comment button toggles it, and a sent or
     * refused review closes it.
     */
    boolean expendeble = false;
    /**
     * Next review page to fetch. It starts at 2 because the detail reply already carries the first
     * page, and it is reset to 2 on each item load.
     */
    public int loadMorePageReviews = 2;
    GridView listViewRelated = null;
    private TwoWayGridView gridScreenshots;
    /**
     * Eleven thumbnail URLs (pix0 to pix10) shown in the horizontal screenshot strip.
     */
    private List<String> screenshots;
    /**
     * Ten full-size image URLs handed as a whole to the full-screen slider.
     */
    private List<String> listFullScrean;
    private List<Reviews> reviewses;
    private AppsAdapter adapterApp;
    private List<Home> relateds;
    private UnvGridAdapterGame adapterRingtones;
    private String url;
    private int srvNo;
    private MoPubView moPubView;
    private AdView mAdView;
    /**
     * Column count of the related-items grid, computed in InitilizeCatagoria.
     */
    int imageCount = 1;
    /**
     * Fades in the top bar's background as the cover scrolls away, and shows the compact title
     * once the bar is fully opaque.
     */
    private UIParallaxScroll.OnScrollChangedListener mOnScrollChangedListener = new UIParallaxScroll.OnScrollChangedListener() {
        @Override
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
            View coverImage = findViewById(R.id.imageView);
            // Scroll distance at which the bar becomes opaque: cover height plus title height
            // minus the bar's own height.
            int calculatedPixelsToScrollToFullyCoverTopView = (coverImage.getHeight() + titleview.getHeight()
                    - topview.getHeight());

            // the Math.max handles overscrolling
            float ratio = (float) Math.min(Math.max(t, 0), calculatedPixelsToScrollToFullyCoverTopView)
                    / calculatedPixelsToScrollToFullyCoverTopView;
            // Worked example: a 300 px cover, a 60 px title and an 80 px bar give 280. A scroll of
            // t = 140 gives ratio 0.5 and alpha 127, and any t of 280 or more clamps to alpha 255.
            int alpha = (int) (255.0f * ratio);
            topview.getBackground().setAlpha(alpha);
            topview.getBackground().setAlpha(alpha);

            Animation animFadeIn = AnimationUtils.loadAnimation(AppsDetailActivity.this, R.anim.fadein);
            Animation animFadeOut = AnimationUtils.loadAnimation(AppsDetailActivity.this, R.anim.fadeout);

            // The compact title fades in only on the change to full opacity while it is hidden,
            // and fades out at any lower alpha while it is still visible, so each crossing
            // animates once instead of on every scroll event.
            if (alpha == 255 && (titleBar.getVisibility() != View.VISIBLE) && !animFadeIn.hasStarted()) {
                titleBar.setVisibility(View.VISIBLE);
                titleBar.startAnimation(animFadeIn);

            } else if (alpha < 255 && !animFadeOut.hasStarted() && titleBar.getVisibility() != View.INVISIBLE) {

                titleBar.startAnimation(animFadeOut);
                titleBar.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        // For the ringtone service, MainActivity is opened instead. finish() only schedules the
        // close and does not return, so the setup below still runs before this activity goes away.
        if ((Constant.currentService == Constant.SERV_RINGTONE_NUMBER)) {
            if (Constant.currentService == Constant.SERV_RINGTONE_NUMBER) {
                Intent i = new Intent(this, MainActivity.class);

                startActivity(i);
                finish();
            }
        }
        setContentView(R.layout.activity_apps_detail);
        relateds = new ArrayList<>();
        screenshots = new ArrayList<>();
        listFullScrean = new ArrayList<>();
        controlClass = new ControlClass();
        context = this;
        mApplicationDetail = new ApplicationDetail(context);
        addAds();
        interstitialAd = new MInterstitialAd();
        interstitialAd.setnterstitialAd(this);

        // Order matters: the grid, the tab views and the ButterKnife fields bound in initView must
        // all exist before initialRecycle, because its request and reply use them.
        InitilizeCatagoria();
        initTabs();
        initView();

        detailService = new DetailService();
        relateds = new ArrayList<>();
        reviewses = new ArrayList<>();

        // user is null when nobody has logged in; requests then carry no uid.
        user = SharedPreference.getUser(getApplicationContext());
        Gson gson = new Gson();
        // getExtras() must be non-null. The item id comes from the serialized Home extra when one
        // is present, otherwise from the plain id extra (default 0).
        int id = getIntent().getExtras().getInt("id", 0);
        String home = getIntent().getExtras().getString("home");
        Home homeDto = gson.fromJson(home, Home.class);
        srvNo = getIntent().getExtras().getInt("srv");
        getIntent().getExtras().getInt("img");
        byte[] byteArray = getIntent().getByteArrayExtra("bitmap");
        if (homeDto != null) {
            initialRecycle(homeDto.getId());
        } else {
            initialRecycle(id);
        }

        initLogin();
    }

    /**
     * Gives the MoPub banner its unit id from resources and starts loading the AdMob banner; both
     * views are looked up in activity_apps_detail.
     */
    private void addAds() {
        moPubView = (MoPubView) findViewById(R.id.adview);

        moPubView.setAdUnitId(getString(R.string.mopub_id));

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Forwards pause and resume to the AdMob banner so that it stops and restarts with the
     * activity.
     */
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
    protected void onDestroy() {

        // Both banners are released here; addAds set them in onCreate, so they are non-null by
        // now. Constant.defaultValues runs on each destroy of this activity.
        moPubView.destroy();
        mAdView.destroy();
        Constant.defaultValues();
        super.onDestroy();
    }

    /**
     * Creates the screenshot strip, bound to the screenshots list. The detail reply refills that
     * list and calls notifyDataSetChanged on this adapter, so the adapter must exist before the
     * reply is handled; fillRecycleView ensures this by calling this method right after
     * enqueueing.
     */
    private void InitilizeApp() {
        gridScreenshots = (TwoWayGridView) findViewById(R.id.gridView1);
        adapterApp = new AppsAdapter(context, screenshots, R.layout.grid_item_apps);
        gridScreenshots.setAdapter(adapterApp);
        gridScreenshots.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ImageSliderFullScrean.class);
                // The slider gets the whole full-size list whichever thumbnail was tapped. The
                // cast holds because listFullScrean is created as an ArrayList.
                intent.putStringArrayListExtra("images", (ArrayList<String>) listFullScrean);
                startActivity(intent);
            }
        });

    }

    /**
     * Sizes the related-items grid from the screen width in dp and picks the item layout by
     * service. Tapping a related item reloads this screen with that item.
     */
    private void InitilizeCatagoria() {
        listViewRelated = (GridView) findViewById(R.id.listView);
        imageWith = getImageWith();
        int w = getResources().getDisplayMetrics().widthPixels;
        int wdp = pxToDp(w);
        // Worked example: a screen 411 dp wide gives (411 - 15) / 100 = 3 columns and 15 dp of
        // spacing, which leaves 396 dp. That again fits 3 columns, each 132 wide.
        imageCount = (wdp - 15) / 100;
        int space = imageCount * 5;
        int remainder = wdp - space;
        imageCount = remainder / 100;
        int columnWidth = remainder / imageCount;

        listViewRelated.setNumColumns(imageCount);
        listViewRelated.setColumnWidth(columnWidth);

        if ((Constant.currentService == Constant.SERV_GAME_NUM) || (Constant.currentService == Constant.SERV_APPS_NUM)) {
            // Games and apps use the games item layout and every other service uses the theme
            // layout. The reply handler later rebuilds this adapter with the games layout.
            adapterRingtones = new UnvGridAdapterGame(this, relateds, R.layout.grid_games_item, imageWith);
        } else {
            adapterRingtones = new UnvGridAdapterGame(this, relateds, R.layout.grid_theme_item, imageWith);
        }

        listViewRelated.setAdapter(adapterRingtones);
        listViewRelated.setSelection(0);
        listViewRelated.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

                // Reloads this same activity with the tapped item. Each cell's tag must hold the
                // item id as an Integer for the cast to succeed.
                initialRecycle((int) v.getTag());
            }
        });

        // The grid stays hidden until the related tab (toggle1) is selected.
        listViewRelated.setVisibility(View.GONE);
        // When getRotation returns 1, the grid gets a fixed height of 400 dp.
        if (controlClass.getRotation(context) == 1) {
            listViewRelated.getLayoutParams().height = dpToPx(400);
        }
    }

    /**
     * Returns a fixed 100, which is used as the item image width by the related-items adapters.
     */
    private int getImageWith() {

        int w = getResources().getDisplayMetrics().widthPixels;
        int wdp = pxToDp(w);

        int imageCount = (wdp / 100) + 15;
        int totalWidth = imageCount * 100;
        int remainder = wdp - totalWidth;
        int columnWidth = remainder / imageCount;

        return 100;
    }

    /**
     * Divides by the system display density and truncates the fraction: at density 2.75, 1080 px
     * becomes 392 dp.
     */
    public static int pxToDp(final int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Inverse of pxToDp: at density 2.75, 400 dp becomes 1100 px.
     */
    public static int dpToPx(final int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Classifies the session user as Facebook, Google or custom, and uses the matching getter to
     * form its display name.
     */
    private void initLogin() {
        // check whether user is logged in

        currentUser = UserSessionManager.getCurrentUser(this);

        if (currentUser != null) {
            String toastMessage = null;

            if (currentUser instanceof SmartFacebookUser) {
                SmartFacebookUser smartFacebookUser = (SmartFacebookUser) currentUser;
                toastMessage = smartFacebookUser.getProfileName() + " (FacebookUser)is logged in";
            } else if (currentUser instanceof SmartGoogleUser) {
                SmartGoogleUser smartGoogleUser = (SmartGoogleUser) currentUser;
                toastMessage = smartGoogleUser.getDisplayName() + " (GoogleUser) is logged in";
            } else {
                toastMessage = currentUser.getUsername() + " (Custom User) is logged in";
            }
        }

    }

    /**
     * Wires the scroll listener and the back button and binds the annotated fields. The screen
     * then starts with the bar transparent and the compact title hidden, which matches the top
     * scroll position.
     */
    private void initView() {
        ((UIParallaxScroll) findViewById(R.id.scroller)).setOnScrollChangedListener(mOnScrollChangedListener);
        ((Button) findViewById(R.id.title_bar_left_menu)).setOnClickListener(this);

        // ButterKnife.bind sets titleview, titleBar, rcGood and rcBad. titleBar is used a few
        // lines below, so the binding must come first.
        ButterKnife.bind(this);

        topview = (LinearLayout) findViewById(R.id.layout_top);
        mImg = (ImageView) findViewById(R.id.imageView);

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
     * Looks up the tab content views and starts on the description tab, with the reviews, the
     * load-more link and the add-review button hidden.
     */
    private void initTabs() {
        UITabsred t = (UITabsred) findViewById(R.id.toggle);
        t.setOnCheckedChangeListener(this);
        listViewReviews = (LinearLayout) findViewById(R.id.listViewReviews);
        tagsAndDescription = (LinearLayout) findViewById(R.id.tags_description);
        loadMoreReviews = (TextView) findViewById(R.id.load_more_reviews);
        addComment = (TextView) findViewById(R.id.add_comment);
        commentDetail = (LinearLayout) findViewById(R.id.commentdetail);
        ratingBarComment = (RatingBar) findViewById(R.id.ratingBar);
        comment = (EditText) findViewById(R.id.comment);
        tagsAndDescription.setVisibility(View.VISIBLE);
        listViewReviews.setVisibility(View.GONE);
        loadMoreReviews.setVisibility(View.GONE);
        addComment.setVisibility(View.GONE);
        ratingBarDetail = (RatingBar) findViewById(R.id.ratingBarDetail);
        BlurImage.cusomeRatingBar(ratingBarDetail);
        BlurImage.cusomeRatingBar(ratingBarComment);
        download = (Button) findViewById(R.id.download);

        pDialog = new ProgressDialog(this);

    }

    /**
     * Fills the text fields from the item, putting the category text in both summary and genre.
     * getDown and getReviews must be non-null, because toString is called on them.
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
     * Shows one section per tab: toggle1 shows related items, toggle2 shows tags and description,
     * and toggle3 shows reviews with the add-review button.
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
                // The load-more link appears only when the item has more than 10 reviews. Its
                // click listener is attached here, so the link responds only after the reviews tab
                // has been opened.
                if (home1 != null) {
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

            default:
                break;
        }
    }

    /**
     * Fetches the detail for this.url and fills the screen from the reply. A non-cancelable
     * progress dialog stays up until the reply, a parse failure or a network error arrives.
     */
    private void fillRecycleView() {

        final ProgressDialog loading = new ProgressDialog(this, R.style.StyledDialog);
        loading.setCancelable(false);
        loading.show();

        // Appends to the url field in place. initialRecycle rebuilds it from getUrl before each
        // call, so the uid and country suffixes do not pile up.
        if (user != null) {
            this.url = this.url + UID + user.getUid();
        }
        this.url = this.url + CG + Constant.getCountryCode();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {

                        // getRingtones parses the whole detail reply into the item, its tags, the
                        // related items and the first page of reviews.
                        DetailModel details = detailService.getRingtones(response);
                        List<Home> relatedss = details.getRelateds();

                        List<Home> home = details.getHome();
                        List<String> tag = details.getStrTag();

                        List<Reviews> reviewses = details.getReviewses();

                        fiilTags(tag);

                        // Only the first item in the list is used. The list must not be empty:
                        // get(0) would throw IndexOutOfBoundsException, which the JSONException
                        // catch does not handle.
                        home1 = home.get(0);
                        setRating(home1);

                        // Eleven thumbnails (pix0 to pix10) and ten full-size images (pix1l to
                        // pix10l) are loaded, so the two lists differ by one entry.
                        screenshots.clear();
                        listFullScrean.clear();
                        screenshots.add(home1.getPix0());
                        screenshots.add(home1.getPix1());
                        screenshots.add(home1.getPix2());
                        screenshots.add(home1.getPix3());
                        screenshots.add(home1.getPix4());
                        screenshots.add(home1.getPix5());
                        screenshots.add(home1.getPix6());
                        screenshots.add(home1.getPix7());
                        screenshots.add(home1.getPix8());
                        screenshots.add(home1.getPix9());
                        screenshots.add(home1.getPix10());
                        listFullScrean.add(home1.getPix1l());
                        listFullScrean.add(home1.getPix2l());
                        listFullScrean.add(home1.getPix3l());
                        listFullScrean.add(home1.getPix4l());
                        listFullScrean.add(home1.getPix5l());
                        listFullScrean.add(home1.getPix6l());
                        listFullScrean.add(home1.getPix7l());
                        listFullScrean.add(home1.getPix8l());
                        listFullScrean.add(home1.getPix9l());
                        listFullScrean.add(home1.getPix10l());

                        // Refreshes the strip created by InitilizeApp; that method ran
                        // synchronously after enqueueing, so the adapter exists by the time the
                        // reply arrives.
                        adapterApp.notifyDataSetChanged();

                        // The favorite icon follows the server's fav flag, with 1 meaning
                        // favorited.
                        favoriFlag = home1.getFav();
                        if (favoriFlag == 1) {
                            favori.setBackgroundResource(R.drawable.ic_favorite_set);

                        } else {
                            favori.setBackgroundResource(R.drawable.ic_favorite);
                        }

                        setTextViews(home1);
                        mFlag = 1;
                        relateds.clear();
                        for (Home ringtone : relatedss) {
                            relateds.add(ringtone);
                        }
                        // A fresh adapter is created with the games layout for every service,
                        // replacing the one set up in InitilizeCatagoria.
                        adapterRingtones = new UnvGridAdapterGame(context, relateds, R.layout.grid_games_item,
                                imageWith);
                        listViewRelated.setAdapter(adapterRingtones);
                        listViewRelated.setVerticalScrollBarEnabled(false);
                        adapterRingtones.notifyDataSetChanged();
                        listViewRelated.requestFocusFromTouch();
                        listViewRelated.setSelection(0);

                        // The reply carries only the first page of reviews; more than 10 reviews
                        // in total shows the load-more link.
                        if (home1.getReviews() > 10) {
                            loadMoreReviews.setVisibility(View.VISIBLE);
                        }
                        // Clears the reviews of any previous item and restarts paging at page 2,
                        // since this reply has just supplied page 1.
                        listViewReviews.removeAllViews();
                        loadMorePageReviews = 2;
                        for (Reviews ringtone : reviewses) {
                            DetailReviewAdapter as = new DetailReviewAdapter(context, Constant.currentService);
                            View view = as.getView(ringtone, getApplicationContext());

                            listViewReviews.addView(view);
                        }
                        // The button reads install when this item is recorded as downloaded for
                        // its service key, and download otherwise.
                        if (ControlClass.isDownloaded(getApplicationContext(), getServices(), home1)) {
                            download.setText(getResources().getString(R.string.install));
                        } else {
                            download.setText(getResources().getString(R.string.download));

                        }
                        // The dialog is dismissed on every path here, including a null reply and a
                        // JSONException.
                        loading.dismiss();
                    } else {
                        loading.dismiss();
                    }

                } catch (JSONException e) {
                    loading.dismiss();
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog; the screen keeps whatever it showed
                // before.
                loading.dismiss();
            }
        });

        // Removes any cached entry and turns caching off, so each load fetches fresh data,
        // including the favorite flag and the vote counts.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
        InitilizeApp();
    }

    /**
     * Converts the hit score to stars by dividing by 20 and formatting to one decimal: a hit of 90
     * gives 4.5 and a hit of 100 gives 5.0. Locale.US keeps a dot as the decimal mark, which
     * Float.valueOf can parse.
     */
    private void setRating(Home home) {
        float f = (float) home.getHit() / 20;

        String fs = String.format(Locale.US, "%.01f", f).replace(',', '.');

        float b = Float.valueOf(fs);
        ratingBarDetail.setRating(b);
        // getRcgood and getRcbad must be non-null. increaseCount later parses these texts as
        // integers.
        rcGood.setText(home.getRcgood().toString());
        rcBad.setText(home.getRcbad().toString());
    }

    /**
     * Starts loading the given item by rebuilding the URL from the id and service, then fetching.
     * The download check runs against home1, which still holds the previously shown item, or null
     * on the first call, until the reply replaces it.
     */
    public void initialRecycle(int id) {
        url = getUrl(id);
        if (ControlClass.isDownloaded(getApplicationContext(), getServices(), home1)) {
            download.setText(getResources().getString(R.string.install));
        }
        fillRecycleView();
    }

    @Override
    public void onStop() {
        super.onStop();
        mImg.setImageResource(0);
    }

    /**
     * Dispatches every click wired to this activity, by view id. The local url starts as the rate
     * endpoint and is completed only in the like and dislike branches.
     */
    @Override
    public void onClick(View v) {
        String url = "http://api.example/api4/?rate=";

        switch (v.getId()) {
            case R.id.dis_like:
                if (!controlClass.isConnectingToInternet(getApplicationContext())) {
                    controlClass.showAlertDialog(this, getString(R.string.no_network_title),
                            getString(R.string.no_network_connect), false);
                    return;
                }
                if (home1 == null) {
                    return;
                }
                // Dislike sends rate value 0 with the item id, the service suffix and, when a user
                // is stored, the uid.
                url = url + "0&id=" + home1.getId() + getServiceUrl();
                if (user != null) {
                    url = url + UID + user.getUid();
                }

                // storeDisLike decides whether the vote goes out. Only when it returns true is the
                // request sent and the shown dislike count raised by one, without waiting for the
                // server.
                if (SharedPreference.storeDisLike(getApplicationContext(), home1.getId())) {
                    mApplicationDetail.likeDisLike(findViewById(R.id.parent), url, home1.getId());
                    increaseCount(rcBad);
                }

                break;
            case R.id.like:
                if (!controlClass.isConnectingToInternet(getApplicationContext())) {
                    controlClass.showAlertDialog(this, getString(R.string.no_network_title),
                            getString(R.string.no_network_connect), false);
                    return;
                }
                if (home1 == null) {
                    return;
                }

                // Like sends rate value 5 and otherwise works like dislike, with storeLike as the
                // gate and rcGood raised.
                url = url + "5&id=" + home1.getId() + getServiceUrl();
                if (user != null) {
                    url = url + UID + user.getUid();
                }
                if (SharedPreference.storeLike(getApplicationContext(), home1.getId())) {
                    mApplicationDetail.likeDisLike(findViewById(R.id.parent), url, home1.getId());
                    increaseCount(rcGood);
                }
                break;

            case R.id.add_comment:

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
                    controlClass.showAlertDialog(this, getString(R.string.no_network_title),
                            getString(R.string.no_network_connect), false);
                    return;
                }
                if (home1 == null) {
                    return;
                }
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard using the focused view's window token, or null when nothing
                // has focus.
                inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // When isReviews reports a review already stored for this item and service, the
                // form closes and a message is shown instead of sending.
                if (SharedPreference.isReviews(getApplicationContext(), home1.getId(),
                        ConstantMethode.getService(Constant.currentService))) {
                    commentDetail.setVisibility(View.GONE);
                    expendeble = false;

                    Snackbar.make(findViewById(R.id.parent), "You can't add more reviews now! ", Snackbar.LENGTH_SHORT)
                            .show();
                    return;
                }
                sendReview();

                break;
            case R.id.load_more_reviews:
                if (!controlClass.isConnectingToInternet(getApplicationContext())) {
                    controlClass.showAlertDialog(this, getString(R.string.no_network_title),
                            getString(R.string.no_network_connect), false);
                    return;
                }
                loadMoreReviews();
                break;
            case R.id.title_bar_left_menu:

                onBackPressed();
                break;
            case R.id.search:
                // Stores the current service as the default search scope before opening search.
                Constant.defaultSearch = Constant.currentService;

                startScreen(SearchActivity.class);
                break;

            case R.id.body:
                startScreen(BodyActivity.class);
                break;

            case R.id.favori:
                if (!controlClass.isConnectingToInternet(getApplicationContext())) {
                    controlClass.showAlertDialog(this, getString(R.string.no_network_title),
                            getString(R.string.no_network_connect), false);
                    return;
                }
                // Favoriting needs a stored user. Without one the login screen opens, and
                // onActivityResult refreshes user, so a later tap can favorite.
                if (user == null) {
                    login();
                } else if (home1 != null) {
                    fav();
                }

                break;
            case R.id.share:
                if (!controlClass.isConnectingToInternet(getApplicationContext())) {
                    controlClass.showAlertDialog(this, getString(R.string.no_network_title),
                            getString(R.string.no_network_connect), false);
                    return;
                }
                if (home1 == null) {
                    return;
                }
                share();
                break;
            case R.id.imageView1:
                setFullScrean();
                break;
            // standart_ringtone is the Open button of the dialog built by openDialog.
            case R.id.standart_ringtone:
                setFile(1);
                break;
            default:
                break;
        }

    }

    /**
     * Opens the full-screen viewer with the item serialized by Gson, image index 0 and the file
     * URL; home1 must be non-null.
     */
    private void setFullScrean() {
        Intent intent = new Intent(context, FullScreanActivity.class);
        Gson gson = new Gson();
        String s = gson.toJson(home1);
        intent.putExtra("home", s);
        intent.putExtra("img", 0);
        intent.putExtra("dosya", home1.getDosya());

        startActivity(intent);
    }

    /**
     * Adds one to the number shown in the view, so 41 becomes 42. The text must be a plain
     * integer, or parseInt throws NumberFormatException.
     */
    private void increaseCount(TextView textView) {
        String s = textView.getText().toString();
        int count = Integer.parseInt(s);
        textView.setText(String.valueOf(count + 1));
    }

    /**
     * Shares a plain-text link made of the service's share URL with the item id appended, under a
     * subject naming the item.
     */
    private void share() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check this out: " + home1.getTitle());
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getUrlShare() + home1.getId());
        startActivity(Intent.createChooser(sharingIntent, "Share App"));
    }

    @NonNull
    private String getUrlShare() {
        String url = "http://portal.example/";
        if (Constant.currentService == Constant.SERV_GAME_NUM) {

            url = url + "android-games/?id=n1n";
        } else if (Constant.currentService == Constant.SERV_APPS_NUM) {

            url = url + "android/?id=d1d";
        } else if (Constant.currentService == Constant.SERV_THEME_NUM) {

            url = url + "android-themes/?id=x1x";

        } else if (Constant.currentService == Constant.SERV_LIVE_WALL_NUM) {

            url = url + "android-live-wallpapers/?id=l1l";

        }
        return url;
    }

    private void startScreen(Class screen) {
        // Records the current service so that the target screen can return to it.
        Constant.currentServiceBack = Constant.currentService;

        Intent i = new Intent(this, screen);
        i.putExtra("searchService", 6);

        startActivity(i);
    }

    /**
     * Flips the favorite state optimistically: the icon and favoriFlag change before the request
     * is made. The add or remove endpoint is chosen from the flag's previous value. home1 and user
     * must be non-null, which onClick checks.
     */
    private void fav() {
        String url = null;

        if (favoriFlag == 0) {
            favori.setBackgroundResource(R.drawable.ic_favorite_set);

        } else {
            favori.setBackgroundResource(R.drawable.ic_favorite);

        }

        if (favoriFlag == 0) {
            url = "http://api.example/api4/?_DARGS=AddToFav&id=";
            favoriFlag = 1;
        } else if (favoriFlag == 1) {
            url = "http://api.example/api4/?_DARGS=RemoveFav&id=";
            favoriFlag = 0;
        }

        mApplicationDetail.callFav(url, home1.getId(), UID, user.getUid(), getServiceUrl());
    }

    /**
     * Downloads the item's file, or starts installation when the file is already recorded as
     * downloaded. downloadCounted must return true before any download starts.
     */
    public void downLoadMp3(View v) {
        if (!controlClass.isConnectingToInternet(getApplicationContext())) {
            controlClass.showAlertDialog(this, getString(R.string.no_network_title),
                    getString(R.string.no_network_connect), false);
            return;
        }
        if (home1 == null) {
            return;
        }
        if (!ControlClass.isDownloaded(getApplicationContext(), getServices(), home1)) {
            if (mApplicationDetail.downloadCounted(findViewById(R.id.parent), home1.getId(), getServiceUrl(),
                    context)) {

                // On API 17 and below, the public folder is created on a background thread and the
                // download starts on the main thread in onPostExecute. API 18 to 22 download at
                // once, and API 23 and up ask for the storage permission first.
                if (Build.VERSION.SDK_INT <= 17) {
                    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            File path = Environment.getExternalStoragePublicDirectory(Constant.getDirName());

                            if (!path.exists()) {
                                // mkdirs creates the whole folder chain; its result is only
                                // logged.
                                Log.d("file", String.valueOf(path.mkdirs()));
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            downloadFile();
                            super.onPostExecute(aVoid);
                        }
                    };
                    task.execute();

                } else if (Build.VERSION.SDK_INT < 23) {
                    downloadFile();
                } else {
                    getPermissions();
                }
            }
        } else {
            // Already downloaded, so the button acts as install.
            installApk();
        }
    }

    /**
     * Sets the downloaded image as the wallpaper. It first closes the dialog from openDialog,
     * which must have been shown. A failed decode yields a null bitmap, and only an IOException
     * from setBitmap is caught and printed.
     */
    private void setFile(int value) {
        dialog.cancel();
        String photoPath = "/sdcard/" + Constant.getDirName() + "/" + getFileName() + "." + getExtention();
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        final WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());

        try {
            myWallpaperManager.setBitmap(bitmap);

            Snackbar.make(findViewById(R.id.parent), "Successfuly Set ", Snackbar.LENGTH_SHORT).show();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the action dialog titled with the item. Only its first button is kept, relabeled Open
     * with the wallpaper icon, and its clicks come back to onClick.
     */
    private void openDialog() {
        dialog = new Dialog(this, R.style.PauseDialog);
        dialog.setContentView(R.layout.custome_dialog_set);
        dialog.setTitle(home1.getTitle());
        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        Button standartRingtone = (Button) dialog.findViewById(R.id.standart_ringtone);
        standartRingtone.setText("Open");
        Drawable img = getResources().getDrawable(R.drawable.ic_wall);
        standartRingtone.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        Button notification = (Button) dialog.findViewById(R.id.notification);
        notification.setVisibility(View.GONE);
        Button alarm = (Button) dialog.findViewById(R.id.alarm);
        alarm.setVisibility(View.GONE);

        standartRingtone.setOnClickListener(this);
    }

    /**
     * Queues the item's file with DownloadManager and shows progress. On success the item is
     * recorded as downloaded and the button switches to install.
     */
    private void downloadFile() {
        final DownloadProgressView downloadProgressView = (DownloadProgressView) findViewById(R.id.downloadProgressView);

        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // home1.getDosya() is the file URL; the title and description shown in the notification
        // come from the item.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(home1.getDosya()));

        request.setTitle(getFileName());
        request.setDescription(home1.getTanim());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(getApplicationContext(), Constant.getDirName(),
                Constant.getDirName() + "/" + getFileName() + "." + getExtention());
        // setDestinationUri replaces the destination set just before, so the file is saved in the
        // public directory named by Constant.getDirName, under the sanitized title plus the URL's
        // extension.
        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Constant.getDirName()), getFileName() + "." + getExtention())));
        request.allowScanningByMediaScanner();
        // enqueue returns the download id that the progress view tracks.
        long downloadID = downloadManager.enqueue(request);
        Snackbar.make(findViewById(R.id.parent), "Download started ", Snackbar.LENGTH_SHORT).show();
        downloadProgressView.show(downloadID, new DownloadProgressView.DownloadStatusListener() {
            @Override
            public void downloadFailed(int failReason) {
                Snackbar.make(findViewById(R.id.parent), "Download failed! ", Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void downloadSuccessful() {
                Snackbar.make(findViewById(R.id.parent), "Download successful ", Snackbar.LENGTH_SHORT).show();
                // savePreference stores the item with a timestamp; isDownloaded then finds it,
                // which flips the button.
                savePreference();
                if (ControlClass.isDownloaded(getApplicationContext(), getServices(), home1)) {
                    download.setText(getResources().getString(R.string.install));
                }
            }

            @Override
            public void downloadCancelled() {
                Snackbar.make(findViewById(R.id.parent), "Download cancelled! ", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Extension of the last segment of the download URL: a URL ending in app.apk gives apk, and a
     * name without a dot gives an empty string.
     */
    @Nullable
    private String getExtention() {
        return FilenameUtils.getExtension(home1.getDosya());
    }

    /**
     * Replaces every character other than letters, digits, dot and dash with an underscore, so My
     * App: Pro becomes My_App__Pro.
     */
    private String getFileName() {
        return home1.getTitle().replaceAll("[^a-zA-Z0-9.-]", "_");
    }

    /**
     * Launches the package installer on the saved file through a file Uri. Any exception, such as
     * no activity matching the intent, is printed and swallowed.
     */
    private void installApk() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setDataAndType(Uri.fromFile(new File("/sdcard/" + Constant.getDirName() + "/" + getFileName() + "."
                    + getExtention())), "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps the item with the current time and records it under the service key from getServices.
     */
    private void savePreference() {

        home1.setDateTime(new Date());

        SharedPreference.storeDownload(home1, getApplicationContext(), getServices());

    }

    /**
     * Service key used for download records: app, theme or walllive for those services, and game
     * for any other.
     */
    @NonNull
    private String getServices() {
        String s = "game";
        if (Constant.currentService == Constant.SERV_APPS_NUM) {

            s = "app";
        } else if (Constant.currentService == Constant.SERV_THEME_NUM) {

            s = "theme";

        } else if (Constant.currentService == Constant.SERV_LIVE_WALL_NUM) {

            s = "walllive";

        }
        return s;
    }

    /**
     * Opens the login library's screen with Facebook, Google and e-mail login enabled; the result
     * comes back in onActivityResult under request code 5.
     */
    public void login() {
        SmartLoginBuilder smartLoginBuilder = new SmartLoginBuilder();
        // Facebook permissions
        ArrayList<String> facebookPermissions = new ArrayList<>();
        facebookPermissions.add("public_profile");
        facebookPermissions.add("email");
        facebookPermissions.add("user_birthday");
        facebookPermissions.add("user_friends");

        Intent intent = smartLoginBuilder
                .with(this.getApplicationContext())
                .setAppLogo(getlogo())

                        // Facebook login
                .isFacebookLoginEnabled(true)
                .withFacebookAppId(getString((R.string.facebook_app_id)))
                .withFacebookPermissions(facebookPermissions)

                        // Google login
                .isGoogleLoginEnabled(true)

                        // Custom login
                .isCustomLoginEnabled(true, SmartLoginConfig.LoginType.withEmail)

                .setSmartCustomLoginHelper(this)

                .build();
        startActivityForResult(intent, 5);
    }

    private int getlogo() {
        return 0;
    }

    /**
     * Receiver for receiving login details from SmartLoginActivity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code, not the request code, tells which login path finished: 1 Facebook, 2
        // Google, 3 custom, 0 cancelled. Each branch only logs the user's details.
        String TAG = "Face-->";
        String failed = "Login Failed";
        Login callback = new Login(this);

        // User logged in through facebook
        if (resultCode == 1) {
            try {
                SmartFacebookUser facebookUser = data.getParcelableExtra("studios.codelight.user");
                String toastMessage = facebookUser.getProfileName() + " " + facebookUser.getEmail()
                        + " " + facebookUser.getBirthday();
                Log.d(TAG, toastMessage);
            } catch (Exception e) {
                Log.d(TAG, failed);
            }
        }
        // User logged in through google
        else if (resultCode == 2) {
            SmartGoogleUser googleUser = data.getParcelableExtra("studios.codelight.user");
            String toastMessage = googleUser.getEmail() + " " + googleUser.getBirthday()
                    + " " + googleUser.getAboutMe();
            Log.d(TAG, toastMessage);
        }
        // User logged in through custom login
        else if (resultCode == 3) {
            SmartUser customUser = data.getParcelableExtra("studios.codelight.user");
            String toastMessage = customUser.getUsername() + " (Custom User)";
            Log.d(TAG, toastMessage);
        }

        // Login process cancelled by user
        else if (resultCode == 0) {
            Log.d(TAG, failed);
        }

        // Whatever the outcome, user is reloaded from SharedPreference, so a successful login is
        // picked up by the next favorite tap.
        this.user = SharedPreference.getUser(getApplicationContext());
    }

    /**
     * Custom user logout
     */
    @Override
    public boolean customUserSignout(SmartUser smartUser) {
        return true;
    }

    /**
     * Custom user login
     */
    @Override
    public boolean customSignin(SmartUser smartUser) {
        return true;
    }

    /**
     * Custom user signup
     */
    @Override
    public boolean customSignup(SmartUser smartUser) {
        return true;
    }

    /**
     * Renders the reply's tags in the ROUND_CORNER sample style, in single-choice mode.
     */
    private void fiilTags(List<String> str) {

        SampleCollections.ROUND_CORNER.render(this)
                .setMode(LayouMode.SINGLE_CHOICE).define(this).setTags(str);
    }

    /**
     * Posts the review text and rating, then records locally that this item has been reviewed, so
     * isReviews blocks a second review. Finally it reloads page 1 of the reviews and closes the
     * form.
     */
    private void sendReview() {

        AddedReview addedReview = new AddedReview();
        addedReview.setId(home1.getId());
        addedReview.setCount(0);
        // The same review URL constant is used for every service; getServiceUrl supplies the
        // service part.
        String url = UrlConst.URL_ADD_REVIEW_RINGTONE + home1.getId() + getServiceUrl();
        if (user != null) {
            url = url + UID + user.getUid();
        }

        // The rating is truncated to whole stars, so 3.5 is sent as 3.
        int rating = (int) ratingBarComment.getRating();

        String review = comment.getText().toString();

        Service service = new Service(this);
        service.sendComment(url, review, rating, user);

        try {
            SharedPreference.storeReviews(getApplicationContext(), addedReview,
                    ConstantMethode.getService(Constant.currentService));
        } catch (Exception e) {
            e.printStackTrace();
        }

        reLoadReviews();
        commentDetail.setVisibility(View.GONE);
        expendeble = false;

    }

    /**
     * Fetches the next page of reviews and appends its entries below the ones already shown.
     */
    private void loadMoreReviews() {
        String urlMore = "http://api.example/api4/?id=" + home1.getId() + "&p=comments" + getServiceUrl()
                + "&page=" + loadMorePageReviews;

        if (user != null) {
            urlMore = urlMore + UID + user.getUid();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, urlMore, null,
                new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (response != null) {

                        List<Reviews> reviews = detailService.getMoreReviews(response);
                        for (Reviews ringtone : reviews) {
                            DetailReviewAdapter as = new DetailReviewAdapter(context, Constant.currentService);
                            View view = as.getView(ringtone, getApplicationContext());

                            listViewReviews.addView(view);
                        }
                        // Pages hold ten reviews. With 25 reviews, after page 2 the counter is 3
                        // and 20 is below 25, so the link stays. After page 3 the counter is 4 and
                        // 30 reaches 25, so the link hides.
                        loadMorePageReviews = loadMorePageReviews + 1;
                        if (((loadMorePageReviews - 1) * 10) >= home1.getReviews()) {
                            loadMoreReviews.setVisibility(View.GONE);
                        }

                    } else {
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

        // Caching is off, so each page is fetched fresh.
        jsonObjReq.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Replaces the shown reviews with page 1 from the server; sendReview calls this after posting
     * so the list reflects the new review.
     */
    private void reLoadReviews() {
        String urlMore = "http://api.example/api4/?id=" + home1.getId() + "&p=comments" + getServiceUrl()
                + "&page=1";

        if (user != null) {
            urlMore = urlMore + UID + user.getUid();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, urlMore, null,
                new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (response != null) {
                        if (listViewReviews != null) {
                            listViewReviews.removeAllViews();
                        }
                        List<Reviews> reviews = detailService.getMoreReviews(response);
                        for (Reviews ringtone : reviews) {
                            DetailReviewAdapter as = new DetailReviewAdapter(context, Constant.currentService);
                            View view = as.getView(ringtone, getApplicationContext());

                            listViewReviews.addView(view);
                        }

                    } else {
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
                Log.d("erro", "Erro voley reLoadReviews");
            }
        });

        AppController.getInstance().getRequestQueue().getCache().remove(urlMore);

        jsonObjReq.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Detail URL for an item: the id query followed by the service suffix.
     */
    private String getUrl(int id) {
        String url = "http://api.example/api4/?id=" + id;
        return url + getServiceUrl();
    }

    /**
     * Query suffix naming the service to the server: games 1, apps 2, live wallpapers 3, themes 4,
     * and empty for any other service.
     */
    private String getServiceUrl() {
        String service = "";
        if (Constant.currentService == Constant.SERV_GAME_NUM) {

            service = "&srv=1";
        } else if (Constant.currentService == Constant.SERV_APPS_NUM) {

            service = "&srv=2";
        } else if (Constant.currentService == Constant.SERV_THEME_NUM) {

            service = "&srv=4";

        } else if (Constant.currentService == Constant.SERV_LIVE_WALL_NUM) {

            service = "&srv=3";
        }
        return service;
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

    /**
     * Downloads right away when WRITE_EXTERNAL_STORAGE is already granted; otherwise it asks for
     * it with request code 0, and onRequestPermissionsResult carries on.
     */
    private void getPermissions() {
        // Request the storage permission if it has not been granted yet.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
            ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    0);
        } else {

            downloadFile();

        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Request code 0 is the storage request from getPermissions; other codes are ignored.
        switch (requestCode) {
            case 0:
                // From SDK 30 on the storage permission no longer governs the download's public
                // folder, so only an older system's denial stops it.
                if (Build.VERSION.SDK_INT >= 30
                        || (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    downloadFile();
                }
                break;
            default:
                break;
        }
    }
}
