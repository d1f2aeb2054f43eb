/*
 * Shows trending ringtones in a paged grid, filtered by category when Constant.isthereCatagorie is
 * set. onCreateView picks the base URL from UrlConst, queues the first page through fillGridView,
 * then builds the grid, adapter and scroll listener that request later pages. Successful responses
 * append to items, which is passed to the adapter, and advance page. url is reset to
 * inChangebleUrl before each later fetch. loadingMore ends paging after an empty page, and flag
 * limits scroll-triggered requests to one at a time.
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
import android.widget.GridView;
import android.widget.RelativeLayout;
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
import com.lorrovo.tones.service.UrlConst;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.utils.ControlClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Trending extends Fragment implements  SwipeRefreshLayout.OnRefreshListener {
    private GridView gridRingtones;
    int imageWith;
    RingtoneMainActivity parentActivity;
    private String url;
    RingtonesService ringtonesService;
    private RelativeLayout parentView;
    private UnvGridAdapter adapterRingtones;
    private  List<Home> items;
    /**
     * Turned off by an empty or null response; nothing in this class turns it back on, so scroll
     * loading then stays stopped.
     */
    boolean loadingMore = true; // set to false when done
    /**
     * Next page to request, appended by fillGridView; it advances only after a non-empty page is
     * appended.
     */
    private int page = 1;
    /**
     * Guards against duplicate requests. The scroll listener clears it before a fetch, and a
     * non-empty response or a failed request sets it again.
     */
    boolean flag=true;
    /**
     * Column count from InitilizeCatagoria; it also sets the scroll prefetch margin at five rows
     * of items.
     */
    int imageCount=1;
    ControlClass controlClass;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String inChangebleUrl;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ringtonesService = new RingtonesService();
        items = new ArrayList<>();

        parentView = (RelativeLayout) inflater.inflate(R.layout.fragment_ringtone, container, false);
        parentActivity =(RingtoneMainActivity) getActivity();

        if (Constant.isthereCatagorie){
            // The category URL ends in "page=" so that fillGridView can append the page number.
            inChangebleUrl= url = UrlConst.URL_TREND_RING_CAT+Constant.catagori+"&page=";
        }else {
            inChangebleUrl= url = UrlConst.URL_TRENDING_RING;
        }
        refresh();
        // fillGridView runs before InitilizeCatagoria assigns gridRingtones and the adapter. That
        // works because page is 1, so the visibility branch at the end of fillGridView is skipped.
        // The response listener runs later on the main thread, after onCreateView has returned.
        fillGridView();
        InitilizeCatagoria();

        return parentView;
    }
    private void refresh() {
        controlClass= new ControlClass();
        swipeRefreshLayout =(SwipeRefreshLayout)parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

    }

    /**
     * Appends page to url and queues the request. The page counter advances only on a non-empty
     * response; flag is set again on a non-empty response or an error.
     */
    private void fillGridView() {
        // With page 2 and a category base ending in "page=", the request goes to "...&page=2".
        // Callers reset url to inChangebleUrl first so that page numbers do not pile up.
        url=url+page;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null){
                        HomeServices servicess=ringtonesService.getRingtone(response);
                        List<Home> RingtoneList=servicess.getRingtones();
                        // An empty page turns off loadingMore and leaves page unchanged.
                        if (RingtoneList.size()>0) {
                            for (Home ringtone : RingtoneList) {
                                items.add(ringtone);
                            }


                            adapterRingtones.notifyDataSetChanged();
                            gridRingtones.setVisibility(View.VISIBLE);
                            page=page+1;
                            flag =true;
                        }else {
                            loadingMore=false;
                        }
                    }else {
                        loadingMore=false;
                    }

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
                // Dropping an error that arrives after detach avoids calling getString on an
                // unattached fragment. flag is reset so that a later scroll retries the same page.
                if (!isAdded()) { return; }
                swipeRefreshLayout.setRefreshing(false);
                flag = true;

                Toast.makeText(getActivity(),
                        getString(R.string.home_service_error), Toast.LENGTH_LONG)
                        .show();
            }
        });
        // Removing the cached entry and turning caching off makes each request go to the network.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
        if (page>=2){
            gridRingtones.setVisibility(View.VISIBLE);

        }

    }

    private void InitilizeCatagoria() {
        gridRingtones= (GridView) parentView.findViewById(R.id.gridCatagorias);

        imageWith=getImageWith();

        int width = getResources().getDisplayMetrics().widthPixels;

        int widthDp = pxToDp(width);
        // Example: 360 dp gives (360-15)/100 = 3 columns, 345 dp after three 5-dp gaps, and 115
        // per column.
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
                // Loads when the visible end comes within imageCount*5 items of the total, while
                // paging is on and page is below Constant.PAGE_NUMBER. flag blocks repeat calls
                // from continued scrolling, and url is reset to the base before page is appended.
                if((loadedItems >= totalItemCount-imageCount*5) && loadingMore && page<Constant.PAGE_NUMBER) {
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
     * Returns 100 on every call; that value is used as the adapter's item width.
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
    public static int pxToDp(int px) {
        // Truncating conversion using the system density, for example 1080 px at 3.0 gives 360 dp.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void onRefresh() {
        // A refresh refetches only when nothing has loaded yet. Otherwise it only clears the
        // refresh indicator, and when offline it also shows an alert.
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
