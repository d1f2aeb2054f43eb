/*
 * Drives the app's list screens under Robolectric against the catalog that AppHost starts, and
 * checks tab choice, paging, pull to refresh, sort spinners, category lists and the shared media
 * player. setUp installs a default ProxySelector that sees each catalog request (path starting
 * "/api4") opened off the test thread. It records the query in asked, can make one request fail
 * through unreachable or refused, and can park one request on the latch in held until the test
 * opens it. Screens are opened through start, which keeps their controllers so tearDown can close
 * them, open any latch still held and restore the previous selector. expected reads the catalog
 * from the test thread itself, so its requests are neither recorded nor made to fail.
 */
package com.lorrovo.tones;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.lorrovo.tones.games.activities.GameMainActivity;
import com.lorrovo.tones.model.CatagoryServices;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.ringtone.activityes.RingtoneMainActivity;
import com.lorrovo.tones.ringtone.fragment.Best;
import com.lorrovo.tones.ringtone.fragment.Catagori;
import com.lorrovo.tones.ringtone.fragment.NewAndPopular;
import com.lorrovo.tones.ringtone.fragment.Popular;
import com.lorrovo.tones.ringtone.fragment.Trending;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.wallpapers.activities.WallpaperMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.ConnectException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list screens of ringtones, wallpapers and the other services, with their tabs and grids. */
@RunWith(RobolectricTestRunner.class)
public class ListTest {

    /** The catalog queries the app asked, in order, seen where the device opens its connections. */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    /** While set, the device has no network for the app's next catalog request. */
    private volatile boolean unreachable;
    /** The next catalog request with this query finds no network. */
    private volatile String refused;
    /** While set, the app's next catalog request waits until it opens; reached tells it has come. */
    private final AtomicReference<CountDownLatch> held = new AtomicReference<>();
    /**
     * Written on the requesting thread and polled from the test thread, hence volatile; it starts
     * false in each test because JUnit makes a new instance for every test method.
     */
    private volatile boolean reached;
    /**
     * The screens a test started; closed after it, so that a page that answers late neither lays out
     * nor loads in the next test.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * The selector in place before setUp, put back in tearDown so later tests get the routing they
     * started with.
     */
    private ProxySelector system;

    @Before
    public void setUp() throws Exception {
        // The catalog runs before any screen is opened, so the first request of a screen already
        // has an answer.
        AppHost.startCatalog();
        // Several tests assign static fields of Constant such as currentService, which outlive a
        // test, so defaultValues is called first to give each test the same start.
        Constant.defaultValues();
        // The test thread, kept so the selector can tell expected's own reads from the requests
        // the app makes on its background threads.
        Thread host = Thread.currentThread();
        system = ProxySelector.getDefault();
        // URL connections ask the default selector when they open, which makes it the point where
        // each request of the app can be seen, delayed or failed without touching the app.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only catalog paths count, and only off the test thread; anything else falls
                // through to a direct connection unrecorded.
                if (uri.getPath().startsWith("/api4") && Thread.currentThread() != host) {
                    // unreachable fails whatever query comes next, while refused must match the
                    // whole query including its page, so "st=1&srv=5&page=2" fails page 2 but lets
                    // page 1 through.
                    boolean fails = unreachable || uri.getQuery().equals(refused);
                    if (fails) {
                        // Both flags are cleared at the first failure, so exactly one request
                        // fails and a retry of the same query goes through; tests wait for refused
                        // to turn null to know the failure has happened.
                        unreachable = false;
                        refused = null;
                    }
                    // getAndSet(null) takes the latch out, so only the first request after
                    // held.set waits and every later one passes straight on.
                    CountDownLatch latch = held.getAndSet(null);
                    if (latch != null) {
                        // Set before waiting, so the test can see the request is parked while it
                        // still hangs.
                        reached = true;
                        try {
                            latch.await();
                        } catch (InterruptedException e) {
                            // The interrupt flag is restored so the requesting thread still sees
                            // it after the wait is cut short.
                            Thread.currentThread().interrupt();
                        }
                    }
                    // The failure is thrown after the wait, so a parked request can also be a
                    // failing one and fail only when the test opens the latch.
                    if (fails) {
                        // select cannot declare IOException, so the connect failure is wrapped in
                        // the unchecked form.
                        throw new UncheckedIOException(new ConnectException("Network is unreachable"));
                    }
                    // Only requests that got through are recorded; a failed query shows up in
                    // asked only once it is asked again.
                    asked.add(uri.getQuery());
                }
                // Every request, caught or not, connects directly.
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
    }

