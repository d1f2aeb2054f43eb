/*
 * Shows one paged grid of trending items for the current service, loaded as JSON pages over Volley
 * into a list the adapter displays. onCreateView resets paging state, builds a base URL ending in
 * "&page=" and queues page 1. It then sets up the grid and its scroll listener, which asks for
 * further pages near the end of the list. Each load appends page to url, so url is reset to
 * inChangebleUrl before every later call. loadingMore and flag gate scroll loading, and pull to
 * refresh refetches only when the list is empty.
 */
package com.lorrovo.tones.games.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrovo.tones.R;
import com.lorrovo.tones.games.activities.GameMainActivity;
import com.lorrovo.tones.games.adapter.UnvGridAdapterGame;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.model.HomeServices;
import com.lorrovo.tones.service.AppController;
import com.lorrovo.tones.service.RingtonesService;
import com.lorrovo.tones.service.UrlConst;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.utils.ControlClass;
import com.lorrovo.tones.wallpapers.adapters.UnvGridAdapterWallpaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Trending extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Cleared on a null or empty response, which stops further scroll-triggered loading until the
     * view is made again.
     */
    boolean loadingMore = true;
    /**
     * Next page number to request; advances only after a non-empty response.
     */
    private int page   = 1;
    /**
     * Prevents overlapping page requests; cleared before each scroll-triggered load and set again
     * after a non-empty response or an error.
     */
    boolean flag = true;

    private GridView gridRingtones;
    private UnvGridAdapterGame adapterRingtones;
    private UnvGridAdapterWallpaper adapterWallpaper;
    /**
     * Backing list handed to the adapter; each response appends to it in arrival order.
     */
    private List<Home> items;

    ControlClass controlClass;
    GameMainActivity parentActivity;
    /**
     * Full request address including the page number; inChangebleUrl holds the base it is rebuilt
     * from.
     */
    private String url;
    private String inChangebleUrl;
    RingtonesService ringtonesService;
    private RelativeLayout parentView;

    private SwipeRefreshLayout swipeRefreshLayout;
    int imageWith;
    /**
     * Column count set by InitilizeCatagoria; the scroll listener uses it to measure five rows of
     * items.
     */
    int imageCount = 1;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        ringtonesService = new RingtonesService();
        items = new ArrayList<Home>();
        // A view made again starts its new list from the first page
        page = 1;
        loadingMore = true;
        flag = true;
        parentView = (RelativeLayout) inflater.inflate(R.layout.fragment_ringtone, container, false);
        parentActivity = (GameMainActivity)getActivity();
        // getUrl also writes inChangebleUrl, but this assignment replaces that with the full
        // returned URL, srv and "&page=" included.
        inChangebleUrl=url=getUrl();
        refresh();
        // The request is queued before InitilizeCatagoria creates the grid and adapters. Volley
        // delivers the reply on the main thread, so it runs only after onCreateView returns and
        // they exist. With page at 1, the page >= 2 branch below does not touch the grid.
        fillGridView();
        InitilizeCatagoria();
        return parentView;
    }

    private void refresh(){
        controlClass = new ControlClass();
        swipeRefreshLayout=(SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Appends page to url and queues a GET for it. Example: base ending in "&page=" with page 2
     * requests "...&page=2". Callers reset url first, or the next call would send "&page=23".
     */
    private void fillGridView() {
        url=url+page;
        // Request a JSON response from the provided URL.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A late reply after detaching would fail in getString and the view calls, so it
                // is dropped.
                if (!isAdded()) { return; }
                try {
                    if (response!=null) {
                        HomeServices homeServices = ringtonesService.getRingtone(response);

                        List<Home> ringtones = homeServices.getRingtones();

                        // An empty page ends the list: loadingMore goes false and page is not
                        // advanced.
                        if (ringtones.size()>0) {
                            for (Home ringtone : ringtones) {
                                items.add(ringtone);
                            }
                            // Only one of the two adapters is built, chosen by the same check in
                            // InitilizeCatagoria.
                            if (Constant.currentService==Constant.SERV_ANM_WALL_NUM) {
                                adapterWallpaper.notifyDataSetChanged();
                            }else {
                                adapterRingtones.notifyDataSetChanged();
                            }
                            gridRingtones.setVisibility(View.VISIBLE);
                            page++;
                            flag = true;
                        }else{
                            loadingMore = false;
                        }

                    } else {
                        loadingMore = false;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    swipeRefreshLayout.setRefreshing(false);
                    e.printStackTrace();
                    Toast.makeText(Trending.this.getActivity(), getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) { return; }
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(Trending.this.getActivity(), getString(R.string.home_service_error), Toast.LENGTH_LONG).show();
                // The page that failed is asked again on the next scroll
                flag = true;
            }
        });

        // Evicting any cached copy and turning caching off makes every page come from the network.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);

        // Add the request to the RequestQueue.


        AppController.getInstance().addToRequestQueue(jsonObjReq);
        if(page >= 2)
            gridRingtones.setVisibility(View.VISIBLE);
    }




    /*
    * initialize catagoria
    * */


    private void InitilizeCatagoria() {
        // Example: 1440 px at density 3.5 gives dpw 411; (411 - 15) / 100 = 3, space 15, remainder
        // 396, imageCount 3, columnWidth 132.
        int imageWidth = 100;
        if (Constant.currentService==Constant.SERV_VIDEO_NUM) {
            imageWidth = 125;
        }
        gridRingtones = (GridView) parentView.findViewById(R.id.gridCatagorias);

        imageWith = imageWidth;
        int screenwidth = getResources().getDisplayMetrics().widthPixels;
        int dpw = pxToDp(screenwidth);
        imageCount = (dpw - 15) / imageWidth;
        int space = imageCount * 5;
        int remainder = dpw - space;
        imageCount = remainder / imageWidth;
        int columnWidth = remainder / imageCount;
        gridRingtones.setNumColumns(imageCount);
        gridRingtones.setColumnWidth(columnWidth);
        gridRingtones.setHorizontalSpacing(5);
        gridRingtones.setVerticalSpacing(5);

        // Games and apps share one item layout, video has its own, animated wallpapers alone get
        // UnvGridAdapterWallpaper, and all other services use the theme layout.
        if (Constant.currentService==Constant.SERV_GAME_NUM||Constant.currentService==Constant.SERV_APPS_NUM) {
            adapterRingtones = new UnvGridAdapterGame(parentActivity, items, R.layout.grid_games_item, imageWith);
        }else if (Constant.currentService==Constant.SERV_VIDEO_NUM){
            adapterRingtones = new UnvGridAdapterGame(parentActivity, items, R.layout.grid_universal_video_item, imageWith);
        }else if (Constant.currentService==Constant.SERV_ANM_WALL_NUM){
            adapterWallpaper = new UnvGridAdapterWallpaper(parentActivity, items, R.layout.grid_wallpaper_item, imageWith);
        } else {
            adapterRingtones = new UnvGridAdapterGame(parentActivity, items, R.layout.grid_theme_item, imageWith);
        }
        if (Constant.currentService==Constant.SERV_ANM_WALL_NUM){
            gridRingtones.setAdapter(adapterWallpaper);
        } else {
            gridRingtones.setAdapter(adapterRingtones);
        }



        gridRingtones.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Loads more within five rows of the end; e.g. 3 columns give fiveRows 15, so with
                // 30 items a last visible position of 15 or more triggers.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                int fiveRows = imageCount * 5;
                if ((lastInScreen >= (totalItemCount - fiveRows)) && loadingMore == true) {
                    // Page is capped by Constant.PAGE_NUMBER and needs at least 5 items. flag is
                    // cleared first so repeated onScroll calls issue one request, and url goes
                    // back to the base before the page is appended.
                    if (page < Constant.PAGE_NUMBER&&flag==true&&totalItemCount>=5) {
                        flag=false;
                        url=inChangebleUrl;
                        fillGridView();
                    }
                }
            }
        });

    }



    /**
     * dynamic grid size
     */

    private int getImageWith() {
        // Returns 100 for any screen; the values computed before the return do not reach the
        // result.
        int screenwidth = getResources().getDisplayMetrics().widthPixels;
        int dpw = pxToDp(screenwidth);
        int imageCount = (dpw / 100) + 15;
        int space = imageCount * 100;
        int remainder = dpw - space;
        int columnWidth = remainder / imageCount;
        return 100;
    }

    /**
     * Uses the system display density and truncates, e.g. 720 px at density 2.0 gives 360.
     */
    public static int pxToDp(int px)
    {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

        int dp = (int) (px / displayMetrics.density);
        return dp;
    }

    @Override
    public void onRefresh() {
        // Without a connection only an alert is shown; with one, a fetch happens only if no items
        // are loaded, otherwise the indicator is stopped.
        if(!controlClass.isConnectingToInternet(getContext()))
        {
            controlClass.showAlertDialog(getContext(),"No Internet Access","Please Connect internet, try again",false);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            if (items.size()==0){
                url=inChangebleUrl;
                fillGridView();
            }else{
                swipeRefreshLayout.setRefreshing(false);
            }


        }

    }

    /**
     * Starts from the category or plain trending base in UrlConst, adds an srv parameter for six
     * known services and ends with "&page="; other services get no srv. The inChangebleUrl stored
     * inside holds only the base and is overwritten by onCreateView.
     */
    private String getUrl() {
        String url;
        if (Constant.isthereCatagorie) {
            url= UrlConst.URL_TREND_CAT + Constant.catagori;
            inChangebleUrl=url;
        }else {
            url=UrlConst.URL_TRENDING_GAME;
            inChangebleUrl=url;
        }


        if (Constant.currentService==Constant.SERV_GAME_NUM) {
            url=url+"&srv=1";
        }else if (Constant.currentService==Constant.SERV_APPS_NUM) {
            url=url+"&srv=2";
        }else if (Constant.currentService==Constant.SERV_THEME_NUM) {
            url=url+"&srv=4";
        }else if (Constant.currentService==Constant.SERV_LIVE_WALL_NUM) {
            url=url+"&srv=3";
        }else if (Constant.currentService==Constant.SERV_ANM_WALL_NUM) {
            url=url+"&srv=7";
        }else if (Constant.currentService==Constant.SERV_VIDEO_NUM) {
            url=url+"&srv=8";
        }

        url=url+"&page=";
        return url;
    }
}
