/*
 * Binds each enum constant to a tag container view, found by id, and turns a tap on a tag into a
 * search. Callers first call render to look up the container, may call setMode, then call define
 * to apply the mode and install the click listener; setTag and setTags then fill the container.
 * Enum constants are single shared instances, so the container and mode fields are shared by every
 * caller of a constant. A later render replaces the view that an earlier render found.
 */
package com.lorrovo.tones.tags;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;

import co.hkm.soltag.TagContainerLayout;
import co.hkm.soltag.TagView;
import co.hkm.soltag.ext.LayouMode;

import com.lorrovo.tones.R;
import com.lorrovo.tones.model.HistoryRingtone;
import com.lorrovo.tones.search.SearchResultsActivity;
import com.lorrovo.tones.search.SharedPreference;
import com.lorrovo.tones.util.Constant;

import java.util.List;

public enum SampleCollections {
    ROUND_CORNER(R.id.tagcontainerLayout2){
        @Override
        public TagContainerLayout define(final Activity activity) {
            // Applies the mode stored when define runs; a later setMode only changes the field,
            // not a container that is already defined.
            container.setMode(setupModeCode);
            container.setTagTextDirection(100);
            container.setOnTagClickListener(new TagView.OnTagClickListener() {
                @Override
                public void onTagClick(int position, String text) {
                    HistoryRingtone historyRingtone = new HistoryRingtone();
                    historyRingtone.setTitle(text);
                    // Collapses each run of whitespace into one plus sign for the query, so "love
                    // song" becomes "love+song"; the title still gets the raw text.
                    String textRep = text.replaceAll("\\s+", "+");
                    // getService reads Constant.currentService at tap time, so the search runs in
                    // whatever service is current at the tap, not when define ran.
                    setSearchResult(textRep,getService(),historyRingtone, text, Constant.currentService, activity);
                }

                @Override
                public void onTagLongClick(int position, final String text) {}

            });
            return container;
        }
    },
    ;
    /**
     * Null until render runs. define, setTag and setTags dereference it, so they throw
     * NullPointerException if render was skipped or the id is not in the searched layout.
     */
    protected TagContainerLayout container;
    private int layoutid;

    /**
     * Starts as DEFAULT in the constructor and stays so unless setMode is called before define.
     */
    protected LayouMode setupModeCode;

    SampleCollections(@IdRes int layoutid){
        this.layoutid = layoutid;
        this.setupModeCode = LayouMode.DEFAULT;
    }

    public abstract TagContainerLayout define(Activity activity);

    /**
     * Returns the same constant so calls can be chained, as in
     * render(activity).setMode(m).define(activity).
     */
    public SampleCollections render(Activity activity){
        this.container = activity.findViewById(this.layoutid);
        return this;
    }

    public SampleCollections render(View view){
        this.container = view.findViewById(this.layoutid);
        return this;
    }

    public SampleCollections setMode(LayouMode modecode){
        this.setupModeCode = modecode;
        return this;
    }

    public void setTag(String tag){
        container.addTag(tag);
    }

    public void setTags(List<String> tags){
        container.setTags(tags);
    }

    public void setTags(String... tags){
        container.setTags(tags);
    }
    /**
     * Saves the tapped tag to search history with the "ringtone" argument before leaving. It then
     * starts SearchResultsActivity with the query URL, the raw text as title, the service number
     * and a "back" extra of 1.
     */
    public void setSearchResult(String textRep,String service,HistoryRingtone historyRingtone,final String text,int currentService,Activity activity) {
        Bundle bundle = new Bundle();
            Intent intent = new Intent(activity.getApplicationContext(), SearchResultsActivity.class);
        SharedPreference.storeHistorySearch(activity.getApplicationContext(), historyRingtone, "ringtone");
        // The service fragment follows the query directly: "love+song" with "&srv=6" ends the URL
        // in "q=love+song&srv=6".
        bundle.putString(Constant.URL, "http://api.example/api4/?q=" + textRep + service);
        bundle.putString("title",text);
        bundle.putInt(Constant.searchService,currentService);
        intent.putExtra("back",1);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Maps the current service number to its "&srv=" fragment; any unlisted number, 5 included,
     * falls back to ringtones.
     */
    public String getService() {
        String service = Constant.ringtones;
        if (Constant.currentService == Constant.SERV_GAME_NUM) {
            service = Constant.games;
        } else if (Constant.currentService == Constant.SERV_APPS_NUM) {
            service = Constant.apps;
        } else if (Constant.currentService == Constant.SERV_THEME_NUM) {
            service = Constant.theme;
        }else if (Constant.currentService == Constant.SERV_LIVE_WALL_NUM) {
            service = Constant.livwall;
        }else if (Constant.currentService == Constant.SERV_WALLPAPERS_NUM) {
            service = Constant.wall;
        }else if (Constant.currentService == Constant.SERV_ANM_WALL_NUM) {
            service = Constant.anwall;
        }else if (Constant.currentService== Constant.SERV_VIDEO_NUM) {
            service = Constant.videos;
        }
        return service;
    }

}
