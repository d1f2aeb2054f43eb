package com.lorrovo.tones.smartloginlibrary;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class SmartLoginBuilder {

    private Context context;
    private SmartLoginConfig config = new SmartLoginConfig();

    public SmartLoginBuilder with(Context context) {
        this.context = context;
        return this;
    }

    public SmartLoginBuilder setAppLogo(int appLogo) {
        config.appLogo = appLogo;
        return this;
    }

    public SmartLoginBuilder isFacebookLoginEnabled(boolean isFacebookEnabled) {
        config.isFacebookEnabled = isFacebookEnabled;
        return this;
    }

    public SmartLoginBuilder withFacebookAppId(String facebookAppId) {
        config.facebookAppId = facebookAppId;
        return this;
    }

    public SmartLoginBuilder withFacebookPermissions(ArrayList<String> facebookPermissions) {
        config.facebookPermissions = facebookPermissions;
        return this;
    }

    public SmartLoginBuilder isGoogleLoginEnabled(boolean isGoogleEnabled) {
        config.isGoogleEnabled = isGoogleEnabled;
        return this;
    }

    public SmartLoginBuilder isCustomLoginEnabled(boolean isCustomLoginEnabled, SmartLoginConfig.LoginType loginType) {
        config.isCustomLoginEnabled = isCustomLoginEnabled;
        config.loginType = loginType;
        return this;
    }

    public SmartLoginBuilder setSmartCustomLoginHelper(SmartCustomLoginListener customLoginListener) {
        config.customLoginListener = customLoginListener;
        return this;
    }

    /**
     * The listener can't travel in the Intent, so the config is handed to the login screen directly.
     */
    public Intent build() {
        SmartLoginActivity.config = config;
        return new Intent(context, SmartLoginActivity.class);
    }
}
