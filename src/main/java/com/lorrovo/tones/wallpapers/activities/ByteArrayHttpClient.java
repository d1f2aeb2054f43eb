package com.lorrovo.tones.wallpapers.activities;

import android.util.Log;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.net.URL;

public class ByteArrayHttpClient {
    private static final String TAG = "ByteArrayHttpClient";

    /**
     * The whole body of a GET of urlString, or null when the URL is bad or the request fails.
     */
    public static byte[] get(final String urlString) {
        try {
            // Reads the whole body into memory. A malformed URL is an IOException too, so it also
            // yields null.
            return IOUtils.toByteArray(new URL(urlString));
        } catch (IOException e) {
            Log.d(TAG, "GET failed: " + urlString, e);
            return null;
        }
    }
}
