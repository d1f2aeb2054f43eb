/*
 * Shows a grid of new and popular ringtones, limited to Constant.catagori when a category is set,
 * and loads more pages from the server as the user scrolls. onCreateView picks the base URL, sets
 * up pull-to-refresh, requests the first page and then builds the grid and its adapter. This order
 * works because Volley delivers the response on the main thread after onCreateView returns.
 * fillGridView appends page to url, and its response adds items to newAndPopulars, the list the
 * adapter was built with. Each further load is started by the scroll listener, which resets url
 * and checks flag, loadingMore and Constant.PAGE_NUMBER.
 */
package com.lorrovo.tones.ringtone.fragment;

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
import com.lorrovo.tones.adapter.UnvGridAdapter;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.model.HomeServices;
import com.lorrovo.tones.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.tones.ringtone.activityes.RingtoneMainActivity;
import com.lorrovo.tones.service.AppController;
import com.lorrovo.tones.service.RingtonesService;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.utils.ControlClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAndPopular extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private UnvGridAdapter adapterRingtones;
    private GridView gridRingtones;

    RingtonesService ringtonesService;

    private RelativeLayout parentView;
    RingtoneMainActivity parentActivity;
    private List<Home> newAndPopulars;
    private String url;
    /**
     * The item size in dp from getImageWith; it goes to the adapter and also to the detail screen
     * as width and height.
     */
    int imageWith;
    int withImageCount = 0;
    private String inChangebleUrl;
    boolean loadingMore = true;
    private int page = 1;
    private int countPageFlag = 40;
    /**
     * The column count set in InitilizeCatagoria; it also sets how early the next page is fetched.
     */
    int imageCount = 1;
    /**
     * Cleared when a scroll starts a load; set again after a non-empty page or a network error.
     */
    boolean flag = true;
    private String PACKAGE = "IDENTIFY";
    ControlClass controlClass;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ringtonesService = new RingtonesService();
        newAndPopulars = new ArrayList<Home>();

        parentView = (RelativeLayout) inflater.inflate(R.layout.fragment_ringtone, container, false);

        parentActivity = ((RingtoneMainActivity) getActivity());

        if (Constant.isthereCatagorie == true) {
            // Both URLs end with "page=", so fillGridView can append the bare page number.
            inChangebleUrl = url = "http://api.example/api4/?st=1&cat=" + Constant.catagori + "&srv=5&page=";
        } else {
            url = "http://api.example/api4/?st=1&srv=5&page=";
            inChangebleUrl = "http://api.example/api4/?st=1&srv=5&page=";
        }
        // refresh must run first, because the response handler calls swipeRefreshLayout.
        refresh();
        fillGridView();
        InitilizeCatagoria();

        return parentView;
    }


    private void refresh() {
        controlClass = new ControlClass();
        swipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Metodo que carga las imagenes del String<code>url</code> que recibe
     */
    private void fillGridView() {
        // With page 3, the request goes to inChangebleUrl followed by "3".
        url = url + page;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response != null) {
                                HomeServices servicess = ringtonesService.getRingtone(response);
                                List<Home> ringtones = servicess.getRingtones();
                                if (ringtones.size() > 0) {
                                    for (Home ringtone : ringtones) {
                                        newAndPopulars.add(ringtone);
                                    }
                                    // Notifies the grid adapter, which was constructed with
                                    // newAndPopulars.
                                    adapterRingtones.notifyDataSetChanged();
                                    gridRingtones.setVisibility(View.VISIBLE);
                                    page++;
                                    flag = true;
                                } else {
                                    // An empty page means the server has no more items, so paging
                                    // stops for good.
                                    loadingMore = false;
                                }
                            } else {
                                loadingMore = false;
                            }
                            // The refresh spinner stops after any response that parses.
                            swipeRefreshLayout.setRefreshing(false);
                        } catch (JSONException e) {
                            swipeRefreshLayout.setRefreshing(false);
                            e.printStackTrace();
                            Toast.makeText(getActivity(), getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns early if the fragment is detached, since getString and getActivity need
                // it attached.
                if (!isAdded()) { return; }
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), getString(R.string.home_service_error), Toast.LENGTH_LONG).show();
                // After a network error flag is set again, so the next scroll asks the failed page
                // again; a refresh on an empty list retries the first page.
                flag = true;
            }
        });

        // Each page is fetched fresh, bypassing Volley's cache.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
        // From the second page on, the grid is made visible as soon as the request is queued.
        if (page >= 2) {
            gridRingtones.setVisibility(View.VISIBLE);
        }
    }

    public void playRingtone() {
        Log.d("new PopulR", "DENEME");
    }

    /**
     * Metodo que inicializa el gridview al que se le asigna el adaptador del adapter UnvGridAdapter
     */
    private void InitilizeCatagoria() {
        gridRingtones = (GridView) parentView.findViewById(R.id.gridCatagorias);
        imageWith = getImageWith();
        int screenWidthCal = getResources().getDisplayMetrics().widthPixels;
        int screenWith = pxToDp(screenWidthCal);

        // On a 360 dp wide screen: (360-15)/100 = 3; remainder = 360-15 = 345; imageCount =
        // 345/100 = 3; and each column is 345/3 = 115.
        imageCount = (screenWith - 15) / 100;
        int remainder = screenWith - (imageCount * 5);
        imageCount = remainder / 100;
        int columnWith = remainder / imageCount;

        gridRingtones.setNumColumns(imageCount);
        gridRingtones.setColumnWidth(columnWith);
        gridRingtones.setHorizontalSpacing(5);

        adapterRingtones = new
                UnvGridAdapter(parentActivity, newAndPopulars, R.layout.grid_universal_ringtone_item, imageWith);
        gridRingtones.setAdapter(adapterRingtones);

        // Evento click para cada item del gridview
        gridRingtones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                startRingToneDetayActivity(newAndPopulars.get(position));
            }
        });
        gridRingtones.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // The next page is fetched once the last visible item is within five rows of the
                // end; with 3 columns, that means within 15 items.
                if (lastInScreen >= totalItemCount - imageCount * 5) {
                    // Unlike the scroll checks for the first page, this does not test page > 1, so
                    // any scroll that meets these conditions loads the next page.
                    if (loadingMore == true && page < Constant.PAGE_NUMBER && flag == true && totalItemCount >= 5) {
                        flag = false;
                        url = inChangebleUrl;
                        fillGridView();
                    }
                }
            }

        });
    }

    /**
     * Always returns 100 dp, whatever the screen-width arithmetic above it works out.
     */
    private int getImageWith() {
        int screenWithCal = getResources().getDisplayMetrics().widthPixels;
        int screenWith = pxToDp(screenWithCal);

        int imageLineCount = screenWith / 100 + 15;
        int totalCount = imageLineCount * 100;
        int remainder = screenWith - totalCount;
        int columnWith = remainder / imageLineCount;
        return 100;
    }

    private int getTotalGridHaight() {
        // For 50 items in 3 columns, this is 16 rows, each imageWith+120 tall, so 16*220 = 3520.
        int imageLineCount = 50 / imageCount;
        return imageLineCount * (imageWith + 120);
    }

    private int getForRow(int index) {
        // Each row is imageWith+100 tall, so with imageWith 100, row 4 starts at 800.
        return (imageWith + 100) * index;
    }

    public static int pxToDp(final int px) {
        // Divides by the system display density and truncates; for example, 1080 px at density 3
        // gives 360 dp.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(final int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void startRingToneDetayActivity(Home datas) {
        Bundle bundle = new Bundle();
        bundle.putString("title", datas.getTitle());
        bundle.putInt("img", R.drawable.ph_1);
        bundle.putString("descr", datas.getCatx());
        int[] screenLocation = new int[2];
        bundle.putInt(PACKAGE + ".left", screenLocation[0]);
        bundle.putInt(PACKAGE + ".top", screenLocation[1]);
        bundle.putInt(PACKAGE + ".width", imageWith);
        bundle.putInt(PACKAGE + ".height", imageWith);
        // putExtra after putExtras overwrites the same keys, so "img" reaches the detail activity
        // as 0, not R.drawable.ph_1.
        Intent intent = new Intent(parentActivity, RingtoneDetailActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("title", datas.getTitle());
        intent.putExtra("img", 0);
        intent.putExtra("descr", datas.getCatx());
        parentActivity.startActivity(intent);
    }

    @Override
    public void onRefresh() {

        // Without a connection, it shows an alert and stops the spinner; with an empty list, it
        // reloads from the base URL; otherwise it only stops the spinner.
        if (!controlClass.isConnectingToInternet(getContext())) {
            controlClass.showAlertDialog(getContext(), "No Internet Access",
                    "Please Connect internet, try again", false);

            swipeRefreshLayout.setRefreshing(false);
        }else if (newAndPopulars.size() == 0){
            url = inChangebleUrl;
            fillGridView();
        }else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

}
