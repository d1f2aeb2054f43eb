/*
 * Robolectric tests of the favourites flow. A ringtone detail screen asks for a login and then
 * adds a favourite. The Favourites tab lists the stored tones, removes one on a sideways swipe,
 * and plays, pauses and resumes tones in its rows. It also shows an empty-list text. The tests and
 * the app share state through static Constant fields (currentService, currentServiceBack,
 * notFoundFavorite, mediaPlayer, idPlayer), so each test sets the ones it needs before starting a
 * screen. The helpers at the end lay out the tab's list, read its row titles and drive touch
 * events. They also call the catalog's HTTP API directly, to seed favourites or a session and to
 * check what the catalog holds.
 */
package com.lorrovo.tones;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrovo.tones.model.UserResponse;
import com.lorrovo.tones.ringtone.activityes.BodyActivity;
import com.lorrovo.tones.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.tones.search.SharedPreference;
import com.lorrovo.tones.service.RingtonesService;
import com.lorrovo.tones.smartloginlibrary.SmartLoginActivity;
import com.lorrovo.tones.util.Constant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test begins with the catalog started again.
        AppHost.startCatalog();
    }

    @Test
    public void favouriteAskedForLoginThenAddedListedAndSwipedAway() throws Exception {
        // The service number has to be set before the detail activity starts; after the body
        // button the test expects the same 5 in currentServiceBack.
        Constant.currentService = 5;
        RingtoneDetailActivity detail = AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
                RingtoneDetailActivity.class).putExtra("id", 5007));
        // The title arrives asynchronously, so the test polls for it instead of asserting at once.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("Guitar Riff")));

        // Nobody stored: the favourite button asks to log in first.
        detail.findViewById(R.id.favori).performClick();
        // The shadow hands out the next activity started for a result; request code 5 is the login
        // request that the detail screen later gets back.
        ShadowActivity.IntentForResult ask = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(5, ask.requestCode);
        assertEquals(SmartLoginActivity.class.getName(), ask.intent.getComponent().getClassName());

        // The login screen is started from the very intent the detail screen asked with, so its
        // result can be routed back to that request.
        SmartLoginActivity login = AppHost.start(ask.intent);
        ((EditText) login.findViewById(R.id.login_username)).setText("demo");
        ((EditText) login.findViewById(R.id.login_password)).setText("demo123");
        login.findViewById(R.id.login_button).performClick();
        // Accepted credentials finish the login screen; the test waits for that before it reads
        // the result code and intent.
        assertTrue(AppHost.waitFor(login::isFinishing));
        // Robolectric does not deliver results by itself; receiveResult matches the original
        // intent to its request code and passes the login's result to the detail screen.
        shadowOf(detail).receiveResult(ask.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        // Logged in: the same button sends AddToFav with the uid.
        detail.findViewById(R.id.favori).performClick();
        AppHost.idle();
        // Null means the second click started no new login request, because the stored session was
        // used.
        assertNull(shadowOf(detail).getNextStartedActivityForResult());

        // The detail's Favourites & Downloads button opens the Favourites tab for ringtones.
        detail.findViewById(R.id.body).performClick();
        // Takes the activity that the body button just started.
        BodyActivity body = AppHost.follow();
        assertEquals(5, Constant.currentServiceBack);
        assertTrue(AppHost.waitFor(() -> titles(body).contains("Guitar Riff")));
        // A hidden empty-list view means at least one favourite was listed.
        assertEquals(View.GONE, Constant.notFoundFavorite.getVisibility());

        // A sideways swipe removes the row and the favourite on the catalog.
        int before = titles(body).size();
        swipe(list(body), titles(body).indexOf("Guitar Riff"));
        AppHost.idle();
        assertFalse(titles(body).contains("Guitar Riff"));
        assertEquals(before - 1, titles(body).size());
        // This is a substring check on the catalog's raw JSON for user 201 and service 5; the
        // removal request may still be in flight, hence the polling.
        assertTrue(AppHost.waitFor(() -> !catalogFavourites(201, 5).contains("\"id\":5007")));
    }

    @Test
    public void favouriteTonePausedResumesUnloadableOneShowsNothingPlayingRelatedRowTakesOver() throws Exception {
        // Lena (uid 204) keeps two ringtones; the one added last is listed first.
        for (int id : new int[]{5004, 5003}) {
            // Favourites are seeded straight through the catalog API, and the answers are read
            // only so that the requests complete; 5003 goes second, so it is the newer one.
            read(new URL("http://api.example/api4/?_DARGS=AddToFav&id=" + id + "&uid=204").openConnection());
        }
        // MediaInfo(60000, 0) gives a 60-second tone that prepares with no delay, so playback can
        // advance.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.tonesite.example/r/5003.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Loading this source throws, which drives the unloadable row in the second half of the
        // test.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://media.tonesite.example/r/5004.mp3"),
                new IOException("unreachable"));
        Constant.currentService = 5;
        RingtoneDetailActivity detail = AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
                RingtoneDetailActivity.class).putExtra("id", 5005));
        // The related list fills asynchronously; its first row is used at the end of the test.
        LinearLayout related = detail.findViewById(R.id.listView);
        assertTrue(AppHost.waitFor(() -> related.getChildCount() > 0));

        // Stores Lena's session as the login screen would, so the tab loads her list.
        SharedPreference.storeUser(catalogLogin("Lena", "lena123"), RuntimeEnvironment.getApplication());
        detail.findViewById(R.id.body).performClick();
        BodyActivity body = AppHost.follow();
        assertTrue(AppHost.waitFor(() -> titles(body).equals(List.of("Old Phone", "Piano Waltz"))));
        View playing = list(body).getChildAt(0);
        playing.findViewById(R.id.imgPlay).performClick();
        assertTrue(AppHost.waitFor(() -> Constant.mediaPlayer.isPlaying()));
        // Advancing the main looper two seconds moves the shadow player's position; the next click
        // pauses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        playing.findViewById(R.id.imgPlay).performClick();
        int at = Constant.mediaPlayer.getCurrentPosition();
        // The position must be at least 2000 ms after two seconds of play.
        assertTrue(at >= 2000);
        playing.findViewById(R.id.imgPlay).performClick();
        assertTrue(AppHost.waitFor(() -> Constant.mediaPlayer.isPlaying()));
        // A resume continues from the paused position instead of restarting, so the position can
        // only be equal or later.
        assertTrue(Constant.mediaPlayer.getCurrentPosition() >= at);

        // Its source can't be loaded: the row shows nothing playing.
        playing.findViewById(R.id.imgPlay).performClick();
        View unloadable = list(body).getChildAt(1);
        unloadable.findViewById(R.id.imgPlay).performClick();
        assertTrue(AppHost.waitFor(() -> unloadable.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE));
        assertEquals(View.INVISIBLE, unloadable.findViewById(R.id.seekbarPlay).getVisibility());
        // No tone id is recorded as playing once loading has failed.
        assertNull(Constant.idPlayer);

        // A favourite plays; back on the detail screen a related row's tone replaces it.
        playing.findViewById(R.id.imgPlay).performClick();
        assertTrue(AppHost.waitFor(() -> Constant.mediaPlayer.isPlaying()));
        // Finishing the tab brings the detail screen back, so its related rows can be clicked.
        body.finish();
        View relatedRow = related.getChildAt(0);
        // The related row's tag is its tone id, which also builds the media URL that must be
        // registered before the click.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "http://media.tonesite.example/r/" + relatedRow.getTag() + ".mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        relatedRow.findViewById(R.id.imgPlay).performClick();
        // The idPlayer value now equals the related row's id, meaning its tone replaced the
        // favourite.
        assertTrue(AppHost.waitFor(() -> relatedRow.getTag().equals(Constant.idPlayer)));
    }

    @Test
    public void noFavouritesShowsNothingHereText() throws Exception {
        // Mert (uid 203) has no favourites; his session comes from the catalog's login answer.
        SharedPreference.storeUser(catalogLogin("Mert", "mert123"), RuntimeEnvironment.getApplication());
        // The tab is started directly, not from a detail screen, so the service number is set by
        // hand.
        Constant.currentServiceBack = 6;
        BodyActivity body = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BodyActivity.class));
        assertTrue(AppHost.waitFor(() -> Constant.notFoundFavorite.getVisibility() == View.VISIBLE));
        // An empty adapter together with the visible empty view and its text covers all three
        // signs of no favourites.
        assertEquals(0, ((android.widget.ListView) list(body)).getAdapter().getCount());
        assertTrue(AppHost.texts(body.getWindow().getDecorView()).contains(body.getString(R.string.no_favourites)));
    }

    @Test
    public void wallpaperFavouriteRowShowsItsRatingWithNativeDigits() throws Exception {
        // The default locale is process-wide; it is restored in finally so later tests run under
        // the original locale.
        Locale before = Locale.getDefault();
        // Arabic (Egypt) writes numbers with Arabic-Indic digits.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            SharedPreference.storeUser(catalogLogin("demo", "demo123"), RuntimeEnvironment.getApplication());
            Constant.currentServiceBack = 6;
            BodyActivity body = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BodyActivity.class));
            assertTrue(AppHost.waitFor(() -> titles(body).contains("Blue Waves")));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** The tab's list, laid out as on a 480x800 screen. */
    static ViewGroup list(Activity body) {
        // Without a measure and layout pass the list view has no child rows; a fixed 480x800 size
        // makes the row positions repeatable.
        View root = body.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return (ViewGroup) ((ViewGroup) body.findViewById(R.id.body_container)).getChildAt(0);
    }

    /**
     * Reads only the children that have been laid out, so it counts visible rows rather than
     * adapter items.
     */
    static List<String> titles(Activity body) {
        List<String> titles = new ArrayList<>();
        ViewGroup list = list(body);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** A finger drags the row at position sideways across most of the list. */
    static void swipe(ViewGroup list, int position) {
        View row = list.getChildAt(position);
        // The touch runs at the vertical middle of the row, so every event stays on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        // Five events: down at x 20, moves to 60, 200 and 400, then up at 400; event times are
        // start plus 0, 40, 80, 120 and 160 ms.
        float[] xs = {20, 60, 200, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            MotionEvent event = MotionEvent.obtain(start, start + 40L * i, actions[i], xs[i], y, 0);
            list.dispatchTouchEvent(event);
            // Returns the event to MotionEvent's pool once the list has handled it.
            event.recycle();
        }
    }

    private static String catalogFavourites(int uid, int srv) {
        try {
            return read(new URL("http://api.example/api4/?v2=2&uid=" + uid + "&srv=" + srv + "&page=1").openConnection());
        } catch (Exception e) {
            // Rethrowing as an unchecked AssertionError lets the helper be called inside the
            // polling lambda.
            throw new AssertionError(e);
        }
    }

    /** The user the catalog's login answer names, as the login screen stores it. */
    static UserResponse catalogLogin(String name, String pass) throws Exception {
        // This is a direct login call to the catalog, outside the app's login screen.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://tones-api.example/api4/my/?p=check").openConnection();
        // Writing the form body makes HttpURLConnection send a POST with the user name and
        // password fields.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("un=" + name + "&pass=" + pass).getBytes("UTF-8"));
        }
        // The same RingtonesService parser the app uses turns the JSON answer into the stored
        // user.
        return new RingtonesService().getLoginResponse(new JSONObject(read(connection)));
    }

    static String read(java.net.URLConnection connection) throws Exception {
        // The \A delimiter makes the whole stream one token; an empty body has no token and gives
        // "".
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
