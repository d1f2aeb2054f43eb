/*
 * Sends the app's sign-in and sign-up requests to a remote account service through the shared
 * Volley queue, and reacts to the replies on the calling activity. Each public method shows a
 * blocking progress dialog, builds a form-encoded POST from a User, Register or social-account
 * object, queues it, and returns without waiting for the reply. When the reply arrives,
 * RingtonesService turns the JSON into a UserResponse. A status of 1 stores the user through
 * SharedPreference and hands the account back to SmartLoginActivity.finishLogin. All four methods
 * share the single progressDialog field, and whichever callback runs dismisses it.
 */
package com.lorrovo.tones.smartloginlibrary;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.lorrovo.tones.model.Register;
import com.lorrovo.tones.model.User;
import com.lorrovo.tones.model.UserResponse;
import com.lorrovo.tones.search.SharedPreference;
import com.lorrovo.tones.service.AppController;
import com.lorrovo.tones.service.RingtonesService;
import com.lorrovo.tones.smartloginlibrary.users.SmartFacebookUser;
import com.lorrovo.tones.smartloginlibrary.users.SmartGoogleUser;
import com.lorrovo.tones.smartloginlibrary.users.SmartUser;
import com.lorrovo.tones.util.Constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login {

    /**
     * Parses every reply JSON into a UserResponse; one instance serves all requests made through
     * this object.
     */
    RingtonesService service = new RingtonesService();
    SmartLoginActivity activity;
    /**
     * Replaced by each call; the callbacks dismiss whatever dialog this field holds when they run,
     * so overlapping calls share it.
     */
    ProgressDialog progressDialog;
    Context context;

    /**
     * The context is kept for toasts and for SharedPreference.storeUser, while the activity passed
     * to each method owns the dialog and receives the finished login.
     */
    public Login(Context context) {
        this.context = context;
    }



    /**
     * Posts the user's name and password as the fields un and pass. The one-element array lets the
     * anonymous listener write a status into a final local, and the method returns the array's
     * current value right after queueing the request.
     */
    public int login(final User user, final SmartLoginActivity activity, final SmartUser smartUser) {
        final int[] status = {0};
        progressDialog = ProgressDialog.show(activity, "", "Loading. Please wait...", true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://tones-api.example/api4/my/?p=check", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Res", "" + response);
                try {
                    JSONObject res = new JSONObject(response);
                    final UserResponse ur = service.getLoginResponse(res);
                    // Status 1 is the only success case: the returned user is saved, the dialog
                    // closed, and the activity finished with smartUser and result code 3; any
                    // other status falls through to the toast only.
                    if (ur.getStatus() == 1) {
                        SharedPreference.storeUser(ur, context);
                        progressDialog.dismiss();
                        activity.finishLogin(smartUser);
                        activity.setResult(3);
                    }
                    progressDialog.dismiss();
                    // The server's message is shown for success and failure alike.
                    Toast.makeText(context, ur.getMessage(), Toast.LENGTH_LONG).show();
                    status[0] = ur.getStatus();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors arrive here; the dialog is closed first so the screen is
                // not left blocked.
                progressDialog.dismiss();
                VolleyLog.d("volley", "Error: " + error.getMessage());
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("un", user.getName());
                params.put("pass", user.getPassword());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
        return status[0];
    }

    /**
     * Posts a new account built from reg; servis is not read in this method. On status 1 the
     * activity gets result code 4 before finishLogin is called, the reverse of the order used by
     * login.
     */
    public void register(final Register reg, final int servis, final SmartLoginActivity activity, final SmartUser smartUser) {
        progressDialog = ProgressDialog.show(activity, "", "Loading. Please wait...", true);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://tones-api.example/api4/my/?p=signup", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Res", "" + response);
                try {
                    JSONObject res = new JSONObject(response);
                    UserResponse ur = service.getRegisterResponse(res);
                    if (ur.getStatus() == 1) {
                        SharedPreference.storeUser(ur, context);
                        progressDialog.dismiss();
                        activity.setResult(4);
                        activity.finishLogin(smartUser);
                    }
                    progressDialog.dismiss();
                    Toast.makeText(context, ur.getMessage(), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                VolleyLog.d("volley", "Error: " + error.getMessage());
                // Unlike the other error handlers, this shows a fixed message instead of the
                // Volley error text.
                Toast.makeText(context, "You can not reegister now please try again later.", Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("kname", reg.getFname());
                params.put("kpass", reg.getPass());
                params.put("email", reg.getEmail());
                // getSex, getN3, getN3a and getN3b must return non-null values because toString is
                // called on each; a null throws a NullPointerException when the body is built.
                params.put("sex", reg.getSex().toString());
                params.put("n3", reg.getN3().toString());
                params.put("n3a", reg.getN3a().toString());
                params.put("n3b", reg.getN3b().toString());
                // The same country code field cg is also sent by the Facebook and Google logins.
                params.put("cg", Constant.getCountryCode());
                return params;
            }
        };
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Caching disabled!
        AppController.getInstance().getRequestQueue().getCache().remove("https://tones-api.example/api4/my/?p=signup");
        // Together with the cache removal above, marking the request uncacheable makes each call
        // reach the server instead of reusing a stored reply.
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Sends a Facebook account's id, names, email, gender and age. On status 1 it stores the user
     * and finishes with facebookUser but sets no activity result code; the method always returns
     * 0.
     */
    public int loginWithFace( final SmartFacebookUser facebookUser, final SmartLoginActivity activity) {
        progressDialog = ProgressDialog.show(activity, "", "Loading. Please wait...", true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://tones-api.example/api4/my/?p=face_login", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Res", "" + response);
                try {
                    JSONObject res = new JSONObject(response);
                    final UserResponse ur = service.getLoginResponse(res);
                    if (ur.getStatus() == 1) {
                        SharedPreference.storeUser(ur, context);
                        progressDialog.dismiss();
                        activity.finishLogin(facebookUser);
                    }
                    progressDialog.dismiss();
                    Toast.makeText(context, ur.getMessage(), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                VolleyLog.d("volley", "Error: " + error.getMessage());
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("f_id", facebookUser.getUserId());
                params.put("fname", facebookUser.getFirstName());
                params.put("lname", facebookUser.getLastName());
                params.put("email", facebookUser.getEmail());
                params.put("sex", facebookUser.getGender());
                // Age defaults to 19 and is replaced by Constant.getAge only when a birthday is
                // present; for example, a null birthday sends age=19.
                int age = 19;
                if (facebookUser.getBirthday() != null) {
                    age = Constant.getAge(facebookUser.getBirthday());
                }

                params.put("age", String.valueOf(age));
                params.put("cg", Constant.getCountryCode());
                return params;
            }
        };
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Caching disabled!
        AppController.getInstance().getRequestQueue().getCache().remove("https://tones-api.example/api4/my/?p=signup");
        // Caching is turned off for this request so a stored reply is not served in place of a
        // fresh one.
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);
        return 0;
    }


    /**
     * Closes the activity's own progress dialog before opening this one, so activity.progress must
     * already be non-null when this is called.
     */
    public int loginWithGoogle(final SmartGoogleUser googleUser, final SmartLoginActivity activity) {
        activity.progress.dismiss();
        progressDialog = ProgressDialog.show(activity, "", "Loading. Please wait...", true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://tones-api.example/api4/my/?p=gplus_login", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Res", "" + response);
                try {
                    JSONObject res = new JSONObject(response);
                    final UserResponse ur = service.getLoginResponse(res);
                    // Here the dialog is dismissed once, before the status check, so it closes
                    // whether or not the login succeeded.
                    progressDialog.dismiss();
                    if (ur.getStatus() == 1) {
                        SharedPreference.storeUser(ur, context);
                        activity.finishLogin(googleUser);
                    }
                    Toast.makeText(context, ur.getMessage(), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                VolleyLog.d("volley", "Error: " + error.getMessage());
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("f_id", googleUser.getUserId());
                params.put("fname", googleUser.getFirstName());
                params.put("lname", googleUser.getLastName());
                // A missing email is sent as a single space instead of null.
                params.put("email", googleUser.getEmail() == null ? " " : googleUser.getEmail());
                // A getGenderg value of 0 maps to male and any other value to female; for example,
                // 1 or 2 both send female.
                params.put("sex", googleUser.getGenderg() == 0 ? "male" : "female");
                // Age uses the birthday first, then googleUser.getAge, then 19; for example, no
                // birthday and getAge of 25 sends age=25.
                int age = 19;
                if (googleUser.getBirthday() != null) {
                    age = Constant.getAge(googleUser.getBirthday());
                } else {
                    if (googleUser.getAge() != null) {
                        age = googleUser.getAge();
                    }
                }



                params.put("age", String.valueOf(age));
                params.put("cg", Constant.getCountryCode());
                // Unlike the Facebook request, this one also sends the profile image value.
                params.put("image", googleUser.getImage());
                return params;
            }
        };
        // Caching disabled!
        AppController.getInstance().getRequestQueue().getCache().remove("https://tones-api.example/api4/my/?p=gplus_login");
        // No retry policy is set here, so Volley's default timeout and retry count apply.
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);
        return 0;
    }
}
