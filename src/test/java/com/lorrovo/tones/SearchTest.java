/*
 * Robolectric tests of tag and text search. A tag tapped on an item's detail screen, or a query
 * typed on the search screen, lands in the search history and opens SearchResultsActivity with a
 * URL built from the query and Constant.currentService. The tests poll the result grid's adapter
 * until the expected number of items arrives. openDetail sets the service and opens an item,
 * tapTag clicks a tag by its text, and history and titles turn the saved history and the adapter
 * rows into string lists for comparison.
 */
package com.lorrovo.tones;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrovo.tones.adapter.UnvGridAdapter;
import com.lorrovo.tones.games.adapter.UnvGridAdapterGame;
import com.lorrovo.tones.model.HistoryRingtone;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.tones.search.SearchActivity;
import com.lorrovo.tones.search.SearchResultsActivity;
import com.lorrovo.tones.search.SharedPreference;
import com.lorrovo.tones.util.Constant;

import co.hkm.soltag.TagContainerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.startCatalog();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void videoTagSearchAsksVideosAndListsThem() throws Exception {
        // Service 8 with item 8001. The expected srv=8 in the URL, the games adapter and the two
        // titles all follow from this choice.
        RingtoneDetailActivity detail = openDetail(8, 8001);
        tapTag(detail, "music");
        // The tapped tag is read back from the history kept under the key ringtone, even though
        // the service here is 8.
        assertEquals(Arrays.asList("music"), history());

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), next.getComponent().getClassName());
        // The URL carries the query as q and the service as srv: q=music, srv=8.
        assertEquals("http://api.example/api4/?q=music&srv=8", next.getStringExtra(Constant.URL));
        assertEquals("music", next.getStringExtra("title"));
        assertEquals(8, next.getIntExtra(Constant.searchService, 0));

        SearchResultsActivity results = AppHost.start(next);
        assertEquals("music", ((TextView) results.findViewById(R.id.search_title)).getText().toString());
        GridView grid = results.findViewById(R.id.grid_results);
        // For service 8 the grid is expected to use UnvGridAdapterGame, while the service 5 test
        // below expects UnvGridAdapter.
        assertTrue(grid.getAdapter() instanceof UnvGridAdapterGame);
        // Results arrive after the screen starts, so the count is polled until both items are in.
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() == 2));
        assertEquals(Arrays.asList("Drum Solo", "Piano Cover"), titles(grid.getAdapter()));
    }

    @Test
    public void searchScreenListsHistoryAndSearchesOpenResults() throws Exception {
        RingtoneDetailActivity detail = openDetail(5, 5004);
        tapTag(detail, "classic");
        // Drains the results screen started by the tag tap, so the next intent read is the search
        // screen's.
        shadowOf(app).getNextStartedActivity();

        detail.findViewById(R.id.search).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept so the search screen can later be paused and resumed to refresh
        // its history list.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, next).setup();
        SearchActivity search = controller.get();
        ListView historyList = search.findViewById(R.id.history_list);
        // At this point only the tag tapped above is in the history.
        assertEquals(Arrays.asList("classic"), AppHost.texts(historyList));

        ((EditText) search.findViewById(R.id.search_text)).setText(" piano  waltz ");
        // The text has outer spaces and a double inner space. The URL gets q=piano+waltz, while
        // the history below keeps the trimmed text with both inner spaces.
        search.findViewById(R.id.search_button).performClick();
        SearchResultsActivity results = AppHost.follow();
        assertEquals("http://api.example/api4/?q=piano+waltz&srv=5", results.getIntent().getStringExtra(Constant.URL));
        GridView grid = results.findViewById(R.id.grid_results);
        assertTrue(grid.getAdapter() instanceof UnvGridAdapter);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() == 1));
        assertEquals(Arrays.asList("Piano Waltz"), titles(grid.getAdapter()));

        // back on the search screen the newest query is on top; a history row searches again
        controller.pause().resume();
        // Pausing and resuming is expected to reload the history, and idle lets that work run
        // before the list is read.
        AppHost.idle();
        // Newest first: the typed query is on top, and the earlier tag is below it.
        assertEquals(Arrays.asList("piano  waltz", "classic"), AppHost.texts(historyList));
        // Row 1 is classic, so clicking it searches that tag again with service 5.
        historyList.performItemClick(historyList.getChildAt(1), 1, 1);
        results = AppHost.follow();
        assertEquals("http://api.example/api4/?q=classic&srv=5", results.getIntent().getStringExtra(Constant.URL));
        GridView classic = results.findViewById(R.id.grid_results);
        // The classic search is awaited on its own grid, which belongs to a new results screen and
        // not the piano one.
        assertTrue(AppHost.waitFor(() -> classic.getAdapter().getCount() == 3));

        // a query nothing matches says so
        ((EditText) search.findViewById(R.id.search_text)).setText("kazoo");
        // The same search screen is used a third time. Its text field still works after the
        // history click.
        search.findViewById(R.id.search_button).performClick();
        results = AppHost.follow();
        View notFound = results.findViewById(R.id.not_found_results);
        // With no match, the not-found view becomes visible. It is polled because results arrive
        // after the screen starts.
        assertTrue(AppHost.waitFor(() -> notFound.getVisibility() == View.VISIBLE));
    }

    /** Opens the detail screen of an item as a related-item tap does, and waits for its tags. */
    private RingtoneDetailActivity openDetail(int service, int id) throws Exception {
        // Constant.currentService is static app state, so it is set before the detail screen is
        // started.
        Constant.currentService = service;
        RingtoneDetailActivity detail = AppHost.start(new Intent(app, RingtoneDetailActivity.class).putExtra("id", id));
        TagContainerLayout tags = detail.findViewById(R.id.tagcontainerLayout2);
        // Tags load after the screen starts. The wait ends at the first tag view, and tapTag must
        // not run before then.
        assertTrue(AppHost.waitFor(() -> tags.getChildCount() > 0));
        return detail;
    }

    private void tapTag(RingtoneDetailActivity detail, String text) {
        TagContainerLayout tags = detail.findViewById(R.id.tagcontainerLayout2);
        // Every tag with the exact text is clicked, not only the first. A text with no tag clicks
        // nothing, and the caller's later checks fail.
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (((TextView) tags.getChildAt(i)).getText().toString().equals(text)) {
                tags.getChildAt(i).performClick();
            }
        }
        // Lets work queued by the click run before the caller checks the history or the started
        // activities.
        AppHost.idle();
    }

    private List<String> history() {
        List<String> titles = new ArrayList<>();
        // Reads the history kept under the key ringtone and compares only the titles.
        for (HistoryRingtone history : SharedPreference.getHistorySearch(app, "ringtone")) {
            titles.add(history.getTitle());
        }
        return titles;
    }

    private static List<String> titles(ListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Expects every adapter row to be a Home. Any other row type throws
            // ClassCastException.
            titles.add(((Home) adapter.getItem(i)).getTitle());
        }
        return titles;
    }
}
