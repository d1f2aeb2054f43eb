/*
 * Shows a grid of wallpapers fetched page by page from a JSON web API, adding Constant.catagori as
 * a cat parameter when Constant.isthereCatagorie is set. onCreateView picks the base URL, starts
 * the first request through fillGridView and then builds the grid. Each Volley response is parsed
 * by RingtonesService into Home items, which are appended to newAndPopulars, the list behind the
 * adapter. Scrolling near the end of the grid fetches the next page, gated by flag, loadingMore
 * and Constant.PAGE_NUMBER, and swipe refresh reloads only an empty grid. Tapping a cell opens
 * WallpaperDetailActivity with the item's title and category text.
 */
package com.lorrovo.tones.wallpapers.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.model.HomeServices;
import com.lorrovo.tones.service.AppController;
import com.lorrovo.tones.service.RingtonesService;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.utils.ControlClass;
import com.lorrovo.tones.wallpapers.activities.WallpaperDetailActivity;
import com.lorrovo.tones.wallpapers.activities.WallpaperMainActivity;
import com.lorrovo.tones.wallpapers.adapters.UnvGridAdapterWallpaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared by the Volley callbacks, the scroll listener and onRefresh, which
 * all run on the main thread.
 */
public class NewAndPopular extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout parentView;
    /**
     * Item clicks index into this list by grid position, so it must keep the same order as the
     * adapter that is built over it.
     */
    private List<Home> newAndPopulars;
    private UnvGridAdapterWallpaper adapterRingtones;
    RingtonesService ringtonesService;
    /**
     * Cell size given to the adapter and to the detail screen, taken from getImageWith.
     */
    int imageWith;
    /**
     * Starts at 1 and is replaced by the column count in InitilizeCatagoria; the scroll trigger
     * multiplies it by Constant.BEFORE_ROW.
     */
    int imageCount = 1;
    /**
     * Gate against overlapping page loads: cleared when a load is started from scrolling, set
     * again by a non-empty page or a failed load. An empty page leaves it false, so scrolling stops
     * fetching.
     */
    boolean flag = true;

    // chech Connection Internet
    ControlClass controlClass;

    /**
     * Prefix for the geometry keys in the detail screen's bundle, giving keys such as
     * IDENTIFY.left.
     */
    private String PACKAGE = "IDENTIFY";
    private GridView gridRingtones;

    /**
     * Cleared by a null or empty response, and nothing in this class sets it true again, so scroll
     * loading then stops for this view.
     */
    boolean loadingMore = true;
    /**
     * The base URL plus a page number, rebuilt from inChangebleUrl before each scroll or refresh
     * load.
     */
    private String url;
    /**
     * Advanced only after a page with at least one item arrives, so a failed page is requested
     * again.
     */
    private int page = 1;
    private String inChangebleUrl;

    private SwipeRefreshLayout swipeRefreshLayout;

    WallpaperMainActivity parentActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ringtonesService = new RingtonesService();
        newAndPopulars = new ArrayList<Home>();

        parentView = (RelativeLayout) inflater.inflate(R.layout.fragment_wallpapers, container, false);

        // get parent Activity
        parentActivity = (WallpaperMainActivity) getActivity();


        // Both branches end in 'page=' so fillGridView can append the page number.
        if(Constant.isthereCatagorie)
        {
            url = "http://content-api.example/api4/?st=1&cat="+Constant.catagori+"&srv=6&page=";
            inChangebleUrl= url;
        }
        else
        {
            url = "http://content-api.example/api4/?st=1&srv=6&page=";
            inChangebleUrl = url;
        }

        // refresh must find the SwipeRefreshLayout before fillGridView starts its animation.
        // fillGridView runs before InitilizeCatagoria creates gridRingtones and the adapter; this
        // works because the response arrives after onCreateView returns, and the page >= 2 check
        // skips gridRingtones while page is still 1.
        refresh();
        fillGridView();
        InitilizeCatagoria();
        return parentView;
    }

    /**
     * Only wires up the swipe layout and the connectivity helper; no request is sent here.
     */
    private void refresh() {
        controlClass = new ControlClass();
        // SwipeRefreshLayout
        swipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Callers must reset url to inChangebleUrl first, because the page number is appended here:
     * with page 3 the URL ends in 'page=3', but a second call without the reset would end in
     * 'page=33'.
     */
    private void fillGridView() {
        // showing refresh animation before making http call
        swipeRefreshLayout.setRefreshing(true);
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

                        // An empty page ends scroll loading through loadingMore and also leaves
                        // flag false.
                        if (ringtones.size() > 0) {

                            for (Home ringtone : ringtones) {

                                newAndPopulars.add(ringtone);
                            }

                            // append the data into the grid
                            adapterRingtones.notifyDataSetChanged();
                            gridRingtones.setVisibility(View.VISIBLE);
                            // increment the page no to fetch further results
                            page++;
                            flag = true;

                        } else {
                            loadingMore = false;
                        }
                    } else {
                        loadingMore = false;
                    }

                    // Stops the animation started at the top of fillGridView on every path that
                    // does not throw.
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
     * Only writes a debug log entry.
     */
    public void playRingtone() {
        Log.d("new PopulR", "DENEME" );
    }
    /**
     * Must run after parentView is inflated; it sizes the grid, attaches the adapter over
     * newAndPopulars and installs the click and scroll listeners.
     */
    private void InitilizeCatagoria() {
        gridRingtones =  (GridView)parentView.findViewById(R.id.gridCatagorias);

        imageWith = getImageWith();

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenWidth = pxToDp(screenWidth);

        // fit as many 100dp columns as the screen allows, keeping 5dp per column for spacing
        int diffWith = screenWidth - 15;
        // On a 360dp-wide screen: (360 - 15) / 100 = 3, then 360 - 3 * 5 = 345, 345 / 100 = 3
        // columns, each 345 / 3 = 115 wide.
        imageCount = diffWith / 100;
        diffWith = screenWidth - (imageCount * 5);
        imageCount = diffWith / 100;
        int columnWidth = diffWith / imageCount;
        gridRingtones.setNumColumns(imageCount);
        gridRingtones.setColumnWidth(columnWidth);

        adapterRingtones = new UnvGridAdapterWallpaper(parentActivity, newAndPopulars,
                R.layout.grid_wallpaper_item,imageWith);

        gridRingtones.setAdapter(adapterRingtones);

        // open the detail screen for the selected wallpaper
        gridRingtones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position can index newAndPopulars directly because the adapter shows this same
                // list.
                Home h = newAndPopulars.get(position);
                startRingToneDetayActivity(h);
            }
        });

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

                        // Closed before the request so further scroll events during the load start
                        // no duplicates; the response or error listener opens it again.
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
     * Returns Constant.WidthhWallpaper, which the adapter and the detail bundle use as the cell
     * size.
     */
    private int getImageWith()
    {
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
     * Integer division: with 3 columns step is 50 / 3 = 16, giving 16 * (imageWith + 150).
     */
    private int getTotalGridHaight()
    {
        // total height
        int totalheight = 0;
        int step = (50 / imageCount);
        totalheight = step*(imageWith+50+100);
        return totalheight;
    }
    /**
     * For row 2 and imageWith 100 this gives (100 + 100) * 2 = 400.
     */
    private int getForRow(int row)
    {
        return (imageWith+100)*row;
    }

    /**
     * Divides by the system display density and truncates: 1080 px at density 3.0 gives 360.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Multiplies and truncates: 360dp at density 3.0 gives 1080 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * screenLocation is a fresh array, so left and top are sent as 0; width and height both carry
     * imageWith.
     */
    private void startRingToneDetayActivity( Home home) {
        final Bundle b = new Bundle();

        b.putString("title", home.getTitle());
        b.putInt("img", R.drawable.ph_1);
        b.putString("descr", home.getCatx());

        int[] screenLocation = new int[2];

        b.putInt(PACKAGE + ".left", screenLocation[0]);
        b.putInt(PACKAGE + ".top", screenLocation[1]);

        b.putInt(PACKAGE + ".width", imageWith);
        b.putInt(PACKAGE + ".height", imageWith);

        Intent intent = new Intent(parentActivity, WallpaperDetailActivity.class);
        intent.putExtras(b);
        // These putExtra calls reuse the bundle's keys and replace its values, so the activity
        // receives img 0.
        intent.putExtra("title",  home.getTitle());
        intent.putExtra("img", 0);
        intent.putExtra("descr",  home.getCatx());

        parentActivity.startActivity(intent);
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
            // Leaves url, page and the list unchanged.
            return;
        }
        if(newAndPopulars.size()==0) {
            // Resetting url keeps fillGridView from appending the page to an already numbered URL.
            url = inChangebleUrl;
            fillGridView();
        }
        else
            swipeRefreshLayout.setRefreshing(false);


    }

}
