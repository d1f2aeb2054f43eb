/*
 * Loads the ringtone category list once from a browse endpoint and shows it in a grid inside a
 * ScrollView. Tapping a category stores its id and a category flag in Constant, then opens a new
 * RingtoneMainActivity with the category name as an extra. The list screens there, such as Best,
 * build their request URLs from those Constant values. fillGridView queues the request and builds
 * the grid and adapter right away, and the response later fills the shared catagories list.
 */
package com.lorrovo.tones.ringtone.fragment;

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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrovo.tones.R;
import com.lorrovo.tones.adapter.GridViewCatagoriaAdapter;
import com.lorrovo.tones.model.CatagoryServices;
import com.lorrovo.tones.model.HomeServices;
import com.lorrovo.tones.ringtone.activityes.RingtoneMainActivity;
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

  private SwipeRefreshLayout swipeRefreshLayout;
  private ScrollView parentView;
  private MyGridView gridCatagorias;
  private GridViewCatagoriaAdapter adapterCatagories;
  ControlClass controlClass;
  private List<CatagoryServices> catagories;
  RingtoneMainActivity parentActivity;
  RingtonesService ringtonesService;
	int imageWith;
  int imageCount = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      ringtonesService= new RingtonesService();
      catagories = new ArrayList<>();
      parentView = (ScrollView) inflater.inflate(
                R.layout.fragment_catagori, container, false);
      parentActivity=((RingtoneMainActivity) getActivity());

      refresh();
      fillGridView();
        return parentView;
    }

  private void refresh() {
    controlClass= new ControlClass();
    swipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
    swipeRefreshLayout.setOnRefreshListener(this);
  }

    private void fillGridView() {

      String url ="http://api.ringfeed.example/api4/?p=browse&srv=5";
      JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
						// Parsing goes through RingtonesService; a JSONException stops the refresh
						// indicator and shows a toast.
						final HomeServices servicess = ringtonesService.getCatagories(response);
          final List<CatagoryServices> catagirias = servicess.getCatagirias();

          // Results are appended, not replaced; onRefresh only reloads when the list is empty, so
          // entries are not duplicated.
          for (CatagoryServices catagorie : catagirias) {
            catagories.add(catagorie);
                    }

          adapterCatagories.notifyDataSetChanged();
          gridCatagorias.setVisibility(View.VISIBLE);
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
				Toast.makeText(getActivity(),  getString(R.string.home_service_error),
						Toast.LENGTH_LONG).show();
			}
		});

		// Removing any cached entry and disabling caching forces a network fetch on each load.
		AppController.getInstance().getRequestQueue().getCache().remove(url);
		jsonObjReq.setShouldCache(false);
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq);
      // Volley delivers its response to the main thread later, so the adapter created here exists
      // before onResponse fills catagories and notifies it.
      InitilizeCatagoria();
    }
	private void InitilizeCatagoria() {
    gridCatagorias=(MyGridView) parentView.findViewById(R.id.gridCatagorias);
		imageWith = getImageWith();
    int widths = getResources().getDisplayMetrics().widthPixels;
    int dpWidth = pxToDp(widths);
   // Fits columns of about 100 dp with 5 dp gaps. For example, 360 dp gives (360-15)/100 = 3
   // columns, each 345/3 = 115 wide.
   imageCount = (dpWidth-15)/100;
    int imageSpace = 5*imageCount;
    int remain = dpWidth -imageSpace;
     imageCount = remain/100;
    int space2=remain/imageCount;

		gridCatagorias.setNumColumns(imageCount);
    gridCatagorias.setColumnWidth(space2);
		gridCatagorias.setHorizontalSpacing(5);
		gridCatagorias.setExpanded(true);
    adapterCatagories = new GridViewCatagoriaAdapter(parentActivity, catagories, R.layout.grid_item_catagoria,imageWith);
		gridCatagorias.setAdapter(adapterCatagories);
    gridCatagorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentGridVIew, View viewItem, int position, long id) {
        // The globals must be set before the activity starts, so that its fragments read this
        // category when they build their URLs.
        Constant.isthereCatagorie=true;
				Intent intent = new Intent(getActivity(), RingtoneMainActivity.class);
				// The extra "catagori" carries the category's display name, and Constant.catagori
				// carries its id.
				intent.putExtra("catagori", catagories.get(position).getCatx());
        Constant.catagori  = catagories.get(position).getId() ;
				startActivity(intent);

			}
		});
	}
  /**
   * Returns a fixed 100, which is passed to GridViewCatagoriaAdapter.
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
   * Truncates px divided by the system density, so 1080 px at density 3.0 gives 360.
   */
  public static int pxToDp(int px)
  {
    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    return (int) (px / displayMetrics.density);
  }

  /**
   * When offline, this shows a dialog and stops the indicator. When online, it fetches only while
   * no categories are loaded; otherwise it just stops the indicator.
   */
  @Override
  public void onRefresh() {
    if (!controlClass.isConnectingToInternet(getContext())) {
      controlClass.showAlertDialog(getContext(), "No Internet Access",
          "Please Connect internet, try again", false);
      swipeRefreshLayout.setRefreshing(false);
      return;
    }else{
      if (catagories.size()==0)
        fillGridView();
      else
        swipeRefreshLayout.setRefreshing(false);
    }
  }
}
