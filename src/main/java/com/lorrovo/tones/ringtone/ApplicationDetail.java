/*
 * Sends fire-and-forget GET requests through the shared Volley queue from AppController for votes,
 * favourites and download counting. Every request first drops any cached response for its URL and
 * disables caching, so each call reaches the server. downloadCounted enforces a local rate limit:
 * it reads a DownloadCounted record (a count and a time) from SharedPreference under
 * Constant.DOWNLOAD_COUNT, decides whether to allow the download, and through sendDownloadCounted
 * sends the count and writes the updated record back.
 */
package com.lorrovo.tones.ringtone;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrovo.tones.model.DownloadCounted;
import com.lorrovo.tones.search.SharedPreference;
import com.lorrovo.tones.service.AppController;
import com.lorrovo.tones.service.UrlConst;
import com.lorrovo.tones.util.Constant;

import java.util.Date;

import org.json.JSONObject;

/**
 * Common all activity method
 */
public class ApplicationDetail {
    Context mContext;

    public ApplicationDetail(Context contex) {
        mContext = contex;
    }

    /**
     * Shows a Snackbar on parent once the server answers with JSON; failures are silently ignored,
     * so the user sees no message at all when the request fails.
     */
    public void likeDisLike(final View parent, String url, final int id) {
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET
                , url, null
                , new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Like un like", response.toString());
                Snackbar.make(parent, "Your vote will be counted! ", Snackbar.LENGTH_SHORT).show();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Removing the cached entry and turning off caching keeps Volley from answering a repeated
        // vote from its cache instead of sending it.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Returns false only when the limit is reached. The stored time is reset on every counted
     * download, so the five-minute window runs from the last download, not the first: 19 downloads
     * four minutes apart keep counting up, and the 21st request within five minutes of the 20th is
     * refused.
     */
    public boolean downloadCounted(View parent, int id, String serv, Context context) {
        DownloadCounted countDownload = SharedPreference.getCountDownload(context,
                Constant.DOWNLOAD_COUNT);

        if (countDownload != null) {
            Date ctime1 = countDownload.getCtime();
            long diff = (new Date().getTime() - ctime1.getTime());
            //minuts converting
            long diffMinutes = diff / (60 * 1000);

            if (diffMinutes > 5) {
                countDownload.setCtime(new Date());
                countDownload.setCdown(1);
                //reqeustqueue
                sendDownloadCounted(id, serv, context, countDownload);
                return true;
            } else if (countDownload.getCdown() >= 20) {
                Snackbar.make(parent, "Sorry you've reached the download limit, please try again after a few minutes.", Snackbar.LENGTH_SHORT).show();
                return false;
            } else {
                countDownload.setCdown(countDownload.getCdown() + 1);
                countDownload.setCtime(new Date());
                sendDownloadCounted(id, serv, context, countDownload);
                return true;
            }

        } else {
            // First download with no stored record: the counter starts at 1 and the method falls
            // through to return true.
            DownloadCounted counted = new DownloadCounted();
            counted.setCdown(1);
            counted.setCtime(new Date());
            sendDownloadCounted(id, serv, context, counted);
        }
        return true;
    }

    private void sendDownloadCounted(int id, String serv, Context context, DownloadCounted counted) {
        // The URL is plain concatenation with no separator between id and serv, so serv has to
        // carry its own query delimiters; the current count is appended as cdown.
        String countedUrl = UrlConst.URL_DOWNLOAD_COUNT + id + serv +
                "&cdown=" +
                counted.getCdown();

        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET
                , countedUrl, null
                , new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Like un like", response.toString());

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().getRequestQueue().getCache().remove(countedUrl);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
        // The record is saved as soon as the request is queued, whatever the server later answers,
        // so the local count rises even when the request fails.
        SharedPreference.storeCountDownload(counted, context, Constant.DOWNLOAD_COUNT);
    }


    public void callFav(String url , int id,String UID, int userId, String service){

        // id, service, UID and userId are joined with no separators, so any query delimiters must
        // already be part of the url, service and UID strings.
        final String favUrl= url+id+service+UID+userId;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                favUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Log.d("Not Remove-->", error.toString());
                    }
                }
        );


        AppController.getInstance().getRequestQueue().getCache().remove(favUrl);
        // Adding request to volley request queue
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }
}
