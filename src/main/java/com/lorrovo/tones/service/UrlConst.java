/*
 * Holds the API request URLs, built by string concatenation from one base address, plus section
 * tag names that the home parser uses as map keys. Most constants end with an open parameter such
 * as "id=", "cat=", "page=" or "uid=", so a caller completes the request by appending a value.
 * Parameter st selects a sort or ranking and srv selects a content kind: the _RING constants use
 * srv=5 and the _WALL ones srv=6. The country code is fetched during class initialisation and
 * built into the trend, comment and download URLs.
 */
package com.lorrovo.tones.service;

import com.lorrovo.tones.util.Constant;

public class UrlConst {
    /**
     * This is not a compile-time constant, so it is set during class initialisation in textual
     * order. Because it is declared first, it already holds its value when the trend URLs below
     * are built.
     */
    public static final String countryCode= Constant.getCountryCode();

   /**
    * Every URL here except the three share prefixes starts with this text, so changing it moves
    * all API requests.
    */
   public static final String URL_BASE="https://api.example/api4/";
    public static final String URL_HOME=URL_BASE +"?p=home";
    /**
     * WITH_USERID is declared further down, but it is a compile-time constant, so this forward
     * reference gets "&uid=" rather than null and the result is URL_BASE + "?p=home&uid=".
     */
    public static final String URL_HOME_USER=URL_HOME+UrlConst.WITH_USERID;
    public static final String URL_RINGTONE=URL_BASE+"?srv=5";
    /**
     * This has the same text as URL_MORE_REVIEWS; appending an item id gives, for example,
     * URL_BASE + "?id=42".
     */
    public static final String URL_ITEM_RINGTONE=URL_BASE+"?id=";
    public static final String SDCARD_DIR_NAME= "Wallpapers";
    /**
     * This ends in "srv=", so the caller supplies the content kind; URL_GAME_CATAGORI below is
     * this same string.
     */
    public static final String URL_BASE_CATAGORI=URL_BASE+"?p=browse&srv=";
    public static final String URL_RINGTONE_CATAGORI=URL_BASE+"?p=browse&srv=5";
    public static final String URL_WALL_CATAGORI=URL_BASE+"?p=browse&srv=6";
    public static final String URL_GAME_CATAGORI=URL_BASE_CATAGORI;

    /**
     * With sortType 4, catagoriId 12 and srv 5 this gives URL_BASE + "?st=4&cat=12&srv=5".
     */
    public String getRingtone(int catagoriId,int sortType,int srv){
        return URL_BASE+"?st="+sortType+cat+catagoriId+"&srv="+srv;
    }
    /**
     * A compile-time constant used by getRingtone above; declaring it after the method does not
     * change the result.
     */
    public static final String cat="&cat=";
    public static final String URL_RINGTONES_MAIN=URL_BASE+"?srv=5&s=main";
    public static final String URL_WLALPAPER_MAIN=URL_BASE+"?srv=6&s=main";

    public static final String WITH_USERID="&uid=";
    public static final String TAG_RINGTONES = "ringtones";
    public static final String TAG_WALLPAPERS = "wallpapers";
    public static final String TAG_ANIMETED_WALLPAPERS = "animatedwallpapers";
    public static final String TAG_ANDROID_APPS = "androidapps";
    public static final String TAG_ANDROID_GAMES = "androidgames";
    public static final String TAG_ANDROID_THEMES = "androidthemes";
    public static final String TAG_LIVE_WALLPAPERS = "livewallpapers";
    public static final String TAG_VIDEOS = "videos";
    public static final int NUM_OF_COLUMNS = 1;
    /**
     * Best-rated lists: st 4 best, 6 best of all time, 5 best of the month. Names ending in _CAT
     * take the category id next.
     */
    public static final String URL_BEST_RING=URL_BASE+"?st=4&srv=5&page=";
    /**
     * Unlike URL_BEST_RING, this has no srv or page, so only a category id is appended, giving
     * e.g. URL_BASE + "?st=4&cat=12".
     */
    public static final String URL_BEST_RING_CAT=URL_BASE+"?st=4&cat=";
    public static final String URL_BEST_GAME=URL_BASE+"?st=4";
    public static final String URL_BEST_WALL=URL_BASE+"?st=4&srv=6&page=";

    public static final String URL_BEST_ALL_RING_CAT=URL_BASE+"?st=6&cat=";
    public static final String URL_BEST_ALL_RING=URL_BASE+"?st=6&srv=5";
    public static final String URL_BEST_ALL_WALL=URL_BASE+"?st=6&srv=6";
    public static final String URL_BEST_ALL_GAME=URL_BASE+"?st=6";

    public static final String URL_BEST_MON_RING_CAT=URL_BASE+"?st=5&cat=";
    public static final String URL_BEST_MON_RING=URL_BASE+"?st=5&srv=5";
    public static final String URL_BEST_MON_WALL=URL_BASE+"?st=5&srv=6";
    public static final String URL_BEST_MON_GAME=URL_BASE+"?st=5";

