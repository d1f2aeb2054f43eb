/*
 * Builds the wallpaper section of the home screen with the same layout and view ids as the
 * ringtone section: four list buttons, a horizontal item grid and a category grid, filled from one
 * Volley JSON request. The response is parsed with RingtonesService into HomeServices, appended to
 * lists the adapters already wrap, then shown through notifyDataSetChanged. A blank Home appended
 * last becomes a tile that opens the full wallpaper list. Every button, tile and category tap
 * starts WallpaperMainActivity or WallpaperDetailActivity.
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
import com.lorrovo.tones.menu.ResideMenu;
import com.lorrovo.tones.model.CatagoryServices;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.model.HomeServices;
import com.lorrovo.tones.wallpapers.activities.WallpaperDetailActivity;
import com.lorrovo.tones.service.AppController;
import com.lorrovo.tones.service.RingtonesService;
import com.lorrovo.tones.twowaygridwiew.TwoWayAdapterView;
import com.lorrovo.tones.twowaygridwiew.TwoWayGridView;
import com.lorrovo.tones.ui.MyGridView;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.wallpapers.activities.WallpaperMainActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperFragment extends Fragment implements View.OnClickListener {

    /**
     * Intent extra key for the list number: 1 to 4 from a button, or 1 from the trailing tile.
     */
    private static final String LIST = "list";
    private GridViewAdapter1 adapterWallpaper;
    private ResideMenu resideMenu;
    /**
     * Backing list shared with adapterWallpaper, always ending with a blank Home after a
     * successful parse.
     */
    private List<Home> wallpapers;
    private TwoWayGridView gridViewWallpapers;
    /**
     * Category column count, overwritten by InitilizeCatagoria.
     */
    int imageCount = 1;
    private List<CatagoryServices> catagories;
    private GridViewCatagoriaAdapter adapterCatagories;
    private MyGridView gridCatagorias;
    RingtonesService ringtonesService;
    MainActivity parentActivity;
    private ScrollView parentView;
    /**
     * Category tile width in dp from getImageWith, passed to the category adapter.
     */
    int imageWith;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ringtonesService = new RingtonesService();
        // Created before fillGridView so that the adapters wrap these same instances.
        wallpapers = new ArrayList<>();
        catagories = new ArrayList<>();

        // Reuses the ringtone layout, so the view ids below are the ringtone ones.
        parentView = (ScrollView) inflater.inflate(R.layout.fragment_ringtones, container, false);

        // The host must be a MainActivity, which provides the reside menu.
        parentActivity = (MainActivity) getActivity();

        resideMenu = parentActivity.getResideMenu();

        // Must follow inflation, since grid setup looks up views in parentView.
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

    private void starActivity(int list) {

        // Unlike the ringtone section, buttons always open the wallpaper list, whatever the
        // current service is.
        Intent i = new Intent(parentActivity, WallpaperMainActivity.class);
        i.putExtra(LIST, list);
        parentActivity.startActivity(i);

    }


    /**
     * Fill the GridView with data.
     */
    private void fillGridView() {

        // Fixed wallpaper endpoint, also used as the cache key cleared below.
        String url = "http://content-api.example/api4/?srv=6&s=main";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {

                try {

                    // Wallpapers come through the same parser and getters as ringtones.
                    HomeServices servicess = ringtonesService.getRingtones(response);
                    // Empty trailing item serves as the "show all" tile
                    Home lastHome = new Home();
                    lastHome.setTitle("");
                    for (Home home : servicess.getRingtones()) {
                        wallpapers.add(home);
                    }
                    // Kept at size() - 1, which the click handlers treat as the show-all tile.
                    wallpapers.add(lastHome);

                    adapterWallpaper.notifyDataSetChanged();
                    gridViewWallpapers.setVisibility(View.VISIBLE);

                    List<CatagoryServices> catagirias = servicess.getCatagirias();
                    for (CatagoryServices catagorie : catagirias) {
                        catagories.add(catagorie);
                    }

                    adapterCatagories.notifyDataSetChanged();
                    gridCatagorias.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    // A JSONException shows a generic error toast and skips the remaining grid
                    // updates.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns early once the fragment has been detached, since getString and
                // getActivity need a host.
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.home_service_error), Toast.LENGTH_LONG).show();


            }
        });

        // Clears the cached response and disables caching so each fresh view refetches the data.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

        // Only queued above: Volley calls onResponse later on the main thread, after these calls
        // have built the adapters and grids it updates.
        InitilizeWallpaper();
        InitilizeCatagoria();


    }

    private void InitilizeWallpaper() {

        gridViewWallpapers = (TwoWayGridView) parentView.findViewById(R.id.gridViewRingtone);
        resideMenu.addIgnoredView(gridViewWallpapers);
        adapterWallpaper =
                new GridViewAdapter1(parentActivity, wallpapers, R.layout.grid_item_photo);

        gridViewWallpapers.setAdapter(adapterWallpaper);

        gridViewWallpapers.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {


                RelativeLayout relativeLayout = (RelativeLayout) view;


                NetworkImageView image = null;
                // No image is read for the trailing tile. Otherwise the third child of the
                // RelativeLayout cell is cast to the NetworkImageView.
                if (position != wallpapers.size() - 1)
                    image = (NetworkImageView) relativeLayout.getChildAt(2);

                Home home = wallpapers.get(position);
                startRingToneDetayActivity(home, image, position);

            }
        });

    }

    /**
     * Opens the detail screen for the tapped item, or the full list for the trailing tile.
     */
    private void startRingToneDetayActivity(Home home, ImageView imageview, int position) {

        // The detail screen is only for a real item with an image view. Otherwise the full
        // wallpaper list opens.
        if (position != wallpapers.size() - 1 && imageview != null) {
            Intent intent = new Intent(getActivity(), WallpaperDetailActivity.class);


            if (imageview.getDrawable() != null) {
                try {
                    // A drawable that is not a BitmapDrawable throws here, and the catch lets the
                    // detail open without the bitmap extra.
                    Bitmap bitmap = ((BitmapDrawable) imageview.getDrawable()).getBitmap();
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    // PNG ignores the quality value 50. The bytes travel in the intent under the
                    // bitmap key.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, bs);
                    intent.putExtra("bitmap", bs.toByteArray());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            Gson gson = new Gson();
            // The item is sent as a Gson JSON string under the home key.
            String s = gson.toJson(home);

            intent.putExtra("home", s);
            intent.putExtra("img", 0);
            intent.putExtra("descr", home.getCatx());
            getActivity().startActivity(intent);
        } else {
            Intent i = new Intent(getActivity(), WallpaperMainActivity.class);
            // The trailing tile opens list 1, like the new_popular button.
            i.putExtra(LIST, 1);
            getActivity().startActivity(i);
        }


    }

    private void InitilizeCatagoria() {

        gridCatagorias = (MyGridView) parentView.findViewById(R.id.gridCatagorias);

        // Computed before the adapter below, which receives it.
        imageWith = getImageWith();


        int iDisplayWidth = getResources().getDisplayMetrics().widthPixels;


        int widthDistance = pxToDp(iDisplayWidth);

        // At 360 dp: (360 - 15) / 120 = 2, spacing 10, remainder 350, count 2, so columnWidth is
        // 175.
        imageCount = (widthDistance - (15)) / (120);
        int space = 5 * imageCount;
        int remainder = widthDistance - space;
        imageCount = remainder / (120);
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


                // Stores the category flag and id in static Constant fields before starting the
                // list, and passes catx as an extra.
                Constant.isthereCatagorie = true;
                Intent intent = new Intent(getActivity(), WallpaperMainActivity.class);
                intent.putExtra("catagori", catagories.get(position).getCatx());
                Constant.catagori = catagories.get(position).getId();
                startActivity(intent);
            }
        });

    }

    /**
     * Same sizing as the ringtone section: at 360 dp, 360 / 135 = 2 cells, 360 - 240 = 120
     * leftover, 60 extra each, so the tile width is 180.
     */
    private int getImageWith() {


        int iDisplayWidth = getResources().getDisplayMetrics().widthPixels;

        int widthDistance = pxToDp(iDisplayWidth);

        int imageCount = widthDistance / 135;
        int total = imageCount * 120;
        int remainder = widthDistance - total;
        int extraWidth = remainder / imageCount;

        return extraWidth + 120;

    }

    /**
     * Uses the system density and truncates. For example, 720 px at density 2.0 gives 360 dp.
     */
    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int dp = (int) (px / displayMetrics.density);
        return dp;
    }

    @Override
    public void onClick(View v) {
        // Button to list number: new_popular 1, top_rated 2, most_popular 3, country_top 4.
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
}
