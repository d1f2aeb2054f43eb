/*
 * Builds a home screen of horizontal grids for ringtones, wallpapers, animated wallpapers, themes
 * and videos, all filled from one JSON request whose sections are appended to lists the grid
 * adapters already hold. Creating the view also starts an update check, builds the grids, and may
 * offer to uninstall this package once a replacement package recorded by an earlier update is
 * installed. Each loaded grid ends with an empty-titled sentinel item that opens the section's
 * full list screen. Other taps open a detail screen, passing the item as JSON and, for some
 * screens, its thumbnail as PNG bytes. An update answer with a positive status shows a dialog that
 * can download the new APK, asking for storage permission first on Android M and later.
 */
package com.lorrovo.tones.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.lorrovo.tones.R;
import com.lorrovo.tones.activity.MainActivity;
import com.lorrovo.tones.adapter.GridViewAdapter1;
import com.lorrovo.tones.adapter.ImageItem;
import com.lorrovo.tones.adapter.ImageThumbnailAdapter;
import com.lorrovo.tones.apps.AppsDetailActivity;
import com.lorrovo.tones.blurDto.HomeImages;
import com.lorrovo.tones.games.activities.GameMainActivity;
import com.lorrovo.tones.menu.ResideMenu;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.model.UpdateApkModel;
import com.lorrovo.tones.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.tones.ringtone.activityes.RingtoneMainActivity;
import com.lorrovo.tones.search.SharedPreference;
import com.lorrovo.tones.service.AppController;
import com.lorrovo.tones.service.HomeService;
import com.lorrovo.tones.service.UrlConst;
import com.lorrovo.tones.twowaygridwiew.TwoWayAbsListView;
import com.lorrovo.tones.twowaygridwiew.TwoWayAdapterView;
import com.lorrovo.tones.twowaygridwiew.TwoWayGridView;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.util.Utils;
import com.lorrovo.tones.wallpapers.activities.WallpaperDetailActivity;
import com.lorrovo.tones.wallpapers.activities.WallpaperMainActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.shenfan.updateapp.UpdateService;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the scroll listener for its own grids and as the click listener for the show-all
 * buttons and footer links found in onActivityCreated.
 */
public class HomeFragment extends Fragment implements TwoWayAbsListView.OnScrollListener, View.OnClickListener {

    private ScrollView parentView;
    /**
     * Indexed by the middle visible grid position when a blurred background is picked in
     * setMiddleBackround.
     */
    final ArrayList<HomeImages> homeImageItems = new ArrayList<>();
    private int ilk;
    private SharedPreference preference;
    private ResideMenu resideMenu;
    /**
     * Intent extra key; the value 1 is sent whenever a section's full list screen is opened
     * instead of a detail screen.
     */
    private static final String LIST = "list";
    private Utils utils;

    ///////////Server Verileri///////////////
    private List<Home> ringtones;
    /**
     * Each section list is the same instance handed to its adapter, so appending to it and calling
     * notifyDataSetChanged is how a grid receives data. After loading, its last element is the
     * shared sentinel.
     */
    private List<Home> games;
    private List<Home> apps;
    private List<Home> wallpapers;
    private List<Home> liveWallpapers;
    private List<Home> animatedWallpapers;
    private List<Home> themes;
    private List<Home> videos;
    private RelativeLayout relativeLayout7;
    /**
     * Grid numbers map to sections as 1 ringtones, 4 wallpapers, 6 animated wallpapers, 7 themes
     * and 8 videos; each is looked up by id in its Initilize method.
     */
    private TwoWayGridView gridView1, gridView2, gridView3, gridView4, gridView5, gridView6, gridView7, gridView8;
    private GridViewAdapter1 adapterRingtone, adapterGame, adapterApp, adapterTheme, adapterAnimatedWallpaper, adapterLiveWallpaper, adapterWalpaper, adapterVideo;
    HomeService homeService;
    private ImageThumbnailAdapter gridAdapter1,
            gridAdapter2, gridAdapter3, gridAdapter4, gridAdapter5, gridAdapter6, gridAdapter7;
ArrayList<ImageItem> data=new ArrayList<ImageItem>();
    MainActivity parentActivity;

