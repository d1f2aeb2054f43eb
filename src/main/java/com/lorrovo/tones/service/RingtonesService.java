/*
 * Parses flat API responses into HomeServices holders or into a single UserResponse. Unlike the
 * detail and home parsers, the arrays sit directly under top-level keys ("ringtones", "category",
 * "login", "register"), and their text goes straight to Gson. getRingtones fills both lists, while
 * getCatagories and getRingtone fill only one each. The shared fields are reassigned at the start
 * of every method, so each call is independent of earlier ones.
 */
package com.lorrovo.tones.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrovo.tones.model.CatagoryServices;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.model.HomeServices;
import com.lorrovo.tones.model.UserResponse;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RingtonesService {
    Type listTypeHome,listTypeCatagorie;
    Gson gson;


    public HomeServices getRingtones(JSONObject json) throws JSONException {
        gson=new Gson();
        listTypeHome=new TypeToken<List<Home>>(){}.getType();
        listTypeCatagorie=new TypeToken<List<CatagoryServices>>(){}.getType();
        HomeServices services=new HomeServices();
        String strRingtone=json.getString("ringtones");
        // Both keys are read before parsing, so if either is missing a JSONException is thrown
        // before Gson runs.
        String strCatagories=json.getString("category");
        List<Home>ringtones=gson.fromJson(strRingtone,listTypeHome);
        List<CatagoryServices>catagoryes=gson.fromJson(strCatagories,listTypeCatagorie);
        services.setRingtones(ringtones);
        services.setCatagirias(catagoryes);
        return services;
    }
    public HomeServices getCatagories(JSONObject json) throws JSONException {
        gson=new Gson();
        listTypeCatagorie=new TypeToken<List<CatagoryServices>>(){}.getType();
        HomeServices services=new HomeServices();
        String strCatagories=json.getString("category");
        List<CatagoryServices>catagoryes=gson.fromJson(strCatagories,listTypeCatagorie);
        // Only the category list is set; the holder's ringtone list is left as the HomeServices
        // constructor makes it.
        services.setCatagirias(catagoryes);
        return services;
    }
    public HomeServices getRingtone(JSONObject json) throws JSONException {
        gson=new Gson();
        listTypeHome=new TypeToken<List<Home>>(){}.getType();
        HomeServices services=new HomeServices();
        String strRingtones=json.getString("ringtones");
        List<Home>ringtones=gson.fromJson(strRingtones,listTypeHome);
        services.setRingtones(ringtones);
        return services;
    }

    /**
     * Returns the first entry of the "login" array. An empty array throws
     * IndexOutOfBoundsException.
     */
    public UserResponse getLoginResponse(JSONObject json) throws JSONException {
        gson=new Gson();
        // listTypeHome is reused here for a List<UserResponse> type. Every method that needs the
        // Home type sets the field again first, so this reuse does not carry over.
        listTypeHome=new TypeToken<List<UserResponse>>(){}.getType();
        String strLogin=json.getString("login");
        List<UserResponse>userResponses=gson.fromJson(strLogin,listTypeHome);
        return userResponses.get(0);
    }

    public UserResponse getRegisterResponse(JSONObject json) throws JSONException {
        gson=new Gson();
        listTypeHome=new TypeToken<List<UserResponse>>(){}.getType();
        String strRegister=json.getString("register");
        List<UserResponse>userResponses=gson.fromJson(strRegister,listTypeHome);
        // Works like getLoginResponse but reads the "register" key: an empty array throws
        // IndexOutOfBoundsException, and entries after the first are ignored.
        return userResponses.get(0);
    }
}
