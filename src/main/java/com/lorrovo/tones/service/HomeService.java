/*
 * Parses the home-page response into five lists of Home items keyed by section, and separately
 * returns the first entry of an "update" array. Each section sits under the same key twice, as in
 * json.ringtones.ringtones. The inner array text goes to Gson as List<Home>.
 */
package com.lorrovo.tones.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.model.UpdateApkModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeService {
    Gson gson;
    Type listType;
   HashMap<String,List<Home>> map;

    public HashMap<String,List<Home>> getHomeSections(JSONObject json) throws JSONException {
        // A new map is made on each call, so a map returned earlier is not changed by a later
        // call.
        map=new HashMap<>();
        gson=new Gson();
        listType=new TypeToken<List<Home>>(){}.getType();
        // get throws JSONException if the key is missing, and the cast throws ClassCastException
        // if the value is not a JSON object; the same holds for the four sections below.
        JSONObject rington= (JSONObject) json.get("ringtones");
        String strRingtone=rington.getString("ringtones");
        List<Home>ringtones=gson.fromJson(strRingtone,listType);
        // Each TAG_ constant has the same text as the JSON key it was read from, e.g. "ringtones",
        // so callers can look sections up by those keys.
        map.put(UrlConst.TAG_RINGTONES,ringtones);
        JSONObject wallpaper= (JSONObject) json.get("wallpapers");
        String strwallpaper=wallpaper.getString("wallpapers");
        List<Home>wallpapers=gson.fromJson(strwallpaper,listType);
        map.put(UrlConst.TAG_WALLPAPERS,wallpapers);
        JSONObject animatedWallpaper= (JSONObject) json.get("animatedwallpapers");
        String stranimatedWallpaper=animatedWallpaper.getString("animatedwallpapers");
        List<Home>animatedWallpapers=gson.fromJson(stranimatedWallpaper,listType);
        map.put(UrlConst.TAG_ANIMETED_WALLPAPERS,animatedWallpapers);
        JSONObject androidTheme= (JSONObject) json.get("androidthemes");
        String strandroidTheme=androidTheme.getString("androidthemes");
        List<Home>androidThemes=gson.fromJson(strandroidTheme,listType);
        map.put(UrlConst.TAG_ANDROID_THEMES,androidThemes);
        JSONObject video= (JSONObject) json.get("videos");
        String strvideo=video.getString("videos");
        List<Home>videos=gson.fromJson(strvideo,listType);
        map.put(UrlConst.TAG_VIDEOS,videos);
        return map;
    }
    public UpdateApkModel isThereUpdate(JSONObject json) throws JSONException {

        // This local gson shadows the field, so the field is left as it was.
        Gson gson=new Gson();
        Type type=new TypeToken<List<UpdateApkModel>>(){}.getType();
        String updateStr=json.getString("update");
        List<UpdateApkModel> update =gson.fromJson(updateStr,type);
      // An empty update array throws IndexOutOfBoundsException, and entries after the first are
      // ignored.
      return  update.get(0);
    }
}