    /**
     * 25 is the largest radius ScriptIntrinsicBlur accepts.
     */
    private static final float BLUR_RADIUS = 25f;
    /**
     * Filled in onCreateView and sent as the packname parameter of the update check.
     */
    String PACKAGE_NAME = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        homeService = new HomeService();
        // Lists are recreated on every view creation and before fillGridView runs, because the
        // adapters built there capture these exact instances.
        ringtones = new ArrayList<>();
        games = new ArrayList<>();
        apps = new ArrayList<>();
        wallpapers = new ArrayList<>();
        liveWallpapers = new ArrayList<>();
        animatedWallpapers = new ArrayList<>();
        themes = new ArrayList<>();
        videos = new ArrayList<>();
        utils = new Utils(getContext());

        parentView = (ScrollView) inflater.inflate(R.layout.fragment_home,
                container, false);
        // Assumes the host is MainActivity; its side menu is needed so each grid can be registered
        // as an ignored view, leaving horizontal swipes on a grid to the grid.
        parentActivity = (MainActivity) getActivity();
        resideMenu = parentActivity.getResideMenu();
        preference = new SharedPreference();
        PACKAGE_NAME = getActivity().getApplicationContext().getPackageName();

        // Both network calls only enqueue requests here; their listeners run later, after this
        // method has returned the view.
        isThereAreUpdateApk();

        fillGridView();

        // Runs on every view creation, so a pending migration recorded by an earlier status-3
        // update is rechecked each time the home screen is built.
        removeOldApk();

