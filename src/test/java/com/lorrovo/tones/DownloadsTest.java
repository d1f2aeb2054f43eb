/*
 * Robolectric tests for downloading items from detail screens and for managing them in the
 * Downloads tab of BodyActivity. Along the way they cover counting, the download limit, storage
 * permission, sharing, info, deletion, setting ringtones and wallpapers, playback, and the stored
 * download list. DownloadManager is a shadow, so no download happens by itself: finishDownload
 * copies the last request's URL into its destination and marks it successful. detail() opens a
 * screen and waits for its title, downloadsTab() downloads and then switches to the tab, and tap()
 * opens the first row's dialog. Stored downloads and download counts live in SharedPreference and
 * are checked through it and through ControlClass.
 */
package com.lorrovo.tones;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorrovo.tones.model.DownloadCounted;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.ringtone.ApplicationDetail;
import com.lorrovo.tones.ringtone.activityes.BodyActivity;
import com.lorrovo.tones.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.tones.ringtone.play.MainTest;
import com.lorrovo.tones.search.SharedPreference;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.utils.ControlClass;
import com.lorrovo.tones.wallpapers.activities.WallpaperDetailActivity;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static com.lorrovo.tones.FavouritesTest.titles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner supplies the framework shadows used for downloads, dialogs, toasts, the
 * media player and the wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.startCatalog();
        app = RuntimeEnvironment.getApplication();
        // Granted before each test, so download buttons go ahead without asking; one test
        // withdraws it again.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Test
    public void downloadFromDetailIsCountedStoredAndOffersSet() throws Exception {
        // The catalog's download count before the download, which must rise by exactly one.
        int down = catalogDownloads(5008);
        RingtoneDetailActivity detail = detail(RingtoneDetailActivity.class, 5, 5008, "Violin Echo");
        Button button = detail.findViewById(R.id.download);
        assertEquals("Download", button.getText().toString());
        button.performClick();
        // Nothing is fetched until the test completes the queued request itself.
        File file = finishDownload();

        // The file goes into the app's ringtone folder, named after the title with the space
        // replaced by an underscore.
        assertTrue(file.getPath().endsWith("lorrovo/ringtone/Violin_Echo.mp3"));
        // The server-side count is raised asynchronously, so it is polled.
        assertTrue(AppHost.waitFor(() -> catalogDownloads(5008) == down + 1));
        // The new download is stored under the "ringtone" key and listed first.
        assertEquals(Integer.valueOf(5008), SharedPreference.getDownloads(app, "ringtone").get(0).getId());
        // Once the download has finished, the button's label changes from Download to Set.
        assertEquals("Set", button.getText().toString());

        // Once downloaded, the button opens the set dialog instead of downloading again.
        button.performClick();
        // Still a single request, so the second click did not queue another download.
        assertEquals(1, downloads().getRequestCount());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.standart_ringtone));
    }

    @Test
    public void deniedStoragePermissionStartsNoDownloadGrantedOneDoes() throws Exception {
        String storage = "android.permission.WRITE_EXTERNAL_STORAGE";
        // Withdraws the permission that setUp granted.
        shadowOf(app).denyPermissions(storage);
        RingtoneDetailActivity detail = detail(RingtoneDetailActivity.class, 5, 5012, "Duck Quack");
        int sdk = Build.VERSION.SDK_INT;
        // a system before SDK 30, where the storage permission governs the public folders
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            detail.findViewById(R.id.download).performClick();
            // The click asks for exactly the storage permission and queues nothing yet.
            assertArrayEquals(new String[]{storage}, shadowOf(detail).getLastRequestedPermission().requestedPermissions);
            // A denial queues no download, and a later grant for the same request queues exactly
            // one.
            detail.onRequestPermissionsResult(0, new String[]{storage}, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals(0, downloads().getRequestCount());
            detail.onRequestPermissionsResult(0, new String[]{storage}, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(1, downloads().getRequestCount());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void downloadsTabSharesShowsInfoAndDeletes() throws Exception {
        BodyActivity body = downloadsTab(detail(RingtoneDetailActivity.class, 5, 5009, "Laughing Baby"));
        // titles reads the row titles shown in the Downloads tab's list.
        assertEquals(Collections.singletonList("Laughing Baby"), titles(body));

        Dialog dialog = tap(body);
        // A ringtone row's dialog offers to set a ringtone.
        assertEquals("SET AS RINGTONE", ((Button) dialog.findViewById(R.id.set)).getText().toString());
        dialog.findViewById(R.id.paylas).performClick();
        // Sharing wraps the ACTION_SEND intent in a chooser; the link names the item by its id.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://downloads.example/ringtones/?id=m5009", share.getStringExtra(Intent.EXTRA_TEXT));

        tap(body).findViewById(R.id.info).performClick();
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals(RingtoneDetailActivity.class.getName(), info.getComponent().getClassName());
        // Info opens the item's detail screen, passing the item as JSON in the "home" extra.
        assertEquals(5009, new JSONObject(info.getStringExtra("home")).getInt("id"));

        tap(body).findViewById(R.id.delete).performClick();
        // Deleting asks first; the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(titles(body).isEmpty());
        assertTrue(SharedPreference.getDownloads(app, "ringtone").isEmpty());
        // With the last download gone, the shared empty-list view is shown.
        assertEquals(View.VISIBLE, Constant.notFoundDownload.getVisibility());
    }

    @Test
    public void setFromDownloadsTabAsRingtoneNotificationAndAlarm() throws Exception {
        BodyActivity body = downloadsTab(detail(RingtoneDetailActivity.class, 5, 5010, "Dance Beat"));
        // The downloaded bytes, which each default sound must match exactly.
        byte[] tone = Files.readAllBytes(downloaded().toPath());
        // Pairs of a dialog option and the RingtoneManager type it must set.
        int[][] choices = {{R.id.standart_ringtone, RingtoneManager.TYPE_RINGTONE},
                {R.id.notification, RingtoneManager.TYPE_NOTIFICATION}, {R.id.alarm, RingtoneManager.TYPE_ALARM}};
        for (int[] choice : choices) {
            tap(body).findViewById(R.id.set).performClick();
            // The set button opens a second dialog listing the three uses.
            ShadowDialog.getLatestDialog().findViewById(choice[0]).performClick();
            AppHost.idle();
            // After each choice, the default for that type must be a readable URI whose content
            // equals the downloaded tone.
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, choice[1]);
            assertNotNull(uri);
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                assertArrayEquals(tone, IOUtils.toByteArray(in));
            }
        }
        assertEquals("Ringtone updated!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setWallpaperFromDownloadsTab() throws Exception {
        BodyActivity body = downloadsTab(detail(WallpaperDetailActivity.class, 6, 6008, "Old Town"));
        // Decoded from the downloaded file so it can be compared pixel for pixel, via sameAs, with
        // what the wallpaper manager received.
        Bitmap picture = BitmapFactory.decodeFile(downloaded().getPath());
        Dialog dialog = tap(body);
        assertEquals("SET AS WALLPAPER", ((Button) dialog.findViewById(R.id.set)).getText().toString());
        dialog.findViewById(R.id.set).performClick();
        AppHost.idle();
        // FLAG_SYSTEM reads the home-screen wallpaper the shadow recorded.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(picture));
        assertEquals("Wallpaper updated!", ShadowToast.getTextOfLatestToast());

        tap(body).findViewById(R.id.paylas).performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://downloads.example/wallpapers/?id=w6008", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void viewFromDownloadsTabPlaysToneWithPlayPause() throws Exception {
        BodyActivity body = downloadsTab(detail(RingtoneDetailActivity.class, 5, 5011, "Harp Dream"));
        // Registers the downloaded file's path with ShadowMediaPlayer, 3000 ms long, before the
        // player screen opens it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(downloaded().getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        tap(body).findViewById(R.id.view).performClick();
        MainTest player = AppHost.follow();
        assertEquals("Harp Dream", ((TextView) player.findViewById(R.id.player_title)).getText().toString());
        // The player's media player is private, so it is read reflectively to check its state.
        Field field = MainTest.class.getDeclaredField("player");
        field.setAccessible(true);
        MediaPlayer media = (MediaPlayer) field.get(player);

        View play = player.findViewById(R.id.player_play);
        // The same button plays and then pauses.
        play.performClick();
        assertTrue(media.isPlaying());
        play.performClick();
        assertFalse(media.isPlaying());
    }

    @Test
    public void noDownloadsShowsNothingHereText() throws Exception {
        // With no detail screen opened first, this selects the ringtone service for the Downloads
        // tab.
        Constant.currentServiceBack = 5;
        BodyActivity body = AppHost.start(new Intent(app, BodyActivity.class));
        body.findViewById(R.id.tab_download).performClick();
        AppHost.idle();
        assertEquals(View.VISIBLE, Constant.notFoundDownload.getVisibility());
        // The "no downloads" text appears somewhere in the window.
        assertTrue(AppHost.texts(body.getWindow().getDecorView()).contains(body.getString(R.string.no_downloads)));
    }

    @Test
    public void downloadLimitIsTwentyThenRefusedUntilANewWindow() throws Exception {
        // Item 0 is no catalog item, so the catalog's counts stay as they are.
        ApplicationDetail detail = new ApplicationDetail(app);
        // A bare view, used only as the parent argument.
        View parent = new View(app);
        // The first 20 calls are allowed, each raising the stored count by one.
        for (int i = 1; i <= 20; i++) {
            assertTrue(detail.downloadCounted(parent, 0, "&srv=5", app));
            assertEquals(i, count().getCdown());
        }
        // The 21st is refused, the count stays at 20 and a limit toast is shown.
        assertFalse(detail.downloadCounted(parent, 0, "&srv=5", app));
        assertEquals(20, count().getCdown());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry you've reached the download limit"));

        DownloadCounted counted = count();
        // Moving the window's start six minutes back is enough for the next call to open a new
        // window.
        counted.setCtime(new Date(System.currentTimeMillis() - 6 * 60 * 1000));
        SharedPreference.storeCountDownload(counted, app, "downloadcount");
        assertTrue(detail.downloadCounted(parent, 0, "&srv=5", app));
        // The new window starts counting again from 1.
        assertEquals(1, count().getCdown());
    }

    @Test
    public void storedDownloadsAreKeptOnceByIdDeletedByIdAndListedNewestFirst() throws Exception {
        // Dates a millisecond apart must keep their order through storage.
        SharedPreference.storeDownload(home(5002, "Newer", 1001), app, "ringtone");
        SharedPreference.storeDownload(home(5003, "Newest", 1002), app, "ringtone");
        SharedPreference.storeDownload(home(5001, "Older", 1000), app, "ringtone");
        // Storing item 5002 a second time replaces it instead of adding it, so 3 ringtones remain;
        // the wallpaper is kept under its own key.
        SharedPreference.storeDownload(home(5002, "Newer", 1001), app, "ringtone");
        SharedPreference.storeDownload(home(6001, "Wall", 1003), app, "wallpaper");
        assertEquals(3, SharedPreference.getDownloads(app, "ringtone").size());

        Constant.currentServiceBack = 5;
        BodyActivity body = AppHost.start(new Intent(app, BodyActivity.class));
        body.findViewById(R.id.tab_download).performClick();
        AppHost.idle();
        // Listed newest first by date: 1002, 1001, then 1000.
        assertEquals(Arrays.asList("Newest", "Newer", "Older"), titles(body));

        // Deletion matches on id alone: a Home with no title and time 0 still removes item 5002.
        SharedPreference.deleteDownload(home(5002, null, 0), app, "ringtone");
        assertEquals(2, SharedPreference.getDownloads(app, "ringtone").size());
        assertFalse(ControlClass.isDownloaded(app, "ringtone", home(5002, null, 0)));
        assertTrue(ControlClass.isDownloaded(app, "ringtone", home(5003, null, 0)));
        // isDownloaded looks only under the given key, and a null item counts as not downloaded.
        assertFalse(ControlClass.isDownloaded(app, "wallpaper", home(5003, null, 0)));
        assertTrue(ControlClass.isDownloaded(app, "wallpaper", home(6001, null, 0)));
        assertFalse(ControlClass.isDownloaded(app, "ringtone", null));
    }

    /** Opens the detail screen of an item of the service, as a related-item tap does, once it has loaded. */
    private <T extends Activity> T detail(Class<T> type, int service, int id, String title) throws Exception {
        Constant.currentService = service;
        // Only the item id is passed, so the screen loads the item itself.
        T detail = AppHost.start(new Intent(app, type).putExtra("id", id));
        // Waits until the title appears anywhere in the window, which means the item has loaded.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(detail.getWindow().getDecorView()).contains(title)));
        return detail;
    }

    /** Downloads the detail's item, then opens the Downloads tab through the detail's button. */
    private BodyActivity downloadsTab(Activity detail) throws Exception {
        detail.findViewById(R.id.download).performClick();
        finishDownload();
        // The detail screen's body button opens BodyActivity.
        detail.findViewById(R.id.body).performClick();
        BodyActivity body = AppHost.follow();
        body.findViewById(R.id.tab_download).performClick();
        AppHost.idle();
        return body;
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private File downloaded() {
        // The destination of the most recent request, which is where finishDownload writes.
        return new File(shadowOf(downloads().getRequest(downloads().getRequestCount() - 1)).getDestination().getPath());
    }

    /** The download service's part: fetches the last request's URL into its destination, then reports success. */
    private File finishDownload() throws Exception {
        DownloadManager.Request request = downloads().getRequest(downloads().getRequestCount() - 1);
        File file = downloaded();
        // The download folder may not exist yet, so it is created first.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            // REPLACE_EXISTING lets a second finish for the same path overwrite the file.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Marking the request successful and then idling lets the screen handle the completion as
        // it would after a real download.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        AppHost.idle();
        return file;
    }

    /** A tap on the first row of the Downloads tab, well apart from the last one; returns the dialog it opens. */
    private Dialog tap(BodyActivity body) {
        // Advances the clock by a second, so this tap is not joined to the one before it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup list = FavouritesTest.list(body);
        View row = list.getChildAt(0);
        // Vertical center of the first row; the x position is a fixed 100.
        float y = row.getTop() + row.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one down time and are stamped 50 ms later, a short single tap.
            MotionEvent event = MotionEvent.obtain(start, start + 50, action, 100, y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        AppHost.idle();
        return ShadowDialog.getLatestDialog();
    }

    private int catalogDownloads(int id) {
        try {
            // Reads the count from the catalog with an empty country code, at
            // ringtones.ringtone[0].down.
            String answer = FavouritesTest.read(new URL("http://api.example/api4/?id=" + id + "&cg=").openConnection());
            return new JSONObject(answer).getJSONObject("ringtones").getJSONArray("ringtone").getJSONObject(0).getInt("down");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private DownloadCounted count() {
        // The stored download-limit record, holding the count and the window's start time.
        return SharedPreference.getCountDownload(app, "downloadcount");
    }

    private static Home home(int id, String title, long time) {
        // Only the id, title and date are set, which is all that storage order, deduplication and
        // deletion use.
        Home home = new Home();
        home.setId(id);
        home.setTitle(title);
        home.setDateTime(new Date(time));
        return home;
    }
}
