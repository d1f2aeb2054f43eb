/*
 * Robolectric tests that drive the ringtone, wallpaper and app detail screens against the catalog
 * started in setUp. They check the shown text, the related and review lists, preview playback,
 * full-screen and slider images, votes, reviews, sharing, permission handling and how ratings
 * display. Almost every test opens its screen through open(), which reads the item from the
 * catalog, sets Constant.currentService, starts the activity and waits for the title. Its
 * assertions then compare the screen with fresh catalog reads from catalog(), item(), votes(),
 * reviewOf() and reviewCount(). The default ProxySelector, Build.VERSION.SDK_INT and the default
 * Locale are process-wide, so tests that change them put them back in finally blocks.
 */
package com.lorrovo.tones;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrovo.tones.apps.AppsDetailActivity;
import com.lorrovo.tones.games.activities.ImageSliderFullScrean;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.model.UserResponse;
import com.lorrovo.tones.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.tones.ringtone.adapter.FavoriAdapter;
import com.lorrovo.tones.ringtone.adapter.FavoritesRingtoneAdapter;
import com.lorrovo.tones.ringtone.adapter.RingtoneDetailAdapter;
import com.lorrovo.tones.search.SharedPreference;
import com.lorrovo.tones.service.DetailService;
import com.lorrovo.tones.twowaygridwiew.TwoWayGridView;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.wallpapers.activities.FullScreanActivity;
import com.lorrovo.tones.wallpapers.activities.WallpaperDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.ProxySelector;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner supplies the Android framework and the shadows (media player, toasts,
 * dialogs, connectivity, download manager) that the assertions read.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * The Robolectric application, used to read which activities were started and to fetch system
     * services.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any catalog read made by the helpers or by the screens.
        AppHost.startCatalog();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void ringtoneDetailShowsItemAndPlaysPreviewVideoDetailPlaysVideo() throws Exception {
        // The same detail JSON the screen loads, fetched separately so expected values come from
        // the data rather than being fixed in the test.
        JSONObject detail = catalog("id=5001&srv=5");
        RingtoneDetailActivity screen = open(RingtoneDetailActivity.class, 5, 5001);
        assertEquals("A soft bell for early alarms.", text(screen, R.id.description));
        assertEquals(item(detail).getCatx(), text(screen, R.id.txgenre));
        assertEquals("0.3 MB", text(screen, R.id.txfsize));
        assertEquals("25", text(screen, R.id.txreview));
        // The related section is a plain LinearLayout with one child per related item, so its
        // child count must equal the catalog's related item count.
        assertEquals(detail.getJSONObject("related").getJSONArray("items").length(),
                ((LinearLayout) screen.findViewById(R.id.listView)).getChildCount());
        assertEquals(List.of("bell", "morning", "alarm"), AppHost.texts(screen.findViewById(R.id.tagcontainerLayout2)));
        LinearLayout reviews = screen.findViewById(R.id.listViewReviews);
        // Only the first page of reviews is shown on load: 10 rows, as the load-more test also
        // shows.
        assertEquals(10, reviews.getChildCount());

        String tone = "http://media.tonesite.example/r/5001.mp3";
        // ShadowMediaPlayer must already know a data source before the screen sets it.
        // MediaInfo(500, 0) gives a 500 ms tone with no preparation delay, so playback can start
        // as soon as it is asked for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tone), new ShadowMediaPlayer.MediaInfo(500, 0));
        screen.findViewById(R.id.imgPlay).performClick();
        // Playback starts asynchronously; the seek bar turning visible is the sign that the player
        // has started, so the test polls for it before checking isPlaying.
        assertTrue(AppHost.waitFor(() -> screen.findViewById(R.id.seekbarPlay).getVisibility() == View.VISIBLE));
        assertTrue(Constant.mediaPlayer.isPlaying());
        // A second tap on the same button pauses the shared Constant.mediaPlayer instead of
        // restarting it.
        screen.findViewById(R.id.imgPlay).performClick();
        assertFalse(Constant.mediaPlayer.isPlaying());

        // An item of service 8 is a video; its play button hands the file to another app through
        // an ACTION_VIEW intent typed video/mp4 instead of playing in place.
        RingtoneDetailActivity video = open(RingtoneDetailActivity.class, 8, 8001);
        video.findViewById(R.id.imgPlay).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://media.tonesite.example/f/8001.mp4", play.getDataString());
        assertEquals("video/mp4", play.getType());
    }

    @Test
    public void wallpaperDetailOpensFullScreenImageAndAnimatedOneAsGif() throws Exception {
        WallpaperDetailActivity wallpaper = open(WallpaperDetailActivity.class, 6, 6001);
        assertEquals("Green Valley wallpaper.", text(wallpaper, R.id.description));
        assertEquals(2, ((LinearLayout) wallpaper.findViewById(R.id.listViewReviews)).getChildCount());
        // On the wallpaper screen, related items sit in a GridView, so the count comes from its
        // adapter rather than from child views.
        assertEquals(catalog("id=6001&srv=6").getJSONObject("related").getJSONArray("items").length(),
                ((GridView) wallpaper.findViewById(R.id.listView)).getAdapter().getCount());
        // Tapping the main image starts the full-screen activity, passing the image URL in the
        // "dosya" extra.
        wallpaper.findViewById(R.id.imageView1).performClick();
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals("http://downloads.example/w/6001.jpg", full.getStringExtra("dosya"));
        FullScreanActivity image = AppHost.start(full);
        ImageView still = image.findViewById(R.id.fullScreanImage);
        // For a still image, the GIF view stays hidden and the plain ImageView carries the
        // picture.
        assertEquals(View.GONE, image.findViewById(R.id.fullScreanImageGif).getVisibility());
        // the catalog's images are 120 px wide, the fail placeholder is not
        assertTrue(AppHost.waitFor(() -> still.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) still.getDrawable()).getBitmap().getWidth() == 120));

        // Service 7 holds animated wallpapers; the same tap leads to the GIF view, and the still
        // view is hidden instead.
        WallpaperDetailActivity animated = open(WallpaperDetailActivity.class, 7, 7001);
        animated.findViewById(R.id.imageView1).performClick();
        FullScreanActivity gif = AppHost.follow();
        ImageView moving = gif.findViewById(R.id.fullScreanImageGif);
        assertEquals(View.GONE, gif.findViewById(R.id.fullScreanImage).getVisibility());
        // The GIF only has to get some drawable; its frames are not checked.
        assertTrue(AppHost.waitFor(() -> moving.getDrawable() != null));
    }

    @Test
    public void appDetailScreenshotTapOpensSliderThatSkipsEmptyEntries() throws Exception {
        AppsDetailActivity screen = open(AppsDetailActivity.class, 2, 2001);
        assertEquals("App: Pocket Torch.", text(screen, R.id.description));
        TwoWayGridView shots = screen.findViewById(R.id.gridView1);
        // The screenshot grid fills asynchronously. Its adapter ends with 11 entries, while the
        // intent below carries 10 images, so one empty entry is left out of the slider.
        assertTrue(AppHost.waitFor(() -> shots.getAdapter().getCount() == 11));
        // Taps the screenshot at position 1; the null view is allowed because only the position
        // and id reach the click listener.
        shots.performItemClick(null, 1, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageSliderFullScrean.class.getName(), intent.getComponent().getClassName());
        assertEquals(10, intent.getStringArrayListExtra("images").size());

        ImageSliderFullScrean slider = AppHost.start(intent);
        ImageView image = slider.findViewById(R.id.slider_image);
        // Pattern for a screenshot URL, where %d is the number of the screenshot expected on
        // screen.
        String shot = "http://img.tonesite.example/s/2001-%dl.png_";
        int[] flings = {-1, -1, -1, 1, 1, 1};
        // The expected number after each fling. Where it repeats (the third left fling, the last
        // right fling), the fling leaves the image unchanged instead of wrapping around.
        int[] shown = {2, 3, 3, 2, 1, 1};
        for (int i = 0; i < flings.length; i++) {
            fling(slider, flings[i]);
            // String.valueOf turns a missing URI into "null", so a failure message shows what was
            // loaded instead of throwing.
            String uri = String.valueOf(ImageLoader.getInstance().getLoadingUriForView(image));
            // A prefix match, so anything the loader adds after the pattern does not matter.
            assertTrue(uri, uri.startsWith(String.format(shot, shown[i])));
        }
    }

    @Test
    public void detailLoadedForAnotherItemShowsOnlyThatItemsParts() throws Exception {
        WallpaperDetailActivity wallpaper = open(WallpaperDetailActivity.class, 6, 6001);
        // Reloads the already open screen for item 6003. The checks below prove that the reviews
        // and related items of 6001 were replaced, not appended to.
        wallpaper.initialRecycle(6003);
        // The title of the new item appearing marks the end of the reload; the list checks run
        // only after it.
        assertTrue(AppHost.waitFor(() -> "Blue Waves".equals(text(wallpaper, R.id.title))));
        JSONObject blue = catalog("id=6003&srv=6");
        assertEquals(blue.getJSONObject("reviews").getJSONArray("review").length(),
                ((LinearLayout) wallpaper.findViewById(R.id.listViewReviews)).getChildCount());
        assertEquals(blue.getJSONObject("related").getJSONArray("items").length(),
                ((GridView) wallpaper.findViewById(R.id.listView)).getAdapter().getCount());

        AppsDetailActivity apps = open(AppsDetailActivity.class, 2, 2001);
        apps.initialRecycle(2003);
        assertTrue(AppHost.waitFor(() -> "Quick Notes".equals(text(apps, R.id.title))));
        JSONObject notes = catalog("id=2003&srv=2");
        // The app screen's screenshot grid is rebuilt for the new item, with 11 entries again.
        assertEquals(11, ((TwoWayGridView) apps.findViewById(R.id.gridView1)).getAdapter().getCount());
        assertEquals(notes.getJSONObject("reviews").getJSONArray("review").length(),
                ((LinearLayout) apps.findViewById(R.id.listViewReviews)).getChildCount());
        assertEquals(notes.getJSONObject("related").getJSONArray("items").length(),
                ((GridView) apps.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void appDetailWhoseLoadFailedTakesNoVote() throws Exception {
        // Read before the proxy is swapped, so the test's own catalog request for item 2002 is not
        // held back.
        Home home = item(catalog("id=2002&srv=2"));
        // Saved so the finally block can put back the system-wide proxy selector for later tests.
        ProxySelector system = ProxySelector.getDefault();
        // the item's own request finds no network
        ProxySelector.setDefault(AppHost.holding("id=2002", new CountDownLatch(1), new CountDownLatch(0), true));
        try {
            // Set by hand because open() would wait for a title that never loads when the request
            // fails.
            Constant.currentService = 2;
            AppsDetailActivity screen = AppHost.start(new Intent(app, AppsDetailActivity.class)
                    .putExtra("home", new Gson().toJson(home)));
            // Waits until the loading dialog has closed after the failed request, so the vote taps
            // hit a screen that has finished trying.
            assertTrue(AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
            String good = text(screen, R.id.rcgood);
            String bad = text(screen, R.id.rcbad);
            // With no item loaded, neither tap may change the counts shown.
            screen.findViewById(R.id.like).performClick();
            screen.findViewById(R.id.dis_like).performClick();
            assertEquals(good, text(screen, R.id.rcgood));
            assertEquals(bad, text(screen, R.id.rcbad));
        } finally {
            ProxySelector.setDefault(system);
        }
    }

    @Test
    public void appDownloadDeniedStoragePermissionStartsNothing() throws Exception {
        // Saved so the finally block can put back the real SDK level, which is a static field
        // shared by every test.
        int sdk = Build.VERSION.SDK_INT;
        // a system before SDK 30, where the storage permission governs the public folders
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            AppsDetailActivity screen = open(AppsDetailActivity.class, 2, 2002);
            screen.findViewById(R.id.download).performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            // Answers the screen's own request with its own code and permissions, only with the
            // result changed to denied.
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED});
            // Lets any work queued by the permission callback run before checking that no download
            // was queued.
            AppHost.idle();
            DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(0, shadowOf(downloads).getRequestCount());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void itemAndReviewVotesAreSentOnce() throws Exception {
        // Counts are read before any tap, as the baseline that each vote must raise by exactly
        // one.
        JSONObject before = catalog("id=6001&srv=6");
        Home item = item(before);
        JSONObject review = before.getJSONObject("reviews").getJSONArray("review").getJSONObject(0);
        int cid = review.getInt("id");
        WallpaperDetailActivity screen = open(WallpaperDetailActivity.class, 6, 6001);
        // Two likes then two dislikes: only the first tap of each kind may count.
        for (int id : new int[]{R.id.like, R.id.like, R.id.dis_like, R.id.dis_like}) {
            screen.findViewById(id).performClick();
        }
        assertEquals(String.valueOf(item.getRcgood() + 1), text(screen, R.id.rcgood));
        assertEquals(String.valueOf(item.getRcbad() + 1), text(screen, R.id.rcbad));
        // The server's totals change asynchronously, so votes() is polled until both have risen by
        // one.
        assertTrue(AppHost.waitFor(() -> votes(6001).getRcgood() == item.getRcgood() + 1
                && votes(6001).getRcbad() == item.getRcbad() + 1));

        View row = ((LinearLayout) screen.findViewById(R.id.listViewReviews)).getChildAt(0);
        // Each review row carries its review id as its tag; this ties the row to the catalog
        // review being checked.
        assertEquals(cid, row.getTag());
        // button1 and button2 are the review row's up and down votes, each tapped twice like the
        // item votes above.
        for (int id : new int[]{R.id.button1, R.id.button1, R.id.button2, R.id.button2}) {
            row.findViewById(id).performClick();
        }
        assertEquals(String.valueOf(review.getInt("rcgood") + 1), ((TextView) row.findViewById(R.id.rcgood)).getText().toString());
        // reviewOf returns an empty object while the review is not found, and optInt then gives 0,
        // so the poll keeps waiting instead of throwing.
        assertTrue(AppHost.waitFor(() -> {
            JSONObject now = reviewOf(6001, cid);
            return now.optInt("rcgood") == review.optInt("rcgood") + 1 && now.optInt("rcbad") == review.optInt("rcbad") + 1;
        }));
        // the repeated taps, queued before the review votes, would have landed by now
        assertEquals(item.getRcgood() + 1, (int) votes(6001).getRcgood());
        assertEquals(item.getRcbad() + 1, (int) votes(6001).getRcbad());
        // The review must also have been counted once per kind, not twice.
        JSONObject now = reviewOf(6001, cid);
        assertEquals(review.getInt("rcgood") + 1, now.getInt("rcgood"));
        assertEquals(review.getInt("rcbad") + 1, now.getInt("rcbad"));
    }

    @Test
    public void loadMoreShowsEveryReviewPageThenHidesTheLink() throws Exception {
        RingtoneDetailActivity screen = open(RingtoneDetailActivity.class, 5, 5001);
        // Switches to the reviews tab before the review list and its load-more link are used.
        screen.findViewById(R.id.toggle3).performClick();
        LinearLayout reviews = screen.findViewById(R.id.listViewReviews);
        View more = screen.findViewById(R.id.load_more_reviews);
        assertEquals(10, reviews.getChildCount());
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The second page adds 10 more rows; the link stays visible because more reviews remain.
        assertTrue(AppHost.waitFor(() -> reviews.getChildCount() == 20));
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The third page brings only 5 more, 25 in all, after which the link is hidden.
        assertTrue(AppHost.waitFor(() -> reviews.getChildCount() == 25));
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void loggedInUserAddsOneReviewPerItem() throws Exception {
        // A stored user with status 1 and uid 203 makes the screen treat the visitor as logged in;
        // the name on the review comes from the catalog for that uid.
        UserResponse mert = new UserResponse();
        mert.setStatus(1);
        mert.setUid(203);
        SharedPreference.storeUser(mert, app);
        RingtoneDetailActivity screen = open(RingtoneDetailActivity.class, 5, 5004);
        screen.findViewById(R.id.toggle3).performClick();
        View form = screen.findViewById(R.id.commentdetail);
        // The add-comment link opens the hidden form.
        screen.findViewById(R.id.add_comment).performClick();
        assertEquals(View.VISIBLE, form.getVisibility());
        ((EditText) screen.findViewById(R.id.comment)).setText("Wakes me every time");
        // Sending closes the form at once; the thank-you toast appears only once the server has
        // answered.
        screen.findViewById(R.id.send).performClick();
        assertEquals(View.GONE, form.getVisibility());
        assertTrue(AppHost.waitFor(() -> "Thank you, your review was added.".equals(ShadowToast.getTextOfLatestToast())));
        // The new review is first on page 1 of the item's reviews, so newest reviews come first.
        JSONObject added = catalog("id=5004&p=comments&page=1").getJSONObject("reviews").getJSONArray("review").getJSONObject(0);
        assertEquals("Wakes me every time", added.getString("comment"));
        assertEquals("Mert", added.getString("uname"));

        screen.findViewById(R.id.add_comment).performClick();
        ((EditText) screen.findViewById(R.id.comment)).setText("Once more");
        // A second review for the same item is refused on the spot, with a toast and the form
        // closed again.
        screen.findViewById(R.id.send).performClick();
        assertEquals("You can't add more reviews now! ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, form.getVisibility());
        // The catalog still counts a single review for the item, so the refused one was never
        // sent.
        assertEquals(1, reviewCount(5004));
    }

    @Test
    public void shareStartsChooserOnlineAndOfflineShowsAlertInstead() throws Exception {
        RingtoneDetailActivity screen = open(RingtoneDetailActivity.class, 5, 5002);
        // Sharing goes through a chooser that wraps the real ACTION_SEND intent in EXTRA_INTENT.
        screen.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://www.tones.example/ringtones/?id=m5002", send.getStringExtra(Intent.EXTRA_TEXT));
        // The subject is a fixed prefix followed by the item's catalog title.
        assertEquals("Check this out: " + item(catalog("id=5002&srv=5")).getTitle(), send.getStringExtra(Intent.EXTRA_SUBJECT));

        // From here on, the connectivity service reports a disconnected network.
        goOffline();
        // Kept to show that the offline like tap changes nothing.
        String good = text(screen, R.id.rcgood);
        for (int id : new int[]{R.id.share, R.id.like}) {
            // Cleared on each pass so the alert checked is the one raised by this tap.
            ShadowAlertDialog.reset();
            screen.findViewById(id).performClick();
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(alert);
            assertEquals(screen.getString(R.string.no_network_title), shadowOf(alert).getTitle().toString());
        }
        // Neither tap started any activity while offline.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(good, text(screen, R.id.rcgood));
    }

    @Test
    public void ratingsOfRelatedAndFavouriteRowsShowOnArabicDigitLocale() throws Exception {
        Locale before = Locale.getDefault();
        // Switches to Arabic (Egypt) so the screens format numbers under that locale; the expected
        // value below is built with Locale.US so it parses whatever the default is.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            List<Home> related = new DetailService().getRingtones(catalog("id=5001&srv=5")).getRelateds();
            // The stars are the hit count divided by 20, rounded to one decimal: a hit count of 90
            // gives 4.5.
            float stars = Float.valueOf(String.format(Locale.US, "%.01f", related.get(0).getHit() / 20f));
            RingtoneDetailActivity screen = open(RingtoneDetailActivity.class, 5, 5001);
            View row = ((LinearLayout) screen.findViewById(R.id.listView)).getChildAt(0);
            // A small-style RatingBar is used as the reference so its step rounding matches the
            // row's bar, which allows an exact comparison with delta 0.
            RatingBar expected = new RatingBar(screen, null, android.R.attr.ratingBarStyleSmall);
            expected.setRating(stars);
            assertEquals(expected.getRating(), ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0);

            // The three adapters are built and bound by hand on a throwaway parent, so their first
            // rows can be checked without a list around them.
            FrameLayout parent = new FrameLayout(screen);
            RingtoneDetailAdapter detailRows = new RingtoneDetailAdapter(screen, related);
            RingtoneDetailAdapter.ViewHolder detailRow = detailRows.onCreateViewHolder(parent, 0);
            detailRows.onBindViewHolder(detailRow, 0);
            FavoriAdapter favouriRows = new FavoriAdapter(related, screen);
            FavoriAdapter.MyViewHolder favouriRow = favouriRows.onCreateViewHolder(parent, 0);
            favouriRows.onBindViewHolder(favouriRow, 0);
            FavoritesRingtoneAdapter favouriteRows = new FavoritesRingtoneAdapter(related, screen);
            FavoritesRingtoneAdapter.MyViewHolder favouriteRow = favouriteRows.onCreateViewHolder(parent, 0);
            favouriteRows.onBindViewHolder(favouriteRow, 0);
            // Every adapter's first row must show the same rating as the related row on the
            // screen.
            for (RatingBar bar : new RatingBar[]{detailRow.ratingBar, favouriRow.ratingBar, favouriteRow.ratingBar}) {
                assertEquals(expected.getRating(), bar.getRating(), 0);
            }
        } finally {
            // Puts the default locale back, since it is shared by every later test.
            Locale.setDefault(before);
        }
    }

    @Test
    public void missingVoteCountsShowAsZero() throws Exception {
        RingtoneDetailActivity screen = open(RingtoneDetailActivity.class, 5, 5003);
        Home unvoted = item(catalog("id=5003&srv=5"));
        // Null counts stand for an item whose vote fields are absent.
        unvoted.setRcgood(null);
        unvoted.setRcbad(null);
        // setRating is private, so it is called reflectively with the edited item.
        Method setRating = RingtoneDetailActivity.class.getDeclaredMethod("setRating", Home.class);
        setRating.setAccessible(true);
        setRating.invoke(screen, unvoted);
        assertEquals("0", text(screen, R.id.rcgood));
        assertEquals("0", text(screen, R.id.rcbad));
    }

    @Test
    public void reviewLinkOpensTheServiceOfItsOwnScreenAfterAnotherDetailOpened() throws Exception {
        RingtoneDetailActivity ringtone = open(RingtoneDetailActivity.class, 5, 5001);
        // Opening a wallpaper screen moves Constant.currentService to 6. The ringtone screen's
        // review link must still open a ringtone detail.
        open(WallpaperDetailActivity.class, 6, 6001);
        // Drops the starts made by both opens, so the next started activity is the one caused by
        // the link.
        shadowOf(app).clearNextStartedActivities();
        View row = ((LinearLayout) ringtone.findViewById(R.id.listViewReviews)).getChildAt(0);
        TextView link = row.findViewById(R.id.btitle);
        // The review row's link names the reviewed item, here item 5002 rather than the screen's
        // own 5001.
        assertEquals("Marimba Sunrise", link.getText().toString());
        link.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RingtoneDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5002, next.getIntExtra("id", 0));
    }

    /** Opens the detail screen as the home strips and lists do: the item's Home as JSON, its category as "descr". */
    private <T extends android.app.Activity> T open(Class<T> screen, int service, int id) throws Exception {
        // The item is parsed from the same detail JSON the screen will load.
        Home home = item(catalog("id=" + id + "&srv=" + service));
        // Set before the start, because the screens read the current service from this static
        // field.
        Constant.currentService = service;
        Intent intent = new Intent(app, screen);
        intent.putExtra("home", new Gson().toJson(home));
        intent.putExtra("img", 0);
        // The item's category is passed as "descr", as the home lists pass it.
        intent.putExtra("descr", home.getCatx());
        T activity = AppHost.start(intent);
        // Returns only once the screen has loaded its own data. If the title never matches,
        // waitFor gives false and the test fails here.
        assertTrue(AppHost.waitFor(() -> home.getTitle().equals(text(activity, R.id.title))));
        return activity;
    }

    private static Home item(JSONObject detail) throws Exception {
        // DetailService parses the detail JSON; the first Home in the result is the requested item
        // itself.
        return new DetailService().getRingtones(detail).getHome().get(0);
    }

    /**
     * Reads the item without a service parameter. Checked exceptions are wrapped in AssertionError
     * so that this helper and reviewOf can be called inside waitFor lambdas.
     */
    private static Home votes(int id) {
        try {
            return item(catalog("id=" + id));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Looks only at the first page of reviews, which holds the newest ones.
     */
    private static JSONObject reviewOf(int item, int review) {
        try {
            JSONArray page = catalog("id=" + item + "&p=comments&page=1").getJSONObject("reviews").getJSONArray("review");
            for (int i = 0; i < page.length(); i++) {
                if (page.getJSONObject(i).getInt("id") == review) {
                    return page.getJSONObject(i);
                }
            }
            // An empty object for a review that isn't on the page yet, so callers can poll with
            // optInt instead of catching an exception.
            return new JSONObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int reviewCount(int id) throws Exception {
        // The catalog's review count for the item, read from the parsed Home.
        return item(catalog("id=" + id)).getReviews();
    }

    private static JSONObject catalog(String query) throws Exception {
        // Every catalog query gets "&cg=US" appended; the whole body is read and decoded as UTF-8
        // before parsing.
        try (InputStream in = new URL("http://api.tones.example/api4/?" + query + "&cg=US").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static String text(android.app.Activity activity, int id) {
        // Assumes the id names a TextView; another kind of view would fail the cast.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A quick horizontal swipe across the screen: direction -1 to the left, 1 to the right. */
    private static void fling(android.app.Activity activity, int direction) {
        // One timestamp for the whole gesture, used as the down time of every event.
        long t = SystemClock.uptimeMillis();
        // The x positions move 300 px through the middle at 240: direction -1 gives 390, 240, 90
        // (leftward); direction 1 gives 90, 240, 390.
        float[] xs = {240 - 150 * direction, 240, 240 + 150 * direction};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Events 10 ms apart: down at t, move at t+10, up at t+20, so 300 px pass in 20 ms,
            // fast enough to count as a fling. The y position stays at 400.
            MotionEvent event = MotionEvent.obtain(t, t + 10 * i, actions[i], xs[i], 400, 0);
            activity.dispatchTouchEvent(event);
            // Each event is returned to the pool once it has been dispatched.
            event.recycle();
        }
    }

    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a disconnected Wi-Fi entry, so the screens'
        // connectivity checks see no network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }
}