    @After
    public void tearDown() {
        // Opens a latch the test left set, so a request still parked on it is not left waiting
        // once the test is over.
        CountDownLatch latch = held.getAndSet(null);
        if (latch != null) {
            latch.countDown();
        }
        // Closing every screen the test started keeps a late answer from laying out or loading
        // into the next test's screens.
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        ProxySelector.setDefault(system);
    }

    @Test
    public void listExtraPicksTheTabAndEachTabLoadsItsOrder() throws Exception {
        // With no "list" extra the ringtone screen opens on NewAndPopular.
        Activity plain = start(RingtoneMainActivity.class, null);
        assertTrue(shown(plain) instanceof NewAndPopular);

        // Extra 3 opens the Popular tab, and its own tab button is disabled while it is the one
        // shown.
        Activity list = start(RingtoneMainActivity.class, 3);
        assertTrue(shown(list) instanceof Popular);
        assertFalse(list.findViewById(R.id.tab_popular).isEnabled());
        // The three arrays run in parallel, indexed by the value of the "list" extra: index 4 is
        // tab_trending, Trending and "st=9&cg=US&srv=5&page=1".
        int[] tabs = {R.id.tab_catagori, R.id.tab_new, R.id.tab_top_rated, R.id.tab_popular, R.id.tab_trending};
        Class<?>[] fragments = {Catagori.class, NewAndPopular.class, Best.class, Popular.class, Trending.class};
        String[] queries = {"p=browse&srv=5", "st=1&srv=5&page=1", "st=4&srv=5&page=1", "st=2&srv=5&page=1", "st=9&cg=US&srv=5&page=1"};
        // Index 3 is left out because that tab is already shown; the others are visited in turn,
        // each click leaving the tab before.
        for (int i : new int[]{4, 2, 1, 0}) {
            // Cleared so that only the request of this click can satisfy the wait below.
            asked.clear();
            list.findViewById(tabs[i]).performClick();
            // idle runs the click's fragment transaction before shown looks for the visible tab.
            AppHost.idle();
            assertTrue(fragments[i].isInstance(shown(list)));
            assertTrue(AppHost.waitFor(() -> asked.contains(queries[i])));
        }
    }

    @Test
    public void newListAppendsPage2OnScrollAndStopsAtAnEmptyPage() throws Exception {
        Activity list = start(RingtoneMainActivity.class, 1);
        GridView grid = grid(list);
        // The catalog's pages of this order hold 12 items, and page 3 being asked shows paging
        // went on to the page after them.
        assertTrue(AppHost.waitFor(() -> grid.getCount() == 12 && asked.contains("st=1&srv=5&page=3")));
        assertEquals(expected("st=1&srv=5"), ids(grid));
        // Scrolling past the end after the empty page must not ask for a fourth page.
        grid.scrollListBy(1000);
        settle();
        assertEquals(Arrays.asList("st=1&srv=5&page=1", "st=1&srv=5&page=2", "st=1&srv=5&page=3"), asked);
        assertEquals(12, grid.getCount());
    }

    @Test
    public void pullToRefreshAfterAFailedFirstLoadAsksPage1Again() throws Exception {
        // The screen's first request fails, so it opens on the error toast with an empty grid.
        unreachable = true;
        Activity list = start(RingtoneMainActivity.class, 1);
        assertTrue(AppHost.waitFor(() -> list.getString(R.string.home_service_error).equals(ShadowToast.getTextOfLatestToast())));
        GridView grid = grid(list);
        assertEquals(0, grid.getCount());

        // Since the failed request was never recorded, the first query in asked is the one the
        // pull sends.
        pull(list);
        assertTrue(AppHost.waitFor(() -> grid.getCount() >= 10));
        assertEquals("st=1&srv=5&page=1", asked.get(0));
        // a loaded list is not fetched again
        AppHost.waitFor(() -> grid.getCount() == 12 && asked.size() == 3);
        pull(list);
        settle();
        // The count of requests stays at 3, so a pull on a loaded list sends nothing.
        assertEquals(3, asked.size());
    }

