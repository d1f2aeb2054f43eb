/*
 * Robolectric tests of the splash screen. Online, it greets the user and, after a short real-time
 * wait, opens home with its filled ringtone strip. Offline, it asks whether to turn on Wi-Fi. Yes
 * opens the Wi-Fi settings and waits for a connected broadcast, which opens home only once and is
 * ignored after the splash is destroyed. No opens home at once. A device with no Wi-Fi at all is
 * treated as online over mobile data.
 */
package com.lorrovo.tones;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListAdapter;

import com.lorrovo.tones.activity.MainActivity;
import com.lorrovo.tones.activity.SplashScreen;
import com.lorrovo.tones.twowaygridwiew.TwoWayGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private android.app.Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.startCatalog();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void onlineSplashOpensHomeWithCatalogStrips() throws Exception {
        // setup() runs the activity through create, start and resume.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("Welcome!", ShadowToast.getTextOfLatestToast());
        // The main-activity start is expected only after 1.3 s of real wall-clock time, so the
        // test sleeps rather than idling the looper.
        Thread.sleep(1300);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = AppHost.start(next);
        TwoWayGridView ringtones = main.findViewById(R.id.gridView1);
        assertTrue(AppHost.waitFor(() -> ringtones.getVisibility() == View.VISIBLE));
        ListAdapter adapter = ringtones.getAdapter();
        assertTrue(adapter.getCount() > 1);
        // "Summer Pop" is a catalog title, so its presence shows real catalog data reached the
        // strip.
        assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("Summer Pop"));
    }

    @Test
    public void offlineDialogYesWaitsForWifiAndOpensHomeOnce() throws Exception {
        goOffline();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        // Yes starts only the Wi-Fi settings screen and nothing else.
        assertNull(shadowOf(app).getNextStartedActivity());

        Intent connected = new Intent("android.net.wifi.STATE_CHANGE");
        connected.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A Wi-Fi state change whose network info reports CONNECTED.
        splash.sendBroadcast(connected);
        AppHost.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        splash.sendBroadcast(connected);
        AppHost.idle();
        // A second connected broadcast starts nothing, so home opens only once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void offlineDialogYesThenLeavingStopsWaitingForWifi() throws Exception {
        goOffline();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        // The splash is torn down after Yes, before any connection arrives.
        splash.pause().stop().destroy();

        Intent connected = new Intent("android.net.wifi.STATE_CHANGE");
        connected.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Sent through the application, because the destroyed splash can no longer send it.
        app.sendBroadcast(connected);
        AppHost.idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deviceWithoutWifiStartsOnlineOverMobile() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null Wi-Fi info stands for a device without Wi-Fi; mobile is left as the shadow's
        // default.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertEquals("Welcome!", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1300);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineDialogNoOpensHome() throws Exception {
        goOffline();
        Robolectric.buildActivity(SplashScreen.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private void goOffline() {
        // Marks both Wi-Fi and mobile as disconnected, so the splash sees no connection at all.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }
}
