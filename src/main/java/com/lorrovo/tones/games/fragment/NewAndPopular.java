/*
 * Shows an endlessly scrolling grid of catalogue items for the service in Constant.currentService,
 * narrowed to the category chosen in Catagori when Constant.isthereCatagorie is set. getUrl builds
 * a base address ending in a page parameter. fillGridView appends the page number and queues a
 * Volley request, whose reply is parsed into Home items, appended to newAndPopulars, shown through
 * the adapter, and then page advances. The scroll listener asks for the next page as the user
 * nears the end, guarded by loadingMore, flag and Constant.PAGE_NUMBER. Tapping an item opens a
 * detail activity chosen by service.
 */
package com.lorrovo.tones.games.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrovo.tones.R;
import com.lorrovo.tones.apps.AppsDetailActivity;
import com.lorrovo.tones.games.activities.GameMainActivity;
import com.lorrovo.tones.games.adapter.UnvGridAdapterGame;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.model.HomeServices;
import com.lorrovo.tones.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.tones.service.AppController;
import com.lorrovo.tones.service.RingtonesService;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.utils.ControlClass;
import com.lorrovo.tones.wallpapers.activities.WallpaperDetailActivity;
import com.lorrovo.tones.wallpapers.adapters.UnvGridAdapterWallpaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAndPopular extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Backs whichever adapter is attached and is only appended to, so earlier pages stay in place
     * and grid positions index it directly.
     */
    private List<Home> newAndPopulars;
    private GridView gridRingtones;
    /**
     * Used for every service except animated wallpapers, which use adapterWallpaper; only the
     * adapter for the current service is created.
     */
    private UnvGridAdapterGame adapterRingtones;
    private UnvGridAdapterWallpaper adapterWallpaper;
    GameMainActivity parentActivity;
    private RelativeLayout parentView;
    int imageWith;
    int withImageCount = 0;
    /**
     * Paging is controlled by three fields. loadingMore turns false once a page comes back empty.
     * flag stays false while a request is in flight. page is the next page number to request.
     * All three start again when the view is made again.
     */
    boolean loadingMore = true;
    RingtonesService ringtonesService;
    private int page = 1;
    private int countPageFlag = 40;
    private String url;
    int imageCount = 1;
    boolean flag = true;
    ControlClass controlClass;
    /**
     * Prefix for the position and size extras handed to the detail activities.
     */
    private String PACKAGE = "IDENTIFY";

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The base address ending in the page parameter, kept unchanged so url can be rebuilt from it
     * before each later page.
     */
    private String inChangebleUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ringtonesService = new RingtonesService();
        newAndPopulars = new ArrayList<Home>();
        // Reset together with the new list, so a recreated view starts paging again from page 1
        // instead of continuing the old view's count.
        page = 1;
        loadingMore = true;
        flag = true;
        parentView = (RelativeLayout) inflater.inflate(R.layout.fragment_ringtone, container, false);
        parentActivity = (GameMainActivity) getActivity();
        url = getUrl();
        inChangebleUrl=url;
        refresh();
        // Runs before the grid is looked up; fillGridView touches gridRingtones only when page is
        // 2 or more, which never holds on this first call.
        fillGridView();
        InitilizeCatagoria();
        return parentView;
    }

    private void refresh() {
        controlClass = new ControlClass();
        swipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void fillGridView() {
        // url must hold the base address here: with page 3 it becomes "...&page=3". After page 1
        // has loaded, url is "...&page=1", so without the reset done by the scroll listener and
        // onRefresh the next call would build "...&page=12".
        url = url + page;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!isAdded()) { return; }
                try {
                    if (response != null) {
                        HomeServices servicess = ringtonesService.getRingtone(response);
                        List<Home> ringtones = servicess.getRingtones();
                        if (ringtones.size() > 0) {
                            for (Home ringtone : ringtones) {
                                newAndPopulars.add(ringtone);
                            }
                            // Mirrors the adapter choice in InitilizeCatagoria, so the adapter
                            // notified is the one attached to the grid.
                            if(Constant.currentService==Constant.SERV_ANM_WALL_NUM) {
                                adapterWallpaper.notifyDataSetChanged();
                            }
                            else {
                                adapterRingtones.notifyDataSetChanged();
                            }
                            gridRingtones.setVisibility(View.VISIBLE);
                            // page advances only after a non-empty page is stored, so an empty or
                            // failed request never skips a page number.
                            page = page + 1;
                            flag = true;
                        } else {
                            loadingMore = false;
                        }
                    } else {
                        // A null reply is treated like an empty page.
                        loadingMore = false;
                    }

                    swipeRefreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    swipeRefreshLayout.setRefreshing(false);
                    e.printStackTrace();
                    Toast.makeText(getActivity(),getString(R.string.msg_unknown_error),Toast.LENGTH_LONG).show();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) { return; }
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(),getString(R.string.home_service_error),Toast.LENGTH_LONG).show();
                // After an error the next scroll asks the failed page again. A pull-to-refresh
                // retries only when the list is still empty.
                flag = true;

            }
        });

        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
        // From the second page on, the grid is made visible as soon as the request is queued, not
        // when the reply arrives.
        if (page >= 2) {
            gridRingtones.setVisibility(View.VISIBLE);
        }
    }

    public void playRingtone() {
        Log.d("new PopulR", "DENEME");
    }

    private void InitilizeCatagoria() {
        int cardWidth = 100;
        // Video cards are 125 dp wide, all others 100 dp; imageWith keeps this width for the
        // adapters and the detail extras.
        if (Constant.currentService == Constant.SERV_VIDEO_NUM) {
            cardWidth = 125;
        }
        gridRingtones = (GridView) parentView.findViewById(R.id.gridCatagorias);
        imageWith = cardWidth;
        int iDisplayWidth = getResources().getDisplayMetrics().widthPixels;
        int columnWidth = imageWith;
        iDisplayWidth = pxToDp(iDisplayWidth);
        // Columns that fit the screen width in dp, with 5dp spacing between them
        imageCount = (iDisplayWidth - 15) / cardWidth;
        int space = imageCount * 5;
        iDisplayWidth = iDisplayWidth - space;
        // Example on a 360 dp screen: 100 dp cards give (360-15)/100 = 3, and taking 15 dp of
        // spacing leaves 345, so 345/100 = 3 columns of 115. 125 dp video cards give 345/125 = 2,
        // and taking 10 dp leaves 350, so 2 columns of 175.
        imageCount = iDisplayWidth / cardWidth;
        columnWidth = iDisplayWidth / imageCount;
        gridRingtones.setNumColumns(imageCount);
        gridRingtones.setColumnWidth(columnWidth);
        gridRingtones.setHorizontalSpacing(5);
        gridRingtones.setVerticalSpacing(5);

        // Games and apps share one layout. Video, animated wallpapers and the remaining services
        // each get their own, and only animated wallpapers use the wallpaper adapter.
        if (Constant.currentService == Constant.SERV_GAME_NUM || Constant.currentService == Constant.SERV_APPS_NUM) {

            adapterRingtones = new UnvGridAdapterGame(parentActivity,
                    newAndPopulars, R.layout.grid_games_item, imageWith);
        } else {
                  if (Constant.currentService==Constant.SERV_VIDEO_NUM){
                     adapterRingtones = new UnvGridAdapterGame(parentActivity,
                       newAndPopulars, R.layout.grid_universal_video_item, imageWith);}
                  else if(Constant.currentService==Constant.SERV_ANM_WALL_NUM) {
                      adapterWallpaper = new UnvGridAdapterWallpaper(parentActivity,
                              newAndPopulars, R.layout.grid_wallpaper_item, imageWith);

                  }
                  else {
                      adapterRingtones = new UnvGridAdapterGame(parentActivity,
                              newAndPopulars, R.layout.grid_theme_item, imageWith);
                  }

        }

        if(Constant.currentService==Constant.SERV_ANM_WALL_NUM) {
            gridRingtones.setAdapter(adapterWallpaper);
        }
        else {
            gridRingtones.setAdapter(adapterRingtones);

        }


        gridRingtones.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Class detailClass;
                // Animated wallpapers open the wallpaper detail, video opens the ringtone detail,
                // and every other service opens the apps detail.
                if (Constant.currentService == Constant.SERV_ANM_WALL_NUM) {
                    detailClass = WallpaperDetailActivity.class;
                } else if (Constant.currentService == Constant.SERV_VIDEO_NUM) {
                    detailClass = RingtoneDetailActivity.class;
                } else {
                    detailClass = AppsDetailActivity.class;

                }
                startRingToneDetayActivity(newAndPopulars.get(position), detailClass);


            }
        });
        gridRingtones.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example with 3 columns and 40 items loaded: the threshold is 40 - 3*5 = 25, so a
                // first visible item of 15 with 12 visible gives 27 and starts the next page. The
                // check of at least 5 items keeps an empty grid from starting a load, and page <
                // Constant.PAGE_NUMBER caps how many pages are asked for.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // Load the next page when the last rows come into view
                if ((lastInScreen >= totalItemCount - (imageCount * 5)) && loadingMore && page < Constant.PAGE_NUMBER && flag && totalItemCount>=5) {
                    // Cleared before the request so the repeated onScroll calls during one fling
                    // do not queue the same page again; a non-empty reply or an error sets it
                    // back.
                    flag = false;
                    // Restores the base address so fillGridView appends only the new page number.
                    url=inChangebleUrl;
                    fillGridView();
                }
            }
        });

    }

    private int getImageWith() {
        int iDisplayWidth = getResources().getDisplayMetrics().widthPixels;
        iDisplayWidth = pxToDp(iDisplayWidth);
        int count = iDisplayWidth / 100 + 15;
        int space = count * 100;
        iDisplayWidth = iDisplayWidth - space;
        int rest = iDisplayWidth / count;
        return 100;
    }

    private int getTotalGridHaight() {
        int totalheightCount = 50 / this.imageCount;
        int totalheight = totalheightCount * (imageWith + 120);
        return totalheight;
    }

    private int getForRow(int i) {
        int pencereWidth = 100;
        pencereWidth = imageWith + pencereWidth;
        int toplamYuksekligi = i * pencereWidth;
        return toplamYuksekligi;
    }

    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int dp = (int) (px / displayMetrics.density);
        return dp;
    }

    /**
     * Inverse of pxToDp, also truncated: 115 dp at density 2.75 gives 316 px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

    /**
     * Sends the title and catx as the description, plus position and size extras under PACKAGE
     * keys. screenLocation is a new array, so left and top go out as 0, and width and height are
     * both imageWith.
     */
    private void startRingToneDetayActivity(Home ringtone, Class detailClass) {
        Bundle extras = new Bundle();
        extras.putString("title", ringtone.getTitle());
        extras.putInt("img", R.drawable.ph_1);
        extras.putString("descr", ringtone.getCatx());
        int[] screenLocation = new int[2];
        extras.putInt(PACKAGE + ".left", screenLocation[0]);
        extras.putInt(PACKAGE + ".top", screenLocation[1]);
        extras.putInt(PACKAGE + ".width", imageWith);
        extras.putInt(PACKAGE + ".height", imageWith);
        Intent intent = new Intent(parentActivity, detailClass);
        intent.putExtras(extras);
        // These putExtra calls reuse keys already copied from extras and replace them, so "img"
        // arrives as 0 rather than the drawable id.
        intent.putExtra("title", ringtone.getTitle());
        intent.putExtra("img", 0);
        intent.putExtra("descr", ringtone.getCatx());
        parentActivity.startActivity(intent);
    }


    @Override
    public void onRefresh() {
        // No connection shows a dialog and stops the spinner. An empty list fetches again from the
        // base address; page is still 1 then, because it only advances once items are stored.
        // Otherwise the spinner just stops.
        if (!controlClass.isConnectingToInternet(getContext())) {
            controlClass.showAlertDialog(getContext(), "No Internet Access",
                    "Please Connect internet, try again", false);
            swipeRefreshLayout.setRefreshing(false);
        } else if (newAndPopulars.size() == 0) {
            url = inChangebleUrl;
            fillGridView();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Adds a category filter when one was chosen in Catagori, then an srv code mapped from the
     * service: game 1, apps 2, live wallpaper 3, theme 4, animated wallpaper 7, video 8. Any other
     * service gets no srv parameter. The trailing page parameter is left empty for fillGridView to
     * complete.
     */
    private String getUrl() {
        String url = "";
        if (Constant.isthereCatagorie) {
            url = "http://media-catalog.example/api4/?st=1&cat=" + Constant.catagori + "";
        } else {
            url = "http://media-catalog.example/api4/?st=1";
        }
        if (Constant.currentService == Constant.SERV_GAME_NUM) {
            url += "&srv=1";
        } else if (Constant.currentService == Constant.SERV_APPS_NUM) {
            url += "&srv=2";
        } else if (Constant.currentService == Constant.SERV_THEME_NUM) {
            url += "&srv=4";
        } else if (Constant.currentService == Constant.SERV_LIVE_WALL_NUM) {
            url += "&srv=3";
        } else if (Constant.currentService == Constant.SERV_ANM_WALL_NUM) {
            url += "&srv=7";
        } else if (Constant.currentService == Constant.SERV_VIDEO_NUM) {
            url += "&srv=8";
        }
        return url + "&page=";
    }
}