        return parentView;
    }

    private void isThereAreUpdateApk() {
        String versionName="1.0.7";
        // The version name and this package's name are appended as query parameters to the update
        // URL.
        String urlUpdateApk = UrlConst.URL_UPDATE_APK + versionName +"&packname="+PACKAGE_NAME;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlUpdateApk, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The answer can arrive after the fragment is detached; without this
                        // return, showCustomDialog would build a Dialog from a null activity.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            UpdateApkModel updateApkModel = homeService.isThereUpdate(response);
                            // A null model or a status of zero or less means no update. Any
                            // positive status opens the dialog, and the exact value then selects
                            // its mode.
                            if (updateApkModel != null && updateApkModel.getStatus() > 0) {
                                showCustomDialog(updateApkModel);

                            }
                        } catch (JSONException e) {
                            // Parse failures are only logged, so no dialog appears.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network failures are ignored; the home screen works without the update check.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Adding request to request queue
        AppController.getInstance().getRequestQueue().getCache().remove(urlUpdateApk);
        // Dropping the cached entry and disabling caching makes every check reach the server
        // instead of reusing an old answer.
        jsonObjectRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    private void fillGridView() {

        // The home request is built per country code taken from Constant.
        String url = "http://api.tonecatalog.example/api4/?p=home&cg=" + Constant.getCountryCode();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // The parsed sections are keyed by tag; only five tags are read below, in grid
                    // order.
                    HashMap<String, List<Home>> homes = homeService.getHomeSections(response);

                    // A single sentinel instance with an empty title is appended to every list.
                    // Click handlers treat the last position as the show-all entry.
                    Home lastHome = new Home();
                    lastHome.setTitle("");

                    ////Ringtones
                    for (Home h : homes.get(UrlConst.TAG_RINGTONES)) {
                        // Example: five ringtones arrive, the sentinel is added, and the list size
                        // becomes 6. A tap on position 5 then opens RingtoneMainActivity, while
                        // positions 0 to 4 open details.
                        ringtones.add(h);
                    }
                    ringtones.add(lastHome);
                    adapterRingtone.notifyDataSetChanged();
                    // Each grid is made visible only after its list holds data.
                    gridView1.setVisibility(View.VISIBLE);

                    ////Wallpapers
                    for (Home h : homes.get(UrlConst.TAG_WALLPAPERS)) {
                        wallpapers.add(h);
                    }
                    wallpapers.add(lastHome);
                    adapterWalpaper.notifyDataSetChanged();
                    gridView4.setVisibility(View.VISIBLE);

                    ////AnimatedWallapers
                    for (Home h : homes.get(UrlConst.TAG_ANIMETED_WALLPAPERS)) {
                        animatedWallpapers.add(h);
                    }
                    animatedWallpapers.add(lastHome);

                    adapterAnimatedWallpaper.notifyDataSetChanged();
                    gridView6.setVisibility(View.VISIBLE);
                    ////
                    ////theme
                    for (Home h : homes.get(UrlConst.TAG_ANDROID_THEMES)) {
                        themes.add(h);
                    }
                    themes.add(lastHome);
                    adapterTheme.notifyDataSetChanged();
                    gridView7.setVisibility(View.VISIBLE);
                    ////
                    ////videos
                    for (Home h : homes.get(UrlConst.TAG_VIDEOS)) {
                        videos.add(h);
                    }
                    videos.add(lastHome);
                    adapterVideo.notifyDataSetChanged();
                    gridView8.setVisibility(View.VISIBLE);
                    ////

                } catch (JSONException e) {
                    // A parse error leaves any sections already appended in place, and then shows
                    // a generic error toast.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getString throws when the fragment is no longer attached, so the toast is
                // wrapped to keep a late error from crashing.
                try {
                    Toast.makeText(getContext(), getString(R.string.home_service_error), Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same no-cache handling as the update check, so the home data is always fetched fresh.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);

        // Grids and adapters are created after the request is enqueued. This is still in time
        // because Volley delivers responses on the main thread, which stays busy until this method
        // returns, so the listener always finds the adapter and grid fields set.
        InitilizeRingtone();

        InitilizeWalllpaper();

        InitilizeAnimatedWall();

        InitilizeTheme();

        InitilizeVideo();
    }

    /////Ringtone
    private void InitilizeRingtone() {

        // The ringtone grid is taken from the inflated layout, and its adapter wraps the ringtones
        // list itself.
        gridView1 = (TwoWayGridView) parentView.findViewById(R.id.gridView1);
        resideMenu.addIgnoredView(gridView1);
        adapterRingtone = new GridViewAdapter1(parentActivity, ringtones, R.layout.grid_item_photo);
        gridView1.setOnScrollListener(this);
        gridView1.setAdapter(adapterRingtone);
        gridView1.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> twoWayAdapterView,
                                    View view, int position, long id) {
                // The item root is a RelativeLayout whose child at index 2 must be the
                // NetworkImageView from grid_item_photo; the cast fails if the layout order
                // changes.
                RelativeLayout rt = (RelativeLayout) view;
                // Records the tapped section in a shared static field before an activity is
                // started.
                Constant.currentService = Constant.SERV_RINGTONE_NUMBER;
                // The last position is the sentinel, so it opens the section's main screen instead
                // of a detail screen.
                if (position != (ringtones.size() - 1)) {
                    NetworkImageView imageView1 = (NetworkImageView) rt.getChildAt(2);

                    final Home home = ringtones.get(position);

                    startRingToneDetayActivity(home, imageView1, position, RingtoneDetailActivity.class, ringtones);
                } else {
                    startRingToneDetayActivity(null, null, 0, RingtoneMainActivity.class, ringtones);
                }
            }


        });
    }

    /**
     * Opens one of two kinds of screen. The list branch sends only the LIST extra. The detail
     * branch sends the item as JSON, its catx value, and the thumbnail when one is allowed.
     */
    private void startRingToneDetayActivity(Home home, ImageView imageview, int position, Class activityClass, List<Home> homes) {
        // Every show-all call passes a null image, so it lands here whatever the position.
        if (position == (homes.size() - 1) || imageview == null) {
            Intent i = new Intent(getActivity(), activityClass);
            i.putExtra(LIST, 1);
            getActivity().startActivity(i);
        } else {
            Intent intent = new Intent(getActivity(), activityClass);
            // No thumbnail is sent to AppsDetailActivity or when the image has not loaded yet.
            if (activityClass != AppsDetailActivity.class && imageview.getDrawable() != null) {

                try {
                    // The cast fails when the drawable is not a BitmapDrawable; the catch then
                    // lets the screen open without the bitmap extra.
                    Bitmap bitmap = ((BitmapDrawable) imageview.getDrawable()).getBitmap();
                    //create a new ByteArrayOutputStream
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    //bitmap is the Bitmap instance
                    //PNG is a lossless format, the compression factor is ignored
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, bs);
                    // Receivers read the compressed bytes under the bitmap key.
                    intent.putExtra("bitmap", bs.toByteArray());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Gson gson = new Gson();
            // The whole item is serialized with Gson under home, and catx is also sent separately
            // as descr. Here home is not null, because only a non-sentinel tap reaches this
            // branch.
            String s = gson.toJson(home);
            intent.putExtra("home", s);
            intent.putExtra("descr", home.getCatx());
            getActivity().startActivity(intent);
        }
    }

    //////Game
    private void InitilizeGame() {
        // Games follow the ringtone pattern, but items open AppsDetailActivity, so no thumbnail
        // bytes are sent, and the sentinel opens GameMainActivity.
        resideMenu.addIgnoredView(gridView2);

        adapterGame = new GridViewAdapter1(parentActivity, games, R.layout.grid_item_photo);
        gridView2.setOnScrollListener(this);
        gridView2.setAdapter(adapterGame);
        gridView2.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> twoWayAdapterView,
                                    View view, int position, long id) {
                RelativeLayout rt = (RelativeLayout) view;
                Constant.currentService = Constant.SERV_GAME_NUM;
                if (position != (games.size() - 1)) {
                    NetworkImageView imageView1 = (NetworkImageView) rt.getChildAt(2);

                    final Home home = games.get(position);

                    startRingToneDetayActivity(home, imageView1, position, AppsDetailActivity.class, games);
                } else {
                    startRingToneDetayActivity(null, null, 0, GameMainActivity.class, games);
                }
            }
        });

    }

    /////App
    private void InitilizeApp() {
        // Apps use AppsDetailActivity for items and GameMainActivity for the sentinel, with the
        // service number set to SERV_APPS_NUM.
        resideMenu.addIgnoredView(gridView3);

        adapterApp = new GridViewAdapter1(parentActivity, apps, R.layout.grid_item_photo);
        gridView3.setOnScrollListener(this);
        gridView3.setAdapter(adapterApp);
        gridView3.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> twoWayAdapterView,
                                    View view, int position, long id) {
                RelativeLayout rt = (RelativeLayout) view;

                Constant.currentService = Constant.SERV_APPS_NUM;
                if (position != (apps.size() - 1)) {
                    NetworkImageView imageView1 = (NetworkImageView) rt.getChildAt(2);

                    final Home home = apps.get(position);

                    startRingToneDetayActivity(home, imageView1, position, AppsDetailActivity.class, apps);
                } else {
                    startRingToneDetayActivity(null, null, 0, GameMainActivity.class, apps);
                }
            }
        });
    }

    /**
     * Wallpaper items open WallpaperDetailActivity with thumbnail bytes, and the sentinel opens
     * WallpaperMainActivity.
     */
    private void InitilizeWalllpaper() {

        gridView4 = (TwoWayGridView) parentView.findViewById(R.id.gridView4);
        resideMenu.addIgnoredView(gridView4);

        adapterWalpaper = new GridViewAdapter1(parentActivity, wallpapers, R.layout.grid_item_photo);
        gridView4.setOnScrollListener(this);
        gridView4.setAdapter(adapterWalpaper);
        gridView4.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> twoWayAdapterView,
                                    View view, int position, long id) {
                RelativeLayout rt = (RelativeLayout) view;

                Constant.currentService = Constant.SERV_WALLPAPERS_NUM;
                if (position != (wallpapers.size() - 1)) {
                    NetworkImageView imageView1 = (NetworkImageView) rt.getChildAt(2);

                    final Home home = wallpapers.get(position);

                    startRingToneDetayActivity(home, imageView1, position, WallpaperDetailActivity.class, wallpapers);
                } else {
                    startRingToneDetayActivity(null, null, 0, WallpaperMainActivity.class, wallpapers);
                }
            }
        });
    }

    /**
     * Live wallpapers open AppsDetailActivity, so they carry no thumbnail, and the sentinel opens
     * GameMainActivity.
     */
    private void InitilizeLiveWall() {
        resideMenu.addIgnoredView(gridView5);

        adapterLiveWallpaper = new GridViewAdapter1(parentActivity, liveWallpapers, R.layout.grid_item_photo);
        gridView5.setOnScrollListener(this);
        gridView5.setAdapter(adapterLiveWallpaper);
        gridView5.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> twoWayAdapterView,
                                    View view, int position, long id) {
                RelativeLayout rt = (RelativeLayout) view;

                Constant.currentService = Constant.SERV_LIVE_WALL_NUM;

                if (position != (liveWallpapers.size() - 1)) {
                    NetworkImageView imageView1 = (NetworkImageView) rt.getChildAt(2);

                    final Home home = liveWallpapers.get(position);

                    startRingToneDetayActivity(home, imageView1, position, AppsDetailActivity.class, liveWallpapers);
                } else {
                    startRingToneDetayActivity(null, null, 0, GameMainActivity.class, liveWallpapers);
                }
            }
        });
    }

    /**
     * Animated wallpapers reuse WallpaperDetailActivity for items, and the sentinel opens
     * GameMainActivity.
     */
    private void InitilizeAnimatedWall() {
        gridView6 = (TwoWayGridView) parentView.findViewById(R.id.gridView6);
        resideMenu.addIgnoredView(gridView6);

        adapterAnimatedWallpaper = new GridViewAdapter1(parentActivity, animatedWallpapers, R.layout.grid_item_photo);
        gridView6.setOnScrollListener(this);
        gridView6.setAdapter(adapterAnimatedWallpaper);
        gridView6.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> twoWayAdapterView,
                                    View view, int position, long id) {
                RelativeLayout rt = (RelativeLayout) view;

                Constant.currentService = Constant.SERV_ANM_WALL_NUM;

                if (position != (animatedWallpapers.size() - 1)) {
                    NetworkImageView imageView1 = (NetworkImageView) rt.getChildAt(2);

                    final Home home = animatedWallpapers.get(position);

                    startRingToneDetayActivity(home, imageView1, position, WallpaperDetailActivity.class, animatedWallpapers);
                } else {
                    startRingToneDetayActivity(null, null, 0, GameMainActivity.class, animatedWallpapers);
                }
            }
        });
    }

    /**
     * Theme items open AppsDetailActivity without a thumbnail, and the sentinel opens
     * GameMainActivity.
     */
    private void InitilizeTheme() {
        gridView7= (TwoWayGridView) parentView.findViewById(R.id.gridView7);
        resideMenu.addIgnoredView(gridView7);

        adapterTheme = new GridViewAdapter1(parentActivity, themes, R.layout.grid_item_photo);
        gridView7.setOnScrollListener(this);
        gridView7.setAdapter(adapterTheme);
        gridView7.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> twoWayAdapterView,
                                    View view, int position, long id) {
                RelativeLayout rt = (RelativeLayout) view;
                Constant.currentService = Constant.SERV_THEME_NUM;
                if (position != (themes.size() - 1)) {
                    NetworkImageView imageView1 = (NetworkImageView) rt.getChildAt(2);

                    final Home home = themes.get(position);

                    startRingToneDetayActivity(home, imageView1, position, AppsDetailActivity.class, themes);
                } else {
                    startRingToneDetayActivity(null, null, 0, GameMainActivity.class, themes);
                }
            }
        });
    }

    /**
     * Video items open RingtoneDetailActivity with the thumbnail bytes, and the sentinel opens
     * GameMainActivity.
     */
    private void InitilizeVideo(){
        gridView8 = (TwoWayGridView) parentView.findViewById(R.id.gridView8);
        resideMenu.addIgnoredView(gridView8);

        adapterVideo = new GridViewAdapter1(parentActivity, videos, R.layout.grid_item_photo);
        gridView8.setOnScrollListener(this);
        gridView8.setAdapter(adapterVideo);
        gridView8.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> twoWayAdapterView,
                                    View view, int position, long id) {
                RelativeLayout rt = (RelativeLayout) view;
                Constant.currentService = Constant.SERV_VIDEO_NUM;
                if (position != (videos.size() - 1)) {
                    NetworkImageView imageView1 = (NetworkImageView) rt.getChildAt(2);

                    final Home home = videos.get(position);

                    startRingToneDetayActivity(home, imageView1, position, RingtoneDetailActivity.class, videos);
                } else {
                    startRingToneDetayActivity(null, null, 0, GameMainActivity.class, videos);
                }
            }
        });
    }

    /**
     * Footer links pass a page key to Utils.startBrowserActivity. Show-all buttons set the section
     * number and then take the list branch through a null image.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact:
                utils.startBrowserActivity("contact");
                break;
            case R.id.showall1:
                Constant.currentService = Constant.SERV_RINGTONE_NUMBER;
                startRingToneDetayActivity(null, null, 0, RingtoneMainActivity.class, ringtones);
                break;
            case R.id.showall4:
                Constant.currentService = Constant.SERV_WALLPAPERS_NUM;
                startRingToneDetayActivity(null, null, 0, WallpaperMainActivity.class, wallpapers);
                break;
            // Three show-all buttons open GameMainActivity here, and in these calls only the value
            // stored in Constant.currentService tells them apart.
            case R.id.showall6:
                Constant.currentService = Constant.SERV_ANM_WALL_NUM;
                startRingToneDetayActivity(null, null, 0, GameMainActivity.class, animatedWallpapers);
                break;
            case R.id.showall7:
                Constant.currentService = Constant.SERV_THEME_NUM;
                startRingToneDetayActivity(null, null, 0, GameMainActivity.class, themes);
                break;
            case R.id.showall8:
                Constant.currentService = Constant.SERV_VIDEO_NUM;
                startRingToneDetayActivity(null, null, 0, GameMainActivity.class, videos);
                break;
            case R.id.help:
                utils.startBrowserActivity("help");
                break;
            case R.id.terms:
                utils.startBrowserActivity("terms");
                break;
            case R.id.privacy:
                utils.startBrowserActivity("privacy");
                break;
            case R.id.dmca:
                utils.startBrowserActivity("dmca");
                break;
        }
    }

    /**
     * By this point the fragment view is part of the activity's hierarchy, so these ids are found
     * through the activity. Each id must exist, or setOnClickListener fails on null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((Button) getActivity().findViewById(R.id.showall1)).setOnClickListener(this);
        ((Button) getActivity().findViewById(R.id.showall4)).setOnClickListener(this);
        ((Button) getActivity().findViewById(R.id.showall7)).setOnClickListener(this);
        ((Button) getActivity().findViewById(R.id.showall6)).setOnClickListener(this);
        ((Button) getActivity().findViewById(R.id.showall8)).setOnClickListener(this);
        ((TextView) getActivity().findViewById(R.id.help)).setOnClickListener(this);
        ((TextView) getActivity().findViewById(R.id.contact)).setOnClickListener(this);
        ((TextView) getActivity().findViewById(R.id.terms)).setOnClickListener(this);
        ((TextView) getActivity().findViewById(R.id.privacy)).setOnClickListener(this);
        ((TextView) getActivity().findViewById(R.id.dmca)).setOnClickListener(this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    ////////scrolling list//

    @Override
    public void onScrollStateChanged(TwoWayAbsListView twoWayAdapterView, int scrollState) {

        switch (twoWayAdapterView.getId()) {
        }

    }

    @Override
    public void onScroll(TwoWayAbsListView twoWayAdapterView, int i, int i2, int i3) {
        twoWayAdapterView.getId();
    }

    private void openMenue(TwoWayAbsListView gridView, int scrollState) {
        // 2 = fling
        boolean check = (gridView.getFirstVisiblePosition() == 0 && scrollState == 2);
        // The side menu opens only when the grid's first visible item is position 0 and the grid
        // is flinging; any other state leaves the menu alone.
        if (check) {
            resideMenu.openMenu();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setMiddleBackround(TwoWayAbsListView gridView, RelativeLayout relativeLayout) {
        // View.setBackground needs API 16, so older devices keep their background unchanged.
        if (Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT) {
            // The middle visible position selects which entry of homeImageItems supplies the
            // background image.
            int middle = getMidle(gridView.getFirstVisiblePosition(), gridView.getLastVisiblePosition());
            HomeImages h = homeImageItems.get(middle);
            Drawable blurDrawable = getBackround(h.getImage());
            // A missing image yields a null drawable, and then the background is not replaced.
            if (blurDrawable != null) {
                relativeLayout.setBackground(getBackround(h.getImage()));
            }
        }
    }

    /**
     * Example: first 3 and last 8 give (8 - 3) / 2 = 2, so the result is 5. Integer division
     * rounds toward first, so first 3 and last 4 give 3.
     */
    private int getMidle(int first, int last) {
        int middle = (last - first) / 2;
        return middle + first;
    }

    /**
     * A null blur result is passed on as a null drawable, which the caller treats as no
     * background.
     */
    private Drawable getBackround(Bitmap bitmap) {
        Bitmap bit = getBlurBitmap(bitmap);
        Drawable drawable = bit != null ? new BitmapDrawable(getResources(), bit) : null;
        return drawable;
    }

    private Bitmap getBlurBitmap(Bitmap bitmap) {
        Bitmap outputBitmap = null;

        // A null input returns null before any RenderScript work starts.
        if (bitmap == null) {
            return outputBitmap;
        }

        Bitmap inputBitmap = bitmap;
        outputBitmap = Bitmap.createBitmap(inputBitmap);


        // Initialize RenderScript and the script to be used
        RenderScript renderScript = RenderScript.create(parentActivity);
        final Allocation tmpIn = Allocation.createFromBitmap(renderScript, inputBitmap);
        final Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);
        // U8_4 means four unsigned bytes per pixel, the layout of an ARGB_8888 bitmap.
        final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));


        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        // The blur runs over every output cell, and copyTo then writes the result back into
        // outputBitmap.
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);


        return outputBitmap;
    }

    /**
     * Dialog modes depend on status. Status 2 hides cancel. Status 3 hides cancel, replaces the
     * text and stores the model for the migration check. Any other positive status lets cancel
     * close the dialog.
     */
    protected void showCustomDialog(final UpdateApkModel apkModel) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_dialog_update_apk);

        Button btnCancel = (Button) dialog.findViewById(R.id.btncancel);
        if (apkModel.getStatus() == 2) {
            btnCancel.setVisibility(View.GONE);
        } else if (apkModel.getStatus() == 3) {
            btnCancel.setVisibility(View.GONE);
            TextView tvDialog_Text = (TextView) dialog.findViewById(R.id.dialog_text);
            tvDialog_Text.setText("You have to migrate to new Tonebox app. \nUninstall this version after you downloaded and installed new one..");
            SharedPreference.storeApkUpdate(apkModel, getContext(), Constant.UPDATE_APK_PREFERENCE);
        } else {

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }
        Button btnUpdate = (Button) dialog.findViewById(R.id.update);
        // Update starts the download or the permission request and then closes the dialog,
        // whatever the permission outcome.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateApk(apkModel);
                dialog.cancel();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#7F000000")));
        dialog.show();
        // Turning cancelable off after show means Back cannot dismiss the dialog. With status 2 or
        // 3, only the update button closes it.
        dialog.setCancelable(false);
    }

    private void updateApk(UpdateApkModel apkModel) {
        // From Android M, writing to external storage needs a runtime grant, so the download is
        // routed through getPermissions.
        try { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Constant.PERMITTION_WRIDE, apkModel);
        } else {
            // On older versions the download starts at once into update/flag, with success and
            // error notification flags set to -1.
            UpdateService.Builder.create(apkModel.getDosya()).setStoreDir("update/flag")
                    .setDownloadSuccessNotificationFlag(-1)
                    .setDownloadErrorNotificationFlag(-1)
                    .setIcoSmallResId(R.mipmap.appicon).build(getContext());

            // The migration check is repeated right after the download starts.
            removeOldApk();
            }

        } catch (Exception e) {
            // Any failure while starting the update is only logged.
            e.printStackTrace();
        }
    }

    private void getPermissions(String permittion, int requestCode, UpdateApkModel apkModel) {
        if (ContextCompat.checkSelfPermission(getContext(), permittion) != PackageManager.PERMISSION_GRANTED) {
            // When permission is missing, the request goes to the activity with this request code
            // and no download starts here; it only proceeds after a grant arrives through the
            // activity's permission result.
            ActivityCompat.requestPermissions(getActivity(), new String[]{permittion}, requestCode);
        } else {
            // With the permission already granted, only the write request code starts the same
            // download as the pre-M branch.
            if (requestCode == Constant.PERMITTION_WRIDE) {
                UpdateService.Builder.create(apkModel.getDosya()).setStoreDir("update/flag")
                        .setDownloadSuccessNotificationFlag(-1)
                        .setDownloadErrorNotificationFlag(-1)
                        .setIcoSmallResId(R.mipmap.appicon).build(getContext());
            }
        }
    }

    private boolean removeOldApk() {
        UpdateApkModel apkModel = SharedPreference.getApkUpdate(getContext(), Constant.UPDATE_APK_PREFERENCE);
        String PACKAGE_NAME = getActivity().getApplicationContext().getPackageName();
        // Acts only when a stored model names a non-blank package that differs from this one, for
        // example after a status-3 migration.
        if (apkModel != null && StringUtils.isNotBlank(apkModel.getNewPackage()) && !PACKAGE_NAME.equals(apkModel.getNewPackage())) {
            PackageManager pm = getContext().getPackageManager();
            if (isPackageInstalled(apkModel.getNewPackage(), pm)) {

                // ACTION_DELETE with a package URI for this app opens the system uninstall prompt
                // for the current package.
                Uri packageURI = Uri.parse("package:" + PACKAGE_NAME);
                Intent intent = new Intent(Intent.ACTION_DELETE,packageURI);
                intent.putExtra(Intent.EXTRA_TEXT, "Please uninstall old version tonebox");
                try {
                    startActivity(intent);
                    // The stored model is cleared only after the uninstall screen launched, so a
                    // failed launch leaves it to be retried on the next check.
                    SharedPreference.removeUpdateApk(getContext());
                }
                catch (Exception e)
                {
                    Log.d("Sil", "Hata Verdi");
                }
            }
        }
        // Returns true on every path, so the result carries no information.
        return true;
    }

    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        boolean result = true;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which turns the result to false.
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }
}