    @Test
    public void pageThatFailedWhileScrollingIsAskedAgain() throws Exception {
        // srv is 5 on the ringtone screen and 6 on the wallpaper screen.
        failedPageIsAskedAgain(RingtoneMainActivity.class, 5);
        failedPageIsAskedAgain(WallpaperMainActivity.class, 6);
    }

    /**
     * Runs tabs 1 to 4 of one screen; queries is indexed by tab minus one, so tab 2 with srv 6
     * gives "st=4&srv=6&page=2".
     */
    private void failedPageIsAskedAgain(Class<? extends Activity> type, int srv) throws Exception {
        String[] queries = {"st=1&srv=", "st=4&srv=", "st=2&srv=", "st=9&cg=US&srv="};
        for (int tab = 1; tab <= 4; tab++) {
            String page2 = queries[tab - 1] + srv + "&page=2";
            // Set before the screen opens, so page 1 loads and the page 2 that paging asks for
            // next fails.
            refused = page2;
            GridView grid = grid(start(type, tab));
            // refused turning null means the page 2 request has failed.
            assertTrue(page2, AppHost.waitFor(() -> refused == null));
            // the error is answered, then the user scrolls on
            settle();
            grid.scrollListBy(50);
            // page2 can only be in asked through a second request, since the failed one was not
            // recorded; 12 items show the retried page was appended.
            assertTrue(page2, AppHost.waitFor(() -> asked.contains(page2) && grid.getCount() == 12));
        }
    }

    @Test
    public void listLeftBeforeItsRequestFailsIsNotTouched() throws Exception {
        // the games screen shows the service chosen last
        Constant.currentService = 1;
        for (Class<? extends Activity> type : Arrays.asList(RingtoneMainActivity.class, WallpaperMainActivity.class,
                GameMainActivity.class)) {
            for (int tab = 0; tab <= 4; tab++) {
                // Each round parks the tab's first request and marks it to fail, then waits until
                // it is parked before leaving the screen.
                CountDownLatch latch = new CountDownLatch(1);
                held.set(latch);
                reached = false;
                unreachable = true;
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("list", tab);
                // Built directly rather than through start, so it is not in screens and tearDown
                // does not close it a second time.
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
                assertTrue(AppHost.waitFor(() -> reached));
                // the user leaves, then the tab's request fails
                screen.pause().stop().destroy();
                // Opening the latch lets the request fail only after the screen was destroyed;
                // settle gives that failure time to arrive before the next round.
                latch.countDown();
                settle();
            }
        }
    }

    @Test
    public void sortSpinnerReloadsTheListInEachOrder() throws Exception {
        // Tab 2 pages through orders 4, 5 and 6 and tab 3 through 2, 7 and 8; spinner position i
        // picks orders[i].
        sort(RingtoneMainActivity.class, 2, 5, 4, 5, 6);
        sort(RingtoneMainActivity.class, 3, 5, 2, 7, 8);
        sort(WallpaperMainActivity.class, 2, 6, 4, 5, 6);
        sort(WallpaperMainActivity.class, 3, 6, 2, 7, 8);
    }

    /**
     * The expected ids of each order are read before the screen opens, with the test thread's own
     * unrecorded requests.
     */
    private void sort(Class<? extends Activity> type, int tab, int srv, int... orders) throws Exception {
        List<List<Integer>> expected = new ArrayList<>();
        for (int st : orders) {
            expected.add(expected("st=" + st + "&srv=" + srv));
        }
        asked.clear();
        Activity list = start(type, tab);
        GridView grid = grid(list);
        Spinner spinner = shown(list).getView().findViewById(R.id.spinner);
        for (int i = 0; i < orders.length; i++) {
            String query = "st=" + orders[i] + "&srv=" + srv + "&page=1";
            // For position 0 the spinner already shows that choice, so its query comes from the
            // tab's first load, which counts because asked was cleared before start.
            spinner.setSelection(i, false);
            assertTrue(query, AppHost.waitFor(() -> asked.contains(query) && grid.getCount() >= 10));
            // the first page, in the order of the choice
            assertEquals(query, expected.get(i).subList(0, 10), ids(grid).subList(0, 10));
            // each order pages to its end, also after the paging of the one before has ended
            String end = "st=" + orders[i] + "&srv=" + srv + "&page=3";
            // Waiting for page 3 of each order shows paging restarts after a new choice even when
            // the order before has reached its end.
            assertTrue(end, AppHost.waitFor(() -> grid.getCount() == 12 && asked.contains(end)));
            // the empty last page is answered before the next choice
            settle();
        }
    }

