/*
 * Robolectric tests of the home screen's side menu. Picking Ringtones or Wallpaper swaps in a
 * section whose strip and category grid fill from that service's main feed, and each button,
 * category and tile there starts the list or detail activity with the expected extras. section
 * runs one script for either section, given its activities, newest id, category names and last
 * category id. The third test holds each section's feed request through a proxy selector from
 * AppHost.holding, leaves the section while the request is held, releases it, and checks that the
 * home fragment is still shown. next reads started intents and menuItem finds menu views by title.
 */
package com.lorrovo.tones;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrovo.tones.activity.MainActivity;
import com.lorrovo.tones.fragment.HomeFragment;
import com.lorrovo.tones.model.CatagoryServices;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.tones.ringtone.activityes.RingtoneMainActivity;
import com.lorrovo.tones.twowaygridwiew.TwoWayGridView;
import com.lorrovo.tones.ui.MyGridView;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.wallpapers.activities.WallpaperDetailActivity;
import com.lorrovo.tones.wallpapers.activities.WallpaperMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ProxySelector;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Ringtones and Wallpaper sections that the side menu of the home screen shows. */
@RunWith(RobolectricTestRunner.class)
public class SectionTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.startCatalog();
        app = RuntimeEnvironment.getApplication();
        // defaultValues resets the static category state that section sets when a category is
        // picked. It runs again right after that check.
        Constant.defaultValues();
    }

    @Test
    public void ringtoneSectionOpensListsCategoryAndRingtoneDetail() throws Exception {
        // 5005 is the expected newest ringtone id, and 53 is the id expected in Constant.catagori
        // after tapping Funny, the last category.
        section("Ringtones", RingtoneMainActivity.class, RingtoneDetailActivity.class, 5005,
                Arrays.asList("Pop", "Classical", "Funny"), 53);
    }

    @Test
    public void wallpaperSectionOpensListsCategoryAndWallpaperDetail() throws Exception {
        section("Wallpaper", WallpaperMainActivity.class, WallpaperDetailActivity.class, 6003,
                Arrays.asList("Nature", "Cities", "Abstract"), 63);
    }

    @Test
    public void feedFailingAfterLeavingASectionIsDropped() throws Exception {
        // Each pair is a menu title and the query fragment of that section's feed, which is handed
        // to AppHost.holding.
        String[][] sections = {{"Ringtones", "srv=5&s=main"}, {"Wallpaper", "srv=6&s=main"}};
        // The default ProxySelector is JVM-wide, so it is saved here and restored in finally even
        // when an assertion fails.
        ProxySelector system = ProxySelector.getDefault();
        for (String[] section : sections) {
            CountDownLatch asked = new CountDownLatch(1);
            CountDownLatch left = new CountDownLatch(1);
            ProxySelector.setDefault(AppHost.holding(section[1], asked, left, true));
            try {
                MainActivity main = AppHost.start(new Intent(app, MainActivity.class));
                main.findViewById(R.id.title_bar_menu).performClick();
                menuItem(main.getResideMenu(), section[0]).performClick();
                AppHost.idle();
                // The test waits for asked, showing the section's feed was requested, before
                // switching back to Home. It counts down left only afterwards, so the held feed is
                // released after the section is gone.
                assertTrue(asked.await(30, TimeUnit.SECONDS));
                main.findViewById(R.id.title_bar_menu).performClick();
                menuItem(main.getResideMenu(), "Home").performClick();
                AppHost.idle();
                left.countDown();
                // settle gives the released feed time to come back. After that, main_fragment must
                // still hold the HomeFragment.
                settle();
                assertTrue(main.getFragmentManager().findFragmentById(R.id.main_fragment) instanceof HomeFragment);
            } finally {
                // If an assertion threw before the release, this still frees the held request. A
                // countDown at zero has no effect.
                left.countDown();
                ProxySelector.setDefault(system);
            }
        }
    }

    private void section(String name, Class<? extends Activity> list, Class<? extends Activity> detail, int newest,
                         List<String> categoryNames, int lastCategory) throws Exception {
        MainActivity main = AppHost.start(new Intent(app, MainActivity.class));
        // gridView1 becoming visible is taken as the home screen being loaded before the menu is
        // used.
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.gridView1).getVisibility() == View.VISIBLE));
        main.findViewById(R.id.title_bar_menu).performClick();
        menuItem(main.getResideMenu(), name).performClick();
        AppHost.idle();
        assertEquals(name, ((TextView) main.findViewById(R.id.title_bar_text)).getText().toString());

        // main feed of the service: its newest items plus the trailing "show all" tile, and its categories
        TwoWayGridView strip = main.findViewById(R.id.gridViewRingtone);
        MyGridView categories = main.findViewById(R.id.gridCatagorias);
        assertTrue(AppHost.waitFor(() -> strip.getVisibility() == View.VISIBLE && categories.getVisibility() == View.VISIBLE));
        // 11 is ten item tiles plus the show-all tile at index 10, which is clicked at the end.
        assertEquals(11, strip.getAdapter().getCount());
        assertEquals(newest, (int) ((Home) strip.getAdapter().getItem(0)).getId());
        // The first item's title must also appear among the strip's on-screen texts, not only in
        // the adapter.
        assertTrue(AppHost.texts(strip).contains(((Home) strip.getAdapter().getItem(0)).getTitle()));
        assertEquals(categoryNames.size(), categories.getAdapter().getCount());
        for (int i = 0; i < categoryNames.size(); i++) {
            assertEquals(categoryNames.get(i), ((CatagoryServices) categories.getAdapter().getItem(i)).getCatx());
        }

        // In this order the four buttons are expected to pass list extras 1 to 4 to the section's
        // list activity.
        int[] buttons = {R.id.new_popular, R.id.top_rated, R.id.most_popular, R.id.country_top};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // next removes each started intent, so every button's intent is read before the next
            // click.
            Intent next = next();
            assertEquals(list.getName(), next.getComponent().getClassName());
            assertEquals(i + 1, next.getIntExtra("list", 0));
        }

        int last = categoryNames.size() - 1;
        // Clicks the last category, index 2. It is expected to pass its name as catagori and to
        // set isthereCatagorie and catagori, the static state checked below.
        categories.performItemClick(categories.getChildAt(last), last, last);
        Intent filtered = next();
        assertEquals(list.getName(), filtered.getComponent().getClassName());
        assertEquals(categoryNames.get(last), filtered.getStringExtra("catagori"));
        assertTrue(Constant.isthereCatagorie);
        assertEquals(lastCategory, Constant.catagori);
        // Reset so the category filter does not carry over to the tile clicks below or to later
        // tests.
        Constant.defaultValues();

        // The strip's first child holds the tiles: child 0 is the newest item and child 10 is the
        // show-all tile.
        ViewGroup tiles = (ViewGroup) strip.getChildAt(0);
        tiles.getChildAt(0).performClick();
        Intent item = next();
        assertEquals(detail.getName(), item.getComponent().getClassName());
        // The detail screen receives the item as JSON under home. Parsing it back must give the
        // newest id.
        assertEquals(newest, (int) new Gson().fromJson(item.getStringExtra("home"), Home.class).getId());

        tiles.getChildAt(10).performClick();
        Intent all = next();
        assertEquals(list.getName(), all.getComponent().getClassName());
        // The show-all tile opens the same list as the first button, list 1.
        assertEquals(1, all.getIntExtra("list", 0));
    }

    private Intent next() {
        AppHost.idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity gives null when nothing was started. The error reports that
        // directly instead of a later NullPointerException.
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        return next;
    }

    /** Lets a second and a half pass, for an answer on its way. */
    private static void settle() throws InterruptedException {
        // Polls through AppHost.waitFor until 1500 ms have passed. Its result is ignored because
        // only the delay matters.
        long end = System.currentTimeMillis() + 1500;
        AppHost.waitFor(() -> System.currentTimeMillis() > end);
    }

    private static View menuItem(ViewGroup group, String title) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // contentEquals compares the title with the view's CharSequence text without
            // converting it to a String first.
            if (child instanceof TextView && title.contentEquals(((TextView) child).getText())) {
                return child;
            }
            // Searches depth-first, and a matching TextView earlier at this level wins. Returns
            // null when no view has the title, so the caller's click then throws
            // NullPointerException.
            if (child instanceof ViewGroup && menuItem((ViewGroup) child, title) != null) {
                return menuItem((ViewGroup) child, title);
            }
        }
        return null;
    }
}
