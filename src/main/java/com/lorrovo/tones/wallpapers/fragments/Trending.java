/*
 * Shows a paged grid of trending wallpapers, optionally limited to one category, and loads more
 * pages as the user scrolls near the bottom. onCreateView picks the base URL, sets up
 * pull-to-refresh, queues the first page request and only then builds the grid and its adapter
 * over the shared wallpapers list. Each request appends the current page number to the base URL. A
 * non-empty reply adds its items to the list, notifies the adapter and advances page, while an
 * empty or null reply turns further loading off. The flag field stops scroll-triggered requests
 * from overlapping: it is cleared before a request and set again after a non-empty reply or a
 * failure.
 */
package com.lorrovo.tones.wallpapers.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.model.HomeServices;
import com.lorrovo.tones.service.AppController;
import com.lorrovo.tones.service.RingtonesService;
import com.lorrovo.tones.service.UrlConst;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.utils.ControlClass;
import com.lorrovo.tones.wallpapers.activities.WallpaperMainActivity;
import com.lorrovo.tones.wallpapers.adapters.UnvGridAdapterWallpaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Trending extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout parentView;
    private GridView gridRingtones;
    /**
     * Turns false once a reply is null or has no items, and onScroll then stops asking for pages.
     */
    boolean loadingMore = true;
    WallpaperMainActivity parentActivity;
    RingtonesService ringtonesService;
    private List<Home> wallpapers;
    private UnvGridAdapterWallpaper adapterRingtones;
    private String url;
    /**
     * Base URL without a page number. url is reset to it before each request because fillGridView
     * appends page onto url.
     */
    private String inChangebleUrl;
    /**
     * Next page to request. It only advances after a non-empty reply, so a failed page is asked
     * for again.
     */
    private int page = 1;
    boolean flag = true;
    private SwipeRefreshLayout swipeRefreshLayout;
    ControlClass controlClass;
    /**
     * Column count, used for the grid and, in onScroll, to turn Constant.BEFORE_ROW rows into an
     * item count.
     */
    int imageCount = 1;
    int imageWith;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ringtonesService = new RingtonesService();

        wallpapers = new ArrayList<>();
        parentView = (RelativeLayout) inflater.inflate(R.layout.fragment_wallpapers, container, false);
        parentActivity = (WallpaperMainActivity) getActivity();

        if (Constant.isthereCatagorie) {
            url = UrlConst.URL_TREND_WALL_CAT + Constant.catagori+"&page=";
            inChangebleUrl = url;

        }else {
            url = UrlConst.URL_TRENDING_WALL;
            inChangebleUrl = url;
        }
        refresh();
        fillGridView();
        InitilizeCatagoria();


        return parentView;
    }

    private void refresh(){
        controlClass= new ControlClass();
        swipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void fillGridView() {
        // Example: after page 1 loaded, url is base + "1". If it were not reset to inChangebleUrl
        // before this call, page 2 would produce base + "12".
        url=url+page;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley can deliver after the fragment is detached, when getString would
                        // throw, so the reply is dropped.
                        if (!isAdded()) { return; }
                        try {
                            if (response != null) {
                                HomeServices servicess = ringtonesService.getRingtone(response);
                                List<Home> ringtones = servicess.getRingtones();
                                // An empty page is taken as the end of the list.
                                if (ringtones.size() > 0) {
                                    for (Home ringtone : ringtones) {
                                        wallpapers.add(ringtone);
                                    }
                                    adapterRingtones.notifyDataSetChanged();
                                    gridRingtones.setVisibility(View.VISIBLE);

                                        page=page+1;


                                    flag = true;
                                } else {
                                    loadingMore = false;
                                }
                            } else {
                                loadingMore = false;
                            }
                            swipeRefreshLayout.setRefreshing(false);
                        } catch (JSONException e) {
                            swipeRefreshLayout.setRefreshing(false);
                            e.printStackTrace();
                            // Lets the next scroll ask for the same page again.
                            flag = true;

                            Toast.makeText(getActivity(), getString(R.string.msg_unknown_error),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) { return; }
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), getString(R.string.home_service_error), Toast.LENGTH_LONG).show();
                // Lets the next scroll ask for the same page again.
                flag = true;

            }
        });
        // Drops any cached copy and disables caching so each request for this page goes to the
        // network.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
        // The first call runs from onCreateView before InitilizeCatagoria assigns gridRingtones,
        // and page is still 1 then, so this is skipped.
        if (page>=2){
            gridRingtones.setVisibility(View.VISIBLE);

        }
    }



    private void InitilizeCatagoria() {
        gridRingtones = (GridView) parentView.findViewById(R.id.gridCatagorias);

        imageWith = getImageWith();
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int dp = pxToDp(widthPixels);
        // Worked example for a 360dp wide screen: (360-15)/100 = 3 columns, dp becomes 360-15 =
        // 345, imageCount stays 345/100 = 3, and columnWidth = 345/3 = 115.
        imageCount = (dp - 15) / 100;

        // columns of about 100dp, with 5dp spacing per column taken off the width
        dp = dp - (5 * imageCount);
        imageCount = dp / 100;
        int columnWidth = dp / imageCount;


        gridRingtones.setNumColumns(imageCount);
        gridRingtones.setColumnWidth(columnWidth);

        adapterRingtones = new UnvGridAdapterWallpaper(parentActivity, wallpapers,
                R.layout.grid_wallpaper_item, imageWith);
        gridRingtones.setAdapter(adapterRingtones);

        gridRingtones.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // Loads the next page when the last visible item is within imageCount * BEFORE_ROW
                // items of the end, more pages are expected, the page cap is not reached, no
                // request is pending and at least 5 items are shown.
                if ((lastInScreen >= totalItemCount - imageCount * Constant.BEFORE_ROW)
                        && (loadingMore) && (page < Constant.PAGE_NUMBER)
                        && (flag) && (totalItemCount >= 5)) {
                    // Cleared before the request so the scroll events that follow are ignored
                    // until the reply arrives.
                    flag = false;
                    url = inChangebleUrl;
                    fillGridView();
                }
            }
        });
    }


    /**
     * The result is handed to the grid adapter as the item width.
     */
    private int getImageWith() {
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int dp = pxToDp(widthPixels);
        int nColums = dp / 100 + 15;
        int total = nColums * 100;
        int rest = dp - total;
        int ww = rest / nColums;
        // item width is fixed
        return Constant.WidthhWallpaper;
    }

    /**
     * Divides by the system display density and truncates, e.g. 1080px at density 3.0 gives 360dp.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void onRefresh() {
        if (!controlClass.isConnectingToInternet(getContext())) {
            controlClass.showAlertDialog(getContext(), "No Internet Access",
                    "Please Connect internet, try again", false);
            swipeRefreshLayout.setRefreshing(false);
            return;
        } else {
            // Reloads only when nothing is loaded yet, re-requesting the current page. With items
            // present it just stops the spinner.
            if (wallpapers.size() == 0)
                { url = inChangebleUrl; fillGridView(); }
            else
                swipeRefreshLayout.setRefreshing(false);

        }
    }
}
