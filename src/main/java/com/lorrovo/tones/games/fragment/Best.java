/*
 * Shows a paged grid of items for the current service, loading pages from a JSON endpoint with
 * Volley and appending them as the user scrolls. A spinner picks one of three orders; choosing one
 * cancels pending requests, empties the grid and restarts at page 1. getUrl builds a base address
 * ending in "&page=", which is kept in inChangebleUrl, and fillGridView appends the page number to
 * url, so url must be reset to the base before each call. The flag, loadingMore and page fields
 * together allow one scroll-triggered request at a time and stop loading once a page comes back
 * empty. Tapping an item plays or pauses its file on a shared MediaPlayer.
 */
package com.lorrovo.tones.games.fragment;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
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
import com.lorrovo.tones.games.activities.GameMainActivity;
import com.lorrovo.tones.games.adapter.UnvGridAdapterGame;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.model.HomeServices;
import com.lorrovo.tones.service.AppController;
import com.lorrovo.tones.service.RingtonesService;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.utils.ControlClass;
import com.lorrovo.tones.wallpapers.adapters.UnvGridAdapterWallpaper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Best extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout parentView;
    private GridView gridRingtones;
    private UnvGridAdapterGame adapterRingtones;
    private UnvGridAdapterWallpaper adapterWallpaper;
    private List<Home> items;
    GameMainActivity parentActivity;
    private final Handler handler = new Handler();
    /**
     * url holds the address of the request being built, with the page number appended;
     * inChangebleUrl keeps the base without a page number.
     */
    private String url,inChangebleUrl;
    RingtonesService ringtonesService;
    /**
     * Cleared when a page returns no items, which stops scroll loading until a spinner choice sets
     * it again.
     */
    boolean loadingMore = true;
    /**
     * The next page to request; it advances only after a non-empty page arrives.
     */
    private int page=1;
    /**
     * False while a scroll-triggered page request is pending, so onScroll does not send the same
     * page twice.
     */
    boolean flag=true;
    private Spinner spinner;
    /**
     * The number of grid columns, which onScroll also uses to decide how close to the end loading
     * starts.
     */
    int imageCount=1;
    ControlClass controlClass;
    int imageWith;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ringtonesService = new RingtonesService();
        items=new ArrayList<>();
        parentView = (RelativeLayout) inflater.inflate(R.layout.fragment_ringtone_drop, container, false);
        parentActivity = (GameMainActivity) getActivity();

        // Only the base address is prepared here; requests start from the spinner listener or from
        // a pull to refresh.
        url=getUrl(0);
        inChangebleUrl=url;
        refresh();

        InitilizeCatagoria();
        setSpinner();
        return parentView;
    }

    private void refresh( ) {
        controlClass=new ControlClass();
        swipeRefreshLayout =  parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void setSpinner( ) {
        spinner = parentView.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadingMore = true;
                // The pages still coming for the order chosen before are not wanted any more
                AppController.getInstance().getRequestQueue().cancelAll(Best.this);
                switch (position){
                    case 0:
                        // clear() on the ArrayAdapter empties the same items list this fragment
                        // appends to, because the adapter was built around that list.
                        if(adapterRingtones!=null)adapterRingtones.clear();
                        if(adapterWallpaper!=null)adapterWallpaper.clear();
                        page=1;

                        // Each position rebuilds the base from getUrl with its own order, so the
                        // page that fillGridView appends starts again at 1.
                        url=getUrl(0);
                        inChangebleUrl=url;
                        fillGridView();
                        break;
                    case 1: if(adapterRingtones!=null)adapterRingtones.clear();
                        if(adapterWallpaper!=null)adapterWallpaper.clear();
                        page=1;
                        url=getUrl(1);
                        inChangebleUrl=url;
                        fillGridView();
                        break;
                    case 2: if(adapterRingtones!=null)adapterRingtones.clear();
                        if(adapterWallpaper!=null)adapterWallpaper.clear();
                        page=1;
                        url=getUrl(2);
                        inChangebleUrl=url;
                        fillGridView();
                        break;
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    private void fillGridView( ) {
           // Appends the page: a base ending in "&page=" with page 3 yields "...&page=3". Calling
           // this twice without resetting url would append a second number.
           url=url+page;
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Responses can arrive after the fragment is detached, when getActivity and
                // getString could fail, so such responses are dropped.
                if (!isAdded()) { return; }
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), getString(R.string.home_service_error), Toast.LENGTH_LONG).show();
                // The page that failed is asked again on the next scroll
                flag=true;
            }
        };
        Response.Listener<JSONObject> success = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!isAdded()) { return; }
                try {
                    if (response != null) {
                        HomeServices servicess=ringtonesService.getRingtone(response);
                        List<Home> ringtones=servicess.getRingtones();
                        if (ringtones.size() > 0) {

                            for (Home home: ringtones
                                 ) {
                                items.add(home);
                            }
                            // Only one of the two adapters exists for a given service, matching
                            // the choice made in InitilizeCatagoria.
                            if (Constant.currentService == Constant.SERV_ANM_WALL_NUM) {
                                adapterWallpaper.notifyDataSetChanged();
                            }else {
                                adapterRingtones.notifyDataSetChanged();
                            }

                            gridRingtones.setVisibility(View.VISIBLE);
                            // page and flag change only after items are added, so the next scroll
                            // asks for the following page.
                            page=page+1;
                            flag=true;

                        } else {
                            // An empty page ends paging for this order.
                            loadingMore = false;
                        }

                    }else{
                        loadingMore = false;
                    }
                    swipeRefreshLayout.setRefreshing( false);


                }catch (JSONException e) {
                    // Parsing errors stop the refresh indicator and show a generic message; no
                    // items are added.
                    swipeRefreshLayout.setRefreshing( false);
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                }
            }
        };

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, success, errorListener);

        // Drop any cached response for this url
        AppController.getInstance().getRequestQueue().getCache().remove(url);

        // Together with the cache removal above, this makes every page come from the network
        // rather than from Volley's cache.
        jsonObjReq.setShouldCache(false);
        // The tag lets the spinner listener cancel all of this fragment's pending requests with
        // cancelAll(Best.this).
        jsonObjReq.setTag(this);

        AppController.getInstance().addToRequestQueue(jsonObjReq);
        if(page>=2)gridRingtones.setVisibility(View.VISIBLE);

    }



    @SuppressWarnings("deprecation")
    private void InitilizeCatagoria() {


        // Cell width in dp; the video layout uses a wider 125.
        imageWith=100;
        if (Constant.currentService == Constant.SERV_VIDEO_NUM){
            imageWith =125;
        }

        gridRingtones =  parentView.findViewById(R.id.gridCatagorias);

        // Columns are worked out in dp: at 1080 px and density 3.0, dpWidth is 360, the first
        // estimate is (360-15)/100 = 3, taking away 3*5 dp of spacing leaves 345, which still fits
        // 3 columns, each 115 wide. The screen must fit at least one column, or imageCount becomes
        // 0 and the division throws.
        int iDisplayWidth = getResources().getDisplayMetrics().widthPixels;

        int dpWidth = pxToDp(iDisplayWidth);
        imageCount=(dpWidth-15)/imageWith;
        int space=imageCount*5;
        int remainder=dpWidth-space;
       imageCount=remainder/imageWith;
       int columnWidth=remainder/imageCount;

        gridRingtones.setNumColumns(imageCount);
        gridRingtones.setColumnWidth(columnWidth);
        gridRingtones.setHorizontalSpacing(5);
        gridRingtones.setVerticalSpacing(5);

        // Each service gets its own cell layout; animated wallpapers use a separate adapter class,
        // and both adapters share items.
        if(Constant.currentService ==Constant.SERV_GAME_NUM||Constant.currentService ==Constant.SERV_APPS_NUM){
            adapterRingtones = new UnvGridAdapterGame(parentActivity, items,R.layout.grid_games_item,imageWith);
        }else if (Constant.currentService == Constant.SERV_VIDEO_NUM){
            adapterRingtones = new UnvGridAdapterGame(parentActivity, items,R.layout.grid_universal_video_item,imageWith);
        }
        else if (Constant.currentService == Constant.SERV_ANM_WALL_NUM){
            adapterWallpaper = new UnvGridAdapterWallpaper(parentActivity, items,R.layout.grid_wallpaper_item,imageWith);
        }

        else{
            adapterRingtones = new UnvGridAdapterGame(parentActivity, items,R.layout.grid_theme_item,imageWith);
        }
        if (Constant.currentService == Constant.SERV_ANM_WALL_NUM){
            gridRingtones.setAdapter(adapterWallpaper);
        }

        else {
            gridRingtones.setAdapter(adapterRingtones);
        }



       pressGrid();


        gridRingtones.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Loading starts when the last visible position is within imageCount*5 items,
                // about five rows, of the end: with 3 columns and 40 items, that happens once it
                // reaches 25. Requiring at least 5 items keeps an empty or nearly empty grid from
                // triggering it, and page must stay below Constant.PAGE_NUMBER.
                int lastInScreen = firstVisibleItem + visibleItemCount;


                if ((lastInScreen >= totalItemCount - (imageCount*5)) && loadingMore && page<Constant.PAGE_NUMBER && flag && totalItemCount>=5 ) {
                    flag=false;
                    // Restores the base so that fillGridView appends only the current page number.
                    url=inChangebleUrl;
                    fillGridView();
                    }



            }
        });

    }

    private void pressGrid( ) {
        gridRingtones.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                                     @Override
                                                     public boolean onItemLongClick(final AdapterView<?> adapterView, View view, int pos, long id) {

                                                         Home home = items.get(pos);

                                                         return false;
                                                     }
                                                 }
        );
        gridRingtones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap hands the item at that grid position to playRingtone.
                Home home = items.get(position);

                playRingtone(home);
            }
        });
    }

    private void playRingtone(Home home) {

    // Acts as a toggle: while the player is playing, a tap pauses it instead of switching to the
    // tapped item.
    if(!Constant.mediaPlayer.isPlaying()){
    try {
        // The shared player may still hold another item: reset() makes it idle for the new source
        Constant.mediaPlayer.reset();
        // The item's file address becomes the source; an IOException here is only logged, and
        // nothing plays.
        Constant.mediaPlayer.setDataSource(home.getDosya());
        // Prepared off the main thread; it plays once ready, and not at all if the source fails
        Constant.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The listener removes itself once used, so it does not stay attached to the
                // shared player.
                mp.setOnPreparedListener(null);
                mp.start();
            }
        });
        Constant.mediaPlayer.prepareAsync();
    }catch (IOException e){ e.printStackTrace();}

    }else{
        Constant.mediaPlayer.pause();
    }}
    private int getImageWith() {

        int iDisplayWidth = getResources().getDisplayMetrics().widthPixels;
        int dpWidth = pxToDp(iDisplayWidth);
        int imageCount=dpWidth/100+15;
        int space=imageCount*100;
        int remainder=dpWidth-space;
        int columnWidth=remainder/imageCount;

        return 100;
    }
    /**
     * Divides by the system density and truncates: 1080 px at density 3.0 gives 360 dp, and 1000
     * px at 2.625 gives 380.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void onRefresh() {

        // A pull to refresh reloads only when the grid is empty; with no connection, or with items
        // already shown, it just stops the refresh indicator.
        if (!controlClass.isConnectingToInternet(getContext())) {
            controlClass.showAlertDialog(getContext(), "No Internet Access",
                    "Please Connect internet, try again", false);
            swipeRefreshLayout.setRefreshing(false);
         }
       else if(items.size()==0){
            url = inChangebleUrl;
            fillGridView();

        }else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    /**
     * Each spinner position selects its own st value, and a cat parameter is added when a category
     * is set; each service then adds its own srv value, and the address ends with "&page=" for
     * fillGridView. Any other position keeps the default of position 0 without a category.
     */
    private String getUrl(int spinner) {
        String url="http://content-host.example/api4/?st=4";
        if (spinner == 0) {
            if(Constant.isthereCatagorie) {
                url="http://content-host.example/api4/?st=4&cat="+Constant.catagori;
            }else{
                url="http://content-host.example/api4/?st=4";
            }

        }else if (spinner == 1) {
            if(Constant.isthereCatagorie) {
                url="http://content-host.example/api4/?st=5&cat="+Constant.catagori;
            }else{
                url="http://content-host.example/api4/?st=5";
            }
        }
        else if (spinner == 2) {
            if(Constant.isthereCatagorie) {
                url="http://content-host.example/api4/?st=6&cat="+Constant.catagori;
            }else{
                url="http://content-host.example/api4/?st=6";
            }
        }
        if (Constant.currentService == Constant.SERV_GAME_NUM) {

            url =url+"&srv=1";
        }else if (Constant.currentService == Constant.SERV_APPS_NUM) {
            url =url+"&srv=2";
        }else if (Constant.currentService == Constant.SERV_THEME_NUM) {
            url =url+"&srv=4";
        }else if (Constant.currentService == Constant.SERV_LIVE_WALL_NUM) {
            url =url+"&srv=3";
        }else if (Constant.currentService == Constant.SERV_ANM_WALL_NUM) {
            url =url+"&srv=7";
        }else if (Constant.currentService == Constant.SERV_VIDEO_NUM) {
            url =url+"&srv=8";
        }
        url=url+"&page=";
        return url;
    }
}
