/*
 * Turns the JSON of an item's detail page into a DetailModel holding the item, related items, tag
 * strings and reviews, each found one level down inside its own wrapper object. Each wrapper is
 * read as text with getString and re-parsed with JSONObject. Its inner array text then goes to
 * Gson with a TypeToken that keeps the list element type. getMoreReviews reads only the reviews
 * part, by the same path getRingtones uses. The Gson instance and Type fields are rebuilt at the
 * start of each call, so neither method relies on the other having run first.
 */
package com.lorrovo.tones.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrovo.tones.model.DetailModel;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.model.Reviews;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailService {
     Type typeHome,listTypeHome,typeReviews,typeTags;
    Gson gson;

    public DetailModel getRingtones(JSONObject json) throws JSONException {
        gson=new Gson();
        listTypeHome=new TypeToken<List<Home>>(){}.getType();
        typeHome=new TypeToken<Home>(){}.getType();
        typeReviews=new TypeToken<List<Reviews>>(){}.getType();
        typeTags=new TypeToken<List<String>>(){}.getType();
        DetailModel services=new DetailModel();
        // All four wrapper lookups run before any Gson parsing, so a missing key throws
        // JSONException and no partly filled model is returned.
        String strDiscription=json.getString("ringtones");
        JSONObject jsonObject=new JSONObject(strDiscription);
        // The "ringtones" wrapper holds a "ringtone" entry that is parsed as a list, so even the
        // single item arrives as List<Home>.
        strDiscription=jsonObject.getString("ringtone");
        String strRelated=json.getString("related");
        JSONObject jsonObjectRelated=new JSONObject(strRelated);
        strRelated=jsonObjectRelated.getString("items");
        String strTag=json.getString("tags");
        JSONObject jsonObjectTag=new JSONObject(strTag);
        strTag=jsonObjectTag.getString("tag");
        String strReview=json.getString("reviews");
        JSONObject jsonObjectRev=new JSONObject(strReview);
        String strReviews=jsonObjectRev.getString("review");
        List<Home>ringtone=gson.fromJson(strDiscription,listTypeHome);
        List<Home>relateds=gson.fromJson(strRelated,listTypeHome);
        List<Reviews>reviews=gson.fromJson(strReviews,typeReviews);
        List<String> tags=gson.fromJson(strTag,typeTags);
        services.setHome(ringtone);
        services.setRelateds(relateds);
        services.setStrTag(tags);
        services.setReviewses(reviews);
        return services;
    }
    public List<Reviews> getMoreReviews(JSONObject json) throws JSONException {
        gson=new Gson();
        typeReviews=new TypeToken<List<Reviews>>(){}.getType();
        String strReview=json.getString("reviews");
        JSONObject jsonObjectRev=new JSONObject(strReview);
        String strReviews=jsonObjectRev.getString("review");
        List<Reviews>reviews=gson.fromJson(strReviews,typeReviews);
        return reviews;

    }
}