    @Test
    public void categoryListShowsOnlyItsCategoryUntilItFinishes() throws Exception {
        Activity list = start(RingtoneMainActivity.class, 0);
        // The category tab's grid of categories uses the same view id as the item grids.
        AdapterView<?> categories = shown(list).getView().findViewById(R.id.gridCatagorias);
        // The catalog has 3 categories, and position 1 is Classical.
        assertTrue(AppHost.waitFor(() -> categories.getCount() == 3));
        assertEquals("Classical", ((CatagoryServices) categories.getItemAtPosition(1)).getCatx());
        // Tapping position 1 opens a separate list screen, which AppHost.follow picks up.
        categories.performItemClick(categories.getChildAt(1), 1, 1);

        Activity classical = AppHost.follow();
        assertTrue(AppHost.texts(classical.findViewById(R.id.list_title)).contains("Classical"));
        GridView grid = grid(classical);
        // The category's list query carries "cat=52" and answers 4 items, each checked below to be
        // in Classical.
        assertTrue(AppHost.waitFor(() -> asked.contains("st=1&cat=52&srv=5&page=1") && grid.getCount() == 4));
        for (int i = 0; i < grid.getCount(); i++) {
            assertEquals("Classical", ((Home) grid.getItemAtPosition(i)).getCatx());
        }
        classical.findViewById(R.id.tab_top_rated).performClick();
        // Changing tab on the category screen keeps the category in the query.
        assertTrue(AppHost.waitFor(() -> asked.contains("st=4&cat=52&srv=5&page=1")));

        // back on a screen that another one opened finishes it
        classical.finish();
        // Finishing the category screen clears the category state in Constant, so the next plain
        // list is asked without a category.
        assertFalse(Constant.isthereCatagorie);
        assertEquals(0, Constant.catagori);
        asked.clear();
        GridView all = grid(start(RingtoneMainActivity.class, 1));
        assertTrue(AppHost.waitFor(() -> all.getCount() >= 10));
        assertEquals("st=1&srv=5&page=1", asked.get(0));
    }

    @Test
    public void serviceListShowsTheItemsOfGamesAppsThemesAndVideos() throws Exception {
        // Each srv is set through Constant.currentService before the games screen opens, and its
        // whole list must match the catalog's in order.
        for (int srv : new int[]{1, 2, 4, 8}) {
            List<Integer> items = expected("st=1&srv=" + srv);
            Constant.currentService = srv;
            GridView grid = grid(start(GameMainActivity.class, 1));
            assertTrue(AppHost.waitFor(() -> grid.getCount() == items.size()));
            assertEquals(items, ids(grid));
            // The title of the first item appears among the grid's texts, so the row is bound and
            // not only counted.
            assertTrue(AppHost.texts(grid).contains(((Home) grid.getItemAtPosition(0)).getTitle()));
        }
    }

