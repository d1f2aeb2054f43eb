/*
 * Posts a review as a form-encoded Volley request on the app-wide queue and reports the result in
 * a long Toast. On success the Toast shows the answer's message field; on any network or server
 * error it shows a fixed text. Any cached entry for the URL is removed first and the request is
 * sent uncached. Volley runs both callbacks on the main thread, where the Toasts are shown.
 */
package com.lorrovo.tones.ringtone;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorrovo.tones.model.UserResponse;
import com.lorrovo.tones.service.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends what the user writes to the catalog.
 */
public class Service {

    /**
     * Held for the Toasts in the callbacks, which fire after sendComment has returned.
     */
    Context context;

    public Service(Context context) {
        this.context = context;
    }

    /**
     * Posts a review as the form fields comment and rating (stars, 0 to 5) and shows the answer's
     * message. The url already names the item, and the user through uid when one is logged in.
     */
    public void sendComment(String url, final String comment, final int rating, UserResponse user) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Comment", "" + response);
                try {
                    // An answer that is not JSON or lacks "message" throws JSONException. It is
                    // caught here, so no Toast appears.
                    JSONObject res = new JSONObject(response);
                    Toast.makeText(context, res.getString("message"), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Your review could not be sent, please try again later.", Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Volley URL-encodes the map from getParams into the body, which matches this
                // content type.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("comment", comment);
                // The rating goes out as decimal text, so 4 becomes "4".
                params.put("rating", String.valueOf(rating));
                return params;
            }
        };
        // Removes whatever the queue's cache holds under this URL.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        // The answer to this post is not stored in the cache.
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
