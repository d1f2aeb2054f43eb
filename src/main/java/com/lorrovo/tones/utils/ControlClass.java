/*
 * Helpers for the screens: a network check, a one-button alert, the display rotation, and whether
 * an item is in the stored download list. Only isDownloaded is static. The others need an
 * instance, though the class keeps no state.
 */
package com.lorrovo.tones.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.search.SharedPreference;

import java.util.List;

public class ControlClass {

    public boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network at all, so the null check
        // must come before isConnected.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows an alert with an OK button, and the alert icon unless status is null.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        // create() builds the dialog without showing it, so the title, icon and button can be set
        // before show().
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // Only null hides the icon. Both true and false show it.
        if (status != null) {
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        }
        // The button only dismisses the dialog; the caller gets no callback.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * The display rotation, a Surface.ROTATION_* value: 0 upright, 1 (ROTATION_90) in landscape.
     */
    public int getRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }

    /**
     * True when the item is among the stored downloads of the service, compared by id.
     */
    public static boolean isDownloaded(Context context, String service, Home home) {
        // A null item is never counted as downloaded, and returning early avoids calling getId on
        // null.
        if (home == null) {
            return false;
        }
        List<Home> downloads = SharedPreference.getDownloads(context, service);
        for (Home download : downloads) {
            // Stored entries with a null id are skipped. If the item's own id is null, nothing
            // matches, because equals(null) is false.
            if (download.getId() != null && download.getId().equals(home.getId())) {
                return true;
            }
        }
        return false;
    }
}
