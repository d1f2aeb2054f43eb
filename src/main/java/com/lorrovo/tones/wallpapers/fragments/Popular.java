/*
 * Shows a grid of wallpapers from the same paged JSON API as NewAndPopular, with a spinner
 * choosing one of three orders that differ only in the st query value. Choosing an order resets
 * page and loadingMore, rebuilds the base URL, with Constant.catagori when
 * Constant.isthereCatagorie is set, and calls fillGridView. Its Volley callbacks append parsed
 * Home items to the wallpapers list behind the adapter. Scrolling near the end fetches the next
 * page under the same flag, loadingMore and Constant.PAGE_NUMBER gates, and swipe refresh loads
 * only into an empty grid. No item click handler is set in this class.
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
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.model.HomeServices;
import com.lorrovo.tones.service.AppController;
import com.lorrovo.tones.service.RingtonesService;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.utils.ControlClass;
import com.lorrovo.tones.wallpapers.activities.WallpaperMainActivity;
import com.lorrovo.tones.wallpapers.adapters.UnvGridAdapterWallpaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared by the spinner, scroll and Volley callbacks and onRefresh, all
 * running on the main thread.
 */
public class Popular extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout parentView;
    /**
     * The adapter shows this list; in this class it is only appended to.
     */
    private List<Home> wallpapers;
    private UnvGridAdapterWallpaper adapterRingtones;
    RingtonesService ringtonesService;
    // chech Connection Internet
    ControlClass controlClass;

    private Spinner spinner;
    private GridView gridRingtones;
    /**
     * Set true by every spinner selection and false by a null or empty response.
     */
    boolean loadingMore = true;
    private String url;
    /**
     * Base URL for the order last chosen, kept without a page number so each load can append one.
     */
    private String inChangebleUrl;
    /**
     * Reset to 1 by every spinner selection and advanced after each non-empty response.
     */
    private int page = 1;

    private SwipeRefreshLayout swipeRefreshLayout;

    WallpaperMainActivity parentActivity;
    int imageWith;
    /**
     * Cleared when the scroll listener starts a load, set again by a non-empty page, a parse error
     * or a network error.
     */
    boolean flag = true;
    /**
     * Column count from InitilizeCatagoria, used by the scroll trigger.
     */
    int imageCount = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ringtonesService = new RingtonesService();
        wallpapers = new ArrayList<Home>();

        parentView = (RelativeLayout) inflater.inflate(R.layout.fragment_wallpaper_drop, container, false);

        // get parent Activity
        parentActivity = (WallpaperMainActivity) getActivity();


        // Nothing is requested here; loading starts from the spinner listener or from swipe
        // refresh.
        url = "http://content-api.example/api4/?st=2&srv=5&page="+page;
        inChangebleUrl = url;
        // refresh and InitilizeCatagoria must run before setSpinner, because a selection calls
        // fillGridView, which uses swipeRefreshLayout, and its response uses the adapter and
        // gridRingtones.
        refresh();
        InitilizeCatagoria();
        setSpinner();
        return parentView;
    }

    private void refresh() {
        controlClass = new ControlClass();
        // SwipeRefreshLayout
        swipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Each order choice restarts the listing from page 1 under its own base URL.
     */
    private void setSpinner()
    {
        spinner = (Spinner) parentView.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Re-enables scroll loading that an empty page may have stopped under the previous
                // order.
                loadingMore = true;

                // Positions 0, 1 and 2 send st values 2, 7 and 8.
                switch (position) {
                    case 0:
                        // The null check covers a selection arriving before the adapter exists.
                        if (adapterRingtones != null)
                            adapterRingtones.clear();

                        // Without this reset the new order would start at the page count reached
                        // under the previous one.
                        page = 1;
                        if (Constant.isthereCatagorie) {
                            url = "http://content-api.example/api4/?st=2&cat=" + Constant.catagori + "&srv=6&page=";
                            inChangebleUrl = url;
                        } else {
                            url = "http://content-api.example/api4/?st=2&srv=6&page=";
                            inChangebleUrl = url;
                        }

                        // url ends in 'page=' here, so fillGridView turns it into 'page=1'.
                        fillGridView();
                        break;

                    case 1:
                        if (adapterRingtones != null)
                            adapterRingtones.clear();

                        page = 1;
                        if (Constant.isthereCatagorie) {
                            url = "http://content-api.example/api4/?st=7&cat=" + Constant.catagori + "&srv=6&page=";
                            inChangebleUrl = url;
                        } else {
                            url = "http://content-api.example/api4/?st=7&srv=6&page=";
                            inChangebleUrl = url;
                        }


                        fillGridView();
                        break;

                    case 2:
                        if (adapterRingtones != null)
                            adapterRingtones.clear();

                        page = 1;
                        if (Constant.isthereCatagorie) {
                            url = "http://content-api.example/api4/?st=8&cat=" + Constant.catagori + "&srv=6&page=";
                            inChangebleUrl = url;
                        } else {
                            url = "http://content-api.example/api4/?st=8&srv=6&page=";
                            inChangebleUrl = url;
                        }

                        fillGridView();
                        break;


                    // Any position beyond 2 leaves the current listing and page untouched.
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

    }

    /**
     * Unlike the copy in NewAndPopular, this does not start the refresh spinner. The error path
     * sets flag again, so a failed scroll load can be retried by scrolling.
     */
    private void fillGridView() {
        // append the page no
        this.url = this.url + page;

        // making fresh volley request and getting json
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // A response can arrive after the fragment has left its activity, where getString
                // would throw, so the result is dropped.
                if (!isAdded()) { return; }
                try {

                    if (response != null) {

                        // Parsing can throw JSONException, which the catch below reports with a
                        // toast.
                        HomeServices servicess = ringtonesService.getRingtone(response);
                        List<Home> ringtones = servicess.getRingtones();

                        // Items are appended in response order, after any items of earlier pages.
                        if (ringtones.size() > 0) {

                            for (Home ringtone : ringtones) {

                                wallpapers.add(ringtone);
                            }

                            // append the data into the grid
                            adapterRingtones.notifyDataSetChanged();
                            gridRingtones.setVisibility(View.VISIBLE);
                            // increment the page no to fetch further results
                            page++;
                            flag = true;

                        } else {
                            // An empty page ends the feed: loadingMore stays false until another
                            // order is chosen.
                            loadingMore = false;
                        }
                    } else {
                        loadingMore = false;
                    }

                    // Stops a swipe-refresh animation on every path that does not throw.
                    swipeRefreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    swipeRefreshLayout.setRefreshing(false);
                    e.printStackTrace();
                    // Lets the next scroll ask for the same page again.
                    flag = true;
                    Toast.makeText(getActivity(),
                            getString(R.string.msg_unknown_error),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) { return; }
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(),
                        getString(R.string.home_service_error),
                        Toast.LENGTH_LONG).show();
                // Lets the next scroll ask for the same page again.
                flag = true;
            }
        });

        // Remove cache to make fresh volley request.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        // Together with removing the cached entry, this sends every page fetch to the network.
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

        // showing the list only if atlest one call is success
        if (page >= 2) {
            // Reached only after a page has loaded, by which time gridRingtones is set.
            gridRingtones.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after parentView is inflated; it sizes the grid and attaches the adapter over
     * wallpapers and the scroll listener.
     */
    private void InitilizeCatagoria() {
        gridRingtones =  (GridView)parentView.findViewById(R.id.gridCatagorias);
        imageWith = getImageWith();

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenWidth = pxToDp(screenWidth);
        // fit as many 100dp columns as the screen allows, keeping 5dp per column for spacing
        int diffW = screenWidth - 15;
        int w = 100;
        // On a 411dp-wide screen: (411 - 15) / 100 = 3, then 411 - 3 * 5 = 396, 396 / 100 = 3
        // columns, each 396 / 3 = 132 wide.
        diffW = diffW/w;
        imageCount = diffW ;

        int diffWith = screenWidth - (imageCount*5);
        imageCount = diffWith / w;
        int columnWidth = (diffWith / imageCount);
        gridRingtones.setNumColumns(imageCount);
        gridRingtones.setColumnWidth(columnWidth);

        adapterRingtones = new UnvGridAdapterWallpaper(parentActivity, wallpapers,
                R.layout.grid_wallpaper_item, imageWith);
        gridRingtones.setAdapter(adapterRingtones);

        // Scrolling pages through whichever order the spinner last chose, since inChangebleUrl
        // holds that order's base.
        gridRingtones.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // With 3 columns the test below holds once this index is within 3 *
                // Constant.BEFORE_ROW cells of the end, and loadingMore, flag and page below
                // Constant.PAGE_NUMBER are also required.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // getting num so it's on the imageCount base, add 5 lines
                if ((lastInScreen >= totalItemCount - (imageCount * Constant.BEFORE_ROW))
                        && (loadingMore) && page < Constant.PAGE_NUMBER && flag) {
                    // Skips scroll callbacks while the grid holds fewer than 5 cells, such as when
                    // it is still empty.
                    if (totalItemCount >= 5) {

                        // Closed before the request so scroll events during the load start no
                        // duplicates; the response or error listener opens it again.
                        flag = false;
                        // near the end of the grid, fetch the next page
                        url = inChangebleUrl;
                        fillGridView();
                    }

                }
            }
        });
    }

    /**
     * Returns Constant.WidthhWallpaper, the cell size given to the adapter.
     */
    private int getImageWith() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenWidth = pxToDp(screenWidth);
        int imageCount = screenWidth / 100 + 15;
        int totalWith = imageCount * 100;
        int diffWith = screenWidth - totalWith;
        int imageWith = diffWith / imageCount;

        imageWith = Constant.WidthhWallpaper;

        return imageWith;
    }
    /**
     * Divides by the system display density and truncates: 720 px at density 2.0 gives 360.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The connectivity check comes first, so without a connection nothing is requested and the
     * animation is stopped.
     */
    @Override
    public void onRefresh() {
        // swipe refresh is performed, reload only if nothing is loaded yet
        if (!controlClass.isConnectingToInternet(getContext())) {
            // Internet Connection is not present
            controlClass.showAlertDialog(getContext(),
                    "No Internet Access",
                    "Please Connect internet, try again", false);
            // stop animating the refresh icon
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Only an empty grid is reloaded, using the base URL of the order last chosen.
        if(wallpapers.size()==0) {
            url = inChangebleUrl;
            fillGridView();
        }
        else
            swipeRefreshLayout.setRefreshing(false);


    }

}
