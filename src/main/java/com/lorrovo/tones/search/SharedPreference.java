/*
 * Persists the user, votes, reviews, downloads, download counts, search history and update info in
 * the private "lorrovo" preferences, each value stored as a JSON string by one Gson instance. The
 * list stores read the whole list, change it and write it all back through save. A missing key
 * reads as null for a single object and as a new empty list for a list, so callers of the list
 * getters need no null check.
 */
package com.lorrovo.tones.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorrovo.tones.model.AddedReview;
import com.lorrovo.tones.model.DownloadCounted;
import com.lorrovo.tones.model.HistoryRingtone;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.model.UpdateApkModel;
import com.lorrovo.tones.model.UserResponse;
import com.lorrovo.tones.util.Constant;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Everything the app keeps between runs, as Gson JSON in one preferences file. Lists are kept
 * under their kind plus the caller's key, e.g. the ringtone downloads under "downloadringtone".
 */
public class SharedPreference {

    /**
     * Every key below lives in this one file; renaming it would leave earlier data unread.
     */
    private static final String PREFS_NAME = "lorrovo";

    // Dates keep their milliseconds, so downloads of the same second still sort in order.
    private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

    ////user
    public static void storeUser(UserResponse user, Context context) {
        // There is a single user slot, so a new user overwrites the previous one.
        save(context, Constant.USER, user);
    }

    /**
     * Returns null when nobody has logged in.
     */
    public static UserResponse getUser(Context context) {
        return read(context, Constant.USER, UserResponse.class);
    }

    ////votes: true only the first time an id is stored, so each vote is sent once
    public static boolean storeLike(Context context, Integer id) {
        return storeId(context, Constant.LIKE, id);
    }

    public static boolean storeDisLike(Context context, Integer id) {
        return storeId(context, Constant.DIS_LIKE, id);
    }

    /**
     * The check scans the whole list; for example, with [4, 9] stored, 9 returns false and leaves
     * the list as it is, while 5 is appended and returns true.
     */
    private static boolean storeId(Context context, String key, Integer id) {
        List<Integer> ids = readList(context, key, new TypeToken<ArrayList<Integer>>() {
        }.getType());
        if (ids.contains(id)) {
            return false;
        }
        ids.add(id);
        save(context, key, ids);
        return true;
    }

    ////reviews, per review service
    public static boolean isReviews(Context context, Integer id, String reviewService) {
        // Matches on id only, within one review service's list; id must not be null, because
        // equals is called on it.
        for (AddedReview review : getReviews(context, reviewService)) {
            if (id.equals(review.getId())) {
                return true;
            }
        }
        return false;
    }

    public static void storeReviews(Context context, AddedReview review, String reviewService) {
        List<AddedReview> reviews = getReviews(context, reviewService);
        reviews.add(review);
        // Appends without a duplicate check; isReviews is how to ask whether an id is already
        // stored.
        save(context, Constant.REVIEW + reviewService, reviews);
    }

    private static List<AddedReview> getReviews(Context context, String reviewService) {
        return readList(context, Constant.REVIEW + reviewService, new TypeToken<ArrayList<AddedReview>>() {
        }.getType());
    }

    ////downloads, per service; an item is stored once, by id
    public static void storeDownload(Home home, Context context, String service) {
        ArrayList<Home> downloads = getDownloads(context, service);
        // Removing first keeps one entry per id and moves a re-download to the end; for example,
        // [1, 2, 3] plus 2 becomes [1, 3, 2].
        removeById(downloads, home.getId());
        downloads.add(home);
        save(context, Constant.DOWNLOAD + service, downloads);
    }

    /**
     * Never null; empty when nothing was downloaded for the service.
     */
    public static ArrayList<Home> getDownloads(Context context, String service) {
        return readList(context, Constant.DOWNLOAD + service, new TypeToken<ArrayList<Home>>() {
        }.getType());
    }

    public static void deleteDownload(Home home, Context context, String service) {
        ArrayList<Home> downloads = getDownloads(context, service);
        // Deletes by id rather than by object identity, so a Home rebuilt from JSON still matches.
        removeById(downloads, home.getId());
        save(context, Constant.DOWNLOAD + service, downloads);
    }

    private static void removeById(List<Home> homes, Integer id) {
        Iterator<Home> iterator = homes.iterator();
        while (iterator.hasNext()) {
            Integer homeId = iterator.next().getId();
            // Entries with a null id are never removed, and a null id argument removes nothing.
            if (homeId != null && homeId.equals(id)) {
                iterator.remove();
            }
        }
    }

    ////download limit
    public static DownloadCounted getCountDownload(Context context, String key) {
        // Unlike the list getters, this returns null when nothing is stored, and the key is used
        // as given with no prefix.
        return read(context, key, DownloadCounted.class);
    }

    public static void storeCountDownload(DownloadCounted counted, Context context, String key) {
        save(context, key, counted);
    }

    ////search history, oldest first; a repeated search moves to the end
    public static void storeHistorySearch(Context context, HistoryRingtone history, String key) {
        List<HistoryRingtone> histories = getHistorySearch(context, key);
        Iterator<HistoryRingtone> iterator = histories.iterator();
        while (iterator.hasNext()) {
            String title = iterator.next().getTitle();
            // Titles compare exactly, so "Rock" and "rock" stay as two entries.
            if (title != null && title.equals(history.getTitle())) {
                iterator.remove();
            }
        }
        histories.add(history);
        save(context, Constant.HISTORY + key, histories);
    }

    /**
     * Never null; the searches stored under the key, oldest first.
     */
    public static List<HistoryRingtone> getHistorySearch(Context context, String key) {
        return readList(context, Constant.HISTORY + key, new TypeToken<ArrayList<HistoryRingtone>>() {
        }.getType());
    }

    ////update
    public static void storeApkUpdate(UpdateApkModel apkModel, Context context, String key) {
        // Stored under the caller's key, while removeUpdateApk always clears
        // Constant.UPDATE_APK_PREFERENCE.
        save(context, key, apkModel);
    }

    public static UpdateApkModel getApkUpdate(Context context, String key) {
        return read(context, key, UpdateApkModel.class);
    }

    public static void removeUpdateApk(Context context) {
        getPreferences(context).edit().remove(Constant.UPDATE_APK_PREFERENCE).apply();
    }

    ////helpers
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void save(Context context, String key, Object value) {
        // apply writes to disk in the background, but the in-memory copy is updated at once, so a
        // read right after sees the new value.
        getPreferences(context).edit().putString(key, gson.toJson(value)).apply();
    }

    private static <T> T read(Context context, String key, Class<T> type) {
        String json = getPreferences(context).getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    private static <T> ArrayList<T> readList(Context context, String key, Type type) {
        String json = getPreferences(context).getString(key, null);
        if (json == null) {
            return new ArrayList<T>();
        }
        // The Type carries the element class, so a list of Home comes back as Home objects rather
        // than generic maps.
        return gson.fromJson(json, type);
    }
}
