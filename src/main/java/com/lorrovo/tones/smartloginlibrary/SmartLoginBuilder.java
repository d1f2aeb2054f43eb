package com.lorrovo.tones.smartloginlibrary;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Builds the Intent of the login screen. The screen always offers email sign-in, sign-up,
 * Facebook and Google, so only the context and the listener are kept.
 */
public class SmartLoginBuilder {

    private Context context;
    private SmartCustomLoginListener customLoginListener;

    public SmartLoginBuilder with(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Accepted for chaining only. The value has no effect on the screen.
     */
    public SmartLoginBuilder setAppLogo(int appLogo) {
        return this;
    }

    public SmartLoginBuilder isFacebookLoginEnabled(boolean isFacebookEnabled) {
        return this;
    }

    public SmartLoginBuilder withFacebookAppId(String facebookAppId) {
        return this;
    }

    public SmartLoginBuilder withFacebookPermissions(ArrayList<String> facebookPermissions) {
        return this;
    }

    public SmartLoginBuilder isGoogleLoginEnabled(boolean isGoogleEnabled) {
        return this;
    }

    public SmartLoginBuilder isCustomLoginEnabled(boolean isCustomLoginEnabled, SmartLoginConfig.LoginType loginType) {
        return this;
    }

    public SmartLoginBuilder setSmartCustomLoginHelper(SmartCustomLoginListener customLoginListener) {
        this.customLoginListener = customLoginListener;
        return this;
    }

    /**
     * The listener can't travel in the Intent, so it is handed to the login screen directly.
     */
    public Intent build() {
        // Kept in a static field, so the last build wins, and an open login screen then uses the
        // newer listener.
        SmartLoginActivity.customLoginListener = customLoginListener;
        return new Intent(context, SmartLoginActivity.class);
    }
}
