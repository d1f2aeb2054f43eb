/*
 * Session storage: setUserSession picks a type tag with instanceof and writes it with the Gson
 * JSON into one private preferences file. getCurrentUser reads both back and uses the tag to
 * choose the Gson target class. The two methods share only these keys, so a new user subclass
 * needs a branch in each, or it is saved as custom and read back as a plain SmartUser.
 */
package com.lorrovo.tones.smartloginlibrary.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorrovo.tones.smartloginlibrary.users.SmartFacebookUser;
import com.lorrovo.tones.smartloginlibrary.users.SmartGoogleUser;
import com.lorrovo.tones.smartloginlibrary.users.SmartUser;

/**
 * Keeps the signed-in SmartUser as Gson JSON in SharedPreferences, with its type, so that
 * getCurrentUser gives back a SmartFacebookUser, SmartGoogleUser or SmartUser.
 */
public class UserSessionManager {

    private static final String PREFS = "smart_login_session";
    private static final String USER = "user";
    private static final String USER_TYPE = "user_type";
    private static final String FACEBOOK = "facebook";
    private static final String GOOGLE = "google";
    private static final String CUSTOM = "custom";

    public static void setUserSession(Context context, SmartUser smartUser) {
        String type = CUSTOM;
        // The subclasses are tested first, so any other object keeps the custom tag.
        if (smartUser instanceof SmartFacebookUser) {
            type = FACEBOOK;
        } else if (smartUser instanceof SmartGoogleUser) {
            type = GOOGLE;
        }
        // Both values go into one editor, so they are written together; apply writes to disk
        // later, but the in-memory preferences already hold them.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(USER_TYPE, type)
                .putString(USER, new Gson().toJson(smartUser))
                .apply();
    }

    public static SmartUser getCurrentUser(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = preferences.getString(USER, null);
        if (json == null) {
            return null;
        }
        // JSON saved without a tag falls back to custom and reads as a plain SmartUser.
        String type = preferences.getString(USER_TYPE, CUSTOM);
        if (type.equals(FACEBOOK)) {
            return new Gson().fromJson(json, SmartFacebookUser.class);
        } else if (type.equals(GOOGLE)) {
            return new Gson().fromJson(json, SmartGoogleUser.class);
        }
        return new Gson().fromJson(json, SmartUser.class);
    }
}
