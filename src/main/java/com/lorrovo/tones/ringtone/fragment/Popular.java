/*
 * Shows ringtones from the media feed in a grid and keeps loading pages as the user scrolls.
 * onCreateView builds the base URL, sets up pull-to-refresh, sizes the grid and installs the sort
 * spinner. Picking a sort position resets page to 1 and rebuilds inChangebleUrl. fillGridView
 * appends page to that base and queues a Volley request, and the scroll listener and onRefresh
 * reset url to the base before each fetch. Responses add to items, which is passed to the adapter,
 * and then advance page. loadingMore and flag are shared across these callbacks: they stop loading
 * after an empty page and limit scroll-triggered requests to one at a time.
 */
package com.lorrovo.tones.ringtone.fragment;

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
import com.lorrovo.tones.adapter.UnvGridAdapter;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.model.HomeServices;
import com.lorrovo.tones.ringtone.activityes.RingtoneMainActivity;
import com.lorrovo.tones.service.AppController;
import com.lorrovo.tones.service.RingtonesService;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.utils.ControlClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid fragment that loads ringtone pages from the feed and appends each page to items. A
 * spinner chooses the sort order, and scrolling near the end of the grid fetches the next page.
 */
public class Popular extends Fragment implements  SwipeRefreshLayout.OnRefreshListener  {
    private GridView gridRingtones;
    /**
     * Item width handed to UnvGridAdapter; getImageWith returns 100 on every call.
     */
    int imageWith;
    RingtoneMainActivity parentActivity;
    private String url;
    RingtonesService ringtonesService;
    private RelativeLayout parentView;
    private UnvGridAdapter adapterRingtones;
    private  List<Home> items;
    /**
     * Cleared by an empty or null response, which stops the scroll listener from loading; every
     * spinner selection sets it back to true.
     */
    boolean loadingMore = true; // set to false when done
    /**
     * Next page number to request. It starts at 1, goes back to 1 on a sort change, and is
     * incremented only after a non-empty page is appended.
     */
    private int page = 1;
    /**
     * Guards against duplicate requests. The scroll listener clears it before a fetch, and a
     * non-empty response or a failed request sets it again.
     */
    boolean flag=true;
    /**
     * Number of grid columns, computed in InitilizeCatagoria; the scroll listener also uses it to
     * set the prefetch margin at five rows of items.
     */
    int imageCount=1;
    ControlClass controlClass;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Base request URL. After a spinner selection it ends in "page=", so fillGridView, which
     * appends page, produces exactly one page number.
     */
    private String inChangebleUrl;
    private Spinner spinner;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ringtonesService = new RingtonesService();
        items = new ArrayList<>();

        parentView = (RelativeLayout) inflater.inflate(R.layout.fragment_ringtone_drop, container, false);
        parentActivity =(RingtoneMainActivity) getActivity();
        // Both fields start as the unsorted URL with the current page appended. No request is
        // queued here; loading starts from the spinner selection callback or from pull-to-refresh.
        inChangebleUrl=url=  "http://media-feed.example/api4/?st=2&srv=5&page="+page ;