    /**
     * This calls Constant.getCountryCode() again instead of reading countryCode. Both calls run
     * once during class initialisation, so the resulting string stays fixed afterwards.
     */
    public static final String URL_ADD_REVIEW_RINGTONE=URL_BASE+"?p=comment"+"&cg="+Constant.getCountryCode()+"&id=";
    public static final String URL_POPULAR_RING_CAT=URL_BASE+"?st=2&cat=";
    public static final String URL_POPULAR_RING=URL_BASE+"?st=2&srv=5&page=";
    public static final String URL_POPULAR_WALL=URL_BASE+"?st=2&srv=6&page=";
    public static final String URL_POPULAR_GAME=URL_BASE+"?st=2";

    public static final String URL_POPULAR_ALL_RING_CAT=URL_BASE+"?st=8&cat=";
    public static final String URL_POPULAR_ALL_RING=URL_BASE+"?st=8&srv=5&page=";
    public static final String URL_POPULAR_ALL_WALL=URL_BASE+"?st=8&srv=6&page=";
    public static final String URL_POPULAR_ALL_GAME=URL_BASE+"?st=8";

    public static final String URL_POPULAR_MON_RING_CAT=URL_BASE+"?st=7&cat=";
    public static final String URL_POPULAR_MON_RING=URL_BASE+"?st=7&srv=5&page=";
    public static final String URL_POPULAR_MON_WALL=URL_BASE+"?st=7&srv=6&page=";
    public static final String URL_POPULAR_MON_GAME=URL_BASE+"?st=7";

    public static final String URL_NEW_RING_CAT=URL_BASE+"?st=1&cat=";
    public static final String URL_NEW_POPULAR_RING=URL_BASE+"?st=1&srv=5&page=";
    public static final String URL_NEW_POPULAR_WALL=URL_BASE+"?st=1&srv=6&page=";
    public static final String URL_NEW_POPULAR_GAME=URL_BASE+"?st=1";

    /**
     * Among the st-sorted lists, only the trend ones (st=9) carry the country code, and it sits
     * before cat or srv in the query.
     */
    public static final String URL_TREND_CAT=URL_BASE+"?st=9&cg="+countryCode+"&cat=";
    public static final String URL_MORE_REVIEWS=URL_BASE+"?id=";
    public static final String URL_TREND_RING_CAT=URL_BASE+"?st=9&cg="+countryCode+"&srv=5&cat=";
    public static final String URL_TREND_WALL_CAT=URL_BASE+"?st=9&cg="+countryCode+"&srv=6&cat=";
    public static final String URL_TREND_GAME_CAT=URL_BASE+"?st=9&cg="+countryCode+"&cat=";
     public static final String URL_TRENDING_RING=URL_BASE+"?st=9&cg="+countryCode+"&srv=5&page=";
    public static final String URL_TRENDING_WALL=URL_BASE+"?st=9&cg="+countryCode+"&srv=6&page=";
    public static final String URL_TRENDING_GAME=URL_BASE+"?st=9&cg="+countryCode;
    /**
     * The account endpoints (check, signup and the two social logins) sit under the "my/" path of
     * the base and take no appended value.
     */
    public static final String URL_LOGIN=URL_BASE+"my/?p=check";
    public static final String URL_SEARCH_RINGTONE=URL_BASE+"?q=";
    /**
     * The like and unlike URLs differ only in crate, which is 1 here and 0 in URL_REVIEW_UN_LIKE;
     * the comment id is appended after cid=.
     */
    public static final String URL_REVIEW_LIKE=URL_BASE+"?p=rate&crate=1&cid=";
    public static final String URL_REVIEW_UN_LIKE=URL_BASE+"?p=rate&crate=0&cid=";
    public static final String URL_DOWNLOAD_COUNT=URL_BASE+"?p=download-item"+"&cg="+Constant.getCountryCode()+"&id=";
    public static final String URL_FAVS=URL_BASE+"?v2=2&uid=";
    public static final String URL_LIKE=URL_BASE+"?rate=";
    public static final String URL_REGISTER=URL_BASE+"my/?p=signup";
    public static final String URL_LOGIN_FACE=URL_BASE+"my/?p=face_login";
    public static final String URL_LOGIN_GOOGLE=URL_BASE+"my/?p=gplus_login";
    /**
     * The add and remove favourite URLs share the "?_DARGS=" form and differ only in the action
     * name; the item id goes last.
     */
    public static final String URL_ADD_FAV=URL_BASE+"?_DARGS=AddToFav&id=";
    public static final String URL_DELETE_FAV=URL_BASE+"?_DARGS=RemoveFav&id=";
    /**
     * All three share prefixes have the same text and do not start with URL_BASE.
     */
    public static final String URL_SHARE_RING="http://share.example/";
    public static final String URL_SHARE_Wall="http://share.example/";
    public static final String URL_SHARE_AUTHER="http://share.example/";
    /**
     * The caller appends a version string after ver= to complete the update request.
     */
    public static final String URL_UPDATE_APK=URL_BASE+"?p=update2&ver=";
}
