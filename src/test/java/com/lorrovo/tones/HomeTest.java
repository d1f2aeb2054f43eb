/*
 * Robolectric tests of the home screen. They check its five catalog strips, where each tile and
 * "show all" link leads, the footer page links, the side menu and the edge swipe that opens it,
 * and behaviour when the catalog is unreachable. They also cover the migration update dialog,
 * which downloads a new app and later offers to delete the old one, and an update answer that
 * arrives after the user has left home. The helpers wait for the strips to fill, pull the next
 * started intent and check its class, find menu items by their text, and route HTTP through a
 * closed proxy port.
 */
package com.lorrovo.tones;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrovo.tones.activity.MainActivity;
import com.lorrovo.tones.apps.AppsDetailActivity;
import com.lorrovo.tones.fragment.HomeFragment;
import com.lorrovo.tones.fragment.RingtonFragment;
import com.lorrovo.tones.fragment.WallpaperFragment;
import com.lorrovo.tones.games.activities.GameMainActivity;
import com.lorrovo.tones.menu.ResideMenu;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.tones.ringtone.activityes.RingtoneMainActivity;
import com.lorrovo.tones.search.SharedPreference;
import com.lorrovo.tones.twowaygridwiew.TwoWayGridView;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.wallpapers.activities.WallpaperMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ProxySelector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Strip ids in the same order as the service and count arrays of the first test.
     */
    private static final int[] STRIPS = {R.id.gridView1, R.id.gridView4, R.id.gridView6, R.id.gridView7, R.id.gridView8};

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.startCatalog();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void homeStripsTilesAndLinksOpenTheirScreens() throws Exception {
        MainActivity main = home();
        // ringtones, wallpapers, animated, themes, videos: newest ten (or all three) plus "show all"
        int[] services = {5, 6, 7, 4, 8};
        // Each count includes the trailing "show all" tile: ten tones plus one gives 11, and three
        // items plus one gives 4.
        int[] counts = {11, 11, 4, 4, 4};
        for (int i = 0; i < STRIPS.length; i++) {
            TwoWayGridView strip = main.findViewById(STRIPS[i]);
            assertEquals(counts[i], strip.getAdapter().getCount());
            // An item id divided by 1000 gives its service; for example 5005 / 1000 = 5.
            assertEquals(services[i], ((Home) strip.getAdapter().getItem(0)).getId() / 1000);
            // The last tile, at index count - 1, is the "show all" tile.
            assertEquals("Show all", AppHost.texts(tile(strip, counts[i] - 1)).get(0));
        }

        tile(main.findViewById(R.id.gridView1), 0).performClick();
        Intent detail = next(RingtoneDetailActivity.class);
        // The detail screen receives the tapped item as Gson JSON in the "home" extra.
        assertEquals(5005, (int) new Gson().fromJson(detail.getStringExtra("home"), Home.class).getId());
        // Tile 10 is the ringtone strip's "show all"; the default of 0 makes a missing "list"
        // extra fail the check.
        tile(main.findViewById(R.id.gridView1), 10).performClick();
        assertEquals(1, next(RingtoneMainActivity.class).getIntExtra("list", 0));

        TwoWayGridView themes = main.findViewById(R.id.gridView7);
        tile(themes, 1).performClick();
        Home theme = new Gson().fromJson(next(AppsDetailActivity.class).getStringExtra("home"), Home.class);
        assertEquals(((Home) themes.getAdapter().getItem(1)).getId(), theme.getId());
        // Opening a theme tile sets the static service number to 4.
        assertEquals(4, Constant.currentService);

        main.findViewById(R.id.showall4).performClick();
        assertEquals(1, next(WallpaperMainActivity.class).getIntExtra("list", 0));
        main.findViewById(R.id.showall8).performClick();
        assertEquals(1, next(GameMainActivity.class).getIntExtra("list", 0));
        assertEquals(8, Constant.currentService);

        int[] links = {R.id.help, R.id.contact, R.id.terms, R.id.privacy, R.id.dmca};
        String[] pages = {"help", "contact", "terms", "privacy", "dmca"};
        for (int i = 0; i < links.length; i++) {
            main.findViewById(links[i]).performClick();
            // Each call consumes one recorded intent, so every loop pass sees the start its own
            // click caused.
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            // Each page URL is the ABOUT_US prefix followed by the page name.
            assertEquals(Constant.ABOUT_US + pages[i], page.getDataString());
        }
    }

    @Test
    public void unreachableCatalogShowsServiceError() throws Exception {
        offline(() -> {
            MainActivity main = AppHost.start(new Intent(app, MainActivity.class));
            assertTrue(AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
            assertEquals(app.getString(R.string.home_service_error), ShadowToast.getTextOfLatestToast());
            // The ringtone strip stays hidden when the catalog could not be loaded.
            assertEquals(View.GONE, main.findViewById(R.id.gridView1).getVisibility());
        });
    }

    @Test
    public void migrationUpdateDownloadsNewAppThenOffersRemovingOldOne() throws Exception {
        AppHost.start(new Intent(app, MainActivity.class));
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString().contains("migrate"));
        // With the cancel button hidden, the migration dialog offers no way to dismiss it.
        assertEquals(View.GONE, dialog.findViewById(R.id.btncancel).getVisibility());
        // The update answer is stored under "update_apk" and names the package to migrate to.
        assertEquals("com.lorrovo.tones2", SharedPreference.getApkUpdate(app, "update_apk").getNewPackage());

        // The storage permission is granted before the click; the test then expects exactly one
        // download request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        dialog.findViewById(R.id.update).performClick();
        AppHost.idle();
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://downloads.example/apk/tones-1.0.8.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        // the new app is not installed yet: the old one stays; its update answer comes before going offline
        AppHost.start(new Intent(app, MainActivity.class));
        // The test waits for a dialog other than the first, meaning the second start also got an
        // update answer.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != dialog));
        // Null means nothing was started: the old app is not offered for deletion while the new
        // one is missing.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(SharedPreference.getApkUpdate(app, "update_apk"));

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.lorrovo.tones2";
        // Registers the new package with the shadow package manager, as if it had been installed.
        shadowOf(app.getPackageManager()).installPackage(installed);
        // offline, so that no new update answer stores the model again
        offline(() -> {
            AppHost.start(new Intent(app, MainActivity.class));
            Intent delete = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_DELETE, delete.getAction());
            // The delete request targets the old app's own package.
            assertEquals("package:com.lorrovo.tones", delete.getDataString());
            assertNull(SharedPreference.getApkUpdate(app, "update_apk"));
        });
    }

    @Test
    public void updateAnswerAfterLeavingHomeShowsNoDialog() throws Exception {
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch left = new CountDownLatch(1);
        ProxySelector system = ProxySelector.getDefault();
        // The default ProxySelector is replaced with AppHost.holding, given the p=update2 marker
        // and both latches; the original is kept so the finally block can restore it.
        ProxySelector.setDefault(AppHost.holding("p=update2", asked, left, false));
        try {
            MainActivity main = AppHost.start(new Intent(app, MainActivity.class));
            // The test waits up to 30 seconds on asked before leaving home, then counts down left
            // after the Ringtones section is shown.
            assertTrue(asked.await(30, TimeUnit.SECONDS));
            menuItem(main, "Ringtones").performClick();
            AppHost.idle();
            assertTrue(shown(main) instanceof RingtonFragment);
            left.countDown();
            // Allows time for an answer still on its way before checking that no dialog appeared.
            settle();
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // Counting down again in finally covers a failed assertion; a second countDown on a
            // latch already at zero does nothing.
            left.countDown();
            ProxySelector.setDefault(system);
        }
    }

    @Test
    public void sideMenuSwitchesSectionsAndOpensOtherServices() throws Exception {
        MainActivity main = home();
        ResideMenu menu = main.getResideMenu();
        menuItem(main, "Ringtones").performClick();
        AppHost.idle();
        // Choosing a section also closes the menu.
        assertFalse(menu.isOpened());
        assertTrue(shown(main) instanceof RingtonFragment);
        assertEquals(5, Constant.currentService);

        menuItem(main, "Wallpaper").performClick();
        AppHost.idle();
        assertTrue(shown(main) instanceof WallpaperFragment);
        assertEquals(6, Constant.currentService);

        menuItem(main, "Video").performClick();
        // Video and Theme do not swap fragments; they start GameMainActivity, each with its own
        // service number.
        assertEquals(1, next(GameMainActivity.class).getIntExtra("list", 0));
        assertEquals(8, Constant.currentService);
        menuItem(main, "Theme").performClick();
        assertEquals(1, next(GameMainActivity.class).getIntExtra("list", 0));
        assertEquals(Constant.SERV_THEME_NUM, Constant.currentService);

        menuItem(main, "Home").performClick();
        AppHost.idle();
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void edgeSwipeOpensMenuExceptOnStrip() throws Exception {
        MainActivity main = home();
        Rect strip = new Rect();
        // True means the strip is on screen, so its rectangle holds real screen coordinates.
        assertTrue(main.findViewById(R.id.gridView1).getGlobalVisibleRect(strip));
        // A swipe that starts 2 px inside the strip's left edge must leave the menu closed.
        swipe(main, strip.left + 2, strip.centerY());
        assertFalse(main.getResideMenu().isOpened());

        Rect bar = new Rect();
        main.findViewById(R.id.title_bar_text).getGlobalVisibleRect(bar);
        // The same 150 px swipe starting at x 2, level with the title bar, opens the menu.
        swipe(main, 2, bar.centerY());
        assertTrue(main.getResideMenu().isOpened());
    }

    /** MainActivity as SplashScreen starts it, once its strips are filled. */
    private MainActivity home() throws Exception {
        MainActivity main = AppHost.start(new Intent(app, MainActivity.class));
        for (int id : STRIPS) {
            // The strips become visible only once the catalog has answered, so each one is polled.
            assertTrue(AppHost.waitFor(() -> main.findViewById(id).getVisibility() == View.VISIBLE));
        }
        return main;
    }

    private static View tile(TwoWayGridView strip, int position) {
        // Tiles are the children of the grid's first child, indexed by position.
        return ((ViewGroup) strip.getChildAt(0)).getChildAt(position);
    }

    private Intent next(Class<?> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the menu with the title-bar button and returns its item with the title. */
    private static View menuItem(MainActivity main, String title) {
        // Items are searched only after the title-bar button has opened the menu.
        main.findViewById(R.id.title_bar_menu).performClick();
        assertTrue(main.getResideMenu().isOpened());
        // The first child of ResideMenu holds the item views, each read as a TextView.
        ViewGroup items = (ViewGroup) main.getResideMenu().getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(title)) {
                return items.getChildAt(i);
            }
        }
        // Fails the test with the title when no item matches it.
        throw new AssertionError("no menu item " + title);
    }

    private static android.app.Fragment shown(MainActivity main) {
        // The fragment currently placed in the main_fragment container.
        return main.getFragmentManager().findFragmentById(R.id.main_fragment);
    }

    private static void swipe(MainActivity main, float x, float y) {
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move and up events come 50 and 100 ms after down, each 150 px to the right of it.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 150, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 150, y, 0));
        AppHost.idle();
    }

    /**
     * Runs the action while the catalog cannot be reached: the device's HTTP and HTTPS go through a
     * proxy at a closed port, so every request of the app fails to connect.
     */
    private static void offline(Step step) throws Exception {
        // Loopback port 9 is used as the proxy for both schemes, so every connection attempt
        // fails.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            step.run();
        } finally {
            // The properties are cleared in finally so later tests reach the catalog again.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /**
     * Lets the offline block run a lambda that throws checked exceptions.
     */
    private interface Step {
        void run() throws Exception;
    }

    /** Lets a second and a half pass, for an answer on its way. */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1500;
        // The polling only serves to let time pass; its result is ignored.
        AppHost.waitFor(() -> System.currentTimeMillis() > end);
    }
}
