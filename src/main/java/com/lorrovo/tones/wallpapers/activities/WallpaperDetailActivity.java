/*
 * Shows the detail screen for one wallpaper item. It loads the item, its related items, its tags
 * and its first reviews from a JSON endpoint through Volley, keyed by item id and the current
 * service, and lets the user like, dislike, favourite, review, share, download and set the item as
 * wallpaper. The field home1 holds the item currently shown and is replaced on each successful
 * response, and most click actions check it first. Constant.currentService chooses the query
 * fragment, download folder, storage key and share path used throughout. onCreate must build the
 * views and the grid before initialRecycle starts a fetch, and a tap on a related item runs the
 * same fetch for that id. A file must be downloaded before the set dialog can pass it to setFile,
 * which reads it back from the same folder and name.
 */
package com.lorrovo.tones.wallpapers.activities;

import android.Manifest;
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
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.utils.BlurImage;
import com.lorrovo.tones.utils.ConstantMethode;
import com.lorrovo.tones.utils.ControlClass;
import com.lorrovo.tones.utils.MInterstitialAd;
import com.lorrovo.tones.utils.UIParallaxScroll;
import com.lorrovo.tones.utils.UITabsred;
import com.lorrovo.tones.wallpapers.adapters.UnvGridAdapterWallpaper;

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

public class WallpaperDetailActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, SmartCustomLogoutListener, SmartCustomLoginListener, MoPubView.BannerAdListener {
    /**
     * Query fragments appended to request URLs: CG carries Constant.getCountryCode() and UID the
     * logged-in user's id, which is only added when user is non-null.
     */
    private static final String CG = "&cg=";
    private static final String UID = "&uid=";
    public static final int progress_bar_type = 0;
    private static int mediaFileLengthInMilliseconds;
    @Bind(R.id.title)
    TextView titleview;
    @Bind(R.id.titleBar)
    TextView titleBar;
    @Bind(R.id.rcgood)
    TextView rcGood;
    @Bind(R.id.rcbad)
    TextView rcBad;
    Bitmap blurBitmap;
    int imageWith;
    ApplicationDetail mApplicationDetail;
    private ProgressDialog pDialog;
    TextView mSum, down, fsize, review, genre, mDescr;
    private TextView downRc;
    ImageView mImg;
    ImageView imageView1;
    Button download;
    Button favori;
    LinearLayout tagsAndDescription;
    LinearLayout topview;
    Context context;
    DetailService detailService;
    LinearLayout commentDetail;

    TextView loadMoreReviews;
    TextView addComment;
    /**
     * True while the comment form (commentDetail) is open; the add_comment tap toggles it, and
     * both sendReview and a refused send reset it to false.
     */
    boolean expendeble = false;

    EditText comment;
    RatingBar ratingBarDetail, ratingBarComment;
    /**
     * Next review page to request. Page 1 arrives with the detail response, so the counter starts
     * at 2, is reset to 2 on each new item, and loadMoreReviews increments it after each
     * successful page.
     */
    public int loadMorePageReviews = 2;
    MInterstitialAd interstitialAd;
    private int srvNo;
    /**
     * 1 when the current item is a favourite and 0 otherwise; it is set from the response and
     * flipped by fav().
     */
    private int favoriFlag;
    /**
     * Detail request URL for the current item. initialRecycle rebuilds it from getUrl before
     * fillRecycleView appends the user and country fragments, so the fragments do not pile up
     * across loads.
     */
    private String url;
    /**
     * Item currently displayed; null until the first successful detail response.
     */
    Home home1 = null;
    /**
     * Logged-in user read from SharedPreference, or null; it is reloaded in onActivityResult after
     * a login attempt.
     */
    UserResponse user;
    int mFlag = 0;

    GridView listViewRelated = null;
    LinearLayout listViewReviews = null;
    private UnvGridAdapterWallpaper relatedAdapter;
    ImageView mImg1;
    ControlClass controlClass;
    SmartUser currentUser;
    /**
     * Stays true unless the activity is left through onBackPressed; onDestroy resets Constant's
     * values only while it is still true.
     */
    private boolean backpressed = true;
    private List<Home> relateds;
    private MoPubView moPubView;
    private AdView mAdView;
    private List<Reviews> reviewses;