        refresh();
        // InitilizeCatagoria runs before setSpinner so the grid and adapter exist when a selection
        // triggers fillGridView, whose response handler uses both without null checks.
        InitilizeCatagoria();
        setSpinner();
        return parentView;
    }

    private void refresh() {
        // Created here because onRefresh needs it for the connectivity check.
        controlClass= new ControlClass();
        swipeRefreshLayout =(SwipeRefreshLayout)parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

    }


    private void setSpinner(){
        spinner = (Spinner)parentView .findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // A new sort order re-enables paging, which an empty page may have turned off.
                // Each position picks one st value, clears the adapter, restarts at page 1 and
                // adds the cat parameter when Constant.isthereCatagorie is set.
                loadingMore = true;
                switch (pos){
                    case 0:
                        if (adapterRingtones!=null){
                            adapterRingtones.clear();
                        }
                        page=1;
                        if (Constant.isthereCatagorie){
                            inChangebleUrl= url=  "http://media-feed.example/api4/?st=2&cat="+Constant.catagori+"&srv=5&page=";
                        }else {
                            inChangebleUrl=url=  "http://media-feed.example/api4/?st=2&srv=5&page=";
                        }
                        fillGridView();
                        break;
                    case 1:
                        if (adapterRingtones!=null){
                            adapterRingtones.clear();
                        }
                        page=1;
                        if (Constant.isthereCatagorie){
                            inChangebleUrl=  url=  "http://media-feed.example/api4/?st=7&cat="+Constant.catagori+"&srv=5&page=";
                        }else {
                            inChangebleUrl=  url=  "http://media-feed.example/api4/?st=7&srv=5&page=";
                        }
                        fillGridView();
                        break;
                    case 2:
                        if (adapterRingtones!=null){
                            adapterRingtones.clear();
                        }
                        page=1;
                        if (Constant.isthereCatagorie){
                            inChangebleUrl= url=  "http://media-feed.example/api4/?st=8&cat="+Constant.catagori+"&srv=5&page=";
                        }else {
                            inChangebleUrl=url=  "http://media-feed.example/api4/?st=8&srv=5&page=";
                        }
                        fillGridView();
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.

            }
        });
    }

    /**
     * Appends the current page to url and queues a GET request. The page counter advances only
     * when a non-empty list comes back, so a failed page is requested again with the same number.
     */
    private void fillGridView() {
        // url must hold a base ending in "page=" on entry, so with page 3 the request goes to
        // "...&page=3". Callers reset url to inChangebleUrl first, because a second call without
        // that would append another number.
        url=url+page;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null){
                        HomeServices servicess=ringtonesService.getRingtone(response);
                        List<Home> RingtoneList=servicess.getRingtones();
                        // An empty list means the feed has no further pages, so loadingMore turns
                        // off and page stays where it is.
                        if (RingtoneList.size()>0) {
                            for (Home ringtone : RingtoneList) {
                                items.add(ringtone);
                            }


                            adapterRingtones.notifyDataSetChanged();
                            gridRingtones.setVisibility(View.VISIBLE);
                            // page and flag change only here, after a successful non-empty page,
                            // which lets the scroll listener ask for the next one.
                            page=page+1;
                            flag =true;
                        }else {
                            loadingMore=false;
                        }
                    }else {
                        loadingMore=false;
                    }

                    // Stops the pull-to-refresh indicator on every parsed response, empty or not.
                    swipeRefreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    swipeRefreshLayout.setRefreshing(false);
                    e.printStackTrace();
                    Toast.makeText(getActivity(),
                            getString(R.string.msg_unknown_error),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // getString needs the fragment to be attached, so an error arriving after detach
                // is dropped. Resetting flag lets a later scroll retry the same page, since page
                // was not advanced.
                if (!isAdded()) { return; }
                swipeRefreshLayout.setRefreshing(false);
                flag = true;

                Toast.makeText(getActivity(),
                        getString(R.string.home_service_error), Toast.LENGTH_LONG)
                        .show();
            }
        });
        // Removing any cached entry and turning caching off makes each request go to the network,
        // so a retried or refreshed page reflects the current feed.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
        // From the second page on, the grid is made visible at once instead of waiting for the
        // response.
        if (page>=2){
            gridRingtones.setVisibility(View.VISIBLE);

        }

    }

    private void InitilizeCatagoria() {
        gridRingtones= (GridView) parentView.findViewById(R.id.gridCatagorias);

        imageWith=getImageWith();

        int width = getResources().getDisplayMetrics().widthPixels;

        // Column math in dp. For example, 1080 px at density 3 gives 360 dp: imageCount is
        // (360-15)/100 = 3, three 5-dp gaps leave 345, 345/100 = 3 columns, and each column is
        // 345/3 = 115.
        int widthDp = pxToDp(width);
        imageCount=(widthDp-15)/100 ;

        int newWidthDp=widthDp-(imageCount*5);
        imageCount=newWidthDp/100 ;
        int columnWidth= newWidthDp/imageCount;

        gridRingtones.setNumColumns(imageCount);
        gridRingtones.setColumnWidth(columnWidth);
        gridRingtones.setHorizontalSpacing(5);
        adapterRingtones = new UnvGridAdapter(parentActivity, items, R.layout.grid_universal_ringtone_item,
                imageWith);
        gridRingtones.setAdapter(adapterRingtones);
        gridRingtones.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // load the next page when nearing the end of the list
                int loadedItems=firstVisibleItem+visibleItemCount;
                // Fires when the visible end is within imageCount*5 items (five rows) of the
                // total. With 3 columns and 60 items, that happens once
                // firstVisibleItem+visibleItemCount reaches 45. Paging also stops once page
                // reaches Constant.PAGE_NUMBER.
                if((loadedItems >= totalItemCount-imageCount*5) && loadingMore && page<Constant.PAGE_NUMBER) {
                    // onScroll fires repeatedly, so flag is cleared before the request to block
                    // duplicates until it completes. totalItemCount>=5 stops the listener from
                    // starting a load on an empty or nearly empty grid.
                    if(flag &&totalItemCount>=5) {
                        flag = false;
                        url=inChangebleUrl;
                        fillGridView();
                    }

                }

            }



        });
    }
    /**
     * Returns 100 on every call; that value becomes the adapter's item width.
     */
    private int getImageWith(){
        int width = getResources().getDisplayMetrics().widthPixels;

        int widthDp = pxToDp(width);
        int mShortAxisDp = (widthDp/100)+15;
        int gridSpacing=mShortAxisDp*100;
        int newWidthDp=widthDp-gridSpacing;
        int columnWidth= newWidthDp/mShortAxisDp;

        return 100;
    }
    /**
     * Converts pixels to dp with the system display density, truncating the result: 1080 px at
     * density 3.0 gives 360.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only when the grid is empty, such as after a failed first load;
        // with items present it just hides the indicator. Without a connection it shows an alert
        // and makes no request.
        if (!controlClass.isConnectingToInternet(this.getContext())) {
            // Internet Connection is not present
            controlClass.showAlertDialog(this.getContext(), "No Internet Access",
                    "Please Connect internet, try again", false);
            swipeRefreshLayout.setRefreshing(false);
        }else if (items.size()==0){
            url = inChangebleUrl;
            fillGridView();
        }
        else {
            swipeRefreshLayout.setRefreshing(false);
        }

    }


}
