/*
 * Shows the splash layout and then opens MainActivity, with the route chosen by a connectivity
 * check in onCreate. When Wi-Fi or mobile data is up, a toast appears and a background thread
 * waits SPLASH_TIME_OUT milliseconds before moving on. When neither is up, a dialog offers the
 * Wi-Fi settings: Yes also registers a receiver that moves on once Wi-Fi reports connected, and No
 * moves on at once. The receiver is kept in a field so that onDestroy can unregister it if it is
 * still waiting; the receiver clears that field when it unregisters itself.
 */
package com.lorrovo.tones.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lorrovo.tones.R;

public class SplashScreen extends Activity {
    /**
     * Delay in milliseconds that the background thread sleeps before leaving the splash when the
     * device is already online.
     */
    private static int SPLASH_TIME_OUT = 1000;
    BroadcastReceiver broadcastReceiver;
    AlertDialog.Builder build;
    AlertDialog dailog;
    /**
     * Static, but reassigned on every onCreate before it is read.
     */
    static ConnectivityManager cm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        build = new AlertDialog.Builder(SplashScreen.this);
        setContentView(R.layout.splash);
        // Either a Wi-Fi or a mobile connection, connected or still connecting, counts as online;
        // getNetworkInfo returns null on devices without that network type.
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (!((wifi != null && wifi.isConnectedOrConnecting()) ||
                (mobile != null && mobile.isConnectedOrConnecting()))) {
            build.setMessage("This application requires Internet connection.Would you like to connect Internet?");
            build.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The settings screen opens on top of the splash, which stays alive so the
                    // receiver registered next can still react to the Wi-Fi change.
                    startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                    changedNetwork();
                }
            });
            build.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startHomeScreee();
                }
            });
            dailog = build.create();
            dailog.show();
        } else {
            Log.e("cm value", "" + (wifi != null && wifi.isConnectedOrConnecting()));
            Toast.makeText(SplashScreen.this, "Welcome!",
                    Toast.LENGTH_LONG).show();
            // Sleeping on a separate thread keeps the UI thread free while the splash shows; the
            // finally block opens the main screen even if the sleep is interrupted.
            Thread mythread = new Thread() {
                public void run() {
                    try {
                        sleep(SPLASH_TIME_OUT);
                    } catch (Exception e) {

                    } finally {

                        startHomeScreee();

                    }
                }
            };
            mythread.start();
        }
    }

    /**
     * Finishes the splash after starting MainActivity, so Back does not return to it; reached from
     * the No button, the delay thread, the Wi-Fi receiver and onActivityResult.
     */
    private void startHomeScreee() {
        Intent i = new Intent(SplashScreen.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    private void savePreference() {
        SharedPreferences userPrefrence = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editors = userPrefrence.edit();

    }

    private void getPreference() {

        SharedPreferences perf = getSharedPreferences("user", MODE_PRIVATE);
        String username = perf.getString("username", "");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1 moves on to the main screen whatever resultCode holds.
        if (requestCode == 1) {
            startHomeScreee();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still waiting for Wi-Fi when the splash goes away: stop listening.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    private void changedNetwork() {
        // Intents with no network info, or whose network is not yet connected (for example still
        // obtaining an address), are ignored so the receiver keeps waiting.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info=null;
                    info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                if (info != null) {
                    if (info.isConnected()) {

                        // The receiver unregisters itself and nulls the field before finish()
                        // runs, so onDestroy does not unregister it a second time, which would
                        // throw IllegalArgumentException.
                        unregisterReceiver(this);
                        broadcastReceiver = null;
                        startHomeScreee();

                    }
                }

            }
        };
        IntentFilter intentFilter = new IntentFilter();
        // Same action string as WifiManager.NETWORK_STATE_CHANGED_ACTION, whose broadcasts carry
        // the EXTRA_NETWORK_INFO read in onReceive.
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(broadcastReceiver, intentFilter);
    }
}
