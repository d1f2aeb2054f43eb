/*
 * Shows a paged grid of ringtones fetched as JSON, with a spinner choosing one of three orders
 * (st=4, 5 or 6). The list can also be limited to the category held in Constant. onCreateView
 * wires up the swipe refresh, the grid and the spinner. A spinner selection clears the grid and
 * loads page 1, scrolling near the end loads the next page, and tapping an item plays it on the
 * shared Constant.mediaPlayer. The members share url, inChangebleUrl, page, loadingMore and flag,
 * which together build each request URL and limit scroll loads to one pending request.
 */
package com.lorrovo.tones.ringtone.fragment;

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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Best extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

  private SwipeRefreshLayout swipeRefreshLayout;
  private RelativeLayout parentView;
  private GridView gridRingtones;
  private Spinner spinner;
  private  UnvGridAdapter adapterRingtones;
  private List<Home> items;

  RingtoneMainActivity parentActivity;

    ControlClass controlClass;
  RingtonesService ringtonesService;
	int imageWith;
	private final Handler handler = new Handler();
    /**
     * Set false once a page arrives empty or as null; a new spinner selection sets it true again.
     */
    boolean loadingMore = true;
    /**
     * The number of the next page to request, starting at 1.
     */
    private int page = 1;
  /**
   * Holds the full request URL, made by appending page to a base URL.
   */
  private String url;
  /**
   * The base URL without a page number; callers copy it into url before each load.
   */
  private String inChangebleUrl;
   /**
    * Set false when a scroll load starts. A non-empty response or an error sets it true again, so
    * onScroll cannot queue a second request meanwhile.
    */
   boolean flag =true;
  /**
   * The grid's column count, which onScroll also uses to size how far ahead the next page loads.
   */
  int imageCount = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      ringtonesService= new RingtonesService();
      items = new ArrayList<>();
      parentView = (RelativeLayout) inflater.inflate(
                R.layout.fragment_ringtone_drop, container, false);
      parentActivity=((RingtoneMainActivity) getActivity());

      // The category branch needs Constant.isthereCatagorie and Constant.catagori to be set before
      // this fragment is created; the spinner listener rebuilds both URLs before each first-page
      // load.
      if(Constant.isthereCatagorie) {
        url = "http://api.ringfeed.example/api4/?st=4&cat=" + Constant.catagori + "&srv=5&page=";
        inChangebleUrl ="http://api.ringfeed.example/api4/?st=4&cat=" + Constant.catagori + "&srv=5&page=";
      }else {
        url = "http://api.ringfeed.example/api4/?st=4&srv=5&page=" + page;
        inChangebleUrl = "http://api.ringfeed.example/api4/?st=4&srv=5&page=" + page;
      }
      refresh();
      // The grid and adapter must exist before setSpinner runs, because the spinner's selection
      // handler clears the adapter and loads into the grid.
      InitilizeCatagoria();
      setSpinner();
        return parentView;
    }

  private void refresh() {
      controlClass= new ControlClass();
    swipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
    swipeRefreshLayout.setOnRefreshListener(this);
  }

  private void setSpinner() {
    spinner = (Spinner) parentView.findViewById(R.id.spinner);
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      // Choosing an order lets paging resume even after an earlier empty page ended the list.
      loadingMore = true;
      // Positions 0, 1 and 2 select orders st=4, st=5 and st=6. Each case clears the grid,
      // restarts at page 1, rebuilds both URLs and loads.
      switch (position){
        case 0:
          if(adapterRingtones!=null)
            adapterRingtones.clear();
           page=1;
          if(Constant.isthereCatagorie) {
              url = "http://api.ringfeed.example/api4/?st=4&cat=" + Constant.catagori + "&srv=5&page=";
              inChangebleUrl = "http://api.ringfeed.example/api4/?st=4&cat=" + Constant.catagori + "&srv=5&page=";
          }else {
            url = "http://api.ringfeed.example/api4/?st=4&srv=5&page=";
            inChangebleUrl = "http://api.ringfeed.example/api4/?st=4&srv=5&page=";
          }
          fillGridView();
         break;
        case 1:
          if(adapterRingtones!=null)
            adapterRingtones.clear();
          page=1;
          if(Constant.isthereCatagorie) {
              url = "http://api.ringfeed.example/api4/?st=5&cat=" + Constant.catagori + "&srv=5&page=";
              inChangebleUrl = "http://api.ringfeed.example/api4/?st=5&cat=" + Constant.catagori + "&srv=5&page=";
          }else {
            url = "http://api.ringfeed.example/api4/?st=5&srv=5&page=";
            inChangebleUrl = "http://api.ringfeed.example/api4/?st=5&srv=5&page=";}
          fillGridView();
          break;
        case 2:
          if(adapterRingtones!=null)
            adapterRingtones.clear();
          page=1;
          if(Constant.isthereCatagorie) {
              url = "http://api.ringfeed.example/api4/?st=6&cat=" + Constant.catagori + "&srv=5&page=";
              inChangebleUrl = "http://api.ringfeed.example/api4/?st=6&cat=" + Constant.catagori + "&srv=5&page=";
          }else {
            url = "http://api.ringfeed.example/api4/?st=6&srv=5&page=";
            inChangebleUrl = "http://api.ringfeed.example/api4/?st=6&srv=5&page=";}
          fillGridView();
          break;
       }
      }
      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
  }

    private void fillGridView() {
      // The number is appended to whatever url holds, so callers reset url to the base first. For
      // example, base "...&page=" with page 3 gives "...&page=3".
      url=url + page;
     JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response)  {
				try {
					if (response != null) {
						// Parsing goes through RingtonesService, which can throw JSONException;
						// the catch below stops the refresh indicator and shows a toast.
						final HomeServices servicess = ringtonesService.getRingtone(response);
						final List<Home> ringtones = servicess.getRingtones();
						if (ringtones.size() > 0) {
							for (Home ringtone : ringtones) {
								items.add(ringtone);
							}

							// items was handed to the adapter when it was built, so the adapter is
							// told that the list has grown.
							adapterRingtones.notifyDataSetChanged();
              gridRingtones.setVisibility(View.VISIBLE);
              // The page only advances on a non-empty page, so an empty response stops further
              // scroll loads and a failed one is asked again.
              page++;
              flag=true;
						} else {
							// An empty page means the list has ended; loadingMore stays false
							// until another order is chosen.
							loadingMore = false;
						}

					} else {
						loadingMore = false;
					}
          swipeRefreshLayout.setRefreshing(false);
				} catch (JSONException e) {
          swipeRefreshLayout.setRefreshing(false);
					e.printStackTrace();
					Toast.makeText(getActivity(),  getString(R.string.msg_unknown_error),
							Toast.LENGTH_LONG).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A response can arrive after the fragment is detached, when getString and the
				// toast would fail.
				if (!isAdded()) { return; }
				swipeRefreshLayout.setRefreshing(false);
				// page was not advanced, so the next qualifying scroll asks for the same page
				// again.
				flag = true;
				Toast.makeText(getActivity(),  getString(R.string.home_service_error),
						Toast.LENGTH_LONG).show();
			}
		});

		// Removing any cached entry and disabling caching makes each load go to the network.
		AppController.getInstance().getRequestQueue().getCache().remove(url);
		jsonObjReq.setShouldCache(false);
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq);
      // page reaches 2 only after a page has loaded successfully, so the grid is kept visible from
      // then on.
      if(page>=2)
       gridRingtones.setVisibility(View.VISIBLE);
    }

	/**
	 * Fits columns of about 100 dp into the screen width with 5 dp gaps. For example, 360 dp gives
	 * (360-15)/100 = 3 columns, then 360-15 = 345 and 345/3 = 115 for each column width.
	 */
	private void InitilizeCatagoria() {
    gridRingtones=(GridView) parentView.findViewById(R.id.gridCatagorias);
		imageWith = getImageWith();
    int width = getResources().getDisplayMetrics().widthPixels;
    int dpWidth = pxToDp(width);
   imageCount = (dpWidth-15)/100;
    int imageSpace = 5*imageCount;
    int remain = dpWidth -imageSpace;
     imageCount = remain/100;
    int space2=remain/imageCount;

		gridRingtones.setNumColumns(imageCount);
    gridRingtones.setColumnWidth(space2);
		gridRingtones.setHorizontalSpacing(5);
    adapterRingtones=new UnvGridAdapter(parentActivity, items,R.layout.grid_universal_ringtone_item,imageWith);
    gridRingtones.setAdapter(adapterRingtones);
    pressGrid();
		gridRingtones.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// load the next page when nearing the end of the grid
				final int lastItem = firstVisibleItem + visibleItemCount;
				// The next page loads once the last visible item is within five rows of the end.
				// For example, with 3 columns and 40 items it loads when the last visible position
				// reaches 25. It loads only while paging is active, the page is under
				// Constant.PAGE_NUMBER and no scroll load is pending.
				if (lastItem >= totalItemCount - imageCount*5 && loadingMore
						&& page<Constant.PAGE_NUMBER && flag) {
          // With fewer than 5 items, for example while the first page is still loading, no scroll
          // load starts.
          if(totalItemCount>=5) {
            // flag is cleared before the request so that the many onScroll calls during a fling
            // queue only one load.
            flag = false;
            url = inChangebleUrl;
            fillGridView();
          }
				}
			}
		});

	}

  private void pressGrid() {

    gridRingtones.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Home m =  items.get(position);
        // Returning false leaves the long press unconsumed.
        return false;
      }
    });

    gridRingtones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Home m =  items.get(position);
        playRingtone(m);
      }
    });
  }

  private void playRingtone(Home m) {

    try {
      // The shared player may still hold another tone, and setDataSource only works on a reset
      // player; a tone that fails to load is not started.
      Constant.mediaPlayer.reset();
      Constant.mediaPlayer.setDataSource(m.getDosya());
      Constant.mediaPlayer.prepare();
    } catch (IOException e) {
      e.printStackTrace();
      return;
    }

    if(!Constant.mediaPlayer.isPlaying()) {
      Constant.mediaPlayer.start();

    } else {
      Constant.mediaPlayer.pause();

    }
  }

  /**
   * Returns a fixed 100, which is passed to the adapter's constructor.
   */
  private int getImageWith() {

    int width = getResources().getDisplayMetrics().widthPixels;
    int dpWidth = pxToDp(width);
    int imageCount = (dpWidth/100)+15;
    int imageSpace = 100*imageCount;
    int remain = dpWidth -imageSpace;
    int space2=remain/imageCount;
		return 100;
	}

  /**
   * Divides by the system display density and truncates, so 1080 px at density 3.0 gives 360 dp.
   * Using Resources.getSystem lets this static method work without a Context.
   */
  public static int pxToDp(int px)
  {
    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    return (int) (px / displayMetrics.density);
  }

  /**
   * When offline, this shows a dialog and stops the indicator. When online, it reloads only if the
   * list is empty; otherwise it just stops the indicator, so a pull does not fetch more items once
   * some are shown.
   */
  @Override
  public void onRefresh() {

    if (!controlClass.isConnectingToInternet(getContext())) {
      controlClass.showAlertDialog(getContext(), "No Internet Access",
          "Please Connect internet, try again", false);
      swipeRefreshLayout.setRefreshing(false);
      return;
    }else{
      if (items.size()==0)
      { url = inChangebleUrl; fillGridView(); }
      else
        swipeRefreshLayout.setRefreshing(false);
     }

  }
}