    int imageCount = 1;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
        }
        // Arriving from the ringtone service switches the shared current service to wallpapers,
        // because getServiceUrl, getDir, getService and getShareUrl all branch on it.
        if (Constant.currentService == Constant.SERV_RINGTONE_NUMBER) {
            Constant.currentService = Constant.SERV_WALLPAPERS_NUM;
        }
        setContentView(R.layout.activity_wallpaper_detail);
        relateds = new ArrayList<>();
        controlClass = new ControlClass();
        context = this;
        mApplicationDetail = new ApplicationDetail(context);
        addAds();

        // Order matters here. The grid and its adapter, the tab views, and the ButterKnife-bound
        // views together with mImg and mImg1 must exist before the image is set below and before
        // initialRecycle's response handler uses them.
        InitilizeCatagoria();
        initTabs();
        initView();

        detailService = new DetailService();
        // This replaces the list the adapter received in InitilizeCatagoria. fillRecycleView later
        // builds a new adapter around this list, so the grid shows items only after the first
        // response.
        relateds = new ArrayList<>();

        reviewses = new ArrayList<>();
        user = SharedPreference.getUser(getApplicationContext());
        Gson gson = new Gson();
        // The launching intent must carry extras, or getExtras() is null. A missing home extra
        // leaves homeDto null, because Gson returns null for a null string.
        int id = getIntent().getExtras().getInt("id", 0);
        String home = getIntent().getExtras().getString("home");
        final Home homeDto = gson.fromJson(home, Home.class);
        srvNo = getIntent().getExtras().getInt("srv");

        int image = getIntent().getExtras().getInt("img");
        byte[] byteArray = getIntent().getByteArrayExtra("bitmap");
        // A compressed image passed by the caller is shown at once. Otherwise the picture at
        // homeDto.getPix() is fetched off the main thread. With neither extra, the header stays
        // empty until the detail response loads an image.
        if (byteArray != null) {
            Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            mImg.setImageBitmap(bmp);
            mImg1.setImageBitmap(bmp);
            if (Build.VERSION.SDK_INT > 17) {
                Log.d("sdk", "" + android.os.Build.VERSION.SDK_INT);
            }
        } else {
            if (homeDto != null) {
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params) {
                        Bitmap bmp = null;
                        try {
                            bmp = BitmapFactory.decodeStream((InputStream) new URL(homeDto.getPix()).getContent());
                        } catch (IOException e) {
                            // On IOException bmp stays null, and onPostExecute then sets null,
                            // which leaves both image views empty.
                            e.printStackTrace();
                        }
                        return bmp;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        Bitmap bmp = (Bitmap) o;
                        mImg.setImageBitmap(bmp);
                        mImg1.setImageBitmap(bmp);
                        super.onPostExecute(o);
                    }
                }.execute();
            }
        }
        // The id inside the home extra wins over the plain id extra, which defaults to 0 when
        // absent.
        if (homeDto != null) {
            initialRecycle(homeDto.getId());
        } else {
            initialRecycle(id);

        }
        initLogin();
        interstitialAd = new MInterstitialAd();
        interstitialAd.setnterstitialAd(this);

    }

    /**
     * Sets the MoPub banner's ad unit id and starts an AdMob banner request. Both views must exist
     * in the layout, since onDestroy calls destroy on each of them without a null check.
     */
    private void addAds() {
        moPubView = (MoPubView) findViewById(R.id.adview);
        moPubView.setAdUnitId(getString(R.string.mopub_id));
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        // The AdMob banner is paused here and resumed in onResume, in step with the activity
        // lifecycle.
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
        moPubView.destroy();
        mAdView.destroy();
        // Constant.defaultValues() runs only when the activity is destroyed without going through
        // onBackPressed; leaving by the back key keeps the shared Constant state as it is.
        if (backpressed) {
            Constant.defaultValues();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        backpressed = false;
        super.onBackPressed();
    }

    private void InitilizeCatagoria() {
        listViewRelated = (GridView) findViewById(R.id.listView);
        imageWith = getImageWith();
        int iDisplayWidth = getResources().getDisplayMetrics().widthPixels;
        int dp = pxToDp(iDisplayWidth);
        // Worked example: 1080 px at density 3.0 is 360 dp. imageCount = 345/100 = 3, dp becomes
        // 360 - 15 = 345, imageCount = 345/100 = 3, and columnWidth = 115. Five dp per column is
        // set aside for spacing. A width below 100 dp makes imageCount 0, and the division below
        // throws ArithmeticException.
        imageCount = (dp - 15) / 100;
        dp = dp - (imageCount * 5);
        imageCount = dp / 100;

        int columnWidth = dp / imageCount;
        listViewRelated.setNumColumns(imageCount);
        listViewRelated.setColumnWidth(columnWidth);
        relatedAdapter = new UnvGridAdapterWallpaper(WallpaperDetailActivity.this, relateds, R.layout.grid_wallpaper_item, imageWith);
        listViewRelated.setAdapter(relatedAdapter);
        listViewRelated.setSelection(0);
        listViewRelated.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each grid item view's tag must hold the item id as an Integer. The cast unboxes
                // it, and the tap reloads this screen in place for that item.
                initialRecycle((int) view.getTag());
            }
        });
        // The grid stays hidden until the first tab (toggle1) is chosen in onCheckedChanged.
        listViewRelated.setVisibility(View.GONE);
        // When ControlClass.getRotation reports 1, the grid gets a fixed height of 400 dp,
        // converted to pixels by dpToPx.
        if (controlClass.getRotation(context) == 1) {
            listViewRelated.getLayoutParams().height = dpToPx(400);

        }
    }

    /**
     * Returns Constant.WidthhWallpaper, which is the item width passed to UnvGridAdapterWallpaper
     * here and in fillRecycleView.
     */
    private int getImageWith() {
        int iDisplayWidth = getResources().getDisplayMetrics().widthPixels;
        int dp = pxToDp(iDisplayWidth);
        int my = (dp / 100) + 15;
        dp = dp - (my * 100);
        int od = dp / my;

        return Constant.WidthhWallpaper;
    }

    /**
     * Uses the system display density and truncates: 1080 px at density 2.75 gives 392.7, which
     * becomes 392 dp.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Same density, truncated the other way: 400 dp at density 2.75 gives 1100 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void initLogin() {
        // Loads the stored session into currentUser. Favourite and review actions check the
        // separate user field read from SharedPreference instead.
        currentUser = UserSessionManager.getCurrentUser(this);
        if (currentUser != null) {
            if (currentUser instanceof SmartFacebookUser) {
                SmartFacebookUser facebookUser = (SmartFacebookUser) currentUser;
                final String s = facebookUser.getProfileName() + " (FacebookUser)is logged in";

            } else if (currentUser instanceof SmartGoogleUser) {
                final String s = ((SmartGoogleUser) currentUser).getDisplayName() + " (GoogleUser) is logged in";
            } else {
                final String s = currentUser.getUsername() + " (Custom User) is logged in";

            }
        }
    }

    private void initView() {
        UIParallaxScroll scroll = (UIParallaxScroll) findViewById(R.id.scroller);
        // mOnScrollChangedListener is a field initialised when the activity is constructed, so it
        // already exists when it is registered here.
        scroll.setOnScrollChangedListener(mOnScrollChangedListener);
        findViewById(R.id.title_bar_left_menu).setOnClickListener(this);
        // ButterKnife.bind must run before titleBar is used below; it fills titleview, titleBar,
        // rcGood and rcBad through the view binder.
        ButterKnife.bind(this);
        topview = (LinearLayout) findViewById(R.id.layout_top);
        mImg = (ImageView) findViewById(R.id.imageView);
        mImg1 = (ImageView) findViewById(R.id.imageView1);
        // The title bar starts hidden and the top bar's background starts fully transparent; the
        // scroll listener raises the alpha and shows the title as the page scrolls. The layout_top
        // view needs a background, or getBackground() returns null.
        titleBar.setVisibility(View.INVISIBLE);
        topview.getBackground().setAlpha(0);
        mSum = (TextView) findViewById(R.id.sumary);
        mDescr = (TextView) findViewById(R.id.description);
        genre = (TextView) findViewById(R.id.txgenre);
        down = (TextView) findViewById(R.id.txdown);
        fsize = (TextView) findViewById(R.id.txfsize);
        review = (TextView) findViewById(R.id.txreview);
        favori = (Button) findViewById(R.id.favori);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
    }

    private void initTabs() {
        UITabsred tab = (UITabsred) findViewById(R.id.toggle);
        tab.setOnCheckedChangeListener(this);
        listViewReviews = (LinearLayout) findViewById(R.id.listViewReviews);
        tagsAndDescription = (LinearLayout) findViewById(R.id.tags_description);
        loadMoreReviews = (TextView) findViewById(R.id.load_more_reviews);
        addComment = (TextView) findViewById(R.id.add_comment);
        commentDetail = (LinearLayout) findViewById(R.id.commentdetail);
        ratingBarComment = (RatingBar) findViewById(R.id.ratingBar);

        comment = (EditText) findViewById(R.id.comment);

        // The starting state matches the description tab: tags and description are shown, while
        // reviews, load-more and add-comment are hidden.
        tagsAndDescription.setVisibility(View.VISIBLE);
        listViewReviews.setVisibility(View.GONE);
        loadMoreReviews.setVisibility(View.GONE);

        addComment.setVisibility(View.GONE);

        ratingBarDetail = (RatingBar) findViewById(R.id.ratingBarDetail);
        downRc = (TextView) findViewById(R.id.down);
        BlurImage.cusomeRatingBar(ratingBarDetail);
        BlurImage.cusomeRatingBar(ratingBarComment);
        download = (Button) findViewById(R.id.download);
        pDialog = new ProgressDialog(this);
    }

    private void setTextViews(Home homeWS) {
        // getDown() and getReviews() are boxed values and must be non-null for toString. The
        // category text fills both the summary view and the genre view.
        mDescr.setText(homeWS.getTanim());
        titleview.setText(homeWS.getTitle());
        titleBar.setText(homeWS.getTitle());
        mSum.setText(homeWS.getCatx());
        genre.setText(homeWS.getCatx());
        down.setText(homeWS.getDown().toString());
        fsize.setText(homeWS.getFsize());
        review.setText(homeWS.getReviews().toString());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab sets the visibility of the sections it owns: toggle1 shows the related grid,
        // toggle2 shows tags and description, and toggle3 shows the reviews with the add-comment
        // link.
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
                // More than ten reviews means there is more than the first page, matching the
                // ten-per-page count that loadMoreReviews uses. The load-more click listener is
                // registered only here.
                if (home1 != null && home1.getReviews() > 10) {
                    loadMoreReviews.setVisibility(View.VISIBLE);
                    loadMoreReviews.setOnClickListener(this);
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

    private void fillRecycleView() {
        // Non-cancelable dialog shown during the request. It is dismissed on success, on a null
        // response, on JSONException and on a Volley error.
        final ProgressDialog loading = new ProgressDialog(this, R.style.StyledDialog);

        loading.show();
        loading.setCancelable(false);
        // Appends the user id when logged in, then the country code. this.url must already hold a
        // fresh getUrl result, as initialRecycle provides; for id 42 and wallpapers the query
        // grows from ?id=42&srv=6 by &uid=… and then &cg=….
        if (user != null) {
            this.url = url + UID + user.getUid();
        }
        this.url = url + CG + Constant.getCountryCode();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response != null) {
                                // DetailService splits one response into the item, related items,
                                // tags and first reviews. The home list must hold at least one
                                // element, and only JSONException is caught here.
                                DetailModel detail = detailService.getRingtones(response);
                                List<Home> relatedItems = detail.getRelateds();
                                List<Home> home = detail.getHome();
                                List<String> tag = detail.getStrTag();
                                List<Reviews> reviewses = detail.getReviewses();
                                fiilTags(tag);
                                home1 = home.get(0);
                                setRating(home1);
                                favoriFlag = home1.getFav();
                                // The favourite icon mirrors the server flag; fav() later flips
                                // the icon and the flag together.
                                if (favoriFlag == 1) {
                                    favori.setBackgroundResource(R.drawable.ic_favorite_set);

                                } else {
                                    favori.setBackgroundResource(R.drawable.ic_favorite);
                                }
                                setTextViews(home1);

                                // The larger picture from getPix2 is preferred when it is
                                // non-blank, otherwise getPix is used. The result passes through
                                // the bitmap field because doInBackground returns null. If loading
                                // fails, mImg keeps its current image while mImg1 is cleared.
                                new AsyncTask() {
                                    Bitmap bitmap = null;

                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        try {
                                            if (StringUtils.isNotBlank(home1.getPix2())) {
                                                bitmap = BitmapFactory.decodeStream((InputStream) new URL(home1.getPix2()).getContent());

                                            } else {
                                                bitmap = BitmapFactory.decodeStream((InputStream) new URL(home1.getPix()).getContent());

                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        if (bitmap != null) {
                                            mImg.setImageBitmap(bitmap);
                                        }
                                        mImg1.setImageBitmap(bitmap);
                                        super.onPostExecute(o);
                                    }
                                }.execute();

                                mFlag = 1;

                                // Copies the related items into the shared relateds list and
                                // rebuilds the adapter around it, then scrolls the grid back to
                                // the top for the new item.
                                relateds.clear();
                                for (Home related : relatedItems) {
                                    relateds.add(related);
                                }
                                relatedAdapter = new UnvGridAdapterWallpaper(context, relateds, R.layout.grid_wallpaper_item, imageWith);
                                listViewRelated.setAdapter(relatedAdapter);
                                listViewRelated.setVerticalScrollBarEnabled(false);
                                relatedAdapter.notifyDataSetChanged();
                                listViewRelated.requestFocusFromTouch();
                                listViewRelated.setSelection(0);
                                if (home1.getReviews() > 10) {
                                    loadMoreReviews.setVisibility(View.VISIBLE);
                                }
                                // The reviews are rebuilt from scratch and the paging counter is
                                // reset to 2, since this response already held page 1 for the new
                                // item.
                                listViewReviews.removeAllViews();
                                loadMorePageReviews = 2;
                                for (Reviews review : reviewses) {
                                    DetailReviewAdapter detailReviewAdapter = new DetailReviewAdapter(context, Constant.SERV_WALLPAPERS_NUM);
                                    View view = detailReviewAdapter.getView(review, getApplicationContext());
                                    listViewReviews.addView(view);
                                }
                                // The button reads "set" when ControlClass finds the item already
                                // downloaded under getService()'s key. downLoadMp3 makes the same
                                // check to choose between downloading and opening the set dialog.
                                if (ControlClass.isDownloaded(getApplicationContext(), getService(), home1)) {
                                    download.setText(getResources().getString(R.string.set));
                                } else {
                                    download.setText(getResources().getString(R.string.download));
                                }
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
                loading.dismiss();
            }
        });
        // Removing the cached entry and turning caching off forces a fresh request, so counts and
        // favourite state come from the server on every load.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    private void setRating(Home home) {
        // A hit value divided by 20 gives stars, so a hit of 100 gives 5 stars. The value is
        // formatted to one decimal with Locale.US so that Float.valueOf can parse the dot.
        // Example: hit 64 gives 3.2, the string "3.2", and 3.2 stars.
        float rate = home.getHit();
        rate = rate / 20;
        String stf = String.format(Locale.US, "%.01f", rate).replace(',', '.');
        float f = Float.valueOf(stf);

        ratingBarDetail.setRating(f);

        rcGood.setText(home.getRcgood().toString());
        rcBad.setText(home.getRcbad().toString());
        // Both counts are unboxed for the sum and must be non-null; 7 good and 3 bad votes show as
        // (10).
        Integer rcgood = home.getRcgood();
        Integer rcbad = home.getRcbad();
        Integer votes = rcbad + rcgood;
        String votesText = "(" + votes + ")";
        downRc.setText(votesText);
    }

    /**
     * Loads an item by id; onCreate and taps on related items both call it. url is rebuilt here
     * before fillRecycleView appends its fragments to it.
     */
    public void initialRecycle(int id) {
        url = getUrl(id);
        if (ControlClass.isDownloaded(getApplicationContext(), "ringtone", home1)) {
            download.setText(getResources().getString(R.string.set));
        }
        fillRecycleView();
    }

    @Override
    public void onStop() {

        super.onStop();
        // Clears mImg's drawable when the activity stops.
        mImg.setImageResource(0);
    }

    @Override
    public void onClick(View v) {
        // Base rate URL. The dislike and like cases append a rate of 0 or 5, the item id, the
        // service fragment and, when logged in, the user id.
        String url = "http://api.example/api4/?rate=";
        switch (v.getId()) {
            case R.id.dis_like:
                if (!controlClass.isConnectingToInternet(getApplicationContext())) {
                    controlClass.showAlertDialog(WallpaperDetailActivity.this, getString(R.string.no_network_title), getString(R.string.no_network_connect), false);
                } else if (home1 != null) {
                    url = url + "0&id=" + home1.getId() + getServiceUrl();
                    if (user != null) {
                        url = url + UID + user.getUid();
                    }
                    // The server call and the local count bump happen only when
                    // SharedPreference.storeDisLike returns true; otherwise nothing is sent and
                    // rcBad stays unchanged.
                    if (SharedPreference.storeDisLike(getApplicationContext(), home1.getId())) {
                        mApplicationDetail.likeDisLike(findViewById(R.id.parent), url, home1.getId());
                        increaseCount(rcBad);
                    }

                }
                break;
            case R.id.like:
                if (!controlClass.isConnectingToInternet(getApplicationContext())) {
                    controlClass.showAlertDialog(WallpaperDetailActivity.this, getString(R.string.no_network_title), getString(R.string.no_network_connect), false);
                } else if (home1 != null) {
                    url = url + "5&id=" + home1.getId() + getServiceUrl();
                    if (user != null) {
                        url = url + UID + user.getUid();
                    }
                    // Same rule as for dislike, using storeLike and rcGood.
                    if (SharedPreference.storeLike(getApplicationContext(), home1.getId())) {
                        mApplicationDetail.likeDisLike(findViewById(R.id.parent), url, home1.getId());
                        increaseCount(rcGood);
                    }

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
                    controlClass.showAlertDialog(WallpaperDetailActivity.this, getString(R.string.no_network_title), getString(R.string.no_network_connect), false);
                } else if (home1 != null) {
                    // Hides the soft keyboard first; with no focused view the token passed is
                    // null.
                    InputMethodManager inputManager =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View v1 = getCurrentFocus();
                    inputManager.hideSoftInputFromWindow((v1 == null) ? null : getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // When isReviews returns true for this item and service, the form closes and a
                    // message is shown instead of sending.
                    if (!SharedPreference.isReviews(getApplicationContext(), home1.getId(), ConstantMethode.getService(Constant.currentService))) {
                        sendReview();
                    } else {
                        commentDetail.setVisibility(View.GONE);
                        expendeble = false;
                        Snackbar.make(findViewById(R.id.parent), "You can't add more reviews now! ", Snackbar.LENGTH_SHORT).show();
                    }

                }

                break;
            case R.id.load_more_reviews:
                if (!controlClass.isConnectingToInternet(getApplicationContext())) {
                    controlClass.showAlertDialog(WallpaperDetailActivity.this, getString(R.string.no_network_title), getString(R.string.no_network_connect), false);
                } else {
                    loadMoreReviews();

                }

                break;
            case R.id.title_bar_left_menu:
                onBackPressed();
                break;
            case R.id.search:
                Constant.defaultSearch = 5;
                startScreen(SearchActivity.class);
                break;
            case R.id.body:
                startScreen(BodyActivity.class);
                break;
            case R.id.favori:
                if (!controlClass.isConnectingToInternet(getApplicationContext())) {
                    controlClass.showAlertDialog(WallpaperDetailActivity.this, getString(R.string.no_network_title), getString(R.string.no_network_connect), false);
                } else {
                    // With no logged-in user the tap starts login instead. onActivityResult
                    // reloads user, so a later tap can reach fav().
                    if (user == null) {
                        login();
                    } else if (home1 != null) {
                        fav();
                    }
                }
                break;
            case R.id.share:
                if (!controlClass.isConnectingToInternet(getApplicationContext())) {
                    controlClass.showAlertDialog(WallpaperDetailActivity.this, getString(R.string.no_network_title), getString(R.string.no_network_connect), false);
                } else if (home1 != null) {
                    share();
                }
                break;
            case R.id.imageView1:
                // Full screen opens only once an item is loaded and getDosya holds a file address.
                if (home1 != null && StringUtils.isNotBlank(home1.getDosya())) {
                    setFullScrean();
                }
                break;
            case R.id.standart_ringtone:
                // The set button lives in the dialog built by openDialog, and setFile cancels that
                // dialog first.
                setFile(1);
                break;
        }
    }

    private void setFullScrean() {
        // Passes the item as Gson JSON under "home", an img value of 0, and the file address under
        // "dosya".
        Intent detailIntent = new Intent(context, FullScreanActivity.class);
        if (imageView1.getDrawable() != null) {
        }
        Gson gson = new Gson();
        String s = gson.toJson(home1);
        detailIntent.putExtra("home", s);
        detailIntent.putExtra("img", 0);
        detailIntent.putExtra("dosya", home1.getDosya());
        startActivity(detailIntent);

    }

    private void increaseCount(TextView textView) {
        // Parses the view's current text as an int and writes it back one higher, for example 12
        // becomes 13. The text must be a plain integer, as setRating writes it, or parseInt throws
        // NumberFormatException.
        String s = textView.getText().toString();
        int count = Integer.parseInt(s);
        textView.setText(String.valueOf(count + 1));
    }

    private void share() {
        // Shares a plain-text link built from getShareUrl plus the item id; for wallpapers and id
        // 42 the path ends in wallpapers/?id=w42. home1 must be non-null, which onClick checks.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check this out: " + home1.getTitle());
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "http://share.example/" + getShareUrl() + home1.getId());
        startActivity(Intent.createChooser(sharingIntent, "Share Walpaper"));
    }

    private void startScreen(final Class screen) {
        // Saves the current service in Constant.currentServiceBack, and passes SERV_WALLPAPERS_NUM
        // to the started screen as its searchService extra.
        Constant.currentServiceBack = Constant.currentService;
        Intent i = new Intent(this, screen);
        i.putExtra("searchService", Constant.SERV_WALLPAPERS_NUM);
        startActivity(i);
    }

    private void fav() {
        // Flips the icon and favoriFlag before the call: 0 picks the add endpoint and becomes 1,
        // and 1 picks the remove endpoint and becomes 0. user and home1 must be non-null, as
        // onClick ensures. callFav receives the endpoint prefix, item id, UID fragment, user id
        // and service fragment to make the request.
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
     * Takes a View so a layout can name it as a click handler. If the item is not yet downloaded,
     * downloadCounted must return true and getDosya must be non-blank. Then API 18 to 22 download
     * at once, 23 and up go through the storage permission, and 17 and below first create the
     * public folder off the main thread. If the item is already downloaded, the set dialog opens
     * instead.
     */
    public void downLoadMp3(View v) {
        if (!controlClass.isConnectingToInternet(getApplicationContext())) {
            controlClass.showAlertDialog(WallpaperDetailActivity.this, getString(R.string.no_network_title), getString(R.string.no_network_connect), false);
        } else if (home1 != null) {
            if (!ControlClass.isDownloaded(getApplicationContext(), getService(), home1)) {
                if (mApplicationDetail.downloadCounted(findViewById(R.id.parent), home1.getId(), getServiceUrl(), context)) {
                    if (StringUtils.isNotBlank(home1.getDosya())) {
                        if (Build.VERSION.SDK_INT > 17) {
                            if (Build.VERSION.SDK_INT < 23) {
                                downloadFile();
                            } else {
                                getPermissions();
                            }
                        } else {
                            new AsyncTask() {

                                @Override
                                protected Object doInBackground(Object[] params) {
                                    // The mkdirs result is only logged; downloadFile runs in
                                    // onPostExecute on the main thread either way.
                                    File file = Environment.getExternalStoragePublicDirectory(
                                            getDir());
                                    if (!file.exists()) {
                                        boolean succes = file.mkdirs();
                                        Log.d("file", String.valueOf(succes));
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    downloadFile();

                                    super.onPostExecute(o);
                                }
                            }.execute();

                        }

                    }
                }
            } else {
                openDialog();
            }
        }

    }

    private void setFile(int i) {
        // Requires the dialog from openDialog, which this call cancels. The path is rebuilt as
        // downloadFile wrote it: characters other than letters, digits, dot and dash become
        // underscores, so the title Blue Sky! with a .jpg file becomes Blue_Sky_.jpg under /sdcard
        // and getDir(). An IOException from WallpaperManager shows the storage message.
        dialog.cancel();
        String fileName = home1.getTitle().replaceAll("[^a-zA-Z0-9.-]", "_");
        String extension = FilenameUtils.getExtension(home1.getDosya());
        String photoPath = "/sdcard/" + getDir() + "/" + fileName + "." + extension;
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this.getApplicationContext());
        try {
            myWallpaperManager.setBitmap(bitmap);
            Snackbar.make(findViewById(R.id.parent), "Wallpaper updated! ", Snackbar.LENGTH_SHORT).show();
        } catch (IOException e) {
            Snackbar.make(findViewById(R.id.parent), "Permission required to save in storage.", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Set dialog created by openDialog; it stays null until then.
     */
    private Dialog dialog;

    /**
     * Reuses the shared dialog layout. It hides the notification and alarm buttons and relabels
     * standart_ringtone as the wallpaper button, with an icon chosen by the current service. Its
     * taps go to onClick, which calls setFile.
     */
    private void openDialog() {
        dialog = new Dialog(WallpaperDetailActivity.this, R.style.PauseDialog);
        dialog.setContentView(R.layout.custome_dialog_set);
        dialog.setTitle(home1.getTitle());
        dialog.show();
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        Button set = (Button) dialog.findViewById(R.id.standart_ringtone);
        set.setText("SET AS WALLPAPER");
        Drawable img;
        if (Constant.currentService == Constant.SERV_WALLPAPERS_NUM) {
            img = getResources().getDrawable(R.drawable.ic_wall);
        } else {
            img = getResources().getDrawable(R.drawable.ic_tag_faces_black_24dp);

        }
        set.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        Button notification = (Button) dialog.findViewById(R.id.notification);
        notification.setVisibility(View.GONE);
        Button alarm = (Button) dialog.findViewById(R.id.alarm);
        alarm.setVisibility(View.GONE);
        set.setOnClickListener(this);

    }

    @SuppressWarnings("deprecation")
    private void downloadFile() {
        final DownloadProgressView downloadProgressView = (DownloadProgressView) findViewById(R.id.downloadProgressView);

        DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(home1.getDosya()));
        // The file name comes from the sanitised title plus the extension of getDosya, the same
        // rule setFile uses to find the file.
        String extension = FilenameUtils.getExtension(home1.getDosya());
        String fileName = home1.getTitle().replaceAll("[^a-zA-Z0-9.-]", "_");
        request.setTitle(fileName);
        request.setDescription(home1.getTanim());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(getApplicationContext(),
                getDir(), getDir() + '/' + fileName + '.' + extension);
        // setDestinationUri replaces the destination set by the call above, so the file goes to
        // the public external directory named by getDir().
        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(getDir()), fileName + '.' + extension)));
        request.allowScanningByMediaScanner();
        final long downloadID;
        // An enqueue failure, including missing storage permission, shows a message and returns
        // before the progress view is shown.
        try {
            downloadID = mgr.enqueue(request);
        } catch (Exception e) {
            Snackbar.make(findViewById(R.id.parent), "Permission required to save in storage.", Snackbar.LENGTH_SHORT).show();
            return;

        }
        Snackbar.make(findViewById(R.id.parent), "Download started ", Snackbar.LENGTH_SHORT).show();
        downloadProgressView.show(downloadID, new DownloadProgressView.DownloadStatusListener() {
            @Override
            public void downloadFailed(int i) {
                Snackbar.make(findViewById(R.id.parent), "Download failed! ", Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void downloadSuccessful() {
                Snackbar.make(findViewById(R.id.parent), "Download successful ", Snackbar.LENGTH_SHORT).show();
                // Records the item as downloaded with the current time and switches the button to
                // "set", so the next tap on it opens the set dialog.
                savePreference();
                if (ControlClass.isDownloaded(getApplicationContext(), getService(), home1)) {
                    download.setText(getResources().getString(R.string.set));
                }
            }

            @Override
            public void downloadCancelled() {
                Snackbar.make(findViewById(R.id.parent), "Download cancelled! ", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    private void savePreference() {
        // Stamps home1 with the download time and stores it under getService()'s key.
        home1.setDateTime(new Date());
        SharedPreference.storeDownload(home1, getApplicationContext(), getService());
    }

    public void login() {
        // Builds a login screen with social and email sign-in, with this activity as the custom
        // login helper; the result comes back through onActivityResult under request code 5.
        SmartLoginBuilder smartLoginBuilder = new SmartLoginBuilder();
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("public_profile");
        permissions.add("email");
        permissions.add("user_birthday");
        permissions.add("user_friends");
        Intent intent = smartLoginBuilder
                .with(getApplicationContext())
                .setAppLogo(getlogo())
                .isFacebookLoginEnabled(true).withFacebookAppId(getString(R.string.facebook_app_id))
                .withFacebookPermissions(permissions)
                .isGoogleLoginEnabled(true)
                .isCustomLoginEnabled(true, SmartLoginConfig.LoginType.withEmail)
                .setSmartCustomLoginHelper(this)
                .build();
        startActivityForResult(intent, 5);
    }

    private int getlogo() {
        // Returns 0, which is passed as the login screen's logo resource.
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked. Result codes 1, 2 and 3 carry a user of the matching
        // type under the studios.codelight.user extra, and only its details are logged. Whatever
        // the outcome, user is reloaded from SharedPreference, and that field is what the later
        // favourite and review checks read.
        String fail = "Login Failed";
        Login login = new Login(this);
        if (resultCode == 1) {
            try {
                SmartFacebookUser facebookUser = data.getParcelableExtra("studios.codelight.user");
                String userDetails = facebookUser.getProfileName() + " " + facebookUser.getEmail() + " " + facebookUser.getBirthday();
                Log.d("Face-->", userDetails);
            } catch (Exception e) {
                Log.d("Face-->", fail);
            }

        } else if (resultCode == 2) {
            SmartGoogleUser googleUser = data.getParcelableExtra("studios.codelight.user");
            String userDetails = googleUser.getEmail() + " " + googleUser.getBirthday() + " " + googleUser.getAboutMe();
            Log.d("Face-->", userDetails);
        } else if (resultCode == 3) {
            SmartUser smartUser = data.getParcelableExtra("studios.codelight.user");
            String userDetails = smartUser.getUsername() + " (Custom User)";
            Log.d("Face-->", userDetails);
        } else if (resultCode == RESULT_CANCELED) {
            Log.d("Face-->", fail);
        }
        user = SharedPreference.getUser(getApplicationContext());

    }

    @Override
    public boolean customUserSignout(SmartUser smartUser) {
        // The custom login callbacks accept every sign-out, sign-in and sign-up by returning true,
        // with no further work.
        return true;
    }

    @Override
    public boolean customSignin(SmartUser user) {
        return true;
    }

    @Override
    public boolean customSignup(SmartUser newUser) {
        return true;
    }

    private void fiilTags(List<String> tag) {
        // Renders the tag strings in single-choice mode, using the ROUND_CORNER style from
        // SampleCollections.
        SampleCollections.ROUND_CORNER.render(this).setMode(LayouMode.SINGLE_CHOICE).define(this).setTags(tag);
    }

    private void sendReview() {
        AddedReview addedReview = new AddedReview();
        addedReview.setId(home1.getId());
        addedReview.setCount(0);
        // The review URL joins UrlConst.URL_ADD_REVIEW_RINGTONE, the item id, the service fragment
        // and, when known, the user id. The star rating is truncated to an int, so 3.5 stars sends
        // 3.
        String url = UrlConst.URL_ADD_REVIEW_RINGTONE + home1.getId() + getServiceUrl();
        if (user != null) {
            url = url + UID + user.getUid();
        }
        int rating = (int) ratingBarComment.getRating();
        String review = comment.getText().toString();
        Service service = new Service(this);
        service.sendComment(url, review, rating, user);
        // Saves a local record of this review under the current service key. A storage error is
        // only printed; the review has already been sent and the list still reloads.
        try {
            SharedPreference.storeReviews(getApplicationContext(), addedReview, ConstantMethode.getService(Constant.currentService));
        } catch (Exception e) {
            e.printStackTrace();
        }
        reLoadReviews();
        commentDetail.setVisibility(View.GONE);
        expendeble = false;
    }

    private void loadMoreReviews() {
        // Requests the next page of comments and appends it below the existing reviews. Example
        // with 25 reviews: page 2 loads, the counter becomes 3, and 2×10 = 20 < 25 keeps the
        // button. Page 3 loads, the counter becomes 4, and 30 ≥ 25 hides it. A null or unparsable
        // response hides the button. A Volley error changes nothing, so the same page is requested
        // on the next tap.
        String urlMore = "http://api.example/api4/?id=" + home1.getId() + "&p=comments" + getServiceUrl()
                + "&page=" + loadMorePageReviews + CG + Constant.getCountryCode();
        if (user != null) {
            urlMore = urlMore + UID + user.getUid();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlMore, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {
                        List<Reviews> moreReviews = detailService.getMoreReviews(response);
                        for (Reviews review : moreReviews) {
                            DetailReviewAdapter detailReviewAdapter = new DetailReviewAdapter(context, Constant.SERV_WALLPAPERS_NUM);
                            View view = detailReviewAdapter.getView(review, getApplicationContext());
                            listViewReviews.addView(view);
                        }
                        loadMorePageReviews++;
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
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    private void reLoadReviews() {
        // Fetches page 1 of the comments and replaces the whole reviews list with it; sendReview
        // calls this after sending. loadMorePageReviews is left unchanged.
        String urlMore = "http://api.example/api4/?id=" + home1.getId() + "&p=comments" + getServiceUrl()
                + "&page=1" + CG + Constant.getCountryCode();
        if (user != null) {
            urlMore = urlMore + UID + user.getUid();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlMore, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {
                        if (listViewReviews != null) {
                            listViewReviews.removeAllViews();
                        }
                        List<Reviews> moreReviews = detailService.getMoreReviews(response);
                        for (Reviews review : moreReviews) {
                            DetailReviewAdapter detailReviewAdapter = new DetailReviewAdapter(context, Constant.SERV_WALLPAPERS_NUM);
                            View view = detailReviewAdapter.getView(review, getApplicationContext());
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

    private String getUrl(int id) {
        // Example: id 42 while wallpapers is current gives ?id=42&srv=6 on the API address; other
        // services add no srv fragment.
        String url = "http://api.example/api4/?id=" + id;
        return url + getServiceUrl();
    }

    private String getServiceUrl() {
        // Maps the current service to its srv query fragment: wallpapers gives 6, animated
        // wallpapers gives 7, and any other service gives an empty string.
        String service = "";
        if (Constant.currentService == Constant.SERV_WALLPAPERS_NUM) {
            service = "&srv=6";
        } else if (Constant.currentService == Constant.SERV_ANM_WALL_NUM) {
            service = "&srv=7";
        }
        return service;

    }

    private String getDir() {
        // Folder, relative to public external storage, that downloads are written to and setFile
        // reads from; empty for any other service.
        String dirname = "";
        if (Constant.currentService == Constant.SERV_WALLPAPERS_NUM) {
            dirname = "lorrovo/wallpaper";
        } else if (Constant.currentService == Constant.SERV_ANM_WALL_NUM) {
            dirname = "lorrovo/animatedwallpaper";
        }
        return dirname;

    }

    private String getService() {
        // Storage key passed to ControlClass.isDownloaded and SharedPreference.storeDownload;
        // empty for any other service.
        String service = "";
        if (Constant.currentService == Constant.SERV_WALLPAPERS_NUM) {
            service = "wallpaper";
        } else if (Constant.currentService == Constant.SERV_ANM_WALL_NUM) {
            service = "wallanimated";
        }
        return service;

    }

    private String getShareUrl() {
        // Path prefix that share() completes with the item id; empty for any other service.
        String service = "";
        if (Constant.currentService == Constant.SERV_WALLPAPERS_NUM) {
            service = "wallpapers/?id=w";
        } else if (Constant.currentService == Constant.SERV_ANM_WALL_NUM) {
            service = "animated-wallpapers/?id=s3s";
        }
        return service;

    }

    // Fades the title bar in once the header image has scrolled out of view
    private UIParallaxScroll.OnScrollChangedListener mOnScrollChangedListener = new UIParallaxScroll.OnScrollChangedListener() {
        @Override
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
            // headerHeight is the header image plus the title height minus the top bar, which is
            // the scroll distance over which the bar fades in. Example: with a header of 600 and a
            // scroll of 300, the ratio is 0.5 and the alpha 127. Negative scroll counts as 0. The
            // alpha reaches 255 only at 600 or beyond, which fades the title bar in; any smaller
            // alpha fades it out and hides it.
            final int headerHeight = findViewById(R.id.imageView).getHeight() + titleview.getHeight() - topview.getHeight();
            final float ratio = (float) Math.min(Math.max(t, 0), headerHeight) / headerHeight;
            final int newAlpha = (int) (ratio * 255);
            topview.getBackground().setAlpha(newAlpha);
            topview.getBackground().setAlpha(newAlpha);
            final Animation animationFadeIn = AnimationUtils.loadAnimation(WallpaperDetailActivity.this, R.anim.fadein);
            final Animation animationFadeOut = AnimationUtils.loadAnimation(WallpaperDetailActivity.this, R.anim.fadeout);
            if (newAlpha == 255 && titleBar.getVisibility() != View.VISIBLE && !animationFadeIn.hasStarted()) {
                titleBar.setVisibility(View.VISIBLE);
                titleBar.startAnimation(animationFadeIn);
            } else if (newAlpha < 255 && !animationFadeOut.hasStarted() && titleBar.getVisibility() != View.INVISIBLE) {
                titleBar.startAnimation(animationFadeOut);
                titleBar.setVisibility(View.INVISIBLE);
            }
        }
    };

    private void setGif(String url) {
        // Shows a non-cancelable loading dialog while GifDataDownloader fetches the URL, and
        // dismisses it when the task finishes. An exception thrown while starting the task is only
        // printed.
        try {
            new GifDataDownloader() {
                final ProgressDialog loading = new ProgressDialog(WallpaperDetailActivity.this, R.style.StyledDialog);
                @Override
                protected void onPreExecute() {
                    loading.setCancelable(false);
                    loading.show();
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(byte[] bytes) {
                    loading.dismiss();
                }
            }.execute(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request code is handled. The download resumes at downloadFile, so the
        // checks in downLoadMp3 are not run again.
        switch (requestCode) {
            case Constant.PERMITTION_WRIDE: {
                // From SDK 30 on the storage permission no longer governs the download's public
                // folder, so only an older system's denial stops it.
                if (Build.VERSION.SDK_INT >= 30
                        || (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    downloadFile();
                }
            }
        }
    }

    private void getPermissions() {
        // Downloads at once when storage write is already granted. Otherwise it asks for the
        // permission, and the answer arrives in onRequestPermissionsResult under
        // Constant.PERMITTION_WRIDE.
        if (ContextCompat.checkSelfPermission(WallpaperDetailActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(WallpaperDetailActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constant.PERMITTION_WRIDE);
        } else {
            downloadFile();
        }
    }
}
