/*
 * Shows a grid of categories for the service in Constant.currentService, fetched as JSON with
 * Volley and parsed by RingtonesService into CatagoryServices items. onCreateView starts
 * fillGridView, which queues the request and then sizes the grid and attaches an adapter over the
 * catagories list. The response appends to that same list and notifies whichever adapter was
 * attached. Tapping a category stores its id in Constant.catagori, sets Constant.isthereCatagorie
 * and opens a new GameMainActivity for it. Pull-to-refresh fetches again only while the list is
 * still empty.
 */
package com.lorrovo.tones.games.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrovo.tones.R;
import com.lorrovo.tones.adapter.GridViewCatagoriaAdapter;
import com.lorrovo.tones.adapter.GridViewCatagoriaGifAdapter;
import com.lorrovo.tones.games.activities.GameMainActivity;
import com.lorrovo.tones.model.CatagoryServices;
import com.lorrovo.tones.model.HomeServices;
import com.lorrovo.tones.service.AppController;
import com.lorrovo.tones.service.RingtonesService;
import com.lorrovo.tones.ui.MyGridView;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.utils.ControlClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Catagori extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shared by the adapters and the click handler and only ever appended to, so a grid position
     * indexes straight into this list.
     */
    private List<CatagoryServices> catagories;
    private GridViewCatagoriaAdapter gridViewCatagoriaAdapter;
    /**
     * Created only for game and video services; every other service uses gridViewCatagoriaAdapter
     * instead.
     */
    private GridViewCatagoriaGifAdapter adapterCatagories;
    private MyGridView gridCatagorias;
    GameMainActivity parentActivity;
    int imageWith;
    int imageCount = 1;
    private ScrollView parentView;
    RingtonesService ringtonesService;
    ControlClass controlClass;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ringtonesService=new RingtonesService();
        catagories =new ArrayList<CatagoryServices>();
        parentView = (ScrollView) inflater.inflate(R.layout.fragment_catagori, container, false);

        // The cast requires the host to be a GameMainActivity, and parentActivity is later handed
        // to the adapters as their context.
        parentActivity = (GameMainActivity) getActivity();
        // refresh sets swipeRefreshLayout and controlClass, which the request callbacks and
        // onRefresh rely on.
        refresh();
        fillGridView();
        return parentView;
    }

    private void refresh() {
        controlClass = new ControlClass();
        swipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void fillGridView() {
        String url = getUrl();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply can arrive after the fragment has left its activity, when getString
                // and the views can no longer be used, so it is dropped.
                if (!isAdded()) { return; }
                try {
                    HomeServices servicess = ringtonesService.getCatagories(response);
                    List<CatagoryServices> catagirias=servicess.getCatagirias();

                    for (CatagoryServices catagorie:catagirias) {
                        catagories.add(catagorie);
                    }
                    // Uses the same service test as InitilizeCatagoria, so the adapter notified
                    // here is the one attached to the grid.
                    if(Constant.currentService==Constant.SERV_GAME_NUM || Constant.currentService==Constant.SERV_VIDEO_NUM){
                        adapterCatagories.notifyDataSetChanged();
                    }
                    else {
                        gridViewCatagoriaAdapter.notifyDataSetChanged();
                    }

                    gridCatagorias.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    // The list is left as it was, so a later pull-to-refresh retries while it is
                    // still empty.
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

            }
        });

        // Drops any cached reply for this address and turns caching off, so each fetch goes to the
        // network.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
        // The adapters are created here, after the request is queued; onResponse needs them set.
        // Each refetch rebuilds the grid layout and a new adapter over the same list.
        InitilizeCatagoria();
    }

    @NonNull
    private String getUrl() {
        // Passes the value of Constant.currentService directly as the srv parameter.
        return "http://media-catalog.example/api4/?p=browse&srv="+ Constant.currentService;
    }

    private void InitilizeCatagoria() {
        int cardWidth=100;
        // Game and video cards are 80 dp wide, all others 100 dp.
        if(Constant.currentService==Constant.SERV_GAME_NUM ||Constant.currentService==Constant.SERV_VIDEO_NUM){cardWidth=80;}
        gridCatagorias = (MyGridView) parentView.findViewById(R.id.gridCatagorias);
        // getImageWith returns the width it is given, so imageWith equals cardWidth, 80 or 100,
        // and reaches the adapter as the item size.
        imageWith=getImageWith(cardWidth);
        int iHeight=getResources().getDisplayMetrics().heightPixels;
        int iDisplayWidth = getResources().getDisplayMetrics().widthPixels ;
        int columnWidth=imageWith;
        iDisplayWidth=pxToDp(iDisplayWidth);
        // Columns that fit the screen width in dp, with 5dp spacing between them
        imageCount=(iDisplayWidth-15)/cardWidth;
        int space=imageCount*5;
        iDisplayWidth=iDisplayWidth-space;
        // Example on a 360 dp screen with 100 dp cards: (360-15)/100 = 3, 3*5 = 15 dp of spacing
        // leaves 345, 345/100 = 3 columns, each 345/3 = 115 wide. With 80 dp cards: 345/80 = 4, 20
        // dp of spacing leaves 340, giving 4 columns of 85.
        imageCount=iDisplayWidth/cardWidth;
        columnWidth=iDisplayWidth/imageCount;
        gridCatagorias.setNumColumns(imageCount);
        gridCatagorias.setColumnWidth(columnWidth);
        gridCatagorias.setHorizontalSpacing(5);
        gridCatagorias.setExpanded(true);
       if(Constant.currentService==Constant.SERV_GAME_NUM || Constant.currentService==Constant.SERV_VIDEO_NUM){
            adapterCatagories = new GridViewCatagoriaGifAdapter(parentActivity,
                    catagories, R.layout.grid_item_catagoria_game, imageWith);
            gridCatagorias.setAdapter(adapterCatagories);
       }
       else if(Constant.currentService==Constant.SERV_APPS_NUM){
           gridViewCatagoriaAdapter = new GridViewCatagoriaAdapter(parentActivity,
                   catagories, R.layout.grid_item_catagoria, imageWith);
           gridCatagorias.setAdapter(gridViewCatagoriaAdapter);
       }
       else {
                  gridViewCatagoriaAdapter = new GridViewCatagoriaAdapter(parentActivity,
                  catagories, R.layout.grid_item_wall_catagoria, imageWith);
                  gridCatagorias.setAdapter(gridViewCatagoriaAdapter);
              }

        gridCatagorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View view, int position, long id) {
                // These statics carry the choice to the next screen; NewAndPopular adds the
                // category id to its request when isthereCatagorie is set.
                Constant.isthereCatagorie=true;
                Intent intent = new Intent(getActivity(),GameMainActivity.class);
                intent.putExtra("catagori", catagories.get(position).getCatx());
                Constant.catagori = catagories.get(position).getId();
                startActivity(intent);

            }
        });

    }
  private int getImageWith(int imageWith){
        int iDisplayWidth = getResources().getDisplayMetrics().widthPixels ;
        iDisplayWidth=pxToDp(iDisplayWidth);
        int count=iDisplayWidth/imageWith+15;
        int space=count*imageWith;
        iDisplayWidth=iDisplayWidth-space;
        int rest=iDisplayWidth/count;
        return imageWith;
    }

    public static int pxToDp(int px)
    {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Divides by screen density and truncates: 1080 px at density 3.0 gives 360 dp, and 1081
        // px still gives 360.
        int dp = (int) (px / displayMetrics.density);
        return dp;
    }
    @Override
    public void onRefresh() {
        // Without a connection a dialog shows and the spinner stops at once. With items already
        // loaded nothing is fetched, so appending the reply can never duplicate categories.
        if (!controlClass.isConnectingToInternet(getContext())) {
            controlClass.showAlertDialog(getContext(), "No Internet Access",
                    "Please Connect internet, try again", false);
            swipeRefreshLayout.setRefreshing(false);
        }
        else if(catagories.size()==0){
            fillGridView();
        }
        else {
            swipeRefreshLayout.setRefreshing(false);
        }

    }

}
