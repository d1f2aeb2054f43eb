/*
 * Shows the signed-in user's favorite items for the current service in a swipeable list, and loads
 * them page by page with Volley. onViewCreated builds the base request URL from the stored user
 * and Constant.currentServiceBack. setFavoritesRingtone then picks the ringtone or wallpaper
 * adapter, wires swipe-to-remove and paging on scroll, and starts the first load. fillFavorites
 * adds each page of results to the shared favorites list, advances page and reopens flag. Before
 * each later load, the scroll listener resets url to inChangebleUrl so that page suffixes do not
 * pile up.
 */
package com.lorrovo.tones.ringtone.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrovo.tones.R;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.model.HomeServices;
import com.lorrovo.tones.model.UserResponse;
import com.lorrovo.tones.ringtone.ApplicationDetail;
import com.lorrovo.tones.ringtone.adapter.FavoritesRingtoneAdapter;
import com.lorrovo.tones.search.SharedPreference;
import com.lorrovo.tones.service.AppController;
import com.lorrovo.tones.service.RingtonesService;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.wallpapers.adapters.FavoritesWallpaperAdapter;
import com.thesurix.gesturerecycler.DefaultItemClickListener;
import com.thesurix.gesturerecycler.GestureAdapter;
import com.thesurix.gesturerecycler.GestureManager;
import com.thesurix.gesturerecycler.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class LinearRecyclerFragmentFavori extends BaseFragment {

    /**
     * Rebuilt for every request: it is reset to inChangebleUrl, and then fillFavorites appends
     * "&page=N".
     */
    private String url;
    /**
     * The base URL, including the uid and srv parameters, stays unchanged so each page request can
     * start from it.
     */
    private String inChangebleUrl;
    private static final String UID = "&uid=";

    /**
     * The next page to request; it advances only after a non-empty page has been added to
     * favorites.
     */
    private int page = 1;
    /**
     * Gate against overlapping page loads: cleared when a load starts, set again only after a
     * non-empty page arrives or a request fails, so after a parse failure paging stays stopped.
     */
    boolean flag = true;

    /**
     * Both adapters and both removal handlers share this one list, so an adapter position indexes
     * straight into it.
     */
    List<Home> favorites;
    RingtonesService ringtonesService;
    FavoritesRingtoneAdapter adapterRingtone;
    FavoritesWallpaperAdapter adapterWalpaper;
    UserResponse user;
    /**
     * Set by selectService; serviceParam goes out with every removal call.
     */
    private String service = "ringtone";
    String serviceParam = "&srv=5";
    ApplicationDetail applicationDetail;
    int visibleItemCount;
    int totalItemCount;

    private boolean loading = true;
    int pastVisiblesItems;

    /**
     * Turns false once the server returns an empty page or a null response, and this stops any
     * further paging in this view.
     */
    boolean loadingMore = true;

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both URLs are reset each time the view is created, so the uid and srv suffixes are never
        // appended twice.
        url = "http://api.example/api4/?v2=2&uid=";
        inChangebleUrl = "http://api.example/api4/?v2=2&uid=";

        // Runs before the adapters are built, so serviceParam matches the current service by the
        // time a removal uses it.
        selectService();

        favorites = new ArrayList<>();
        applicationDetail = new ApplicationDetail(getContext());
        ringtonesService = new RingtonesService();
        user = SharedPreference.getUser(getContext());

        // Without a stored user, the base URL ends at "&uid=" and carries no id or service.
        if (user != null) {
            // For a user id of 42, both fields become the base URL followed by "42&srv=" and then
            // the current service number.
            inChangebleUrl = url = url + user.getUid() + "&srv=" + Constant.currentServiceBack;
        }

        // These are adapters left over from an earlier view; new ones are created in
        // setFavoritesRingtone.
        if (adapterRingtone != null) {
            adapterRingtone.clearData();
        }

        if (adapterWalpaper != null) {
            adapterWalpaper.clearData();
        }

        setFavoritesRingtone(view);
    }


    private void setFavoritesRingtone(final View view) {
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);

        // Only the ringtone service gets the ringtone adapter; every other service, apps and games
        // included, is shown with the wallpaper adapter.
        if (Constant.currentServiceBack == Constant.SERV_RINGTONE_NUMBER) {
            adapterRingtone = new FavoritesRingtoneAdapter(favorites, getContext());
            mRecyclerView.setAdapter(adapterRingtone);

            adapterRingtone.setDataChangeListener(new GestureAdapter.OnDataChangeListener<Home>() {
                @Override
                public void onItemRemoved(Home item, int position) {
                    Snackbar.make(view, "Removed!", Snackbar.LENGTH_SHORT).show();
                    // The id is read before the item leaves the list; if the order were swapped,
                    // the call would send the next item's id.
                    applicationDetail.callFav("http://api.example/api4/?_DARGS=RemoveFav&id=", favorites.get(position).getId(), UID, user.getUid(), serviceParam);
                    favorites.remove(position);
                    adapterRingtone.setData(favorites);
                    adapterRingtone.notifyDataSetChanged();
                    // When the last favorite is removed, the shared not-found view is shown.
                    if (favorites.size() == 0) {
                        Constant.notFoundFavorite.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onItemReorder(Home item, int fromPos, int toPos) {
                    Snackbar.make(view, "", Snackbar.LENGTH_SHORT).show();

                }
            });
        } else {
            adapterWalpaper = new FavoritesWallpaperAdapter(favorites, getContext());
            mRecyclerView.setAdapter(adapterWalpaper);

            adapterWalpaper.setDataChangeListener(new GestureAdapter.OnDataChangeListener<Home>() {
                @Override
                public void onItemRemoved(Home item, int position) {
                    Snackbar.make(view, "Removed!", Snackbar.LENGTH_SHORT).show();
                    applicationDetail.callFav("http://api.example/api4/?_DARGS=RemoveFav&id=", favorites.get(position).getId(), UID, user.getUid(), serviceParam);
                    favorites.remove(position);
                    adapterWalpaper.setData(favorites);
                    adapterWalpaper.notifyDataSetChanged();
                    if (favorites.size() == 0) {
                        Constant.notFoundFavorite.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onItemReorder(Home item, int fromPos, int toPos) {
                    Snackbar.make(view, "", Snackbar.LENGTH_SHORT).show();

                }
            });
        }

        // A left or right swipe fires onItemRemoved; a long-press drag up or down fires
        // onItemReorder, which only shows an empty snackbar.
        mGestureManager = new GestureManager.Builder(mRecyclerView)
                .setSwipeEnabled(true)
                .setLongPressDragEnabled(true)
                .setGestureFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP | ItemTouchHelper.DOWN)
                .build();
        // Returns true for every tap and does nothing else.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(), new DefaultItemClickListener() {
            @Override
            public boolean onItemClick(final View view, final int position) {
                return true;
            }


        }));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a load.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = manager.getChildCount();
                    totalItemCount = manager.getItemCount();
                    pastVisiblesItems = manager.findFirstVisibleItemPosition();

                    // For example, with the first visible position at 12 and 8 rows on screen,
                    // lastInScreen is 20; with 24 items, 20 >= 19, so the check passes.
                    int lastInScreen = pastVisiblesItems + visibleItemCount;

                    if (lastInScreen >= totalItemCount - 5) {
                        // All four must hold: more data may exist, page is below
                        // Constant.PAGE_NUMBER, no load is running, and at least 5 items are
                        // listed.
                        if (loadingMore == true && page < Constant.PAGE_NUMBER && flag == true && totalItemCount >= 5) {
                            flag = false;
                            url = inChangebleUrl;
                            // The first page comes from the call at the end of this method, so a
                            // scroll only fetches page 2 onward.
                            if (page > 1) {
                                fillFavorites();
                            }
                        }
                    }
                }
            }
        });

        // The first load uses url exactly as onViewCreated built it.
        fillFavorites();
    }

    private void fillFavorites() {
        // The caller must reset url first; otherwise "&page=" suffixes build up across requests.
        url = url + "&page=" + page;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response != null) {
                                HomeServices servicess = ringtonesService.getRingtone(response);
                                List<Home> ringtones = servicess.getRingtones();
                                if (ringtones.size() > 0) {
                                    for (Home homes : ringtones) {
                                        // Items without an id are skipped, since removal sends the
                                        // id to the server.
                                        if (homes.getId() != null) {
                                            favorites.add(homes);
                                        }
                                    }
                                    // Uses the same test as the setup, so the adapter that gets
                                    // updated is the one that was created.
                                    if (Constant.currentServiceBack == Constant.SERV_RINGTONE_NUMBER) {
                                        adapterRingtone.setData(favorites);
                                        adapterRingtone.notifyDataSetChanged();
                                    } else {
                                        adapterWalpaper.setData(favorites);
                                        adapterWalpaper.notifyDataSetChanged();
                                    }
                                    page++;
                                    flag = true;
                                } else {
                                    // An empty first page shows the not-found view; an empty later
                                    // page just ends paging.
                                    if (favorites.size() <= 0) {
                                        Constant.notFoundFavorite.setVisibility(View.VISIBLE);
                                    }
                                    loadingMore = false;
                                }
                            }else {
                                loadingMore = false;
                                Constant.notFoundFavorite.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                            flag = false;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // getString throws IllegalStateException once the fragment is detached; the
                    // catch keeps that exception inside this Volley callback.
                    Toast.makeText(getActivity(), getString(R.string.home_service_error), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                flag = true;
            }
        });
        // Removing the cache entry and turning caching off makes each page come fresh from the
        // server.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Maps Constant.currentServiceBack to a service name and srv parameter; an unmatched value
     * keeps the defaults "ringtone" and "&srv=5".
     */
    private void selectService() {
        if (Constant.currentServiceBack == Constant.SERV_RINGTONE_NUMBER) {
            service = "ringtone";
            serviceParam = "&srv=5";
        } else if (Constant.currentServiceBack == Constant.SERV_WALLPAPERS_NUM) {
            service = "wallpaper";
            serviceParam = "&srv=6";
        } else if (Constant.currentServiceBack == Constant.SERV_APPS_NUM) {
            service = "app";
            serviceParam = "&srv=2";
        } else if (Constant.currentServiceBack == Constant.SERV_GAME_NUM) {
            service = "game";
            serviceParam = "&srv=1";
        } else if (Constant.currentServiceBack == Constant.SERV_LIVE_WALL_NUM) {
            service = "walllive";
            serviceParam = "&srv=3";
        } else if (Constant.currentServiceBack == Constant.SERV_ANM_WALL_NUM) {
            service = "wallanimated";
            serviceParam = "&srv=7";
        } else if (Constant.currentServiceBack == Constant.SERV_THEME_NUM) {
            service = "theme";
            serviceParam = "&srv=4";
        } else if (Constant.currentServiceBack == Constant.SERV_VIDEO_NUM) {
            service = "video";
            serviceParam = "&srv=8";
        }
    }
}
