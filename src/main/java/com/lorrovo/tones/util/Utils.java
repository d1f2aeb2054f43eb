package com.lorrovo.tones.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorrovo.tones.model.Home;

import org.apache.commons.io.FilenameUtils;

public class Utils {

    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    /**
     * Opens a portal page ("help", "contact", "terms", "privacy", "dmca") in the browser.
     */
    public void startBrowserActivity(String page) {
        // page is appended as it is to Constant.ABOUT_US.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.ABOUT_US + page));
        context.startActivity(intent);
    }

    /**
     * The name a download is saved under, without extension: the title with every character
     * other than letters, digits, dot and hyphen replaced by "_".
     */
    public static String getFileName(Home home) {
        // Example: "My Song (live)" becomes "My_Song__live_".
        return home.getTitle().replaceAll("[^a-zA-Z0-9.-]", "_");
    }

    /**
     * The extension of the downloaded file, without the dot, taken from getDosya().
     */
    public static String getExtention(Home home) {
        // Empty when getDosya() has no extension; null when it is null.
        return FilenameUtils.getExtension(home.getDosya());
    }
}
