package com.lorrovo.tones.smartloginlibrary;

/**
 * Extra name and result codes of the login screen.
 */
public class SmartLoginConfig {

    /**
     * Intent extra key under which the signed-in user is passed.
     */
    public static final String USER = "studios.codelight.user";

    // result codes of SmartLoginActivity
    public static final int FACEBOOK_LOGIN_REQUEST = 1;
    public static final int GOOGLE_LOGIN_REQUEST = 2;
    public static final int CUSTOM_LOGIN_REQUEST = 3;

    public enum LoginType {
        withEmail
    }
}
