/*
 * Shows a grid of categories fetched as JSON with Volley, and opens WallpaperMainActivity for a
 * tapped category. onCreateView sets up pull-to-refresh and calls fillGridView, which enqueues the
 * request and then lays out the grid with a new adapter over the catagories list. The response
 * appends to that list and notifies the adapter. A tap stores the category in the static Constant
 * fields that Best reads when it builds its URLs, and pull-to-refresh reloads only when the list
 * is empty.
 */
package com.lorrovo.tones.wallpapers.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrovo.tones.R;
import com.lorrovo.tones.adapter.GridViewCatagoriaAdapter;
import com.lorrovo.tones.model.CatagoryServices;
import com.lorrovo.tones.model.HomeServices;
import com.lorrovo.tones.service.AppController;
import com.lorrovo.tones.service.RingtonesService;
import com.lorrovo.tones.ui.MyGridView;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.utils.ControlClass;
import com.lorrovo.tones.wallpapers.activities.WallpaperMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Catagori extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	private ScrollView parentView;
	WallpaperMainActivity parentActivity;
	private MyGridView gridCatagorias;
	/**
	 * Shared with adapterCatagories; responses append to it and taps read from it by position.
	 */
	private List<CatagoryServices> catagories;
	private GridViewCatagoriaAdapter adapterCatagories;
	RingtonesService ringtonesService;
	int imageWith;
	int imageCount = 1;
	private SwipeRefreshLayout swipeRefreshLayout;
	ControlClass controlClass;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		ringtonesService = new RingtonesService();
		catagories = new ArrayList<CatagoryServices>();
		parentView = (ScrollView) inflater.inflate(R.layout.fragment_catagori, container, false);
		parentActivity = (WallpaperMainActivity) getActivity();
		refresh();
		fillGridView();
		return parentView;
	}

	/**
	 * Must run before the response arrives, since both response paths call
	 * swipeRefreshLayout.setRefreshing.
	 */
	private void refresh() {
		controlClass= new ControlClass();
		swipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);
	}

	private void fillGridView() {

		String url = "http://tones-api.example/api4/?p=browse&srv=6";

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Skips a response that lands after the fragment has left its activity,
						// when getString and the views can no longer be used.
						if (!isAdded()) { return; }
						try {
							HomeServices servicess = ringtonesService.getCatagories(response);
							List<CatagoryServices> catagirias = servicess.getCatagirias();

							// Entries are appended, not replaced; onRefresh calls fillGridView
							// only on an empty list, so a refresh does not duplicate them.
							for (CatagoryServices catagorie : catagirias) {
								catagories.add(catagorie);
							}
							adapterCatagories.notifyDataSetChanged();
							gridCatagorias.setVisibility(View.VISIBLE);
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
				if (!isAdded()) { return; }
				swipeRefreshLayout.setRefreshing(false);
				Toast.makeText(getActivity(), getString(R.string.home_service_error),
						Toast.LENGTH_LONG).show();
			}
		});

		// Adding request to volley request queue
		Cache cache = AppController.getInstance().getRequestQueue().getCache();
		// Dropping any cached entry and disabling caching makes the list always come from the
		// network.
		cache.remove(url);
		jsonObjReq.setShouldCache(false);
		AppController.getInstance().addToRequestQueue(jsonObjReq);
		// Runs right after enqueueing. Volley delivers the response on the main thread after this
		// returns, so adapterCatagories and gridCatagorias already exist when onResponse uses
		// them. Each call builds a new adapter over the same list.
		InitilizeCatagoria();
	}

	private void InitilizeCatagoria() {
		gridCatagorias = (MyGridView) parentView.findViewById(R.id.gridCatagorias);

		imageWith = getImageWith();
		int heightPixels = getResources().getDisplayMetrics().heightPixels;
		int iDisplayWidth = getResources().getDisplayMetrics().widthPixels;
		int dpWidth = pxToDp(iDisplayWidth);
		// Same layout arithmetic as in Best: a 360 dp screen gives 3 columns, 15 dp of padding and
		// 345/3 = 115 per column. Widths under 100 dp give 0 columns and the division throws.
		imageCount = (dpWidth-15) / 100;
		int decidePadding = imageCount * 5;
		dpWidth = dpWidth - decidePadding;
		imageCount = dpWidth / 100;
		int columnWidth = dpWidth / imageCount;
		gridCatagorias.setNumColumns(imageCount);
		gridCatagorias.setColumnWidth(columnWidth);
		gridCatagorias.setHorizontalSpacing(1);
		gridCatagorias.setVerticalSpacing(1);

		gridCatagorias.setExpanded(true);

		adapterCatagories = new GridViewCatagoriaAdapter(parentActivity,
				catagories, R.layout.grid_item_wall_catagoria, imageWith);
		gridCatagorias.setAdapter(adapterCatagories);
		gridCatagorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
			// Best reads Constant.isthereCatagorie and Constant.catagori in its onCreateView to
			// add cat= to its URLs, so both are set before startActivity.
			Constant.isthereCatagorie = true;
				Intent intent = new Intent(getActivity(), WallpaperMainActivity.class);
				intent.putExtra("catagori", catagories.get(position).getCatx());
				Constant.catagori = catagories.get(position).getId();
				startActivity(intent);
			}
		});


	}

	/**
	 * Returns Constant.WidthhWallpaper, which InitilizeCatagoria passes to the adapter.
	 */
	private int getImageWith() {
		int iDisplayWidth = getResources().getDisplayMetrics().widthPixels;
		int dpWidth = pxToDp(iDisplayWidth);
		int decidePadding = dpWidth / 100;
		decidePadding = decidePadding + 15;
		int n = decidePadding * 100;
		dpWidth = dpWidth - n;
		dpWidth = dpWidth / decidePadding;
		return Constant.WidthhWallpaper;
	}
	/**
	 * Uses the system display density and truncates, for example 1080 px at density 3.0 gives 360
	 * dp.
	 */
	public static int pxToDp(int px) {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		int dp = (int) (px / metrics.density);

		return dp;

	}
	@Override
	public void onRefresh() {
		if ( !controlClass.isConnectingToInternet(getContext()) ){

			controlClass.showAlertDialog(getContext(),
					"No Internet Access",
					"Please Connect internet, try again",
					false);
			swipeRefreshLayout.setRefreshing(false);
		}
		else {
		if (catagories.size() == 0) {
			fillGridView();
		} else {
			swipeRefreshLayout.setRefreshing(false);
		}
		}
	}
}
