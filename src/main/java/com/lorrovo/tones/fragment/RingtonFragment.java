/*
 * Builds the home section for ringtones or games. It inflates a scroll view holding four list
 * buttons, a horizontal item grid and a category grid, then fetches one JSON document with Volley
 * and fills both grids from it. The lists are created first and handed to the adapters, so the
 * response handler only appends to them and calls notifyDataSetChanged. The item list always gets
 * one extra blank entry at its end, which the click handler treats as a tile that opens the full
 * list.
 */
package com.lorrovo.tones.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.lorrovo.tones.R;
import com.lorrovo.tones.activity.MainActivity;
import com.lorrovo.tones.adapter.GridViewAdapter1;
import com.lorrovo.tones.adapter.GridViewCatagoriaAdapter;
import com.lorrovo.tones.games.activities.GameMainActivity;
import com.lorrovo.tones.menu.ResideMenu;
import com.lorrovo.tones.model.CatagoryServices;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.model.HomeServices;
import com.lorrovo.tones.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.tones.ringtone.activityes.RingtoneMainActivity;
import com.lorrovo.tones.service.AppController;
import com.lorrovo.tones.service.RingtonesService;
import com.lorrovo.tones.twowaygridwiew.TwoWayAdapterView;
import com.lorrovo.tones.twowaygridwiew.TwoWayGridView;
import com.lorrovo.tones.ui.MyGridView;
import com.lorrovo.tones.util.Constant;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RingtonFragment extends Fragment implements View.OnClickListener {

    /**
     * Intent extra key for the list number: 1 to 4 from a button, or 1 from the trailing tile.
     */
    private static final String LIST = "list";
    private GridViewAdapter1 adapterRingtone;
    private ResideMenu resideMenu;
    /**
     * Backing list shared with adapterRingtone. The response handler appends to it and always ends
     * it with a blank Home.
     */
    private List<Home> ringtones;
    private TwoWayGridView gridViewRingtones;
    /**
     * Category column count. It starts at 1 and is replaced in InitilizeCatagoria.
     */
    int imageCount=1;
    private List<CatagoryServices> catagories;
    private GridViewCatagoriaAdapter adapterCatagories;
    private MyGridView gridCatagorias;
    RingtonesService ringtonesService;
    MainActivity parentActivity;
    private ScrollView parentView;
    /**
     * Category tile width in dp from getImageWith, handed to the category adapter.
     */
    int imageWith;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // These lists must exist before fillGridView, because the adapters built there wrap these
        // same instances.
        ringtonesService = new RingtonesService();
        ringtones = new ArrayList<>();
        catagories = new ArrayList<>();

        parentView = (ScrollView) inflater.inflate(R.layout.fragment_ringtones, container, false);

        // The host must be a MainActivity, which supplies the reside menu that both grids are
        // registered with.
        parentActivity = (MainActivity) getActivity();

        resideMenu = parentActivity.getResideMenu();

        // Runs after inflation because the grid setup looks up views inside parentView.
        fillGridView();

        initialButton();

        return parentView;
    }

    private void initialButton() {

        Button newAndPopular = (Button) parentView.findViewById(R.id.new_popular);
        newAndPopular.setOnClickListener(this);

        Button best = (Button) parentView.findViewById(R.id.top_rated);
        best.setOnClickListener(this);

        Button popular = (Button) parentView.findViewById(R.id.most_popular);
        popular.setOnClickListener(this);

        Button trending = (Button) parentView.findViewById(R.id.country_top);
        trending.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Each button maps to a list number: new_popular 1, top_rated 2, most_popular 3,
        // country_top 4.
        switch (v.getId()) {

            case R.id.new_popular:
                starActivity(1);
                break;
            case R.id.top_rated:
                starActivity(2);
                break;
            case R.id.most_popular:
                starActivity(3);
                break;
            case R.id.country_top:
                starActivity(4);
                break;

        }

    }

    private void starActivity(int list) {
        // Falls back to the ringtone list when currentService matches neither the ringtone number
        // nor the game number.
        Class activityClass = RingtoneMainActivity.class;
        if (Constant.currentService==Constant.SERV_RINGTONE_NUMBER){
            activityClass=RingtoneMainActivity.class;
        }else if (Constant.currentService==Constant.SERV_GAME_NUM){
            activityClass=GameMainActivity.class;
        }
        Intent i = new Intent(parentActivity, activityClass);
        i.putExtra(LIST, list);
        parentActivity.startActivity(i);

    }


    /**
     * Fill the GridView with data.
     */
    private void fillGridView() {

        // Fixed home endpoint. The same string is the cache key removed below.
        String url = "http://content-api.example/api4/?srv=5&s=main";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {

                try {

                    // Parses the whole response once, and both grids read from the returned
                    // HomeServices.
                    HomeServices servicess = ringtonesService.getRingtones(response);
                    // Empty trailing item serves as the "show all" tile
                    Home lastHome=new Home();
                    lastHome.setTitle("");
                    for (Home home : servicess.getRingtones()) {
                        ringtones.add(home);
                    }
                    // Appended after all parsed items, so it sits at size() - 1, the index that
                    // the click handlers test for.
                    ringtones.add(lastHome);

                    adapterRingtone.notifyDataSetChanged();
                    gridViewRingtones.setVisibility(View.VISIBLE);

                    List<CatagoryServices> catagirias = servicess.getCatagirias();
                    for (CatagoryServices catagorie : catagirias) {
                        catagories.add(catagorie);
                    }

                    adapterCatagories.notifyDataSetChanged();
                    gridCatagorias.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    // On a JSONException from parsing, a generic error toast is shown and the
                    // remaining grid updates are skipped.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Skips the toast when the fragment is no longer attached, since getString and
                // getActivity need a host.
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.home_service_error), Toast.LENGTH_LONG).show();


            }
        });

        // Drops any cached copy of this URL and turns off caching, so each onCreateView fetches
        // fresh data.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

        // The request is only queued above. Volley delivers onResponse later on the main thread,
        // after these calls have created the adapters and grids it touches.
        InitilizeRingtone();
        InitilizeCatagoria();


    }
    private void InitilizeRingtone() {

        gridViewRingtones = (TwoWayGridView) parentView.findViewById(R.id.gridViewRingtone);
        resideMenu.addIgnoredView(gridViewRingtones);
        adapterRingtone =
                new GridViewAdapter1(parentActivity, ringtones, R.layout.grid_item_photo);

        gridViewRingtones.setAdapter(adapterRingtone);

        gridViewRingtones.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {


                // Each cell is taken to be a RelativeLayout inflated from grid_item_photo.
                RelativeLayout relativeLayout = (RelativeLayout) view;


                NetworkImageView image = null;
                // The trailing blank tile gets no image. For other cells, the third child is cast
                // to the NetworkImageView.
                if (position != ringtones.size() - 1)
                    image = (NetworkImageView) relativeLayout.getChildAt(2);

                Home home = ringtones.get(position);
                startRingToneDetayActivity(home, image, position);

            }
        });

    }

    /**
     * Opens the detail screen for the tapped item, or the full list for the trailing tile.
     */
    private void startRingToneDetayActivity(Home home, ImageView imageview, int position) {

        // Opens the detail screen only for a real item with an image view. The last position, or a
        // null view, opens the full list instead.
        if (position != ringtones.size() - 1 && imageview != null) {
            Intent intent = new Intent(getActivity(), RingtoneDetailActivity.class);


            if (imageview.getDrawable() != null) {
                try {
                    // The cast throws if the drawable is not a BitmapDrawable. The catch then lets
                    // the detail screen open without the bitmap extra.
                    Bitmap bitmap = ((BitmapDrawable) imageview.getDrawable()).getBitmap();
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 50 is ignored. The encoded bytes go
                    // into the intent as a byte array.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, bs);
                    intent.putExtra("bitmap", bs.toByteArray());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            Gson gson = new Gson();
            // The tapped item travels as a Gson JSON string under the home key.
            String s = gson.toJson(home);

            intent.putExtra("home", s);
            intent.putExtra("img", 0);
            intent.putExtra("descr", home.getCatx());
            getActivity().startActivity(intent);
        } else {
            Intent i = new Intent(getActivity(), RingtoneMainActivity.class);
            // The trailing tile opens list 1, the same list as the new_popular button.
            i.putExtra(LIST, 1);
            getActivity().startActivity(i);
        }


    }

    private void InitilizeCatagoria() {

        gridCatagorias = (MyGridView) parentView.findViewById(R.id.gridCatagorias);

        // The tile width is computed first so that the adapter created below can size its cells.
        imageWith = getImageWith();


        int iDisplayWidth = getResources().getDisplayMetrics().widthPixels;


        int widthDistance = pxToDp(iDisplayWidth);

        // Worked example at 360 dp: (360 - 15) / 120 = 2 columns, spacing 5 * 2 = 10, remainder
        // 350, count 350 / 120 = 2, so columnWidth is 350 / 2 = 175.
        imageCount = (widthDistance - (15)) / ( 120);
        // Reserves 5 for each column to cover the horizontal spacing set below.
        int space = 5 * imageCount;
        int remainder = widthDistance - space;
        imageCount = remainder / ( 120);
        int columnWidth = remainder / imageCount;


        gridCatagorias.setNumColumns(imageCount);

        gridCatagorias.setColumnWidth(columnWidth);

        gridCatagorias.setHorizontalSpacing(5);
        gridCatagorias.setExpanded(true);
        resideMenu.addIgnoredView(gridCatagorias);
        adapterCatagories = new GridViewCatagoriaAdapter(parentActivity, catagories, R.layout.grid_item_catagoria, imageWith);
        gridCatagorias.setAdapter(adapterCatagories);


        gridCatagorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Sets static Constant state (the category flag and the category id) before
                // starting the list, and passes the category's catx as an extra.
                Constant.isthereCatagorie = true;
                Intent intent = new Intent(getActivity(), RingtoneMainActivity.class);
                intent.putExtra("catagori", catagories.get(position).getCatx());
                Constant.catagori = catagories.get(position).getId();
                startActivity(intent);
            }
        });

    }

    /**
     * Counts how many 135 dp cells fit, then spreads the leftover width over a 120 dp base. At 360
     * dp: 360 / 135 = 2, 2 * 120 = 240, leftover 120, 120 / 2 = 60, so the result is 180.
     */
    private int getImageWith() {

        int minCellWidth = 135;


        int baseWidth = 120;

        int iDisplayWidth = getResources().getDisplayMetrics().widthPixels;

        int widthDistance = pxToDp(iDisplayWidth);

        int imageCount = widthDistance / minCellWidth;
        int total = imageCount * baseWidth;
        int remainder = widthDistance - total;
        int extraWidth = remainder / imageCount;

        return extraWidth + baseWidth;

    }

    /**
     * Converts pixels to dp with the system display density, truncating the result. For example,
     * 1080 px at density 3.0 gives 360.
     */
    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int dp = (int) (px / displayMetrics.density);
        return dp;
    }
}
