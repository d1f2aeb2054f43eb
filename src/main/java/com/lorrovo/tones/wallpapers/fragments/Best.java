/*
 * Shows a paged grid of wallpaper items fetched as JSON with Volley, and plays or pauses a tapped
 * item through the shared Constant.mediaPlayer. onCreateView picks a URL base from the static
 * Constant.isthereCatagorie and Constant.catagori, then sets up the grid and a spinner. Each
 * spinner choice sets an st value, clears the list and requests page 1. fillGridView appends page
 * to url, and each non-empty response appends items to wallpapers, advances page and re-arms flag.
 * Scrolling near the end asks for the next page while flag, loadingMore and Constant.PAGE_NUMBER
 * allow, and pull-to-refresh fetches only when the list is empty.
 */
package com.lorrovo.tones.wallpapers.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Cache;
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
import com.lorrovo.tones.wallpapers.activities.WallpaperMainActivity;
import com.lorrovo.tones.wallpapers.adapters.UnvGridAdapterWallpaper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Best extends Fragment implements SwipeRefreshLayout.OnRefreshListener

{
	private final Handler handler = new Handler();
	private GridView gridRingtones;
	private RelativeLayout parentView;
	/**
	 * Backing list handed to adapterRingtones; responses append to it in place and then notify the
	 * adapter, and taps read from it by position.
	 */
	private List<Home> wallpapers;
	private UnvGridAdapterWallpaper adapterRingtones;
	WallpaperMainActivity parentActivity;
	RingtonesService ringtonesService;
	/**
	 * Set to false when a page comes back empty or null, which stops scroll paging until a spinner
	 * selection sets it true again.
	 */
	boolean loadingMore = true;
	/**
	 * Next page number to request; it grows only after a non-empty response, so a failed load asks
	 * for the same page again.
	 */
	private int page = 1;
	/**
	 * Cleared when a scroll load starts and set again by a non-empty page or a failure, so
	 * scrolling does not start a second load while one is pending.
	 */
	boolean flag = true;
	/**
	 * fillGridView appends the page number to this value, so it is reset from inChangebleUrl or
	 * rebuilt before every call.
	 */
	private String url;
	private String inChangebleUrl;
	private SwipeRefreshLayout swipeRefreshLayout;
	private Spinner spinner;
	int imageWith;
	/**
	 * Column count, also used by the scroll listener to start loading imageCount times
	 * Constant.BEFORE_ROW items before the end.
	 */
	int imageCount = 1;
	ControlClass controlClass;
	/**
	 * No request is sent here; the first page comes from the spinner listener, which Spinner calls
	 * for its initial selection.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 ringtonesService = new RingtonesService();
		wallpapers = new ArrayList<Home>();
		parentView = (RelativeLayout) inflater.inflate(
				R.layout.fragment_wallpaper_drop, container, false);
		parentActivity = (WallpaperMainActivity) getActivity();
		if(Constant.isthereCatagorie){
			// With a category the page number is left off both strings, so fillGridView can append
			// it.
			url = "http://tones-api.example/api4/?st=4&cat=" + Constant.catagori + "&srv=6&page=";
			inChangebleUrl = "http://tones-api.example/api4/?st=4&cat="	+ Constant.catagori + "&srv=6&page=";
		}
		else {
			url = "http://tones-api.example/api4/?st=4&srv=6&page=" + page;
			inChangebleUrl = "http://tones-api.example/api4/?st=4&srv=6&page=" + page;
		}
		refresh();
		InitilizeCatagoria();
		setSpinner();
		return parentView;
	}
	/**
	 * Must run before any request completes, since every response path calls
	 * swipeRefreshLayout.setRefreshing.
	 */
	private void refresh(){
		controlClass= new ControlClass();
		swipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);
	}


	private void setSpinner() {
		spinner = (Spinner) parentView.findViewById(R.id.spinner);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int i, long lng) {
				// Re-enables paging that an earlier empty page may have stopped.
				loadingMore = true;
				switch (i){
					case 0:
						// Each choice clears the list and restarts at page 1 with a different "st"
						// value; flag is not reset here.
						if(adapterRingtones!=null)
						adapterRingtones.clear();
						page = 1;
						if(Constant.isthereCatagorie){
							url = "http://tones-api.example/api4/?st=4&cat=" + Constant.catagori + "&srv=6&page=";
							inChangebleUrl = "http://tones-api.example/api4/?st=4&cat="	+ Constant.catagori + "&srv=6&page=";
						}
						else {
							url = "http://tones-api.example/api4/?st=4&srv=6&page=";
							inChangebleUrl = "http://tones-api.example/api4/?st=4&srv=6&page=";
						}
						fillGridView();
						break;
					case 1:
						if(adapterRingtones!=null)
						adapterRingtones.clear();
						page = 1;
						if(Constant.isthereCatagorie){
							url = "http://tones-api.example/api4/?st=5&cat=" + Constant.catagori + "&srv=6&page=";
							inChangebleUrl = "http://tones-api.example/api4/?st=5&cat=" + Constant.catagori + "&srv=6&page=";
						}
						else {
							url = "http://tones-api.example/api4/?st=5&srv=6&page=";
							inChangebleUrl = "http://tones-api.example/api4/?st=5&srv=6&page=";
						}
						fillGridView();
						break;
					case 2:
						if(adapterRingtones!=null)
						adapterRingtones.clear();
						page = 1;
						if(Constant.isthereCatagorie){
							url = "http://tones-api.example/api4/?st=6&cat="+ Constant.catagori + "&srv=6&page=";
							inChangebleUrl = "http://tones-api.example/api4/?st=6&cat="+ Constant.catagori + "&srv=6&page=";
						}
						else {
							url = "http://tones-api.example/api4/?st=6&srv=6&page=";
							inChangebleUrl = "http://tones-api.example/api4/?st=6&srv=6&page=";
						}
						fillGridView();
						break;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

	}
	private void fillGridView(){
		// Turns the base into the page URL, for example ...&page= with page 3 becomes ...&page=3;
		// the request below is built from this value.
		url = url+page;
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
					url, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// The response can arrive after the fragment is detached, when
							// getString and the views can no longer be used.
							if (!isAdded()) { return; }
							try {
								if (response != null) {
									HomeServices servicess = ringtonesService.getRingtone(response);
									List<Home> ringtones = servicess.getRingtones();
									// An empty page ends paging for this list, and page and flag
									// are left unchanged.
									if(ringtones.size() >0 ) {
										for (Home ringtone : ringtones) {
											wallpapers.add(ringtone);
										}
										adapterRingtones.notifyDataSetChanged();
										gridRingtones.setVisibility(View.VISIBLE);
										page++;
										flag = true;
									}
									else {
										loadingMore = false;
									}
								}
								else {
									loadingMore = false;
								}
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
					Toast.makeText(getActivity(), getString(R.string.home_service_error),
							Toast.LENGTH_LONG).show();
					// Lets the next scroll ask for the same page again.
					flag = true;
				}
			});

		// Adding request to volley request queue
		Cache cache = AppController.getInstance().getRequestQueue().getCache();
		// Dropping any cached entry and disabling caching makes every page come from the network.
		cache.remove(url);
		jsonObjReq.setShouldCache(false);
		AppController.getInstance().addToRequestQueue(jsonObjReq);
		// The request is asynchronous, so page still holds the number just requested; from 2 on,
		// at least one page is already in the grid.
		if (page >= 2) {
			gridRingtones.setVisibility(View.VISIBLE);
		}

		}
	private void InitilizeCatagoria(){
		gridRingtones = (GridView) parentView.findViewById(R.id.gridCatagorias);
		imageWith = getImageWith();
		int iDisplayWidth = getResources().getDisplayMetrics().widthPixels;
		int dpWidth = pxToDp(iDisplayWidth);
		// Worked case for a 360 dp wide screen: (360-15)/100 gives 3, 3*5 = 15 dp of padding
		// leaves 345, 345/100 gives 3 columns, each 345/3 = 115. A screen under 100 dp wide gives
		// 0 columns and the division below throws ArithmeticException.
		imageCount = (dpWidth-15) / 100;
		int decidePadding = imageCount * 5;
		dpWidth = dpWidth - decidePadding;
		imageCount = dpWidth / 100;
		int columnWidth = dpWidth / imageCount;
		gridRingtones.setNumColumns(imageCount);
		gridRingtones.setColumnWidth(columnWidth);
		adapterRingtones = new UnvGridAdapterWallpaper(parentActivity,
				wallpapers, R.layout.grid_wallpaper_item, imageWith);
		gridRingtones.setAdapter(adapterRingtones);
		pressGrid();
		gridRingtones.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// For example, with 3 columns and a BEFORE_ROW of 2, a 30-item grid starts the
				// next load once lastInScreen reaches 24; totalItemCount >= 5 keeps an empty or
				// very short grid from loading.
				int lastInScreen = firstVisibleItem + visibleItemCount;

				// load the next page when nearing the end of the grid
				if ((lastInScreen >= totalItemCount - imageCount*Constant.BEFORE_ROW)

						&& loadingMore && page < Constant.PAGE_NUMBER && flag && totalItemCount >= 5) {

					// Cleared here and set again when a non-empty page arrives or the load fails,
					// so only an empty response leaves paging stopped for this list.
					flag = false;
					// Reset to the page-less base so fillGridView appends only the current page
					// number.
					url = inChangebleUrl;
					fillGridView();

				}
			}
		});
	}
	/**
	 * A tap plays or pauses the tapped item; the long-press handler returns false, leaving the
	 * press unconsumed.
	 */
	private void pressGrid() {

		gridRingtones
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
												   View arg1, int position, long id) {
						final Home ringtone = wallpapers.get(position);
						return false;
					}
				});

		gridRingtones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long id) {
				final Home ringtone = wallpapers.get(position);
				playRingtone(ringtone);
			}

		});

	}
	/**
	 * Points the shared Constant.mediaPlayer at the item's getDosya source and prepares it
	 * synchronously on the calling thread. It then starts playback if idle or pauses it if
	 * playing. An IOException is only printed, and the start/pause toggle still runs.
	 */
	private void playRingtone(Home ringtone) {
		try {
			Constant.mediaPlayer.setDataSource(ringtone.getDosya());
			Constant.mediaPlayer.prepare();

		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!Constant.mediaPlayer.isPlaying()) {

			Constant.mediaPlayer.start();

		} else {

			Constant.mediaPlayer.pause();
		}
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
		if (wallpapers.size() == 0) {
			url = inChangebleUrl;
			fillGridView();
		} else {
			swipeRefreshLayout.setRefreshing(false);
		}
		}
	}
}