    @Test
    public void serviceListShowsItsRatingsOnADeviceWithArabicDigits() throws Exception {
        // The locale is changed for the whole process and restored in finally, so later tests are
        // not run in Arabic.
        Locale system = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("ar", "EG"));
            Constant.currentService = 1;
            GridView grid = grid(start(GameMainActivity.class, 1));
            assertTrue(AppHost.waitFor(() -> grid.getChildCount() == 3));
            Home first = (Home) grid.getItemAtPosition(0);
            RatingBar stars = grid.getChildAt(0).findViewById(R.id.ratingBar);
            // the bar shows the rating to its half star
            assertEquals(first.getHit() / 20f, stars.getRating(), 0.25f);
        } finally {
            Locale.setDefault(system);
        }
    }

    @Test
    public void serviceSortListShowsOnlyTheLatestChoice() throws Exception {
        // a page of the order chosen before comes after the choice
        Constant.currentService = 1;
        // The first request, for the order the tab opens with, is parked until after another order
        // has been chosen and shown.
        CountDownLatch latch = new CountDownLatch(1);
        held.set(latch);
        Activity list = start(GameMainActivity.class, 3);
        assertTrue(AppHost.waitFor(() -> reached));
        GridView grid = grid(list);
        Spinner spinner = shown(list).getView().findViewById(R.id.spinner);
        List<Integer> month = expected("st=7&srv=1");
        spinner.setSelection(1, false);
        // Only the first request waits, so the month order's page loads while the older one still
        // hangs.
        assertTrue(AppHost.waitFor(() -> asked.contains("st=7&srv=1&page=1") && grid.getCount() == month.size()));
        // The older page is released only now; after settle the grid must still hold exactly the
        // month order.
        latch.countDown();
        settle();
        assertEquals(month, ids(grid));

        // the wallpaper service's lists keep only the items of the order chosen
        Constant.currentService = 7;
        // For service 7, tab 2 offers orders 4 and 5 and tab 3 orders 2 and 7.
        for (int tab : new int[]{2, 3}) {
            asked.clear();
            Activity wallpapers = start(GameMainActivity.class, tab);
            GridView items = grid(wallpapers);
            Spinner orders = shown(wallpapers).getView().findViewById(R.id.spinner);
            int[] st = tab == 2 ? new int[]{4, 5} : new int[]{2, 7};
            for (int i = 0; i < st.length; i++) {
                String query = "st=" + st[i] + "&srv=7&page=1";
                List<Integer> order = expected("st=" + st[i] + "&srv=7");
                if (i > 0) {
                    asked.clear();
                    orders.setSelection(i, false);
                }
                // The wait accepts a grid at least as long as the order, then settle and the exact
                // comparison rule out items of another order or repeats.
                assertTrue(query, AppHost.waitFor(() -> asked.contains(query) && items.getCount() >= order.size()));
                settle();
                assertEquals(query, order, ids(items));
            }
        }
    }

    @Test
    public void serviceListMadeAgainLoadsFromItsFirstPage() throws Exception {
        Constant.currentService = 1;
        // Tabs 1 and 4 are each detached and attached again, which makes their views anew.
        for (int tab : new int[]{1, 4}) {
            Activity list = start(GameMainActivity.class, tab);
            assertTrue(AppHost.waitFor(() -> grid(list).getCount() == 3));
            Fragment fragment = shown(list);
            list.getFragmentManager().beginTransaction().detach(fragment).commit();
            list.getFragmentManager().executePendingTransactions();
            // Cleared between detach and attach, so the first request recorded is the one the
            // attached fragment sends.
            asked.clear();
            list.getFragmentManager().beginTransaction().attach(fragment).commit();
            list.getFragmentManager().executePendingTransactions();
            assertTrue(AppHost.waitFor(() -> grid(list).getCount() == 3));
            assertTrue(asked.get(0), asked.get(0).endsWith("&srv=1&page=1"));
        }
    }

    @Test
    public void topRatedItemPlaysPausesAndSwitchesOnTheSharedPlayer() throws Exception {
        Constant.mediaPlayer.reset();
        // The shared player in Constant is reset and its shadow taken, so every tap below acts on
        // the same instance.
        ShadowMediaPlayer player = shadowOf(Constant.mediaPlayer);
        // as on a device, a call in the wrong state is an error
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        try {
            Constant.currentService = 1;
            GridView grid = grid(start(GameMainActivity.class, 2));
            assertTrue(AppHost.waitFor(() -> grid.getChildCount() == 3));
            DataSource[] sources = new DataSource[3];
            for (int i = 0; i < 3; i++) {
                sources[i] = DataSource.toDataSource(((Home) grid.getItemAtPosition(i)).getDosya());
            }
            // Source 0 lasts 20000 ms and takes 1000 ms to prepare; source 1 prepares at once.
            ShadowMediaPlayer.addMediaInfo(sources[0], new ShadowMediaPlayer.MediaInfo(20000, 1000));
            ShadowMediaPlayer.addMediaInfo(sources[1], new ShadowMediaPlayer.MediaInfo(20000, 0));
            // a source that cannot be loaded
            ShadowMediaPlayer.addException(sources[2], new IOException("unreachable"));

            long tap = SystemClock.uptimeMillis();
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            // the screen goes on while the file is prepared
            assertTrue(SystemClock.uptimeMillis() - tap < 1000);
            assertTrue(AppHost.waitFor(() -> Constant.mediaPlayer.isPlaying()));
            assertEquals(sources[0], player.getDataSource());

            // A tap on another item while one plays stops the player; a second tap on that item
            // then plays it.
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            assertFalse(Constant.mediaPlayer.isPlaying());
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            assertTrue(AppHost.waitFor(() -> Constant.mediaPlayer.isPlaying()));
            assertEquals(sources[1], player.getDataSource());

            // Tapping the playing item pauses it, and then tapping the item whose source throws
            // must leave the player stopped and out of ERROR.
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            grid.performItemClick(grid.getChildAt(2), 2, 2);
            settle();
            assertFalse(Constant.mediaPlayer.isPlaying());
            assertFalse(player.getState() == ShadowMediaPlayer.State.ERROR);
        } finally {
            // The shared player is set back to silent and reset for the tests after this one.
            player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
            Constant.mediaPlayer.reset();
        }
    }

    @Test
    public void ringtoneRowPlaysSeeksSwitchesAndPauses() throws Exception {
        // as in a fresh process, no tone is playing
        Constant.mediaPlayer.reset();
        // Clearing idPlayer means no row starts out marked as playing.
        Constant.idPlayer = null;
        GridView grid = grid(start(RingtoneMainActivity.class, 1));
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() >= 2));
        for (int i = 0; i < 2; i++) {
            // Both rows get a 20000 ms source that prepares at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((Home) grid.getItemAtPosition(i)).getDosya()),
                    new ShadowMediaPlayer.MediaInfo(20000, 0));
        }
        ImageView first = grid.getChildAt(0).findViewById(R.id.imgPlay);
        ImageView second = grid.getChildAt(1).findViewById(R.id.imgPlay);
        SeekBar seek = grid.getChildAt(0).findViewById(R.id.seekbarPlay);

        first.performClick();
        Integer id = ((Home) grid.getItemAtPosition(0)).getId();
        assertTrue(AppHost.waitFor(() -> id.equals(Constant.idPlayer)));
        assertTrue(Constant.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause_button_circle, icon(first));
        assertEquals(View.VISIBLE, seek.getVisibility());
        // The progress is applied by a touch down on the bar, then idle runs what it posted.
        seek.setProgress(40);
        long now = SystemClock.uptimeMillis();
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppHost.idle();
        // 8000 ms is 20000 × 40 / 100, the progress taken as a share of the duration.
        assertEquals(8000, Constant.mediaPlayer.getCurrentPosition());

        // Switching rows moves the playing id and the pause icon to the second row and puts the
        // first back on play.
        second.performClick();
        Integer next = ((Home) grid.getItemAtPosition(1)).getId();
        assertTrue(AppHost.waitFor(() -> next.equals(Constant.idPlayer) && icon(second) == R.drawable.pause_button_circle));
        assertEquals(R.drawable.play_button_circle, icon(first));

        // A tap on the playing row pauses it and turns its icon back to play.
        second.performClick();
        AppHost.idle();
        assertFalse(Constant.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_button_circle, icon(second));
    }

    @Test
    public void ringtoneRowThatFailsToLoadStaysOnPlay() throws Exception {
        Constant.mediaPlayer.reset();
        Constant.idPlayer = null;
        GridView grid = grid(start(RingtoneMainActivity.class, 1));
        // Row 0 gets a playable source and rows 1 and 2 a source that throws.
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() >= 3));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((Home) grid.getItemAtPosition(0)).getDosya()),
                new ShadowMediaPlayer.MediaInfo(20000, 0));
        for (int i = 1; i < 3; i++) {
            ShadowMediaPlayer.addException(DataSource.toDataSource(((Home) grid.getItemAtPosition(i)).getDosya()),
                    new IOException("unreachable"));
        }
        ImageView first = grid.getChildAt(0).findViewById(R.id.imgPlay);

        // nothing plays, then a playing row switches to one that fails: the failing row stays on play
        for (int row = 1; row < 3; row++) {
            ImageView failing = grid.getChildAt(row).findViewById(R.id.imgPlay);
            failing.performClick();
            // Constant.asyncTask is the task started by the tap; AsyncTask only reports FINISHED
            // after its result has been delivered, so the row's state is final here.
            assertTrue(AppHost.waitFor(() -> Constant.asyncTask.getStatus() == AsyncTask.Status.FINISHED));
            assertEquals(R.drawable.play_button_circle, icon(failing));
            assertEquals(View.INVISIBLE, grid.getChildAt(row).findViewById(R.id.seekbarPlay).getVisibility());
            assertNull(Constant.idPlayer);
            assertFalse(Constant.mediaPlayer.isPlaying());

            // Row 0 plays again, so the next round switches from a playing row to a failing one.
            first.performClick();
            Integer id = ((Home) grid.getItemAtPosition(0)).getId();
            assertTrue(AppHost.waitFor(() -> id.equals(Constant.idPlayer)));
        }
    }

    @Test
    public void topRatedTapPlaysEachToneAndDoesNotStartOneThatFailsToLoad() throws Exception {
        Constant.mediaPlayer.reset();
        ShadowMediaPlayer player = shadowOf(Constant.mediaPlayer);
        // as on a device, a call in the wrong state of the player fails
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        try {
            // Tab 2 of the ringtone screen lists top rated tones that play on an item tap.
            GridView grid = grid(start(RingtoneMainActivity.class, 2));
            assertTrue(AppHost.waitFor(() -> grid.getChildCount() >= 3));
            List<DataSource> tones = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                tones.add(DataSource.toDataSource(((Home) grid.getItemAtPosition(i)).getDosya()));
            }
            ShadowMediaPlayer.addMediaInfo(tones.get(0), new ShadowMediaPlayer.MediaInfo(20000, 0));
            ShadowMediaPlayer.addMediaInfo(tones.get(1), new ShadowMediaPlayer.MediaInfo(20000, 0));
            ShadowMediaPlayer.addException(tones.get(2), new IOException("Network is unreachable"));
            for (int i = 0; i < 2; i++) {
                // The asserts follow the tap without waiting, so the tone is set and started
                // within the tap.
                grid.performItemClick(grid.getChildAt(i), i, i);
                assertEquals(tones.get(i), player.getDataSource());
                assertTrue(Constant.mediaPlayer.isPlaying());
            }
            grid.performItemClick(grid.getChildAt(2), 2, 2);
            // The failed source leaves the player in IDLE, neither started nor in ERROR.
            assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
        } finally {
            player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
        }
    }

    /**
     * A null tab sends no "list" extra; the controller is kept in screens so tearDown can close
     * it, and idle runs what the start posted.
     */
    private Activity start(Class<? extends Activity> type, Integer tab) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (tab != null) {
            intent.putExtra("list", tab);
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        AppHost.idle();
        return screen.get();
    }

    /** The fragment of the tab on show. */
    private static Fragment shown(Activity list) {
        // Tags "tab0" to "tab4" are checked in order and the first visible fragment wins; none
        // visible fails the test.
        for (int i = 0; i < 5; i++) {
            Fragment fragment = list.getFragmentManager().findFragmentByTag("tab" + i);
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static GridView grid(Activity list) {
        return shown(list).getView().findViewById(R.id.gridCatagorias);
    }

    /**
     * Each adapter item is read as a Home, in grid order.
     */
    private static List<Integer> ids(AdapterView<?> grid) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            ids.add(((Home) grid.getItemAtPosition(i)).getId());
        }
        return ids;
    }

    /** The ids of every page the catalog answers to the query, in its order. */
    private static List<Integer> expected(String query) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (int page = 1; ; page++) {
            try (InputStream in = new URL("http://api.example/api4/?" + query + "&page=" + page).openStream()) {
                JSONArray items = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("ringtones");
                if (items.length() == 0) {
                    return ids;
                }
                for (int i = 0; i < items.length(); i++) {
                    ids.add(items.getJSONObject(i).getInt("id"));
                }
            }
        }
    }

    /** Lets half a second pass for requests that should not come. */
    private static void settle() throws InterruptedException {
        // waitFor is given a condition that only time makes true and its result is ignored, so it
        // returns once half a second of wall clock has passed.
        long end = System.currentTimeMillis() + 500;
        AppHost.waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * The resource id the drawable was made from, compared with the play and pause drawables.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A finger pulls the list down from its top. */
    private static void pull(Activity list) {
        // Three events 50 ms apart carry the finger down the middle of the refresh layout from y
        // 10 to y 300; idle then runs what the gesture started.
        View swipe = shown(list).getView().findViewById(R.id.swipe_refresh_layout);
        long now = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, 150, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, 300, 0));
        AppHost.idle();
    }
}
