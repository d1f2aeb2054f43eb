/*
 * Shows a paged grid of content items for the current service, fetched as JSON pages over Volley
 * and appended to one list that the grid's adapter displays. A spinner picks one of three list
 * kinds. Each choice cancels pending requests, builds a base URL ending in "&page=", restarts at
 * page 1 and requests it. Later pages are requested by the grid's scroll listener as the user
 * nears the end. fillGridView appends the page number to url, so url is set to the base before
 * every call. loadingMore and flag together gate scroll loading, and a pull to refresh refetches
 * only when the list is empty.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.utils.ControlClass;
import com.lorrovo.tones.wallpapers.adapters.UnvGridAdapterWallpaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Popular extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Cleared once a response is null or has no items, which stops scroll-triggered loading until
     * a spinner change sets it back to true.
     */
    boolean loadingMore = true;
    /**
     * Next page number to request; starts at 1, advances only after a non-empty response, and goes
     * back to 1 on a spinner change.
     */
    private int page   = 1;
    /**
     * Guards against overlapping page requests: the scroll listener clears it before a request,
     * and a non-empty response or an error sets it again.
     */
    boolean flag = true;

    private GridView gridRingtones;
    private UnvGridAdapterGame adapterRingtones;
    private UnvGridAdapterWallpaper adapterWallpaper;
    /**
     * Backing list handed to whichever adapter InitilizeCatagoria builds; each response appends to
     * it in arrival order.
     */
    private List<Home> items;

    ControlClass controlClass;
    GameMainActivity parentActivity;
    /**
     * Full request address including the page number, rebuilt from inChangebleUrl before each
     * load.
     */
    private String url;
    /**
     * Base URL ending in "&page=" for the current spinner choice; scroll and refresh loads reset
     * url to it.
     */
    private String inChangebleUrl;
    RingtonesService ringtonesService;
    private RelativeLayout parentView;

    private Spinner spinner;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Cell width in dp passed to the adapter: 100, or 125 for the video service.
     */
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
        parentView = (RelativeLayout) inflater.inflate(R.layout.fragment_ringtone_drop, container, false);
        parentActivity = (GameMainActivity)getActivity();
        // No page is requested here, and the scroll listener needs at least 5 items, so the first
        // load comes from the spinner callback or a pull to refresh.
        inChangebleUrl=url=getUrl(0);
        refresh();
        // The grid and adapters are built before the spinner listener is attached, so a selection
        // callback and its reply find them in place.
        InitilizeCatagoria();
        setSpinner();
        return parentView;
    }

    /**
     * Wires pull-to-refresh and creates the ControlClass that onRefresh uses for its connectivity
     * check; nothing is fetched here.
     */
    private void refresh(){
        controlClass = new ControlClass();
        swipeRefreshLayout=(SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }



    private void setSpinner(){
        spinner = (Spinner)parentView.findViewById(R.id.spinner);

        // Spinner Item Click Listener
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               loadingMore = true;
               // The pages still coming for the list chosen before are not wanted any more
               AppController.getInstance().getRequestQueue().cancelAll(Popular.this);
                // On selecting a spinner item
               switch (position) {
                   // Each case clears the adapter in use, restarts at page 1 and stores the new
                   // base in both url and inChangebleUrl before requesting, so later scroll loads
                   // continue the newly chosen list.
                   case 0:
                       if (adapterRingtones != null) {
                           adapterRingtones.clear();
                       }
                       if (adapterWallpaper != null) {
                           adapterWallpaper.clear();
                       }
                       page = 1;
                       inChangebleUrl=url=getUrl(0);
                       fillGridView();
                       break;
                   case 1:
                       if (adapterRingtones != null) {
                           adapterRingtones.clear();
                       }
                       if (adapterWallpaper != null) {
                           adapterWallpaper.clear();
                       }
                       page = 1;
                       inChangebleUrl=url=getUrl(1);
                       fillGridView();
                       break;

                   case 2:
                       if (adapterRingtones != null) {
                           adapterRingtones.clear();
                       }
                       if (adapterWallpaper != null) {
                           adapterWallpaper.clear();
                       }
                       page = 1;
                       inChangebleUrl=url=getUrl(2);
                       fillGridView();
                       break;
               }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    /**
     * Appends page to url and queues a GET for it. Example: with a base ending in "&page=" and
     * page 3, the request goes to "...&page=3"; if url were not reset first, the next call would
     * send "&page=34".
     */
    private void fillGridView() {
        url=url+page;
        // Request a JSON response from the provided URL.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply can arrive after the fragment is detached, when getString and the views
                // can no longer be used.
                if (!isAdded()) { return; }
                try {
                    if (response!=null) {
                        // Parsing may throw JSONException, which the catch below reports with a
                        // toast.
                        HomeServices homeServices = ringtonesService.getRingtone(response);

                        List<Home> ringtones = homeServices.getRingtones();

                        // An empty page ends the list: loadingMore goes false and page stays put,
                        // so the scroll listener asks for nothing more.
                        if (ringtones.size()>0) {
                            for (Home ringtone : ringtones) {
                                items.add(ringtone);
                            }
                            // Matches the check in InitilizeCatagoria, which builds only one of
                            // the two adapters.
                            if (Constant.currentService==Constant.SERV_ANM_WALL_NUM) {
                                adapterWallpaper.notifyDataSetChanged();
                            }else {
                                adapterRingtones.notifyDataSetChanged();
                            }
                            gridRingtones.setVisibility(View.VISIBLE);
                            // page advances only here, so a failed page is asked for again rather
                            // than skipped.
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
                    Toast.makeText(Popular.this.getActivity(), getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) { return; }
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(Popular.this.getActivity(), getString(R.string.home_service_error), Toast.LENGTH_LONG).show();
                // The page that failed is asked again on the next scroll
                flag = true;
            }
        });

        // Evicting any cached copy and turning caching off makes every page come from the network.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        // The tag lets the spinner's cancelAll(Popular.this) drop requests still pending for the
        // previous list.
        jsonObjReq.setTag(this);

        // Add the request to the RequestQueue.


        AppController.getInstance().addToRequestQueue(jsonObjReq);
        // From the second page on, the grid already holds items, so it is shown without waiting
        // for the reply.
        if(page >= 2)
            gridRingtones.setVisibility(View.VISIBLE);
    }




    /*
    * initialize catagoria
    * */


    private void InitilizeCatagoria() {
        // Sizes the grid from the screen width in dp, builds the adapter for the current service
        // and installs the scroll listener that drives paging.
        int imageWidth = 100;
        if (Constant.currentService==Constant.SERV_VIDEO_NUM) {
            imageWidth = 125;
        }
        gridRingtones = (GridView) parentView.findViewById(R.id.gridCatagorias);

        imageWith = imageWidth;
        int screenwidth = getResources().getDisplayMetrics().widthPixels;
        int dpw = pxToDp(screenwidth);
        // Example: 1080 px at density 3 gives dpw 360; (360 - 15) / 100 = 3, space 15, remainder
        // 345, imageCount 3, columnWidth 115. For video at 125: 345 / 125 = 2, space 10, remainder
        // 350, 2 columns of 175.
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
        // UnvGridAdapterWallpaper, and every other service uses the theme layout.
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

                // Loads more once the last visible position is within five rows of the end.
                // Example: 3 columns give fiveRows 15; with 40 items, first visible 20 and 9
                // visible, 29 >= 25 triggers a load.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                int fiveRows = imageCount * 5;
                if ((lastInScreen >= (totalItemCount - fiveRows)) && loadingMore == true) {
                    // Page is capped by Constant.PAGE_NUMBER, and totalItemCount >= 5 keeps a
                    // nearly empty grid from loading. flag is cleared first so the many onScroll
                    // calls issue one request, and url is reset to the base for fillGridView to
                    // append page.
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
        // Returns 100 for any screen; the width figures computed before the return do not reach
        // the result.
        int screenwidth = getResources().getDisplayMetrics().widthPixels;
        int dpw = pxToDp(screenwidth);
        int imageCount = (dpw / 100) + 15;
        int space = imageCount * 100;
        int remainder = dpw - space;
        int columnWidth = remainder / imageCount;
        return 100;
    }

    /**
     * Uses the system display density, so no Context is needed; the result is truncated, e.g. 1080
     * px at density 3.0 gives 360.
     */
    public static int pxToDp(int px)
    {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

        int dp = (int) (px / displayMetrics.density);
        return dp;
    }

    @Override
    public void onRefresh() {
        // Without a connection only an alert is shown. With one, a fetch is made only when the
        // list is empty; otherwise the indicator is just stopped and existing items stay as they
        // are.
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
     * Spinner positions 0, 1 and 2 select st=2, 7 and 8; any other position keeps the
     * default st=2 URL.
     */
    private String getUrl(int position){
        // The result always ends in "&page=" for fillGridView to append the number. Example:
        // position 1, no category, games service gives "?st=7&srv=1&page="; a service outside the
        // six checked adds no srv parameter.
        String url = "http://content-api.example/api4/?st=2";
        if (position==0) {
            if (Constant.isthereCatagorie) {
                url= "http://content-api.example/api4/?st=2&cat=" + Constant.catagori;
            }else {
                url="http://content-api.example/api4/?st=2";
            }
        }else if (position==1) {
            if (Constant.isthereCatagorie) {
                url= "http://content-api.example/api4/?st=7&cat=" + Constant.catagori;
            }else {
                url="http://content-api.example/api4/?st=7";
            }
        }else if (position==2) {
            if (Constant.isthereCatagorie) {
                url= "http://content-api.example/api4/?st=8&cat=" + Constant.catagori;
            }else {
                url="http://content-api.example/api4/?st=8";
            }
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
