/*
 * Results screen for one search. The intent carries the request URL, the service number and a
 * title. The service picks the grid adapter and item layout, then one uncached Volley GET fills
 * the results list the adapter is bound to. Parsed items are appended; an empty result shows the
 * not-found text, and a parse or network error shows a toast.
 */
package com.lorrovo.tones.search;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrovo.tones.R;
import com.lorrovo.tones.adapter.UnvGridAdapter;
import com.lorrovo.tones.games.adapter.UnvGridAdapterGame;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.service.AppController;
import com.lorrovo.tones.service.RingtonesService;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.wallpapers.adapters.UnvGridAdapterWallpaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Items found for a query, shown with the grid adapter of the searched service.
 */
public class SearchResultsActivity extends AppCompatActivity {

    GridView gridResults;
    TextView notFound;
    List<Home> results;
    ArrayAdapter<Home> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);

        // The starting intent must carry the URL, the service and the title extras.
        Bundle extras = getIntent().getExtras();
        String url = extras.getString(Constant.URL);
        int service = extras.getInt(Constant.searchService);
        ((TextView) findViewById(R.id.search_title)).setText(extras.getString("title"));

        gridResults = (GridView) findViewById(R.id.grid_results);
        notFound = (TextView) findViewById(R.id.not_found_results);
        results = new ArrayList<>();
        // The adapter is bound to the empty results list before the request, so the response only
        // has to add to that same list.
        setAdapter(service);
        fillGridView(url);
    }

    /**
     * Same adapter and item layout per service as the list fragments.
     */
    private void setAdapter(int service) {
        // Column width in dp: 100 for every service except video, which uses 125.
        int imageWith = 100;
        if (service == Constant.SERV_RINGTONE_NUMBER) {
            adapter = new UnvGridAdapter(this, results, R.layout.grid_universal_ringtone_item, imageWith);
        } else if (service == Constant.SERV_WALLPAPERS_NUM || service == Constant.SERV_ANM_WALL_NUM) {
            adapter = new UnvGridAdapterWallpaper(this, results, R.layout.grid_wallpaper_item, imageWith);
        } else if (service == Constant.SERV_VIDEO_NUM) {
            imageWith = 125;
            adapter = new UnvGridAdapterGame(this, results, R.layout.grid_universal_video_item, imageWith);
        } else if (service == Constant.SERV_GAME_NUM || service == Constant.SERV_APPS_NUM) {
            adapter = new UnvGridAdapterGame(this, results, R.layout.grid_games_item, imageWith);
        } else {
            adapter = new UnvGridAdapterGame(this, results, R.layout.grid_theme_item, imageWith);
        }
        // The grid column uses the same dp width as the adapter, converted by dpToPx, so the
        // columns line up with the items.
        gridResults.setColumnWidth(UnvGridAdapterGame.dpToPx(imageWith));
        gridResults.setAdapter(adapter);
    }

    private void fillGridView(String url) {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Items are appended to the list the adapter already shows, then the adapter
                    // is notified; the not-found text is only ever made visible, never hidden
                    // again.
                    results.addAll(new RingtonesService().getRingtone(response).getRingtones());
                    adapter.notifyDataSetChanged();
                    if (results.size() == 0) {
                        notFound.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SearchResultsActivity.this,
                            getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server failure the grid stays empty and the not-found text stays
                // hidden, so the toast is the only notice.
                Toast.makeText(SearchResultsActivity.this,
                        getString(R.string.home_service_error), Toast.LENGTH_LONG).show();
            }
        });
        // A repeated search must reach the catalog again, so nothing is cached.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        // This is the application's single Volley queue; Volley delivers both callbacks on the
        // main thread, so they can touch the adapter and views directly.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
